package fr.fentefen.lefigarov3.data.model.graphql.helper

import fr.fentefen.lefigarov3.ArticleCommons
import fr.fentefen.lefigarov3.data.model.graphql.Article
import fr.fentefen.lefigarov3.data.model.graphql.HPItem
import fr.fentefen.lefigarov3.data.model.graphql.HPItemType

/*
*
* Helper building the homepage items from the ranked elements, in layout order.
*
* Calling <Response>.getHPItems() returns a list of HPItem which contains the type of the
*
* element and the data.
*
*/
class RankingResponse(val elements: List<ElementResponse>) {

     val articles: ArrayList<Article>
         get() {
            val articles = arrayListOf<Article>()
            // Articles are concatenated in element order.
            elements.forEach { articles.addAll(it.getArticles()) }
            return articles
        }

    /**
     * The modify flag goes to the first element that yields items. Outside topics it also goes to
     * the element after a first element that produced exactly one ESSENTIEL item.
     */
    fun getHPItems(modifyFirstItem: Boolean, isFromTopic: Boolean = false): ArrayList<HPItem> {
        val elementHPItems = ArrayList<HPItem>()
        var isFirst = true
        var isNotSubPageFirstAfterEssentiels = false
        var isFirstAfterEssentiels = false
        elements.forEachIndexed { index, element ->
            if (index == 0 && element.isEventElementType) {
                isFirstAfterEssentiels = true
            }
            // an event element in first position makes the second element a leading one too
            val isLeadingItem = (isFirst || (index == 1 && isFirstAfterEssentiels))
            val elementHPItems2 = element.getHPItems((elementHPItems.size == 0 && modifyFirstItem)
                    || (!isFromTopic && elementHPItems.size == 1 && isNotSubPageFirstAfterEssentiels
                    && ArticleCommons.HP_FIRST_LAYOUT_AFTER_FIRST_ESSENTIELS), isLeadingItem)
            if (isFirst && elementHPItems2.size == 1 && elementHPItems2[0].type == HPItemType.ESSENTIEL) {
                isNotSubPageFirstAfterEssentiels = true
            }
            elementHPItems.addAll(elementHPItems2)
            isFirst = false
        }
        return elementHPItems
    }

    fun wasAnyItemPossiblyNotSupported(): Boolean {
        return elements.any { it.isPossiblyNotSupported }
    }
}
