/*
 * Reads a topic payload and derives the topic name, its partner slots, a serie summary and the
 * first item shown at the top of the topic. Each getter reads data.topic again and gives null or
 * partial values when fields are missing.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper

import fr.fentefen.lefigarov3.data.model.graphql.ArticleBase
import fr.fentefen.lefigarov3.data.model.graphql.SerieTopicInfo
import fr.fentefen.lefigarov3.data.model.graphql.TopicFirstItem

class TopicResourceResponse(
    val data: TopicResponse
) {
    fun getName() = data.topic?.subhead

    fun getLastItem() = data.topic?.partner?.bottomPartner

    fun getSerieTopicInfo(): SerieTopicInfo? {
        // Headline and url must be non-empty. Only articles flagged isSerie are listed, and a
        // missing article list gives an empty one.
        if (data.topic?.headline?.isNotEmpty() == true && data.topic?.url?.isNotEmpty() == true) {
            val articlesAllTypes = data.topic?.articles
            val articles = arrayListOf<ArticleBase>()
            articlesAllTypes?.forEach {
                if (it.isSerie) {
                    articles.add(it.articleBase)
                }
            }
            return SerieTopicInfo(
                data.topic?.headline!!,
                data.topic?.url!!,
                data.topic?.standfirst,
                data.topic?.mainMedia?.image?.url,
                articles
            )
        }
        return null
    }

    fun getTopicFirstItem(): TopicFirstItem? {
        // Unlike getSerieTopicInfo, only headline is required here, and every other field may be
        // null.
        return if (data.topic?.headline != null) {
            TopicFirstItem(
                data.topic?.headline!!,
                data.topic?.subhead,
                data.topic?.standfirst,
                data.topic?.mainMedia,
                data.topic?.partner?.topPartner,
                data.topic?.partner?.middlePartner,
                data.topic?.body?.bodyParts,
                data.topic?.id,
                data.topic?.url
            )
        } else null
    }
}
