package fr.fentefen.lefigarov3.data.model.graphql

/**
 * A home-page link that is no article of the app.
 */
class LinkProfile(val title: String?, val url: String?, val subTitle: String?, val imageUrl: String?)
