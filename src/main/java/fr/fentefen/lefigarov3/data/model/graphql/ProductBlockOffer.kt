/*
 * Describes one merchant's offer and formats its prices as two-decimal euro strings with a comma
 * separator.
 */
package fr.fentefen.lefigarov3.data.model.graphql

class ProductBlockOffer(
    val merchantName: String,
    val price: Float,
    val previousPrice: Float = 0f,
    val link: String,
    val logo: String?
) {
    fun getFormattedPreviousPrice(): String {
        // For example, 12.5 formats to "12,50€".
        return String.format("%.2f€", previousPrice).replace(".", ",")
    }

    fun getFormattedPrice(): String {
        return String.format("%.2f€", price).replace(".", ",")
    }
}
