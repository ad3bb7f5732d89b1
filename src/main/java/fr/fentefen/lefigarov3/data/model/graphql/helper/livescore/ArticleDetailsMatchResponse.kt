/*
 * Converts a deserialized match payload, with Gson mapping "__typename" to type, into an
 * ArticleDetailsMatch through the match getter. The getter picks a lowercase sport key and builds
 * a title. It then fills a home and an away ArticleDetailsTeam, either from tennis entries and
 * sets or from team data and score events. Each nested inner class converts its own piece
 * (players, goals, penalties), and mapNotNull drops entries without a usable name or time. Nothing
 * is cached, so each read of match builds a fresh object or returns null.
 */
package fr.fentefen.lefigarov3.data.model.graphql.helper.livescore

import com.google.gson.annotations.SerializedName

import fr.fentefen.lefigarov3.data.model.graphql.Image
import fr.fentefen.lefigarov3.data.model.graphql.livescore.ArticleDetailsGoal
import fr.fentefen.lefigarov3.data.model.graphql.livescore.ArticleDetailsMatch
import fr.fentefen.lefigarov3.data.model.graphql.livescore.ArticleDetailsPenalty
import fr.fentefen.lefigarov3.data.model.graphql.livescore.ArticleDetailsPlayer
import fr.fentefen.lefigarov3.data.model.graphql.livescore.ArticleDetailsTeam
import fr.fentefen.lefigarov3.utils.UtilsBase

/**
 * Holds both tennis fields (tennisCompetition, entries, entry sets) and team-sport fields
 * (competition, teams, team events). The match getter reads only one group, chosen by whether
 * tennisCompetition is null.
 */
