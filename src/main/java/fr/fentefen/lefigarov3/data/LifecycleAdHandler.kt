/*
 * Tracks every ad object the screen hands it, in five lists (Google native ads, custom-format ads,
 * Google banner views, AppNexus banner views and AppNexus native responses), and forwards the
 * host's lifecycle to them. The add methods fill the lists. pause and resume reach only the two
 * banner lists. destroy releases every list and empties it. destroyAllBanners frees just the
 * tagged banner views under a given root. isResumed records whether resume or pause/destroy was
 * called last.
 */
package fr.fentefen.lefigarov3.data

import android.view.ViewGroup
import com.appnexus.opensdk.AdView
import com.appnexus.opensdk.NativeAdResponse
import com.google.android.gms.ads.BaseAdView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeCustomFormatAd
import fr.fentefen.lefigarov3.utils.UtilsBase

class LifecycleAdHandler {
	private val nativeAds = ArrayList<NativeAd>()
	private val nativeCustomAds = ArrayList<NativeCustomFormatAd>()
	private val bannerViews = ArrayList<BaseAdView>()
	private val appNexusBannerViews = ArrayList<com.appnexus.opensdk.AdView>()
	private val appNexusNative = ArrayList<NativeAdResponse>()
	var isResumed: Boolean = false

	/**
	 * Native ads have no pause step here, so only the Google and AppNexus banner views are told to
	 * pause; resume mirrors this.
	 */
	fun pause() {
		isResumed = false
		for (bannerView in bannerViews) {
			bannerView.pause()
		}
		for (bannerView in appNexusBannerViews) {
			bannerView.activityOnPause()
		}
	}

	fun resume() {
		isResumed = true
		for (bannerView in bannerViews) {
			bannerView.resume()
		}
		for (bannerView in appNexusBannerViews) {
			bannerView.activityOnResume()
		}
	}

	/**
	 * Each list is emptied after its objects are destroyed, so a later pause or resume never
	 * reaches a destroyed view, and the add methods can fill the lists again.
	 */
	fun destroy() {
		isResumed = false
		for (nativeAd in nativeAds) {
			nativeAd.destroy()
		}
		nativeAds.clear()
		for (nativeAd in nativeCustomAds) {
			nativeAd.destroy()
		}
		nativeCustomAds.clear()
		for (bannerView in bannerViews) {
			bannerView.destroy()
		}
		bannerViews.clear()
		for (adView in appNexusBannerViews) {
			adView.activityOnDestroy()
		}
		appNexusBannerViews.clear()
		for (nativeResponse in appNexusNative) {
			nativeResponse.destroy()
		}
		appNexusNative.clear()
	}

	/**
	 * Every view tagged "ads" is cast to BaseAdView and every view tagged "ads_app_nexus" to the
	 * AppNexus AdView, so a view of another type with one of these tags throws. Removing each view
	 * from its list first keeps a later destroy() from destroying it a second time.
	 */
	fun destroyAllBanners(root: ViewGroup?) {
		val views = UtilsBase.getViewsByTag(root, "ads")
		for (adView in views) {
			bannerViews.remove(adView)
			(adView as BaseAdView).destroy()
		}
		views.clear()
		val appNexusViews = UtilsBase.getViewsByTag(root, "ads_app_nexus")
		for (adView in appNexusViews) {
			appNexusBannerViews.remove(adView)
			(adView as com.appnexus.opensdk.AdView).activityOnDestroy()
		}
		appNexusViews.clear()
	}

	/**
	 * Null arguments are ignored, so the lists only ever hold non-null objects.
	 */
	fun addNativeAd(nativeAd: NativeAd?) {
		if (nativeAd != null) nativeAds.add(nativeAd)
	}

	fun addNativeCustomAd(nativeAd: NativeCustomFormatAd?) {
		if (nativeAd != null) nativeCustomAds.add(nativeAd)
	}

	fun addBanner(banner: BaseAdView?) {
		if (banner != null) bannerViews.add(banner)
	}

	fun addAppNexusBanner(banner: com.appnexus.opensdk.AdView?) {
		if (banner != null) appNexusBannerViews.add(banner)
	}

	fun addAppNexusNative(nativeAd: NativeAdResponse?) {
		if (nativeAd != null) appNexusNative.add(nativeAd)
	}
}
