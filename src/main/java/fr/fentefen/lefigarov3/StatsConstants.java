/*
 * Holds only static values and no methods: integer TYPE_ codes, snake_case PARAM_ key strings, a
 * FIREBASE_ set of key strings that are mostly camelCase, three video kind labels, and a block of
 * reassignable token and number fields. The integer codes are grouped by app area. Many groups sit
 * in their own thousand-based block, such as 13001–13018 for the HP group, while older groups use
 * small numbers. No two integer codes in this class share a value, so a new code has to be picked
 * outside the values already in use. Most PARAM_ keys have a FIREBASE_ counterpart holding a
 * different string, and that pairing has to be done by name because the strings cannot be
 * converted into each other by one rule.
 */
package fr.fentefen.lefigarov3;

/**
 * Declares no constructor, so Java supplies a public no-argument one. An instance carries no
 * state, because every field is static and is read through the class.
 */
public class StatsConstants {

    /**
     * The first block of codes uses small values: 1 to 6 here, then 8 and 9 further down, with no
     * constant in the class holding 7. Every int field declared static final with a literal is a
     * compile-time constant, so other classes compile its value in and must be recompiled if it
     * changes. Such a field can also serve as a switch case label.
     */
    public static final int TYPE_NEW_INTENT = 1;
    public static final int TYPE_PUSH_OPENED = 2;
    public static final int TYPE_OPEN_EXTERNAL_APP = 3;
    public static final int TYPE_AD_CLICKED = 4;
    public static final int TYPE_AD_VIEWED = 5;
    public static final int TYPE_AD_FAILED = 6;
    /**
     * Sits alone in the 8000 block, apart from TYPE_OPEN_CUSTOM_TAB, which is 8, so the two values
     * cannot be confused.
     */
    public static final int TYPE_CLOSE_ADS = 8001;

    /**
     * The ad keys have no FIREBASE_ counterpart in this class, so their snake_case strings are the
     * only spelling defined for them.
     */
    public static final String PARAM_AD_PROVIDER = "ad_provider";
    public static final String PARAM_AD_PLACEMENT_ID = "placement_id";
    public static final String PARAM_AD_TYPE = "ad_type";
    public static final String PARAM_AD_ERROR_CODE = "ad_error_code";

    /**
     * These two codes continue the low block after TYPE_AD_FAILED at 6.
     */
    public static final int TYPE_OPEN_CUSTOM_TAB = 8;
    public static final int TYPE_OPEN_WEBVIEW = 9;

    /**
     * Codes 10 to 16 form a run whose gap at 14 is filled by TYPE_PUSH_SUBSCRIBE a few lines
     * below.
     */
    public static final int TYPE_SUBSCRIPTION_TRY = 10;
    public static final int TYPE_SUBSCRIPTION_SUCCESSFUL = 11;
    public static final int TYPE_SUBSCRIPTION_FAILURE = 12;
    public static final int TYPE_GENERAL_SLIDE = 13;
    public static final int TYPE_EXTERNAL_LINK = 15;
    public static final int TYPE_DOWNLOAD_EXTERNAL_APP = 16;

    /**
     * FIREBASE_TYPE and FIREBASE_VALUE hold the same strings, "type" and "value", as PARAM_TYPE
     * and PARAM_VALUE, so both key sets agree on these two. The event name is different:
     * FIREBASE_EVENT_NAME holds "eventLabel", not "event_name".
     */
    public static final String PARAM_EVENT_NAME = "event_name";
    public static final String PARAM_TYPE = "type";
    public static final String PARAM_VALUE = "value";

    /**
     * Value 14 completes the 10–16 run above.
     */
    public static final int TYPE_PUSH_SUBSCRIBE = 14;
    /**
     * Every push key here except push_title_new has a camelCase FIREBASE_ counterpart. For
     * example, push_hour pairs with "pushHour" and push_id with "pushId". push_title_new pairs
     * with no FIREBASE_ key in this class.
     */
    public static final String PARAM_PUSH_TITLE = "push_title";
    public static final String PARAM_PUSH_TITLE_NEW = "push_title_new";
    public static final String PARAM_PUSH_HOUR = "push_hour";
    public static final String PARAM_PUSH_CHANNEL = "push_channel";
    public static final String PARAM_PUSH_SOURCE = "push_source";
    public static final String PARAM_PUSH_DATE = "push_date";
    public static final String PARAM_PUSH_FORMAT = "push_format";
    public static final String PARAM_PUSH_ID = "push_id";

    /**
     * This block runs from 20001 to 20027. No constant here has the value 20007, so the comment
     * codes start at 20008.
     */
    public static final int TYPE_LIVE_ACTIVATION = 20001;
    public static final int TYPE_LIVE_ACTIVATION_FORMAT = 20002;
    public static final int TYPE_HEADER_LIVE_LOGO = 20003;
    public static final int TYPE_NEW_ARTICLES = 20004;
    public static final int TYPE_NEW_ARTICLES_LINK = 20005;
    public static final int TYPE_CLICK_TAPBAR_SUBSCRIBE_BUTTON = 20006;
    public static final int TYPE_COMMENTS_BUTTON = 20008;
    public static final int TYPE_COMMENTS_BUTTON_WRITE = 20009;
    public static final int TYPE_COMMENTS_REPLY = 20010;
    public static final int TYPE_COMMENTS_REPORT = 20011;
    public static final int TYPE_COMMENTS_REPORT_SUCCESS = 20012;
    public static final int TYPE_COMMENTS_SUCCESS = 20013;
    public static final int TYPE_HEADER_TAG_MA_UNE_BUTTON = 20014;
    public static final int TYPE_MA_UNE_ADD_BUTTON = 20015;
    public static final int TYPE_MA_UNE_ADD_SUCCESS = 20016;

    /**
     * The video-control codes continue the 20000 block, from 20017 to 20027, without gaps.
     */
    public static final int TYPE_SETTINGS_VIDEO_VIEW = 20017;
    public static final int TYPE_CLICK_CLOSE_LIVE_BUTTON = 20018;
    public static final int TYPE_CLICK_VIDEO_UNMUTE_BUTTON = 20019;
    public static final int TYPE_CLICK_VIDEO_MUTE_BUTTON = 20020;
    public static final int TYPE_CLICK_VIDEO_FULLSCREEN_BUTTON = 20021;
    public static final int TYPE_CLICK_VIDEO_IMPRESSION = 20022;
    public static final int TYPE_CLICK_VIDEO_START = 20023;
    public static final int TYPE_CLICK_VIDEO_COMPLETE = 20024;
    public static final int TYPE_CLICK_VIDEO_PIP = 20025;
    public static final int TYPE_CLICK_VIDEO_CLOSE_FULL_SCREEN = 20026;
    public static final int TYPE_CLICK_VIDEO_CAST = 20027;



    /**
     * Some FIREBASE_ keys repeat these snake_case strings exactly: "video_url", "video_duration",
     * "video_current_time" and "video_title". PARAM_VIDEO_DATA has no FIREBASE_ counterpart.
     */
    public static final String PARAM_VIDEO_URL = "video_url";
    public static final String PARAM_VIDEO_DURATION = "video_duration";
    public static final String PARAM_VIDEO_CURRENT_TIME = "video_current_time";

    public static final String PARAM_VIDEO_TITLE = "video_title";
    public static final String PARAM_VIDEO_DATA = "video_data";

    /**
     * These are values rather than key names, and they are mixed case. A comparison made with
     * String.equals is case-sensitive, so "live" would not match VIDEO_TYPE_LIVE.
     */
    public static final String VIDEO_TYPE_LIVE = "Live";
    public static final String VIDEO_TYPE_VOD = "VOD";
    public static final String VIDEO_TYPE_TNT = "TNT";

    /**
     * Holds the same string, "url", as FIREBASE_URL.
     */
    public static final String PARAM_URL = "url";


