package fr.fentefen.lefigarov3.data.model.graphql.helper

import fr.fentefen.lefigarov3.data.model.graphql.Keyword

/**
 * Wrapper around keywordAssociatedResource request [KeywordResponse] API response.
 *
 * @param id String? Keyword id
 * @param name String? Keyword name
 * @param url String? Keyword url
 * @param keywordCategory String? Keyword category
 * @param mainMedia [MainMediaResponse]
 *
 * Model provided by Gson.
 */
class KeywordResponse internal constructor(
        val id: String?,
        val name: String?,
        val url: String?,
        val keywordCategory: String?,
        val mainMedia: MainMediaResponse?
) {

    /**
     * Null unless id, name and url are all non-empty. The category and image URL may still be
     * null. Each read builds a new Keyword.
     */
    val keyword : Keyword?
        get() {
            var keyword : Keyword? = null
            if (!this.id.isNullOrEmpty() && !this.name.isNullOrEmpty() && !this.url.isNullOrEmpty()) {
                keyword = Keyword(
                        id = this.id,
                        name = this.name,
                        url = this.url,
                        keywordCategory = this.keywordCategory,
                        imageUrl = this.mainMedia?.image?.url)
            }

            return keyword
        }
}
