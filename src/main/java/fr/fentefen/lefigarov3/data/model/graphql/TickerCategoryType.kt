/*
 * Maps ticker category strings to constants, with an empty-string fallback constant.
 */
package fr.fentefen.lefigarov3.data.model.graphql

import com.google.gson.annotations.SerializedName

enum class TickerCategoryType(val type: String) {
    @SerializedName("NEWS")
    NEWS("NEWS"),
    @SerializedName("BUSINESS")
    BUSINESS("BUSINESS"),
    @SerializedName("SPORT")
    SPORT("SPORT"),
    @SerializedName("")
    UNDEFINED("");
}
