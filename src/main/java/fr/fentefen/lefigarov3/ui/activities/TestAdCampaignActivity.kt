/*
 * Shows a test ad campaign named in a link and lets the user switch its custom ad keywords on and
 * off. onNewIntent extracts campaignId from the link text that follows a configured marker.
 * Without an id, onCreate finishes at once; otherwise it fetches the campaign, and both callbacks
 * lead to proceedWithResponse. That method fills the views and activates the keywords right away,
 * or finishes when there is no campaign or no keyword. The shared AdsCommons.sTestCampaignKeywords
 * map is the activation state: non-empty means active, and setInfo derives the status text and
 * button label from it.
 */
package fr.fentefen.lefigarov3.ui.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.google.android.material.snackbar.Snackbar

import fr.fentefen.ads.R
import fr.fentefen.lefigarov3.AdsCommons
import fr.fentefen.lefigarov3.communication.AdRestClient
import fr.fentefen.lefigarov3.data.MainInterstitial
import fr.fentefen.lefigarov3.data.model.AdTestCampaign
import fr.fentefen.lefigarov3.data.model.helper.AdTestCampaignResponse
import fr.fentefen.lefigarov3.helpers.MainInterstitialHost
import fr.fentefen.lefigarov3.ui.activities.helper.LeFenbelixApplicationInterface
import fr.fentefen.lefigarov3.utils.UtilsBase

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TestAdCampaignActivity : AppCompatActivity(), MainInterstitialHost {

    /**
     * Null or empty here makes onCreate close the screen before any layout is set.
     */
    private var campaignId: String? = null
    /**
     * Filled only by onResponse; a failed request leaves it null, so proceedWithResponse finishes.
     */
    private var campaign: AdTestCampaign? = null

    /**
     * Clears the shared map before copying, so keywords from an earlier campaign do not remain
     * mixed in.
     */
    private fun activateKeywords() {
        AdsCommons.sTestCampaignKeywords?.clear()
        if (campaign?.customKeywords != null)
            AdsCommons.sTestCampaignKeywords?.putAll(campaign!!.customKeywords!!)
    }

    /**
     * Replaced by a new instance on each interstitial button tap; onPause and onResume stop and
     * start whichever instance is current.
     */
    private var mAdView: MainInterstitial? = null

    private fun proceedWithResponse() {
        // A campaign with no custom keywords is treated like a failed fetch and closes the screen.
        if (campaign != null && campaign?.customKeywords?.isNotEmpty() == true) {
            activateKeywords()
            findViewById<View>(R.id.activate_campaign).visibility = View.VISIBLE
            findViewById<TextView>(R.id.header).text = campaign?.header
            val info = campaign?.info
            if (info?.isNotEmpty() == true) {
                findViewById<TextView>(R.id.label).text = campaign?.info
            } else {
                findViewById<View>(R.id.label).visibility = View.GONE
            }

            findViewById<View>(R.id.back)?.setOnClickListener {
                this.onBackPressed()
            }

            // Toggles the state: an empty map means inactive, so a tap fills it, and otherwise it
            // clears it. setInfo then refreshes the label and status.
            findViewById<View>(R.id.activate_campaign)?.setOnClickListener {
                if (AdsCommons.sTestCampaignKeywords.isEmpty())
                    activateKeywords()
                else
                    AdsCommons.sTestCampaignKeywords.clear()
                setInfo()
            }

            if (campaign?.exampleArticleUrl?.isNotEmpty() == true) {
                findViewById<View>(R.id.open_article).visibility = View.VISIBLE
                findViewById<View>(R.id.open_article)?.setOnClickListener {
                    // The example article link is passed to the application's openActivity under
                    // the "url" key.
                    val entityBundle = HashMap<String, Any>()
                    entityBundle["url"] = campaign!!.exampleArticleUrl!!
                    (applicationContext as LeFenbelixApplicationInterface).openActivity(
                        this,
                        17,
                        entityBundle
                    )
                }
            }

            if (campaign?.showInterstitialButton == true) {
                findViewById<View>(R.id.open_interstitial).visibility = View.VISIBLE
                findViewById<View>(R.id.open_interstitial)?.setOnClickListener {
                    mAdView = MainInterstitial(this)
                    mAdView?.onStart()
                }
            }

            setInfo()
        } else
            finish()
    }

    /**
     * Lists each keyword as a new line "key : value", so {a=1, b=2} gives "\na : 1\nb : 2". Status
     * reads ACTIVE while the shared map is non-empty. Does nothing before the campaign loads,
     * which matters because onResume calls it before the fetch completes.
     */
    private fun setInfo() {
        if (campaign != null) {
            var keywords = ""
            if (campaign?.customKeywords != null) {
                for (key in campaign!!.customKeywords!!.keys) {
                    keywords += "\n" + key + " : " + campaign!!.customKeywords!![key]
                }
            }
            var label = R.string.ad_test_campaign_deactivate_keywords
            var status = "ACTIVE"
            if (AdsCommons.sTestCampaignKeywords.isEmpty()) {
                status = "NOT ACTIVE"
                label = R.string.ad_test_campaign_activate_keywords
            }

            findViewById<Button>(R.id.activate_campaign).text = getText(label)
            findViewById<TextView>(R.id.status).text =
                getString(R.string.ad_test_campaign_status, status, keywords)
        }
    }

    override fun interstitialDisplayed() {

    }

    /**
     * Tells the user in a long snackbar that the test interstitial could not be loaded.
     */
    override fun interstitialFailed() {
        val snackbar = Snackbar.make(
            findViewById(R.id.main_view),
            getString(R.string.ad_test_campaign_failed_load_interstitial),
            Snackbar.LENGTH_LONG
        )
        UtilsBase.formatSnackBar(snackbar.view)
        snackbar.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        onNewIntent(this.intent)
        if (this.campaignId == null || this.campaignId!!.isEmpty())
            finish()
        else {
            setContentView(R.layout.activity_test_ad_campaign)
            // If REST_AD_TEST_CAMPAIGN is null, no request is sent and proceedWithResponse never
            // runs.
            AdRestClient.REST_AD_TEST_CAMPAIGN
                ?.getAdTestCampaign(this.campaignId!!)
                ?.enqueue(object : Callback<AdTestCampaignResponse> {
                    override fun onFailure(
                        call: Call<AdTestCampaignResponse>,
                        t: Throwable
                    ) {
                        proceedWithResponse()
                    }

                    override fun onResponse(
                        call: Call<AdTestCampaignResponse>,
                        response: Response<AdTestCampaignResponse>
                    ) {
                        campaign = response.body()?.data
                        proceedWithResponse()
                    }
                })
        }
    }


    override fun onNewIntent(nullableIntent: Intent?) {
        super.onNewIntent(nullableIntent)
        setIntent(nullableIntent)
        nullableIntent?.apply {
            val action = this.action
            val data = this.dataString
            if (Intent.ACTION_VIEW == action && data != null) {
                // The id is everything after the marker string. A marker found at position 0 is
                // not accepted, and a link that ends right after the marker leaves campaignId
                // unchanged.
                val index = data.indexOf(getString(R.string.ad_test_campaign_deeplink))
                if (index > 0 && data.length > index + getString(R.string.ad_test_campaign_deeplink).length) {
                    campaignId = data.substring(index + getString(R.string.ad_test_campaign_deeplink).length)
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops the interstitial while paused; onResume restarts it and refreshes the status.
        this.mAdView?.onStop()
    }

    override fun onResume() {
        super.onResume()
        setInfo()
        this.mAdView?.onStart()
    }
}
