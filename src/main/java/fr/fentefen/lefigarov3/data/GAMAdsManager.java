/*
 * Loads Google Ad Manager ads into a host view and renders whichever result comes back: a banner
 * view, a unified native ad, or a custom-format native ad. initializeAndLoadAd builds a Prebid ad
 * unit and a request builder carrying article, URL and Teads mediation settings, then either loads
 * at once or leaves the load to a scroll listener that runs checkBannerPosition. loadPrebid
 * fetches header-bidding demand unless premium ads are on, and both routes reach loadAd, which
 * adds bid and audience keywords and places the result into banner_container or native_container
 * after clearViews. A one-element list shared by the scroll listener and the immediate path keeps
 * each initializeAndLoadAd call to at most one load. checkBannerPosition also pads or scrolls a
 * loaded banner inside its holder as the holder moves.
 */
package fr.fentefen.lefigarov3.data;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.nativead.NativeCustomFormatAd;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fr.fenbelix.pleiads.utils.PleiadsActivityHelper;
import fr.fentefen.ads.R;
import fr.fentefen.lefigarov3.AdsCommons;
import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.data.model.graphql.Article;
import fr.fentefen.lefigarov3.data.model.helper.SimpleAdInfo;
import fr.fentefen.lefigarov3.data.stats.OnePlusXStats;
import fr.fentefen.lefigarov3.data.stats.StatsManager;
import fr.fentefen.lefigarov3.helpers.BannerHostListener;
import fr.fentefen.lefigarov3.utils.AdsUtils;
import fr.fentefen.lefigarov3.utils.UtilsBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.prebid.mobile.AdUnit;
import org.prebid.mobile.BannerAdUnit;
import org.prebid.mobile.NativeAdUnit;
import org.prebid.mobile.ResultCode;

import tv.teads.adapter.admob.TeadsAdapter;
import tv.teads.sdk.AdOpportunityTrackerView;
import tv.teads.sdk.AdRatio;
import tv.teads.sdk.TeadsMediationSettings;
import tv.teads.sdk.mediation.TeadsAdapterListener;
import tv.teads.sdk.mediation.TeadsHelper;
import tv.teads.sdk.utils.userConsent.TCFVersion;

public class GAMAdsManager {
    /**
     * Asset keys read from custom-format native ads; type and object identify a pleiads ad in
     * getPleiadsId, and the rest fill the custom layouts in fillNativeCustomAd.
     */
    private static final String CUSTOM_AD_TYPE = "type";
    private static final String CUSTOM_AD_TYPE_PLEIADS = "pleiads";
    private static final String CUSTOM_AD_ID = "object";
    private static final String CUSTOM_AD_TITLE = "Headline";
    private static final String CUSTOM_AD_SPONSOR = "Attribution";
    private static final String CUSTOM_AD_BODY = "Body";
    private static final String CUSTOM_AD_ACTION = "Calltoaction";
    private static final String CUSTOM_AD_IMAGE = "Image";

    /**
     * adType picks the layout: 0 is interstitial, 1 is small, and any other value is big. A null
     * ad leaves the container as it is.
     */
    private static void addNativeAd(View fullView, NativeAd nativeAd, int adType) {
        if (nativeAd != null) {
            int nativeLayout = R.layout.view_native_ads_big;
            if (adType == 0) {
                nativeLayout = R.layout.view_native_ads_interstitial;
            } else if (adType == 1) {
                nativeLayout = R.layout.view_native_ads_small;
            }
            fullView.findViewById(R.id.native_container).setVisibility(View.VISIBLE);
            // The layout is inflated against the container only for its layout params and is added
            // by hand once its assets are filled.
            NativeAdView adView = (NativeAdView) LayoutInflater.from(fullView.getContext()).inflate(nativeLayout, (ViewGroup) fullView.findViewById(R.id.native_container), false);
            fillNativeAd(nativeAd, adView, ImageView.ScaleType.CENTER_CROP);
            ((ViewGroup) fullView.findViewById(R.id.native_container)).addView(adView);
        }
    }

