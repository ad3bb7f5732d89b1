package fr.fentefen.lefigarov3;

import android.net.Uri;
import android.support.v4.media.MediaDescriptionCompat;

import com.fenmelio.appconsentv3.ui.AppConsent;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.apache.commons.lang3.time.FastDateFormat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import fr.fentefen.lefigarov3.data.model.AdsSections;
import fr.fentefen.lefigarov3.data.model.CheckIpData;
import fr.fentefen.lefigarov3.data.model.Configuration;
import fr.fentefen.lefigarov3.data.model.Skin;
import fr.fentefen.lefigarov3.data.model.graphql.HPItemType;
import fr.fentefen.lefigarov3.data.model.graphql.User;
import fr.fentefen.lefigarov3.data.model.helper.DynamicSplashProcessed;
import fr.fentefen.lefigarov3.data.model.helper.FlashOfferSubscriptionItem;
import fr.fentefen.lefigarov3.data.model.helper.SubscriptionInfo;

/**
 * Constants and mutable static state shared by every module. Commons, ArticleCommons,
 * ArticleHpCommons, ArticleDetailsCommons, CommentsCommons and RateMeCommons extend it.
 * Fields without final are reassigned at runtime (configuration, consent, user, subscription).
 */
public class CommonsBase {
    // Build: copied from BuildConfig where it has the same name.
    public static final boolean DEBUG = BuildConfig.DEBUG;
    public static final boolean IS_DEV = BuildConfig.IS_DEV;
    public static final boolean IS_PREPROD = BuildConfig.IS_PREPROD;
    public static final String VERSION_NAME = BuildConfig.VERSION_NAME;
    public static final String FLAVOR = BuildConfig.FLAVOR;
    public static final String GIT_BRANCH_NAME = BuildConfig.GIT_BRANCH_NAME;
    public static final String GIT_HASH_CODE = BuildConfig.GIT_HASH_CODE;
    /**
     * This application is the Madame one: the Nemo (main news) and Cuisine only branches stay off.
     */
    public static final boolean IS_MADAME_BUILD = true;
    public static final boolean IS_NEMO_BUILD = false;
    public static final boolean IS_CUISINE_BUILD = false;
    public static final boolean ADS_ENABLED = true;
    public static final boolean HAS_NIGHT_MODE = true;
    /** The election whose widget this build shows; the configuration's currentElections must name it. */
    public static final String CURRENT_ELECTION = "";
    public static final boolean ARTICLE_DETAILS_IS_AUTHOR_CLICKABLE_UNDERLINED = true;
    public static final boolean ONLY_MONTHS_OFFERS_IN_FLASH_OFFERS = false;
    public static final boolean USE_ACCESS_AS_BASE_SUBSCRIPTION_IN_FLASH_OFFERS = false;

    // Servers and topic prefixes.
    public static final String CONFIGURATION_PREFIX = BuildConfig.CONFIGURATION_PREFIX;
    public static final String CONFIGURATION_PROJECT = "madame";
    public static final String TOPICS_PREFIX = BuildConfig.TOPICS_PREFIX;
    public static final String TOPICS_APP_PREFIX = "madame_";
    public static final String GRAPHQL_SERVER = server(BuildConfig.GRAPHQL_SERVER);
    public static final String MIDDLEWARE_SERVER = server(BuildConfig.MIDDLEWARE_SERVER);
    public static final String AGORA_CONNECT_SERVER = server(BuildConfig.AGORA_CONNECT_SERVER);
    public static final String AGORA_USER_SERVER = server(BuildConfig.AGORA_USER_SERVER);
    public static final String AGORA_PRIME_SERVER = server(BuildConfig.AGORA_PRIME_SERVER);
    public static final String AGORA_NEWSLETTER_SERVER = server("https://newsletter-agora.publisher.example/");

    /**
     * A server URL as given, or, when the system property app.server names a base (e.g.
     * http://127.0.0.1:8080/), the same path on that base: every client then talks to that one
     * server.
     */
    public static String server(String url) {
        String base = System.getProperty("app.server");
        if (base == null || base.isEmpty()) return url;
        return base.replaceAll("/+$", "") + url.substring(url.indexOf('/', url.indexOf("//") + 2));
    }