class ArticleDetailsMatchResponse(
    @SerializedName("__typename") val type: String?,
    val id: String?,
    val teamSportType: String?,
    val date: String?,
    val time: String?,
    val status: String?,
    val competition: CalendarDayMatchCompetitionResponse?,
    val tennisCompetition: CalendarDayMatchTennisCompetitionResponse?,
    val homeTeam: CalendarDayMatchTeamResponse?,
    val homeTeamEvents: CalendarDayMatchTeamEventsResponse?,
    val awayTeam: CalendarDayMatchTeamResponse?,
    val awayTeamEvents: CalendarDayMatchTeamEventsResponse?,
    val resultType: String?,
    val setsNumber: Int,
    val firstEntry: CalendarDayMatchTennisEntryResponse?,
    val firstEntrySets: List<CalendarDayMatchTennisSetResponse>?,
    val secondEntry: CalendarDayMatchTennisEntryResponse?,
    val secondEntrySets: List<CalendarDayMatchTennisSetResponse>?
) {

    inner class CalendarDayMatchCompetitionResponse constructor(
        val id: String?,
        val name: String?
    )

    /**
     * Score data for one side of a team match; the getter copies score and winner, and reads only
     * penaltiesScore.score from the penalties.
     */
    inner class CalendarDayMatchTeamEventsResponse constructor(
        val score: Int,
        val winner: Boolean,
        val penaltiesScore: CalendarDayMatchPenaltiesResponse?,
        val rugbyScoreEvents: List<CalendarDayMatchRugbyScoreResponse>?,
        val footballScoreEvents: List<CalendarDayMatchFootballScoreResponse>?
    ) {

        /**
         * Football events take precedence, and the rugby list is read only when the football list
         * is null or empty. The result is null when both lists are missing or empty, but it can be
         * an empty list. For example, a single football event with an empty time yields an empty
         * list, and the rugby events are not consulted.
         */
        fun getGoals(): List<ArticleDetailsGoal>? {
            if (footballScoreEvents != null && !footballScoreEvents.isEmpty()) {
                val goals = ArrayList<ArticleDetailsGoal>()
                footballScoreEvents.mapNotNull { it?.getGoal() }.forEach { goals.add(it) }
                return goals
            }
            else if (rugbyScoreEvents != null && !rugbyScoreEvents.isEmpty()) {
                val goals = ArrayList<ArticleDetailsGoal>()
                rugbyScoreEvents.mapNotNull { it?.getGoal() }.forEach { goals.add(it) }
                return goals
            }
            return null
        }
    }

    inner class CalendarDayMatchTeamResponse constructor(
        val id: String?,
        val name: String?,
        val logo: Image?,
        val coach: ArticleDetailsMatchPlayerResponse?
    )

    inner class CalendarDayMatchTennisCompetitionResponse constructor(
        val name: String?,
        val tournament: CalendarDayMatchTennisTournamentResponse?
    )

    inner class CalendarDayMatchTennisTournamentResponse constructor(
        val name: String?
    )

    inner class CalendarDayMatchTennisEntryResponse constructor(
        val isWinner: Boolean,
        val players: List<ArticleDetailsMatchPlayerResponse>?
    ) {

        /**
         * Unlike getGoals, this never returns null: missing, empty or all-nameless players give an
         * empty list.
         */
        fun getPlayersList(): List<ArticleDetailsPlayer> {
            val playersList = ArrayList<ArticleDetailsPlayer>()
            if (players != null && !players.isEmpty()) {
                players.mapNotNull { it?.getPlayer() }.forEach { playersList.add(it) }
            }
            return playersList
        }
    }

    inner class CalendarDayMatchTennisSetResponse constructor(
        val games: Int,
        val isWinner: Boolean
    )

    inner class CalendarDayMatchPenaltiesResponse constructor(
        val score: Int,
        val details: List<CalendarDayMatchPenaltyDetailResponse>?
    ) {

        /**
         * Null when details is null or empty; an empty list when every detail lacks a player
         * display name.
         */
        fun getPenalties(): List<ArticleDetailsPenalty>? {
            if (details != null && !details.isEmpty()) {
                val penalties = ArrayList<ArticleDetailsPenalty>()
                details.mapNotNull { it?.getPenalty() }.forEach { penalties.add(it) }
                return penalties
            }
            return null
        }
    }

    inner class CalendarDayMatchPenaltyDetailResponse constructor(
        val player: ArticleDetailsMatchPlayerResponse?,
        val outcome: String?
    ) {

        /**
         * A penalty needs a non-empty player display name; outcome is passed through unchecked and
         * may be null.
         */
        fun getPenalty(): ArticleDetailsPenalty? {
            if (player != null && player.displayName != null && player.displayName.isNotEmpty()) {
                return ArticleDetailsPenalty(player.displayName, outcome)
            }
            return null
        }
    }

    inner class CalendarDayMatchFootballScoreResponse constructor(
        val time: String?,
        val player: ArticleDetailsMatchPlayerResponse?,
        val type: String?
    ) {

        /**
         * Both a non-empty time and a non-empty player display name are required; type is copied
         * as is.
         */
        fun getGoal(): ArticleDetailsGoal? {
            if (time != null && time.length > 0 && player != null &&
                        player.displayName != null && player.displayName.isNotEmpty()) {
                return ArticleDetailsGoal(time, player.displayName, type)
            }
            return null
        }
    }

    inner class CalendarDayMatchRugbyScoreResponse constructor(
        val time: String?,
        val player: ArticleDetailsMatchPlayerResponse?,
        val type: String?
    ) {

        fun getGoal(): ArticleDetailsGoal? {
            // Only events whose type equals RUGBY_GOAL count; any other type returns null even
            // with a valid time and player.
            if (type != RUGBY_GOAL) {
                return null
            }
            if (time != null && time.length > 0 && player != null &&
                        player.displayName != null && player.displayName.isNotEmpty()) {
                return ArticleDetailsGoal(time, player.displayName, type)
            }
            return null
        }
    }

    inner class ArticleDetailsMatchPlayerResponse constructor(
        val displayName: String?,
        val flag: Image?,
        val isServing: String?
    ) {

        /**
         * isServing is a string, so only the exact value "SERVING" gives true; null or any other
         * value gives false. The flag url is null when flag is absent.
         */
        fun getPlayer(): ArticleDetailsPlayer? {
            if (displayName != null && displayName.isNotEmpty()) {
                return ArticleDetailsPlayer(displayName, flag?.url, isServing == "SERVING")
            }
            return null
        }
    }

    /**
     * Sport key: "tennis" when type is TENNIS_MATCH_TYPE, otherwise the lowercased teamSportType
     * if isValid accepts it. For example, "Football" becomes "football" and is accepted, while
     * "Handball" gives null. With no key or an empty id, the getter returns null.
     */
    val match: ArticleDetailsMatch? get() {
        val mainCompetitionId: String?
        if (type == TENNIS_MATCH_TYPE) {
            mainCompetitionId = "tennis"
        }
        else if (Companion.isValid(teamSportType?.lowercase())) {
            mainCompetitionId = teamSportType?.lowercase()
        }
        else {
            mainCompetitionId = null
        }
        if (mainCompetitionId != null && mainCompetitionId.isNotEmpty() && id != null && id.isNotEmpty()) {
            val match = ArticleDetailsMatch(id, mainCompetitionId)
            // setsNumber is copied for every sport, not only tennis.
            match.maximumSets = setsNumber
            // The title starts with the capitalized key, e.g. "Football - ". It keeps the trailing
            // separator when no competition or tournament name is found.
            var title = "${mainCompetitionId.capitalize()} - "
            val homeTeam = ArticleDetailsTeam()
            val awayTeam = ArticleDetailsTeam()
            // The tennis layout is chosen by the presence of tennisCompetition, not by the sport
            // key.
            if (tennisCompetition != null) {
                // A non-empty tournament name wins over the competition name.
                if (tennisCompetition.tournament?.name != null && tennisCompetition.tournament.name.isNotEmpty()) {
                    title += tennisCompetition.tournament.name
                }
                else if (tennisCompetition.name != null && tennisCompetition.name.isNotEmpty()) {
                    title += tennisCompetition.name
                }
                homeTeam.isWinner = firstEntry != null && firstEntry.isWinner
                homeTeam.players = firstEntry?.getPlayersList()
                // Games per set are copied in list order, with 0 for a null set. When the list is
                // null or empty, sets and games keep ArticleDetailsTeam's defaults.
                if (firstEntrySets != null && !firstEntrySets.isEmpty()) {
                    val sets: Int = firstEntrySets.size
                    val games = IntArray(sets)
                    var i = 0
                    firstEntrySets.forEach {
                        games[i++] = it?.games ?: 0
                    }
                    homeTeam.sets = sets
                    homeTeam.games = games
                }
                awayTeam.isWinner = secondEntry != null && secondEntry.isWinner
                awayTeam.players = secondEntry?.getPlayersList()
                if (secondEntrySets != null && !secondEntrySets.isEmpty()) {
                    val sets: Int = secondEntrySets.size
                    val games = IntArray(sets)
                    var i = 0
                    secondEntrySets.forEach {
                        games[i++] = it?.games ?: 0
                    }
                    awayTeam.sets = sets
                    awayTeam.games = games
                }
                // pad the side with fewer sets so both show the same number of sets
                if (homeTeam.sets != awayTeam.sets) {
                    // copyOf grows the shorter array and fills new slots with 0. For example, home
                    // [6,4,7] against away [3,6] makes away 3 sets with games [3,6,0].
                    if (homeTeam.sets > awayTeam.sets) {
                        awayTeam.sets = homeTeam.sets
                        awayTeam.games = awayTeam.games.copyOf(homeTeam.sets)
                        awayTeam.games[homeTeam.sets - 1] = 0
                    }
                    else {
                        homeTeam.sets = awayTeam.sets
                        homeTeam.games = homeTeam.games.copyOf(awayTeam.sets)
                        homeTeam.games[awayTeam.sets - 1] = 0
                    }
                }
            }
            else {
                // Team sports: a missing events object gives score 0, winner false and goals null.
                if (competition != null && competition.name != null && competition.name.isNotEmpty()) {
                    title += competition.name
                }
                homeTeam.name = this.homeTeam?.name
                homeTeam.logo = this.homeTeam?.logo?.url
                homeTeam.isHome = true
                homeTeam.isWinner = this.homeTeamEvents != null && this.homeTeamEvents.winner
                homeTeam.score = this.homeTeamEvents?.score ?: 0
                // penaltyScore is only assigned when penalties exist; wasPenalties records whether
                // they did.
                if (this.homeTeamEvents?.penaltiesScore != null) {
                    homeTeam.penaltyScore = this.homeTeamEvents.penaltiesScore.score
                }
                homeTeam.goals = this.homeTeamEvents?.getGoals()
                homeTeam.wasPenalties = this.homeTeamEvents?.penaltiesScore != null
                awayTeam.name = this.awayTeam?.name
                awayTeam.logo = this.awayTeam?.logo?.url
                awayTeam.isHome = false
                awayTeam.isWinner = this.awayTeamEvents != null && this.awayTeamEvents.winner
                awayTeam.score = this.awayTeamEvents?.score ?: 0
                if (this.awayTeamEvents?.penaltiesScore != null) {
                    awayTeam.penaltyScore = this.awayTeamEvents.penaltiesScore.score
                }
                awayTeam.goals = this.awayTeamEvents?.getGoals()
                awayTeam.wasPenalties = this.awayTeamEvents?.penaltiesScore != null
            }
            // Home is always added before away, so teams[0] is home for team sports and the first
            // entry for tennis.
            match.displayTitle = title
            match.teams.add(homeTeam)
            match.teams.add(awayTeam)
            // The raw date string is turned into milliseconds by the UtilsBase helper, while time,
            // status and resultType are copied raw.
            match.date = UtilsBase.getTimeMillisFromDateNew(date)
            match.time = time
            match.status = status
            match.resultType = resultType
            return match
        }
        return null
    }

    companion object {
        const val TENNIS_MATCH_TYPE = "TennisMatch"
        const val RUGBY_GOAL = "TRY"
        /**
         * Keys are lowercase and contains() is case-sensitive, so callers must lowercase first, as
         * the match getter does. Because "tennis" is listed, a teamSportType of "tennis" is also
         * accepted without the TennisMatch type.
         */
        val COMPETITIONS = arrayListOf("tennis", "basket", "football", "rugby")

        /**
         * Null or empty input is rejected before the list lookup.
         */
        fun isValid(mainCompetitionId: String?): Boolean {
            if (mainCompetitionId != null && mainCompetitionId.isNotEmpty()) {
                return COMPETITIONS.contains(mainCompetitionId)
            }
            return false
        }
    }
}
