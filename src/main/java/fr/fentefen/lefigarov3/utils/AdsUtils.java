/*
 * Sets up the ad SDKs, builds ad unit paths, adds targeting keywords to Ad Manager and Prebid
 * requests, and decides whether each ad slot may load. initializeAds runs the SDK setup once. Each
 * request is then prepared through addCustomKeywords and handleExternalAd, which merge Amazon and
 * Criteo bid data before the request is built. The cap checks share SharedPreferences counters,
 * and their stored day stamp is compared with getTimeMillisOfStartDay, so counts restart when that
 * value changes. Debug data from loaded ads goes into the shared AdsCommons list, which the mail
 * and dialog helpers then read back.
 */
package fr.fentefen.lefigarov3.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;
import android.text.TextUtils;

import com.amazon.device.ads.AdRegistration;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.gson.reflect.TypeToken;

import fr.fentefen.lefigarov3.AdsCommons;
import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.CommonsLowerBase;
import fr.fentefen.lefigarov3.data.AdsDownloadService;
import fr.fentefen.lefigarov3.data.model.AdSplashCampaign;
import fr.fentefen.lefigarov3.data.model.AdSplashscreenItem;
import fr.fentefen.lefigarov3.data.model.helper.AdDebugInfo;
import fr.fentefen.lefigarov3.data.model.helper.AdInfo;
import fr.fentefen.lefigarov3.data.stats.StatsManager;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.prebid.mobile.AdUnit;
import org.prebid.mobile.Host;
import org.prebid.mobile.PrebidMobile;
import org.prebid.mobile.TargetingParams;

import tv.teads.sdk.mediation.TeadsHelper;

/**
 * Every member is static and works on shared static state in AdsCommons and CommonsBase, so none
 * of these helpers need an instance.
 */
public class AdsUtils extends UtilsBase {

    /**
     * Order matters for shared state: initializeAmazonAds fills the Amazon debug summary,
     * loadAdsInfo runs before Prebid setup, and initializePrebid applies whatever consent string
     * is set at that moment. Later consent changes reach Prebid only through setConsentInfo.
     */
    public static void initializeAds(Context context) {
        initializeAmazonAds(context);
        CriteoUtils.INSTANCE.initialize(context);

        MobileAds.initialize(context);

        loadAdsInfo(context);
        initializePrebid(context);

        TeadsHelper.initialize();
    }

    /**
     * Does nothing when there is no builder or for capped premium ads. overrideIndex picks the
     * slot in AdsCommons.sAmazonBannerAdsInfo, so it must be inside that array's range.
     */
    public static void handleExternalAd(Context context, AdManagerAdRequest.Builder builder, AdUnit mPbAdUnit, int overrideIndex) {
        if (builder == null || isPremiumAds()) {
            return;
        }

        // Amazon ads
        if (AdsCommons.sAmazonBannerAdsInfo[overrideIndex] != null && AdsCommons.sAmazonBannerAdsInfo[overrideIndex].isValid()) {
            AdsCommons.sAmazonBannerAdsInfo[overrideIndex].addAdsInfo(builder, mPbAdUnit);
            AdsCommons.sAmazonBannerAdsInfo[overrideIndex] = null;
        }

        // This fetch runs even when no valid bid was present, so an empty or stale slot is
        // refilled for the next call.
        AdsDownloadService.getAmazonAdsInfo(context, overrideIndex);

        // Criteo ads
        Map<String, String> criteoInfo = CriteoUtils.INSTANCE.getAdInfo(overrideIndex);
        // Both Criteo keys are sent as a pair. If either the CPM or the display URL is empty,
        // neither key is added.
        if (criteoInfo != null) {
            String cpm = criteoInfo.get("crt_cpm");
            String dispUrl = criteoInfo.get("crt_displayUrl");
            if (!TextUtils.isEmpty(cpm) && !TextUtils.isEmpty(dispUrl)) {
                addCustomKeyword(builder, mPbAdUnit,"crt_displayUrl", dispUrl);
                addCustomKeyword(builder, mPbAdUnit, "crt_cpm", cpm);
            }
        }
    }

