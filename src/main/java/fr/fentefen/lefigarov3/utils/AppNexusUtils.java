/*
 * Helpers around the AppNexus ad SDK that tag ad views with targeting keywords, push GDPR consent
 * to the SDK, pick banner and interstitial sizes that fit the screen, and collect or display debug
 * details about a loaded ad. Targeting and consent read static state held in CommonsBase,
 * AdsCommons and StatsManager, so that state should be filled before an ad view is configured.
 * Size selection walks ordered lists from AdsCommons, takes the first entry that fits and falls
 * back to the last one. Debug data goes through getAdSizesString both into the AdsUtils debug log
 * and into an on-screen dialog.
 */
package fr.fentefen.lefigarov3.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import com.appnexus.opensdk.ANGDPRSettings;
import com.appnexus.opensdk.AdSize;
import com.appnexus.opensdk.AdView;
import com.appnexus.opensdk.BannerAdView;

import fr.fentefen.ads.R;
import fr.fentefen.lefigarov3.AdsCommons;
import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.data.model.helper.AppNexusAdDebugInfo;
import fr.fentefen.lefigarov3.data.stats.StatsManager;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class AppNexusUtils extends UtilsBase
{
    /**
     * Existing keywords are cleared first, so repeated calls on the same view replace them rather
     * than add to them. app_version, consent and pt6=0 are set on every call. The premium type,
     * mediation, test, subscription role and offer, and etat_abo keywords are added only when
     * their source is present and non-empty.
     */
    public static void addCustomKeywords (AdView adView) {
        adView.clearCustomKeywords();

        if (isPremium()) {
            adView.addCustomKeywords("type", "premium");
        }

        adView.addCustomKeywords("app_version", CommonsBase.VERSION_NAME);

        adView.addCustomKeywords("consent", StatsManager.sAdConsentValue);

        if (!AdsUtils.isPremiumAds()) {
            adView.addCustomKeywords("mediation", "smart");
        }

        if (!TextUtils.isEmpty(AdsCommons.sTestKeyword)) {
            adView.addCustomKeywords("test", AdsCommons.sTestKeyword);
        }

        adView.addCustomKeywords("pt6", "0");
        // Both the user and its ad-keyword object can be null. Roles and offers are checked
        // separately, so either one can be sent without the other.
        if (CommonsBase.sUser != null &&  CommonsBase.sUser.getUserAdKeywords() != null) {
            if (!TextUtils.isEmpty(CommonsBase.sUser.getUserAdKeywords().getRoles()))
                adView.addCustomKeywords("role_abo", CommonsBase.sUser.getUserAdKeywords().getRoles());
            if (!TextUtils.isEmpty(CommonsBase.sUser.getUserAdKeywords().getOffers()))
                adView.addCustomKeywords("offre_abo", CommonsBase.sUser.getUserAdKeywords().getOffers());
        }

        if (!TextUtils.isEmpty(AdsUtils.getEtatAboProperty())) {
            adView.addCustomKeywords("etat_abo", AdsUtils.getEtatAboProperty());
        }
    }

    /**
     * Consent is forwarded only when both the purpose consents and the consent string are
     * non-empty. If either is null or empty, the SDK's GDPR settings are reset rather than set
     * with only part of the data.
     */
    public static void setConsent(Context context) {
        if(CommonsBase.sPurposeConsent == null || CommonsBase.sPurposeConsent.isEmpty() || CommonsBase.sConsentString == null || CommonsBase.sConsentString.isEmpty()) {
            ANGDPRSettings.reset(context);
        } else {
            ANGDPRSettings.setConsentRequired(context, true);
            // A failure while storing the string or the purposes is printed and swallowed, and
            // consent stays marked as required.
            try {
                ANGDPRSettings.setConsentString(context, CommonsBase.sConsentString);
                ANGDPRSettings.setPurposeConsents(context, CommonsBase.sPurposeConsent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds one debug record for the ad just handled and passes it to
     * AdsUtils.finalAddAdDebugInfo; a null view records nothing. Creative and auction ids stay
     * null when the view has no response info.
     */
    public static void addAdsDebugInfo (String type, AdView adView, String displaySize) {
        if (adView != null) {
            String auction_id = null;
            String creative_id = null;

            if (adView.getAdResponseInfo() != null) {
                auction_id = adView.getAdResponseInfo().getAuctionId();
                creative_id = adView.getAdResponseInfo().getCreativeId();
            }

            // Load time is the current time minus the start timestamp stored in the view's
            // time_tag. For example, a tag of 1000 read at 1450 gives 450 ms. A missing or
            // non-numeric tag leaves the time at 0.
            long loadingTimeMillis = 0;
            if (adView.getTag(R.id.time_tag) != null) {
                try {
                    long startTime = Long.parseLong(adView.getTag(R.id.time_tag).toString());
                    loadingTimeMillis = System.currentTimeMillis() - startTime;
                } catch (Exception ignored) {
                }
            }

            AdsUtils.finalAddAdDebugInfo(
                    new AppNexusAdDebugInfo(System.currentTimeMillis(),
                            adView.getClass().getSimpleName(),
                            type,
                            adView.getInventoryCode(),
                            creative_id,
                            auction_id,
                            displaySize,
                            adView.getCustomKeywords().toString(),
                            getAdSizesString(adView),
                            loadingTimeMillis));

        }
    }

    /**
     * Device-class prefix that is prepended to the interstitial placement id.
     */
    private static String getAdsPrefix() {
        return CommonsBase.sIsTabletVersion
                ? "tablette_android_"
                : "smartphone_android_";
    }

    /**
     * Uses the id stored under the first package key when it is present, and otherwise the id
     * under the second key. If neither key exists, string concatenation makes the result end in
     * "null".
     */
    public static String getMainInterstitialAdsId() {
        return getAdsPrefix()
                + (AdsCommons.sAppAdsMainInterstitialIds.get ("com.lefigaro.madamefigaro") != null
                    ? AdsCommons.sAppAdsMainInterstitialIds.get ("com.lefigaro.madamefigaro")
                    : AdsCommons.sAppAdsMainInterstitialIds.get ("fr.fentefen.lefigarov3"));
    }

    public static ArrayList<AdSize> getBannerSizes()
    {
        return AdsCommons.NEXUS_BANNER_SIZES;
    }

    /**
     * Returns a fixed 320x600 size that does not depend on the list returned by getBannerSizes.
     */
    public static AdSize getBannerSize()
    {
        return new AdSize(320, 600);
    }

    /**
     * Returns the first tablet size whose width fits within the block width in dp, so the order of
     * NEXUS_BANNER_TABLET_SIZES decides priority; if none fits, the last entry is used. For
     * example, with widths 728, 468 and 300 in that order, a 500dp block gets 468 and a 200dp
     * block gets 300.
     */
    public static AdSize getBannerSizeTablet (float blockWidthDp) {
        AdSize realAdSize = AdsCommons.NEXUS_BANNER_TABLET_SIZES[AdsCommons.NEXUS_BANNER_TABLET_SIZES.length - 1];
        for (AdSize adSize: AdsCommons.NEXUS_BANNER_TABLET_SIZES) {
            if (blockWidthDp >= adSize.width()) {
                realAdSize = adSize;
                break;
            }
        }

        return realAdSize;
    }

    /**
     * Width divided by height as a float; for example, 300x250 gives 1.2.
     */
    public static float getBlockViewRatioTablet (AdSize adSize) {
        return (float) adSize.width() / (float) adSize.height();
    }

    /**
     * From KitKat on, the available height excludes the status bar, and both screen dimensions are
     * converted from pixels to dp before comparing. The first list entry that fits both ways wins;
     * otherwise the last entry is returned.
     */
    public static AdSize getBannerInterstitialSize (Context context) {
        ArrayList<AdSize> adSizes = getNexusBannerInterstitialSize(context);
        AdSize realAdSize = adSizes.get(adSizes.size() - 1);

        int screenWidthInPixels = getScreenWidth(context);
        int screenHeightInPixels = getScreenHeight(context);

        if (hasKitKat())
            screenHeightInPixels -= getStatusBarHeight(context);

        float screenWidth = dpFromPx(context, screenWidthInPixels);
        float screenHeight = dpFromPx(context, screenHeightInPixels);

        if (CommonsBase.DEBUG) Log.d ("Ad size", "interstitial banner size in dp availible" + screenWidth + "x" + screenHeight);

        for (AdSize adSize: adSizes) {
            if (adSize.width() <= screenWidth && adSize.height() <= screenHeight) {
                realAdSize = adSize;
                break;
            }
        }

        return realAdSize;
    }

    /**
     * Tablets choose the landscape or portrait list from the current orientation, while phones use
     * the single phone list.
     */
    private static ArrayList<AdSize> getNexusBannerInterstitialSize (Context context) {
        return CommonsBase.sIsTabletVersion
                ? (isLandscapeOrientation(context)
                ? AdsCommons.NEXUS_MAIN_INTERSTITIAL_SIZES_LANDSCAPE
                : AdsCommons.NEXUS_MAIN_INTERSTITIAL_SIZES_PORTRAIT)
                : AdsCommons.NEXUS_MAIN_INTERSTITIAL_SIZES;
    }

    /**
     * Makes the same choice as getNexusBannerInterstitialSize, except that tablet lists may be
     * trimmed by getTabletMainInterstitial to match the physical screen.
     */
    public static ArrayList<AdSize> getMainInterstitialSize (Context context) {
        return CommonsBase.sIsTabletVersion
                ? getTabletMainInterstitial(context, isLandscapeOrientation(context)
                ? AdsCommons.NEXUS_MAIN_INTERSTITIAL_SIZES_LANDSCAPE
                : AdsCommons.NEXUS_MAIN_INTERSTITIAL_SIZES_PORTRAIT)
                : AdsCommons.NEXUS_MAIN_INTERSTITIAL_SIZES;
    }

    private static ArrayList<AdSize> getTabletMainInterstitial (Context context, ArrayList<AdSize> tabletInterstitialSizes) {
        // A null list or one with fewer than two sizes is returned as it is, so trimming never
        // leaves an empty list.
        if (tabletInterstitialSizes != null && tabletInterstitialSizes.size() > 1) {
            if (isFittingRealFullSize(context, tabletInterstitialSizes.get(0))) {
                return tabletInterstitialSizes;
            } else {
                // The first size does not fit the real screen, so drop it
                ArrayList<AdSize> adSizes = new ArrayList<AdSize>();
                // Copies the remaining sizes into a new list, so the shared AdsCommons list is
                // left unchanged.
                for (int index = 1; index < tabletInterstitialSizes.size(); index++)
                    adSizes.add(tabletInterstitialSizes.get(index));

                return adSizes;
            }
        } else {
            return tabletInterstitialSizes;
        }
    }

    /**
     * Compares the ad size, converted from dp to pixels, with the full physical display size
     * including system bars, not with the usable window area.
     */
    public static boolean isFittingRealFullSize (Context context, AdSize adSize)
    {
        boolean isFitting = true;

        int deviceWidth = 0;
        int deviceHeight = 0;

        int adWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, adSize.width(), context.getResources().getDisplayMetrics());
        int adHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, adSize.height(), context.getResources().getDisplayMetrics());

        Display display;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();

        if (hasJellyBeanMR1()) {
            DisplayMetrics realMetrics = new DisplayMetrics();
            display.getRealMetrics(realMetrics);
            deviceWidth = realMetrics.widthPixels;
            deviceHeight = realMetrics.heightPixels;

        } else {
            // Before JellyBean MR1 the raw size is read through reflection on getRawWidth and
            // getRawHeight. If that fails, both dimensions stay 0, and any non-zero ad size then
            // counts as not fitting.
            display = windowManager.getDefaultDisplay();
            try {
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                Method mGetRawW = Display.class.getMethod("getRawWidth");
                deviceWidth = (Integer) mGetRawW.invoke(display);
                deviceHeight = (Integer) mGetRawH.invoke(display);
            } catch (Exception e) {
            }
        }

        if (deviceWidth < adWidth || deviceHeight < adHeight)
            isFitting = false;

        return isFitting;
    }

    /**
     * Writes each non-null size as WIDTHxHEIGHT followed by a space, for example "320x50 300x250
     * ". Non-banner views and views without sizes give an empty string.
     */
    public static String getAdSizesString (AdView adView) {
        StringBuilder result = new StringBuilder();
        if (adView != null && adView instanceof BannerAdView) {
            AdSize[] sizes = ((BannerAdView) adView).getAdSizes();
            if (sizes != null) {
                for (AdSize size: sizes)
                    if (size != null) {
                        result.append(size.width()).append("x").append(size.height()).append(" ");
                    }
            }
        }
        return result.toString();
    }

    /**
     * The dialog message is rendered through Html.fromHtml, while the Copier button copies the raw
     * string, tags included, via copyToClipboard.
     */
    public static void showDebugInfo(final BannerAdView adView) {
        if (adView != null) {
            String info = "<b>Placement Id: </b>" + adView.getInventoryCode();
            if (adView.getAdResponseInfo() != null) {
                info += "<br><b>CreativeId: </b>" + adView.getAdResponseInfo().getCreativeId();
                info += "<br><b>AuctionId: </b>" + adView.getAdResponseInfo().getAuctionId();
            }

            info += "<br><b>Keywords: </b>" + adView.getCustomKeywords().toString();
            info += "<br><b>AdSizes: </b>" + getAdSizesString(adView);

            final String fInfo = info;
            AlertDialog.Builder builder = new AlertDialog.Builder(adView.getContext());
            builder.setTitle("Ad Debug Info")
                    .setMessage(Html.fromHtml(info))
                    .setPositiveButton("Copier", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            copyToClipboard(adView.getContext(), fInfo);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("Fermer", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();

        }
    }
}