    public static final String URL_FAQ = "https://mag.publisher.example/faq";
    /**
     * Links that start with it open the subscription screen instead of leaving the app.
     */
    public static final String SUBSCRIPTION_LP_DEEPLINK = "madamefigaro://subscription";
    public static final String PODCAST_EPISODE_DEEPLINK = "podcast_episode";
    public static final String PODCAST_SHOW_DEEPLINK = "podcast_show";
    public static final Uri CATEGORY_APP_URI = Uri.parse("madamefigaro://category");
    public static final Uri PROGRAM_APP_URI = Uri.parse("madamefigaro://program");
    public static String RADIO_URL = "";
    public static final String LIVE_POST_PROVIDER = "fenbelix";
    public static String SECTION_DEFAULT_RANKING_TYPE = "NEWS";
    public static String TOPIC_DEFAULT_RANKING_TYPE = "NEWS";
    public static final String ELNOVEL_APP_NAME = "madamefigaro";
    public static final String MARFEEL_ACCOUNT_ID = "0";
    public static final String CHAR_FENBELIX_PREMIUM = "\u2605";
    public static final String[] KIOSK_ACCESS_DEVICE_IDS = new String[]{"kiosk_access_1", "kiosk_access_2", "kiosk_access_3"};

    // Category ids (GraphQLCategories).
    public static final long MAIN_HP_CATEGORY_ID = GraphQLCategories.MAIN_HP;
    public static final long MAIN_MA_UNE_CATEGORY_ID = GraphQLCategories.MA_UNE_GRID;
    public static final long MAIN_SEARCH_CATEGORY_ID = GraphQLCategories.SEARCH;
    public static final long MAIN_FAVOURITE_CATEGORY_ID = GraphQLCategories.FAVOURITES;
    public static final long MAIN_SEARCH_RECIPE_CATEGORY_ID = GraphQLCategories.SEARCH_RECIPE;
    public static final long MAIN_SEARCH_TAG_CATEGORY_ID = GraphQLCategories.SEARCH_TAG;
    public static final long MAIN_DAILY_NEWS_CATEGORY_ID = GraphQLCategories.DAILY_NEWS;
    public static final long MAIN_UNCATEGORIZED_CATEGORY_ID = GraphQLCategories.UNCATEGORIZED;
    public static final long MAIN_PUSH_DEEP_LINK_CATEGORY_ID = GraphQLCategories.PUSH_DEEP_LINK;
    public static final long MAIN_PREMIUM_CATEGORY_ID = GraphQLCategories.PREMIUM;
    public static final long MAIN_VIDEO_CATEGORY_ID = GraphQLCategories.VIDEO;
    public static final long MAIN_WEEKLY_NEWS_CATEGORY_ID = GraphQLCategories.WEEKLY_NEWS;
    public static final long MAIN_DIAPORAMA_CATEGORY_ID = GraphQLCategories.DIAPORAMA;
    /**
     * Flash categories have ids from this one upwards.
     */
    public static final long MAIN_FIRST_FLASH_CATEGORY_ID = GraphQLCategories.FLASH_NEWS;

