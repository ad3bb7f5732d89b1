/*
 * Shows the settings screen and routes each row tap to either a direct action or a child screen.
 * onCreateView makes this fragment the click listener for every row. onClick then either acts at
 * once (a stats event, a web view, a dialog, a share chooser) or picks a child fragment, which is
 * swapped into the activity's fragment_container and added to the back stack. The account section
 * is rebuilt by setAccountPart from CommonsBase.sUser and the premium flags. That happens in
 * onStart and again whenever a local login broadcast arrives while the fragment is started. A
 * triple tap on the version text sends a debug mail.
 */
package fr.fentefen.lefigarov3.ui.fragments.settings

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import fr.fentefen.lefigarov3.CommonsBase
import fr.fentefen.lefigarov3.R
import fr.fentefen.lefigarov3.data.stats.FirebaseStats
import fr.fentefen.lefigarov3.data.stats.StatsManager
import fr.fentefen.lefigarov3.ui.dialogs.LogoutDialog
import fr.fentefen.lefigarov3.utils.AdsUtils
import fr.fentefen.lefigarov3.utils.BaseActivityHelper
import fr.fentefen.lefigarov3.utils.UtilsBase

class SettingsFragment : Fragment(), View.OnClickListener {
    /**
     * Created in onActivityCreated and registered only between onStart and onStop; the `!!` in
     * those two methods relies on onActivityCreated having run first.
     */
    private var loginFeedbackReceiver: BroadcastReceiver? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Reacts only to the login action, redrawing the account section in place so it matches
        // the new login state without recreating the fragment.
        loginFeedbackReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val action = intent.action
                if (action == "fenbelix.action.LOGIN") {
                    setAccountPart()
                }
            }
        }
        // Called here rather than in onCreateView because setTouchListener finds its target
        // through `view`, which is only set once onCreateView has returned.
        versionTapDetect()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun versionTapDetect() = setTouchListener(true)

    @SuppressLint("ClickableViewAccessibility")
    private fun setTouchListener(isAdsLogs: Boolean) {
        view?.findViewById<View>(if (isAdsLogs) R.id.settings_version else R.id.settings_title)
            ?.setOnTouchListener(object : View.OnTouchListener {
                // The counters live in the anonymous listener, so each view it is attached to
                // keeps its own tap sequence.
                var touchDownMs: Long = 0
                var lastTapTimeMs: Long = 0
                var numberOfTaps = 0

                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    when (event!!.action) {
                        MotionEvent.ACTION_DOWN -> touchDownMs = System.currentTimeMillis()
                        MotionEvent.ACTION_UP -> {
                            // A press held longer than the system tap timeout is not a tap: the
                            // sequence restarts and the event is consumed.
                            if (System.currentTimeMillis() - touchDownMs > ViewConfiguration.getTapTimeout()) {
                                //it was not a tap
                                numberOfTaps = 0
                                lastTapTimeMs = 0
                                return true
                            }
                            // A tap extends the sequence only if it ends within the double-tap
                            // timeout of the previous one; otherwise counting restarts at 1. With
                            // a 300 ms timeout, taps ending at 0, 200 and 400 ms give counts 1, 2
                            // and 3, while a gap of 350 ms drops back to 1.
                            if (numberOfTaps > 0
                                && System.currentTimeMillis() - lastTapTimeMs < ViewConfiguration.getDoubleTapTimeout()
                            ) {
                                numberOfTaps += 1
                            } else {
                                numberOfTaps = 1
                            }
                            lastTapTimeMs = System.currentTimeMillis()
                            // Fires only when the count equals 3; the count is not reset, so a
                            // fourth quick tap makes it 4 and sends nothing.
                            if (numberOfTaps == 3) {
                                //handle triple tap
                                if (isAdsLogs) {
                                    AdsUtils.sendAdsDebugMail(activity)
                                } else {
                                    FirebaseStats.sendAdsDebugMail(activity)
                                }
                            }
                        }
                    }
                    // Returning true for every event consumes the whole gesture, so normal click
                    // handling never sees touches on this view.
                    return true
                }
            })
    }

    override fun onClick(v: View?) {
        // Rows that open a child screen set `fragment`; rows with direct actions leave it null, so
        // the transaction at the end is skipped.
        var fragment: Fragment? = null
        when (v?.id) {
            R.id.back -> {
                activity?.onBackPressed()
                return
            }
            R.id.settings_help -> fragment = FaqContactFragment.newInstance("parameters")
            R.id.settings_offline -> fragment =
                DownloadAllFragment.newInstance()
            R.id.settings_text_size -> fragment =
                FontSizeFragment.newInstance()
            R.id.settings_widget -> fragment =
                WidgetFragment.newInstance()
            // Records a stats event tagged with a location parameter, then opens account
            // management in a web view activity.
            R.id.settings_account_manage -> {
                val params = HashMap<String, Any>()
                params["location"] = "gerer_compte"
                StatsManager.handleStat(
                    activity,
                    130,
                    params
                )
                BaseActivityHelper.openWebViewActivity(
                    activity,
                    "https://account.example/espaceclient/accueilClient.action",
                    null
                )
            }
            R.id.settings_account_logout -> {
                // The dialog takes over the logout flow; the early return skips the fragment
                // transaction.
                LogoutDialog.newInstance().show(parentFragmentManager, LogoutDialog.TAG);
                return
            }
            R.id.settings_remove_account -> {
                StatsManager.handleStat(activity, 136, null)
                BaseActivityHelper.openRemoveAccountWebViewActivity(activity)
            }
            R.id.settings_gprd -> {
                // Decrements the shared stopped-activities counter before asking the consent
                // object to show its notice; if sAppConsent is null, the counter still drops but
                // no notice appears.
                CommonsBase.sStoppedActivitiesCounter--
                CommonsBase.sAppConsent?.tryToDisplayNotice(true)
            }
            R.id.settings_rate_app -> {
                StatsManager.handleStat(activity, 5005, null)
                UtilsBase.openGooglePlay(
                    activity, "com.lefigaro.madamefigaro"
                )
            }
            R.id.settings_recommend_app -> {
                // Same counter decrement as the consent row, done before the share chooser is
                // launched.
                CommonsBase.sStoppedActivitiesCounter--
                StatsManager.handleStat(activity, 120, null)
                startActivity(
                    Intent.createChooser(
                        UtilsBase.buildSimpleShareIntent(
                            getString(R.string.invite_message),
                            getString(
                                R.string.invite_url
                            )
                        ), getString(
                            R.string.share_other_text
                        )
                    )
                )
            }
            R.id.settings_account_connect -> {
                BaseActivityHelper.openLoginWebViewActivity(
                    activity,
                    0,
                    3
                )
            }
            R.id.settings_legales -> fragment =
                LegalFragment.newInstance()
            R.id.settings_debug -> fragment =
                DebugFragment.newInstance()
        }
        // Makes the container visible, then replaces its content with custom animations.
        // addToBackStack(null) lets back return to this screen, and commitAllowingStateLoss lets
        // the commit go ahead even after state has been saved.
        if (fragment != null) {
            activity?.findViewById<View>(R.id.fragment_container)?.visibility = View.VISIBLE
            fragmentManager!!.beginTransaction()
                .setCustomAnimations(
                    R.anim.enter_children,
                    R.anim.exit_parent,
                    R.anim.enter_parent,
                    R.anim.exit_children
                )
                .replace(R.id.fragment_container, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Every clickable row routes to this fragment's onClick; a missing id in the layout makes
        // its setOnClickListener call throw.
        val v = inflater.inflate(R.layout.fragment_settings, container, false)
        v.findViewById<View>(R.id.back).setOnClickListener(this)
        v.findViewById<View>(R.id.settings_help).setOnClickListener(this)
        v.findViewById<View>(R.id.settings_offline).setOnClickListener(this)
        v.findViewById<View>(R.id.settings_text_size).setOnClickListener(this)
        v.findViewById<View>(R.id.settings_widget).setOnClickListener(this)
        v.findViewById<View>(R.id.settings_account_manage).setOnClickListener(this)
        v.findViewById<View>(R.id.settings_account_connect).setOnClickListener(this)
        v.findViewById<View>(R.id.settings_account_logout).setOnClickListener(this)
        v.findViewById<View>(R.id.settings_remove_account).setOnClickListener(this)
        v.findViewById<View>(R.id.settings_gprd).setOnClickListener(this)
        v.findViewById<View>(R.id.settings_legales).setOnClickListener(this)
        v.findViewById<View>(R.id.settings_rate_app).setOnClickListener(this)
        v.findViewById<View>(R.id.settings_recommend_app).setOnClickListener(this)
        v.findViewById<View>(R.id.settings_debug).setOnClickListener(this)
        // The debug row's container starts hidden, independent of any other setting.
        v.findViewById<View>(R.id.settings_debug_layout).visibility = View.GONE
        (v.findViewById<View>(R.id.settings_version) as TextView).text =
            getString(R.string.settings_version, "3.1.1")
        return v
    }

    override fun onStart() {
        super.onStart()
        val ifilter = IntentFilter()
        ifilter.addAction("fenbelix.action.LOGIN")
        // Pairs with the unregister in onStop, so login broadcasts update the screen only while
        // the fragment is started.
        LocalBroadcastManager.getInstance(activity!!)
            .registerReceiver(loginFeedbackReceiver!!, ifilter)
        // Redraws right away because broadcasts sent while the fragment was stopped were not
        // received.
        setAccountPart()
        StatsManager.handleStat(activity, 118, null)
    }

    override fun onStop() {
        super.onStop()
        LocalBroadcastManager.getInstance(activity!!).unregisterReceiver(loginFeedbackReceiver!!)
    }

    private fun setAccountPart() {
        // Every account element is hidden first so that each branch below only turns on what it
        // needs; without this, elements from an earlier state would stay visible.
        view?.findViewById<View>(R.id.settings_account_user_layout)?.visibility = View.GONE
        view?.findViewById<View>(R.id.settings_account_connect)?.visibility = View.GONE
        view?.findViewById<View>(R.id.settings_account_user_mail)?.visibility = View.GONE
        view?.findViewById<View>(R.id.settings_account_user_status)?.visibility = View.GONE
        view?.findViewById<View>(R.id.settings_account_play_info)?.visibility = View.GONE
        view?.findViewById<View>(R.id.settings_account_manage_layout)?.visibility = View.GONE
        view?.findViewById<View>(R.id.settings_account_associate)?.visibility = View.GONE
        view?.findViewById<View>(R.id.settings_account_logout)?.visibility = View.GONE
        // The icon's selected state and the email text are set in every case; the email is null
        // when there is no user.
        view?.findViewById<View>(R.id.settings_account_user_icon)?.isSelected =
            UtilsBase.isPremium()
        (view?.findViewById<View>(R.id.settings_account_user_mail) as TextView?)?.text =
            CommonsBase.sUser?.email
        // No user and not premium shows only the connect row. No user but a premium subscription
        // shows the user layout, play info and associate rows. Any other case with no user falls
        // back to connect, and a logged-in user gets the branch below.
        if (CommonsBase.sUser == null && !UtilsBase.isPremium()) {
            view?.findViewById<View>(R.id.settings_account_connect)?.visibility = View.VISIBLE
        } else if (CommonsBase.sUser == null) {
            if (CommonsBase.sIsPremiumSubscription) {
                view?.findViewById<View>(R.id.settings_account_user_layout)?.visibility =
                    View.VISIBLE
                view?.findViewById<View>(R.id.settings_account_play_info)?.visibility =
                    View.VISIBLE
                view?.findViewById<View>(R.id.settings_account_associate)?.visibility =
                    View.VISIBLE
            } else {
                view?.findViewById<View>(R.id.settings_account_connect)?.visibility = View.VISIBLE
            }
        } else {
            // A logged-in premium user sees status as well as mail and logout, and the manage row
            // appears only when the user object's own isPremium flag is also true.
            if (UtilsBase.isPremium()) {
                view?.findViewById<View>(R.id.settings_account_user_layout)?.visibility =
                    View.VISIBLE
                view?.findViewById<View>(R.id.settings_account_user_mail)?.visibility =
                    View.VISIBLE
                view?.findViewById<View>(R.id.settings_account_user_status)?.visibility =
                    View.VISIBLE
                view?.findViewById<View>(R.id.settings_account_logout)?.visibility = View.VISIBLE
                if (null != CommonsBase.sUser) {
                    if (CommonsBase.sUser!!.isPremium) {
                        view?.findViewById<View>(R.id.settings_account_manage_layout)?.visibility =
                            View.VISIBLE
                    }
                }
            } else {
                // A logged-in user who is not premium gets mail and logout but no status or manage
                // row.
                view?.findViewById<View>(R.id.settings_account_user_layout)?.visibility =
                    View.VISIBLE
                view?.findViewById<View>(R.id.settings_account_user_mail)?.visibility =
                    View.VISIBLE
                view?.findViewById<View>(R.id.settings_account_logout)?.visibility = View.VISIBLE
            }
        }
    }

    companion object {

        /**
         * Takes no arguments because the fragment reads nothing from a Bundle.
         */
        fun newInstance(): SettingsFragment {
            return SettingsFragment()
        }
    }

}
