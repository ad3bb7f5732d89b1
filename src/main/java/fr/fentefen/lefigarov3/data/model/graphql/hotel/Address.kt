/*
 * Holds an address whose coordinates arrive as text, and derives a display label and a map
 * position from it; each returns null when its inputs are empty or cannot be parsed.
 */
package fr.fentefen.lefigarov3.data.model.graphql.hotel

import android.text.TextUtils
import com.google.android.gms.maps.model.LatLng

class Address(
        val longitude: String?,
        val latitude: String?,
        val fullText: String?,
        val street: String?,
        val zipCode: String?,
        val city: String?,
        val country: String?) {

    /**
     * Joins only the non-empty parts: city "Lyon" and country "France" give "Lyon, France";
     * country alone gives "France"; neither gives null.
     */
    fun getCityCountry(): String? = when {
        !TextUtils.isEmpty(city) && !TextUtils.isEmpty(country) -> "$city, $country"
        !TextUtils.isEmpty(city) -> city
        !TextUtils.isEmpty(country) -> country
        else -> null
    }

    val position: LatLng?
        get() = if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
            try {
                val lng = longitude?.toDouble()
                val lat = latitude?.toDouble()

                if (lat != null && lng != null) {
                    LatLng(lat, lng)
                } else null
            } catch (e: Exception) {
                null
            }
        } else null
}
