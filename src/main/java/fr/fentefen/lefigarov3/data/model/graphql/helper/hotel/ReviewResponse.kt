package fr.fentefen.lefigarov3.data.model.graphql.helper.hotel

import fr.fentefen.lefigarov3.data.model.graphql.helper.BodyResponse
import fr.fentefen.lefigarov3.data.model.graphql.hotel.Review

/**
 * One review of a hotel. isMain marks the review shown first; showServices / showLocation ask for the hotel's
 * services / map under it.
 */
class ReviewResponse(
    val title: String?,
    val text: String?,
    val rating: Int = 0,
    val scale: Int = 0,
    val isMain: Boolean = false,
    val showServices: Boolean = false,
    val showLocation: Boolean = false,
    val body: BodyResponse?
) {
    val review: Review
        get() = Review(title, text, rating, scale, isMain, showServices, showLocation, body?.bodyParts)
}
