/*
 * Pairs an episode number with an optional article.
 */
package fr.fentefen.lefigarov3.data.model.graphql

class SerieInfo(val number: Int, val article: ArticleBase?)
