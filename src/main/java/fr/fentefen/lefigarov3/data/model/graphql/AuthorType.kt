/*
 * Maps author kind strings from JSON to constants whose type repeats the serialized name, with an
 * empty string giving UNDEFINED.
 */
package fr.fentefen.lefigarov3.data.model.graphql

import com.google.gson.annotations.SerializedName

enum class AuthorType(val type: String) {
    @SerializedName("Journalist")
    JOURNALIST("Journalist"),

    @SerializedName("UnknownUser")
    UNKNOWN_USER("UnknownUser"),

    @SerializedName("User")
    USER("User"),

    @SerializedName("")
    UNDEFINED("");
}
