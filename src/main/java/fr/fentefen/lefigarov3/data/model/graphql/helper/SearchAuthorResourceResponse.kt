/*
 * Data wrapper for the author search payload, which may be null.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper

class SearchAuthorResourceResponse(val data: DataAuthorSearchResource?)
