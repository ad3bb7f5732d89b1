/*
 * Carries the full context of one banner ad request through Prebid's asynchronous bid fetch. The
 * constructor stores every value in a final field: the activity, view, slot, listeners, timeout,
 * sizes, request builder, article, ad unit path and attempt count. When Prebid reports completion,
 * onComplete hands all of them, plus the result code and the returned map, to
 * GAMAdsManager.onPrebidFetched in one call. The object holds no logic of its own, so the request
 * state survives between starting the fetch and its callback.
 */
package fr.fentefen.lefigarov3.data;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;

import fr.fentefen.lefigarov3.data.model.graphql.Article;
import fr.fentefen.lefigarov3.helpers.BannerHostListener;

import java.util.Map;

import org.prebid.mobile.AdUnit;
import org.prebid.mobile.OnCompleteListener2;
import org.prebid.mobile.ResultCode;

public final class AdUnitCompleteListener implements OnCompleteListener2 {
    public final LifecycleAdHandler adHandler;
    public final AdUnit adUnit;
    public final Activity activity;
    public final View adView;
    public final String slotId;
    public final int slotIndex;
    public final BannerHostListener bannerHostListener;
    public final PleiadsAdListener pleiadsAdListener;
    public final long timeoutMillis;
    public final AdSize[] adSizes;
    public final AdManagerAdRequest.Builder requestBuilder;
    public final Article article;
    public final String adUnitPath;
    public final int attemptCount;

    public AdUnitCompleteListener(LifecycleAdHandler adHandler,
                                  AdUnit adUnit,
                                  Activity activity,
                                  View adView,
                                  String slotId,
                                  int slotIndex,
                                  BannerHostListener bannerHostListener,
                                  PleiadsAdListener pleiadsAdListener,
                                  long timeoutMillis,
                                  AdSize[] adSizes,
                                  AdManagerAdRequest.Builder requestBuilder,
                                  Article article,
                                  String adUnitPath,
                                  int attemptCount) {
        this.adHandler = adHandler;
        this.adUnit = adUnit;
        this.activity = activity;
        this.adView = adView;
        this.slotId = slotId;
        this.slotIndex = slotIndex;
        this.bannerHostListener = bannerHostListener;
        this.pleiadsAdListener = pleiadsAdListener;
        this.timeoutMillis = timeoutMillis;
        this.adSizes = adSizes;
        this.requestBuilder = requestBuilder;
        this.article = article;
        this.adUnitPath = adUnitPath;
        this.attemptCount = attemptCount;
    }

    @Override
    public final void onComplete(ResultCode resultCode, Map map) {
        // Argument order must match the parameter list of GAMAdsManager.onPrebidFetched exactly.
        // Several neighbours share a type (slotId and adUnitPath are both strings, slotIndex and
        // attemptCount are both ints), so a swapped pair would still compile.
        GAMAdsManager.onPrebidFetched(adHandler, adUnit, activity, adView, slotId, slotIndex, bannerHostListener, pleiadsAdListener, timeoutMillis, adSizes, requestBuilder, article, adUnitPath, attemptCount, resultCode, map);
    }
}
