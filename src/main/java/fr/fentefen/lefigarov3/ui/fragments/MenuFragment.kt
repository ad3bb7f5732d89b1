/*
 * Builds the main menu screen and reacts to taps on it. onCreateView inflates the layout and wires
 * the fixed entries to onClick. It also fills two lists: content categories with an extra Shopping
 * entry, and companion apps. A tap on a fixed entry opens an activity, runs the notification
 * opt-in flow, or pushes a fragment into the activity's fragment_container on the back stack. The
 * alerts row and the user block are redrawn from shared preferences, the system notification
 * setting and CommonsBase user state. onStart registers a local receiver so a login broadcast
 * redraws the user block, and onStop unregisters it.
 */
package fr.fentefen.lefigarov3.ui.fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import fr.fentefen.lefigarov3.CommonsBase
import fr.fentefen.lefigarov3.R
import fr.fentefen.lefigarov3.data.ArticleDirectDatabase
import fr.fentefen.lefigarov3.data.OtherDownloadService
import fr.fentefen.lefigarov3.data.model.AppMenu
import fr.fentefen.lefigarov3.data.model.graphql.Category
import fr.fentefen.lefigarov3.data.stats.StatsManager
import fr.fentefen.lefigarov3.ui.fragments.helpers.StatsSender
import fr.fentefen.lefigarov3.ui.fragments.settings.FaqContactFragment
import fr.fentefen.lefigarov3.ui.fragments.settings.NotificationsFragment
import fr.fentefen.lefigarov3.ui.fragments.settings.SettingsFragment
import fr.fentefen.lefigarov3.utils.BaseActivityHelper
import fr.fentefen.lefigarov3.utils.UtilsBase

class MenuFragment : Fragment(), View.OnClickListener, StatsSender {

    /**
     * Built in onActivityCreated and used with `!!` in onStart and onStop, so onActivityCreated
     * must run before onStart.
     */
    private var loginFeedbackReceiver: BroadcastReceiver? = null

