/*
 * Decides whether the rate-me widget may be shown and wires up its buttons. Close counts, vote
 * counts and timestamps are kept in one SharedPreferences file. canShowRateMe combines a five-day
 * last-seen check, cached in memory until resetVisibilityInfo, with stored requirement, vote and
 * close gates. formatView attaches click handlers: closing and voting update counters through
 * userClosedWidget and userVoted, which then notify a content URI. The two unhappy votes open a
 * pop-up whose options each send a contact mail, while the happy vote opens a store page.
 * userHasSeenWidget records the seen timestamp once per reset cycle.
 */
package fr.fentefen.lefigarov3.utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import fr.fentefen.article_hp.R
import fr.fentefen.lefigarov3.ArticleCommons
import fr.fentefen.lefigarov3.data.ArticleDatabaseContract
import fr.fentefen.lefigarov3.data.stats.StatsManager
import fr.fentefen.lefigarov3.ui.fragments.HPFragment
import java.util.concurrent.TimeUnit

object RateMeUtils {
    private const val NOT_HAPPY_STAT = "very unsatisfied"
    private const val NEUTRAL_STAT = "unsatisfied"
    private const val HAPPY_STAT = "satisfied"

    /**
     * The first flag says the last-seen result has been computed and the second holds that result;
     * both live in this object for the process lifetime.
     */
    private var wasVisibilityBasingOnLastSeenDefined = false
    private var canShowWidgetBasingOnLastSeen = false
    /**
     * Keeps userHasSeenWidget from writing the seen timestamp more than once between resets.
     */
    private var wasSeeingWidgetTimestampSet = false

    /**
     * Returns true only when all four gates pass. The last-seen gate is read from prefs once and
     * then reused, so a timestamp written later by userHasSeenWidget does not hide the widget
     * until resetVisibilityInfo runs.
     */
    fun canShowRateMe(context: Context?): Boolean {
        if (context == null || !ArticleCommons.CAN_SHOW_RATE_ME) {
            return false
        }

        val prefs = context.getSharedPreferences("com.lefigaro.madamefigaro.data", Context.MODE_PRIVATE)

        if (!wasVisibilityBasingOnLastSeenDefined) {
            val lastSeeingTimestamp = prefs.getLong("com.lefigaro.madamefigaro.data.rate_me_last_seeing_timestamp", 0L)
            wasVisibilityBasingOnLastSeenDefined = true
            // Example: last seen at T allows the widget again once now exceeds T + 432,000,000 ms
            // (five days); a missing key reads as 0, so the check passes.
            canShowWidgetBasingOnLastSeen = lastSeeingTimestamp + TimeUnit.DAYS.toMillis(5L) < System.currentTimeMillis()
        }

        return canShowWidgetBasingOnLastSeen && isMinimumRequirementMet(context) && isVotingNotBlockingDisplaying(context) && isClosingNotBlockingDisplaying(context)
    }

    /**
     * Makes the next canShowRateMe reread the last-seen timestamp and lets the next
     * userHasSeenWidget store a fresh one; the cached result is overwritten on that reread.
     */
    fun resetVisibilityInfo() {
        wasVisibilityBasingOnLastSeenDefined = false
        wasSeeingWidgetTimestampSet = false
    }

    /**
     * Stat 5001 is sent on every call, while the timestamp is written only on the first call since
     * the last reset.
     */
    fun userHasSeenWidget(context: Context?) {
        StatsManager.handleStat(context, 5001, null)
        if (!wasSeeingWidgetTimestampSet) {
            wasSeeingWidgetTimestampSet = true
            context?.getSharedPreferences("com.lefigaro.madamefigaro.data", Context.MODE_PRIVATE)
                    ?.edit()
                    ?.putLong("com.lefigaro.madamefigaro.data.rate_me_last_seeing_timestamp", System.currentTimeMillis())
                    ?.apply()
        }
    }

