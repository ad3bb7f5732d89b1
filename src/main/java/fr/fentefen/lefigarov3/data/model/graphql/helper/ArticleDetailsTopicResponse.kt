package fr.fentefen.lefigarov3.data.model.graphql.helper

/**
 * The topic an article belongs to.
 */
class ArticleDetailsTopicResponse(val url: String?, val headline: String?)
