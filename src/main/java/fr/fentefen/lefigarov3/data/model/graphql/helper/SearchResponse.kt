/*
 * Outer envelope; results sit at data.search.elements.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper

class SearchResponse(
    val data: SearchDataResponse
)
