/*
 * Shows the user's keyword feed screen. It inflates a layout, embeds a home-page fragment in a
 * child container and schedules a background worker. On each start it sets the add/modify prompt
 * from whether any keyword is subscribed, listens for a local "mes_stars.changed" broadcast to
 * refresh it again, and sends a page-view stat. The receiver is unregistered in onStop, so updates
 * arrive only while the fragment is started. Tapping the add text or button opens the selection
 * screen over the activity's fragment_container.
 */
package fr.fentefen.lefigarov3.ui.fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import fr.fentefen.article_hp.R
import fr.fentefen.lefigarov3.data.stats.StatsManager
import fr.fentefen.lefigarov3.data.work.GraphQLMainMesStarsWorker
import fr.fentefen.lefigarov3.ui.fragments.helpers.StatsSender
import fr.fentefen.lefigarov3.utils.UtilsBase

class MesStarsFragment : Fragment(), StatsSender {
    /**
     * Makes the activity's container visible before replacing its content, and adds the
     * transaction to the back stack so Back returns here; commitAllowingStateLoss lets the commit
     * run even after state has been saved.
     */
    private fun openMesStarsModify() {
        activity?.findViewById<View>(R.id.fragment_container)?.visibility = View.VISIBLE
        val transaction = requireActivity().supportFragmentManager.beginTransaction()
        transaction.replace(R.id.fragment_container, MesStarsSelectedFragment.newInstance())
        transaction.addToBackStack(null)
        transaction.commitAllowingStateLoss()
    }

    /**
     * Ignores any action other than "mes_stars.changed".
     */
    private val feedBackReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if ("mes_stars.changed" == intent.action) {
                setVisibility()
            }
        }
    }

    /**
     * Compares with true, so a null result is treated as no subscription. Views are looked up on
     * each call, and nothing changes while view is null.
     */
    private fun setVisibility(){
        if(UtilsBase.isThereAnyKeywordSubscribed(context,false) == true) {
            view?.findViewById<TextView>(R.id.mes_stars_add_text)?.text = getString(R.string.hp_mes_stars_modify)
            view?.findViewById<View>(R.id.mes_stars_pop_up_layout)?.visibility = View.GONE
            view?.findViewById<View>(R.id.mes_stars_empty)?.visibility = View.GONE
        } else {
            view?.findViewById<TextView>(R.id.mes_stars_add_text)?.text = getString(R.string.hp_mes_stars_add)
            view?.findViewById<View>(R.id.mes_stars_pop_up_layout)?.visibility = View.VISIBLE
            view?.findViewById<View>(R.id.mes_stars_empty)?.visibility = View.VISIBLE
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The text and the button open the same selection screen.
        view?.findViewById<View>(R.id.mes_stars_add_text)?.setOnClickListener(){
            openMesStarsModify()
        }
        view?.findViewById<View>(R.id.mes_stars_add_button)?.setOnClickListener(){
            openMesStarsModify()
        }
        view?.findViewById<TextView>(R.id.pop_up_text)?.setText(R.string.hp_mes_stars_add_pop_up)
        // The cast throws if the application does not implement HPFragmentInterface.
        val hpFragment = (requireActivity().application as HPFragment.HPFragmentInterface).getHPFragment(74113L,true)
        val transaction = childFragmentManager.beginTransaction()
        transaction.replace(R.id.category_container, hpFragment)
        transaction.commitAllowingStateLoss()

        GraphQLMainMesStarsWorker.scheduleWork(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_mes_stars, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Refreshes before registering, so changes made while stopped, such as on the selection
        // screen, show up on return.
        setVisibility()
        val filter = IntentFilter()
        filter.addAction("mes_stars.changed")
        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(feedBackReceiver, filter)
        sendStat()
    }

    override fun onStop() {
        super.onStop()
        // Pairs with the registration in onStart, so the receiver is never left registered.
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(feedBackReceiver)
    }

    override fun sendStat() {
        // Runs on every onStart, so each return to this screen sends another stat.
        val attributes = HashMap<String, Any>()

        attributes.put("page_category", "MyStars")
        attributes.put("page_name", "MyStars")

        StatsManager.handleStat(activity, 27007, attributes)
    }

    companion object {
        fun newInstance(): MesStarsFragment {
            return MesStarsFragment()
        }
    }

}
