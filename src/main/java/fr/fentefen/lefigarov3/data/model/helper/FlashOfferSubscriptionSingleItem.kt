/*
 * One store product of a flash offer, with its standard and discounted prices as text.
 */
package fr.fentefen.lefigarov3.data.model.helper

class FlashOfferSubscriptionSingleItem(
        val productId: String,
        val standardPrice: String,
        val discountedPrice: String)
