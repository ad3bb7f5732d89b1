/*
 * Wraps the optional most-popular-keywords block that MostPopularKeywordsResponse reads from its
 * data field.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper

class MostPopularKeywordsDataResponse(val mostPopularKeywords: MostPopularKeywordsInnerResponse?)