    /**
     * Uses the same adType mapping as addNativeAd, but with custom layouts held in a plain
     * ViewGroup because custom-format ads are not bound through NativeAdView.
     */
    private static void addCustomNativeAd(View fullView, NativeCustomFormatAd nativeCustomFormatAd, int adType) {
        if (nativeCustomFormatAd != null) {
            int nativeLayout = R.layout.view_custom_native_ads_big;
            if (adType == 0) {
                nativeLayout = R.layout.view_custom_native_ads_interstitial;
            } else if (adType == 1) {
                nativeLayout = R.layout.view_custom_native_ads_small;
            }
            fullView.findViewById(R.id.native_container).setVisibility(View.VISIBLE);
            ViewGroup adView = (ViewGroup) LayoutInflater.from(fullView.getContext()).inflate(nativeLayout, (ViewGroup) fullView.findViewById(R.id.native_container), false);
            fillNativeCustomAd(nativeCustomFormatAd, adView, ImageView.ScaleType.CENTER_CROP);
            ((ViewGroup) fullView.findViewById(R.id.native_container)).addView(adView);
        }
    }

    /**
     * Each asset either sets its view or hides it. Sponsor, media view, title, clickable and
     * button layout are looked up without a null check, so every layout passed here must contain
     * them. Description and button are optional in the layout. setNativeAd comes last, after the
     * media and call-to-action views are assigned, as the ads library's binding pattern expects.
     */
    public static void fillNativeAd(NativeAd nativeAd, NativeAdView nativeAdView, ImageView.ScaleType scaleType) {
        if (!TextUtils.isEmpty(nativeAd.getAdvertiser())) {
            ((TextView) nativeAdView.findViewById(R.id.native_ads_sponsor)).setText(nativeAd.getAdvertiser());
        } else {
            nativeAdView.findViewById(R.id.native_ads_sponsor).setVisibility(View.GONE);
        }
        if (nativeAd.getMediaContent() != null) {
            ((MediaView) nativeAdView.findViewById(R.id.native_ads_media_view)).setMediaContent(nativeAd.getMediaContent());
            ((MediaView) nativeAdView.findViewById(R.id.native_ads_media_view)).setImageScaleType(scaleType);
            nativeAdView.setMediaView(((MediaView) nativeAdView.findViewById(R.id.native_ads_media_view)));
        } else {
            nativeAdView.findViewById(R.id.native_ads_media_view).setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(nativeAd.getHeadline())) {
            ((TextView) nativeAdView.findViewById(R.id.native_ads_title)).setText(nativeAd.getHeadline());
        } else {
            nativeAdView.findViewById(R.id.native_ads_title).setVisibility(View.GONE);
        }
        if (nativeAdView.findViewById(R.id.native_ads_description) != null) {
            if (!TextUtils.isEmpty(nativeAd.getBody())) {
                ((TextView) nativeAdView.findViewById(R.id.native_ads_description)).setText(nativeAd.getBody());
            } else {
                nativeAdView.findViewById(R.id.native_ads_description).setVisibility(View.GONE);
            }
        }
        if (nativeAdView.findViewById(R.id.native_ads_button) != null) {
            if (!TextUtils.isEmpty(nativeAd.getCallToAction())) {
                nativeAdView.findViewById(R.id.native_ads_button_layout).setVisibility(View.VISIBLE);
                ((TextView) nativeAdView.findViewById(R.id.native_ads_button)).setText(nativeAd.getCallToAction());
            } else {
                // INVISIBLE rather than GONE keeps the button row's space, so cards with and
                // without a call to action keep the same height.
                nativeAdView.findViewById(R.id.native_ads_button_layout).setVisibility(View.INVISIBLE);
            }
        }
        nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.native_ads_clickable));
        nativeAdView.setNativeAd(nativeAd);
    }

    /**
     * Does nothing when either argument is null. Assets are read by key, and the same
     * optional-view rules as fillNativeAd apply. Impressions and clicks are reported by hand here,
     * because this container is not an ad view the library tracks itself.
     */
    public static void fillNativeCustomAd(final NativeCustomFormatAd nativeCustomFormatAd, final ViewGroup nativeAdContainer, ImageView.ScaleType scaleType) {
        if (nativeCustomFormatAd != null && nativeAdContainer != null) {
            CharSequence title = nativeCustomFormatAd.getText(CUSTOM_AD_TITLE);
            CharSequence body = nativeCustomFormatAd.getText(CUSTOM_AD_BODY);
            CharSequence sponsor = nativeCustomFormatAd.getText(CUSTOM_AD_SPONSOR);
            CharSequence action = nativeCustomFormatAd.getText(CUSTOM_AD_ACTION);
            NativeAd.Image image = nativeCustomFormatAd.getImage(CUSTOM_AD_IMAGE);
            if (!TextUtils.isEmpty(sponsor)) {
                ((TextView) nativeAdContainer.findViewById(R.id.native_ads_sponsor)).setText(sponsor);
            } else {
                nativeAdContainer.findViewById(R.id.native_ads_sponsor).setVisibility(View.GONE);
            }
            // When there is a drawable, the media view becomes INVISIBLE, so it keeps its space,
            // and the image view shows the picture. When there is none, both are removed from
            // layout.
            if (image != null && image.getDrawable() != null) {
                nativeAdContainer.findViewById(R.id.native_ads_media_view).setVisibility(View.INVISIBLE);
                nativeAdContainer.findViewById(R.id.native_ads_image_view).setVisibility(View.VISIBLE);
                ((ImageView) nativeAdContainer.findViewById(R.id.native_ads_image_view)).setImageDrawable(image.getDrawable());
                ((ImageView) nativeAdContainer.findViewById(R.id.native_ads_image_view)).setScaleType(scaleType);
            } else {
                nativeAdContainer.findViewById(R.id.native_ads_media_view).setVisibility(View.GONE);
                nativeAdContainer.findViewById(R.id.native_ads_image_view).setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(title)) {
                ((TextView) nativeAdContainer.findViewById(R.id.native_ads_title)).setText(title);
            } else {
                nativeAdContainer.findViewById(R.id.native_ads_title).setVisibility(View.GONE);
            }
            if (nativeAdContainer.findViewById(R.id.native_ads_description) != null) {
                if (!TextUtils.isEmpty(body)) {
                    ((TextView) nativeAdContainer.findViewById(R.id.native_ads_description)).setText(body);
                } else {
                    nativeAdContainer.findViewById(R.id.native_ads_description).setVisibility(View.GONE);
                }
            }
            if (nativeAdContainer.findViewById(R.id.native_ads_button) != null) {
                if (!TextUtils.isEmpty(action)) {
                    nativeAdContainer.findViewById(R.id.native_ads_button_layout).setVisibility(View.VISIBLE);
                    ((TextView) nativeAdContainer.findViewById(R.id.native_ads_button)).setText(action);
                } else {
                    nativeAdContainer.findViewById(R.id.native_ads_button_layout).setVisibility(View.INVISIBLE);
                }
            }

            // The screen size is read once when the ad is filled. Later rotations do not update
            // the bounds the listener below uses.
            final int screenWidth = UtilsBase.getScreenWidth(nativeAdContainer.getContext());
            final int screenHeight = UtilsBase.getScreenHeight(nativeAdContainer.getContext());
            // The impression is recorded on the first scroll that finds the container's left edge
            // between 0 and half the screen width and its top on screen. For example, with a width
            // of 1080, x from 0 to 540 passes, while a page swiped to x 600 does not. The listener
            // then removes itself, so at most one impression is recorded. If the page never
            // scrolls, none is recorded.
            nativeAdContainer.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    int[] location = new int[2];
                    nativeAdContainer.getLocationOnScreen(location);
                    if (location[0] >= 0 && location[0] <= screenWidth / 2 && location[1] >= 0 && location[1] < screenHeight) {
                        nativeCustomFormatAd.recordImpression();
                        nativeAdContainer.getViewTreeObserver().removeOnScrollChangedListener(this);
                    }
                }
            });

            // Only pleiads ads get a click handler here. It reports the click on the ad's "Button"
            // asset, then opens the pleiads screen for that id.
            final String pleiadsId = getPleiadsId(nativeCustomFormatAd);
            if (pleiadsId != null && nativeAdContainer.findViewById(R.id.native_ads_clickable) != null) {
                nativeAdContainer.findViewById(R.id.native_ads_clickable).setOnClickListener(view -> {
                    nativeCustomFormatAd.performClick("Button");
                    PleiadsActivityHelper.openPleiadsActivity(nativeAdContainer.getContext(), pleiadsId);
                });
            }
        }
    }

    /**
     * Returns the object asset as a string only when the type asset is exactly "pleiads". It
     * returns null when the ad or either asset is missing, or when the type differs.
     */
    private static String getPleiadsId(NativeCustomFormatAd nativeCustomFormatAd) {
        if (nativeCustomFormatAd != null) {
            CharSequence type = nativeCustomFormatAd.getText(CUSTOM_AD_TYPE);
            CharSequence id = nativeCustomFormatAd.getText(CUSTOM_AD_ID);
            if (type != null && id != null) {
                if (CUSTOM_AD_TYPE_PLEIADS.equals(type.toString())) {
                    return id.toString();
                }
            }
        }
        return null;
    }

    /**
     * prebidType chooses the Prebid unit and its sizes, and adType chooses the GAM sizes. Keywords
     * go into both the Prebid unit and the GAM request builder. loggedPeople is checked later in
     * loadAd before anything is requested.
     */
    public static void initializeAndLoadAd(Activity activity, final View fullView, String placementId, final int adType, Article article, final String adUrl, final BannerHostListener bannerHostListener, final LifecycleAdHandler lifecycleAdHandler, final PleiadsAdListener pleiadsAdListener, final int prebidType, int loggedPeople) {
        // Acts as a shared "already requested" flag: an empty list means no load has started. The
        // scroll listener and the immediate path both check it and add an element before loading.
        final List<Object> prebidRequested = new ArrayList<>();

        final AdSize prebidAdSize = AdsUtils.getPrebidAdSize(prebidType);
        final AdSize prebidSecondAdSize = AdsUtils.getPrebidSecondAdSize(prebidType);
        final AdUnit adUnit;
        // Type 5 uses a native Prebid unit. Every other type uses a banner unit with its primary
        // size plus an optional second size.
        if (prebidType == 5) {
            adUnit = new NativeAdUnit(AdsUtils.getPrebidPlacementId(prebidType));
        } else {
            BannerAdUnit banner = new BannerAdUnit(AdsUtils.getPrebidPlacementId(prebidType), prebidAdSize.getWidth(), prebidAdSize.getHeight());
            if (prebidSecondAdSize != null) {
                banner.addAdditionalSize(prebidSecondAdSize.getWidth(), prebidSecondAdSize.getHeight());
            }
            adUnit = banner;
        }
        adUnit.setPbAdSlot(AdsUtils.getPrebidPlacement(prebidType));
        // Integer.MAX_VALUE milliseconds is about 24.8 days, which in practice pushes Prebid's own
        // auto-refresh out of reach.
        adUnit.setAutoRefreshPeriodMillis(Integer.MAX_VALUE);

        // Clearing first destroys banners and native views left by an earlier call on a reused
        // view, so the old ad does not stay visible while the new one loads.
        clearViews(fullView, lifecycleAdHandler);

        final AdManagerAdRequest.Builder requestBuilder = new AdManagerAdRequest.Builder();

        // Uses the same adType mapping as the native layouts: 0 is interstitial, 1 is small, and
        // anything else is big.
        final AdSize[] adSizes;
        if (adType == 0) {
            adSizes = AdsCommons.GAM_MAIN_INTERSTITIAL_SIZES;
        } else if (adType == 1) {
            adSizes = AdsCommons.GAM_SMALL_BANNER_SIZES;
        } else {
            adSizes = AdsCommons.GAM_BIG_BANNER_SIZES;
        }

        AdsUtils.addCustomKeywords(requestBuilder, adUnit);
        AdsUtils.handleExternalAd(fullView.getContext(), requestBuilder, adUnit, adType);

        if (article != null) {
            if (article.getAdsKeywords() != null) {
                for (String key : article.getAdsKeywords().keySet()) {
                    AdsUtils.addCustomKeyword(requestBuilder, adUnit, key, article.getAdsKeywords().get(key));
                }
            }

            // Title words are passed without the ad unit, unlike the other article keywords.
            AdsUtils.addCustomKeyword(requestBuilder, "brandkeywords", article.getTitleWords());

            if (!TextUtils.isEmpty(article.getTopicUrl())) {
                AdsUtils.addCustomKeyword(requestBuilder, adUnit, "dossier_url", article.getTopicUrl());
            }

            // Articles eligible as live posts are tagged with fixed IAS and page-type keywords.
            if (article.isLivePostEligible()) {
                AdsUtils.addCustomKeyword(requestBuilder, adUnit, "ias-kw", "IAS_UNSCORED_PG");
                AdsUtils.addCustomKeyword(requestBuilder, adUnit, "pageType", "live");
            }
        }

        // Inside an article the ad is loaded on scroll instead of right away
        boolean loadNow = true;
        int teadsListenerKey = -1;
        // A holder in the layout always gets the scroll listener, which positions the banner. The
        // load is deferred only when there is an article as well.
        if (fullView.findViewById(R.id.banner_holder_layout) != null) {
            if (article != null) {
                loadNow = false;
            }
            View bannerHolder = fullView.findViewById(R.id.banner_holder_layout);
            // The previous listener is kept as a tag on the holder and removed here. Otherwise a
            // reused holder would pile up listeners, each able to load with stale parameters.
            Object previousScrollListener = bannerHolder.getTag(R.id.banner_holder_layout);
            if (previousScrollListener instanceof ViewTreeObserver.OnScrollChangedListener) {
                bannerHolder.getViewTreeObserver().removeOnScrollChangedListener((ViewTreeObserver.OnScrollChangedListener) previousScrollListener);
            }
            ViewTreeObserver.OnScrollChangedListener scrollListener = () -> checkBannerPosition(fullView, article, prebidRequested, adUnit, activity, adType, bannerHostListener, lifecycleAdHandler, pleiadsAdListener, placementId, requestBuilder, adSizes, adUrl, loggedPeople);
            bannerHolder.setTag(R.id.banner_holder_layout, scrollListener);
            bannerHolder.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
            // The Teads listener key from an earlier call is kept under a second tag id and
            // detached for the same reason.
            Object previousTeadsKey = bannerHolder.getTag(R.id.banner_container);
            if (previousTeadsKey instanceof Integer) {
                TeadsHelper.detachListener((Integer) previousTeadsKey);
            }
            // The tracker view is added to banner_container. The key returned here is put into the
            // mediation settings below, which ties Teads callbacks to this view.
            teadsListenerKey = TeadsHelper.attachListener(new TeadsAdapterListener() {
                @Override
                public void adOpportunityTrackerView(@NonNull AdOpportunityTrackerView view) {
                    if (fullView.findViewById(R.id.banner_container) != null) {
                        ((ViewGroup) fullView.findViewById(R.id.banner_container)).addView(view);
                    }
                }

                @Override
                public void onRatioUpdated(@NonNull AdRatio adRatio) {
                    // On the next layout, the banner is given the ratio's height at its own width,
                    // and the holder gets max(min(h, w), h/2). Width 1000 gives: height 563 → 563,
                    // height 1778 → 1000 (capped to a square), and height 2500 → 1250 (half once
                    // taller than twice the width). A banner left taller than its holder is then
                    // scrolled by checkBannerPosition.
                    fullView.findViewById(R.id.banner_holder_layout).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (fullView.findViewById(R.id.banner) != null) {
                                fullView.findViewById(R.id.banner).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                ViewGroup.LayoutParams layoutParams = fullView.findViewById(R.id.banner).getLayoutParams();
                                layoutParams.height = adRatio.calculateHeight(fullView.findViewById(R.id.banner).getMeasuredWidth());
                                fullView.findViewById(R.id.banner).setLayoutParams(layoutParams);
                            }
                            if (fullView.findViewById(R.id.banner_container) != null) {
                                int width = fullView.findViewById(R.id.banner_container).getMeasuredWidth();
                                int height = adRatio.calculateHeight(width);
                                int actualHeight = Math.max(Math.min(height, width), height / 2);
                                ViewGroup.LayoutParams holderLayoutParams = fullView.findViewById(R.id.banner_holder_layout).getLayoutParams();
                                holderLayoutParams.height = actualHeight;
                                fullView.findViewById(R.id.banner_holder_layout).setLayoutParams(holderLayoutParams);
                            }
                        }
                    });
                }
            });
            bannerHolder.setTag(R.id.banner_container, teadsListenerKey);
        }

        // The combined banner stays hidden until a banner loads, and the banner callback in loadAd
        // shows it again.
        if (fullView.findViewById(R.id.combined_ads_banner) != null) {
            fullView.findViewById(R.id.combined_ads_banner).setVisibility(View.GONE);
        }

        // The URL is sent both as a keyword and as the request's content URL.
        if (!TextUtils.isEmpty(adUrl)) {
            AdsUtils.addCustomKeyword(requestBuilder, adUnit, "content_url", adUrl);
            requestBuilder.setContentUrl(adUrl);
        }

        // The Teads settings carry the consent string and CMP id from CommonsBase under TCF v2.
        // The listener key is set only when a holder produced one, since -1 means no listener was
        // attached.
        TeadsMediationSettings.Builder extraBundle = new TeadsMediationSettings.Builder();
        extraBundle.userConsent("1", CommonsBase.sConsentString, TCFVersion.V2, CommonsBase.sPurposeCmpSdkId);
        if (teadsListenerKey != -1) {
            extraBundle.setMediationListenerKey(teadsListenerKey);
        }
        if (!TextUtils.isEmpty(adUrl)) {
            extraBundle.pageSlotUrl(adUrl);
        }

        // The settings are attached to the request as extras for the Teads mediation adapter.
        requestBuilder.addCustomEventExtrasBundle(TeadsAdapter.class, extraBundle.build().toBundle());

        // Marking the flag before loading stops a later scroll from starting a second request for
        // the same call.
        if (loadNow && prebidRequested.isEmpty()) {
            prebidRequested.add("");
            loadPrebid(adUnit, activity, fullView, adType, bannerHostListener, lifecycleAdHandler, pleiadsAdListener, placementId, requestBuilder, adSizes, article, adUrl, loggedPeople);
        }
    }

    /**
     * Banners are handed to the lifecycle handler to be destroyed before their views are removed.
     * Both containers must exist in fullView.
     */
    private static void clearViews(View fullView, LifecycleAdHandler lifecycleAdHandler) {
        lifecycleAdHandler.destroyAllBanners((ViewGroup) fullView.findViewById(R.id.banner_container));
        ((ViewGroup) fullView.findViewById(R.id.banner_container)).removeAllViews();

        ((ViewGroup) fullView.findViewById(R.id.native_container)).removeAllViews();
    }

    /**
     * startTime is taken before any bidding, so the debug info covers Prebid plus GAM time. With
     * premium ads, Prebid is skipped and the ad loads straight away, and only while resumed.
     * Otherwise fetchDemand answers asynchronously through onPrebidFetched.
     */
    private static void loadPrebid(AdUnit adUnit, Activity activity, View fullView, int adType, BannerHostListener bannerHostListener, LifecycleAdHandler lifecycleAdHandler, PleiadsAdListener pleiadsAdListener, String placementId, AdManagerAdRequest.Builder requestBuilder, AdSize[] adSizes, Article article, String adUrl, int loggedPeople) {
        final long startTime = System.currentTimeMillis();

        if (AdsUtils.isPremiumAds()) {
            if (lifecycleAdHandler.isResumed()) {
                loadAd(activity, fullView, placementId, adType, bannerHostListener, lifecycleAdHandler, pleiadsAdListener, startTime, adSizes, requestBuilder, null, article, adUrl, loggedPeople);
            }
        } else {
            adUnit.fetchDemand((resultCode, keywordMap) -> onPrebidFetched(lifecycleAdHandler, adUnit, activity, fullView, placementId, adType, bannerHostListener, pleiadsAdListener, startTime, adSizes, requestBuilder, article, adUrl, loggedPeople, resultCode, keywordMap));
        }
    }

    /**
     * A result that arrives after the screen has left the resumed state is dropped. Otherwise the
     * ad loads whatever the result code is, so a failed bid still leads to a plain request with a
     * null keyword map.
     */
    static void onPrebidFetched(LifecycleAdHandler lifecycleAdHandler, AdUnit adUnit, Activity activity, View fullView, String placementId, int adType, BannerHostListener bannerHostListener, PleiadsAdListener pleiadsAdListener, long startTime, AdSize[] adSizes, AdManagerAdRequest.Builder requestBuilder, Article article, String adUrl, int loggedPeople, ResultCode resultCode, Map<String, String> keywordMap) {
        if (!lifecycleAdHandler.isResumed()) {
            return;
        }
        if (keywordMap != null) {
            AdsUtils.finalAddAdDebugInfo(new SimpleAdInfo("Prebid Slot: " + adUnit.getPbAdSlot() + " resultCode: " + resultCode + " map: " + StringUtils.join(keywordMap)));
        } else {
            AdsUtils.finalAddAdDebugInfo(new SimpleAdInfo("Prebid Slot: " + adUnit.getPbAdSlot() + " resultCode: " + resultCode));
        }
        loadAd(activity, fullView, placementId, adType, bannerHostListener, lifecycleAdHandler, pleiadsAdListener, startTime, adSizes, requestBuilder, keywordMap, article, adUrl, loggedPeople);
    }

    /**
     * Stops when the view is null or AdsUtils refuses loading for this context and loggedPeople.
     * Bid keywords are added to the GAM request only, since the ad unit passed is null.
     */
    private static void loadAd(Activity activity, final View fullView, final String placementId, final int adType, final BannerHostListener bannerHostListener, final LifecycleAdHandler lifecycleAdHandler, final PleiadsAdListener pleiadsAdListener, final long startTime, final AdSize[] adSizes, AdManagerAdRequest.Builder requestBuilder, Map<String, String> keywordMap, Article article, String adUrl, int loggedPeople) {
        if (fullView == null || !AdsUtils.canLoadAd(fullView.getContext(), loggedPeople)) {
            return;
        }
        if (keywordMap != null) {
            for (String key : keywordMap.keySet()) {
                AdsUtils.addCustomKeyword(requestBuilder, null, key, keywordMap.get(key));
            }
        }

        OnePlusXStats onePlusXStats = OnePlusXStats.INSTANCE;
        Map<String, String> audience = onePlusXStats.getLastPayload();
        // The host's audience replaces the global OnePlusX payload as a whole; the two are not
        // merged.
        if (bannerHostListener != null && bannerHostListener.getOnePlusXAudience() != null) {
            audience = bannerHostListener.getOnePlusXAudience();
        }
        if (audience != null) {
            for (String key : audience.keySet()) {
                AdsUtils.addCustomKeyword(requestBuilder, null, key, audience.get(key));
            }
        }

        // The request is built once and captured by every callback, which use it for debug info.
        final AdManagerAdRequest adRequest = requestBuilder.build();

        // One loader covers three formats, and whichever the server returns runs its callback.
        // Each callback clears both containers first, so only one ad shows.
        AdLoader.Builder builder = new AdLoader.Builder(fullView.getContext(), placementId);
        builder.forNativeAd(unifiedNativeAd -> {
            AdsUtils.addAdsDebugInfo("native onAdLoaded", null, null, unifiedNativeAd, adRequest, null, placementId, startTime, adSizes);

            clearViews(fullView, lifecycleAdHandler);

            // An ad that arrives after the activity is destroyed is destroyed too. It is neither
            // shown nor handed to the lifecycle handler.
            if (activity != null && activity.isDestroyed()) {
                unifiedNativeAd.destroy();
                return;
            }

            if (lifecycleAdHandler != null) {
                lifecycleAdHandler.addNativeAd(unifiedNativeAd);
            }

            addNativeAd(fullView, unifiedNativeAd, adType);
        }).forCustomFormatAd("12031892", nativeCustomFormatAd -> {
            AdsUtils.addAdsDebugInfo("custom native onAdLoaded - " + nativeCustomFormatAd.getCustomFormatId(), null, null, null, adRequest, null, placementId, startTime, adSizes);

            clearViews(fullView, lifecycleAdHandler);

            if (activity != null && activity.isDestroyed()) {
                nativeCustomFormatAd.destroy();
                return;
            }

            if (lifecycleAdHandler != null) {
                lifecycleAdHandler.addNativeCustomAd(nativeCustomFormatAd);
            }

            String pleiadsId = getPleiadsId(nativeCustomFormatAd);
            if (pleiadsId != null && pleiadsAdListener != null) {
                pleiadsAdListener.gotPleiads(pleiadsId, nativeCustomFormatAd);
            } else {
                addCustomNativeAd(fullView, nativeCustomFormatAd, adType);
            }
        }, (nativeCustomFormatAd, s) -> Log.d("", "")).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                super.onAdFailedToLoad(adError);

                AdsUtils.addAdsDebugInfo("onAdRequestFailed", null, null, null, adRequest, adError.toString(), placementId, startTime, adSizes);

                Map<String, Object> statsMap = new HashMap<>();
                statsMap.put("ad_provider", "Google");
                statsMap.put("placement_id", placementId);
                statsMap.put("ad_error_code", adError.toString());
                StatsManager.handleStat(fullView.getContext(), 6, statsMap);

                if (bannerHostListener != null) {
                    bannerHostListener.adFailed();
                }
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();

                Map<String, Object> statsMap = new HashMap<>();
                statsMap.put("ad_provider", "Google");
                statsMap.put("ad_type", placementId);
                StatsManager.handleStat(fullView.getContext(), 4, statsMap);
            }
        }).forAdManagerAdView(adManagerAdView -> {
            // The banner is registered with the lifecycle handler, so clearViews can destroy it
            // later. Crashlytics keys record the last banner placement and when it loaded.
            AdsUtils.addAdsDebugInfo("onAdLoaded", adManagerAdView, null, null, adRequest, null, null, startTime, adSizes);

            clearViews(fullView, lifecycleAdHandler);

            if (lifecycleAdHandler != null) {
                lifecycleAdHandler.addBanner(adManagerAdView);
            }

            if (fullView.findViewById(R.id.combined_ads_banner) != null) {
                fullView.findViewById(R.id.combined_ads_banner).setVisibility(View.VISIBLE);
            }
            fullView.findViewById(R.id.banner_container).setVisibility(View.VISIBLE);
            FirebaseCrashlytics.getInstance().setCustomKey("banner", placementId);
            FirebaseCrashlytics.getInstance().setCustomKey("banner_timestamp", System.currentTimeMillis());

            if (fullView.findViewById(R.id.hide_long_press) != null) {
                // A long press on any of these views shows debug info. Returning false leaves the
                // press unconsumed.
                fullView.findViewById(R.id.hide_long_press).setOnLongClickListener(v -> {
                    AdsUtils.showDebugInfo(adManagerAdView, adRequest, adSizes);
                    return false;
                });
            }
            if (fullView.findViewById(R.id.ads_ads) != null) {
                fullView.findViewById(R.id.ads_ads).setOnLongClickListener(v -> {
                    AdsUtils.showDebugInfo(adManagerAdView, adRequest, adSizes);
                    return false;
                });
            }
            if (fullView.findViewById(R.id.native_ads_sponsor) != null) {
                fullView.findViewById(R.id.native_ads_sponsor).setOnLongClickListener(v -> {
                    AdsUtils.showDebugInfo(adManagerAdView, adRequest, adSizes);
                    return false;
                });
            }
            // The R.id.banner id is what checkBannerPosition and the Teads ratio handler look up
            // to size and pad this view.
            adManagerAdView.setId(R.id.banner);
            adManagerAdView.setTag("ads");
            ((ViewGroup) fullView.findViewById(R.id.banner_container)).addView(adManagerAdView);

            // The banner fills its container and is centered, so the padding set in
            // checkBannerPosition centers a smaller creative.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;
            adManagerAdView.setLayoutParams(layoutParams);
        }, adSizes).build().loadAd(adRequest);
    }

    /**
     * Runs on every scroll of the holder's view tree. It starts a deferred load once, then keeps a
     * loaded banner fitted to its holder.
     */
    private static void checkBannerPosition(View fullView, Article article, List<Object> prebidRequested, AdUnit adUnit, Activity activity, int adType, BannerHostListener bannerHostListener, LifecycleAdHandler lifecycleAdHandler, PleiadsAdListener pleiadsAdListener, String placementId, AdManagerAdRequest.Builder requestBuilder, AdSize[] adSizes, String adUrl, int loggedPeople) {
        int[] bannerLocation = new int[2];
        fullView.findViewById(R.id.banner_holder_layout).getLocationOnScreen(bannerLocation);
        final boolean loadPrebid = article != null;
        // Request the ad once the banner comes within one and a half screens
        if (loadPrebid && prebidRequested.isEmpty() && bannerLocation[0] == 0 && bannerLocation[1] < UtilsBase.getScreenHeight(fullView.getContext()) * 3 / 2) {
            prebidRequested.add("");
            loadPrebid(adUnit, activity, fullView, adType, bannerHostListener, lifecycleAdHandler, pleiadsAdListener, placementId, requestBuilder, adSizes, article, adUrl, loggedPeople);
        }
        // No adjustment happens while the holder's top is exactly 0, or before a visible banner
        // exists.
        if (bannerLocation[1] != 0 && fullView.findViewById(R.id.banner) != null && fullView.findViewById(R.id.banner).getVisibility() == View.VISIBLE) {
            int containerHeight = fullView.findViewById(R.id.banner_holder_layout).getHeight();
            int bannerHeight = fullView.findViewById(R.id.banner).getHeight();
            if (bannerHeight != containerHeight) {
                // For a taller banner, the holder scrolls it by a delta that falls from the full
                // overflow to 0 as the holder's bottom moves down the screen. Take a screen of
                // 2000 and a holder of 500, which give 2500, and a banner of 1500, which gives an
                // overflow of 1000. A bottom below 625 shows the banner's end (1000), a bottom of
                // 1250 gives 1000 - 625*1000/1250 = 500, and a bottom past 1875 shows its start
                // (0).
                if (bannerHeight > containerHeight) {
                    // A banner taller than its holder scrolls inside it as the holder moves across the screen
                    fullView.findViewById(R.id.banner).setPadding(0, 0, 0, 0);
                    int delta = bannerHeight - containerHeight;
                    int screenHeight = UtilsBase.getScreenHeight(fullView.getContext()) + containerHeight;
                    int fullDelta = delta;
                    if (bannerLocation[1] + containerHeight >= screenHeight / 4) {
                        if (bannerLocation[1] + containerHeight <= screenHeight * 3 / 4) {
                            delta = fullDelta - (bannerLocation[1] + containerHeight - (screenHeight / 4)) * fullDelta / (screenHeight / 2);
                        } else {
                            delta = 0;
                        }
                    }
                    fullView.findViewById(R.id.banner_holder_layout).scrollTo(0, delta);
                    // Returning here skips the centering below, which only applies to a shorter
                    // banner.
                    return;
                }
                // A shorter banner is stretched to the holder's height and centered with equal
                // padding. For example, a holder of 600 and a banner of 250 give a margin of 175
                // on each side.
                fullView.findViewById(R.id.banner).getLayoutParams().height = containerHeight;
                int margin = (containerHeight - bannerHeight) / 2;
                fullView.findViewById(R.id.banner).setPadding(0, margin, 0, margin);
            }
        }
    }
}
