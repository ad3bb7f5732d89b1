/*
 * Holds the related keyword list, which may itself be absent.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper

class ResourceRelatedKeywordsInnerResponse(val relatedKeywords: List<KeywordResponse>?)
