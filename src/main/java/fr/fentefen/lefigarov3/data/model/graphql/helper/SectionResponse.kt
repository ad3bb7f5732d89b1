/*
 * Wraps a GraphQL section payload and turns its ranking into articles and home-page items,
 * changing item types for partner content and editorial series. The articles getter and getHPItems
 * both read from ranking, while layout, partners and id decide which changes apply through
 * isSerie, isPartner and shouldChangePartners.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper

import fr.fentefen.lefigarov3.data.model.graphql.Article
import fr.fentefen.lefigarov3.data.model.graphql.ArticleBase
import fr.fentefen.lefigarov3.data.model.graphql.HPItem
import fr.fentefen.lefigarov3.data.model.graphql.HPItemType
import fr.fentefen.lefigarov3.data.model.graphql.Media
import fr.fentefen.lefigarov3.data.model.graphql.PartnerNew
import fr.fentefen.lefigarov3.data.model.graphql.SerieTopicInfo

class SectionResponse(
    val name : String?,
    val ranking: RankingResponse?,
    val adAppNexus: GraphQLAd?,
    val layout : String?,
    val editorialSerie: TopicInnerInfoEditorialSerieResponse?,
    val headline: String?,
    val subhead: String?,
    val standfirst: String?,
    val mainMedia: Media?,
    val url : String?,
    val id : String?,
    val body: BodyResponse?,
    val partners: List<PartnerResponse>?
) {
    val adId: String?
        get() = adAppNexus?.adId

    /**
     * Recomputed on every read. When the section is an editorial series with a non-empty headline
     * and url, it builds one SerieTopicInfo listing the bases of the series articles and attaches
     * that same instance to every article, including those not in the series.
     */
    val articles: ArrayList<Article> get() {
        val currentArticles = ranking?.articles ?: ArrayList()
        if (currentArticles.isNotEmpty() && isSerie && headline?.isNotEmpty() == true && url?.isNotEmpty() == true) {
            val articles = arrayListOf<ArticleBase>()
            currentArticles.forEach {
                if (it.isSerie) {
                    articles.add(it.articleBase)
                }
            }
            val serieTopicInfo = SerieTopicInfo(headline, url, standfirst, mainMedia?.image?.url, articles)
            currentArticles.forEach {
                it.serieTopicInfo = serieTopicInfo
            }
        }
        return currentArticles
    }

    fun getHPItems(modifyFirstItem: Boolean, isFromTopic:Boolean = false): ArrayList<HPItem> {
        val items = ranking?.getHPItems(modifyFirstItem, isFromTopic) ?: ArrayList()
        // switch items with partner text to their partner type
        if (!isFromTopic && shouldChangePartners()) {
            for (item in items) {
                if (item.type.modifiedToPartner != null
                    && item.item?.articleBase?.partnerText?.isNotEmpty() == true) {
                    item.type = item.type.modifiedToPartner!!
                }
            }
        } else if (isFromTopic && !isPartner()) {
            for (item in items) {
                if (item.type.modifiedToPartner != null
                    && item.item?.articleBase?.partnerText?.isNotEmpty() == true) {
                    item.type = item.type.modifiedToPartner!!
                }
            }
        }
        // Runs after the partner swap, so an item whose article has a serie ends as SERIE_IN_HP or
        // SERIE_IN_TOPIC even if it was just switched to a partner type.
        for (item in items) {
            if (item.item?.articleBase?.serie != null) {
                if (!isFromTopic) {
                    item.type = HPItemType.SERIE_IN_HP
                } else {
                    item.type = HPItemType.SERIE_IN_TOPIC
                }
            }
        }
        return items
    }

    val partner: PartnerNew? get() {
        return if (isPartner()) {
            // isPartner has already checked that the list is non-null and non-empty, and only the
            // first partner is used.
            partners!![0].partner
        } else null
    }

    val isMagazine: Boolean get() {
        // With the literal on the left, a null layout gives false instead of throwing.
        return "MAGAZINE".equals(layout)
    }

    fun isPartner(): Boolean {
        return partners != null && partners.isNotEmpty()
    }

    val isSerie: Boolean get() {
        return "EDITORIAL_SERIE".equals(layout)
    }

    fun shouldChangePartners() = id != "bGVmaWdhcm8uZnJfXzA2MDExX19TZWN0aW9u" &&
            id != "Z3VpZGUtYWNoYXQubGVmaWdhcm8uZnJfX2d1aWRlLWFjaGF0LWhvbWVwYWdlX19TZWN0aW9u"
}
