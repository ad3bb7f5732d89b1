/*
 * Converts a tag's resource list into articles or home-page items and drops entries with no
 * article or an UNDEFINED type.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper

import fr.fentefen.lefigarov3.data.model.graphql.Article
import fr.fentefen.lefigarov3.data.model.graphql.ArticleBaseLinkProfile
import fr.fentefen.lefigarov3.data.model.graphql.ArticleType
import fr.fentefen.lefigarov3.data.model.graphql.HPItem
import fr.fentefen.lefigarov3.data.model.graphql.HPItemType

class TagResource(
    val resourcesContent: List<ResourceResponse>,
) {
    val articles: ArrayList<Article> get() {
        val res = arrayListOf<Article>()
        resourcesContent.forEach {
            if (it.article != null && it.article!!.type != ArticleType.UNDEFINED) {
                // Copies the main media image into listImage on the article object itself, so the
                // input entry is changed as well.
                it.article!!.listImage = it.article?.mainMedia?.image
                res.add(it.article!!)
            }
        }
        return res
    }

    fun getHPItems(): ArrayList<HPItem> {
        val res = arrayListOf<HPItem>()
        resourcesContent.forEach {
            if (it.articleBase != null && it.articleBase!!.type != ArticleType.UNDEFINED) {
                // Each kept entry becomes a NORMAL item, or PARTNER_NORMAL when its article base
                // has non-empty partner text. All other HPItem fields stay null.
                var type = HPItemType.NORMAL
                if (it.articleBase?.partnerText?.isNotEmpty() == true) {
                    type = HPItemType.PARTNER_NORMAL
                }
                res.add(
                    HPItem(
                        type,
                        ArticleBaseLinkProfile(it.articleBase!!, null),
                        null,
                        null,
                        null,
                        null,
                        null
                    )
                )
            }
        }
        return res
    }
}
