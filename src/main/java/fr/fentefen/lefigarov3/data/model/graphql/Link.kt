package fr.fentefen.lefigarov3.data.model.graphql

/**
 * A link of an article (recommended article, call-to-action, hotel booking). domain is set for links into the
 * app's own sites.
 */
class Link(val title: String?, val url: String?, val imageUrl: String?, val hotelScore: String?, val domain: String? = null)