    /**
     * Geolocation is turned off for the Amazon SDK, while logging and test mode are only turned on
     * in debug builds.
     */
    private static void initializeAmazonAds(Context context) {
        AdRegistration.getInstance(AdsCommons.AMAZON_APP_ID, context);
        AdRegistration.useGeoLocation(false);
        if (CommonsBase.DEBUG) {
            AdRegistration.enableLogging(true);
            AdRegistration.enableTesting(true);
        }
        // Builds the readable summary of Amazon app and slot ids for the current production index.
        // sendAdsDebugMail appends this summary to the mail body.
        AdsCommons.sAmazonAdsInfo = "\n\nAmazon appId: " + AdsCommons.AMAZON_APP_ID + "\n" + "AMAZON_SLOT_ID_BIG: " + AdsCommons.AMAZON_SLOT_ID_BIG[UtilsBase.getProdIndex()] + "\nAMAZON_SLOT_ID_SMALL (smartphone): " + AdsCommons.AMAZON_SLOT_ID_SMALL[UtilsBase.getProdIndex()]
                + "\nAMAZON_INTERSTITIAL_SLOT_ID: " + AdsCommons.AMAZON_INTERSTITIAL_SLOT_ID[UtilsBase.getProdIndex()]
                + "\nAMAZON_SLOT_ID_SMALL (tablet): " + AdsCommons.AMAZON_SLOT_ID_SMALL_TABLET[UtilsBase.getProdIndex()];
    }

    /**
     * Ad unit path is prefix + base + postfix. For example, overrideIndex 6 appends
     * AdsCommons.ADS_POSTFIX[6], the postfix getDiaporamaAdsId uses.
     */
    public static String getAdsBlocId(String base, int overrideIndex) {
        return getAdsPrefix() + base + AdsCommons.ADS_POSTFIX[overrideIndex];
    }

    /**
     * An empty category falls back to the default id, and preprod always uses the fixed test
     * category. An empty string is returned, and callers get no slideshow ad, unless the initial
     * counter is above 0 and the period is above 1.
     */
    public static String getDiaporamaAdsId(String categoryId) {
        if (TextUtils.isEmpty(categoryId)) {
            categoryId = getDefaultAdsId();
        }
        if (CommonsBase.IS_PREPROD) {
            categoryId = "lefigaro_test-articles";
        }
        if (CommonsBase.sConfiguration.getInitialDiaporamaAdsCounter() > 0 && CommonsBase.sConfiguration.getDiaporamaAdsPeriod() > 1) {
            return getAdsBlocId(categoryId, 6);
        }
        return "";
    }

    /**
     * The path segment depends on the tablet flag, and the site segment comes from getAdsSideId.
     */
    private static String getAdsPrefix() {
        return CommonsBase.sIsTabletVersion? "/YOUR_AD_MANAGER_NETWORK_CODE/" + getAdsSideId() + "/app_tablette_android/tablette_android_" :
                "/YOUR_AD_MANAGER_NETWORK_CODE/" + getAdsSideId() + "/app_smartphone_android/smartphone_android_";
    }

    private static String getAdsSideId() {
        String adSiteId = getBaseAdsSiteId();
        // Capped premium ads use a separate site id. All other users use the configured base site
        // id.
        return (isPremiumAds())? "lefigaroabonne" : adSiteId;
    }

    /**
     * Width divided by height as a float. For example, the 320x600 size from getBannerSize gives
     * about 0.533.
     */
    public static float getNexusBlockViewRatioTablet(AdSize bannerSize) {
        return (float) bannerSize.getWidth() / bannerSize.getHeight();
    }

    public static String getDefaultAdsId() {
        // Looks up the first package key and falls back to the second key when the first has no
        // entry. The result can be null if neither key is present. getMainInterstitialAdsId and
        // getBaseAdsSiteId follow the same pattern.
        return AdsCommons.sAppAdsDefaultIds.get("com.lefigaro.madamefigaro") != null ? AdsCommons.sAppAdsDefaultIds.get("com.lefigaro.madamefigaro") : AdsCommons.sAppAdsDefaultIds.get("fr.fentefen.lefigarov3");
    }

    public static String getCategoryAdsId(long categoryId) {
        // Uses the category-specific id when one is mapped, and the default id otherwise.
        return CommonsBase.sAdsCategories.get(categoryId) != null ? CommonsBase.sAdsCategories.get(categoryId) : getDefaultAdsId();
    }

