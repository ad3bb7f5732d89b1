/*
 * Maps one profile element of a GraphQL response onto the app's article, link and homepage-item
 * models. The article and articleBase getters take the object from resource and write this
 * profile's headline, image and (for articleBase) standfirst into it on every read.
 * getArticleBaseLinkProfile prefers that article base and otherwise may build a plain link
 * profile. hpItem wraps the result in an HPItem whose type comes from layout.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper

import com.google.gson.annotations.SerializedName
import fr.fentefen.lefigarov3.data.model.graphql.Article
import fr.fentefen.lefigarov3.data.model.graphql.ArticleBase
import fr.fentefen.lefigarov3.data.model.graphql.ArticleBaseLinkProfile
import fr.fentefen.lefigarov3.data.model.graphql.ArticleType
import fr.fentefen.lefigarov3.data.model.graphql.HPItem
import fr.fentefen.lefigarov3.data.model.graphql.HPItemType
import fr.fentefen.lefigarov3.data.model.graphql.Image
import fr.fentefen.lefigarov3.data.model.graphql.LinkProfile

class ProfileResponse(@SerializedName("__typename") val type: String,
                      val headline: String,
                      val layout: String,
                      val standfirst: String?,
                      val image: Image?,
                      val resource: ResourceResponse?,
                      val url: String?) {

    /**
     * Scans RankedElementLayoutType for an entry whose type string equals layout and stops at the
     * first match; an unmatched layout stays NORMAL.
     */
    private val hpItemType: HPItemType
        get() {
            var hpItemType: HPItemType = HPItemType.NORMAL
            for (rankedElementLayoutType in RankedElementLayoutType.values()) {
                if (rankedElementLayoutType.getType() == layout) {
                    hpItemType = rankedElementLayoutType.getHpItemType()
                    break
                }
            }
            return hpItemType
        }

    val article: Article?
        get() {
            val article: Article? = resource?.article
            article?.listTitle = headline
            article?.listImage = image
            return article
        }

    val articleBase: ArticleBase?
        get() {
            val articleBase: ArticleBase? = resource?.articleBase
            articleBase?.let {
                it.title = headline
                it.image = image
                it.subTitle = standfirst
            }
            return articleBase
        }

    /**
     * The link fallback applies only without an article base: a LINK typename with a non-empty
     * url, or a palette caller with a non-empty headline and url. Anything else gives null. hpItem
     * calls this with the default false.
     */
    fun getArticleBaseLinkProfile(isFromPaletteBlockLayout: Boolean = false): ArticleBaseLinkProfile? {
        val articleBase: ArticleBase? = articleBase
        return if (articleBase != null) {
            return ArticleBaseLinkProfile(articleBase, null)
        } else if (RankedElementType.LINK.type == this.type
            && !url.isNullOrEmpty()) {
            ArticleBaseLinkProfile(null, LinkProfile(headline, url, standfirst, image?.url))
        } else if (isFromPaletteBlockLayout
            && headline.isNotEmpty()
            && !url.isNullOrEmpty()) {
            ArticleBaseLinkProfile(null, LinkProfile(headline, url, standfirst, image?.url))
        } else null
    }

    val hpItem: HPItem?
        get() {
            val articleLinkProfile: ArticleBaseLinkProfile? = getArticleBaseLinkProfile()
            return if (articleLinkProfile != null) {
                // A POLL article base overrides the layout-derived type; link-only profiles always
                // use the layout type.
                val type = if (articleLinkProfile.articleBase?.type == ArticleType.POLL) HPItemType.POLL else hpItemType
                HPItem(type, articleLinkProfile)
            } else null
        }
}
