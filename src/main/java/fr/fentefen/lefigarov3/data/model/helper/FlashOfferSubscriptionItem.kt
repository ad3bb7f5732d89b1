package fr.fentefen.lefigarov3.data.model.helper

/**
 * A flash subscription offer (start and end in ms), as checked and built by FlashOfferSubscriptionJson.
 */
class FlashOfferSubscriptionItem(
        val start: Long,
        val end: Long,
        val layoutId: Int,
        val paywallTitle: String,
        val paywallSubtitle: String,
        val paywallSubscribeCta: String,
        val paywallLoginCta: String,
        val landingPageTitle: String,
        val landingPageSubTitle: String,
        val hpTopBannerInfo: String?,
        val menuSubscribeButton: String?,
        val discount: Int,
        val promoId: String,
        val monthlyOffers: FlashOfferSubscriptionPeriod?,
        val yearlyOffers: FlashOfferSubscriptionPeriod?)
