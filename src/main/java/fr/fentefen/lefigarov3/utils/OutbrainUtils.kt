/*
 * Sets up the Outbrain SDK and renders its recommendations as rows inside a container view.
 * initializeOutbrain registers the SDK with the API key and sets test mode from the pre-production
 * flag, and the widget ids differ for tablet and phone. proceedWithOutbrainItems rebuilds the
 * container from a recommendation list and styles paid and organic rows differently. It also
 * attaches click handlers that log a stat and open the link, and registers each row for
 * viewability tracking.
 */
package fr.fentefen.lefigarov3.utils

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.outbrain.OBSDK.Entities.OBRecommendation
import com.outbrain.OBSDK.Outbrain
import com.outbrain.OBSDK.Viewability.OBFrameLayout
import com.squareup.picasso.Picasso

import fr.fentefen.ads.R
import fr.fentefen.lefigarov3.CommonsBase
import fr.fentefen.lefigarov3.data.stats.StatsManager
import fr.fentefen.lefigarov3.ui.activities.helper.LeFenbelixApplicationInterface

object OutbrainUtils {
    fun getArticleWidgetId() = if (CommonsBase.sIsTabletVersion) "SDK_42" else "SDK_40"

    fun getHPWidgetId() = if (CommonsBase.sIsTabletVersion) "SDK_46" else "SDK_44"

    fun getOutbrainApiKey(): String {
        return "OUTBRAIN_API_KEY"
    }

    fun initializeOutbrain(context: Context) {
        Outbrain.register(context, getOutbrainApiKey())
        Outbrain.setTestMode(CommonsBase.IS_PREPROD)
    }

    fun proceedWithOutbrainItems(
        activity: Activity?,
        listOutbrain: ViewGroup?,
        recommendations: MutableList<out OBRecommendation>
    ) {
        // Nothing is drawn without both an activity and a container. The container is then emptied
        // so that repeated calls replace rows rather than append them.
        if (activity == null || listOutbrain == null) return

        val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        listOutbrain.removeAllViews()
        for (recom in recommendations) {
            // The row is inflated with no parent, so its root layout attributes are not applied;
            // addView at the end of the loop attaches it.
            val row = inflater.inflate(R.layout.view_outbrain_item, null)
            val text = row.findViewById<TextView>(R.id.taboola_title)
            val img = row.findViewById<ImageView>(R.id.taboola_image)

            // A missing or empty thumbnail url shows the placeholder drawable instead.
            if (recom.thumbnail != null && recom.thumbnail.url != null && recom.thumbnail.url.isNotEmpty()) {
                UtilsBase.setImage(img, recom.thumbnail.url, true)
            } else {
                img.setImageResource(R.drawable.placeholder)
            }
            text.text = recom.content

            val source = row.findViewById<TextView>(R.id.taboola_source)
            source.text = "Par " + recom.sourceName
            // SPONSORED TABOOLA APP LOGO SPECIFIC VIEW CUSTOM
            if (!recom.isPaid) {
                // Organic rows show the app logo and hide both the sponsor label and the source
                // line set just above.
                val appLogo = row.findViewById<View>(R.id.taboola_app_logo)
                appLogo.setVisibility(View.VISIBLE)
                val sponso = row.findViewById<View>(R.id.taboola_sponsor)
                sponso.setVisibility(View.GONE)
                source.visibility = View.GONE
            } else {
                // Paid rows show the disclosure icon only when the recommendation asks for it, and
                // tapping the icon opens the disclosure click url in a browser.
                if (recom.shouldDisplayDisclosureIcon()) {
                    val disclosureImageView =
                        row.findViewById<ImageView>(R.id.outbrain_rec_disclosure_image_view)
                    disclosureImageView.visibility = View.VISIBLE

                    // Set image
                    Picasso.get().load(recom.disclosure.iconUrl).into(disclosureImageView)

                    // Set click listener
                    disclosureImageView.setOnClickListener(View.OnClickListener {
                        // Open disclosure URL
                        UtilsBase.openBrowser(activity, recom.disclosure.clickUrl)
                    })
                }
            }

            val item = row.findViewById<View>(R.id.clickable)
            item.setOnClickListener(View.OnClickListener { v: View ->
                if (activity != null) {
                    // Logs a stat with the provider and whether the row was paid or recommended,
                    // before the link is opened.
                    val object1 = HashMap<String, Any?>()

                    object1.put("ad_provider", "Taboola")
                    object1.put(
                        "ad_type",
                        if (recom.isPaid) "Paid" else "Recommended"
                    )

                    StatsManager.handleStat(
                        activity,
                        4, object1
                    )
                }
                val url: String? = Outbrain.getUrl(recom)
                // Paid links open in the browser. Organic links open in the app only when the url
                // is non-empty and the application implements LeFenbelixApplicationInterface;
                // otherwise the tap does nothing beyond the stat.
                if (recom.isPaid) {
                    UtilsBase.openBrowser(activity, url)
                } else {
                    if (url != null && url.isNotEmpty() && activity.getApplicationContext() is LeFenbelixApplicationInterface) {
                        val object1 = HashMap<String, Any?>()
                        object1.put("url", url)

                        val application: LeFenbelixApplicationInterface? =
                            activity.getApplicationContext() as LeFenbelixApplicationInterface?
                        application!!.openActivity(activity, 17, object1)
                    }
                }
            })

            val outbrainRoot =
                row.findViewById<OBFrameLayout>(R.id.outbrain_rec_container)
            // Links the row's container to its recommendation for per-listing viewability before
            // the row is added.
            Outbrain.configureViewabilityPerListingFor(outbrainRoot, recom)
            listOutbrain.addView(row)
        }
    }
}
