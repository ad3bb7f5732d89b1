/*
 * Unwraps a nested team-sport response down to its match. The match getter walks data,
 * sportQueries and teamSportMatch in that order and returns null as soon as any level is missing.
 * Otherwise it returns whatever match the innermost response holds, which may itself be null.
 */
package fr.fentefen.lefigarov3.data.model.livescore.graphql.helper

import fr.fentefen.lefigarov3.data.model.graphql.helper.livescore.ArticleDetailsMatchResponse
import fr.fentefen.lefigarov3.data.model.graphql.livescore.ArticleDetailsMatch

class ArticleDetailsMatchDetailsResponse(val data: MatchDetailsDataResponse?) {

    inner class MatchDetailsDataResponse (val sportQueries: MatchDetailsSportQueriesResponse?)

    inner class MatchDetailsSportQueriesResponse (val teamSportMatch: ArticleDetailsMatchResponse?)


    val match: ArticleDetailsMatch?
        get() {
            if (data != null && data.sportQueries != null && data.sportQueries.teamSportMatch != null) {
                return data.sportQueries.teamSportMatch.match
            }
            return null
        }
}