    /**
     * The codes from 17 to 47 are declared mostly in descending order. Together with the few
     * declared just below, they cover every value in that range except 22.
     */
    public static final int TYPE_ON_BOARDING_VIEW = 44;
    public static final int TYPE_SKIP_ON_BOARDING = 42;
    public static final int TYPE_MENU_VIEW = 41;
    public static final int TYPE_MAIN_NOTIFICATION_SWITCH = 40;
    public static final int TYPE_SEARCH_TAG = 39;
    public static final int TYPE_GAME_APP_INSTALL = 38;
    public static final int TYPE_SEE_GOLF_RESULTS = 37;
    public static final int TYPE_LAST_SWIPE = 36;
    public static final int TYPE_EVENT_SUBSCRIBE = 35;
    public static final int TYPE_LOGOUT_ACTION = 34;
    public static final int TYPE_LOGOUT_VIEW = 33;
    public static final int TYPE_SEARCH_RESULT = 26;
    public static final int TYPE_SEARCH_VIEW = 25;
    public static final int TYPE_FAB_PRESSED = 24;
    public static final int TYPE_P2R = 23;
    public static final int TYPE_FAVOURITE_VIEW = 21;
    public static final int TYPE_FORGOT_LOGIN_BUTTON = 20;
    public static final int TYPE_LOGIN_ALREADY_SUBSCRIBE_BUTTON = 19;
    public static final int TYPE_LOGIN_VIEW = 18;
    public static final int TYPE_LOGIN_USER = 17;
    public static final int TYPE_CREATE_ACCOUNT_VIEW = 27;
    public static final int TYPE_CREATE_ACCOUNT_SUCCESSFUL = 28;
    public static final int TYPE_CREATE_ACCOUNT_FAILURE = 29;

    /**
     * TYPE_ALREADY_SUBSCRIBE_BUTTON is 43, which places it next to the onboarding and menu codes,
     * although it is declared beside the subscribe view at 30.
     */
    public static final int TYPE_PREMIUM_SUBSCRIBE_VIEW = 30;
    public static final int TYPE_ALREADY_SUBSCRIBE_BUTTON = 43;
    public static final int TYPE_DAILY_QUIZ_ANSWER = 45;
    public static final int TYPE_SHARE = 46;
    public static final int TYPE_COPY_LINK = 47;

    /**
     * The values 31 and 32 fill the gap between TYPE_PREMIUM_SUBSCRIBE_VIEW at 30 and
     * TYPE_LOGOUT_VIEW at 33.
     */
    public static final int TYPE_2ND_START_OF_APP = 31;
    public static final int TYPE_3RD_START_OF_APP = 32;
    /**
     * Unlike the other fields, the ADJUST_ fields are static but not final. Any class can reassign
     * them, and later reads see the latest assignment. They are not compile-time constants, so
     * callers read them when they run rather than compiling the value in, and they cannot be used
     * as switch case labels.
     */
    public static String ADJUST_APP_TOKEN = "YOUR_ADJUST_APP_TOKEN";
    /**
     * These token strings are opaque values that nothing in this class checks or derives, so each
     * must be kept exactly as written.
     */
    public static String ADJUST_ARTICLE_PAGE_TOKEN = "n8rlhk";
    public static String ADJUST_2ND_RUN_TOKEN = "rlw6sh";
    public static String ADJUST_3RD_RUN_TOKEN = "lc2jv1";
    public static String ADJUST_SUBSCRIBE_TRY_TOKEN = "fp25fc";
    public static String ADJUST_SUBSCRIBE_SUCCESS_TOKEN = "1lq1tl";
    public static String ADJUST_HP_PAGE_TOKEN = "yml6wb";
    public static String ADJUST_SEARCH_PAGE_TOKEN = "q0e8mw";
    /**
     * These four long fields are also reassignable. This class only gives them their starting
     * values and attaches no meaning to them.
     */
    public static long ADJUST_SECRET_ID = 2;
    public static long ADJUST_INFO_1 = 0;
    public static long ADJUST_INFO_2 = 0;
    public static long ADJUST_INFO_3 = 0;
    public static long ADJUST_INFO_4 = 0;
    /**
     * Unlike the ADJUST_ fields, this field is final, so its value is fixed and is compiled into
     * any class that reads it.
     */
    public static final String KRUX_ID = "YOUR_KRUX_ID";
    /**
     * Site prefix of the Krux page, visitor and launch values.
     */
    public static final String KRUX_PREFIX = "fenbelix";


    /**
     * These location and category keys are snake_case. Among them, only query, insee_code and
     * postal_code have a FIREBASE_ counterpart in this class.
     */
    public static final String PARAM_ARTICLE_BASE = "article_base";
    public static final String PARAM_CATEGORIES = "categories";
    public static final String PARAM_QUERY = "query";
    /**
     * The FIREBASE_ names differ from these strings: insee_code pairs with "inseeCode", and
     * postal_code pairs with "zipCode", a different word, so the pairing has to be looked up by
     * constant name.
     */
    public static final String PARAM_INSEE_CODE = "insee_code";
    public static final String PARAM_POSTAL_CODE = "postal_code";
    public static final String PARAM_CATEGORY_NAME = "category_name";
    public static final String PARAM_MAIN_CATEGORY_NAME = "main_category_name";
    public static final String PARAM_SUB_CATEGORY_NAME = "sub_category_name";

    /**
     * Pairs with FIREBASE_NEWSLETTER_TITLE, which holds "newsletterTitle".
     */
    public static final String PARAM_NEWSLETTER_TITLE = "newsletter_title";

    //ONBOARDING
    public static final String PARAM_ONBOARDING_SEQUENCE_NUMBER = "onboarding_sequence_number";
    /**
     * Each of the four onboarding keys has a camelCase FIREBASE_ counterpart. For example,
     * onboarding_first_launch pairs with "onboardingFirstLaunch".
     */
    public static final String PARAM_ONBOARDING_SLUG = "onboarding_slug";
    public static final String PARAM_ONBOARDING_FIRST_LAUNCH = "onboarding_first_launch";
    public static final String PARAM_ONBOARDING_POSITION = "onboarding_position";

    //HP
    public static final int TYPE_HP_SWIPE = 13001;
    /**
     * Together with 13001 just above, the HP codes run without gaps up to
     * TYPE_HP_ABANDON_CART_CLOSE at 13018. This block is separate from TYPE_GENERAL_SLIDE, which
     * is 13.
     */
    public static final int TYPE_HP_MA_UNE_VIEW = 13002;
    public static final int TYPE_HP_MA_UNE_LIST_VIEW = 13003;
    public static final int TYPE_HP_MA_UNE_PAGE_VIEW = 13004;
    public static final int TYPE_HP_FLASH_VIEW = 13005;
    public static final int TYPE_HP_VIEW = 13006;
    public static final int TYPE_TAG_VIEW = 13007;
    public static final int TYPE_HP_SPLASHSCREEN_VIEW = 13008;
    public static final int TYPE_HP_KIOSK_VIEW = 13009;
    public static final int TYPE_HP_ADD_FAB_PRESSED = 13010;
    public static final int TYPE_HP_KIOSK_BUTTON_PRESSED = 13011;
    public static final int TYPE_FLASH_FILTER_VIEW = 13012;
    public static final int TYPE_FLASH_FILTER_SET = 13013;
    public static final int TYPE_SUBCRIPTION_NEMO_TOP_BANNER = 13014;
    public static final int TYPE_CLICK_NAV_BAR_BUTTON = 13015;
    public static final int TYPE_HP_ABANDON_CART_VIEW = 13016;
    public static final int TYPE_HP_ABANDON_CART_CLICK = 13017;
    public static final int TYPE_HP_ABANDON_CART_CLOSE = 13018;
    /**
     * These keys are shared by several areas. link_type and link_value pair with the
     * FIREBASE_PLEIADS_ keys "linkType" and "linkValue". content_id pairs with "contentId", and
     * remote_id with "remoteId".
     */
    public static final String PARAM_FLASH_NAME = "flash_name";
    public static final String PARAM_AUTHOR_NAME = "author_name";
    public static final String PARAM_NAME = "name";
    public static final String PARAM_LOCAL_ID = "local_id";
    public static final String PARAM_REMOTE_ID = "remote_id";
    public static final String PARAM_SHOW_TITLE = "show_title";
    public static final String PARAM_TITLE = "title";
    public static final String PARAM_ID = "id";
    public static final String PARAM_LINK_TYPE = "link_type";
    public static final String PARAM_LINK_VALUE = "link_value";
    public static final String PARAM_CONTENT_TYPE = "content_type";
    public static final String PARAM_CONTENT_NAME = "content_name";
    public static final String PARAM_CONTENT_ID = "content_id";
    public static final String PARAM_IS_SHARE_BUTTON = "is_share_button";

