package fr.fentefen.lefigarov3.data.model.graphql

class CrossLink(val title: String, val url: String, val imageUrl: String?, val isPremium: Boolean, val position: CrossLinkPosition) {

    /** The cross link as one of an article's recommended links. */
    val link: Link
        get() = Link(title, url, imageUrl, null)
}
