/*
 * Defines hard-coded category data, notification topic names, preference keys, saved-folder names
 * and settings defaults. The HARD_CODED_ arrays run in parallel: index i of each describes the
 * same category, and the single-name constants and VIDEO_HARDCODED_INDEX point into that ordering.
 */
package fr.fentefen.lefigarov3;

public class Commons extends CommonsBase {
    public static final float PHABLET_MINIMUM_DIMENSION = 8.0f;
    /**
     * All six arrays have four entries, so adding, removing or reordering a category means editing
     * each of them at the same index; index 3, Shopping, has an empty URL, ranking type and server
     * id.
     */
    public static final long[] HARD_CODED_CATEGORY_IDS = new long[]{74088, 74101, 74104, 74105};
    public static final String[] HARD_CODED_CATEGORY_NAMES = new String[]{"À la une", "Vidéos & Podcasts", "Stories", "Shopping"};
    public static final String[] HARD_CODED_URLS = new String[]{"https://mag.publisher.example/", "https://mag.publisher.example/videos", "https://mag.publisher.example/stories", ""};
    public static final String[] HARD_CODED_RANKING_TYPES = new String[]{"NEWS", "MOBILE", "MOBILE", ""};
    public static final String[] HARD_CODED_DOMAINS = new String[]{"MADAME", "MADAME", "MADAME", "MADAME"};
    public static final String[] HARD_CODED_SERVER_IDS = new String[]{"bWFkYW1lLmxlZmlnYXJvLmZyX19tYWRhbWUtYWN0dV9fU2VjdGlvbg==", "cbWFkYW1lLmxlZmlnYXJvLmZyX19tYWRhbWUtdmlkZW9zX19TZWN0aW9u", "bWFkYW1lLmxlZmlnYXJvLmZyX19tYWRhbWUtc3Rvcmllc19fU2VjdGlvbg==", ""};
    public static final long FAVOURITE_CATEGORY_ID = 1765;
    /**
     * Widget type codes 1 and 3 are compared as ints, so they must stay distinct.
     */
    public static final int WIDGET_LIST = 1;
    public static final int WIDGET_FLIPPER_IMAGE = 3;
    public static final int WIDGET_MAX_ARTICLES = 15;
    /**
     * Index 1 is "Vidéos & Podcasts" in the arrays above, matching VIDEOS_NAME.
     */
    public static final int VIDEO_HARDCODED_INDEX = 1;

    public static final String GCM_SUBSCRIBE_NEWS = BuildConfig.CONFIGURATION_PREFIX + "graphql_madame_news";
    public static final String GCM_SUBSCRIBE_PAGE_SUMMARY = BuildConfig.CONFIGURATION_PREFIX + "graphql_madame_page_summary";
    public static final String GCM_SUBSCRIBE_WEBVIEW = BuildConfig.CONFIGURATION_PREFIX + "graphql_madame_webview";
    public static final String GCM_SUBSCRIBE_PETIT_CLUB = BuildConfig.CONFIGURATION_PREFIX + "graphql_madame_discounts";
    public static final String GCM_TEST_PREFIX = "test_";
    public static final String URL_MANAGE_ACCOUNT = "https://client.publisher.example/WebloggiaPublisher/espaceclient/accueilClient.action";

    public static final String SAVED_WIDGET_FLIPPER_FOLDER = "flipper_list";
    public static final String SAVED_WIDGET_LIST_FOLDER = "widget_list";

    public static final String PREFS_DATA_SAVE_WEEKLY_NEWS_TIME = BuildConfig.CONFIGURATION_PREFIX + "com.lefigaro.madamefigaro.data.weekly_news";
    public static final String PREFS_SAVE_NOTIFICATIONS_NEWS = BuildConfig.CONFIGURATION_PREFIX + "com.lefigaro.madamefigaro.settings.notifications.news";
    public static final String PREFS_SAVE_NOTIFICATIONS_WEEKLY = BuildConfig.CONFIGURATION_PREFIX + "com.lefigaro.madamefigaro.settings.notifications.weekly";
    public static final String PREFS_SAVE_NOTIFICATIONS_PETIT_CLUB = BuildConfig.CONFIGURATION_PREFIX + "com.lefigaro.madamefigaro.settings.notifications.discounts";
    public static final String PREFS_SAVE_ALL_HOT_TAGS = BuildConfig.CONFIGURATION_PREFIX + "com.lefigaro.madamefigaro.settings.all_hot_tags";

    /**
     * Equals HARD_CODED_CATEGORY_IDS[0], the "À la une" category, but is declared int while the
     * array holds longs.
     */
    public static final int SETTINGS_WIDGET_CATEGORY_DEFAULT = 74088;
    public static final boolean SETTINGS_NOTIFICATIONS_SUBSCRIBE_NEWS_DEFAULT = true;
    public static final boolean SETTINGS_NOTIFICATIONS_SUBSCRIBE_PETIT_CLUB_DEFAULT = true;

    public static final String SHOPPING_NAME = "Shopping";

    /**
     * These names are identical to entries 0 and 1 of HARD_CODED_CATEGORY_NAMES, as SHOPPING_NAME
     * is to entry 3, so changing one side alone breaks any string match between them.
     */
    public static final String MAIN_HP_NAME = "À la une";
    public static final String VIDEOS_NAME = "Vidéos & Podcasts";
    public static final String PODCAST_MADAME_SCANDALES = "scandales";

}
