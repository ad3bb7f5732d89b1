/*
 * Holds one penalty taker and an optional outcome text.
 */
package fr.fentefen.lefigarov3.data.model.graphql.livescore

class ArticleDetailsPenalty(val name: String, val outcome: String?)
