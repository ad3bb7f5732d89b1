package fr.fentefen.lefigarov3.data;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import fr.fentefen.lefigarov3.data.model.graphql.Article;
import fr.fentefen.lefigarov3.helpers.BannerHostListener;

/**
 * Banners through the AppNexus SDK, used instead of Google Ad Manager when the stats force it
 * (StatsManager.sForceUseAppNexus). The SDK in this build is a stand-in with no ads to serve, so
 * the banner's host is told that it failed, as a request without fill would: later, on the main
 * thread, never while the banner is being bound.
 */
public class AppNexusAdsManager {

    public static void initializeAd(View adRootView, BannerHostListener listener, int adSize, LifecycleAdHandler lifecycleHandler,
                                    String adTag, Article article, String source, boolean isInterstitial, int index) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(listener::adFailed);
        }
    }
}
