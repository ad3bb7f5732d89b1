/*
 * Holds the button text, optional free-months text and three offer items for one subscription
 * period, and lets callers choose an item by a numeric id.
 */
package fr.fentefen.lefigarov3.data.model.helper

class FlashOfferSubscriptionPeriod {
    val topButtonText: String
    val freeMonthsText: String?
    val access: FlashOfferSubscriptionSingleItem
    val premium: FlashOfferSubscriptionSingleItem
    val premiumPlus: FlashOfferSubscriptionSingleItem

    constructor(
        topButtonText: String,
        freeMonthsText: String?,
        access: FlashOfferSubscriptionSingleItem,
        premium: FlashOfferSubscriptionSingleItem,
        premiumPlus: FlashOfferSubscriptionSingleItem
    ) {
        this.topButtonText = topButtonText
        this.freeMonthsText = freeMonthsText
        this.access = access
        this.premium = premium
        this.premiumPlus = premiumPlus
    }

    /**
     * 1 gives premium and 2 gives premiumPlus. Any other value, including 0 or a negative number,
     * falls back to access, so this never throws.
     */
    fun getItem(id: Int): FlashOfferSubscriptionSingleItem {
        return when (id) {
            1 -> premium
            2 -> premiumPlus
            else -> access
        }
    }
}
