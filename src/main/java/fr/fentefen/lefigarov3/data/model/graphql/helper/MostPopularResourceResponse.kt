package fr.fentefen.lefigarov3.data.model.graphql.helper

import fr.fentefen.lefigarov3.data.model.graphql.Article
import fr.fentefen.lefigarov3.data.model.graphql.HPItem

/**
 * Answer of the "mostPopular" call: a list of resources, listed like those of a tag.
 */
class MostPopularResourceResponse(val data: MostPopularData?) {

    class MostPopularData(val mostPopular: TagResource?) {

        val articles: ArrayList<Article>
            get() = mostPopular?.articles ?: ArrayList()

        fun getHPItems(): ArrayList<HPItem> = mostPopular?.getHPItems() ?: ArrayList()
    }
}
