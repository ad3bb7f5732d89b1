/*
 * Builds and refreshes the live-score card shown in an article for a match whose sport id is
 * "football", "basket", "rugby" or "tennis", with an ArticleDetailsMatch as its only data source.
 * createView inflates the card, picks the header image and inner layout from mainCompetitionId,
 * and fills the fixed parts: team names and logos or tennis players, start time and competition
 * title. fillView then works on that same view tree. It switches visibility, text, fonts, colours
 * and backgrounds according to status, isStandardStatus and scores, and it attaches the stats
 * click handler. fillView finds the inner views by id, so it needs a card built by createView for
 * the same sport. The private id tables map team, player and set positions to those views.
 */
package fr.fentefen.lefigarov3.ui.views.article

import android.content.Context
import android.graphics.Typeface
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import fr.fentefen.articledetails.R
import fr.fentefen.lefigarov3.data.model.graphql.livescore.ArticleDetailsMatch
import fr.fentefen.lefigarov3.data.stats.StatsManager
import fr.fentefen.lefigarov3.utils.UtilsBase

/**
 * Holds no per-match state: everything a call needs comes from its arguments or from the fixed id
 * tables at the bottom.
 */
object LiveMatchViewBuilder {

    /**
     * Returns null when either argument is null. Otherwise it returns a card inflated with a null
     * root, so the card is not attached to any parent and the caller must add it to its own
     * container. For a sport id outside the four handled ones, the card gets no header image and
     * no inner layout, only the competition title.
     */
    fun createView(context: Context?, matchData: ArticleDetailsMatch?): View? {
        if (context != null && matchData != null) {
            val liveMatch = LayoutInflater.from(context).inflate(R.layout.view_match_live_article_details, null)
            // -1 means no resource was chosen. Both values stay -1 for an unrecognised sport, and
            // the two guards below then skip the header image and the inner layout.
            var topBackgroundResId = -1
            var innerLayoutResId = -1
            // Football, basket and rugby share the default inner layout and differ only in header
            // image. Tennis gets its own inner layout with player slots and set columns.
            when (matchData.mainCompetitionId) {
                "football" -> {
                    topBackgroundResId = R.drawable.article_details_football
                    innerLayoutResId = R.layout.view_match_live_article_details_inner_default
                }
                "basket" -> {
                    topBackgroundResId = R.drawable.article_details_basket
                    innerLayoutResId = R.layout.view_match_live_article_details_inner_default
                }
                "rugby" -> {
                    topBackgroundResId = R.drawable.article_details_rugby
                    innerLayoutResId = R.layout.view_match_live_article_details_inner_default
                }
                "tennis" -> {
                    topBackgroundResId = R.drawable.article_details_tennis
                    innerLayoutResId = R.layout.view_match_live_article_details_inner_tennis
                }
            }
            if (topBackgroundResId != -1) {
                liveMatch.findViewById<ImageView>(R.id.match_details_background).setImageResource(topBackgroundResId)
            }
            if (innerLayoutResId != -1) {
                // Inflated against the details container so it gets that parent's layout params,
                // but not attached yet (false). It is added at the end of this block, once names,
                // flags and start time are set.
                val innerLayout: View = LayoutInflater.from(context).inflate(innerLayoutResId, liveMatch.findViewById(R.id.article_details_live_match_details), false)
                // Participants are filled only when there are exactly two teams. With any other
                // count the inner layout still shows the start time but no names. Index 0 is
                // treated as home and index 1 as away here and in fillView.
                if (matchData.teams.size == 2) {
                    if (matchData.mainCompetitionId != "tennis") {
                        innerLayout.findViewById<TextView>(R.id.article_details_live_match_inner_home_name).text = matchData.teams[0].name
                        innerLayout.findViewById<TextView>(R.id.article_details_live_match_inner_away_name).text = matchData.teams[1].name
                        UtilsBase.setImage(innerLayout.findViewById(R.id.article_details_live_match_inner_home_flag), matchData.teams[0].logo, false)
                        UtilsBase.setImage(innerLayout.findViewById(R.id.article_details_live_match_inner_away_flag), matchData.teams[1].logo, false)
                    } else {
                        // A team's players are shown only when its list has one or two entries. A
                        // null, empty or longer list leaves that team's slots untouched.
                        var teamIndex = 0
                        for (team in matchData.teams) {
                            // index is the team position (0 home, 1 away) and selects the row of
                            // TENNIS_PLAYERS_IDS; position selects the slot within that row.
                            val index = teamIndex++
                            if (!team.players.isNullOrEmpty() && team.players?.size!! < 3) {
                                var playerIndex = 0
                                for (player in team.players!!) {
                                    val position = playerIndex++
                                    val playerInclude = innerLayout.findViewById<View>(TENNIS_PLAYERS_IDS[index][position])
                                    // Slots are made visible one by one, so for a singles match
                                    // only home_1 and away_1 are switched to visible here.
                                    playerInclude.visibility = View.VISIBLE
                                    playerInclude.findViewById<TextView>(R.id.article_details_live_match_tennis_name).text = player.displayName
                                    UtilsBase.setImage(playerInclude.findViewById(R.id.article_details_live_match_tennis_flag), player.flag, false)
                                }
                            }
                        }
                        // Hides the set columns the match cannot reach, from maximumSets up to the
                        // five entries of TENNIS_LIVE_LAYOUTS_IDS. With maximumSets 3, indices 3
                        // and 4 (the fourth and fifth columns) go GONE; with 5 or more, nothing is
                        // hidden.
                        var setIndex = matchData.maximumSets
                        while (setIndex < TENNIS_LIVE_LAYOUTS_IDS.size) {
                            innerLayout.findViewById<View>(TENNIS_LIVE_LAYOUTS_IDS[setIndex]).visibility = View.GONE
                            setIndex++
                        }
                    }
                }
                // Every inner layout carries the start time; fillView later decides whether it is
                // visible.
                innerLayout.findViewById<TextView>(R.id.article_details_live_match_inner_start_time).text = matchData.startTime
                liveMatch.findViewById<ViewGroup>(R.id.article_details_live_match_details).addView(innerLayout)
            }
            // Set whatever the sport, so a card without an inner layout still shows the
            // competition title.
            liveMatch.findViewById<TextView>(R.id.article_details_live_match_competition).text = matchData.displayTitle
            return liveMatch
        }
        return null
    }

