/*
 * Gathers constants and process-wide static state for article lists, the home page, live events,
 * flashes and push notifications, on top of what CommonsBase supplies. Preference keys and
 * broadcast action names are made by putting BuildConfig.CONFIGURATION_PREFIX before a fixed
 * suffix. Two static initializer blocks build read-only lookup collections once, when the class is
 * initialized. The non-final public fields serve as switches and shared caches: any class can
 * reassign them, and every reader sees the same single copy for as long as the class is loaded.
 */
package fr.fentefen.lefigarov3;

import fr.fentefen.lefigarov3.data.model.DynamicWidgetsSave;
import fr.fentefen.lefigarov3.data.model.Event;
import fr.fentefen.lefigarov3.data.model.Live;
import fr.fentefen.lefigarov3.data.model.SectionInfo;
import fr.fentefen.lefigarov3.data.model.graphql.HPItemType;
import fr.fentefen.lefigarov3.data.model.graphql.post.PostDataSimplified;
import fr.fentefen.lefigarov3.data.model.tags.TagFamily;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ArticleCommons extends CommonsBase {
    /**
     * Keys are compared as whole strings, so changing either the prefix or the literal suffix
     * produces a different key.
     */
    public static final String PREFS_DATA_LIVE_POST_SAVE = BuildConfig.CONFIGURATION_PREFIX + "com.lefigaro.madamefigaro.live_post_save";
    /**
     * The current author key and the older one differ only by the _new suffix; both constants
     * exist so the two entries can be addressed separately, and they must stay distinct.
     */
    public static final String PREFS_DATA_AUTHOR_SAVE = BuildConfig.CONFIGURATION_PREFIX + "com.lefigaro.madamefigaro.author_save_new";
    public static final String PREFS_DATA_AUTHOR_SAVE_OLD = BuildConfig.CONFIGURATION_PREFIX + "com.lefigaro.madamefigaro.author_save";
    public static final String PREFS_DATA_SAVE_LIVE_CANCELED = BuildConfig.CONFIGURATION_PREFIX + "com.lefigaro.madamefigaro.data.live_canceled";
    public static final String PREFS_DATA_CHEF_SAVE = BuildConfig.CONFIGURATION_PREFIX + "com.lefigaro.madamefigaro.chef_save";
    public static final String PREFS_FAVOURITE_MIGRATION_SAVE = BuildConfig.CONFIGURATION_PREFIX + "com.lefigaro.madamefigaro.favourite_migration";
    public static final String PREFS_SAVE_EVENTS_SUBSCRIBED = BuildConfig.CONFIGURATION_PREFIX + "com.lefigaro.madamefigaro.settings.events_subscribed";
    public static final String PREFS_SAVE_EVENTS_DATA = BuildConfig.CONFIGURATION_PREFIX + "com.lefigaro.madamefigaro.settings.events_data";

    /**
     * Action names also carry the configuration prefix; a sender and a receiver pairing on one of
     * these names must use the identical string.
     */
    public static final String BROADCAST_HP_DOWNLOAD_ERROR = BuildConfig.CONFIGURATION_PREFIX + "hp_download_error";
    public static final String BROADCAST_MA_UNE_CATEGORY_CHANGED = BuildConfig.CONFIGURATION_PREFIX + "ma_une.category.changed";
    public static final String BROADCAST_MES_STARS_CHANGED = BuildConfig.CONFIGURATION_PREFIX + "mes_stars.changed";

    //FOLDERS
    public static final String SAVED_DAILY_NEWS_FOLDER = "daily_news";
    public static final String SAVED_WEEKLY_NEWS_FOLDER = "weekly_news";

    // UI
    public static final int FLASHES_PER_PAGE = 20;
    public static final int FLASHES_MAXIMUM_PAGE = 20;
    public static final long FLASH_REFRESH_TIME = 30;
    public static final long SECTION_NEWS_CHECK = 5;
    public static final long SECTION_NEWS_CHECK_MAX = 120;
    /**
     * With BuildConfig.DEBUG false, this is 15 and the next two are 5; a debug configuration would
     * give 5, 2 and 2 instead.
     */
    public static final long CATEGORIES_MINIMAL_TIME_BETWEEN_DOWNLOAD = BuildConfig.DEBUG ? 5 : 15;
    public static final long HP_LIVE_TIME_BETWEEN_DOWNLOAD = BuildConfig.DEBUG ? 2 : 5;
    public static final long HP_LIVE_TIME_BETWEEN_SWAP = BuildConfig.DEBUG ? 2 : 5;
    /**
     * Codes 0 to 4 are plain ints compared by value, so a new type needs an unused number.
     */
    public static final int SECTION_FIDJI_TYPE_NONE = 0;
    public static final int SECTION_FIDJI_TYPE_MA_UNE = 1;
    public static final int SECTION_FIDJI_TYPE_CONFIGURATION = 2;
    public static final int SECTION_FIDJI_TYPE_COMPLICATED = 3;
    public static final int SECTION_FIDJI_TYPE_ARTICLES = 4;
    public static final long GCM_MESSAGE_TIME_VALIDITY = 60 * 24;
    public static final int GCM_KEEP_DAYS_IMAGES = 7;
    /**
     * Holds three view ids from the articlebase module's R class in order, so indexes 0 to 2 pick
     * the first to third title view.
     */
    public static final int[] GCM_DAILY_TITLES = new int[]{fr.fentefen.articlebase.R.id.title_1, fr.fentefen.articlebase.R.id.title_2, fr.fentefen.articlebase.R.id.title_3};

    // Favourites
    public static final long ARTICLES_KEEP_DAYS = 7;
    /**
     * TimeUnit converts the keep period to milliseconds: 7 days gives 7 × 86,400,000 = 604,800,000
     * ms, and the value follows ARTICLES_KEEP_DAYS if that changes.
     */
    public static final long ARTICLE_CLEAN_UP_TIME = TimeUnit.DAYS.toMillis(ARTICLES_KEEP_DAYS);

    //Topics
    public static final String TOPIC_SERIE_RESOURCE_LAYOUT = "EDITORIAL_SERIE";
    public static final int TOPIC_SERIE_HP_LIMIT = 4;

    // API
    public static final String WS_SPECIAL_FILTER = IS_NEMO_BUILD ? null : "-SELECT";
    public static final String ARTICLE_BASE_URL = "http://pub.example/articleql/";
    public static final String SECTION_BASE_URL = "http://pub.example/section/";
    /**
     * Uses the same build switch: null in that build and a one-element array otherwise, and since
     * the field is not final the array can also be replaced at runtime.
     */
    public static String[] WS_SEARCH_DOMAIN = IS_NEMO_BUILD ? null : new String[]{"mag.publisher.example"};

    /**
     * Arrays.asList returns a fixed-size list, so it is copied into an ArrayList so that entries
     * can be added or removed later; it starts with only "STY".
     */
    public static List<String> SECTIONS_ALLOWED_FORMATS = new ArrayList<>(Arrays.asList("STY"));

    // SECTIONS
    public static final int SECTION_BLOCK_MAX_ARTICLES = 4;

    /**
     * Maps sport labels to URL-encoded names, with spaces as %20 and the apostrophe as %27;
     * "Autres sports" maps to a different word entirely.
     */
    public static final Map<String, String> SPORT_FLASH_SECTIONS;

    static {
        Map<String, String> sportFlashSection = new HashMap<>();
        sportFlashSection.put("Athlétisme", "Athlétisme");
        sportFlashSection.put("Autres sports", "Omnisports");
        sportFlashSection.put("Basket", "Basket");
        sportFlashSection.put("Boxe", "Boxe");
        sportFlashSection.put("Cyclisme", "Cyclisme");
        sportFlashSection.put("Equitation", "Equitation");
        sportFlashSection.put("Escrime", "Escrime");
        sportFlashSection.put("Football", "Football");
        sportFlashSection.put("Formule 1", "Formule%201");
        sportFlashSection.put("Freezone", "Free%20zone");
        sportFlashSection.put("Handball", "Handball");
        sportFlashSection.put("Handisport", "Handisport");
        sportFlashSection.put("Jeux olympiques", "Jeux%20olympiques");
        sportFlashSection.put("Judo", "Judo");
        sportFlashSection.put("Moto", "Moto");
        sportFlashSection.put("Rallye", "Rallye");
        sportFlashSection.put("Rugby", "Rugby");
        // The key uses the typographic apostrophe ’ while the value percent-encodes the ASCII one,
        // so a lookup only matches a label spelled with ’.
        sportFlashSection.put("Sports d’hiver", "Sports%20d%27hiver");
        sportFlashSection.put("Tennis", "Tennis");
        sportFlashSection.put("Voile", "Voile");
        sportFlashSection.put("Volley", "Volley");
        // The builder map is local and not kept, so the wrapped field cannot change; put or remove
        // on it throws UnsupportedOperationException.
        SPORT_FLASH_SECTIONS = Collections.unmodifiableMap(sportFlashSection);
    }

    public static final List<String> WHITE_LIST_ARTICLE_FORMATS;

    static {
        // Uses an anonymous ArrayList subclass whose instance initializer runs the add calls, so
        // list order follows the call order; the list is wrapped read-only below, which leaves the
        // fourteen codes readable but not changeable.
        List<String> whiteListFormat = new ArrayList<String>() {{
            add("ART");
            add("BIO");
            add("DIM");
            add("FIL");
            add("LIV");
            add("QCM");
            add("THM");
            add("VID");
            add("FIC");
            add("QER");
            add("RE7");
            add("DEF");
            add("LNK");
            add("BLO");
        }};
        WHITE_LIST_ARTICLE_FORMATS = Collections.unmodifiableList(whiteListFormat);
    }

    public static String APP_INDEXING_PRIMARY_DOMAIN = "www.publisher.example";

    // others
    public static final int MODE_GOLF = 0;
    public static final int MODE_SPORT = 1;
    /**
     * Null by default, so readers must treat null as a possible value.
     */
    public static HPItemType FORCED_FIRST_HP_ITEM_TYPE = null;
    public static final String COMPETITION_RUGBY = "rugby";
    public static final String COMPETITION_FOOTBALL = "football";
    public static final String COMPETITION_BASKET = "basket";
    public static final String COMPETITION_TENNIS = "tennis";
    public static boolean SPECIAL_MADAME_CHANGES = false;
    public static boolean SPECIAL_CUISINE_CHANGES = false;
    public static boolean SPECIAL_GALA_CHANGES = false;
    public static boolean SAVED_CATEGORIES_ENABLED = false;
    public static boolean TREAT_ENSEMBLE_LIKE_ZOOM = false;
    public static boolean HP_FIRST_LAYOUT_AFTER_FIRST_ESSENTIELS = false;
    public static boolean TWO_BOOKMARKS_SYSTEM = false;
    public static boolean RECIPES_OUTSIDE_TWO_BOOKMARKS_SYSTEM = false;
    public static int TWO_BOOKMARKS_DEFAULT_SNACK_TIME = 3000;
    public static int TWO_BOOKMARKS_LONG_SNACK_TIME = 3000;
    public static boolean IS_CROSS_LINK_ENABLED = true;
    public static boolean CAN_SHOW_RATE_ME = true;
    public static boolean USE_KEYWORDS_AND_NOT_TAGS = false;
    public static boolean IS_MES_STARS_ENABLED = false;
    public static String SPECIAL_SHOPPING_EUID = "special-shopping-euid";
    public static String SPECIAL_SHOPPING_TAG = "shopping";
    public static String MA_UNE_EUID = "MOBILE-MAUNE";
    public static String RECIPE_SAVED_CATEGORY = "Recipe";
    public static String READ_LATER_SAVED_CATEGORY = "read-later-saved-category";
    /**
     * Unlike the keys above, this uses TOPICS_PREFIX rather than the configuration prefix.
     */
    public static String GCM_CATEGORY_TOPIC = TOPICS_PREFIX + "sport24_general_";
    public static String GCM_EVENTS_PREFIX = "event_";

    /**
     * The query asks for full=1, limit=5 and type=FIL; verticale%5B%5D is verticale[]
     * percent-encoded, repeated to pass two values for one parameter.
     */
    public static String WEAR_FLASH_FULL_PATH = "http://i.pubcdn.example/export/articles/?full=1&limit=5&profile=N06&type=FIL&verticale%5B%5D=publisherfr&verticale%5B%5D=sport24";
    public static String WEAR_ARTICLES_RANKING_ID = "01001";
    public static String WEAR_DIAPORAMA_RANKING_ID = "01013";

    // Data
    public static List<Live> sLiveEvents = new ArrayList<>();
    public static boolean sIsThereAnyLive = false;
    /**
     * Defaults to 0 until first assigned.
     */
    public static long sLastLiveCheck;
    public static Map<Long, SectionInfo> sSectionInfo = new HashMap<>();
    public static List<TagFamily> sTagsFamily = new ArrayList<>();
    public static Map<String, Event> sEvents = new HashMap<>();
    /**
     * The reference is final, but the map is an ordinary HashMap, so entries can still be added or
     * removed; only the map instance itself is fixed.
     */
    public static final Map<String, String> sSectionsNames = new HashMap<>();
    public static boolean USE_TEST_SERVER_FOR_SECTIONS = false;
    /**
     * Null until assigned, so readers must check for null.
     */
    public static DynamicWidgetsSave sDynamicWidgetSave = null;
    public static Map<String, PostDataSimplified> sLivePostHPData = new HashMap<>();
}
