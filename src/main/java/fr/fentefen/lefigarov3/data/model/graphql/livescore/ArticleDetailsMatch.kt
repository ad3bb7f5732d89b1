/*
 * Holds one match shown in an article and turns its raw status, date, teams and result type into
 * display strings: a start time, a status code for statistics and a bottom line. Team order in the
 * list fixes which penalty count is shown on the left.
 */
package fr.fentefen.lefigarov3.data.model.graphql.livescore

import org.apache.commons.lang3.time.FastDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit

class ArticleDetailsMatch(val matchId: String, val mainCompetitionId: String) {
        var displayTitle = ""
        val teams = ArrayList<ArticleDetailsTeam>()
        var date = 0L
        var resultType: String? = null
        var status: String? = null
        var time: String? = null
        var maximumSets = 0

        /**
         * Empty unless exactly two teams exist and either went to penalties; the winner's count
         * gets bold tags, so 4 to 3 with the first team winning gives "<b>4</b> tab 3".
         */
        private val penaltyString: String
            get() {
                var penaltyString = ""
                if (teams.size == 2 && (teams[0].wasPenalties || teams[1].wasPenalties)) {
                    val team1Score = if (teams[0].isWinner)
                        "<b>" + teams[0].penaltyScore + "</b>"
                    else
                        teams[0].penaltyScore.toString()

                    val team2Score = if (teams[1].isWinner)
                        "<b>" + teams[1].penaltyScore + "</b>"
                    else
                        teams[1].penaltyScore.toString()

                    penaltyString = "$team1Score tab $team2Score"
                }
                return penaltyString
            }

        val bottomInfo: String?
            get() {
                // A finished extra-time game shows "Prol." even after a shootout; otherwise
                // penalty text wins, and without it only a playing match shows its clock, else
                // null.
                var bottomInfo: String? = penaltyString
                if (status == FINISHED && resultType == RESULT_TYPE_EXTRA_TIME) {
                    bottomInfo = "Prol."
                } else if (penaltyString.isEmpty()) {
                    bottomInfo = if (status == PLAYING) time else null
                }
                return bottomInfo
            }

        val startTime: String
            get() = MATCH_TIME_FORMAT.format(date)

        val isLive: Boolean
            get() = status == PLAYING

        val isNotStarted: Boolean
            get() = status == TO_PLAY

        val isStandardStatus: Boolean
            get() = status == TO_PLAY || status == PLAYING || status == FINISHED

        /**
         * Any status other than TO_PLAY or PLAYING, including null or POSTPONED, maps to "over".
         */
        val statGameStatus: String
            get() = if (status == TO_PLAY) {
                "incoming"
            } else {
                if (status == PLAYING) "inProgress" else "over"
            }

        /**
         * True within the hour before kickoff, and also for any unstarted match whose date has
         * passed, since the difference is then negative.
         */
        val isStartingSoon: Boolean
            get() = isNotStarted && date - System.currentTimeMillis() < TimeUnit.MINUTES.toMillis(STARTING_SOON_TIME)

        companion object {
            const val FOOTBALL = "football"
            const val TENNIS = "tennis"
            const val RUGBY = "rugby"
            const val BASKET = "basket"

            // Status checks compare against these exact French labels, so a differently spelled
            // status matches none of them.
            const val TO_PLAY = "À venir"
            const val PLAYING = "En cours"
            const val FINISHED = "Terminé"
            const val POSTPONED = "Reporté"
            const val INTERRUPTED = "Interrompu"
            const val ABANDONED = "Abandon"
            const val FORFEIT = "Forfait"
            const val CANCELLED = "Annulé"
            const val RESULT_TYPE_EXTRA_TIME = "FINISHED_AFTER_EXTRA_TIME"
            private val MATCH_TIME_FORMAT = FastDateFormat.getInstance("H':'mm", Locale.FRANCE)
            private const val STARTING_SOON_TIME = 60L
        }
}