    public static String getMainInterstitialAdsId() {
        // Only the interstitial part is looked up per package, and the device and site prefix is
        // added in front of it.
        return getAdsPrefix() +
                (AdsCommons.sAppAdsMainInterstitialIds.get("com.lefigaro.madamefigaro") != null ? AdsCommons.sAppAdsMainInterstitialIds.get("com.lefigaro.madamefigaro") : AdsCommons.sAppAdsMainInterstitialIds.get("fr.fentefen.lefigarov3"));
    }

    public static String getNativeStoryAdsId() {
        return getAdsPrefix() + "lefigaro_native_stories";
    }

    public static AdSize getBannerSize() {
        return new AdSize(320, 600);
    }

    public static String getBaseAdsSiteId() {
        return AdsCommons.sAppAdsSiteIds.get("com.lefigaro.madamefigaro") != null ? AdsCommons.sAppAdsSiteIds.get("com.lefigaro.madamefigaro") : AdsCommons.sAppAdsSiteIds.get("fr.fentefen.lefigarov3");
    }

    /**
     * position 1 counts article views, 2 is the home page and 3 is the article interstitial. Any
     * other position, and every non-premium-ads user, is always allowed.
     */
    public static boolean canLoadAd(Context context, int position) {
        if (isPremiumAds()) {
            if (position == 1) {
                SharedPreferences prefs = context.getSharedPreferences("com.lefigaro.madamefigaro.premium_ads_info", Context.MODE_PRIVATE);

                long nowInMillis = getTimeMillisOfStartDay(System.currentTimeMillis(), 0);
                long dateInPrefs = prefs.getLong("com.lefigaro.madamefigaro.premium_ads_info.last_date", 0);
                int articlesDisplayed = prefs.getInt("com.lefigaro.madamefigaro.premium_ads_info.articles_displayed", 0);

                // A stored day stamp that differs from today's value means a new day, so the
                // counter starts again from zero.
                if (dateInPrefs != nowInMillis) {
                    articlesDisplayed = 0;
                }

                articlesDisplayed++;
                // The view is counted before the check. For example, with configured positions [2,
                // 5] and a stored count of 1, the count becomes 2 and the ad is allowed. The third
                // view gets no ad.
                boolean ret = CommonsBase.sConfiguration.getPremiumAdsInArticlesPosition().contains(articlesDisplayed);

                // The new count is saved even when the ad is refused, so every article view moves
                // the position forward.
                prefs.edit()
                        .putLong("com.lefigaro.madamefigaro.premium_ads_info.last_date", nowInMillis)
                        .putInt("com.lefigaro.madamefigaro.premium_ads_info.articles_displayed", articlesDisplayed)
                        .apply();

                return ret;
            } else if (position == 2) {
                // Positions 2 and 3 always count the call, because they pass increment as true.
                return canPutAdsInHp(context, true);
            } else if (position == 3) {
                return canPutAdsInArticleInterstitial(context, true);
            }
        }
        return true;
    }

    /**
     * Reads the same counter as canPutAdsInArticleInterstitial but never writes it.
     * Non-premium-ads users get 100 as an "unlimited" value.
     */
    public static int howManyArticleInterstitialLeft(Context context) {
        if (isPremiumAds()) {
            SharedPreferences prefs = context.getSharedPreferences("com.lefigaro.madamefigaro.premium_ads_article_interstitial", Context.MODE_PRIVATE);

            long nowInMillis = getTimeMillisOfStartDay(System.currentTimeMillis(), 0);
            long dateInPrefs = prefs.getLong("com.lefigaro.madamefigaro.premium_ads_article_interstitial.last_date", 0);
            int articlesDisplayed = prefs.getInt("com.lefigaro.madamefigaro.premium_ads_article_interstitial.articles_displayed", 0);

            if (dateInPrefs != nowInMillis) {
                articlesDisplayed = 0;
            }

            if (CommonsBase.sConfiguration.getAdBetweenArticlesPeriodPremiumUser() > 0 &&
                    CommonsBase.sConfiguration.getAdBetweenArticlesCappingPremiumUser() > 0 &&
                    CommonsBase.sConfiguration.getAdBetweenArticlesFirstPositionPremiumUser() > 0) {
                // Remaining = capping minus the number shown today. For example, capping 5 with 2
                // shown gives 3. Reaching or passing the cap gives 0.
                if (CommonsBase.sConfiguration.getAdBetweenArticlesCappingPremiumUser() > articlesDisplayed) {
                    return CommonsBase.sConfiguration.getAdBetweenArticlesCappingPremiumUser() - articlesDisplayed;
                } else {
                    return 0;
                }
            }

            // If any of the three premium settings is 0 or less, the article interstitial is off
            // for these users.
            return 0;
        }
        return 100;
    }

