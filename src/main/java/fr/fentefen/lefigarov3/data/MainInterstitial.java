/*
 * Loads one interstitial ad for an activity and shows it the first time the activity is started
 * while an ad is ready. onStart either shows an ad that has already arrived or starts the single
 * load. The load callback shows the ad at once only if onStart has run with no onStop since;
 * otherwise the ad waits for the next onStart. When the activity is a MainInterstitialHost, it is
 * told of each show and each failed load.
 */
package fr.fentefen.lefigarov3.data;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;

import fr.fentefen.lefigarov3.helpers.MainInterstitialHost;
import fr.fentefen.lefigarov3.utils.AdsUtils;

/**
 * The main interstitial ad of an activity (a MainInterstitialHost): loaded when the host starts,
 * shown once while the host is started, and reported to the host as displayed or failed.
 */
public class MainInterstitial {

    private final Activity mActivity;
    private boolean mStarted;
    /**
     * Set before the first load and never cleared, so each instance makes at most one request,
     * even after a failed load.
     */
    private boolean mRequested;
    private AdManagerInterstitialAd mLoadedAd;

    public MainInterstitial(Activity activity) {
        mActivity = activity;
    }

    public void onStart() {
        mStarted = true;
        if (mLoadedAd != null) {
            show();
        } else if (!mRequested) {
            mRequested = true;
            load();
        }
    }

    public void onStop() {
        mStarted = false;
    }

    private void load() {
        // Taken before the request so that both callbacks pass the same start time to
        // addAdsDebugInfo.
        final long beginLoadingStamp = System.currentTimeMillis();
        final String adsId = AdsUtils.getMainInterstitialAdsId();
        AdManagerAdRequest.Builder builder = new AdManagerAdRequest.Builder();
        AdsUtils.addCustomKeywords(builder, null);
        final AdManagerAdRequest adRequest = builder.build();
        AdManagerInterstitialAd.load(mActivity, adsId, adRequest, new AdManagerInterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull AdManagerInterstitialAd ad) {
                AdsUtils.addAdsDebugInfo("interstitial - onAdLoaded", null, ad, null, adRequest, null, adsId, beginLoadingStamp, null);
                mLoadedAd = ad;
                if (mStarted) {
                    show();
                }
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError error) {
                AdsUtils.addAdsDebugInfo("interstitial - onAdFailedToLoad", null, null, null, adRequest, error.toString(), adsId, beginLoadingStamp, null);
                if (mActivity instanceof MainInterstitialHost) {
                    ((MainInterstitialHost) mActivity).interstitialFailed();
                }
            }
        });
    }

    private void show() {
        AdManagerInterstitialAd ad = mLoadedAd;
        // Cleared before showing, so a later onStart finds no ad and, with mRequested set, neither
        // shows nor loads again.
        mLoadedAd = null;
        ad.show(mActivity);
        if (mActivity instanceof MainInterstitialHost) {
            ((MainInterstitialHost) mActivity).interstitialDisplayed();
        }
    }
}
