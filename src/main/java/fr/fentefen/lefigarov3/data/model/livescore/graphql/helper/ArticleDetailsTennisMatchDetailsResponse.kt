/*
 * Unwraps a nested tennis response down to its match, using the same shape as the team-sport
 * variant but reading tennisMatch instead. The match getter checks data, sportQueries and
 * tennisMatch in order and returns null at the first missing level. Otherwise it returns the
 * innermost response's match.
 */
package fr.fentefen.lefigarov3.data.model.livescore.graphql.helper

import fr.fentefen.lefigarov3.data.model.graphql.helper.livescore.ArticleDetailsMatchResponse
import fr.fentefen.lefigarov3.data.model.graphql.livescore.ArticleDetailsMatch

class ArticleDetailsTennisMatchDetailsResponse(val data: TennisMatchDetailsDataResponse?) {

    inner class TennisMatchDetailsDataResponse (val sportQueries: TennisMatchDetailsSportQueriesResponse?)

    inner class TennisMatchDetailsSportQueriesResponse (val tennisMatch: ArticleDetailsMatchResponse?)


    val match: ArticleDetailsMatch?
        get() {
            if (data != null && data.sportQueries != null && data.sportQueries.tennisMatch != null) {
                return data.sportQueries.tennisMatch.match
            }
            return null
        }
}
