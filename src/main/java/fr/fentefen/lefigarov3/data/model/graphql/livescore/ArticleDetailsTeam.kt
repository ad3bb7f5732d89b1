/*
 * Mutable team state filled field by field; ArticleDetailsMatch shows penaltyScore once either
 * team has wasPenalties set.
 */
package fr.fentefen.lefigarov3.data.model.graphql.livescore

class ArticleDetailsTeam {
	var name: String? = null
	var logo: String? = null
	var isWinner = false
	var isHome = false
	var penaltyScore: Int = 0
	var wasPenalties = false
	var games: IntArray = intArrayOf()
	var goals: List<ArticleDetailsGoal>? = null
	var players: List<ArticleDetailsPlayer>? = null
	var score = 0
	var sets = 0
}
