package fr.fentefen.lefigarov3;

import com.google.android.gms.ads.AdSize;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fr.fentefen.lefigarov3.data.model.AdSplashCampaign;
import fr.fentefen.lefigarov3.data.model.AmazonAdsInfo;
import fr.fentefen.lefigarov3.data.model.helper.AdInfo;

/**
 * Ad constants and ad state. Arrays of ids are indexed by UtilsBase.getProdIndex() (0 prod,
 * 1 preprod); Prebid tables by UtilsBase.getTabletIndex() (0 smartphone, 1 tablet), then by the
 * Prebid type (0 interstitial, 1 small banner, 2 big banner, 3 in-article, 4 HP, 5 native).
 */
public class AdsCommons extends CommonsBase {
    /**
     * Suffix of a GAM block id by position: 0 default, 1 banner, 2 html banner, 3 HP block 1,
     * 4 between paragraphs, 5 HP block 2, 6 diaporama, 7 HP block 3.
     */
    public static final String[] ADS_POSTFIX = new String[]{"", "_banner", "_html", "_hp1", "_between", "_hp2", "_diaporama", "_hp3"};

    public static final String AMAZON_APP_ID = "amazon-app-id";
    public static final String[] AMAZON_SLOT_ID_BIG = new String[]{"amazon-big", "amazon-big-test"};
    public static final String[] AMAZON_SLOT_ID_SMALL = new String[]{"amazon-small", "amazon-small-test"};
    public static final String[] AMAZON_SLOT_ID_SMALL_TABLET = new String[]{"amazon-small-tablet", "amazon-small-tablet-test"};
    public static final String[] AMAZON_INTERSTITIAL_SLOT_ID = new String[]{"amazon-interstitial", "amazon-interstitial-test"};
    /**
     * Last Amazon bid per ad size (AdsDownloadService).
     */
    public static final AmazonAdsInfo[] sAmazonBannerAdsInfo = new AmazonAdsInfo[3];
    public static String sAmazonAdsInfo = "";

    public static final AdSize[] GAM_MAIN_INTERSTITIAL_SIZES = new AdSize[]{new AdSize(320, 480), new AdSize(300, 250)};
    public static final AdSize[] GAM_SMALL_BANNER_SIZES = new AdSize[]{new AdSize(320, 50), new AdSize(320, 100)};
    public static final AdSize[] GAM_BIG_BANNER_SIZES = new AdSize[]{new AdSize(300, 250), new AdSize(300, 600)};

    public static final ArrayList<com.appnexus.opensdk.AdSize> NEXUS_BANNER_SIZES = new ArrayList<>(Arrays.asList(
            new com.appnexus.opensdk.AdSize(300, 250), new com.appnexus.opensdk.AdSize(320, 50)));
    /**
     * Widest first: the first size that fits the block is taken, else the last one.
     */
    public static final com.appnexus.opensdk.AdSize[] NEXUS_BANNER_TABLET_SIZES = new com.appnexus.opensdk.AdSize[]{
            new com.appnexus.opensdk.AdSize(728, 90), new com.appnexus.opensdk.AdSize(468, 60), new com.appnexus.opensdk.AdSize(320, 50)};
    public static final ArrayList<com.appnexus.opensdk.AdSize> NEXUS_MAIN_INTERSTITIAL_SIZES = new ArrayList<>(Arrays.asList(
            new com.appnexus.opensdk.AdSize(320, 480), new com.appnexus.opensdk.AdSize(300, 250)));
    public static final ArrayList<com.appnexus.opensdk.AdSize> NEXUS_MAIN_INTERSTITIAL_SIZES_LANDSCAPE = new ArrayList<>(Arrays.asList(
            new com.appnexus.opensdk.AdSize(1024, 768)));
    public static final ArrayList<com.appnexus.opensdk.AdSize> NEXUS_MAIN_INTERSTITIAL_SIZES_PORTRAIT = new ArrayList<>(Arrays.asList(
            new com.appnexus.opensdk.AdSize(768, 1024)));

    public static final AdSize[][][] PREBID_AD_SIZES = new AdSize[][][]{
            {{new AdSize(320, 480)}, {new AdSize(320, 50)}, {new AdSize(300, 250), new AdSize(300, 600)},
                    {new AdSize(300, 250)}, {new AdSize(300, 250)}, {new AdSize(1, 1)}},
            {{new AdSize(768, 1024)}, {new AdSize(728, 90)}, {new AdSize(300, 250), new AdSize(300, 600)},
                    {new AdSize(300, 250)}, {new AdSize(728, 90)}, {new AdSize(1, 1)}}};
    public static final String[][] PREBID_PLACEMENT = new String[][]{
            {"smartphone_interstitial", "smartphone_banner", "smartphone_pave", "smartphone_article", "smartphone_hp", "smartphone_native"},
            {"tablette_interstitial", "tablette_banner", "tablette_pave", "tablette_article", "tablette_hp", "tablette_native"}};
    public static final String[][] PREBID_PLACEMENT_ID = PREBID_PLACEMENT;

    public static final String TABOOLA_PUBLISHER_ID = "taboola-publisher";
    public static final String TABOOLA_API_KEY = "taboola-api-key";
    /**
     * Column views that receive the Taboola items, one item per column in turn.
     */
    public static final int[] TABOOLA_COLUMNS_SMARTPHONE = new int[]{R.id.taboola_items_1};

    // Ad ids by application id (AdsUtils falls back from the Madame key to the main one).
    public static final Map<String, String> sAppAdsDefaultIds = new HashMap<>();
    public static final Map<String, String> sAppAdsSiteIds = new HashMap<>();
    public static final Map<String, String> sAppAdsMainInterstitialIds = new HashMap<>();
    static {
        sAppAdsDefaultIds.put("com.lefigaro.madamefigaro", "madame_default");
        sAppAdsSiteIds.put("com.lefigaro.madamefigaro", "madame");
        sAppAdsMainInterstitialIds.put("com.lefigaro.madamefigaro", "madame_interstitial");
    }
    /**
     * HP ad blocks; at least 2 (SectionsArticlesFragment.addAds always fills two).
     */
    public static int sNumberOfHpAdsIds = 3;
    public static boolean sAdsIdsTabletAndSmartphoneTogether = false;

    public static List<AdSplashCampaign> sAdSplashCampaigns = new ArrayList<>();
    /**
     * Latest ad requests, newest first (debug screen).
     */
    public static final List<AdInfo> sDebugInfoList = new ArrayList<>();
    public static final Map<String, String> sTestCampaignKeywords = new HashMap<>();
    public static String sTestKeyword;
}
