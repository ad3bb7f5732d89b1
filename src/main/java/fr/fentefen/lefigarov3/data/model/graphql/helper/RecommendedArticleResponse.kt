package fr.fentefen.lefigarov3.data.model.graphql.helper

/**
 * An entry of the recommended content of a news flash; no code reads its members yet.
 */
class RecommendedArticleResponse