    /**
     * Updates a card made by createView in place from the latest matchData, and does nothing if
     * either argument is null. The work splits three ways by mainCompetitionId: unknown sports get
     * only the click handler, the three team sports share one score layout, and tennis uses set
     * columns. In each sport branch, isStandardStatus chooses between the normal status display
     * and a plain line showing the raw status text.
     */
    fun fillView(liveMatch: View?, matchData: ArticleDetailsMatch?) {
        if (liveMatch != null && matchData != null) {
            // true keeps the regular font, false switches to the semibold one
            var homeTeamIsBold = true
            var awayTeamIsBold = true
            var homeScoreIsBold = true
            var awayScoreIsBold = true
            // Both fonts are loaded on every call and are nullable. The font flags below only
            // choose between these two values.
            val normalFont: Typeface? = ResourcesCompat.getFont(liveMatch.context, R.font.sourcesanspro_regular)
            val boldFont: Typeface? = ResourcesCompat.getFont(liveMatch.context, R.font.sourcesanspro_semibold)
            // Declared without a value because each branch that reads it assigns it first. Team
            // sports and tennis both start from the default text colour and switch to the live
            // colour only for "En cours".
            var textColor: Int
            if (matchData.mainCompetitionId !in arrayOf("football", "basket", "rugby", "tennis")) {
                // createView adds no inner layout for this sport, so there is nothing to fill here.
            } else if (matchData.mainCompetitionId != "tennis") {
                // When isStandardStatus is false, the else branch below shows the status as raw
                // text in the special-status view and hides scores, start time and bottom info.
                if (matchData.isStandardStatus) {
                    // Scores are written before the status switch, so they are set even for "À
                    // venir", where the score layout is then hidden.
                    if (matchData.teams.size == 2) {
                        liveMatch.findViewById<TextView>(R.id.article_details_live_match_inner_score_home).text = matchData.teams[0].score.toString()
                        liveMatch.findViewById<TextView>(R.id.article_details_live_match_inner_score_away).text = matchData.teams[1].score.toString()
                    }
                    // Defaults for every standard status; only the "En cours" branch replaces them
                    // with the live variants. Status strings are matched literally. Any other
                    // value keeps these defaults and leaves the status, start-time and
                    // score-layout visibility as they were.
                    var scoreBackground = R.drawable.article_details_live_match_score_background
                    var bottomBackground = R.color.article_details_match_live_scorers_background_default
                    textColor = UtilsBase.getColor(liveMatch.resources, R.color.article_details_match_live_default_text)
                    // Hidden here so that a card filled earlier with a non-standard status stops
                    // showing that text once the status is standard again.
                    liveMatch.findViewById<View>(R.id.article_details_live_match_inner_special_status).visibility = View.GONE
                    when (matchData.status) {
                        "À venir" -> {
                            liveMatch.findViewById<View>(R.id.article_details_live_match_status_live).visibility = View.GONE
                            liveMatch.findViewById<View>(R.id.article_details_live_match_status).visibility = View.VISIBLE
                            liveMatch.findViewById<TextView>(R.id.article_details_live_match_status).text = liveMatch.getResources().getString(R.string.article_details_live_match_not_started)
                            liveMatch.findViewById<View>(R.id.article_details_live_match_inner_start_time).visibility = View.VISIBLE
                            liveMatch.findViewById<View>(R.id.article_details_live_match_inner_score_layout).visibility = View.GONE
                            liveMatch.findViewById<View>(R.id.article_details_live_match_inner_bottom_info).visibility = View.GONE
                        }
                        "Terminé" -> {
                            liveMatch.findViewById<View>(R.id.article_details_live_match_status_live).visibility = View.GONE
                            liveMatch.findViewById<View>(R.id.article_details_live_match_status).visibility = View.VISIBLE
                            liveMatch.findViewById<TextView>(R.id.article_details_live_match_status).text = liveMatch.getResources().getString(R.string.article_details_live_match_finished)
                            liveMatch.findViewById<View>(R.id.article_details_live_match_inner_start_time).visibility = View.GONE
                            liveMatch.findViewById<View>(R.id.article_details_live_match_inner_score_layout).visibility = View.VISIBLE
                            // Font choice for a finished game, where false means semibold. If home
                            // wins, the home name and home score are semibold. If away wins, the
                            // away name and away score are semibold. If neither team is flagged as
                            // winner, both scores are semibold and both names stay regular.
                            if (matchData.teams.size == 2) {
                                if (matchData.teams[0].isWinner) {
                                    homeTeamIsBold = false
                                    homeScoreIsBold = false
                                } else {
                                    if (matchData.teams[1].isWinner) {
                                        awayTeamIsBold = false
                                    } else {
                                        homeScoreIsBold = false
                                    }
                                    awayScoreIsBold = false
                                }
                            }
                        }
                        "En cours" -> {
                            // Live: the bottom band, score text and score background switch to
                            // their live variants, and both the live marker and the status label
                            // are shown.
                            bottomBackground = R.color.article_details_match_live_scorers_background_live
                            textColor = UtilsBase.getColor(liveMatch.resources, R.color.article_details_match_live_text_live)
                            scoreBackground = R.drawable.article_details_live_match_score_live_background
                            liveMatch.findViewById<View>(R.id.article_details_live_match_status_live).visibility = View.VISIBLE
                            liveMatch.findViewById<View>(R.id.article_details_live_match_status).visibility = View.VISIBLE
                            liveMatch.findViewById<TextView>(R.id.article_details_live_match_status).text = liveMatch.getResources().getString(R.string.article_details_live_match_ongoing)
                            liveMatch.findViewById<View>(R.id.article_details_live_match_inner_start_time).visibility = View.GONE
                            liveMatch.findViewById<View>(R.id.article_details_live_match_inner_score_layout).visibility = View.VISIBLE
                            // While live, the leading side's name is semibold and both scores
                            // always are. For example, 2-1 makes the home name semibold, while 1-1
                            // leaves both names regular.
                            if (matchData.teams.size == 2) {
                                if (matchData.teams[0].score > matchData.teams[1].score) {
                                    homeTeamIsBold = false
                                } else if (matchData.teams[1].score > matchData.teams[0].score) {
                                    awayTeamIsBold = false
                                }
                                homeScoreIsBold = false
                                awayScoreIsBold = false
                            }
                        }
                    }
                    // Bottom info is parsed as HTML and shown when non-empty, for any standard
                    // status. This overrides the hiding done in the "À venir" branch.
                    if (matchData.bottomInfo != null && matchData.bottomInfo?.length!! > 0) {
                        liveMatch.findViewById<View>(R.id.article_details_live_match_inner_bottom_info).visibility = View.VISIBLE
                        liveMatch.findViewById<TextView>(R.id.article_details_live_match_inner_bottom_info).text = Html.fromHtml(matchData.bottomInfo)
                    } else {
                        liveMatch.findViewById<View>(R.id.article_details_live_match_inner_bottom_info).visibility = View.GONE
                    }
                    // Colours and backgrounds are applied after the switch, so each status branch
                    // only changes the variables, not the views.
                    liveMatch.findViewById<TextView>(R.id.article_details_live_match_status).setTextColor(textColor)
                    liveMatch.findViewById<TextView>(R.id.article_details_live_match_inner_score_home).setTextColor(textColor)
                    liveMatch.findViewById<TextView>(R.id.article_details_live_match_inner_score_line).setTextColor(textColor)
                    liveMatch.findViewById<TextView>(R.id.article_details_live_match_inner_score_away).setTextColor(textColor)
                    liveMatch.findViewById<TextView>(R.id.article_details_live_match_inner_bottom_info).setTextColor(textColor)
                    liveMatch.findViewById<View>(R.id.article_details_live_match_inner_score_layout).setBackgroundResource(scoreBackground)
                    liveMatch.findViewById<View>(R.id.article_details_live_match_bottom_layout).setBackgroundColor(UtilsBase.getColor(liveMatch.resources, bottomBackground))
                    // Scorer rows exist only for football, and only while the match is live or
                    // finished. For basket and rugby, the bottom layout's visibility is not
                    // touched here, only its background colour.
                    if ((matchData.status == "En cours" || matchData.status == "Terminé") && matchData.mainCompetitionId == "football") {
                        val inflater: LayoutInflater = LayoutInflater.from(liveMatch.context)
                        // Index 0 is the home scorer column and index 1 the away column, matching
                        // the team order in matchData.teams.
                        val scorersLayoutId = intArrayOf(R.id.article_details_live_match_bottom_layout_home, R.id.article_details_live_match_bottom_layout_away)
                        var showBottomLayout = false
                        var teamIndex = 0
                        for (team in matchData.teams) {
                            val index = teamIndex++
                            val scorerLayout: ViewGroup = liveMatch.findViewById(scorersLayoutId[index])
                            // Cleared first so that filling the same card again replaces the goal
                            // rows instead of appending duplicates.
                            scorerLayout.removeAllViews()
                            if (!team.goals.isNullOrEmpty()) {
                                for (goal in team.goals!!) {
                                    // One row per goal, inflated with the column as parent for its
                                    // layout params and added explicitly below.
                                    val scorerLayoutChild: View = inflater.inflate(R.layout.view_match_live_article_details_live_score_layout, scorerLayout, false)
                                    scorerLayoutChild.findViewById<TextView>(R.id.article_details_live_match_scorer_name).text = goal.displayInfo
                                    var scoreType = R.drawable.article_details_live_match_goal
                                    // An own goal only changes the icon; the row still sits under
                                    // the team whose goals list contains it.
                                    if (goal.type == "OWN_GOAL") {
                                        scoreType = R.drawable.article_details_live_match_self_goal
                                    }
                                    scorerLayoutChild.findViewById<ImageView>(R.id.article_details_live_match_scorer_gfx).setImageResource(scoreType)
                                    scorerLayout.addView(scorerLayoutChild)
                                    showBottomLayout = true
                                }
                            }
                        }
                        // The whole scorer band is hidden when neither team has a goal, e.g. at
                        // 0-0.
                        liveMatch.findViewById<View>(R.id.article_details_live_match_bottom_layout).visibility = if (showBottomLayout) View.VISIBLE else View.GONE
                    }
                } else {
                    // Non-standard status: every status, score, start-time and bottom-info view is
                    // hidden, and the status string itself is shown in the special-status view.
                    liveMatch.findViewById<View>(R.id.article_details_live_match_status_live).visibility = View.GONE
                    liveMatch.findViewById<View>(R.id.article_details_live_match_status).visibility = View.GONE
                    liveMatch.findViewById<View>(R.id.article_details_live_match_inner_bottom_info).visibility = View.GONE
                    liveMatch.findViewById<View>(R.id.article_details_live_match_inner_score_layout).visibility = View.GONE
                    liveMatch.findViewById<View>(R.id.article_details_live_match_inner_start_time).visibility = View.GONE
                    liveMatch.findViewById<View>(R.id.article_details_live_match_inner_special_status).visibility = View.VISIBLE
                    liveMatch.findViewById<TextView>(R.id.article_details_live_match_inner_special_status).text = matchData.status
                }
                // Applied on every team-sport call, including the non-standard branch. There all
                // four flags keep their default, so names and scores fall back to the regular
                // font.
                liveMatch.findViewById<TextView>(R.id.article_details_live_match_inner_home_name).typeface = if (homeTeamIsBold) normalFont else boldFont
                liveMatch.findViewById<TextView>(R.id.article_details_live_match_inner_away_name).typeface = if (awayTeamIsBold) normalFont else boldFont
                liveMatch.findViewById<TextView>(R.id.article_details_live_match_inner_score_home).typeface = if (homeScoreIsBold) normalFont else boldFont
                liveMatch.findViewById<TextView>(R.id.article_details_live_match_inner_score_away).typeface = if (awayScoreIsBold) normalFont else boldFont
            } else {
                // First hides the serve marker of every player slot that would be shown. The "En
                // cours" branch re-shows it only for players with isServing set, so a marker from
                // an earlier fill does not linger.
                var teamIndex = 0
                for (team in matchData.teams) {
                    val index = teamIndex++
                    if (!team.players.isNullOrEmpty() && team.players?.size!! < 3) {
                        for (playerPosition in team.players!!.indices) {
                            liveMatch.findViewById<View>(TENNIS_PLAYERS_IDS[index][playerPosition]).findViewById<View>(R.id.article_details_live_match_tennis_set).visibility = View.GONE
                        }
                    }
                }
                // Tennis with a standard status. The score area has two sub-layouts, live set
                // columns and finished per-team rows, and each status shows at most one of them.
                if (matchData.isStandardStatus) {
                    liveMatch.findViewById<View>(R.id.article_details_live_match_inner_special_status).visibility = View.GONE
                    textColor = UtilsBase.getColor(liveMatch.resources, R.color.article_details_match_live_default_text)
                    when (matchData.status) {
                        "À venir" -> {
                            // Not started: the label and start time are shown, and the whole
                            // tennis score layout is hidden.
                            liveMatch.findViewById<View>(R.id.article_details_live_match_status_live).visibility = View.GONE
                            liveMatch.findViewById<View>(R.id.article_details_live_match_status).visibility = View.VISIBLE
                            liveMatch.findViewById<TextView>(R.id.article_details_live_match_status).text = liveMatch.getResources().getString(R.string.article_details_live_match_not_started)
                            liveMatch.findViewById<View>(R.id.article_details_live_match_tennis_score_layout).visibility = View.GONE
                            liveMatch.findViewById<View>(R.id.article_details_live_match_inner_start_time).visibility = View.VISIBLE
                        }
                        "Terminé" -> {
                            // Finished: the per-team result rows are shown instead of the live
                            // columns.
                            liveMatch.findViewById<View>(R.id.article_details_live_match_status_live).visibility = View.GONE
                            liveMatch.findViewById<View>(R.id.article_details_live_match_status).visibility = View.VISIBLE
                            liveMatch.findViewById<TextView>(R.id.article_details_live_match_status).text = liveMatch.getResources().getString(R.string.article_details_live_match_finished)
                            liveMatch.findViewById<View>(R.id.article_details_live_match_tennis_score_layout).visibility = View.VISIBLE
                            liveMatch.findViewById<View>(R.id.article_details_live_match_inner_start_time).visibility = View.GONE
                            liveMatch.findViewById<View>(R.id.article_details_live_match_tennis_score_live_layout).visibility = View.GONE
                            liveMatch.findViewById<View>(R.id.article_details_live_match_tennis_score_finished_layout).visibility = View.VISIBLE
                            // A counter local to this branch: index 0 is home and 1 away, and the
                            // opponent of index is always (index + 1) % 2.
                            var teamIndex = 0
                            for (team in matchData.teams) {
                                val index = teamIndex++
                                for (setViewId in TENNIS_FINISHED_SETS_IDS[index]) {
                                    // All five set cells are hidden first, then one is re-shown
                                    // per played set, so a three-set match leaves cells 4 and 5
                                    // hidden.
                                    liveMatch.findViewById<View>(setViewId).visibility = View.GONE
                                }
                                // Only the winning team's row gets the finished-score background.
                                if (team.isWinner) {
                                    liveMatch.findViewById<View>(TENNIS_FINISHED_LAYOUTS_IDS[index]).setBackgroundResource(R.drawable.article_details_live_match_tennis_finished_score_background)
                                }
                                var setIndex = 0
                                // Each set score is shown, and set in semibold when it beats the
                                // opponent's score in the same set. For example, home [6, 3, 7]
                                // against away [4, 6, 6] makes home sets 1 and 3 and away set 2
                                // semibold. The opponent's games list is read at the same index,
                                // so both lists need at least as many entries as the team being
                                // drawn.
                                for (gameSetScore in team.games) {
                                    val set = setIndex++
                                    liveMatch.findViewById<TextView>(TENNIS_FINISHED_SETS_IDS[index][set]).visibility = View.VISIBLE
                                    liveMatch.findViewById<TextView>(TENNIS_FINISHED_SETS_IDS[index][set]).text = gameSetScore.toString()
                                    if (gameSetScore > matchData.teams[(index + 1) % 2].games[set]) {
                                        liveMatch.findViewById<TextView>(TENNIS_FINISHED_SETS_IDS[index][set]).typeface = boldFont
                                    }
                                }
                            }
                        }
                        "En cours" -> {
                            // Live: the status colour switches, the live marker and set columns
                            // are shown, and the finished rows are hidden.
                            textColor = UtilsBase.getColor(liveMatch.resources, R.color.article_details_match_live_text_live)
                            liveMatch.findViewById<View>(R.id.article_details_live_match_status_live).visibility = View.VISIBLE
                            liveMatch.findViewById<View>(R.id.article_details_live_match_status).visibility = View.VISIBLE
                            liveMatch.findViewById<TextView>(R.id.article_details_live_match_status).text = liveMatch.getResources().getString(R.string.article_details_live_match_ongoing)
                            liveMatch.findViewById<View>(R.id.article_details_live_match_tennis_score_layout).visibility = View.VISIBLE
                            liveMatch.findViewById<View>(R.id.article_details_live_match_inner_start_time).visibility = View.GONE
                            liveMatch.findViewById<View>(R.id.article_details_live_match_tennis_score_live_layout).visibility = View.VISIBLE
                            liveMatch.findViewById<View>(R.id.article_details_live_match_tennis_score_finished_layout).visibility = View.GONE
                            // This branch keeps its own team counter, advanced at the end of each
                            // team iteration; 0 is home and 1 away.
                            var teamIndex = 0
                            for (team in matchData.teams) {
                                if (!team.players.isNullOrEmpty() && team.players?.size!! < 3) {
                                    var playerIndex = 0
                                    for (player in team.players!!) {
                                        val position = playerIndex++
                                        val playerInclude = liveMatch.findViewById<View>(TENNIS_PLAYERS_IDS[teamIndex][position])
                                        // Re-shows the serve marker hidden at the top of the
                                        // tennis branch, only for the player currently serving.
                                        if (player.isServing) {
                                            playerInclude.findViewById<View>(R.id.article_details_live_match_tennis_set).visibility = View.VISIBLE
                                        }
                                    }
                                }
                                // The last entry of games is treated as the set in play: its text
                                // is semibold and live-coloured, and its column gets the live
                                // background. Earlier sets are semibold only when won. For
                                // example, home [6, 2] against away [4, 3] makes home's 6 semibold
                                // and shows both 2 and 3 in the live style.
                                var setIndex = 0
                                for (value in team.games) {
                                    val set = setIndex++
                                    liveMatch.findViewById<TextView>(TENNIS_LIVE_SETS_IDS[teamIndex][set]).text = value.toString()
                                    if (set == team.games.size - 1) {
                                        liveMatch.findViewById<TextView>(TENNIS_LIVE_SETS_IDS[teamIndex][set]).typeface = boldFont
                                        liveMatch.findViewById<TextView>(TENNIS_LIVE_SETS_IDS[teamIndex][set]).setTextColor(UtilsBase.getColor(liveMatch.resources, R.color.article_details_match_live_text_live))
                                        // TENNIS_LIVE_LAYOUTS_IDS holds one column per set shared
                                        // by both teams, so both team passes set the same
                                        // background on it.
                                        liveMatch.findViewById<View>(TENNIS_LIVE_LAYOUTS_IDS[set]).setBackgroundResource(R.drawable.article_details_live_match_tennis_live_score_background)
                                    } else {
                                        // Completed sets are compared with the opponent's score in
                                        // the same set. A tie or a loss sets the regular font, so
                                        // a semibold left by an earlier fill does not remain.
                                        if (value > matchData.teams[(teamIndex + 1) % 2].games[set]) {
                                            liveMatch.findViewById<TextView>(TENNIS_LIVE_SETS_IDS[teamIndex][set]).typeface = boldFont
                                        } else {
                                            liveMatch.findViewById<TextView>(TENNIS_LIVE_SETS_IDS[teamIndex][set]).typeface = normalFont
                                        }
                                        liveMatch.findViewById<TextView>(TENNIS_LIVE_SETS_IDS[teamIndex][set]).setTextColor(UtilsBase.getColor(liveMatch.resources, R.color.article_details_match_live_default_text))
                                        liveMatch.findViewById<View>(TENNIS_LIVE_LAYOUTS_IDS[set]).setBackgroundResource(R.drawable.article_details_live_match_tennis_transparent_score_background)
                                    }
                                }
                                teamIndex++
                            }
                        }
                    }
                    // Only the status label takes textColor in tennis; the set cells get their
                    // colours one by one above.
                    liveMatch.findViewById<TextView>(R.id.article_details_live_match_status).setTextColor(textColor)
                } else {
                    // Non-standard tennis status: scores and start time are hidden and the raw
                    // status text is shown.
                    liveMatch.findViewById<View>(R.id.article_details_live_match_tennis_score_layout).visibility = View.GONE
                    liveMatch.findViewById<View>(R.id.article_details_live_match_inner_start_time).visibility = View.GONE
                    liveMatch.findViewById<View>(R.id.article_details_live_match_inner_special_status).visibility = View.VISIBLE
                    liveMatch.findViewById<TextView>(R.id.article_details_live_match_inner_special_status).text = matchData.status
                }
            }
            // Set on every fill, replacing the view's previous click listener, so the reported
            // values follow the latest matchData. Tapping the header image passes the sport id and
            // statGameStatus, together with a fixed numeric event code, to
            // StatsManager.handleStat.
            liveMatch.findViewById<View>(R.id.match_details_background).setOnClickListener {
                val params = hashMapOf<String, Any?>()
                params["sport"] = matchData.mainCompetitionId
                params["game_state"] = matchData.statGameStatus
                StatsManager.handleStat(liveMatch.context, 91031, params)
            }
        }
    }