    //GAZETTE

    public static final int TYPE_GAZETTE_VIEW = 3001;
    /**
     * With TYPE_GAZETTE_VIEW at 3001 just above, the gazette codes run from 3001 to 3006. They sit
     * apart from TYPE_OPEN_EXTERNAL_APP, which is 3.
     */
    public static final int TYPE_GAZETTE_SLIDE = 3002;
    public static final int TYPE_GAZETTE_OPENED_WEBVIEW = 3003;
    public static final int TYPE_GAZETTE_OPENED_BRIGHTCOVE = 3004;
    public static final int TYPE_GAZETTE_OPENED_YOUTUBE = 3005;
    public static final int TYPE_GAZETTE_SHARE = 3006;

    /**
     * The FIREBASE_ level keys drop the underscore: level_1 pairs with "level1". FIREBASE_LEVEL_3,
     * "level3", has no PARAM_ counterpart.
     */
    public static final String PARAM_LEVEL_1 = "level_1";
    public static final String PARAM_LEVEL_2 = "level_2";
    public static final String PARAM_IS_SLIDE_RIGHT = "is_slide_right";
    public static final String PARAM_NUMBER = "number";
    public static final String PARAM_PHOTO_ITEM = "photo_item";


    //MEDIA
    public static final int TYPE_MEDIA_BRIGHTCOVE_ACTION = 4001;
    /**
     * The media codes form a short contiguous run from 4001 to 4004.
     */
    public static final int TYPE_MEDIA_BRIGHTCOVE_STOPPED = 4002;
    public static final int TYPE_MEDIA_DIAPORAMA_VIEWED = 4003;
    public static final int TYPE_MEDIA_VIDEO_VIEWED = 4004;
    /**
     * These pair with FIREBASE_VIDEO_TYPE and FIREBASE_VIDEO_FORMAT, whose strings are "videoType"
     * and "videoFormat".
     */
    public static final String PARAM_VIDEO_TYPE = "video_type";
    public static final String PARAM_VIDEO_FORMAT = "video_format";


    //COMMENTS
    public static final int TYPE_COMMENT_SENT_COMMENT = 6001;
    /**
     * With TYPE_COMMENT_SENT_COMMENT at 6001 above, the comments codes run from 6001 to 6005. They
     * are separate from the 20008–20013 comment codes in the 20000 block.
     */
    public static final int TYPE_COMMENT_OPENED = 6002;
    public static final int TYPE_SCROLL_TO_LOAD_MORE = 6003;
    public static final int TYPE_COMMENT_SUBSCRIBE_BUTTON = 6004;
    public static final int TYPE_POST_COMMENT_VIEW = 6005;

    //CONVO

    public static final int TYPE_CONVO_OPENED = 2001;

    //ARTICLES

    public static final int TYPE_ARTICLE_SWIPE = 9001;
    /**
     * The article codes start at 9001 above and run to 9014. No constant here has the value 9006
     * or 9011.
     */
    public static final int TYPE_ARTICLE_SCROLL_TO_END = 9002;
    public static final int TYPE_ARTICLE_SEEN = 9003;
    public static final int TYPE_ARTICLE_TAG_SUBSCRIBE = 9004;
    public static final int TYPE_ARTICLE_AUTHOR_SUBSCRIBE = 9005;
    public static final int TYPE_ARTICLE_COMMENT = 9007;
    public static final int TYPE_ARTICLE_SHARE = 9008;
    public static final int TYPE_ARTICLE_FAVOURITE = 9009;
    public static final int TYPE_ARTICLE_LINK_RECIPE = 9010;
    public static final int TYPE_ARTICLE_REPORT_MISTAKE_VIEW = 9012;
    public static final int TYPE_ARTICLE_REPORT_MISTAKE_SENT = 9013;
    public static final int TYPE_ARTICLE_LIVE_POST_SUBSCRIBE = 9014;

    /**
     * These five-digit article codes run from 90021 to 90041. Together with 90014–90020, which are
     * declared further down under ARTICLE WEBVIEW, they cover 90014 to 90041 without a gap.
     */
    public static final int TYPE_ARTICLE_AUTHOR_VIEW = 90021;
    public static final int TYPE_ARTICLE_AUTHOR_CLICK = 90022;
    public static final int TYPE_AUTHOR_ARTICLES_LIST_VIEW = 90023;
    public static final int TYPE_ARTICLE_SPONSORED_CONTENT_CLICK = 90024;
    public static final int TYPE_ARTICLE_LIVE_REMINDER_BUTTON_CLICK = 90025;
    public static final int TYPE_ARTICLE_LIVE_LIVE_BUTTON_CLICK = 90026;
    public static final int TYPE_ARTICLE_PRODUCT_BLOCK_TAB_SWITCH = 90027;
    public static final int TYPE_ARTICLE_PRODUCT_BLOCK_CTA_ECOMMERCE = 90028;
    public static final int TYPE_ARTICLE_PRODUCT_BLOCK_EXPAND_ECOMMERCE = 90029;
    public static final int TYPE_ARTICLE_PRODUCT_BLOCK_COLLAPSE_ECOMMERCE = 90030;
    public static final int TYPE_ARTICLE_TWO_BOOKMARKS_SELECT_SEGMENT = 90031;
    public static final int TYPE_ARTICLE_TWO_BOOKMARKS_SELECT_CLICK = 90032;
    public static final int TYPE_ARTICLE_TWO_BOOKMARKS_UNSELECT_CLICK = 90033;
    public static final int TYPE_ARTICLE_TWO_BOOKMARKS_CANCEL_CLICK = 90034;
    public static final int TYPE_ARTICLE_TWO_BOOKMARKS_REMOVE_DISPLAY = 90035;
    public static final int TYPE_ARTICLE_TWO_BOOKMARKS_REMOVE_CANCEL = 90036;
    public static final int TYPE_ARTICLE_TWO_BOOKMARKS_MOVE_DISPLAY = 90037;
    public static final int TYPE_ARTICLE_TWO_BOOKMARKS_MOVE_CANCEL = 90038;
    public static final int TYPE_ARTICLE_TWO_BOOKMARKS_MOVE_OK = 90039;
    public static final int TYPE_ARTICLE_TWO_BOOKMARKS_SHARE = 90040;
    public static final int TYPE_ARTICLE_TWO_BOOKMARKS_SEARCH = 90041;

    /**
     * The 91031–91033 run is separate from the 90014–90041 range.
     */
    public static final int TYPE_ARTICLE_LIVE_MATCH_CLICK = 91031;
    public static final int TYPE_ARTICLE_COPY_URL = 91032;
    public static final int TYPE_ARTICLE_SERIE_EPISODE_SHOW_MORE = 91033;



    /**
     * PARAM_IS_SUBSCRIBE holds the string exactly as written, "is_subsribe". Any reader of this
     * key has to match that string, not the constant's name.
     */
    public static final String PARAM_OFTEN = "often";
    public static final String PARAM_IS_SUBSCRIBE = "is_subsribe";
    public static final String PARAM_TAG = "tag";
    public static final String PARAM_SLIDE_TAG = "slide_tag";

    // PODCAST

    public static final int TYPE_PODCAST_PLAY = 26001;
    /**
     * With TYPE_PODCAST_PLAY at 26001 above, the podcast codes run without gaps to
     * TYPE_PODCAST_EPISODE_COMPLETE at 26020.
     */
    public static final int TYPE_PODCAST_PAUSE = 26002;
    public static final int TYPE_PODCAST_RESUME = 26003;
    public static final int TYPE_PODCAST_FULL_SCREEN = 26004;
    public static final int TYPE_PODCAST_CLOSE_FULL_SCREEN = 26005;
    public static final int TYPE_PODCAST_SNOOZE_TIMER = 26006;
    public static final int TYPE_PODCAST_CAST = 26007;
    public static final int TYPE_PODCAST_FOLLOW = 26008;
    public static final int TYPE_PODCAST_UNFOLLOW = 26009;
    public static final int TYPE_PODCAST_SEGMENT_CLICK = 26010;
    public static final int TYPE_PODCAST_SHOW_MORE = 26011;
    public static final int TYPE_PODCAST_SHOW_LESS = 26012;
    public static final int TYPE_PODCAST_HP_VIEW = 26013;
    public static final int TYPE_PODCAST_SHOW_HP_VIEW = 26014;
    public static final int TYPE_PODCAST_EPISODE_DETAIL_VIEW = 26015;
    public static final int TYPE_PODCAST_BIG_PLAYER_VIEW = 26016;
    public static final int TYPE_PODCAST_RADIO_VIEW = 26017;
    public static final int TYPE_PODCAST_ONGOING_SHOW_MORE = 26018;
    public static final int TYPE_PODCAST_ONGOING_SHOW_LESS = 26019;
    public static final int TYPE_PODCAST_EPISODE_COMPLETE = 26020;

