/*
 * Builds a contact screen listing help topics that match the user's login state, with one row for
 * each topic whose text is not empty. Tapping a row sends a contact mail through UtilsBase. The
 * topic's subject string, formatted with the app name, becomes the mail subject, and the topic
 * text becomes the body. The back button delegates to the activity, and a stat is recorded each
 * time the fragment starts.
 */
package fr.fentefen.lefigarov3.ui.fragments.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import fr.fentefen.article_hp.R
import fr.fentefen.lefigarov3.CommonsBase
import fr.fentefen.lefigarov3.data.model.HelpTopics
import fr.fentefen.lefigarov3.data.stats.StatsManager
import fr.fentefen.lefigarov3.utils.UtilsBase

class ContactFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_contact, container, false)

        root.findViewById<View>(R.id.back)
            .setOnClickListener { if (activity != null) activity!!.onBackPressed() }

        val helpItems = root.findViewById<ViewGroup>(R.id.help_items)
        // The container is cleared so that it holds only the rows inflated below.
        helpItems.removeAllViews()

        val values = HelpTopics.values()
        val actualTopics = ArrayList<HelpTopics>()

        // Collect topics matching the current login state
        for (topic in values) {
            // A topic is kept when it fits the current state: with a logged-in user, a topic where
            // isConnected is true is kept. A topic with both flags set is shown in both states.
            if (CommonsBase.sUser != null && topic.isConnected || CommonsBase.sUser == null && topic.isNotConnected) {
                actualTopics.add(topic)
            }
        }

        // i counts every collected topic, including the ones skipped for empty text. The separator
        // is therefore hidden only when the last collected topic is itself shown.
        var i = 0
        for (topic in actualTopics) {
            val topicText = getString(topic.topicId)
            if (topicText.isNotEmpty()) {
                val item = inflater.inflate(R.layout.view_contact_item, helpItems, false)
                val text = item.findViewById<TextView>(R.id.contact_item_text)
                text.text = topicText

                if (i == actualTopics.size - 1) {
                    item.findViewById<View>(R.id.contact_item_separator).visibility = View.GONE
                }

                item.findViewById<View>(R.id.contact_item_layout)
                    .setOnClickListener {
                        // The topic strings are resolved again when the row is tapped, not taken
                        // from the text shown in the row.
                        UtilsBase.sendContactMail(
                            activity,
                            getString(
                                topic.subjectId,
                                getString(R.string.help_app_name)
                            ),
                            getString(topic.topicId)
                        )
                    }

                helpItems.addView(item)
            }
            i++
        }

        return root
    }

    override fun onStart() {
        super.onStart()
        StatsManager.handleStat(activity, 132, null)
    }

    companion object {
        fun newInstance(): ContactFragment {
            return ContactFragment()
        }
    }

}
