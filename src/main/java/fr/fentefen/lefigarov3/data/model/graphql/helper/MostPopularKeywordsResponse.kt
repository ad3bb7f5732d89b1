/*
 * Flattens the nested chain of data, then mostPopularKeywords, then elements into a plain list of
 * Keyword objects, returning an empty list whenever any link in that chain is null.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper

import fr.fentefen.lefigarov3.data.model.graphql.Keyword

class MostPopularKeywordsResponse(val data: MostPopularKeywordsDataResponse?) {

    fun getKeywords(): MutableList<Keyword> {
        // A fresh list is built on each call, so callers may change it without affecting this
        // response.
        val listKeywords: MutableList<Keyword> = ArrayList()
        if (data != null && data?.mostPopularKeywords != null) {
            val elements: List<KeywordResponse?>? = data!!.mostPopularKeywords!!.elements
            if (elements != null && !elements.isEmpty()) {
                for (elem: KeywordResponse? in elements) {
                    // Null entries and entries without a keyword are skipped, so the result keeps
                    // source order but may be shorter than elements.
                    val keyword: Keyword? = elem?.keyword
                    if (keyword != null) {
                        listKeywords.add(keyword)
                    }
                }
            }
        }
        return listKeywords
    }
}
