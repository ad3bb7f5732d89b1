package fr.fentefen.lefigarov3.data.model.graphql.helper

import fr.fentefen.lefigarov3.data.model.graphql.Article
import fr.fentefen.lefigarov3.data.model.graphql.HPItem

/**
 * Answer of the "newsFlashes" call: the news flashes of one section, listed like the resources of a tag.
 */
class FlashesResponse(val data: FlashesData?) {

    val articles: ArrayList<Article>
        get() = data?.newsFlashes?.articles ?: ArrayList()

    fun getHPItems(): ArrayList<HPItem> = data?.newsFlashes?.getHPItems() ?: ArrayList()

    class FlashesData(val newsFlashes: TagResource?)
}
