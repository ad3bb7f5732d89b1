/*
 * Names where a cross link is placed and turns a raw position string into a constant.
 */
package fr.fentefen.lefigarov3.data.model.graphql

import com.google.gson.annotations.SerializedName

enum class CrossLinkPosition(val position: String) {
    @SerializedName("UNDEFINED")
    UNDEFINED(""),

    @SerializedName("END_OF_RECOMMENDED_CONTENT")
    END_OF_RECOMMENDED_CONTENT("END_OF_RECOMMENDED_CONTENT"),

    @SerializedName("AFTER_FIRST_PARAGRAPH")
    AFTER_FIRST_PARAGRAPH("AFTER_FIRST_PARAGRAPH"),

    @SerializedName("IN_CONTENT")
    IN_CONTENT("IN_CONTENT");

    companion object {
        /**
         * Matches position exactly and falls back to UNDEFINED, so null, unknown strings, "" and
         * even "UNDEFINED" (UNDEFINED's position is empty) all give UNDEFINED.
         */
        fun getPosition(position: String?): CrossLinkPosition {
            var result: CrossLinkPosition = UNDEFINED
            values().forEach { innerValue ->
                if (innerValue.position == position) {
                    result = innerValue
                    // This only ends the current lambda call, so the scan goes on; positions are
                    // distinct, so at most one constant matches.
                    return@forEach
                }
            }

            return result
        }
    }
}
