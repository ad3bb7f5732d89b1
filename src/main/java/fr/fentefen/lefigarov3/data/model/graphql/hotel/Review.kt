/*
 * A hotel review as ReviewResponse.review builds it. Its body parts become bodyItems, and its
 * service and location flags are renamed isServices and isLocation.
 */
package fr.fentefen.lefigarov3.data.model.graphql.hotel

import fr.fentefen.lefigarov3.data.model.graphql.BodyItem

class Review(
    val title: String?,
    val text: String?,
    val rating: Int,
    val scale: Int,
    val isMain: Boolean,
    val isServices: Boolean,
    val isLocation: Boolean,
    val bodyItems: List<BodyItem>?
) {
    /** Rating 4 on scale 5 gives "4/5". */
    val score: String
        get() = "$rating/$scale"
}
