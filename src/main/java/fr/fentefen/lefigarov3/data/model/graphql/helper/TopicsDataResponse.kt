/*
 * Holds topic summaries from a GraphQL query, possibly null.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper

class TopicsDataResponse(
    val topics: List<TopicInnerInfoResponse>?
)
