/*
 * Maps priority strings to constants that carry a numeric level.
 */
package fr.fentefen.lefigarov3.data.model.graphql

import com.google.gson.annotations.SerializedName

enum class PriorityType(val type: String, val value: Int) {
    @SerializedName("NORMAL")
    NORMAL("NORMAL", 0),
    @SerializedName("IMPORTANT")
    IMPORTANT("IMPORTANT", 1),
    @SerializedName("URGENT")
    URGENT("URGENT", 2),
    /**
     * UNDEFINED shares level 0 with NORMAL, so comparing by value treats them alike.
     */
    @SerializedName("")
    UNDEFINED("", 0);
}