    /**
     * Player slot ids indexed [team][position], two teams by two players. Player lists with three
     * or more entries would not fit, and the size checks skip them.
     */
    private val TENNIS_PLAYERS_IDS: Array<IntArray> = arrayOf(intArrayOf(R.id.article_details_live_match_tennis_player_home_1, R.id.article_details_live_match_tennis_player_home_2), intArrayOf(R.id.article_details_live_match_tennis_player_away_1, R.id.article_details_live_match_tennis_player_away_2))
    /**
     * One view per set column, five in all, shared by both teams. createView hides those at or
     * past maximumSets, and fillView styles the column of the current set.
     */
    private val TENNIS_LIVE_LAYOUTS_IDS = intArrayOf(R.id.article_details_live_match_tennis_score_live_1, R.id.article_details_live_match_tennis_score_live_2, R.id.article_details_live_match_tennis_score_live_3, R.id.article_details_live_match_tennis_score_live_4, R.id.article_details_live_match_tennis_score_live_5)
    /**
     * Live set score cells indexed [team][set], five per team, lined up with the columns above.
     */
    private val TENNIS_LIVE_SETS_IDS: Array<IntArray> = arrayOf(intArrayOf(R.id.article_details_live_match_tennis_score_live_home_1, R.id.article_details_live_match_tennis_score_live_home_2, R.id.article_details_live_match_tennis_score_live_home_3, R.id.article_details_live_match_tennis_score_live_home_4, R.id.article_details_live_match_tennis_score_live_home_5), intArrayOf(R.id.article_details_live_match_tennis_score_live_away_1, R.id.article_details_live_match_tennis_score_live_away_2, R.id.article_details_live_match_tennis_score_live_away_3, R.id.article_details_live_match_tennis_score_live_away_4, R.id.article_details_live_match_tennis_score_live_away_5))
    /**
     * Row layout of the finished display for each team, indexed by team; fillView gives only the
     * winner's row a background.
     */
    private val TENNIS_FINISHED_LAYOUTS_IDS = intArrayOf(R.id.article_details_live_match_tennis_score_finished_home_layout, R.id.article_details_live_match_tennis_score_finished_away_layout)
    /**
     * Finished set score cells indexed [team][set]; fillView hides all five before showing one per
     * played set.
     */
    private val TENNIS_FINISHED_SETS_IDS: Array<IntArray> = arrayOf(intArrayOf(R.id.article_details_live_match_tennis_score_finished_home_1, R.id.article_details_live_match_tennis_score_finished_home_2, R.id.article_details_live_match_tennis_score_finished_home_3, R.id.article_details_live_match_tennis_score_finished_home_4, R.id.article_details_live_match_tennis_score_finished_home_5), intArrayOf(R.id.article_details_live_match_tennis_score_finished_away_1, R.id.article_details_live_match_tennis_score_finished_away_2, R.id.article_details_live_match_tennis_score_finished_away_3, R.id.article_details_live_match_tennis_score_finished_away_4, R.id.article_details_live_match_tennis_score_finished_away_5))
}
