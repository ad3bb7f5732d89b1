/*
 * Reads a keyword search result: keywords flattens the elements into Keyword objects, dropping
 * entries without a keyword, and total reports totalCount.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper

import fr.fentefen.lefigarov3.data.model.graphql.Keyword

class SearchKeywordsResponse(val data: SearchKeywordsDataResponse?) {
    val keywords: List<Keyword>
        get() {
            val keywords = arrayListOf<Keyword>()
            data?.keywords?.elements?.let {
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
    /**
     * Read from totalCount, not from the size of keywords; 0 when any level is missing.
     */
    val total : Int
        get() {
            data?.keywords?.totalCount?.let{
                return it
            }
            return 0
        }
}
