/*
 * Carries the nullable list of keyword entries that MostPopularKeywordsResponse.getKeywords
 * unwraps one by one.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper

class MostPopularKeywordsInnerResponse(val elements: List<KeywordResponse?>?)
