/*
 * Data wrapper for the keyword search payload, which may be null.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper

class SearchKeywordsDataResponse(val keywords: SearchKeywordsInnerResponse?)