    // Date formats (FastDateFormat is thread-safe).
    public static final FastDateFormat ARTICLE_WS_DATA_FORMAT = FastDateFormat.getInstance("dd/MM/yyyy HH:mm:ss", Locale.FRANCE);
    public static final FastDateFormat ARTICLE_WS_DATA_NEW_FORMAT = FastDateFormat.getInstance("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US);
    public static final FastDateFormat SHORT_DATA_FORMAT = FastDateFormat.getInstance("HH:mm:ss", Locale.FRANCE);
    public static final FastDateFormat ADS_TOPIC_DATE_FORMAT = FastDateFormat.getInstance("dd/MM/yyyy HH:mm", Locale.FRANCE);
    public static final FastDateFormat SUBSCRIPTION_START_DATE_FORMAT = FastDateFormat.getInstance("yyyy-MM-dd", Locale.FRANCE);
    public static final FastDateFormat BASIC_PROGRAM_FORMAT = FastDateFormat.getInstance("HH'h'mm", Locale.FRANCE);
    public static final FastDateFormat FULL_PROGRAM_FORMAT = FastDateFormat.getInstance("EEEE d MMMM 'à' HH'h'mm", Locale.FRANCE);
    public static final FastDateFormat PODCAST_DATE_FORMAT = FastDateFormat.getInstance("d MMMM yyyy", Locale.FRANCE);
    public static final FastDateFormat PODCAST_PUBLISHED_DATE_FORMAT = FastDateFormat.getInstance("'Publié le' d MMMM yyyy", Locale.FRANCE);

    // Push.
    public static final String GCM_PREFIX_AUTHORS = BuildConfig.TOPICS_PREFIX + "author_";
    public static final String GCM_PREFIX_CHEFS = BuildConfig.TOPICS_PREFIX + "chef_";
    public static final String GCM_PREFIX_EVENTS = BuildConfig.TOPICS_PREFIX + "event_";
    public static final String GCM_PREFIX_HOT_TAGS = BuildConfig.TOPICS_PREFIX + "hottag_";
    public static final String GCM_PREFIX_KEYWORDS = BuildConfig.TOPICS_PREFIX + "keyword_";
    public static final String GCM_PREFIX_LIVE_POST = BuildConfig.TOPICS_PREFIX + "livepost_";
    public static final String GCM_PREFIX_PODCAST = BuildConfig.TOPICS_PREFIX + "podcast_";
    public static final String GCM_SUBSCRIBE_GAZETTE = BuildConfig.TOPICS_PREFIX + "gazette";
    /**
     * Activity class (in ui.activities) opened for each push type of FcmListenerService.definePushType.
     * Type 0 is "no push"; the match (6), conversation (7) and program (8) screens are not part of
     * this app, so their empty name never resolves and FcmHelper leaves them unavailable. Type 9
     * opens an implicit VIEW intent; its entry only has to name an existing class.
     */
    public static final String[] GCM_PUSH_CLASSES = new String[]{
            "",                               // 0
            "ArticleActivity",                // 1 article url
            "MainActivity",                   // 2 category
            "SingleSectionCategoryActivity",  // 3 section page
            "GazetteActivity",                // 4 story
            "WebViewActivity",                // 5 web view
            "",                               // 6 match
            "",                               // 7 conversation
            "",                               // 8 program
            "MainDeeplinkActivity",           // 9 uri
            "MainActivity",                   // 10 kiosk
            "MainActivity"                    // 11 podcast episode
    };
    /**
     * Filled by FcmHelper.defineAvailablePushClasses(); index 0 stays false.
     */
    public static final boolean[] GCM_PUSH_CLASSES_AVAILABLE = new boolean[GCM_PUSH_CLASSES.length];

    // Content filtering.
    public static final List<HPItemType> DISALLOWED_HP_ITEM_TYPES = Collections.emptyList();
    public static final List<String> DISALLOWED_SECTION_TYPES = Arrays.asList("QCM_RESULT", "ADVERTISING");

    // Display.
    /**
     * Text sizes in sp per font size step: [0] body text, [1] title.
     */
    public static final float[][] FONT_SIZES = new float[][]{{14, 22}, {16, 24}, {18, 26}, {20, 28}, {22, 30}};
    /**
     * Image widths the image server serves, ascending (UtilsBase.getNormalizedSize).
     */
    public static final int[] IMAGE_SIZES = new int[]{320, 480, 640, 800, 1024, 1280, 1600};
    public static final int SNACKBAR_FONT = R.font.sourcesanspro_semibold;
    public static final int[] DIAPORAMA_FLIPPER_IMAGE_IDS = new int[]{R.id.diaporama_flipper_image_1, R.id.diaporama_flipper_image_2, R.id.diaporama_flipper_image_3,
            R.id.diaporama_flipper_image_4, R.id.diaporama_flipper_image_5};
    /**
     * [0] when the category was added, [1] when removed; both take the category name ("you now
     * follow %s" / "you no longer follow %s").
     */
    public static final int[] CATEGORY_POP_UP_BODY = new int[]{R.string.authour_added_info, R.string.authour_removed_info};
    /**
     * Paywall look by special offer layout id (1-based): text colour, background, login button
     * (1: light text on dark, 2: dark text on light).
     */
    public static final int[] RESTRICTED_TEXT = new int[]{android.R.color.white, android.R.color.black};
    public static final int[] RESTRICTED_BACKGROUND = new int[]{android.R.color.black, android.R.color.white};
    public static final int[] RESTRICTED_LOGIN_BACKGROUND = new int[]{android.R.color.darker_gray, android.R.color.darker_gray};
    /**
     * White with alpha i, for i from 0 to 255 (header bar fading in with the scroll).
     */
    public static final int[] sAlphaColours = new int[256];
    static {
        for (int i = 0; i < sAlphaColours.length; i++) {
            sAlphaColours[i] = (i << 24) | 0xFFFFFF;
        }
    }
    public static final boolean HP_BLOCKS_CHANGING_COLORS = false;

    // Skins (legacy configuration).
    public static final String DEFAULT_SKIN_MAIN_COLOUR = "#000000";
    public static final String DEFAULT_SKIN_SECONDARY_COLOUR = "#666666";
    public static final String DEFAULT_SKIN_BACKGROUND_COLOUR = "#FFFFFF";
    public static final Skin DEFAULT_SKIN = new Skin();
    static {
        DEFAULT_SKIN.setMainColor(DEFAULT_SKIN_MAIN_COLOUR);
        DEFAULT_SKIN.setSecondaryColor(DEFAULT_SKIN_SECONDARY_COLOUR);
        DEFAULT_SKIN.setBackgroundColor(DEFAULT_SKIN_BACKGROUND_COLOUR);
    }
    public static Map<String, Skin> sSkins = new HashMap<>();
    public static final Map<Long, Integer> sCategoriesColor = new HashMap<>();
    public static boolean sNeedToCheckAuthors = false;

    // Consent and stats keys.
    public static final Map<String, String> sAppConsentAppKeys = new HashMap<>();
    public static final Map<String, String> sAppOnePlusXDefaultUrl = new HashMap<>();
    public static final String sAppConsentForceNemoKey = "appconsent-nemo-forced";
    static {
        sAppConsentAppKeys.put("com.lefigaro.madamefigaro", "appconsent-madame");
        sAppConsentAppKeys.put("fr.fentefen.lefigarov3", "appconsent-nemo");
        sAppOnePlusXDefaultUrl.put("com.lefigaro.madamefigaro", "https://mag.publisher.example/");
        sAppOnePlusXDefaultUrl.put("fr.fentefen.lefigarov3", "https://news.example/");
    }

    // Shared mutable state.
    public static Configuration sConfiguration = new Configuration();
    public static FirebaseRemoteConfig sFirebaseRemoteConfig;
    public static User sUser;
    public static CheckIpData sCheckIpData;
    public static DynamicSplashProcessed sDynamicSplash;
    public static AppConsent sAppConsent;
    public static String sPurposeConsent;
    public static String sConsentString;
    public static int sPurposeCmpSdkId;
    public static boolean sWasInitializedWithForcedConsentKey;
    public static Map<String, String> sKruxSegmentsTarget;
    public static String sIdfa;
    public static String sDeviceId;
    public static String sInstallationId;
    public static String sUserAgent;
    public static String sUserAgentAppName;
    public static String sUserAgentAppVersion;
    public static String sAgoraToken;
    public static String sAgoraRefreshToken;
    public static long sAgoraExpirationTimestamp;
    public static boolean sIsTabletVersion;
    public static boolean isMainActivityInStack;
    public static int sStoppedActivitiesCounter;
    public static int sNetworkToastCounter;
    public static int sBrightcoveVideoCounter;
    public static boolean sCanCheckIp = true;
    public static boolean sIsArticleRestricted = true;
    public static final Map<Long, String> sAdsCategories = new HashMap<>();
    public static Map<String, AdsSections> sAdsSections;
    public static final List<Object> NEWSLETTERS = new ArrayList<>();
    @SuppressWarnings("deprecation")
    public static MediaDescriptionCompat mediaDescriptionCompat;
    // Subscription.
    public static final Map<String, SubscriptionInfo> sSubscriptionInfo = new HashMap<>();
    public static FlashOfferSubscriptionItem sSpecialSubscriptionOffer;
    public static boolean sIsPremiumHidingAds = true;
    public static boolean sIsPremiumSubscription;
    public static boolean sIsPremiumSubscriptionAutoRenew;
    public static boolean sIsPremiumSubscriptionWithGoogle;
    public static int sPremiumLevelFromSubscription;
    public static int sPremiumSubscriptionWithGoogleLevel;
    public static String sPremiumSubscriptionId;
    public static String sPremiumSubscriptionJson;
    public static long sPremiumSubscriptionStartDate;
    public static boolean sIsPreviousSubscriber;
    public static long sPreviousSubscribeEndTimestamp;
    public static boolean sWasAtAnyMomentSubscriber;
    public static boolean sWasWinBackSubscription;
}
