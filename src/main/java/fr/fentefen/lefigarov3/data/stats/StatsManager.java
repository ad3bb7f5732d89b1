package fr.fentefen.lefigarov3.data.stats;

import android.content.Context;

import fr.fentefen.lefigarov3.CommonsBase;
import java.util.Map;

public class StatsManager {
    public static boolean sCanUseFacebook;
    public static boolean sCanUseAmazon;
    public static boolean sCanUseAdjust;
    public static boolean sCanUseTaboola;
    /**
     * AppNexus starts forced on, while the other SDK flags start false until something sets them.
     */
    public static boolean sForceUseAppNexus = true;

    public static String sAdConsentValue = "1";
    public static boolean sGPRDAllowed;

    /**
     * Package-private entry point that delegates to setupGprdAllowance.
     */
    static void initGprdAllowance(Context context) {
        setupGprdAllowance(context);
    }

    // Prefers the Madame Fenbelix app key when one is configured, else falls back to the main app key.
    private static String getAppConsentAppKey() {
        Map<String, String> appKeys = CommonsBase.sAppConsentAppKeys;
        String key = "com.lefigaro.madamefigaro";
        // A key mapped to a null value counts as absent, so it falls back the same way. The map
        // itself must be non-null.
        if (appKeys.get("com.lefigaro.madamefigaro") == null) {
            key = "fr.fentefen.lefigarov3";
        }
        // Returns null if neither package key is configured. Callers must handle that case.
        String keyUsed = CommonsBase.sAppConsentAppKeys.get(key);
        return keyUsed;
    }

    /**
     * Maps a podcast stat id to its event name. Ids are matched exactly, not by range.
     */
    private static String getPodcastStatName(int statId) {
        String statName;
        switch (statId) {
            case 26001:
                statName = "episode_start";
                break;
            case 26002:
                statName = "episode_pause";
                break;
            case 26003:
                statName = "episode_resume";
                break;
            case 26004:
                statName = "episode_fullscreen";
                break;
            case 26005:
                statName = "episode_closeFullscreen";
                break;
            case 26006:
                statName = "episode_snooze_timer";
                break;
            case 26007:
                statName = "episode_cast";
                break;
            case 26008:
                statName = "podcast_follow";
                break;
            case 26009:
                statName = "podcast_unfollow";
                break;
            case 26014:
                statName = "PodcastShowPageView";
                break;
            case 26015:
                statName = "PodcastEpisodePageView";
                break;
            case 26016:
                statName = "PodcastEpisodePlayerFullPageView";
                break;
            case 26020:
                statName = "episode_complete";
                break;
            // Unlisted ids return "", for example 26010 to 26013 and 26017 to 26019.
            default:
                statName = "";
        }
        return statName;
    }

    private static String getSubscribeLocation(int subscribeIntSOurce, Object subscribeSource) {
        String subscribeLocation;
        // Only a String source overrides the numeric source, and an empty String still wins. Null
        // or any other type, such as an Integer, falls back to the int mapping.
        if (subscribeSource != null && subscribeSource instanceof String) {
            subscribeLocation = subscribeSource.toString();
        } else {
            switch (subscribeIntSOurce) {
                case 1:
                    subscribeLocation = "ArticlePaywall";
                    break;
                case 2:
                    subscribeLocation = "LoginHP";
                    break;
                case 4:
                    subscribeLocation = "LoginArticle";
                    break;
                case 5:
                    subscribeLocation = "AdPaywall";
                    break;
                case 6:
                    subscribeLocation = "mainMenu";
                    break;
                case 7:
                    subscribeLocation = "Games";
                    break;
                case 8:
                    subscribeLocation = "Deeplink";
                    break;
                case 9:
                    subscribeLocation = "ArticleHeader";
                    break;
                case 10:
                    subscribeLocation = "HPTopBanner";
                    break;
                case 11:
                    subscribeLocation = "newsletter";
                    break;
                case 12:
                    subscribeLocation = "comment";
                    break;
                case 13:
                    subscribeLocation = "popupAbandonCart";
                    break;
                case 14:
                    subscribeLocation = "widgetAbandonCart";
                    break;
                case 15:
                    subscribeLocation = "topbarAbandonCart";
                    break;
                case 16:
                    subscribeLocation = "Cookiewall";
                    break;
                // Unlisted codes, including 3 and 0, report as "Other", so the result is never
                // null.
                default:
                    subscribeLocation = "Other";
            }
        }
        return subscribeLocation;
    }
}
