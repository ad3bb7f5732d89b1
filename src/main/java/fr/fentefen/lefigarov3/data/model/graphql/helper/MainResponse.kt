package fr.fentefen.lefigarov3.data.model.graphql.helper

import fr.fentefen.lefigarov3.data.model.graphql.Article
import fr.fentefen.lefigarov3.data.model.graphql.HPItem

/**
 * Answer of the "section" call: one section page.
 */
class MainResponse(val data: MainDataResponse?) {

    val name: String?
        get() = data?.section?.name

    val articles: ArrayList<Article>
        get() = data?.section?.articles ?: ArrayList()

    /** The first item of a section page is shown as its lead. */
    fun getHPItems(): ArrayList<HPItem> = data?.section?.getHPItems(true) ?: ArrayList()

    class MainDataResponse(val section: SectionResponse?)
}
