/*
 * One keyword search result: optional total count and optional elements.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper

class SearchKeywordsInnerResponse(val totalCount: Int?, val elements: List<KeywordResponse>?)
