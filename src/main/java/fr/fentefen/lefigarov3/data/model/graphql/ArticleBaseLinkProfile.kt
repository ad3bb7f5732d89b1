/*
 * Pairs an optional article with an optional link profile. Each accessor prefers the article's
 * value and falls back to the profile's, including when the article exists but has no image.
 */
package fr.fentefen.lefigarov3.data.model.graphql

class ArticleBaseLinkProfile constructor(
    val articleBase: ArticleBase?,
    val linkProfile: LinkProfile?
) {
    val imageUrl: String?
        get() = articleBase?.image?.url ?: linkProfile?.imageUrl

    val url: String?
        get() = articleBase?.url ?: linkProfile?.url

    val title: String?
        get() = articleBase?.title ?: linkProfile?.title
}
