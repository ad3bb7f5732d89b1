package fr.fentefen.lefigarov3.data.model.graphql.helper

/**
 * Answer of the "search" call.
 */
class SearchResourceResponse(val data: SearchResourceData?) {

    class SearchResourceData(val search: SearchResource?)
}