    /**
     * A close count of 2 or more blocks the widget whatever the time. Below that, it must be at
     * least ten days since the last close. Example: count 1 closed at T shows again at T + 10
     * days; with no stored values, 0 and 0 pass.
     */
    private fun isClosingNotBlockingDisplaying(context: Context?): Boolean {
        if (context != null) {
            val prefs = context.getSharedPreferences("com.lefigaro.madamefigaro.data", Context.MODE_PRIVATE)
            val timesClosedWithoutVoting = prefs.getInt("com.lefigaro.madamefigaro.data.rate_me_close_number", 0)
            val timestampClosedWithoutVoting = prefs.getLong("com.lefigaro.madamefigaro.data.rate_me_close_timestamp", 0L)
            val passedWaitingTime = timestampClosedWithoutVoting + TimeUnit.DAYS.toMillis(10L) <= System.currentTimeMillis()

            return timesClosedWithoutVoting < 2 && passedWaitingTime
        }
        return false
    }

    /**
     * Only read in this object; the widget stays hidden while the stored number is absent or below
     * 1.
     */
    private fun isMinimumRequirementMet(context: Context?): Boolean {
        if (context != null) {
            val prefs = context.getSharedPreferences("com.lefigaro.madamefigaro.data", Context.MODE_PRIVATE)
            val minimumRequirementNumber = prefs.getInt("com.lefigaro.madamefigaro.data.rate_me_minimum_requirement_number", 0)
            return minimumRequirementNumber >= 1
        }
        return false
    }

    /**
     * Any recorded vote hides the widget for good, since userVoted only ever increments this
     * counter.
     */
    private fun isVotingNotBlockingDisplaying(context: Context?): Boolean {
        if (context != null) {
            val prefs = context.getSharedPreferences("com.lefigaro.madamefigaro.data", Context.MODE_PRIVATE)
            val votesNumber = prefs.getInt("com.lefigaro.madamefigaro.data.rate_me_vote_number", 0)
            return votesNumber < 1
        }
        return false
    }

    /**
     * view holds the widget buttons, and popUpView holds the feedback overlay used by the two
     * unhappy votes. Each handler sends its stat before updating prefs.
     */
    fun formatView(view: View, popUpView: View, hpFragment: HPFragment?) {
        view.findViewById<View>(R.id.rate_me_close).setOnClickListener {
            StatsManager.handleStat(view.context, 5004, null)
            userClosedWidget(view.context)
        }
        view.findViewById<View>(R.id.rate_me_not_happy_clickable).setOnClickListener {
            sendFeedbackStat(view.context, NOT_HAPPY_STAT)
            userVoted(view.context)
            preparePopUp(popUpView, isNeutral = false, hpFragment)
        }
        view.findViewById<View>(R.id.rate_me_neutral_clickable).setOnClickListener {
            sendFeedbackStat(view.context, NEUTRAL_STAT)
            userVoted(view.context)
            preparePopUp(popUpView, isNeutral = true, hpFragment)
        }
        view.findViewById<View>(R.id.rate_me_happy_clickable).setOnClickListener {
            sendFeedbackStat(view.context, HAPPY_STAT)
            userVoted(view.context)
            // The happy vote skips the pop-up and goes straight to the store page.
            UtilsBase.openGooglePlay(view.context, "com.example.magazine")
        }
    }