    /**
     * Produces "key - value; " for each non-null targeting value. For example, one entry
     * type=premium gives "type - premium; ". A null request gives an empty string.
     */
    public static String getAdCustomKeywords(AdManagerAdRequest request) {
        StringBuilder sb = new StringBuilder();
        if (request != null && request.getCustomTargeting() != null) {
            for (String key : request.getCustomTargeting().keySet()) {
                if (request.getCustomTargeting().get(key) != null) {
                    sb.append(key).append(" - ").append(request.getCustomTargeting().get(key)).append("; ");
                }
            }
        }
        return sb.toString();
    }

    /**
     * Each non-null size is written as "WxH " with a trailing space. A null array gives an empty
     * string.
     */
    public static String getAdSizesString(AdSize[] adSizes) {
        StringBuilder sb = new StringBuilder();
        if (adSizes != null) {
            for (AdSize size : adSizes) {
                if (size != null) {
                    sb.append(size.getWidth()).append("x").append(size.getHeight()).append(" ");
                }
            }
        }
        return sb.toString();
    }

    public static void addAdsDebugInfo(String adType, BaseAdView adView, AdManagerInterstitialAd interstitialAd, NativeAd nativeAd, AdManagerAdRequest adRequest, String nameAd, String categoryId, long requestTime, AdSize[] adSizes) {
        // The category id is used as the unit id unless a banner or interstitial supplies its own.
        // When several ad objects are passed, the interstitial's values replace the banner's.
        String adUnitId = categoryId;
        String responseInfo = null;
        if (adView != null) {
            adUnitId = adView.getAdUnitId();
            if (adView.getResponseInfo() != null) {
                responseInfo = adView.getResponseInfo().toString();
            }
        }
        if (interstitialAd != null) {
            adUnitId = interstitialAd.getAdUnitId();
            if (interstitialAd.getResponseInfo() != null) {
                responseInfo = interstitialAd.getResponseInfo().toString();
            }
        }
        if (nativeAd != null && nativeAd.getResponseInfo() != null) {
            responseInfo = nativeAd.getResponseInfo().toString();
        }
        long requestProcessingTime = 0;
        // A requestTime of 0 or less means no timing was recorded, so the processing time stays 0.
        if (requestTime > 0) {
            requestProcessingTime = System.currentTimeMillis() - requestTime;
        }
        AdInfo adInfo = new AdDebugInfo(System.currentTimeMillis(), adType, adUnitId, responseInfo, nameAd, AdsUtils.getAdCustomKeywords(adRequest), AdsUtils.getAdSizesString(adSizes), adRequest.getContentUrl(), requestProcessingTime);
        finalAddAdDebugInfo(adInfo);
    }

    // Garde les 20 dernières infos de debug, la plus récente en tête
    public static void finalAddAdDebugInfo(AdInfo adInfo) {
        // Null entries are ignored. Inserting at index 0 and removing index 20 drops the oldest
        // entry once a 21st entry is added.
        if (adInfo != null) {
            AdsCommons.sDebugInfoList.add(0, adInfo);
            if (AdsCommons.sDebugInfoList.size() > 20) {
                AdsCommons.sDebugInfoList.remove(20);
            }
        }
    }

    /**
     * The body is built from the app name and version, the Criteo and Amazon summaries, the Prebid
     * account and host, each stored debug entry newest first, and the consent string. The mail
     * itself is handed to sendMail.
     */
    public static void sendAdsDebugMail(Context context) {
        String subject = "debug pub " + CommonsBase.ADS_TOPIC_DATE_FORMAT.format(new Date());
        String emailText = CommonsBase.sUserAgentAppName + " - " + CommonsBase.sUserAgentAppVersion;
        emailText += CriteoUtils.INSTANCE.getDebugInfo() + AdsCommons.sAmazonAdsInfo;

        emailText += "\n\nPrebid server accountId: YOUR_PREBID_ACCOUNT_ID\nPrebid host url: https://ib.adnxs.com/openrtb2/prebid";
        for (Object adInfo : AdsCommons.sDebugInfoList) {
            emailText += "\n\n" + adInfo.toString();
        }
        if (!TextUtils.isEmpty(CommonsBase.sPurposeConsent)) {
            emailText += "\n\nConsent_String: " + CommonsBase.sPurposeConsent;
        } else {
            emailText += "\n\nConsent_String empty";
        }
        sendMail(context, new String[] {"adsdebug@mail.example"}, subject, emailText);
    }

