/*
 * Turns search result resources into articles and homepage items. Every output skips resources
 * whose article or article base is null or typed UNDEFINED. getHPItems types each kept item by
 * poll, partner-text and category rules. newsHPItem groups all kept bases into one ZOOM item.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper

import fr.fentefen.lefigarov3.data.model.graphql.Article
import fr.fentefen.lefigarov3.data.model.graphql.ArticleBaseLinkProfile
import fr.fentefen.lefigarov3.data.model.graphql.ArticleType
import fr.fentefen.lefigarov3.data.model.graphql.HPItem
import fr.fentefen.lefigarov3.data.model.graphql.HPItemType

class SearchResource(val elements: List<ResourceResponse>) {

    val articles: ArrayList<Article>
        get() {
            val articles = arrayListOf<Article>()
            elements.forEach {
                val article = it.article
                if (article != null && article.type !== ArticleType.UNDEFINED) {
                    // Overwrites the list image with the main media image; this is null when there
                    // is no main media.
                    article.listImage = article.mainMedia?.image
                    articles.add(article)
                }
            }
            return articles
        }

    fun getHPItems(offset: Int, categoryId: Long): ArrayList<HPItem> {
        val elementHPItems = arrayListOf<HPItem>()
        // index counts every element, including skipped ones. So FIRST goes only to element 0 of
        // the page at offset 0, and only when that element is kept.
        var index = 0
        elements.forEach {
            val articleBase = it.articleBase
            if (articleBase != null && articleBase.type !== ArticleType.UNDEFINED) {
                var hpItemType: HPItemType = HPItemType.NORMAL
                // Rule order: POLL beats partner text, which beats the categoryId check; every
                // other case stays NORMAL. For example, a poll with partner text becomes POLL.
                if (articleBase.type === ArticleType.POLL) {
                    hpItemType = HPItemType.POLL
                } else if (articleBase.partnerText?.isNotEmpty() == true) {
                    hpItemType = HPItemType.PARTNER_NORMAL
                } else if (categoryId == 74111L) {
                    hpItemType = if (offset == 0 && index == 0) {
                        HPItemType.FIRST
                    } else {
                        HPItemType.EMPHASIS_DIAPORAMA
                    }
                }
                val linkProfile = ArticleBaseLinkProfile(articleBase, null)
                elementHPItems.add(HPItem(hpItemType, linkProfile))
            }
            index += 1
        }
        return elementHPItems
    }

    val newsHPItem: HPItem
        get() {
            val list = arrayListOf<ArticleBaseLinkProfile>()
            elements.forEach {
                it.articleBase?.let { articleBase ->
                    if (articleBase.type !== ArticleType.UNDEFINED) {
                        list.add(ArticleBaseLinkProfile(articleBase, null))
                    }
                }
            }
            return HPItem(HPItemType.ZOOM, null, list)
        }
}
