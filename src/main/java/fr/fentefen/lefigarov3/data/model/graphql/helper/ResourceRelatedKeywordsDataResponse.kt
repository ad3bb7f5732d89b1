/*
 * Data wrapper for the related-keywords payload, which may be null.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper

class ResourceRelatedKeywordsDataResponse(val resourceRelatedKeywords: ResourceRelatedKeywordsInnerResponse?)