    /**
     * podcast_title and episode_title are also the strings held by FIREBASE_PODCAST_TITLE and
     * FIREBASE_EPISODE_TITLE, which are snake_case unlike most FIREBASE_ keys. video_id pairs with
     * FIREBASE_PLEIADS_VIDEO_ID, "videoId".
     */
    public static final String PARAM_PODCAST_TITLE = "podcast_title";
    public static final String PARAM_EPISODE_TITLE = "episode_title";
    public static final String PARAM_PROGRAM_FROM = "program_from";
    public static final String PARAM_PROGRAM_VOTE = "program_vote";
    public static final String PARAM_VIDEO_ID = "video_id";
    public static final String PARAM_VIDEO_PLAY_LENGTH = "video_play_length";

    /**
     * PARAM_PLAYER_IS_PLAYING holds "is_playing", without the player prefix its name suggests, so
     * readers must match that string.
     */
    public static final String PARAM_PLAYER_POSITION = "player_position";
    public static final String PARAM_PLAYER_IS_PLAYING = "is_playing";


    // WIDGET RADIO

    public static final int TYPE_WIDGET_RADIO_VIEW = 25001;
    /**
     * The radio widget codes run from 25001 to 25003.
     */
    public static final int TYPE_WIDGET_RADIO_PLAY = 25002;
    public static final int TYPE_WIDGET_RADIO_STOP = 25003;


    // WELCOME PACK

    public static final int TYPE_WELCOME_PACK_STORY_VIEW = 24001;
    /**
     * The welcome pack codes run without gaps from 24001 to 24008.
     */
    public static final int TYPE_WELCOME_PACK_STORY_POP_UP_VIEW = 24002;
    public static final int TYPE_WELCOME_PACK_ADVANTAGES_VIEW = 24003;
    public static final int TYPE_WELCOME_PACK_STORY_CLOSE_ACTION = 24004;
    public static final int TYPE_WELCOME_PACK_CTA_ACTION = 24005;
    public static final int TYPE_WELCOME_PACK_STORY_POP_UP_REMIND_ACTION = 24006;
    public static final int TYPE_WELCOME_PACK_STORY_POP_UP_DONT_REMIND_ACTION = 24007;
    public static final int TYPE_WELCOME_PACK_STORY_FIRST_TIME_ACTION = 24008;


    /**
     * Pairs with FIREBASE_STORY_ID, "storyId".
     */
    public static final String PARAM_STORY_ID = "story_id";

    //PUSH POP UP

    public static final int TYPE_PUSH_POP_UP_VIEW = 23001;
    /**
     * The push pop-up codes run from 23001 to 23003. They are unrelated to the push codes 2 and
     * 14.
     */
    public static final int TYPE_PUSH_POP_UP_OK = 23002;
    public static final int TYPE_PUSH_POP_UP_CANCEL = 23003;

    //PREMIUM

    public static final int TYPE_PREMIUM_LANDING_VIEW = 14001;
    /**
     * With TYPE_PREMIUM_LANDING_VIEW at 14001 above, the premium codes run from 14001 to 14010.
     */
    public static final int TYPE_PREMIUM_PAYWALL_SUBSCRIBE_BUTTON = 14002;
    public static final int TYPE_PREMIUM_PAYWALL_ACTIVATE_ACCOUNT_BUTTON = 14003;
    public static final int TYPE_PREMIUM_DRAWER_BUTTON = 14004;
    public static final int TYPE_PREMIUM_LANDING_TAB = 14005;
    public static final int TYPE_PREMIUM_SUBSCRIBE_HP_TOP_OFFER = 14006;
    public static final int TYPE_PREMIUM_PAYWALL_SUBSCRIBE_OFFER_BUTTON = 14007;
    public static final int TYPE_PREMIUM_NEWSLETTER_BUTTON = 14008;
    public static final int TYPE_PREMIUM_PAYWALL_VIEW = 14009;
    public static final int TYPE_PREMIUM_CANCEL_SUBSCRIPTION = 14010;
    /**
     * Each of these five keys has a camelCase FIREBASE_ counterpart. For example, paywall_height
     * pairs with "paywallHeight", and churn_offer with "churnOffer".
     */
    public static final String PARAM_SUBSCRIPTION_NAME = "subscription_name";
    public static final String PARAM_PAYWALL_TYPE = "paywall_type";
    public static final String PARAM_PAYWALL_HEIGHT = "paywall_height";
    public static final String PARAM_PAYWALL_WORDING = "paywall_wording";
    public static final String PARAM_CHURN_OFFER = "churn_offer";


    //LIVESCORE

    public static final int TYPE_LIVESCORE_RESULTS_CALENDAR_VIEW = 10001;
    /**
     * With 10001 above, the livescore codes run without gaps to TYPE_LIVESCORE_MA_UNE_ADD_SPORT at
     * 10016.
     */
    public static final int TYPE_LIVESCORE_SEARCH_COMPETITION_VIEW = 10002;
    public static final int TYPE_LIVESCORE_SEARCH_RANKING_VIEW = 10003;
    public static final int TYPE_LIVESCORE_MATCH_SHEET_VIEW = 10004;
    public static final int TYPE_LIVESCORE_MATCH_COMPOSITION_VIEW = 10005;
    public static final int TYPE_LIVESCORE_MATCH_STATS_VIEW = 10006;
    public static final int TYPE_LIVESCORE_MATCH_RANKING_VIEW = 10007;
    public static final int TYPE_LIVESCORE_MATCH_COMMENTS_VIEW = 10008;
    public static final int TYPE_LIVESCORE_LEAGUE_CALENDAR_VIEW = 10009;
    public static final int TYPE_LIVESCORE_LEAGUE_RANKING_VIEW = 10010;
    public static final int TYPE_LIVESCORE_TEAM_CALENDAR_VIEW = 10011;
    public static final int TYPE_LIVESCORE_TEAM_SELECTED_VIEW = 10012;
    public static final int TYPE_LIVESCORE_TEAM_ADD_VIEW = 10013;
    public static final int TYPE_LIVESCORE_TEAM_SEARCH_VIEW = 10014;
    public static final int TYPE_LIVESCORE_MA_UNE_ADD_TEAM = 10015;
    public static final int TYPE_LIVESCORE_MA_UNE_ADD_SPORT = 10016;

    /**
     * The FIREBASE_LIVESCORE_ strings drop the livescore prefix and sometimes change the word.
     * livescore_month pairs with "calendarMonth", livescore_ranking_type with "classementType",
     * and livescore_team with "teamName". livescore_match_bundle has no FIREBASE_ counterpart, and
     * "matchsheetId" has no PARAM_ one.
     */
    public static final String PARAM_LIVESCORE_MONTH = "livescore_month";
    public static final String PARAM_LIVESCORE_SPORT_TYPE = "livescore_sport_type";
    public static final String PARAM_LIVESCORE_CHAMPIONSHIP = "livescore_championship";
    public static final String PARAM_LIVESCORE_MATCH = "livescore_match";
    public static final String PARAM_LIVESCORE_MATCH_BUNDLE = "livescore_match_bundle";
    public static final String PARAM_LIVESCORE_MATCH_DAY = "livescore_match_day";
    public static final String PARAM_LIVESCORE_MATCH_DATE = "livescore_match_date";
    public static final String PARAM_LIVESCORE_COMMENT_TYPE = "livescore_comment_type";
    public static final String PARAM_LIVESCORE_RANKING_TYPE = "livescore_ranking_type";
    public static final String PARAM_LIVESCORE_TEAM = "livescore_team";