    /**
     * Rebuilds the pop-up on every vote; removeAllViews stops options from an earlier vote piling
     * up. The three ids are picked by the same flag, so the header, options and mail subjects all
     * match one mood.
     */
    private fun preparePopUp(popUpView: View, isNeutral: Boolean, fragment: HPFragment?) {
        popUpView.findViewById<View>(R.id.rate_me_pop_up_background).visibility = View.VISIBLE

        val headerId = if (isNeutral) R.string.hp_rate_me_neutral_header else R.string.hp_rate_me_not_happy_header
        val arrayId = if (isNeutral) R.array.hp_rate_me_neutral_options else R.array.hp_rate_me_not_happy_options
        val subjectsId = if (isNeutral) R.array.hp_rate_me_neutral_mail_subjects else R.array.hp_rate_me_not_happy_mail_subjects

        popUpView.findViewById<TextView>(R.id.rate_me_pop_up_header).setText(headerId)

        val itemsLinearLayout = popUpView.findViewById<ViewGroup>(R.id.rate_me_pop_up_items)
        itemsLinearLayout.removeAllViews()

        val inflater = LayoutInflater.from(popUpView.context)
        var counter = 0
        val options = popUpView.resources.getStringArray(arrayId)
        for (option in options) {
            val itemView = inflater.inflate(R.layout.view_rate_me_single_feedback_item, itemsLinearLayout, false)
            (itemView.findViewById<View>(R.id.text) as TextView).text = option
            val clickableView = itemView.findViewById<View>(R.id.clickable)
            // Each option sends a mail with the subject at the same position
            val itemPosition = counter
            // Sends stat 5003 with the mood, mails with the subject at the option's index, hides
            // the overlay and asks the fragment for a toast. The subjects array needs at least as
            // many entries as the options array, or indexing throws.
            clickableView.setOnClickListener {
                val values = HashMap<String, Any>()
                values["value"] = if (isNeutral) NEUTRAL_STAT else NOT_HAPPY_STAT
                StatsManager.handleStat(popUpView.context, 5003, values)

                // The subject string is used as a format pattern, with the app name substituted
                // into it.
                UtilsBase.sendContactMail(popUpView.context, String.format(popUpView.resources.getStringArray(subjectsId)[itemPosition], popUpView.resources.getString(R.string.help_app_name)), null)
                popUpView.findViewById<View>(R.id.rate_me_pop_up_background).visibility = View.GONE

                fragment?.fragmentShouldDisplayToastOnStart(popUpView.resources.getString(R.string.hp_rate_me_feedback_sent))
            }
            itemsLinearLayout.addView(itemView)
            // Tracks the loop index; each listener captures its own copy through itemPosition.
            counter++
        }

        // Closing the pop-up only hides it, because the vote was already stored when the mood was
        // tapped.
        popUpView.findViewById<View>(R.id.rate_me_pop_up_close).setOnClickListener {
            popUpView.findViewById<View>(R.id.rate_me_pop_up_background).visibility = View.GONE
        }
    }

    /**
     * Stat 5002 carries the chosen mood wording under the key "value".
     */
    private fun sendFeedbackStat(context: Context?, statWording: String) {
        val values = HashMap<String, Any>()
        values["value"] = statWording
        StatsManager.handleStat(context, 5002, values)
    }

    /**
     * Increments the close count and stores the time and version name in one edit, which feeds
     * isClosingNotBlockingDisplaying.
     */
    private fun userClosedWidget(context: Context?) {
        if (context != null) {
            val prefs = context.getSharedPreferences("com.lefigaro.madamefigaro.data", Context.MODE_PRIVATE)
            val timesClosedWithoutVoting = prefs.getInt("com.lefigaro.madamefigaro.data.rate_me_close_number", 0) + 1
            prefs.edit()
                    .putInt("com.lefigaro.madamefigaro.data.rate_me_close_number", timesClosedWithoutVoting)
                    .putLong("com.lefigaro.madamefigaro.data.rate_me_close_timestamp", System.currentTimeMillis())
                    .putString("com.lefigaro.madamefigaro.data.rate_me_close_build_version_name", "3.1.1")
                    .apply()
            // apply updates the in-memory prefs at once, so observers notified on this section URI
            // that re-check canShowRateMe see the new count.
            context.contentResolver.notifyChange(ArticleDatabaseContract.SectionEntry.buildSectionCategory(74088L), null)
        }
    }

    /**
     * Same pattern as userClosedWidget; after a single vote, isVotingNotBlockingDisplaying returns
     * false.
     */
    private fun userVoted(context: Context?) {
        if (context != null) {
            val prefs = context.getSharedPreferences("com.lefigaro.madamefigaro.data", Context.MODE_PRIVATE)
            val timesVoted = prefs.getInt("com.lefigaro.madamefigaro.data.rate_me_vote_number", 0) + 1
            prefs.edit()
                    .putInt("com.lefigaro.madamefigaro.data.rate_me_vote_number", timesVoted)
                    .putLong("com.lefigaro.madamefigaro.data.rate_me_vote_timestamp", System.currentTimeMillis())
                    .putString("com.lefigaro.madamefigaro.data.rate_me_vote_build_version_name", "3.1.1")
                    .apply()
            context.contentResolver.notifyChange(ArticleDatabaseContract.SectionEntry.buildSectionCategory(74088L), null)
        }
    }

}
