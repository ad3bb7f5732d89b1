/*
 * Lists the known hotel services, each tying a wire id to a label string resource and an icon
 * drawable. Gson maps JSON values through the SerializedName keys, while the companion lookup maps
 * the same ids by hand.
 */
package fr.fentefen.lefigarov3.data.model.graphql.hotel

import com.google.gson.annotations.SerializedName
import fr.fentefen.base.R

enum class HotelServiceType(val id: String,
                                 val stringId: Int,
                                 val gfxId: Int) {

    /**
     * Each SerializedName value equals the id argument, so Gson parsing and get(id) resolve a
     * string to the same constant; changing one without the other makes them disagree.
     */
    @SerializedName("gym") SPORT("gym", R.string.graphql_hotel_service_sport, R.drawable.hotel_services_sport),
    @SerializedName("garden") GARDEN("garden", R.string.graphql_hotel_service_garden, R.drawable.hotel_services_garden),
    @SerializedName("pool") POOL("pool", R.string.graphql_hotel_service_pool, R.drawable.hotel_services_pool),
    @SerializedName("disabled-access") HANDICAP("disabled-access", R.string.graphql_hotel_service_handicap, R.drawable.hotel_services_handicap),
    @SerializedName("restaurant") RESTAURANT("restaurant", R.string.graphql_hotel_service_restaurant, R.drawable.hotel_services_restaurant),
    @SerializedName("bar") BAR("bar", R.string.graphql_hotel_service_bar, R.drawable.hotel_services_bar),
    @SerializedName("gourmet-table") TABLE("gourmet-table", R.string.graphql_hotel_service_table, R.drawable.hotel_services_table),
    @SerializedName("parking") PARKING("parking", R.string.graphql_hotel_service_parking, R.drawable.hotel_services_parking),
    @SerializedName("rooftop") ROOF("rooftop", R.string.graphql_hotel_service_roof, R.drawable.hotel_services_roof),
    @SerializedName("spa") SPA("spa", R.string.graphql_hotel_service_spa, R.drawable.hotel_services_spa)
    ;

    companion object {
        /**
         * Linear scan over values(): HotelServiceType["spa"] returns SPA, while an unknown or
         * differently cased id such as "Spa" returns null rather than throwing.
         */
        operator fun get(id: String): HotelServiceType? {
            for (type in values()) {
                if (type.id == id) {
                    return type
                }
            }
            return null
        }
    }
}