    //PLEIADS

    public static final int TYPE_PLEIADS_VIEW = 12001;
    /**
     * With TYPE_PLEIADS_VIEW at 12001 above, the codes run from 12001 to 12006.
     */
    public static final int TYPE_PLEIADS_BLOC_DISPLAY = 12002;
    public static final int TYPE_PLEIADS_BLOC_TIMESPENT = 12003;
    public static final int TYPE_PLEIADS_CLICK = 12004;
    public static final int TYPE_PLEIADS_VIDEO_PLAY = 12005;
    public static final int TYPE_PLEIADS_FORM = 12006;
    /**
     * block_type pairs with FIREBASE_PLEIADS_BLOC_TYPE, whose string is "blocType". The other four
     * keys pair with "brickNumber", "timeSpent", "videoAction" and "sumOfBricks".
     */
    public static final String PARAM_BLOCK_TYPE = "block_type";
    public static final String PARAM_BRICK_NUMBER = "brick_number";
    public static final String PARAM_TIME_SPENT = "time_spent";
    public static final String PARAM_VIDEO_ACTION = "video_action";
    public static final String PARAM_SUM_OF_BRICKS = "sum_of_bricks";

    //PROGRAM
    public static final String PARAM_PROGRAM_ID = "program_id";


    //KEYWORDS
    public static final int TYPE_KEYWORDS_ADD_TO_MY_STARS = 27001;
    /**
     * With TYPE_KEYWORDS_ADD_TO_MY_STARS at 27001 above, the keyword codes run from 27001 to
     * 27010.
     */
    public static final int TYPE_KEYWORDS_DELETE_FROM_MY_STARS = 27002;
    public static final int TYPE_KEYWORDS_SEARCH_STARS = 27003;
    public static final int TYPE_KEYWORDS_SELECT_STAR = 27004;
    public static final int TYPE_KEYWORDS_UNSELECT_STAR = 27005;
    public static final int TYPE_KEYWORDS_VALIDATE_BUTTON = 27006;
    public static final int TYPE_KEYWORDS_PAGE_VIEW = 27007;
    public static final int TYPE_KEYWORDS_KEYWORD_VIEW = 27008;
    public static final int TYPE_KEYWORDS_FOLLOW_KEYWORD = 27009;
    public static final int TYPE_KEYWORDS_UNFOLLOW_KEYWORD = 27010;

    // ELECTIONS

    public static final int TYPE_ELECTIONS_SUBSCRIBE = 15001;
    /**
     * The election codes form two runs: 15001–15003, and 15012–15014 just below.
     */
    public static final int TYPE_ELECTIONS_LP = 15002;
    public static final int TYPE_ELECTIONS_SEE_RESULT = 15003;

    /**
     * These three codes are declared out of numeric order. TYPE_DYNAMIC_ELECTION_VIEW is the
     * lowest, at 15012.
     */
    public static final int TYPE_DYNAMIC_ELECTION_REFRESH = 15013;
    public static final int TYPE_DYNAMIC_ELECTION_SEE_RESULTS = 15014;
    public static final int TYPE_DYNAMIC_ELECTION_VIEW = 15012;

    /**
     * election_type pairs with "electionType", and live_status with "liveStatus".
     */
    public static final String PARAM_ELECTION_TYPE = "election_type";
    public static final String PARAM_LIVE_STATUS = "live_status";

    /**
     * hour and location are the same strings as FIREBASE_HOUR and FIREBASE_LOCATION. gtm_title,
     * xiti_stat and program have no FIREBASE_ counterpart in this class.
     */
    public static final String PARAM_HOUR = "hour";
    public static final String PARAM_LOCATION = "location";
    public static final String PARAM_GTM_TITLE = "gtm_title";
    public static final String PARAM_XITI_STAT = "xiti_stat";
    public static final String PARAM_PROGRAM = "program";

    /**
     * PARAM_PROGRAM_CHANNEL holds just "channel", and PARAM_SPORT holds "sport", the same string
     * as FIREBASE_SPORT.
     */
    public static final String PARAM_PROGRAM_CHANNEL = "channel";
    public static final String PARAM_SPORT = "sport";
    public static final String PARAM_INTENT_URI = "intent_uri";
    public static final String PARAM_IS_TABLET = "is_tablet";

    //SETTINGS
    public static final int TYPE_SETTINGS_RESET_VIEW = 101;
    /**
     * With TYPE_SETTINGS_RESET_VIEW at 101 above, the settings codes run without gaps to 136. They
     * cannot collide with the small codes 1–47.
     */
    public static final int TYPE_SETTINGS_RESET_USE = 102;
    public static final int TYPE_SETTINGS_MA_UNE_ADD_VIEW = 103;
    public static final int TYPE_SETTINGS_MA_UNE_MODIFY_VIEW = 104;
    public static final int TYPE_SETTINGS_MA_UNE_MODIFY_SINGLE = 105;
    public static final int TYPE_SETTINGS_MA_UNE_MODIFY_FINAL = 106;
    public static final int TYPE_SETTINGS_MA_UNE_SETTINGS_VIEW = 107;
    public static final int TYPE_SETTINGS_DEFAULT_TAB_VIEW = 108;
    public static final int TYPE_SETTINGS_DEFAULT_TAB_SET = 109;
    public static final int TYPE_SETTINGS_FONT_SIZE_VIEW = 110;
    public static final int TYPE_SETTINGS_FONT_SIZE_SET = 111;
    public static final int TYPE_SETTINGS_LEGAL_VIEW = 112;
    public static final int TYPE_SETTINGS_CONTACT_US = 113;
    public static final int TYPE_SETTINGS_NIGHT_MODE_VIEW = 114;
    public static final int TYPE_SETTINGS_NIGHT_MODE_SET = 115;
    public static final int TYPE_SETTINGS_NOTIFICATION_VIEW = 116;
    public static final int TYPE_SETTINGS_NOTIFICATION_FULL_SET = 117;
    public static final int TYPE_SETTINGS_MAIN_VIEW = 118;
    public static final int TYPE_SETTINGS_FAQ_PRESSED = 119;
    public static final int TYPE_SETTINGS_RECOMMEND_APP_PRESSED = 120;
    public static final int TYPE_SETTINGS_OTHER_APPS_PRESSED = 121;
    public static final int TYPE_SETTINGS_ACTIVATE_ACCOUNT_PRESSED = 122;
    public static final int TYPE_SETTINGS_CREATE_ACCOUNT_PRESSED = 123;
    public static final int TYPE_SETTINGS_WIDGET_VIEW = 124;
    public static final int TYPE_SETTINGS_WIDGET_SET = 125;
    public static final int TYPE_SETTINGS_DOWNLOAD_ALL_VIEW = 126;
    public static final int TYPE_SETTINGS_DOWNLOAD_ALL_SET = 127;
    public static final int TYPE_SETTINGS_PHABLET_VIEW = 128;
    public static final int TYPE_SETTINGS_PHABLET_SET = 129;
    public static final int TYPE_SETTINGS_MANAGE_ACCOUNT = 130;
    public static final int TYPE_SETTINGS_MENU_CATEGORY = 131;
    public static final int TYPE_SETTINGS_CONTACT = 132;
    public static final int TYPE_SETTINGS_SUPPORT_VIEW = 133;
    public static final int TYPE_SETTINGS_NEWSLETTER_VIEW = 134;
    public static final int TYPE_SETTINGS_NEWSLETTER_SET = 135;
    public static final int TYPE_SETTINGS_REMOVE_ACCOUNT_CLICK = 136;

    /**
     * 212 is above the settings block and does not continue it.
     */
    public static final int TYPE_BURGER_MENU_PRESSED = 212;


    /**
     * date pairs with FIREBASE_DATE, which is the same string. topic_value pairs with
     * "topicValue".
     */
    public static final String PARAM_DATE = "date";
    public static final String PARAM_IS_TOPIC = "is_topic";
    public static final String PARAM_TOPIC_VALUE = "topic_value";

    /**
     * These pair with "merchantBranding", "productTitle", and "ean", the last being the same
     * string as PARAM_EAN.
     */
    public static final String PARAM_MERCHANT_BRANDING = "merchant_branding";
    public static final String PARAM_PRODUCT_TITLE = "product_title";
    public static final String PARAM_EAN = "ean";

