/*
 * Holds a player's name, optional flag and serving state, false by default.
 */
package fr.fentefen.lefigarov3.data.model.graphql.livescore

class ArticleDetailsPlayer(val displayName: String, val flag: String?, val isServing: Boolean = false)
