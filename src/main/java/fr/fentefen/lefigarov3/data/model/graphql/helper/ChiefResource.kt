/*
 * Filters a list of resource responses into either articles or home-page items, building the list
 * anew on each call. Elements that lack the needed object or have an UNDEFINED type are dropped,
 * and the original order is kept.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper

import fr.fentefen.lefigarov3.data.model.graphql.Article
import fr.fentefen.lefigarov3.data.model.graphql.ArticleBaseLinkProfile
import fr.fentefen.lefigarov3.data.model.graphql.ArticleType
import fr.fentefen.lefigarov3.data.model.graphql.HPItem
import fr.fentefen.lefigarov3.data.model.graphql.HPItemType

class ChiefResource(
    val elements: List<ResourceResponse>
) {
    /**
     * Sets each kept article's listImage from its main media image, changing the Article object
     * itself. The listImage becomes null when there is no main media.
     */
    val articles: ArrayList<Article>
        get() {
            val articles = arrayListOf<Article>()
            for (element in elements) {
                val article = element.article
                if (article != null && article.type != ArticleType.UNDEFINED) {
                    article.listImage = article.mainMedia?.image
                    articles.add(article)
                }
            }
            return articles
        }

    /**
     * Polls become POLL items and every other valid type becomes NORMAL. Each item wraps the
     * article base in a link profile, with its remaining fields null.
     */
    fun getHPItems(): ArrayList<HPItem> {
            val hPItems = arrayListOf<HPItem>()
            for (element in elements) {
                val articleBase = element.articleBase
                if (articleBase != null && articleBase.type != ArticleType.UNDEFINED) {
                    var hpItemType = HPItemType.NORMAL
                    if (articleBase.type === ArticleType.POLL) {
                        hpItemType = HPItemType.POLL
                    }
                    hPItems.add(
                        HPItem(
                            hpItemType,
                            ArticleBaseLinkProfile(articleBase, null),
                            null, null, null, null, null,
                        )
                    )
                }
            }
            return hPItems
        }
}
