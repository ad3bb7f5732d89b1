/*
 * Checks a topic summary from GraphQL and maps it to a TopicInnerInfo.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper

import fr.fentefen.lefigarov3.data.model.graphql.TopicInnerInfo

class TopicInnerInfoResponse(
    val id : String?,
    val url : String?,
    val headline: String?,
    val editorialSerie: TopicInnerInfoEditorialSerieResponse?,
    val mainMedia: MainMediaResponse?
) {
    fun getTopicInnerInfo(): TopicInnerInfo? {
        // Id, url and headline must all be non-empty, although id is not passed on. A missing
        // episode count becomes 0.
        return if (id?.isNotEmpty() == true && url?.isNotEmpty() == true && headline?.isNotEmpty() == true) {
            TopicInnerInfo(
                url,
                headline,
                editorialSerie?.episodesCount ?: 0,
                mainMedia?.image?.url
            )
        } else null
    }
}
