/*
 * Groups one hotel's reviews, address, services, price and booking data, and exposes the main
 * review's score as text.
 */
package fr.fentefen.lefigarov3.data.model.graphql.hotel

import fr.fentefen.lefigarov3.data.model.graphql.Link

class Hotel(
    val name: String?,
    val mainReview: Review?,
    val otherReviews: List<Review>,
    val address: Address?,
    val bookingPhone: String?,
    val startPrice: String,
    val services: List<HotelServiceType>,
    val isPalace: Boolean,
    val stars: Int,
    val bookingLink: Link?
) {
    /**
     * Null without a main review; a rating of 8 on a scale of 10 gives "8/10".
     */
    val score: String?
            get() = mainReview?.let { "${it.rating}/${mainReview.scale}" }
}
