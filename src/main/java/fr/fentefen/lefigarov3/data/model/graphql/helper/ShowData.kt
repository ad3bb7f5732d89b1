/*
 * Holds the list of podcast shows from a GraphQL query.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper

class ShowData(
    val elements: List<PodcastShowResponse>?,
)