    /**
     * Acts only when system notifications are allowed. It records a stat, stores the notification
     * flag as true with a synchronous commit, subscribes to pushes and redraws the alerts row.
     * When the system setting is off, nothing changes and the stored flag keeps its value.
     */
    fun enabledNotification() {
        if (UtilsBase.areSystemNotificationEnabled(context)) {
            val sharedPreferences: SharedPreferences? = activity?.getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE)
            StatsManager.handleStat(activity, 40, null)
            sharedPreferences?.edit()?.putBoolean("com.lefigaro.madamefigaro.settings.notifications", true)?.commit()
            OtherDownloadService.subscribeToAllPushes(activity, false)
            setNotificationText()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Reacts only to the login action, by redrawing the user block; any other action is
        // ignored.
        loginFeedbackReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (intent.action == "fenbelix.action.LOGIN") {
                    setUserStatus()
                }
            }
        }
        // The view already exists here because onCreateView runs before onActivityCreated, so the
        // notification text refresh inside sendStat can find its rows.
        sendStat()
    }

    override fun onClick(view: View?) {
        // Each branch yields either null, when the action was handled in place, or a fragment to
        // show. Only a non-null result reaches the transaction below.
        val fragment: Fragment? = when (view?.id) {
            R.id.menu_user_login -> {
                BaseActivityHelper.openLoginWebViewActivity(activity, 0, 3)
                null
            }
            R.id.menu_user_manage -> {
                // send stats
                val arguments: MutableMap<String, Any> = mutableMapOf()
                arguments["location"] = "gerer_compte"
                StatsManager.handleStat(activity, 130, arguments)
                BaseActivityHelper.openWebViewActivity(activity, "https://account.example/client/home.action", null)
                null
            }
            R.id.menu_help -> FaqContactFragment.newInstance("mainMenu")
            R.id.menu_settings -> SettingsFragment.newInstance()
            R.id.menu_search -> MadameSearchFragment.newInstance()
            R.id.menu_alerts -> {
                val sharedPreferences: SharedPreferences? = activity?.getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE)
                // The stored flag defaults to true when absent, so alerts count as on unless the
                // flag was stored as false or the system setting is off. The notifications screen
                // opens only when both are on. Example: flag false with system on leads to
                // enabledNotification and no fragment. Flag true with system off leads to the
                // pop-up or the permission request.
                if (sharedPreferences == null ||
                    !sharedPreferences.getBoolean("com.lefigaro.madamefigaro.settings.notifications", true) ||
                    !UtilsBase.areSystemNotificationEnabled(context)) {

                    // Inside this branch, system on means only the stored flag was off, so setting
                    // the flag is enough.
                    if (UtilsBase.areSystemNotificationEnabled(context)) {
                        enabledNotification()
                    } else if (UtilsBase.shouldShowNotificationPopUp(activity)) {
                        UtilsBase.showPushPopUp(this.view)
                    } else {
                        UtilsBase.requestNotificationPermission(activity)
                    }
                    null
                } else {
                    NotificationsFragment.newInstance()
                }
            }
            R.id.menu_favourites -> {
                TwoBookmarksFragment.newInstance(true)
            }
            R.id.menu_recipes_favourite -> {
                RecipesBookmarksFragment.newInstance()
            }
            R.id.menu_live -> {
                SectionContainerFragment.newInstance(74101L, null, null, null, null, false)
            }
            else -> null
        }

        // The container is made visible before the replace. The back stack entry lets Back return
        // to the menu. commitAllowingStateLoss commits even after the activity saved its state,
        // but the change may then be lost if the activity is restored.
        if (fragment != null) {
            activity?.findViewById<View>(R.id.fragment_container)?.visibility = View.VISIBLE
            val transaction = requireActivity().supportFragmentManager.beginTransaction()
            transaction.replace(R.id.fragment_container, fragment)
            transaction.addToBackStack(null)
            transaction.commitAllowingStateLoss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layout = inflater.inflate(R.layout.fragment_menu, container, false)

        // set listeners
        layout.findViewById<View>(R.id.menu_help).setOnClickListener(this)
        layout.findViewById<View>(R.id.menu_settings).setOnClickListener(this)
        layout.findViewById<View>(R.id.menu_search).setOnClickListener(this)
        layout.findViewById<View>(R.id.menu_alerts).setOnClickListener(this)
        layout.findViewById<View>(R.id.menu_favourites).setOnClickListener(this)
        layout.findViewById<View>(R.id.menu_recipes_favourite).setOnClickListener(this)
        layout.findViewById<View>(R.id.menu_live).setOnClickListener(this)
        layout.findViewById<View>(R.id.menu_user_login).setOnClickListener(this)
        layout.findViewById<View>(R.id.menu_user_manage).setOnClickListener(this)
        

        // add hard coded shopping category
        val menuCategories = ArticleDirectDatabase.getMenuGraphQLCategories(activity)
        // Appended after the database categories, so it is always the last row, gets no separator,
        // and opens a section with this fixed id when tapped.
        val category = Category()
        category.id = 74105L
        category.name = "Shopping"
        menuCategories.add(category)

        val categoriesLayout = layout.findViewById<ViewGroup>(R.id.menu_categories_layout)
        for ((index, item) in menuCategories.withIndex()) {
            val itemLayout = inflater.inflate(R.layout.view_menu_category_item, categoriesLayout, false)
            itemLayout.findViewById<TextView>(R.id.menu_app_title).text = item.name

            // Only the final row hides its separator, so the list ends without a trailing line.
            if (index == menuCategories.size - 1)
                itemLayout.findViewById<View>(R.id.menu_category_separator).visibility = View.GONE

            // The transaction is begun at tap time, not while building the list. The stat carries
            // the category name, and the section opened uses that item's id.
            itemLayout.findViewById<View>(R.id.menu_category_layout).setOnClickListener {
                val transaction = requireActivity().supportFragmentManager.beginTransaction()
                val arguments: MutableMap<String, Any> = mutableMapOf()
                arguments["value"] = item.name
                StatsManager.handleStat(activity, 131, arguments)

                activity?.findViewById<View>(R.id.fragment_container)?.visibility = View.VISIBLE
                val sectionFragment = SectionContainerFragment.newInstance(item.id, null, null, null, null, false)
                transaction.replace(R.id.fragment_container, sectionFragment)
                transaction.addToBackStack(null)
                transaction.commitAllowingStateLoss()
            }

            categoriesLayout.addView(itemLayout)
        }

        // fill apps menu
        val appsLayout = layout.findViewById<ViewGroup>(R.id.menu_apps_layout)

        for ((index, item) in AppMenu.values().withIndex()) {
            // The entry with this package name is left out of the apps list.
            if (item.packageName == "com.lefigaro.madamefigaro")
                continue

            val itemLayout = inflater.inflate(R.layout.view_menu_app_item, appsLayout, false)
            itemLayout.findViewById<TextView>(R.id.menu_app_title).text = getString(item.stringId)
            itemLayout.findViewById<ImageView>(R.id.menu_app_gfx).setImageResource(item.gfxId)
            // The Open or Download label is chosen once, when the view is built, and is not
            // refreshed if the app is installed later while the menu is on screen.
            itemLayout.findViewById<TextView>(R.id.menu_app_status).text = getString(if (UtilsBase.isAppInstalled(activity, item.packageName)) R.string.menu_open else R.string.menu_download)

            if (index == AppMenu.values().size - 1)
                itemLayout.findViewById<View>(R.id.menu_app_separator).visibility = View.GONE

            itemLayout.findViewById<View>(R.id.menu_app_layout).setOnClickListener {
                // send stats
                val arguments: MutableMap<String, Any> = mutableMapOf()
                arguments["app_name"] = getString(item.stringId)
                arguments["app_id"] = item.packageName
                arguments["location"] = "mainMenu"
                // Installation is checked again at tap time, so the stat id (3 when installed, 16
                // otherwise) can differ from the label shown.
                StatsManager.handleStat(activity, if (UtilsBase.isAppInstalled(activity, item.packageName)) 3 else 16, arguments)

                UtilsBase.openOrInstallApp(activity, item.packageName)
            }

            appsLayout.addView(itemLayout)
        }

        UtilsBase.handlePushPopUp(layout, activity)
        return layout
    }

    override fun onStart() {
        super.onStart()

        val intentFilter = IntentFilter()
        intentFilter.addAction("fenbelix.action.LOGIN")
        // onStart also redraws both rows, so changes made while the fragment was stopped show up
        // when it comes back.
        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(loginFeedbackReceiver!!, intentFilter)

        setNotificationText()
        setUserStatus()
    }

    override fun onStop() {
        super.onStop()

        // unregister login feedback receiver
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(loginFeedbackReceiver!!)
    }

    /**
     * Refreshes the alerts row before recording the stat, so the row matches the current settings
     * whenever this is called.
     */
    override fun sendStat() {
        setNotificationText()
        StatsManager.handleStat(activity, 41, null)
    }

    /**
     * Uses the same test as the alerts tap: the "on" text and arrow appear only when preferences
     * are available, the stored flag (default true) is set, and system notifications are allowed.
     * Any other case shows the "off" text with no arrow. Every view access is a safe call, so
     * calling this with no view does nothing.
     */
    private fun setNotificationText() {

        val sharedPreferences = activity?.getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE)
        // show or hide notification preference
        if (sharedPreferences != null &&
            sharedPreferences.getBoolean("com.lefigaro.madamefigaro.settings.notifications", true) &&
            UtilsBase.areSystemNotificationEnabled(context)) {
            view?.findViewById<TextView>(R.id.menu_alerts_text)?.setText(R.string.menu_alerts)
            view?.findViewById<View>(R.id.menu_alerts_arrow)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<TextView>(R.id.menu_alerts_text)?.setText(R.string.menu_alerts_off)
            view?.findViewById<View>(R.id.menu_alerts_arrow)?.visibility = View.GONE
        }
    }

    private fun setUserStatus() {
        val view = this.view

        // reset/hide all related elements
        view?.findViewById<View>(R.id.menu_user_layout)?.visibility = View.GONE
        view?.findViewById<View>(R.id.menu_user_login_layout)?.visibility = View.GONE
        view?.findViewById<View>(R.id.menu_user_mail)?.visibility = View.GONE
        view?.findViewById<View>(R.id.menu_user_status)?.visibility = View.GONE
        view?.findViewById<View>(R.id.menu_play_info)?.visibility = View.GONE
        view?.findViewById<View>(R.id.menu_user_manage_layout)?.visibility = View.GONE

        view?.findViewById<View>(R.id.menu_user_icon)?.isSelected = UtilsBase.isPremium()
        // The email is set even when the row stays hidden. With no user, the text becomes null.
        view?.findViewById<TextView>(R.id.menu_user_mail)?.text = CommonsBase.sUser?.email
        // status - login or registered or premium
        if (CommonsBase.sUser == null && !UtilsBase.isPremium()) {
            view?.findViewById<View>(R.id.menu_user_login_layout)?.visibility = View.VISIBLE
        } else if (CommonsBase.sUser == null) {
            // premium subscription without a logged in user
            if (CommonsBase.sIsPremiumSubscription) {
                view?.findViewById<View>(R.id.menu_user_layout)?.visibility = View.VISIBLE
                view?.findViewById<View>(R.id.menu_play_info)?.visibility = View.VISIBLE
            } else {
                view?.findViewById<View>(R.id.menu_user_login_layout)?.visibility = View.VISIBLE
            }
        } else if (UtilsBase.isPremium()) {
            view?.findViewById<View>(R.id.menu_user_layout)?.visibility = View.VISIBLE
            view?.findViewById<View>(R.id.menu_user_mail)?.visibility = View.VISIBLE
            view?.findViewById<View>(R.id.menu_user_status)?.visibility = View.VISIBLE
                // The manage row depends on the user's own premium flag, not on
                // UtilsBase.isPremium. So premium status without a premium user shows the status
                // row but no manage link.
                if (CommonsBase.sUser?.isPremium() == true) {
                    view?.findViewById<View>(R.id.menu_user_manage_layout)?.visibility = View.VISIBLE
                }
        } else {
            view?.findViewById<View>(R.id.menu_user_layout)?.visibility = View.VISIBLE
            view?.findViewById<View>(R.id.menu_user_mail)?.visibility = View.VISIBLE
        }
    }

    companion object {

        /**
         * Takes no arguments; the fragment reads all its state from preferences and CommonsBase
         * when shown.
         */
        fun newInstance(): MenuFragment {
            return MenuFragment()
        }
    }
}
