/*
 * Builds a ProductBlock of merchant offers for a product looked up by EAN. getProductBlock walks
 * data.contentCommerceQueries.productByEan.offers, and each offer checks itself and adds itself to
 * the new or used list through addOffer. The first non-empty offer image becomes the image of the
 * block. Both lists end up sorted by rising price.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper

import fr.fentefen.lefigarov3.data.model.graphql.Image
import fr.fentefen.lefigarov3.data.model.graphql.ProductBlock
import fr.fentefen.lefigarov3.data.model.graphql.ProductBlockOffer

class ProductByEanResourceResponse(
    val data: ProductByEanDataResponse?
) {

    companion object {
        const val BUY_LINK = "BUY"

        const val STATE_NEW = "NEW"

        const val STATE_USED = "USED"
    }


    /**
     * Returns null when no offer passes the checks. The ean and title are passed through
     * unchanged.
     */
    fun getProductBlock(ean: String, title: String) : ProductBlock? {
        val newOffers: ArrayList<ProductBlockOffer> = ArrayList()
        val usedOffers: ArrayList<ProductBlockOffer> = ArrayList()
        var image: String? = null
        val offers = this.data?.contentCommerceQueries?.productByEan?.offers

        if (!offers.isNullOrEmpty()) {
            for (offer in offers) {
                // Only the first non-empty image url is kept. It can come from an offer that
                // addOffer later rejects.
                if (image.isNullOrEmpty()) {
                    image = offer?.image?.url
                }
                offer?.addOffer(newOffers, usedOffers)
            }
        }

        if (newOffers.isNotEmpty() || usedOffers.isNotEmpty()) {
            // sortBy is stable, so offers with equal prices keep the order of the response.
            if (newOffers.size > 1) {
                newOffers.sortBy { it.price }
            }
            if (usedOffers.size > 1) {
                usedOffers.sortBy { it.price }
            }
            return ProductBlock(ean, title, image, newOffers, usedOffers)
        }
        return null
    }

    inner class ProductByEanDataResponse(
        val contentCommerceQueries: ProductByEanCommerceResponse?
    )

    inner class ProductByEanCommerceResponse(
        val productByEan: ProductByEanInnerResponse?
    )

    inner class ProductByEanInnerResponse(
        val offers: List<ProductByEanOfferResponse?>?
    )

    inner class ProductByEanOfferResponse(
        val merchant: ProductByEanMerchantResponse?,
        val price: ProductByEanPriceResponse?,
        val image: Image,
        val state: String?,
        val affiliateLinks: List<ProductByEanAffiliateLinkResponse?>?
    ) {
        /**
         * Adds at most one ProductBlockOffer, to newOffers or to usedOffers depending on state.
         * Any other state adds nothing, and so does a missing merchant branding, a missing current
         * price or no affiliate links.
         */
        fun addOffer(newOffers: ArrayList<ProductBlockOffer>, usedOffers: ArrayList<ProductBlockOffer>) {
            if (this.state == STATE_USED || this.state == STATE_NEW) {
                val merchant = this.merchant
                if (merchant == null || merchant.branding.isNullOrEmpty()) return
                val value = this.price?.current
                if (value.isNullOrEmpty()) return
                if (this.affiliateLinks.isNullOrEmpty()) return
                var finalValue = 0f
                try {
                    // Prices may use a decimal comma: "12,99" becomes 12.99f. A value that cannot
                    // be parsed stays 0f, and the check below then rejects the offer.
                    finalValue = value.replace(",", ".").toFloat()
                } catch (e: Exception) {
                }
                val striked = this.price?.striked
                var finalStriked = 0f
                // A striked price that is missing or cannot be parsed stays 0f and does not reject
                // the offer.
                if (!striked.isNullOrEmpty()) {
                    try {
                        finalStriked = striked.replace(",", ".").toFloat()
                    } catch (e: Exception) {
                    }
                }
                var affiliateLink: String? = null
                // Null links and links with an empty url are skipped. The first remaining link of
                // type BUY is used, so an offer with no such link is dropped.
                for (link in this.affiliateLinks) {
                    if (link == null || link.url.isNullOrEmpty()) continue
                    if (link.type == BUY_LINK) {
                        affiliateLink = link.url
                        break
                    }
                }
                if (finalValue > 0f && !affiliateLink.isNullOrEmpty()) {
                    val productOffer = ProductBlockOffer(merchant.branding, finalValue, finalStriked, affiliateLink, merchant.logo?.url)
                    if (this.state == STATE_NEW) {
                        newOffers.add(productOffer)
                    } else {
                        usedOffers.add(productOffer)
                    }
                }
            }
        }
    }

    inner class ProductByEanPriceResponse(
        val current: String?,
        val striked: String?
    )

    inner class ProductByEanMerchantResponse(
        val branding: String?,
        val logo: Image?
    )

    inner class ProductByEanAffiliateLinkResponse(
        val url: String?,
        val type: String?
    )
}
