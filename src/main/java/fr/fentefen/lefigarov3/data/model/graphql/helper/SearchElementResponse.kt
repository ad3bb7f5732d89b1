/*
 * Holds the list of resources a search returned.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper

class SearchElementResponse(
    val elements: List<ResourceResponse>
)
