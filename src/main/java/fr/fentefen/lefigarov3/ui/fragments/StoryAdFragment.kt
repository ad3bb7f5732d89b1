/*
 * Shows one native ad loaded through Google's ad SDK. onActivityCreated starts loadAd, which
 * builds a request with custom keywords and, when the host is GazetteActivity, its content URL.
 * The loader's callback checks that the activity still exists and then passes the ad to fillAd.
 * fillAd swaps the ad into the nativeAd field and binds it to the native_ad view through
 * GAMAdsManager. The nativeAd field is the state shared by fillAd and onDestroyView, which
 * destroys the held ad when the view goes away.
 */
package fr.fentefen.lefigarov3.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import fr.fentefen.gazette.R
import fr.fentefen.lefigarov3.data.GAMAdsManager
import fr.fentefen.lefigarov3.ui.activities.GazetteActivity
import fr.fentefen.lefigarov3.utils.AdsUtils

class StoryAdFragment : BaseFragment() {

    private var nativeAdView: NativeAdView? = null
    private var nativeAd: NativeAd? = null

    /**
     * Ignores a null ad, and destroys any ad that arrives once the view or activity is gone.
     */
    private fun fillAd(ad: NativeAd?) {

        if (ad == null || view == null || activity == null) {
            ad?.destroy()
            return
        }

        // Only one ad is held at a time, so the previous ad is destroyed before the new one
        // replaces it.
        if (nativeAd != null) {
            nativeAd!!.destroy()
        }

        nativeAd = ad

        // The view was checked non-null above, so requireView returns that same view here.
        GAMAdsManager.fillNativeAd(ad, requireView().findViewById<NativeAdView>(R.id.native_ad), ImageView.ScaleType.FIT_CENTER)
    }

    private fun loadAd() {
        // This one timestamp is passed to both the success and the failure debug entries.
        val beginLoadingStamp = System.currentTimeMillis()

        val adsId = AdsUtils.getNativeStoryAdsId()

        val builder = AdManagerAdRequest.Builder()

        AdsUtils.addCustomKeywords(builder, null)

        val activity = activity
        if (activity != null) {
            // Any other host sends the request without a content URL.
            if (activity is GazetteActivity) {
                builder.setContentUrl(activity.gazetteUrl)
            }
        }

        val adRequest = builder.build()

        val adLoader = AdLoader.Builder(requireContext(), adsId)
            .forNativeAd { ad ->
                AdsUtils.addAdsDebugInfo("native - onAdLoad", null, null, ad, adRequest, null, adsId, beginLoadingStamp, null)

                // The fragment may have been detached while the ad was loading
                val currentActivity = this@StoryAdFragment.activity
                // fillAd only checks that the activity is null, so an activity that still exists
                // but is already destroyed has to be caught here.
                if (currentActivity == null || currentActivity.isDestroyed) {
                    ad.destroy()
                } else {
                    fillAd(ad)
                }
            }
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(error: LoadAdError) {
                    // A failure is only logged, with no retry, and the ad view is left as it was.
                    AdsUtils.addAdsDebugInfo("native - onAdFailedToLoad", null, null, null, adRequest, error.toString(), adsId, beginLoadingStamp, null)
                }
            })
            .build()

        adLoader.loadAd(adRequest)
    }

    override fun populateArguments(savedInstanceState: Bundle?) {

    }

    /**
     * The load starts once the activity exists, because requireContext and the later view lookup
     * both need the fragment to be attached.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        loadAd()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_story_ad, container, false)

        nativeAdView = root.findViewById(R.id.native_ad)

        return root
    }

    /**
     * The held ad is released before the view hierarchy is torn down.
     */
    override fun onDestroyView() {
        if (nativeAd != null) {
            nativeAd!!.destroy()
        }
        super.onDestroyView()
    }

    override fun restoreState(savedInstanceState: Bundle?) {}

    override fun saveState(outState: Bundle?) {

    }

    companion object {

        fun newInstance(): StoryAdFragment {
            return StoryAdFragment()
        }
    }
}
