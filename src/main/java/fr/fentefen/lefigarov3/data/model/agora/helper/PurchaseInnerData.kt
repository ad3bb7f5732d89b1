package fr.fentefen.lefigarov3.data.model.agora.helper

/**
 * Where a purchase was made: the page url and the source, sent with the purchase token.
 */
class PurchaseInnerData(val url: String?, val source: String)
