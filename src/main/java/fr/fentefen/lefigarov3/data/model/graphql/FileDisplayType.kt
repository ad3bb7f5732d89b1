/*
 * Lists the display modes read into BodyItem.fileDisplayType and turns a raw type string into a
 * constant.
 */
package fr.fentefen.lefigarov3.data.model.graphql

import com.google.gson.annotations.SerializedName

enum class FileDisplayType(val type: String) {
    @SerializedName("EMBED_BUTTON")
    EMBED_BUTTON("EMBED_BUTTON"),

    @SerializedName("EMBED")
    EMBED("EMBED"),

    @SerializedName("BUTTON")
    BUTTON("BUTTON"),

    @SerializedName("LINK")
    LINK("LINK"),

    @SerializedName("")
    UNDEFINED("");

    companion object {
        /**
         * Exact match on type with an UNDEFINED fallback, so null or a lowercase string such as
         * embed gives UNDEFINED.
         */
        fun getType(type: String?): FileDisplayType {
            var result: FileDisplayType = UNDEFINED
            values().forEach { innerValue ->
                if (innerValue.type == type) {
                    result = innerValue
                    return@forEach
                }
            }

            return result
        }
    }
}
