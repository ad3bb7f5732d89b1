/*
 * Converts parsed flash-offer promotion JSON into FlashOfferSubscriptionItem objects and drops any
 * entry that is incomplete. Validation works from the bottom up. A single item needs its product
 * id and both prices, and a period needs its button text and three tier items. A promotion needs
 * its dates, its texts, its promo id and at least one period. Two CommonsBase flags change the
 * result: one removes the yearly offers, and the other picks access instead of solo as the base
 * tier.
 */
package fr.fentefen.lefigarov3.data.model.helper

import fr.fentefen.lefigarov3.CommonsBase

class FlashOfferSubscriptionJson(
    val data: List<FlashOfferSubscriptionJsonItem>?
) {

    /**
     * Invalid entries and null elements are skipped, so the result can be empty but is never null.
     */
    fun getSpecialSubscriptionPromotionItems(): List<FlashOfferSubscriptionItem> {
        val items = arrayListOf<FlashOfferSubscriptionItem>()
        data?.forEach { item ->
            item?.getSpecialSubscriptionPromotionItem()?.let { items.add(it) }
        }
        return items
    }

    inner class FlashOfferSubscriptionJsonItem(
        val startDate: Long?,
        val endDate: Long?,
        val layoutId: Int,
        val paywallTitle: String?,
        val paywallSubtitle: String?,
        val paywallSubscribeCta: String?,
        val paywallLoginCta: String?,
        val landingPageTitle: String?,
        val landingPageSubTitle: String?,
        val hpTopBannerInfo: String?,
        val menuSubscribeButton: String?,
        val discount: Int,
        val promoId: String?,
        val monthlyOffers: FlashOfferSubscriptionJsonPeriod?,
        val yearlyOffers: FlashOfferSubscriptionJsonPeriod?
    ) {
        fun getSpecialSubscriptionPromotionItem(): FlashOfferSubscriptionItem? {
            val monthly = monthlyOffers?.getPeriod()
            val yearly = yearlyOffers?.getPeriod()
            // The layout id is clamped into 1..3: 0 or a negative value becomes 1, and 7 becomes
            // 3.
            var safeLayoutId = layoutId
            if (safeLayoutId < 1) {
                safeLayoutId = 1
            }
            if (safeLayoutId > 3) {
                safeLayoutId = 3
            }
            // Yearly offers are removed before validation. With the flag set, an entry that offers
            // only yearly plans is rejected entirely.
            val yearlyFiltered = if (CommonsBase.ONLY_MONTHS_OFFERS_IN_FLASH_OFFERS) null else yearly

            // hpTopBannerInfo, menuSubscribeButton and discount are not checked and pass through
            // as given. The dates are multiplied by 1000 only after validation.
            return if (startDate != null && startDate > 0L
                && endDate != null && endDate > 0L
                && (paywallTitle?.isNotEmpty() == true)
                && (paywallSubtitle?.isNotEmpty() == true)
                && (paywallSubscribeCta?.isNotEmpty() == true)
                && (paywallLoginCta?.isNotEmpty() == true)
                && (landingPageTitle?.isNotEmpty() == true)
                && (landingPageSubTitle?.isNotEmpty() == true)
                && (promoId?.isNotEmpty() == true)
                && ((monthly != null) || (yearlyFiltered != null))) {
                FlashOfferSubscriptionItem(
                    startDate * 1000,
                    endDate * 1000,
                    safeLayoutId,
                    paywallTitle,
                    paywallSubtitle,
                    paywallSubscribeCta,
                    paywallLoginCta,
                    landingPageTitle,
                    landingPageSubTitle,
                    hpTopBannerInfo,
                    menuSubscribeButton,
                    discount,
                    promoId,
                    monthly,
                    yearlyFiltered
                )
            } else {
                null
            }
        }
    }

    inner class FlashOfferSubscriptionJsonPeriod(
        val topButtonText: String?,
        val freeMonthsText: String?,
        val solo: FlashOfferSubscriptionJsonSingleItem?,
        val access: FlashOfferSubscriptionJsonSingleItem?,
        val premium: FlashOfferSubscriptionJsonSingleItem?,
        val premiumPlus: FlashOfferSubscriptionJsonSingleItem?
    ) {
        fun getPeriod(): FlashOfferSubscriptionPeriod? {
            // Only one base tier is read. With the access flag set, a valid solo entry is ignored,
            // and a missing access entry makes the whole period invalid.
            val subscriptionItem = if (CommonsBase.USE_ACCESS_AS_BASE_SUBSCRIPTION_IN_FLASH_OFFERS) {
                access?.getItem()
            } else {
                solo?.getItem()
            }
            val premiumItem = premium?.getItem()
            val premiumPlusItem = premiumPlus?.getItem()

            // freeMonthsText is optional, and every other part must be present.
            return if ((topButtonText?.isNotEmpty() == true)
                && (subscriptionItem != null)
                && (premiumItem != null)
                && (premiumPlusItem != null)) {
                FlashOfferSubscriptionPeriod(topButtonText, freeMonthsText, subscriptionItem, premiumItem, premiumPlusItem)
            } else {
                null
            }
        }
    }

    inner class FlashOfferSubscriptionJsonSingleItem(
        val productId: String?,
        val standardPrice: String?,
        val discountedPrice: String?
    ) {
        fun getItem(): FlashOfferSubscriptionSingleItem? {
            // All three strings must be non-empty. The prices stay as text and are not parsed.
            return if ((productId?.isNotEmpty() == true)
                && (standardPrice?.isNotEmpty() == true)
                && (discountedPrice?.isNotEmpty() == true)) {
                FlashOfferSubscriptionSingleItem(productId, standardPrice, discountedPrice)
            } else {
                null
            }
        }
    }

}
