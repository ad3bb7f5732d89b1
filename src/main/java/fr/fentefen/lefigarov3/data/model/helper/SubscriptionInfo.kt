package fr.fentefen.lefigarov3.data.model.helper

/**
 * Store price of a subscription product (CommonsBase.sSubscriptionInfo, by product id).
 * longPrice is in micro-units of the currency, so 4990000 is 4.99.
 */
class SubscriptionInfo(
        val name: String?,
        val price: String?,
        val currency: String?,
        val longPrice: Long) {

    val doublePrice: Double
        get() = longPrice / 1000000.0
}