    /**
     * edition_id pairs with "editionId", and publication_date with
     * FIREBASE_KIOSK_PUBLICATION_DATE, "publicationDate". FIREBASE_PUBLICATION_DATE holds a
     * different string, "publishedOn".
     */
    public static final String PARAM_PURCHASE_ID = "purchase_id";
    public static final String PARAM_YEARLY_PURCHASE_ID = "yearly_purchase_id";
    public static final String PARAM_EDITION_ID = "edition_id";
    public static final String PARAM_PUBLICATION_DATE = "publication_date";

    //TAGS
    public static final String PARAM_TAG_1 = "tag_1";
    /**
     * tag_1 and tag_2 pair with "tag1" and "tag2". FIREBASE_TAG_3 has no PARAM_ counterpart.
     */
    public static final String PARAM_TAG_2 = "tag_2";

    /**
     * article_title pairs with "articleTitle", and article_type with "articleType".
     */
    public static final String PARAM_ARTICLE_TITLE = "article_title";
    public static final String PARAM_ARTICLE_URL = "article_url";
    public static final String PARAM_ARTICLE_TYPE = "article_type";
    public static final String PARAM_ARTICLE = "article";

    public static final String PARAM_FAVOURITE_ARTICLES = "favourite_articles";
    public static final String PARAM_FAVOURITE_VIEWS = "favourite_views";

    /**
     * source is the same string as FIREBASE_SOURCE.
     */
    public static final String PARAM_SEARCH_TERM = "search_term";
    public static final String PARAM_SEARCH_SENTENCE = "search_sentence";
    public static final String PARAM_SOURCE = "source";

    /**
     * position is the same string as FIREBASE_POSITION.
     */
    public static final String PARAM_COMMENTS_PAGE = "comments_page";
    public static final String PARAM_POSITION = "position";

    public static final String PARAM_LOGIN_FROM = "login_from";

    public static final String PARAM_PROGRAM_OPERATOR = "program_operator";

    /**
     * channel_id pairs with FIREBASE_PROGRAM_CHANNEL_ID, "channelId". PARAM_PROGRAM_IS_TWITTER
     * holds "is_twitter", without the program prefix of its name.
     */
    public static final String PARAM_CHANNEL_ID = "channel_id";
    public static final String PARAM_PROGRAM_TYPE = "program_type";
    public static final String PARAM_PROGRAM_TITLE = "program_title";
    public static final String PARAM_USER_LOGGED_PARAMS = "user_logged_params";
    public static final String PARAM_PROGRAM_IS_TWITTER = "is_twitter";

    public static final String PARAM_MISTAKE_TYPE = "mistake_type";

    /**
     * These three strings also lack the program prefix their constant names carry: "filter_type",
     * "filter_info", "channel_info".
     */
    public static final String PARAM_PROGRAM_FILTER_TYPE = "filter_type";
    public static final String PARAM_PROGRAM_FILTER_INFO = "filter_info";
    public static final String PARAM_PROGRAM_CHANNEL_INFO = "channel_info";
    public static final String PARAM_PUSH_INFO = "push_info";

    //HOROSCOPE
    public static final int TYPE_HOROSCOPE_LINK_ASTRO = 7001;
    /**
     * The horoscope codes run from 7001 to 7003.
     */
    public static final int TYPE_HOROSCOPE_SUBSCRIBE_PUSH = 7002;
    public static final int TYPE_HOROSCOPE_SEE = 7003;

    /**
     * The FIREBASE_ counterparts use a different word: horoscope_sign pairs with "signName",
     * horoscope_type with "signType", and horoscope_period with "signPeriod".
     */
    public static final String PARAM_HOROSCOPE_SIGN = "horoscope_sign";
    public static final String PARAM_HOROSCOPE_TYPE = "horoscope_type";
    public static final String PARAM_HOROSCOPE_PERIOD = "horoscope_period";

    //RECIPE
    public static final int TYPE_RECIPE_FOLLOW_CHEF = 22001;
    /**
     * The recipe codes run from 22001 to 22012. No constant here has the value 22006 or 22011.
     */
    public static final int TYPE_RECIPE_SEE_OTHER_INGREDIENTS = 22002;
    public static final int TYPE_RECIPE_COPY_INGREDIENTS = 22003;
    public static final int TYPE_RECIPE_RATE = 22004;
    public static final int TYPE_RECIPE_CLICK_CONTENT_SUGGESTION = 22005;
    public static final int TYPE_RECIPE_CLICK_START_TIMER = 22007;
    public static final int TYPE_RECIPE_START_TIMER = 22008;
    public static final int TYPE_RECIPE_STOP_TIMER = 22009;
    public static final int TYPE_RECIPE_RELAUNCH_TIMER = 22010;
    public static final int TYPE_RECIPE_CREATE_BOOKLET = 22012;

    /**
     * The FIREBASE_ recipe names cannot be produced from these by converting case. chef_name pairs
     * with "chefName" and note_value with "noteValue", but recipe_name pairs with "receipeName"
     * and recipe_step_name with "receipeStepName", so each pairing has to be looked up by
     * constant.
     */
    public static final String PARAM_RECIPE_NAME = "recipe_name";
    public static final String PARAM_RECIPE_STEP_NAME = "recipe_step_name";
    public static final String PARAM_RECIPE_CHEF_NAME = "chef_name";
    public static final String PARAM_RECIPE_NOTE_VALUE = "note_value";
    public static final String PARAM_RECIPE_BOOKLET_NAME = "booklet_name";

    //HOTEL
    public static final int TYPE_HOTEL_MORE_INFORMATION = 16001;
    /**
     * The hotel codes run from 16001 to 16003.
     */
    public static final int TYPE_HOTEL_BOOK_BY_PHONE = 16002;
    public static final int TYPE_HOTEL_BOOK_ONLINE = 16003;

    //LIVE
    public static final String PARAM_SERIE_TITLE = "serie_title";
    /**
     * These pair with "serieTitle", "serieEpisodeRank" (FIREBASE_EPISODE_RANK) and "soundStatus".
     */
    public static final String PARAM_SERIE_EPISODE_RANK = "serie_episode_rank";
    public static final String PARAM_SOUND_STATUS = "sound_status";

    /**
     * Pairs with FIREBASE_RANKING_TYPE, "rankingType". It is distinct from livescore_ranking_type,
     * which pairs with "classementType".
     */
    public static final String PARAM_RANKING_TYPE  = "ranking_type";

    /**
     * The kiosk codes run from 21001 to 21005.
     */
    public static final int TYPE_KIOSK_PDF_VIEW = 21001;
    public static final int TYPE_KIOSK_WIDGET_VIEW = 21002;
    public static final int TYPE_KIOSK_SUMMARY_CLICK = 21003;
    public static final int TYPE_KIOSK_DOWNLOAD_CLICK = 21004;
    public static final int TYPE_KIOSK_OPEN_CLICK = 21005;

    // GAMES NEW
    public static final int TYPE_GAMES_NEW_HOME_VIEW = 1001;
    /**
     * With TYPE_GAMES_NEW_HOME_VIEW at 1001 above, the game codes run from 1001 to 1011.
     */
    public static final int TYPE_GAMES_NEW_GAME_HP_VIEW = 1002;
    public static final int TYPE_GAMES_NEW_GAME_VIEW = 1003;
    public static final int TYPE_GAMES_NEW_GAME_ENDING_VIEW = 1004;
    public static final int TYPE_GAMES_NEW_RULES_VIEW = 1005;
    public static final int TYPE_GAMES_NEW_LIMIT_VIEW = 1006;
    public static final int TYPE_GAMES_NEW_LAUNCH_GAME_ACTION = 1007;
    public static final int TYPE_GAMES_NEW_SOUND_SETTINGS_ACTION = 1008;
    public static final int TYPE_GAMES_NEW_LEADER_BOARD_ACTION = 1009;
    public static final int TYPE_GAMES_NEW_ACHIEVEMENTS_ACTION = 1010;
    public static final int TYPE_GAMES_OPEN_FROM_HP = 1011;
    /**
     * These pair with "gameLabel", "gameState" and "gameType".
     */
    public static final String PARAM_GAME_LABEL = "game_label";
    public static final String PARAM_GAME_STATE = "game_state";
    public static final String PARAM_GAME_TYPE = "game_type";

