/*
 * Flattens the related-keywords payload into a list of Keyword, skipping entries whose keyword is
 * null.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper

import fr.fentefen.lefigarov3.data.model.graphql.Keyword

class ResourceRelatedKeywordsResponse(val data: ResourceRelatedKeywordsDataResponse?) {

    /**
     * A missing level in the nested payload or an empty list gives an empty result, never null.
     */
    fun getKeywords(): List<Keyword> {
        val keywords = arrayListOf<Keyword>()
        data?.resourceRelatedKeywords?.relatedKeywords?.let {
            if (it.isNotEmpty()) {
                it.forEach { keywordResponse ->
                    val keyword = keywordResponse?.keyword
                    if (keyword != null) {
                        keywords.add(keyword)
                    }
                }
            }
        }
        return keywords
    }
}