    /**
     * A logged-in user's own subscription info takes priority. Without a user, the state is worked
     * out from the premium flag and then from whether the user was ever a subscriber.
     */
    public static String getEtatAboProperty() {
        if (CommonsBase.sUser != null) {
            return CommonsBase.sUser.getAboInfo();
        } else {
            if (isPremium()) {
                return "abo_non_connecte";
            } else if (CommonsBase.sWasAtAnyMomentSubscriber) {
                return "abonne_echu";
            }
            return "non_abonne";
        }
    }

    /**
     * True only for premium users whose ads are capped rather than fully shown, and only when ads
     * are enabled at all. The cap counters are used only in this case.
     */
    public static boolean isPremiumAds() {
        return isPremium() && CommonsBase.sIsPremiumHidingAds && CommonsBase.ADS_ENABLED;
    }

    public static boolean canShowAds() {
        // When ADS_ENABLED is true, this is the exact opposite of isPremiumAds. When ads are
        // disabled, both are false.
        return (CommonsBase.ADS_ENABLED && !(CommonsBase.sIsPremiumHidingAds && isPremium()));
    }

    /**
     * Renvoie si le consentement des finalités est renseigné
     */
    public static boolean canShowAdsBasedOnConsent() {
        return !TextUtils.isEmpty(CommonsBase.sPurposeConsent);
    }

    /**
     * Transmet le consentement aux ads externes : Taboola, Outbrain, Prebid, AppNexus
     */
    public static void setConsentInfo(Context context) {
        // Nothing is passed on when ads are disabled. Each provider receives the current consent
        // state each time this method is called.
        if (CommonsBase.ADS_ENABLED) {
            TaboolaUtils.initializeTaboola(context);
            OutbrainUtils.INSTANCE.initializeOutbrain(context);
            setConsentPrebid();
            AppNexusUtils.setConsent(context);
        }
    }

    public static boolean isTaboolaEnabled() {
        // The constant is compared first, so a null provider value gives false instead of
        // throwing.
        return "taboola".equals(CommonsBase.sConfiguration.getExternalRecommendedContentProvider());
    }

    public static boolean isOutbrainEnabled() {
        return "outbrain".equals(CommonsBase.sConfiguration.getExternalRecommendedContentProvider());
    }

    public static void setConsentPrebid() {
        // An empty purpose consent string is read as "GDPR not applicable". In that case the
        // consent strings are not sent to Prebid.
        if (!TextUtils.isEmpty(CommonsBase.sPurposeConsent)) {
            // GDPR is applicable
            TargetingParams.setSubjectToGDPR(true);
            //  Set the user consent string as part of the resource request.
            TargetingParams.setPurposeConsents(CommonsBase.sPurposeConsent);
            TargetingParams.setGDPRConsentString(CommonsBase.sConsentString);
        } else {
            // GDPR is not applicable
            TargetingParams.setSubjectToGDPR(false);
        }
    }

    /**
     * Détermine si on peut mettre des ads interstitiels dans les articles
     */
    public static boolean canPutAdsInArticleInterstitial(Context context, boolean increment) {
        // Uses its own preference file, separate from the article and home counters. The counter
        // also goes up on refused calls when increment is true.
        if (isPremiumAds()) {
            SharedPreferences prefs = context.getSharedPreferences("com.lefigaro.madamefigaro.premium_ads_article_interstitial", Context.MODE_PRIVATE);

            long nowInMillis = getTimeMillisOfStartDay(System.currentTimeMillis(), 0);
            long dateInPrefs = prefs.getLong("com.lefigaro.madamefigaro.premium_ads_article_interstitial.last_date", 0);
            int articlesDisplayed = prefs.getInt("com.lefigaro.madamefigaro.premium_ads_article_interstitial.articles_displayed", 0);

            if (dateInPrefs != nowInMillis) {
                articlesDisplayed = 0;
            }
            boolean ret = true;

            // All three premium settings must be positive. Otherwise the ad is refused, and the
            // counter is still saved with the new day stamp.
            if (CommonsBase.sConfiguration.getAdBetweenArticlesPeriodPremiumUser() > 0 &&
                    CommonsBase.sConfiguration.getAdBetweenArticlesCappingPremiumUser() > 0 &&
                    CommonsBase.sConfiguration.getAdBetweenArticlesFirstPositionPremiumUser() > 0) {
                // Allowed while today's count is below the cap. For example, cap 2 with count 1
                // gives true and the count becomes 2. The next call gives false.
                ret = CommonsBase.sConfiguration.getAdBetweenArticlesCappingPremiumUser() > articlesDisplayed;
                if (increment) {
                    articlesDisplayed++;
                }
            } else {
                ret = false;
            }

            prefs.edit()
                    .putLong("com.lefigaro.madamefigaro.premium_ads_article_interstitial.last_date", nowInMillis)
                    .putInt("com.lefigaro.madamefigaro.premium_ads_article_interstitial.articles_displayed", articlesDisplayed)
                    .apply();

            return ret;
        }
        return true;
    }

