/*
 * Routes a banner ad load to the AppNexus or GAM manager, chosen on each call by a StatsManager
 * flag.
 */
package fr.fentefen.lefigarov3.data;

import android.app.Activity;
import android.view.View;

import fr.fentefen.lefigarov3.data.model.graphql.Article;
import fr.fentefen.lefigarov3.data.stats.StatsManager;
import fr.fentefen.lefigarov3.helpers.BannerHostListener;

public class AdsManager {

	public static void initializeAndLoadAd(Activity activity, View adRootView, String adTag, int adSize, Article article, String source, BannerHostListener listener, LifecycleAdHandler lifecycleHandler, PleiadsAdListener pleiadsAdListener, int adType, int index) {
        // On the AppNexus path the activity, pleiadsAdListener and adType are not passed on, and
        // its boolean argument is always false.
        if (StatsManager.sForceUseAppNexus) {
            AppNexusAdsManager.initializeAd(adRootView, listener, adSize, lifecycleHandler, adTag, article, source, false, index);
        } else {
            GAMAdsManager.initializeAndLoadAd(activity, adRootView, adTag, adSize, article, source, listener, lifecycleHandler, pleiadsAdListener, adType, index);
        }
    }
}
