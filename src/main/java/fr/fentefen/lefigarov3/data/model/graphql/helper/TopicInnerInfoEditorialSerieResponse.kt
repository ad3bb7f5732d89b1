/*
 * Episode count and status of an editorial series, both optional.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper

class TopicInnerInfoEditorialSerieResponse(
    val episodesCount: Int?,
    val status: String?
)