    /**
     * Détermine si on peut mettre des ads dans la home
     */
    public static boolean canPutAdsInHp(Context context, boolean increment) {
        // Unlike the article interstitial, the count goes up before the comparison, so a cap of N
        // allows N calls per day.
        if (isPremiumAds()) {
            SharedPreferences prefs = context.getSharedPreferences("com.lefigaro.madamefigaro.premium_ads_info_in_hp", Context.MODE_PRIVATE);

            long nowInMillis = getTimeMillisOfStartDay(System.currentTimeMillis(), 0);
            long dateInPrefs = prefs.getLong("com.lefigaro.madamefigaro.premium_ads_info_in_hp.last_date", 0);
            int articlesDisplayed = prefs.getInt("com.lefigaro.madamefigaro.premium_ads_info_in_hp.articles_displayed", 0);

            if (dateInPrefs != nowInMillis) {
                articlesDisplayed = 0;
            }

            if (increment) {
                articlesDisplayed++;
            }

            boolean ret = true;

            // For example, cap 3 with a stored count of 3 and increment true: the count becomes 4,
            // 3 < 4, so the ad is refused. A cap of 0 refuses every incremented call.
            if (CommonsBase.sConfiguration.getPremiumAdsinHpCap() < articlesDisplayed) {
                ret = false;
            }

            prefs.edit()
                    .putLong("com.lefigaro.madamefigaro.premium_ads_info_in_hp.last_date", nowInMillis)
                    .putInt("com.lefigaro.madamefigaro.premium_ads_info_in_hp.articles_displayed", articlesDisplayed)
                    .apply();

            return ret;
        }
        return true;
    }

    /**
     * Initialisation dédiée AppNexus PREBID
     */
    private static void initializePrebid(Context context) {
        // initialize app
        PrebidMobile.setApplicationContext(context);

        // configure general params
        PrebidMobile.setPrebidServerAccountId("YOUR_PREBID_ACCOUNT_ID");
        // The shared CUSTOM host constant is given the bid server URL before it is passed in, and
        // bid requests time out after 2000 ms.
        Host host = Host.CUSTOM;
        host.setHostUrl("https://ib.adnxs.com/openrtb2/prebid");

        PrebidMobile.setPrebidServerHost(host);
        PrebidMobile.setTimeoutMillis(2000);

        // config ads with targeting data
        TargetingParams.setStoreUrl("https://play.google.com/store/apps/details?id=com.lefigaro.madamefigaro");
        TargetingParams.setBundleName("com.lefigaro.madamefigaro");
        TargetingParams.setDomain("https://magazine.example/");

        // Applies the consent state known at start-up. setConsentInfo calls this again later when
        // consent changes.
        setConsentPrebid();
    }

    /**
     * The tables are indexed by device form from getTabletIndex, then by ad type, then by size
     * order. The first size must exist for the type.
     */
    public static AdSize getPrebidAdSize(int type) {
        return AdsCommons.PREBID_AD_SIZES[UtilsBase.getTabletIndex()][type][0];
    }

    /**
     * Returns null when the type has only one configured size, so callers must handle null.
     */
    public static AdSize getPrebidSecondAdSize(int type) {
        if (AdsCommons.PREBID_AD_SIZES[UtilsBase.getTabletIndex()][type].length > 1) {
            return AdsCommons.PREBID_AD_SIZES[UtilsBase.getTabletIndex()][type][1];
        }
        return null;
    }

