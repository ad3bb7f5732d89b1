/*
 * Carries the search result node inside the data envelope.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper

class SearchDataResponse(
    val search: SearchElementResponse
)