    // ARTICLE WEBVIEW
    public static final int TYPE_ARTICLE_SUGGESTED_MAGAZINE_ARTICLE = 90017;
    /**
     * With 90017 above, these codes fill 90017–90019. 90020 and 90014–90016 follow out of order,
     * so the whole 90014–90041 range is covered.
     */
    public static final int TYPE_ARTICLE_SUMMARY_CLICK = 90018;
    public static final int TYPE_ARTICLE_SUMMARY_DISPLAY_MORE = 90019;

    public static final int TYPE_ARTICLE_DOWNLOAD_FILE = 90020;
    public static final int TYPE_ARTICLE_SCROLL_PROGRESS = 90014;
    public static final int TYPE_ARTICLE_CROSS_CLICK = 90015;
    public static final int TYPE_ARTICLE_MAGAZINE_PARENT_FOLDER = 90016;

    /**
     * graphql_id pairs with FIREBASE_GRAPHQL_ID, whose string is the short "gId".
     */
    public static final String PARAM_TRANSACTION_ID = "transaction_id";
    public static final String PARAM_IS_FLASH = "is_flash";
    public static final String PARAM_GRAPHQL_ID = "graphql_id";

    // PROGRAM EDITION
    public static final int TYPE_PROGRAM_EVENING_FIRST = 11027;
    /**
     * These two continue the program codes that run up to 11026.
     */
    public static final int TYPE_PROGRAM_EVENING_SECOND = 11028;

    /**
     * The same string as FIREBASE_ERROR.
     */
    public static final String PARAM_ERROR = "error";

    //PROGRAM SETTINGS
    public static final int TYPE_PROGRAM_FILTER_ADDED = 11026;

    /**
     * The program codes are declared in descending order from 11026 down to 11001. 11005 comes
     * last, and no constant here has the value 11004 or 11006.
     */
    public static final int TYPE_PROGRAM_SETUP_ALARM = 11025;
    public static final int TYPE_PROGRAM_HOUR_SET = 11024;
    public static final int TYPE_PROGRAM_SWIPE = 11023;
    public static final int TYPE_PROGRAM_GUIDE_TABLET = 11022;
    public static final int TYPE_PROGRAM_GUIDE = 11021;
    public static final int TYPE_PROGRAM_NOW_NOW = 11019;
    public static final int TYPE_PROGRAM_NOW_SOON = 11020;
    public static final int TYPE_PROGRAM_OPERATORS_OPENED = 11018;
    public static final int TYPE_PROGRAM_CHANNEL_SELECTED = 11017;
    public static final int TYPE_PROGRAM_CHANNELS_OPEN = 11016;
    public static final int TYPE_PROGRAM_CHANNELS_SEARCH = 11015;
    public static final int TYPE_PROGRAM_FILTER_ACCEPTED = 11014;
    public static final int TYPE_PROGRAM_FILTER_OPENED = 11013;
    public static final int TYPE_PROGRAM_FILTER_BUTTON_PRESSED = 11012;
    public static final int TYPE_PROGRAM_SHARE = 11011;
    public static final int TYPE_PROGRAM_COMMENT = 11010;
    public static final int TYPE_PROGRAM_LOGIN = 11009;
    public static final int TYPE_PROGRAM_READ_COMMENTS = 11008;
    public static final int TYPE_PROGRAM_VOTE = 11007;
    public static final int TYPE_PROGRAM_TWITTER_SEEN = 11003;
    public static final int TYPE_PROGRAM_SEEN = 11002;
    public static final int TYPE_PROGRAM_POST_TWEET = 11001;
    public static final int TYPE_PROGRAM_FAVOURITE = 11005;

    /**
     * Pairs with FIREBASE_WIDGET_VALUE, "widgetValue".
     */
    public static final String PARAM_WIDGET_VALUE = "widget_value";

    //NEW RATE ME
    public static final int TYPE_RATE_ME_WIDGET_VIEW = 5001;
    /**
     * The rate-me codes run from 5001 to 5005.
     */
    public static final int TYPE_RATE_ME_WIDGET_VOTE = 5002;
    public static final int TYPE_RATE_ME_WIDGET_FEEDBACK = 5003;
    public static final int TYPE_RATE_ME_WIDGET_CLOSE = 5004;
    public static final int TYPE_RATE_ME_VIEW_RATE = 5005;

    /**
     * These pair with "appId", "appName" and "appStatus".
     */
    public static final String PARAM_APP_ID = "app_id";
    public static final String PARAM_APP_NAME = "app_name";
    public static final String PARAM_APP_STATUS = "app_status";