    /**
     * Indexed by device form and then by ad type, the same way as the size tables.
     * getPrebidPlacementId uses the same indexing.
     */
    public static String getPrebidPlacement(int type) {
        return AdsCommons.PREBID_PLACEMENT[UtilsBase.getTabletIndex()][type];
    }

    public static String getPrebidPlacementId(int type) {
        return AdsCommons.PREBID_PLACEMENT_ID[UtilsBase.getTabletIndex()][type];
    }

    /**
     * Missing or empty stored JSON leaves the current in-memory campaign list unchanged.
     */
    public static void loadAdCampaigns(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.lefigaro.madamefigaro.data", Context.MODE_PRIVATE);
        String json = prefs.getString("com.lefigaro.madamefigaro.data.ad_splashscreen_campaigns", null);
        if (!TextUtils.isEmpty(json)) {
            AdsCommons.sAdSplashCampaigns = CommonsLowerBase.sGson.fromJson(json, new TypeToken<List<AdSplashCampaign>>() {}.getType());
        }
    }

    /**
     * A null list is never written, so saved campaigns are kept until a list exists. apply()
     * writes in the background.
     */
    public static void saveAdCampaigns(Context context) {
        if (AdsCommons.sAdSplashCampaigns != null) {
            SharedPreferences prefs = context.getSharedPreferences("com.lefigaro.madamefigaro.data", Context.MODE_PRIVATE);
            prefs.edit().putString("com.lefigaro.madamefigaro.data.ad_splashscreen_campaigns", CommonsLowerBase.sGson.toJson(AdsCommons.sAdSplashCampaigns)).apply();
        }
    }

    /**
     * Check si on a une campagne valide pour l'instant
     */
    public static boolean isThereValidAdSplashCampaign() {
        // True as soon as one campaign whose start and end window strictly contains the current
        // time has at least one valid asset. Users who may not see ads always get false.
        if (canShowAds()) {
            boolean resp = false;
            long now = System.currentTimeMillis();
            for (AdSplashCampaign campaign : AdsCommons.sAdSplashCampaigns) {
                if (campaign.getStartDate() < now && campaign.getEndDate() > now) {
                    for (AdSplashscreenItem item : campaign.getAssets()) {
                        if (item.isValid()) {
                            resp = true;
                            break;
                        }
                    }

                    if (resp) {
                        break;
                    }
                }
            }
            return resp;
        }
        return false;
    }

    /**
     * Each of the two targets is optional. A key goes to the Ad Manager request and the Prebid
     * unit when each is present.
     */
    public static void addCustomKeyword(AdManagerAdRequest.Builder builder, AdUnit mPbAdUnit, String key, String value) {
        if (builder != null) {
            builder.addCustomTargeting(key, value);
        }
        if (mPbAdUnit != null) {
            mPbAdUnit.addContextData(key, value);
        }
    }

    /**
     * This overload sends a list value to Ad Manager only, so test keywords are not passed to
     * Prebid.
     */
    public static void addCustomKeyword(AdManagerAdRequest.Builder mRequestBuilder, String key, List<String> values) {
        mRequestBuilder.addCustomTargeting(key, values);
    }

    /**
     * Premium users are tagged, and "mediation" is left out for capped premium ads. The version,
     * consent and subscription state are added for all users.
     */
    public static void addCustomKeywords(AdManagerAdRequest.Builder mRequestBuilder, AdUnit mPbAdUnit) {
        if (isPremium()) {
            addCustomKeyword(mRequestBuilder, mPbAdUnit,"type", "premium");
        }

        addCustomKeyword(mRequestBuilder, mPbAdUnit,"app_version", CommonsBase.VERSION_NAME);

        if (!isPremiumAds()) {
            addCustomKeyword(mRequestBuilder, mPbAdUnit,"mediation", "smart");
        }

        addCustomKeyword(mRequestBuilder, mPbAdUnit,"consent", StatsManager.sAdConsentValue);

        if (!TextUtils.isEmpty(AdsCommons.sTestKeyword)) {
            // A comma-separated value becomes several values. For example, "a,b" is sent as the
            // list [a, b].
            addCustomKeyword(mRequestBuilder, "test", Arrays.asList(AdsCommons.sTestKeyword.split(",")));
        }

        // Campaign test entries with an empty key or an empty value are skipped.
        for (String key : AdsCommons.sTestCampaignKeywords.keySet()) {
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(AdsCommons.sTestCampaignKeywords.get(key))) {
                addCustomKeyword(mRequestBuilder, key, Arrays.asList(AdsCommons.sTestCampaignKeywords.get(key).split(",")));
            }
        }

