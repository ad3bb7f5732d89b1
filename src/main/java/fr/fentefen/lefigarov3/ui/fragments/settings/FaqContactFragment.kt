/*
 * Shows a small help menu with back, FAQ and Contact entries, all handled by one onClick. FAQ
 * records a stat and opens the FAQ URL in a web view activity. Contact pushes ContactFragment into
 * the activity's fragment_container on the back stack, so back returns to this menu. The location
 * value is saved and restored through the state bundle, and a stat with it is recorded on every
 * start when it is set.
 */
package fr.fentefen.lefigarov3.ui.fragments.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import fr.fentefen.article_hp.R
import fr.fentefen.lefigarov3.CommonsBase
import fr.fentefen.lefigarov3.data.stats.StatsManager
import fr.fentefen.lefigarov3.ui.fragments.BaseFragment
import fr.fentefen.lefigarov3.utils.BaseActivityHelper
import java.util.HashMap

class FaqContactFragment : BaseFragment(), View.OnClickListener {

    /**
     * Read under EXTRA_LOCATION by restoreState and written back by saveState.
     */
    var location: String? = null

    override fun populateArguments(savedInstanceState: Bundle?) {
        restoreState(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_faq_contact, container, false)

        root.findViewById<View>(R.id.back).setOnClickListener(this)
        root.findViewById<View>(R.id.faq_contact_faq).setOnClickListener(this)
        root.findViewById<View>(R.id.faq_contact_contact).setOnClickListener(this)

        return root
    }

    override fun onClick(view: View?) {
        // A null view gives a null id, which matches no branch, so nothing happens.
        val viewId: Int? = view?.id

        if (viewId == R.id.back) {
            if (activity != null) {
                activity!!.onBackPressed()
            }
        } else if (viewId == R.id.faq_contact_faq) {
            CommonsBase.sStoppedActivitiesCounter--
            StatsManager.handleStat(activity, 119, null)
            BaseActivityHelper.openWebViewActivity(activity, CommonsBase.URL_FAQ, null)
        } else if (viewId == R.id.faq_contact_contact) {
            val fragmentContainer = if (activity == null) null else activity!!.findViewById<View>(R.id.fragment_container)
            // The container is made visible before the transaction fills it.
            fragmentContainer?.visibility = View.VISIBLE
            val t = parentFragmentManager.beginTransaction()
            t.setCustomAnimations(R.anim.enter_children, R.anim.exit_parent, R.anim.enter_parent, R.anim.exit_children)
            t.replace(R.id.fragment_container, ContactFragment.newInstance())
            // With the back-stack entry, pressing back pops ContactFragment and shows this menu
            // again.
            t.addToBackStack(null)
            // The commit goes through even after the state has been saved, at the cost that the
            // change may be lost if the activity is recreated.
            t.commitAllowingStateLoss()
        }
    }

    override fun onStart() {
        super.onStart()

        // With no location set, no stat is sent at all.
        if (location != null) {
            val data = HashMap<String, Any>()
            data["location"] = location!!

            StatsManager.handleStat(activity, 133, data)
        }
    }

    override fun restoreState(savedInstanceState: Bundle?) {
        location = savedInstanceState?.getString(EXTRA_LOCATION)
    }

    override fun saveState(outState: Bundle?) {
        outState?.putString(EXTRA_LOCATION, location)
    }

    companion object {
        private const val EXTRA_LOCATION = "location"

        /**
         * The location is stored in the arguments bundle under the same key that restoreState and
         * saveState use.
         */
        fun newInstance(location: String): FaqContactFragment {
            val f = FaqContactFragment()

            val args = Bundle()
            args.putString(EXTRA_LOCATION, location)
            f.arguments = args

            return f
        }
    }

}
