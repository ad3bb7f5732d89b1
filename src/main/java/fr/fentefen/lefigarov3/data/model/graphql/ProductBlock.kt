/*
 * Groups a product's EAN, title and image with its new and used offer lists.
 */
package fr.fentefen.lefigarov3.data.model.graphql

data class ProductBlock(
    val ean: String,
    val title: String,
    val image: String?,
    val newOffers: List<ProductBlockOffer>,
    val usedOffers: List<ProductBlockOffer>,
)