        if (CommonsBase.sUser != null && CommonsBase.sUser.getUserAdKeywords() != null) {
            if (!TextUtils.isEmpty(CommonsBase.sUser.getUserAdKeywords().getRoles())) {
                addCustomKeyword(mRequestBuilder, mPbAdUnit,"role_abo", CommonsBase.sUser.getUserAdKeywords().getRoles());
            }

            if (!TextUtils.isEmpty(CommonsBase.sUser.getUserAdKeywords().getOffers())) {
                addCustomKeyword(mRequestBuilder, mPbAdUnit, "offre_abo", CommonsBase.sUser.getUserAdKeywords().getOffers());
            }
        }

        if (!TextUtils.isEmpty(getEtatAboProperty())) {
            addCustomKeyword(mRequestBuilder, mPbAdUnit, "etat_abo", getEtatAboProperty());
        }
    }

    /**
     * Cap des ads spécifiquement pour les nouveaux utilisateurs
     * @param audience - 1 interstitiels, 2 HP, 3 articles, 4 intrastitiels
     */
    public static boolean canBlockAdsForNewUsers(Context context, int audience) {
        // A null context or an audience outside 1 to 4 never blocks. Inside that range, every case
        // sets delayDays, so the starting value of -1 is never used.
        if (context == null || audience < 1 || audience > 4) {
            return false;
        }
        int delayDays = -1;
        switch (audience) {
            case 1:// interstitiels
                delayDays = CommonsBase.sConfiguration.getInterstitialFirstInstallDelayDays();
                break;
            case 2:// banner HP
                delayDays = CommonsBase.sConfiguration.getBlockInHPAfterFirstInstallDelayDays();
                break;
            case 3:// articles
                delayDays = CommonsBase.sConfiguration.getBlockInArticleAfterFirstInstallDelayDays();
                break;
            case 4:// intrastitiels
                delayDays = CommonsBase.sConfiguration.getIntrastitialFirstInstallDelayDays();
                break;
        }

        // A first-start value that was never stored reads as 0. Measured from that day stamp, the
        // elapsed time exceeds any delay, so nothing is blocked.
        long firstStart = context.getSharedPreferences("com.lefigaro.madamefigaro.data", Context.MODE_PRIVATE).getLong("com.lefigaro.madamefigaro.data.first_start_of_app", 0);
        long startOfTheDayStart = getTimeMillisOfStartDay(firstStart, 0);
        // Blocks while the time since the first-start day stamp is below the delay. For example,
        // with a 3-day delay and a first start 1 day ago, ads are blocked. A delay of 0 or less
        // never blocks.
        if (System.currentTimeMillis() - startOfTheDayStart < TimeUnit.DAYS.toMillis(delayDays)) {
            return true;
        }
        return false;
    }

    /**
     * Needs both the view and the request, and shows nothing otherwise. The dialog renders the
     * HTML, but the copy button copies the raw markup string, tags included.
     */
    public static void showDebugInfo(AdManagerAdView view, AdManagerAdRequest request, AdSize[] adSizes) {
        if (view != null && request != null) {
            String message = "<b>AdUnitId: </b>" + view.getAdUnitId();
            if (view.getResponseInfo() != null) {
                message += "<br><b>Response: </b>" + view.getResponseInfo().toString();
            }
            if (request.getContentUrl() != null) {
                message += "<br><b>Content url: </b>" + request.getContentUrl();
            }
            message += "<br><b>Keywords: </b>" + AdsUtils.getAdCustomKeywords(request);
            message += "<br><b>AdSizes: </b>" + AdsUtils.getAdSizesString(adSizes);
            final String fullMessage = message;
            new AlertDialog.Builder(view.getContext())
                    .setTitle("Ad Debug Info")
                    .setMessage(Html.fromHtml(fullMessage))
                    .setPositiveButton("Copier", (d, which) -> {
                        copyToClipboard(view.getContext(), fullMessage);
                        d.dismiss();
                    })
                    .setNegativeButton("Fermer", (d, which) -> d.dismiss())
                    .show();
        }
    }
}