    //FIREBASE PARAMS
    public static final String FIREBASE_TYPE = "type";
    /**
     * With FIREBASE_TYPE just above, this block gives the second key spelling. Most of its strings
     * are camelCase, a few repeat the PARAM_ strings exactly, and several use a different word, so
     * the pairing has to be made by constant name.
     */
    public static final String FIREBASE_VALUE = "value";
    public static final String FIREBASE_LEVEL_1 = "level1";
    public static final String FIREBASE_LEVEL_2 = "level2";
    public static final String FIREBASE_LEVEL_3 = "level3";
    public static final String FIREBASE_APP_ID = "appId";
    public static final String FIREBASE_APP_NAME = "appName";
    public static final String FIREBASE_APP_STATUS = "appStatus";
    public static final String FIREBASE_ARTICLE_TITLE = "articleTitle";
    public static final String FIREBASE_ARTICLE_TYPE = "articleType";
    /**
     * This constant, named for the event name, holds "eventLabel".
     */
    public static final String FIREBASE_EVENT_NAME = "eventLabel";
    public static final String FIREBASE_POSITION = "position";
    public static final String FIREBASE_FLASH_CATEGORY = "flashCategory";
    public static final String FIREBASE_TOPIC_VALUE = "topicValue";
    public static final String FIREBASE_AUTHOR_NAME = "authorName";
    public static final String FIREBASE_ERROR = "error";
    public static final String FIREBASE_PAGE_CATEGORY = "pageCategory";
    public static final String FIREBASE_CONTENT_TYPE = "contentType";
    public static final String FIREBASE_MODIFICATION_DATE = "modifiedOn";
    public static final String FIREBASE_PUSH_FORMAT = "pushFormat";
    public static final String FIREBASE_PUSH_SOURCE = "pushSource";
    public static final String FIREBASE_PUSH_HOUR = "pushHour";
    public static final String FIREBASE_PUSH_DATE = "pushDate";
    public static final String FIREBASE_PUSH_TITLE = "pushTitle";
    public static final String FIREBASE_NEWSLETTER_TITLE = "newsletterTitle";
    public static final String FIREBASE_ONBOARDING_SLUG = "onboardingSlug";
    public static final String FIREBASE_ONBOARDING_SEQUENCE_NUMBER = "onboardingSequenceNumber";
    public static final String FIREBASE_ONBOARDING_FIRST_LAUNCH = "onboardingFirstLaunch";
    public static final String FIREBASE_ONBOARDING_POSITION = "onboardingPosition";
    public static final String FIREBASE_CHURN_OFFER = "churnOffer";
    public static final String FIREBASE_LOCATION = "location";
    public static final String FIREBASE_INSEE_CODE = "inseeCode";
    /**
     * This constant, named for the postal code, holds "zipCode".
     */
    public static final String FIREBASE_POSTAL_CODE = "zipCode";
    public static final String FIREBASE_ARTICLE_CONTENT_TYPE = "articleContentType";
    public static final String FIREBASE_ARTICLE_CONTENT_STATE = "articleContentState";
    public static final String FIREBASE_ARTICLE_LINKED_LEVEL = "linkedLevel";
    public static final String FIREBASE_ARTICLE_LENGTH = "articleLength";
    public static final String FIREBASE_HOUR = "hour";
    public static final String FIREBASE_PUSH_CHANNEL = "pushChannel";
    public static final String FIREBASE_NAME = "name";
    public static final String FIREBASE_PAGE_NAME = "pageName";
    public static final String FIREBASE_PAGE_VALUE = "pageValue";
    public static final String FIREBASE_TAB_NAME = "tabName";
    public static final String FIREBASE_CONTENT_NAME = "contentName";
    public static final String FIREBASE_URL = "url";
    public static final String FIREBASE_PUSH_ID = "pushId";
    public static final String FIREBASE_PRODUCT_TITLE = "productTitle";
    public static final String FIREBASE_MERCHANT_BRANDING = "merchantBranding";
    public static final String FIREBASE_EAN = "ean";
    public static final String FIREBASE_HOROSCOPE_SIGN = "signName";
    public static final String FIREBASE_HOROSCOPE_PERIOD = "signPeriod";
    public static final String FIREBASE_HOROSCOPE_TYPE = "signType";
    public static final String FIREBASE_DATE = "date";
    public static final String FIREBASE_TAG_1 = "tag1";
    public static final String FIREBASE_TAG_2 = "tag2";
    public static final String FIREBASE_TAG_3 = "tag3";
    /**
     * These two stay snake_case and equal PARAM_EPISODE_TITLE and PARAM_PODCAST_TITLE.
     */
    public static final String FIREBASE_EPISODE_TITLE = "episode_title";
    public static final String FIREBASE_PODCAST_TITLE = "podcast_title";
    public static final String FIREBASE_SUBSCRIPTION_NAME = "subscriptionName";
    /**
     * This constant, named for a product id, holds "offer". No PARAM_ key in this class holds that
     * string.
     */
    public static final String FIREBASE_PRODUCT_ID = "offer";
    public static final String FIREBASE_PROGRAM_CHANNEL_ID = "channelId";
    public static final String FIREBASE_PROGRAM_TV_GROUP_NAME = "tvgroupName";
    public static final String FIREBASE_PROGRAM_CHANNEL_NAME = "channelName";
    public static final String FIREBASE_GRAPHQL_ID = "gId";
    public static final String FIREBASE_PAYWALL_TYPE = "paywallType";
    public static final String FIREBASE_PAYWALL_HEIGHT = "paywallHeight";
    public static final String FIREBASE_PAYWALL_WORDING = "paywallWording";
    public static final String FIREBASE_EDITION_ID = "editionId";
    public static final String FIREBASE_KIOSK_PUBLICATION_DATE = "publicationDate";
    public static final String FIREBASE_PLEIADS_LINK_TYPE = "linkType";
    public static final String FIREBASE_PLEIADS_LINK_VALUE = "linkValue";
    public static final String FIREBASE_PLEIADS_BLOC_TYPE = "blocType";
    public static final String FIREBASE_PLEIADS_SOURCE = "pleiadsSource";
    public static final String FIREBASE_PLEIADS_VIDEO_ACTION = "videoAction";
    public static final String FIREBASE_PLEIADS_VIDEO_ID = "videoId";
    public static final String FIREBASE_PLEIADS_CONTENT_ID = "contentId";
    public static final String FIREBASE_PLEIADS_BRICK_NUMBER = "brickNumber";
    public static final String FIREBASE_PLEIADS_TIME_SPENT = "timeSpent";
    public static final String FIREBASE_PLEIADS_SUM_OF_BRICKS = "sumOfBricks";
    public static final String FIREBASE_PLEIADS_NAME = "pleiadsName";
    public static final String FIREBASE_PLEIADS_ID = "pleiadsId";
    public static final String FIREBASE_QUERY = "query";
    public static final String FIREBASE_PUBLICATION_DATE = "publishedOn";
    public static final String FIREBASE_SPORT = "sport";
    public static final String FIREBASE_ELECTION_TYPE = "electionType";
    public static final String FIREBASE_LIVE_TITLE = "liveTitle";
    /**
     * The video URL and title keys are snake_case here, unlike videoFormat and videoType just
     * below.
     */
    public static final String FIREBASE_VIDEO_URL = "video_url";
    public static final String FIREBASE_VIDEO_TITLE = "video_title";
    public static final String FIREBASE_VIDEO_FORMAT = "videoFormat";
    public static final String FIREBASE_VIDEO_PLAY_LENGTH = "videoPlayLength";
    public static final String FIREBASE_VIDEO_TYPE = "videoType";
    public static final String FIREBASE_PROGRAM_TYPE = "programType";
    public static final String FIREBASE_STORY_ID = "storyId";
    public static final String FIREBASE_STORY_TITLE = "storyTitle";
    public static final String FIREBASE_STORY_CARD_ID = "storyCardId";
    /**
     * These two are also snake_case and equal PARAM_VIDEO_CURRENT_TIME and PARAM_VIDEO_DURATION.
     */
    public static final String FIREBASE_VIDEO_CURRENT_TIME = "video_current_time";
    public static final String FIREBASE_VIDEO_DURATION = "video_duration";
    public static final String FIREBASE_OPEN_TYPE = "openType";
    public static final String FIREBASE_PARTNER_LOCATION = "partnerLocation";
    public static final String FIREBASE_PARTNER_NAME = "partnerName";
    public static final String FIREBASE_LIVE_CATEGORY = "liveCategory";
    public static final String FIREBASE_EPISODE_RANK = "serieEpisodeRank";
    public static final String FIREBASE_RECIPE_TITLE = "recipeTitle";
    /**
     * The step and recipe names hold "receipeStepName" and "receipeName", while
     * FIREBASE_RECIPE_TITLE holds "recipeTitle". Each string must be matched exactly as written.
     */
    public static final String FIREBASE_RECIPE_STEP_NAME = "receipeStepName";
    public static final String FIREBASE_RECIPE_CHEF_NAME = "chefName";
    public static final String FIREBASE_RECIPE_NAME = "receipeName";
    public static final String FIREBASE_RECIPE_NOTE_VALUE = "noteValue";
    public static final String FIREBASE_RECIPE_BOOKLET_NAME = "bookletName";
    public static final String FIREBASE_LIVE_STATUS = "liveStatus";
    public static final String FIREBASE_SERIE_TITLE = "serieTitle";
    public static final String FIREBASE_GAME_TYPE = "gameType";
    public static final String FIREBASE_GAME_STATE = "gameState";
    public static final String FIREBASE_GAME_LABEL = "gameLabel";
    public static final String FIREBASE_RANKING_TYPE = "rankingType";
    public static final String FIREBASE_RATING = "rating";
    public static final String FIREBASE_REMOTE_ID = "remoteId";
    public static final String FIREBASE_SHARE_TYPE = "shareType";
    public static final String FIREBASE_SOUND_STATUS = "soundStatus";
    public static final String FIREBASE_SOURCE = "source";
    public static final String FIREBASE_WIDGET_VALUE = "widgetValue";


    /**
     * The livescore keys drop the livescore prefix. Note that "match" is held by
     * FIREBASE_LIVESCORE_MATCH, while PARAM_LIVESCORE_MATCH is "livescore_match".
     */
    public static final String FIREBASE_LIVESCORE_SPORT_TYPE = "sportType";
    public static final String FIREBASE_LIVESCORE_CALENDAR_MONTH = "calendarMonth";
    public static final String FIREBASE_LIVESCORE_CHAMPIONSHIP = "championship";
    public static final String FIREBASE_LIVESCORE_MATCH = "match";
    public static final String FIREBASE_LIVESCORE_MATCH_DAY = "matchDay";
    public static final String FIREBASE_LIVESCORE_MATCH_DATE = "matchDate";
    public static final String FIREBASE_LIVESCORE_MATCH_SHEET_ID = "matchsheetId";
    public static final String FIREBASE_LIVESCORE_COMMENT_TYPE = "commentType";
    /**
     * This constant, named for the ranking type, holds "classementType", so it differs from
     * FIREBASE_RANKING_TYPE, "rankingType".
     */
    public static final String FIREBASE_LIVESCORE_RANKING_TYPE = "classementType";
    public static final String FIREBASE_LIVESCORE_TEAM = "teamName";

    /**
     * These page and tab keys pair with "pageName", "pageValue", "pageCategory", "tabName" and
     * "openType" in the FIREBASE_ block above.
     */
    public static final String PARAM_PAGE_NAME = "page_name";
    public static final String PARAM_PAGE_VALUE = "page_value";
    public static final String PARAM_PAGE_CATEGORY = "page_category";
    public static final String PARAM_TAB_NAME = "tab_name";
    public static final String PARAM_OPEN_TYPE = "open_type";
}
