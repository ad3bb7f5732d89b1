/*
 * Turns numeric stat ids plus a loosely typed key/value map into analytics calls, and derives
 * per-tracker permission flags from the stored IAB TCF consent string. handleStat is the
 * dispatcher: each id reads the keys it expects, copies them into an Android Bundle under the
 * tracker's own parameter names and passes it to FirebaseStats as an action or a screen event,
 * while some ids also call AdjustStats, FacebookStats or OnePlusXStats. initialize starts the
 * trackers, sets up the consent SDK with a key chosen from CommonsBase, then runs
 * setupGprdAllowance and pushes global properties. setupGprdAllowance writes the public static
 * flags that other classes read, and it runs again through initGprdAllowance each time the consent
 * notice reports a given consent. The two private lookup helpers turn integer codes into the
 * labels sent for podcast and subscription events.
 */
package fr.fentefen.lefigarov3.data.stats;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import androidx.annotation.Nullable;
import androidx.preference.PreferenceManager;
import com.adjust.sdk.Adjust;
import com.fenmelio.appconsentv3.ui.AppConsentSDK;
import com.fenmelio.appconsentv3.ui.listener.OnPresentNoticeListener;
import com.fenmelio.appconsentv3.ui.model.ACConfiguration;
import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.StatsConstants;
import fr.fentefen.lefigarov3.data.model.graphql.Article;
import fr.fentefen.lefigarov3.data.model.graphql.ArticleBase;
import fr.fentefen.lefigarov3.data.model.graphql.ArticleType;
import fr.fentefen.lefigarov3.data.model.helper.SubscriptionInfo;
import fr.fentefen.lefigarov3.ui.activities.helper.LeFenbelixApplicationInterface;
import fr.fentefen.lefigarov3.utils.UtilsBase;
import java.util.HashMap;
import java.util.Map;
import kotlin.Unit;

/**
 * Dispatches analytics events by stat id to the Firebase, Adjust, Facebook and OnePlusX trackers.
 * Holds consent-derived flags read by other classes. Until consent is read they stay at their
 * defaults: ad consent "1", AppNexus forced, all other flags false.
 */
public class StatsManager {
    /**
     * Assigned by setupGprdAllowance from IAB purpose 5 alone, and only when the consent string
     * has at least five characters; a shorter string leaves the previous value in place.
     */
    public static boolean sCanUseFacebook;
    /**
     * True when IAB purposes 2 and 3 are both granted, whatever the state of purposes 1, 4 and 5.
     */
    public static boolean sCanUseAmazon;
    /**
     * Follows IAB purpose 5, exactly like sCanUseFacebook, so the two always hold the same value
     * after a successful read.
     */
    public static boolean sCanUseAdjust;
    /**
     * True only when all five purposes are granted, the same condition as sGPRDAllowed.
     */
    public static boolean sCanUseTaboola;
    /**
     * Read by KruxStats before it sends a page view.
     */
    public static boolean sCanUseKrux;
    /**
     * Recomputed as the negation of the all-five-purposes result, so it becomes false only when
     * purposes 1 to 5 are all granted and turns true again if any one of them is later withdrawn.
     */
    public static boolean sForceUseAppNexus = true;

    /**
     * Holds "0" when all five purposes are granted and "1" otherwise, so a single denied purpose
     * switches it to "1".
     */
    public static String sAdConsentValue = "1";
    /**
     * True only when purposes 1 to 5 are all granted; it is also the second argument passed to
     * FirebaseStats.setAnalyticsCollectionEnabled at the end of setupGprdAllowance.
     */
    public static boolean sGPRDAllowed;

    /**
     * Package-private entry point to the consent derivation; the notice listener set up in
     * initialize calls it after a consent is given, so the static flags are recomputed before the
     * consent-changed broadcast goes out.
     */
    static void initGprdAllowance(Context context) {
        setupGprdAllowance(context);
    }

    // Prefers the Madame Fenbelix app key when one is configured, else falls back to the main app key.
    private static String getAppConsentAppKey() {
        Map<String, String> appKeys = CommonsBase.sAppConsentAppKeys;
        String key = "com.lefigaro.madamefigaro";
        // The test is on the lookup result, so an entry that is present but mapped to null also
        // switches to the main package key.
        if (appKeys.get("com.lefigaro.madamefigaro") == null) {
            key = "fr.fentefen.lefigarov3";
        }
        // Returns null when the chosen entry is missing, and initialize then skips the consent SDK
        // entirely; in one build configuration initialize replaces this result with a forced key
        // anyway.
        String keyUsed = CommonsBase.sAppConsentAppKeys.get(key);
        return keyUsed;
    }

    /**
     * Maps a podcast stat id to its event name, for example 26014 to "PodcastShowPageView" and
     * 26020 to "episode_complete". These thirteen ids are the same thirteen that handleStat routes
     * to this helper, so the two lists must be kept in step when an id is added.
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
            // Any id outside the table yields an empty string, which handleStat treats as "log
            // nothing" through its TextUtils.isEmpty check.
            default:
                statName = "";
        }
        return statName;
    }

    /**
     * Chooses the location label for subscription events. A String passed as subscribeSource wins
     * over the integer code; any other type, or null, falls back to the code table. For example
     * (1, null) gives "ArticlePaywall", (1, "custom") gives "custom", and (3, null) gives "Other"
     * because 3 has no entry.
     */
    private static String getSubscribeLocation(int subscribeIntSOurce, Object subscribeSource) {
        String subscribeLocation;
        // instanceof already rejects null, so only a real String takes this branch; an Integer or
        // any other object under "source" is ignored and the integer table decides.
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
                // Covers 3 and every code above 16 or below 1, so the method never returns null.
                default:
                    subscribeLocation = "Other";
            }
        }
        return subscribeLocation;
    }


    /**
     * Logs one stat. The code selects a case; most cases first check that their required keys are
     * present in data, copy them into a Bundle and send it, and do nothing when data is null or a
     * required key is missing. Cases that take no data log even with a null map. Where a value is
     * cast, for example (String) or (boolean), a value of another type throws ClassCastException
     * to the caller, while values read through toString() accept any type. Codes with no case
     * reach the default and are ignored.
     */
    public static void handleStat(Context context, int code, Map<String, Object> data) {

        switch (code) {
            case 1:
                if (data != null) {
                    // The stored value must be an android.net.Uri for the cast to succeed; it is
                    // handed to the Adjust SDK as the URL that opened the app.
                    if (data.get("intent_uri") != null) {
                        Uri uri = (Uri) data.get("intent_uri");
                        Adjust.getDefaultInstance().appWillOpenUrl(uri);
                    }
                }
                break;
            case 2:
                if (data != null) {
                    // All six keys must be present before anything is logged; push_hour and
                    // push_date are optional and are passed through as raw objects, null when
                    // absent.
                    if (data.get("push_title_new") != null &&
                            data.get("push_channel") != null &&
                            data.get("push_source") != null &&
                            data.get("push_format") != null &&
                            data.get("push_id") != null &&
                            data.get("url") != null) {
                        Object pushSource = data.get("push_source");
                        // An empty value or the literal text "null" is replaced by "auto", so a
                        // push whose source arrives as "null" is reported with source "auto".
                        if (pushSource == null || TextUtils.isEmpty(pushSource.toString()) || pushSource.equals("null")) {
                            pushSource = "auto";
                        }
                        // Each required value goes through toString(), so any value type is
                        // accepted here, unlike cases that cast their values to String.
                        FirebaseStats.logPushOpen(context,
                                data.get("push_title_new").toString(),
                                data.get("push_channel").toString(),
                                pushSource.toString(),
                                data.get("push_format").toString(),
                                data.get("push_id").toString(),
                                data.get("push_hour"),
                                data.get("push_date"),
                                data.get("url").toString());
                    }
                }
                break;
            case 3:
                if (data != null) {
                    // The three values are cast to String, so the caller must store them as
                    // Strings; the same three keys are read by id 16, which logs
                    // DownloadExternalApp instead.
                    if (data.get("app_name") != null &&
                            data.get("app_id") != null &&
                            data.get("location") != null) {
                        Bundle params = new Bundle();
                        params.putString("appName", (String) data.get("app_name"));
                        params.putString("appId", (String) data.get("app_id"));
                        params.putString("location", (String) data.get("location"));
                        FirebaseStats.logActionEvent(context, "OpenExternalApp", params);
                    }
                }
                break;
            case 34:
                // Sent without parameters and without looking at data, so a null map still logs
                // the logout.
                FirebaseStats.logActionEvent(context, "LogoutUser", null);
                break;
            case 35: {
                if (data != null) {
                    // The flag must be stored under "is_subsribe", spelled exactly this way; every
                    // follow and subscribe case in this method reads the same key name.
                    if (data.get("is_subsribe") != null && data.get("event_name") != null && data.get("topic_value") != null) {
                        Bundle params = new Bundle();
                        params.putString("eventLabel", (String) data.get("event_name"));
                        // The value must be a Boolean; the null check above prevents unboxing a
                        // null.
                        boolean isSubscribe = (boolean) data.get("is_subsribe");
                        // Only a subscription carries topicValue; an unsubscription is logged with
                        // the event label alone, even though topic_value was required to get here.
                        if (isSubscribe) {
                            params.putString("topicValue", (String) data.get("topic_value"));
                            FirebaseStats.logActionEvent(context, "EventSubscribe", params);
                        } else {
                            FirebaseStats.logActionEvent(context, "EventUnsubscribe", params);
                        }
                    }
                }
            }
            break;
            case 3001:
                if (data != null) {
                    // position may be any type because it is converted with toString(), while
                    // title and story_id are cast and must be Strings.
                    if (data.get("title") != null && data.get("position") != null && data.get("story_id") != null) {
                        Bundle story_params = new Bundle();
                        story_params.putString("storyTitle", (String) data.get("title"));
                        story_params.putString("storyId", (String) data.get("story_id"));
                        story_params.putString("position", data.get("position").toString());
                        story_params.putString("pageCategory", "story");
                        // The Firebase screen event goes first, then the same story is reported to
                        // OnePlusXStats under its own attribute names.
                        FirebaseStats.logScreenEvent(context, "StoryCardView", story_params);
                        // The OnePlusX map receives the raw map values without casts, so their
                        // types are whatever the caller stored.
                        HashMap<String, Object> params_one_plus_x = new HashMap<>();
                        params_one_plus_x.put("page_attr_pagecategory", "story");
                        params_one_plus_x.put("page_attr_page_title", data.get("title"));
                        params_one_plus_x.put("page_attr_articleid", data.get("story_id"));
                        OnePlusXStats.INSTANCE.sendStat("StoryCardView", params_one_plus_x);
                    }
                }
                break;
            case 3006:
                if (data != null) {
                    // When any of the three keys is missing the share is skipped, but execution
                    // still falls through to id 3002 and the gazette swipe is logged.
                    if (data.get("title") != null
                            && data.get("story_id") != null
                            && data.get("url") != null) {
                        Bundle params_story = new Bundle();
                        params_story.putString("articleType", "Story");
                        params_story.putString("gId", (String) data.get("story_id"));
                        params_story.putString("articleTitle", (String) data.get("title"));
                        params_story.putString("url", (String) data.get("url"));
                        // source is always sent, as an empty string, rather than being omitted.
                        params_story.putString("source", "");
                        FirebaseStats.logActionEvent(context, "ShareArticle", params_story);
                    }
                }
                // falls through: the gazette swipe is logged as well
            case 3002: {
                // Reached directly for 3002 and by fall-through from 3006; it needs no data, so it
                // also logs when data is null.
                Bundle params = new Bundle();
                params.putString("type", "gazette");
                FirebaseStats.logActionEvent(context, "Swipe", params);
            }
            break;
            case 10:
                if (data != null) {
                    // location must be an Integer because it is cast and unboxed below;
                    // purchase_id may be any type since it is read with toString().
                    if (data.get("location") != null && data.get("purchase_id") != null) {
                        String purchase_id = data.get("purchase_id").toString();
                        Bundle params = new Bundle();
                        params.putString("offer", purchase_id);
                        if (data.get("article_title") != null) {
                            params.putString("articleTitle", data.get("article_title").toString());
                        }
                        if (data.get("churn_offer") != null) {
                            params.putString("churnOffer", (String) data.get("churn_offer"));
                        }

                        // Unboxing happens in the comparison that follows; the null check above
                        // means location cannot be null here.
                        Integer location = (Integer) data.get("location");
                        boolean locationPaywall = location == 1;
                        // A String under "source" replaces the table label, while locationPaywall
                        // still follows the integer, so location 1 with a custom source still adds
                        // the paywall fields.
                        params.putString("location", getSubscribeLocation((Integer) data.get("location"), data.get("source")));
                        // Paywall details are added only for location 1 with a dynamic paywall
                        // configured: a positive layout id gives paywallType, e.g. id 3 sends
                        // "Variant3" and id 0 sends nothing, and a non-empty label gives
                        // paywallWording.
                        if (locationPaywall && CommonsBase.sConfiguration.getDynamicPaywall() != null) {
                            if (CommonsBase.sConfiguration.getDynamicPaywall().getPaywallLayoutId() > 0) {
                                params.putString("paywallType", "Variant" + CommonsBase.sConfiguration.getDynamicPaywall().getPaywallLayoutId());
                            }
                            if (!TextUtils.isEmpty(CommonsBase.sConfiguration.getDynamicPaywall().getPaywallLayoutLabel())) {
                                params.putString("paywallWording", CommonsBase.sConfiguration.getDynamicPaywall().getPaywallLayoutLabel());
                            }
                        }

                        if (data.get("subscription_name") != null) {
                            params.putString("subscriptionName", (String) data.get("subscription_name"));
                        }
                        // Adjust receives the attempt under its own token with no parameters,
                        // before the Firebase event carrying the full Bundle.
                        AdjustStats.trackEvent(StatsConstants.ADJUST_SUBSCRIBE_TRY_TOKEN);
                        FirebaseStats.logActionEvent(context, "AttemptSubscription", params);
                    }
                }
                break;
            case 11:
                if (data != null) {
                    if (data.get("location") != null && data.get("purchase_id") != null) {
                        // The purchase id doubles as the lookup key into
                        // CommonsBase.sSubscriptionInfo and as the offer parameter.
                        String purchase_id = data.get("purchase_id").toString();
                        Bundle params = new Bundle();
                        params.putString("offer", purchase_id);

                        // Price details are added only when the product is found in
                        // CommonsBase.sSubscriptionInfo; an unknown id still logs the purchase,
                        // without currency, value or items.
                        SubscriptionInfo subscription = CommonsBase.sSubscriptionInfo.get(purchase_id);
                        if (subscription != null) {
                            // The stored long price is divided by one million, so 4990000 becomes
                            // 4.99; the float literal is widened to double before the division.
                            double value = (double) subscription.getLongPrice() / (double) 1000000.f;
                            params.putString("currency", subscription.getCurrency());
                            params.putDouble("value", value);
                            // The items array holds a single product Bundle whose id and name are
                            // both the purchase id, priced with the same value sent at the top
                            // level.
                            Bundle[] bundles = new Bundle[1];
                            Bundle b = new Bundle();
                            b.putString("item_id", purchase_id);
                            b.putString("item_name", purchase_id);
                            b.putDouble("price", value);
                            bundles[0] = b;
                            params.putParcelableArray("items", bundles);
                        }

                        // The OnePlusX map is built next to the Firebase Bundle so the optional
                        // article title can be written to both in one step.
                        HashMap<String, Object> params_one_plus_x = new HashMap<>();
                        params_one_plus_x.put("page_attr_pagecategory", "conversion");

                        if (data.get("article_title") != null) {
                            params.putString("articleTitle", data.get("article_title").toString());
                            params_one_plus_x.put("page_attr_page_title", data.get("article_title"));
                        }

                        // transaction_id is optional and is read with toString(), so a numeric id
                        // works as well as a String.
                        if (data.get("transaction_id") != null) {
                            params.putString("transaction_id", data.get("transaction_id").toString());
                        }
                        if (data.get("churn_offer") != null) {
                            params.putString("churnOffer", (String) data.get("churn_offer"));
                        }
                        Integer location = (Integer) data.get("location");
                        boolean locationPaywall = location == 1;
                        params.putString("location", getSubscribeLocation((Integer) data.get("location"), data.get("source")));
                        if (locationPaywall && CommonsBase.sConfiguration.getDynamicPaywall() != null) {
                            if (CommonsBase.sConfiguration.getDynamicPaywall().getPaywallLayoutId() > 0) {
                                params.putString("paywallType", "Variant" + CommonsBase.sConfiguration.getDynamicPaywall().getPaywallLayoutId());
                            }
                            if (!TextUtils.isEmpty(CommonsBase.sConfiguration.getDynamicPaywall().getPaywallLayoutLabel())) {
                                params.putString("paywallWording", CommonsBase.sConfiguration.getDynamicPaywall().getPaywallLayoutLabel());
                            }
                        }

                        if (data.get("subscription_name") != null) {
                            params.putString("subscriptionName", (String) data.get("subscription_name"));
                        }
                        // From here a success reaches four trackers in this order: the Adjust
                        // success token, the Firebase "purchase" event, FacebookStats with the
                        // purchase id, then OnePlusXStats.
                        AdjustStats.trackEvent(StatsConstants.ADJUST_SUBSCRIBE_SUCCESS_TOKEN);
                        FirebaseStats.logActionEvent(context, "purchase", params);

                        FacebookStats.INSTANCE.logSubscription(purchase_id);

                        // The amount is the product's price and currency joined with an
                        // underscore; it is left out when the product is not in the subscription
                        // map.
                        if (CommonsBase.sSubscriptionInfo.get(purchase_id) != null) {
                            params_one_plus_x.put("page_attr_montant", CommonsBase.sSubscriptionInfo.get(purchase_id).getPrice() + "_" + CommonsBase.sSubscriptionInfo.get(purchase_id).getCurrency());
                        }

                        // Sent even when no price was found, in which case the map holds only the
                        // page category and the optional title.
                        OnePlusXStats.INSTANCE.sendStat("SubscribeSuccess", params_one_plus_x);
                    }
                }
                break;
            case 12:
                if (data != null) {
                    if (data.get("location") != null && data.get("purchase_id") != null) {
                        // Builds the same parameters as the attempt case, id 10, but logs
                        // SubscribeFailure and sends nothing to Adjust.
                        Bundle params = new Bundle();
                        params.putString("offer", data.get("purchase_id").toString());
                        if (data.get("article_title") != null) {
                            params.putString("articleTitle", data.get("article_title").toString());
                        }
                        if (data.get("churn_offer") != null) {
                            params.putString("churnOffer", (String) data.get("churn_offer"));
                        }
                        Integer location = (Integer) data.get("location");
                        boolean locationPaywall = location == 1;
                        params.putString("location", getSubscribeLocation((Integer) data.get("location"), data.get("source")));
                        if (locationPaywall && CommonsBase.sConfiguration.getDynamicPaywall() != null) {
                            if (CommonsBase.sConfiguration.getDynamicPaywall().getPaywallLayoutId() > 0) {
                                params.putString("paywallType", "Variant" + CommonsBase.sConfiguration.getDynamicPaywall().getPaywallLayoutId());
                            }
                            if (!TextUtils.isEmpty(CommonsBase.sConfiguration.getDynamicPaywall().getPaywallLayoutLabel())) {
                                params.putString("paywallWording", CommonsBase.sConfiguration.getDynamicPaywall().getPaywallLayoutLabel());
                            }
                        }

                        if (data.get("subscription_name") != null) {
                            params.putString("subscriptionName", (String) data.get("subscription_name"));
                        }
                        FirebaseStats.logActionEvent(context, "SubscribeFailure", params);
                    }
                }
                break;
            case 13:
                if (data != null) {
                    // The swipe type comes from the caller here, whereas ids 3002, 9001, 11023 and
                    // 13001 hardcode "gazette", "articles", "program" and "hps".
                    if (data.get("type") != null) {
                        Bundle params = new Bundle();
                        params.putString("type", (String) data.get("type"));
                        FirebaseStats.logActionEvent(context, "Swipe", params);
                    }
                }
                break;
            case 14:
                if (data != null) {
                    if (data.get("value") != null && data.get("is_subsribe") != null) {
                        Bundle params = new Bundle();
                        // The Boolean picks RegisterPushSuccess or UnregisterPush; id 7002 picks
                        // between the same two names but also requires location.
                        boolean isSubscribe = (boolean) data.get("is_subsribe");
                        params.putString("value", (String) data.get("value"));
                        FirebaseStats.logActionEvent(context, (isSubscribe) ? "RegisterPushSuccess" : "UnregisterPush", params);
                    }
                }
                break;
            case 15:
                if (data != null) {
                    // type and url must both be present and both are cast to String.
                    if (data.get("type") != null && data.get("url") != null) {
                        Bundle params = new Bundle();
                        params.putString("type", (String) data.get("type"));
                        params.putString("url", (String) data.get("url"));
                        FirebaseStats.logActionEvent(context, "OpenArticleExternalLink", params);
                    }
                }
                break;
            case 16:
                if (data != null) {
                    // Same keys and casts as id 3, but logged as DownloadExternalApp.
                    if (data.get("app_name") != null &&
                            data.get("app_id") != null &&
                            data.get("location") != null) {
                        Bundle params = new Bundle();
                        params.putString("appName", (String) data.get("app_name"));
                        params.putString("appId", (String) data.get("app_id"));
                        params.putString("location", (String) data.get("location"));
                        FirebaseStats.logActionEvent(context, "DownloadExternalApp", params);
                    }
                }
                break;
            case 17: {
                if (data != null) {
                    if (data.get("login_from") != null) {
                        // login_from must be an Integer for the int cast; 0 skips logging
                        // entirely.
                        int loginFrom = (int) data.get("login_from");
                        if (loginFrom != 0) {
                            String string_location;
                            // Code 7 has no entry in this table, so it becomes "unknown" and, like
                            // 0 and any code above 9, nothing is logged; id 18 maps 7 to
                            // "reportmistake".
                            switch (loginFrom) {
                                case 1:
                                    string_location = "parametres";
                                    break;
                                case 2:
                                    string_location = "comment";
                                    break;
                                case 3:
                                    string_location = "mainMenu";
                                    break;
                                case 4:
                                    string_location = "closeads";
                                    break;
                                case 5:
                                    string_location = "paywall";
                                    break;
                                case 6:
                                    string_location = "subscription";
                                    break;
                                case 8:
                                    string_location = "newsletter";
                                    break;
                                case 9:
                                    string_location = "nativeToaster";
                                    break;
                                default:
                                    string_location = "unknown";
                                    break;
                            }
                            if (!string_location.equals("unknown")) {
                                Bundle params = new Bundle();
                                params.putString("location", string_location);
                                FirebaseStats.logActionEvent(context, "login", params);
                            }
                        }
                    }
                }
            }
            break;
            case 18:
                if (data != null) {
                    if (data.get("login_from") != null) {
                        // Unlike id 17 there is no test for 0 here, so 0 is logged with location
                        // "unknown".
                        int loginFrom = (int) data.get("login_from");
                        String string_location;
                        switch (loginFrom) {
                            case 1:
                                string_location = "parametres";
                                break;
                            case 2:
                                string_location = "comment";
                                break;
                            case 3:
                                string_location = "mainMenu";
                                break;
                            case 4:
                                string_location = "closeads";
                                break;
                            case 5:
                                string_location = "paywall";
                                break;
                            case 6:
                                string_location = "subscription";
                                break;
                            case 7:
                                string_location = "reportmistake";
                                break;
                            case 8:
                                string_location = "newsletter";
                                break;
                            case 9:
                                string_location = "nativeToaster";
                                break;
                            default:
                                string_location = "unknown";
                                break;
                        }
                        // An unmapped origin is still logged, with location "unknown", unlike id
                        // 17, which drops it.
                        Bundle params = new Bundle();
                        params.putString("location", string_location);
                        FirebaseStats.logScreenEvent(context, "LoginPageView", params);
                    }
                }
                break;
            case 19:
                // Logged as an action with no parameters; id 43 logs the same name as a screen
                // event carrying a location.
                FirebaseStats.logActionEvent(context, "ClickSubLandingAlreadySubscribedButton", null);
                break;
            case 20:
                FirebaseStats.logActionEvent(context, "ForgotLoginPassword", null);
                break;
            case 21:
                if (data != null) {
                    // favourite_articles and favourite_views are only checked for presence and
                    // neither value is sent; articleType is optional.
                    if (data.get("favourite_articles") != null
                            && data.get("favourite_views") != null) {
                        Bundle params = new Bundle();
                        if (data.get("article_type") != null) {
                            params.putString("articleType", (String) data.get("article_type"));
                        }
                        FirebaseStats.logScreenEvent(context, "FavouritesView", params);
                        // OnePlusXStats gets fixed category and title values rather than anything
                        // from data.
                        HashMap<String, Object> params_one_plus_x = new HashMap<>();
                        params_one_plus_x.put("page_attr_pagecategory", "favoris");
                        params_one_plus_x.put("page_attr_page_title", "Mes articles");
                        OnePlusXStats.INSTANCE.sendStat("FavouritesView", params_one_plus_x);
                    }
                }
                break;
            case 23:
                if (data != null) {
                    // title, graphql_id and url are all required and all cast to String.
                    if (data.get("title") != null
                            && data.get("graphql_id") != null
                            && data.get("url") != null) {
                        Bundle params = new Bundle();
                        params.putString("pageName", (String) data.get("title"));
                        params.putString("gId", (String) data.get("graphql_id"));
                        params.putString("url", (String) data.get("url"));
                        FirebaseStats.logActionEvent(context, "PullToRefresh", params);
                    }
                }
                break;
            case 24:
                if (data != null) {
                    if (data.get("location") != null) {
                        Bundle params = new Bundle();
                        params.putString("location", (String) data.get("location"));
                        FirebaseStats.logActionEvent(context, "OpenFAB", params);
                    }
                }
                break;
            case 25: {
                Bundle params = new Bundle();
                // The article type is optional and data may be null; the search screen is logged
                // in every case.
                if (data != null && data.get("article_type") != null) {
                    params.putString("articleType", (String) data.get("article_type"));
                }
                params.putString("pageCategory", "recherche");
                FirebaseStats.logScreenEvent(context, "SearchView", params);
            }
            break;
            case 26: {
                if (data != null) {
                    if (data.get("query") != null) {
                        // The query feeds three trackers: Adjust with the search page token, the
                        // Firebase search event under search_term, and OnePlusXStats as its first
                        // tag.
                        AdjustStats.addAdjustCriteoStat(StatsConstants.ADJUST_SEARCH_PAGE_TOKEN, (String) data.get("query"));
                        Bundle params = new Bundle();
                        params.putString("search_term", (String) data.get("query"));
                        FirebaseStats.logActionEvent(context, "search", params);
                        HashMap<String, Object> params_one_plus_x = new HashMap<>();
                        params_one_plus_x.put("page_attr_pagecategory", "rechercher");
                        params_one_plus_x.put("page_attr_page_title", "SearchArticles");
                        params_one_plus_x.put("page_attr_tagname1", data.get("query"));
                        OnePlusXStats.INSTANCE.sendStat("SearchArticles", params_one_plus_x);
                    }
                }
            }
            break;
            case 27:
                // Ids 27 and 28 log without parameters, so data is ignored.
                FirebaseStats.logScreenEvent(context, "CreateAccountView", null);
                break;
            case 28:
                FirebaseStats.logActionEvent(context, "sign_up", null);
                break;
            case 29:
                if (data != null) {
                    // The error text must be a String; without it nothing is logged.
                    if (data.get("error") != null) {
                        Bundle params = new Bundle();
                        params.putString("error", (String) data.get("error"));
                        FirebaseStats.logActionEvent(context, "CreateAccountFailure", params);
                    }
                }
                break;
            case 30:
                if (data != null) {
                    if (data.get("location") != null) {
                        // Only location is required; source is optional and, when it is a String,
                        // replaces the table label.
                        Integer location = (Integer) data.get("location");
                        boolean locationPaywall = location == 1;
                        String string_location = getSubscribeLocation((Integer) data.get("location"), data.get("source"));
                        Bundle params = new Bundle();
                        params.putString("location", string_location);
                        // A churn offer takes precedence: when churn_offer is present the dynamic
                        // paywall fields are not added, even for location 1.
                        if (data.get("churn_offer") != null) {
                            params.putString("churnOffer", (String) data.get("churn_offer"));
                        } else if (locationPaywall && CommonsBase.sConfiguration.getDynamicPaywall() != null) {
                            if (CommonsBase.sConfiguration.getDynamicPaywall().getPaywallLayoutId() > 0) {
                                params.putString("paywallType", "Variant" + CommonsBase.sConfiguration.getDynamicPaywall().getPaywallLayoutId());
                            }
                            if (!TextUtils.isEmpty(CommonsBase.sConfiguration.getDynamicPaywall().getPaywallLayoutLabel())) {
                                params.putString("paywallWording", CommonsBase.sConfiguration.getDynamicPaywall().getPaywallLayoutLabel());
                            }
                        }
                        FirebaseStats.logScreenEvent(context, "PremiumSubscribeView", params);
                        HashMap<String, Object> params_one_plus_x = new HashMap<>();
                        params_one_plus_x.put("page_attr_pagecategory", "abonnement");
                        // The title joins a fixed prefix with the app name that OnePlusXStats
                        // reports.
                        params_one_plus_x.put("page_attr_page_title", "Abonnement Numerique - " + OnePlusXStats.INSTANCE.getAPP_NAME());
                        OnePlusXStats.INSTANCE.sendStat("PremiumSubscribeView", params_one_plus_x);
                    }
                }
                break;
            case 31:
                // Ids 31 and 32 reach Adjust only, with no Firebase event.
                AdjustStats.trackEvent(StatsConstants.ADJUST_2ND_RUN_TOKEN);
                break;
            case 32:
                AdjustStats.trackEvent(StatsConstants.ADJUST_3RD_RUN_TOKEN);
                break;
            case 37:
                FirebaseStats.logActionEvent(context, "seeGolfResultats", null);
                break;
            case 38:
                // The status must be a String; the whole case is skipped when it is absent.
                if (data != null && data.get("app_status") != null) {
                    Bundle params = new Bundle();
                    params.putString("appStatus", (String) data.get("app_status"));
                    FirebaseStats.logActionEvent(context, "TapOnGameHPPromo", params);
                }
                break;
            case 39:
                // Logged under the same search event and parameter name as id 26, but without
                // Adjust or OnePlusXStats.
                if (data != null && data.get("value") != null) {
                    Bundle params = new Bundle();
                    params.putString("search_term", (String) data.get("value"));
                    FirebaseStats.logActionEvent(context, "search", params);
                }
                break;
            case 40:
                FirebaseStats.logActionEvent(context, "AttemptRegisterPush", null);
                break;
            case 41: {
                Bundle params = new Bundle();
                params.putString("pageName", "Menu");
                FirebaseStats.logScreenEvent(context, "MenuView", params);
            }
            break;
            case 42:
                FirebaseStats.logScreenEvent(context, "SkipOnboarding", null);
                break;
            case 43:
                if (data != null && data.get("location") != null) {
                    Bundle params = new Bundle();
                    params.putString("location", (String) data.get("location"));
                    // Screen event under the same name that id 19 logs as an action.
                    FirebaseStats.logScreenEvent(context, "ClickSubLandingAlreadySubscribedButton", params);
                }
                break;
            case 44:
                FirebaseStats.logScreenEvent(context, "OnboardingView", null);
                break;
            case 45:
                if (data != null) {
                    // value and location are required; url, article title and graphql id are each
                    // added only when present.
                    if (data.get("value") != null && data.get("location") != null) {
                        Bundle params = new Bundle();
                        params.putString("location", (String) data.get("location"));
                        params.putString("value", (String) data.get("value"));
                        if (data.get("url") != null) params.putString("url", (String) data.get("url"));
                        if (data.get("article_title") != null) params.putString("articleTitle", (String) data.get("article_title"));
                        if (data.get("graphql_id") != null) params.putString("gId", (String) data.get("graphql_id"));

                        FirebaseStats.logActionEvent(context, "VotePoll", params);
                    }
                }
                break;
            // Ids 46 and 47 share one parameter set; the last step picks "share" for 46 and
            // "copy_link" for 47.
            case 46:
            case 47:
                // The three required values are read with toString(), so any value type is
                // accepted; serie_title and page_category are optional.
                if (data != null && data.get("url") != null
                        && data.get("graphql_id") != null
                        && data.get("location") != null) {
                    Bundle params = new Bundle();
                    params.putString("location", data.get("location").toString());
                    params.putString("url", data.get("url").toString());
                    params.putString("gId", data.get("graphql_id").toString());
                    if (data.get("serie_title") != null) {
                        params.putString("serieTitle", data.get("serie_title").toString());
                    }
                    if (data.get("page_category") != null) {
                        params.putString("pageCategory", data.get("page_category").toString());
                    }
                    FirebaseStats.logActionEvent(context, code == 46 ? "share" : "copy_link", params);
                }
                break;
            case 102:
                // Ids from here to 136 are parameter-free or single-value settings events; only
                // the ones carrying data check it first.
                FirebaseStats.logActionEvent(context, "ResetApp", null);
                break;
            case 103:
                FirebaseStats.logScreenEvent(context, "MaUneAddView", null);
                break;
            case 104:
                FirebaseStats.logScreenEvent(context, "MaUneModifyView", null);
                break;
            case 106:
                if (data != null && data.get("value") != null) {
                    Bundle data_mauneconfig = new Bundle();
                    data_mauneconfig.putString("value", (String) data.get("value"));
                    FirebaseStats.logActionEvent(context, "ValidateMaUneConfiguration", data_mauneconfig);
                }
                break;
            case 107:
                FirebaseStats.logScreenEvent(context, "MaUneSettingsView", null);
                break;
            case 108: {
                Bundle params = new Bundle();
                // The settings screens all send the fixed pageCategory "parametres" and need no
                // data.
                params.putString("pageCategory", "parametres");
                FirebaseStats.logScreenEvent(context, "ParametersHPView", params);
            }
            break;
            case 109: {
                if (data != null) {
                    if (data.get("value") != null) {
                        Bundle params_home = new Bundle();
                        // The chosen home page must be a String under "value".
                        params_home.putString("value", (String) data.get("value"));
                        FirebaseStats.logActionEvent(context, "SetHomePage", params_home);
                    }
                }
            }
            break;
            case 110: {
                Bundle params_font = new Bundle();
                params_font.putString("pageCategory", "parametres");
                FirebaseStats.logScreenEvent(context, "ParametersFontsSizeView", params_font);
            }
            break;
            case 111: {
                if (data != null) {
                    if (data.get("value") != null && data.get("location") != null) {
                        Bundle params_font = new Bundle();
                        // value and location are both required and cast to String.
                        params_font.putString("value", (String) data.get("value"));
                        params_font.putString("location", (String) data.get("location"));
                        FirebaseStats.logActionEvent(context, "SetTextSize", params_font);
                    }
                }
            }
            break;
            case 112: {
                Bundle params_legal = new Bundle();
                params_legal.putString("pageCategory", "parametres");
                FirebaseStats.logScreenEvent(context, "ParametersLegalView", params_legal);
            }
            break;
            case 113: {
                if (data != null) {
                    if (data.get("value") != null) {
                        Bundle params_contact = new Bundle();
                        params_contact.putString("value", (String) data.get("value"));
                        FirebaseStats.logActionEvent(context, "ClickContactUsButton", params_contact);
                    }
                }
            }
            break;
            case 114: {
                Bundle params_night_mode = new Bundle();
                params_night_mode.putString("pageCategory", "parametres");
                FirebaseStats.logScreenEvent(context, "ParametersNightModeView", params_night_mode);
            }
            break;
            case 115: {
                if (data != null && data.get("value") != null && data.get("location") != null) {
                    Bundle params_dark_mode = new Bundle();
                    params_dark_mode.putString("value", (String) data.get("value"));
                    params_dark_mode.putString("location", (String) data.get("location"));
                    FirebaseStats.logActionEvent(context, "SetNightMode", params_dark_mode);
                }
            }
            break;
            case 116: {
                Bundle data_notifications = new Bundle();
                data_notifications.putString("pageCategory", "parametres");
                FirebaseStats.logScreenEvent(context, "ParametersNotificationsView", data_notifications);
            }
            break;
            case 118: {
                Bundle params = new Bundle();
                params.putString("pageCategory", "parametres");
                FirebaseStats.logScreenEvent(context, "ParametersView", params);
            }
            break;
            case 119:
                FirebaseStats.logActionEvent(context, "HelpButton", null);
                break;
            case 120:
                FirebaseStats.logActionEvent(context, "RecommendApp", null);
                break;
            case 121:
                FirebaseStats.logActionEvent(context, "SeeFenbelixApps", null);
                break;
            case 122:
                FirebaseStats.logActionEvent(context, "ClickActivateAccountButton", null);
                break;
            case 123:
                FirebaseStats.logActionEvent(context, "ClickCreateAccountButton", null);
                break;
            case 124: {
                Bundle params = new Bundle();
                params.putString("pageCategory", "parametres");
                FirebaseStats.logScreenEvent(context, "ParametersWidgetView", params);
            }
            break;
            case 125: {
                if (data != null && data.get("value") != null) {
                    Bundle data_widget_config = new Bundle();
                    data_widget_config.putString("value", (String) data.get("value"));
                    FirebaseStats.logActionEvent(context, "SetWidget", data_widget_config);
                }
            }
            break;
            case 126:
                FirebaseStats.logScreenEvent(context, "PredownloadArticlesView", null);
                break;
            case 127:
                if (data != null && data.get("value") != null) {
                    Bundle params = new Bundle();
                    params.putString("value", (String) data.get("value"));
                    FirebaseStats.logActionEvent(context, "PreloadArticles", params);
                }
                break;
            case 128:
                FirebaseStats.logScreenEvent(context, "ParametersPhabletView", null);
                break;
            case 129: {
                Bundle params = new Bundle();
                // The value does not come from data but from CommonsBase.sIsTabletVersion at the
                // moment of the call.
                params.putString("value", CommonsBase.sIsTabletVersion ? "Tablet" : "Smartphone");
                FirebaseStats.logActionEvent(context, "SetPhablet", params);
            }
            break;
            case 130:
                // location must be a String; without it the account event is skipped.
                if (data != null && data.get("location") != null) {
                    Bundle params = new Bundle();
                    params.putString("location", (String) data.get("location"));
                    FirebaseStats.logActionEvent(context, "ManageAccount", params);
                }
                break;
            case 131:
                if (data != null && data.get("value") != null) {
                    Bundle params = new Bundle();
                    params.putString("value", (String) data.get("value"));
                    FirebaseStats.logActionEvent(context, "ClickCategoryButton", params);
                }
                break;
            case 132:
                FirebaseStats.logScreenEvent(context, "ContactPageView", null);
                break;
            case 133: {
                if (data != null) {
                    if (data.get("location") != null) {
                        Bundle params_support = new Bundle();
                        params_support.putString("location", (String) data.get("location"));
                        FirebaseStats.logScreenEvent(context, "SupportView", params_support);
                    }
                }
            }
            break;
            case 134: {
                Bundle params = new Bundle();
                params.putString("pageCategory", "parametres");
                // Unlike the neighbouring settings ids this one goes through logActionEvent,
                // though it carries the same pageCategory.
                FirebaseStats.logActionEvent(context, "ParametersNewslettersView", params);
            }
            break;
            case 135: {
                if (data != null) {
                    // Both the title and the Boolean flag are required; the flag picks
                    // ClickToggleNewsletterOn or ClickToggleNewsletterOff.
                    if ((data.get("newsletter_title") != null) && (data.get("is_subsribe") != null)) {
                        Bundle param_newsLetter = new Bundle();
                        param_newsLetter.putString("newsletterTitle", (String) data.get("newsletter_title"));
                        boolean is_subscribe = (boolean) data.get("is_subsribe");
                        FirebaseStats.logActionEvent(context, is_subscribe ? "ClickToggleNewsletterOn" : "ClickToggleNewsletterOff", param_newsLetter);
                    }
                }
            }
            break;
            case 136:
                FirebaseStats.logScreenEvent(context, "ClickDeleteAccountButton", null);
                break;
            case 4003: {
                if (data != null) {
                    if (data.get("position") != null) {
                        Bundle params_image = new Bundle();
                        // With an article the fresh empty Bundle is replaced by the article's
                        // image Bundle and the two fields below are added on top; without one only
                        // position and pageCategory are sent.
                        if (data.get("article") != null) {
                            Article article = (Article) data.get("article");
                            params_image = article.getPartFirebaseForImageViewBundle();
                        }
                        // position must be a String here, unlike id 3001, which reads it with
                        // toString().
                        params_image.putString("position", (String) data.get("position"));
                        params_image.putString("pageCategory", "diaporama");
                        FirebaseStats.logScreenEvent(context, "ImageView", params_image);
                    }
                }
            }
            break;
            case 4004: {
                if (data != null) {
                    if (data.get("article") != null) {
                        Article article = (Article) data.get("article");

                        // The video view reuses the article's image Bundle as its base.
                        Bundle params_video = article.getPartFirebaseForImageViewBundle();
                        params_video.putString("source", "article");
                        params_video.putString("pageCategory", "video");
                        // This put replaces the "source" written just above, so the value sent is
                        // "live" for ArticleType.LIVE and "article" for every other type.
                        params_video.putString("source", article.getType() == ArticleType.LIVE ? "live" : "article");
                        // The play length is optional and must be a String when present.
                        if (data.get("video_play_length") != null) {
                            params_video.putString("videoPlayLength", (String) data.get("video_play_length"));
                        }
                        FirebaseStats.logScreenEvent(context, "VideoView", params_video);

                        // getOnePlusXMap supplies the base attributes and only the page category
                        // is set here, replacing any value the map already held under that key.
                        HashMap<String, Object> params_one_plus_x = article.getOnePlusXMap();
                        params_one_plus_x.put("page_attr_pagecategory", "video");
                        OnePlusXStats.INSTANCE.sendStat("VideoView", params_one_plus_x);
                    }
                }
            }
            break;
            case 5001: {
                FirebaseStats.logScreenEvent(context, "WidgetFeedbackView", null);
            }
            break;
            case 5002: {
                if (data != null && data.get("value") != null) {
                    Bundle param_feedbackVote = new Bundle();
                    param_feedbackVote.putString("value", (String) data.get("value"));
                    FirebaseStats.logActionEvent(context, "WidgetFeedbackVote", param_feedbackVote);
                }
            }
            break;
            case 5003:
                if (data != null && data.get("value") != null) {
                    Bundle param_feedbackObjected = new Bundle();
                    param_feedbackObjected.putString("value", (String) data.get("value"));
                    FirebaseStats.logActionEvent(context, "WidgetFeedbackObject", param_feedbackObjected);
                }
                break;
            case 5004:
                FirebaseStats.logScreenEvent(context, "WidgetFeedbackClose", null);
                break;
            case 5005:
                FirebaseStats.logScreenEvent(context, "RateApp", null);
                break;
            case 6001:
                // Only FacebookStats receives this id, with the whole Article; nothing goes to
                // Firebase.
                if (data != null && data.get("article") != null) {
                    FacebookStats.INSTANCE.logCommentView((Article) data.get("article"));
                }
                break;
            case 6002:
                if (data != null) {
                    // All four required keys are checked; source is not among them.
                    if (data.get("url") != null && data.get("title") != null && data.get("graphql_id") != null && data.get("location") != null && data.get("url") != null) {
                        Bundle params = new Bundle();
                        params.putString("location", (String) data.get("location"));
                        // source is optional, so when it is absent a null String is written here
                        // and a null value goes into the OnePlusX domain attribute.
                        params.putString("source", (String) data.get("source"));
                        params.putString("gId", (String) data.get("graphql_id"));
                        params.putString("url", (String) data.get("url"));
                        params.putString("articleTitle", (String) data.get("title"));
                        FirebaseStats.logScreenEvent(context, "CommentsView", params);
                        HashMap<String, Object> params_one_plus_x = new HashMap<>();
                        params_one_plus_x.put("page_attr_pagecategory", "comments");
                        params_one_plus_x.put("page_attr_page_title", data.get("title"));
                        params_one_plus_x.put("page_attr_domain", data.get("source"));
                        params_one_plus_x.put("page_attr_url_cleaned", data.get("url"));
                        params_one_plus_x.put("page_attr_articleid", data.get("graphql_id"));
                        OnePlusXStats.INSTANCE.sendStat("CommentsView", params_one_plus_x);
                    }
                }
                break;
            case 6003: {
                if (data != null) {
                    if (data.get("value") != null) {
                        // value is required; pageName and pageCategory are added only when their
                        // keys are present.
                        Bundle scroll_params = new Bundle();
                        scroll_params.putString("value", (String) data.get("value"));
                        if (data.get("title") != null)
                            scroll_params.putString("pageName", (String) data.get("title"));
                        if (data.get("page_category") != null)
                            scroll_params.putString("pageCategory", (String) data.get("page_category"));
                        FirebaseStats.logActionEvent(context, "ScrollToLoadMorePage", scroll_params);
                    }
                }
            }
            break;
            case 6004:
                if (data != null) {
                    // article_title, graphql_id and url are required; churnOffer is optional.
                    if (data.get("article_title") != null && data.get("graphql_id") != null && data.get("url") != null) {
                        Bundle params = new Bundle();

                        params.putString("articleTitle", (String) data.get("article_title"));
                        // The graphql id is sent twice, as remoteId and as gId.
                        params.putString("remoteId", (String) data.get("graphql_id"));
                        params.putString("gId", (String) data.get("graphql_id"));
                        params.putString("url", (String) data.get("url"));
                        if (data.get("churn_offer") != null) {
                            params.putString("churnOffer", (String) data.get("churn_offer"));
                        }
                        FirebaseStats.logActionEvent(context, "ClickCommentsSubscribeButton", params);
                    }
                }
                break;
            case 6005:
                // Logged without parameters, so data is ignored.
                FirebaseStats.logActionEvent(context, "RepliedCommentsView", null);
                break;
            case 13013: {
                if (data != null) {
                    // With a category present FlashFilter is logged; with or without it, execution
                    // continues into id 7001.
                    if (data.get("category_name") != null) {
                        Bundle param_filter = new Bundle();
                        param_filter.putString("sportType", (String) data.get("category_name"));
                        FirebaseStats.logActionEvent(context, "FlashFilter", param_filter);
                    }
                }
            }
            // falls through: the linkAstro stat is logged as well
            case 7001:
                // Reached directly for 7001 and by fall-through from 13013, and it logs without
                // parameters either way.
                FirebaseStats.logActionEvent(context, "linkAstro", null);
                break;
            case 7002:
                // All three keys are required, and location and value are read with toString(), so
                // any type works.
                if (data != null && data.get("is_subsribe") != null
                        && data.get("location") != null
                        && data.get("value") != null) {
                    Bundle params = new Bundle();
                    params.putString("location", data.get("location").toString());
                    params.putString("value", data.get("value").toString());
                    boolean isSubscribe = (boolean) data.get("is_subsribe");
                    FirebaseStats.logActionEvent(context, isSubscribe ? "RegisterPushSuccess" : "UnregisterPush", params);
                }
                break;
            case 7003: {
                if (data != null) {
                    // Period and type are required and read with toString(); the sign name is
                    // optional.
                    if ((data.get("horoscope_period") != null) && (data.get("horoscope_type") != null)) {
                        Bundle param_astro = new Bundle();
                        param_astro.putString("signPeriod", data.get("horoscope_period").toString());
                        param_astro.putString("signType", data.get("horoscope_type").toString());
                        if (data.get("horoscope_sign") != null) {
                            param_astro.putString("signName", data.get("horoscope_sign").toString());
                        }
                        FirebaseStats.logScreenEvent(context, "AstroPageView", param_astro);
                    }
                }
            }
            break;
            case 8001:
                if (data != null) {
                    if (data.get("value") != null) {
                        // The value must be a String; otherwise nothing is logged.
                        Bundle params = new Bundle();
                        params.putString("value", (String) data.get("value"));
                        FirebaseStats.logActionEvent(context, "ClickCloseAdButton", params);
                    }
                }
                break;
            case 9001: {
                // Needs no data; the swipe type is fixed to "articles".
                Bundle params_cross = new Bundle();
                params_cross.putString("type", "articles");
                FirebaseStats.logActionEvent(context, "Swipe", params_cross);
            }
            break;
            case 9002: {
                if (data != null) {
                    if (data.get("article") != null) {
                        Article article = (Article) data.get("article");
                        // The article's partial Bundle is logged unchanged, with nothing added.
                        FirebaseStats.logActionEvent(context, "ReachEndOfArticle", article.getPartFirebaseBundle());
                    }
                }
            }
            break;
            case 9003: {
                if (data != null) {
                    if (data.get("article") != null) {
                        Article article = (Article) data.get("article");
                        // Adjust hears about the view under the article page token with the
                        // article id, before the Firebase event name is chosen.
                        AdjustStats.addAdjustCriteoStat(StatsConstants.ADJUST_ARTICLE_PAGE_TOKEN, article.getId());
                        // A recipe gives "ReceipeView", else an article flagged by
                        // isFirebaseContentView gives "ContentView", else the default
                        // "ArticleView" stays.
                        String firebase_event = "ArticleView";
                        if (article.getType() == ArticleType.RECIPE)
                            firebase_event = "ReceipeView";
                        else if (article.isFirebaseContentView())
                            firebase_event = "ContentView";

                        // A live-post-eligible article logs LiveActuPageView instead, with its own
                        // fixed category and live fields; the event name chosen above and the
                        // location key are not used on this path.
                        if (article.isLivePostEligible()) {
                            Bundle params = new Bundle();
                            params.putString("pageCategory", "LiveActu");
                            params.putString("liveCategory", "live");
                            params.putString("liveTitle", article.getShareTitle());
                            params.putString("liveStatus", article.getLiveStatus());
                            FirebaseStats.logScreenEvent(context, "LiveActuPageView", params);
                        } else {
                            // Every other article sends its full Bundle, plus location when the
                            // caller passed one.
                            Bundle params = article.getFullFirebaseBundle();
                            if (data.get("location") != null) {
                                params.putString("location", data.get("location").toString());
                            }
                            FirebaseStats.logScreenEvent(context, firebase_event, params);
                        }
                        // FacebookStats and OnePlusXStats receive every article view, live or not,
                        // and OnePlusX always under "ArticleView" whatever name Firebase used.
                        FacebookStats.INSTANCE.logArticleView(article);
                        OnePlusXStats.INSTANCE.sendStat("ArticleView", article.getOnePlusXMap());
                    }
                }
                break;
            }
            case 9004: {
                if (data != null) {
                    // The tag must be a String and the Boolean picks FollowTag or UnfollowTag.
                    if (data.get("is_subsribe") != null && data.get("tag") != null) {
                        boolean isSubscribed = (boolean) data.get("is_subsribe");
                        Bundle params = new Bundle();
                        params.putString("tag1", (String) data.get("tag"));
                        FirebaseStats.logActionEvent(context,
                                (isSubscribed ? "FollowTag" : "UnfollowTag"),
                                params);
                    }
                }
            }
            break;
            case 9005: {
                if (data != null) {
                    // Author name, location and the Boolean flag are all required.
                    if (data.get("is_subsribe") != null && data.get("author_name") != null && data.get("location") != null) {
                        boolean isSubscribed = (boolean) data.get("is_subsribe");
                        Bundle params = new Bundle();
                        params.putString("authorName", (String) data.get("author_name"));
                        params.putString("location", (String) data.get("location"));
                        FirebaseStats.logActionEvent(context,
                                (isSubscribed ? "FollowAuthor" : "UnfollowAuthor"),
                                params);
                    }
                }
            }
            break;
            case 9008:
                if (data != null && data.get("article") != null) {
                    // The article's share Bundle is the base; location is optional.
                    Bundle params = ((Article) data.get("article")).getPartFirebaseBundleForShare();
                    if (data.get("location") != null) {
                        params.putString("location", data.get("location").toString());
                    }
                    FirebaseStats.logActionEvent(context, "share", params);
                }
                break;
            case 9009:
                // Either an Article or an ArticleBase is accepted, plus the flag and location.
                if (data != null && (data.get("article") != null || data.get("article_base") != null)
                        && data.get("is_subsribe") != null
                        && data.get("location") != null) {
                    Article article;
                    ArticleBase articleBase;
                    // When both are present the full Article wins and the ArticleBase is ignored.
                    if (data.get("article") != null) {
                        article = (Article) data.get("article");
                        articleBase = null;
                    } else {
                        articleBase = (ArticleBase) data.get("article_base");
                        article = null;
                    }
                    boolean isSubscribed = (boolean) data.get("is_subsribe");
                    Bundle params;
                    if (article != null) {
                        params = article.getPartFirebaseBundle();
                    } else {
                        params = articleBase.getPartFirebaseBundle();
                    }
                    // location is read with toString() and added to whichever partial Bundle was
                    // chosen.
                    params.putString("location", data.get("location").toString());
                    FirebaseStats.logActionEvent(context, isSubscribed ? "AddFavourite" : "RemoveFavourite", params);
                }
                break;
            case 9010: {
                // Logged without parameters.
                FirebaseStats.logActionEvent(context, "linkRecipe", null);
            }
            break;
            case 9012:
            case 9013: {
                // Both ids need an Article and send its title and id.
                if (data != null && data.get("article") != null) {
                    Bundle params = new Bundle();
                    Article article = (Article) data.get("article");
                    params.putString("articleTitle", article.getTitle());
                    params.putString("remoteId", article.getId());
                    // 9012 adds the article domain and logs the report screen; 9013 logs the
                    // report itself only when a mistake_type is also present, otherwise nothing.
                    if (code == 9012) {
                        params.putString("source", article.getDomain());
                        FirebaseStats.logScreenEvent(context, "ReportMistakeView", params);
                    } else if (data.get("mistake_type") != null) {
                        params.putString("type", data.get("mistake_type").toString());
                        FirebaseStats.logActionEvent(context, "ReportMistake", params);
                    }
                }
                break;
            }
            case 9014: {
                if (data != null) {
                    // The flag, live status and title are required; the two levels and two tags
                    // are optional and each must be a String when present.
                    if (data.get("is_subsribe") != null && data.get("live_status") != null && data.get("article_title") != null) {
                        boolean isSubscribed = (boolean) data.get("is_subsribe");
                        Bundle params = new Bundle();
                        params.putString("liveStatus", (String) data.get("live_status"));
                        params.putString("liveTitle", (String) data.get("article_title"));
                        if (data.get("level_1") != null) {
                            params.putString("level1", (String) data.get("level_1"));
                        }
                        if (data.get("level_2") != null) {
                            params.putString("level2", (String) data.get("level_2"));
                        }
                        if (data.get("tag_1") != null) {
                            params.putString("tag1", (String) data.get("tag_1"));
                        }
                        if (data.get("tag_2") != null) {
                            params.putString("tag2", (String) data.get("tag_2"));
                        }
                        FirebaseStats.logActionEvent(context,
                                (isSubscribed ? "LiveAlertsSubscribe" : "LiveAlertsUnsubscribe"),
                                params);
                    }
                }
            }
            break;
            case 10001: {
                if (data != null) {
                    // The match date must be a String.
                    if (data.get("livescore_match_date") != null) {
                        Bundle params = new Bundle();
                        params.putString("matchDate", (String) data.get("livescore_match_date"));
                        FirebaseStats.logScreenEvent(context, "ResultatsPageView", params);
                    }
                }
                break;
            }
            case 10002: {
                FirebaseStats.logScreenEvent(context, "SearchCompetitionView", null);
                break;
            }
            case 10003: {
                FirebaseStats.logScreenEvent(context, "ClassementsHPView", null);
                break;
            }
            case 10004: {
                // The caller supplies a ready-made Bundle under livescore_match_bundle and it is
                // logged as is; ids 10004 to 10007 differ only in the screen name.
                if (data != null && data.get("livescore_match_bundle") != null) {
                    FirebaseStats.logScreenEvent(context, "MatchSheetView", (Bundle) data.get("livescore_match_bundle"));
                }
                break;
            }
            case 10005: {
                if (data != null && data.get("livescore_match_bundle") != null) {
                    FirebaseStats.logScreenEvent(context, "CompositionView", (Bundle) data.get("livescore_match_bundle"));
                }
                break;
            }
            case 10006: {
                if (data != null && data.get("livescore_match_bundle") != null) {
                    FirebaseStats.logScreenEvent(context, "MatchStatsView", (Bundle) data.get("livescore_match_bundle"));
                }
                break;
            }
            case 10007: {
                if (data != null && data.get("livescore_match_bundle") != null) {
                    FirebaseStats.logScreenEvent(context, "StandingView", (Bundle) data.get("livescore_match_bundle"));
                }
                break;
            }
            case 10008: {
                if (data != null && data.get("livescore_match_bundle") != null
                        && data.get("livescore_comment_type") != null) {
                    // The caller's Bundle itself is modified by adding commentType, so the caller
                    // sees that key afterwards.
                    Bundle params = (Bundle) data.get("livescore_match_bundle");
                    params.putString("commentType", (String) data.get("livescore_comment_type"));
                    FirebaseStats.logScreenEvent(context, "MatchCommentView", params);
                }
                break;
            }
            case 10009: {
                // All three keys are required and cast to String.
                if (data != null && data.get("livescore_sport_type") != null
                        && data.get("livescore_championship") != null
                        && data.get("livescore_match_day") != null) {
                    Bundle params = new Bundle();
                    params.putString("sportType", (String) data.get("livescore_sport_type"));
                    params.putString("championship", (String) data.get("livescore_championship"));
                    params.putString("matchDay", (String) data.get("livescore_match_day"));
                    FirebaseStats.logScreenEvent(context, "CalendarPageView", params);
                }
                break;
            }
            case 10010: {
                // Same sport and championship keys as id 10009, with the ranking type sent as
                // classementType.
                if (data != null && data.get("livescore_sport_type") != null
                        && data.get("livescore_championship") != null
                        && data.get("livescore_ranking_type") != null) {
                    Bundle params = new Bundle();
                    params.putString("sportType", (String) data.get("livescore_sport_type"));
                    params.putString("championship", (String) data.get("livescore_championship"));
                    params.putString("classementType", (String) data.get("livescore_ranking_type"));
                    FirebaseStats.logScreenEvent(context, "ClassementPageView", params);
                }
                break;
            }
            case 10011: {
                // Team and month are both required.
                if (data != null && data.get("livescore_team") != null
                        && data.get("livescore_month") != null) {
                    Bundle params = new Bundle();
                    params.putString("teamName", (String) data.get("livescore_team"));
                    params.putString("calendarMonth", (String) data.get("livescore_month"));
                    FirebaseStats.logScreenEvent(context, "TeamCalendarView", params);
                }
                break;
            }
            case 10012: {
                // Ids 10012 to 10014 log screens without parameters.
                FirebaseStats.logScreenEvent(context, "SelectedTeamView", null);
                break;
            }
            case 10013: {
                FirebaseStats.logScreenEvent(context, "TeamAddView", null);
                break;
            }
            case 10014: {
                FirebaseStats.logScreenEvent(context, "SearchTeamView", null);
                break;
            }
            case 10015: {
                // In 10015 the value is a team name and in 10016 a sport type; the Boolean picks
                // add or remove.
                if (data != null && data.get("value") != null && data.get("is_subsribe") != null) {
                    Bundle params = new Bundle();
                    params.putString("teamName", (String) data.get("value"));
                    boolean isSubscribed = (boolean) data.get("is_subsribe");
                    FirebaseStats.logActionEvent(context, isSubscribed ? "AddTeamCalendar" : "RemoveTeamCalendar", params);
                }
                break;
            }
            case 10016: {
                if (data != null && data.get("value") != null && data.get("is_subsribe") != null) {
                    Bundle params = new Bundle();
                    params.putString("sportType", (String) data.get("value"));
                    boolean isSubscribed = (boolean) data.get("is_subsribe");
                    FirebaseStats.logActionEvent(context, isSubscribed ? "AddSportRubrique" : "RemoveSportRubrique", params);
                }
                break;
            }
            case 11002:
            case 11003: {
                // Ids 11002 and 11003 read the same three program keys, all through toString().
                if (data != null && data.get("program_title") != null
                        && data.get("program_id") != null
                        && data.get("program_type") != null) {
                    Bundle params = new Bundle();
                    params.putString("articleTitle", data.get("program_title").toString());
                    params.putString("remoteId", data.get("program_id").toString());
                    params.putString("programType", data.get("program_type").toString());
                    // 11003 logs TwitterView and 11002 logs ProgramView.
                    FirebaseStats.logScreenEvent(context, code == 11003 ? "TwitterView" : "ProgramView", params);
                }
                break;
            }
            case 11005: {
                if (data != null) {
                    // The three program keys and the Boolean flag are all required; the flag picks
                    // AddFavouriteProgram or RemoveFavouriteProgram.
                    if ((data.get("program_title") != null) && (data.get("program_id") != null) && (data.get("program_type") != null) && (data.get("is_subsribe") != null)) {
                        Bundle favourite_program = new Bundle();
                        favourite_program.putString("articleTitle", data.get("program_title").toString());
                        favourite_program.putString("remoteId", data.get("program_id").toString());
                        favourite_program.putString("programType", data.get("program_type").toString());
                        boolean is_subsribe = (boolean) data.get("is_subsribe");
                        FirebaseStats.logActionEvent(context, (is_subsribe) ? "AddFavouriteProgram" : "RemoveFavouriteProgram", favourite_program);
                    }
                }
            }
            break;
            case 11007: {
                if (data != null) {
                    // The vote is read with toString(), so a numeric rating is sent as text.
                    if ((data.get("program_title") != null) && (data.get("program_id") != null) && (data.get("program_type") != null) && (data.get("program_vote") != null)) {
                        Bundle programRate = new Bundle();
                        programRate.putString("articleTitle", data.get("program_title").toString());
                        programRate.putString("remoteId", data.get("program_id").toString());
                        programRate.putString("programType", data.get("program_type").toString());
                        programRate.putString("rating", data.get("program_vote").toString());
                        FirebaseStats.logActionEvent(context, "RateProgram", programRate);
                    }
                }
            }
            break;
            case 11011: {
                if (data != null) {
                    // Same three program keys as the favourite case, logged as ShareProgram.
                    if ((data.get("program_title") != null) && (data.get("program_id") != null) && (data.get("program_type") != null)) {
                        Bundle program_shared = new Bundle();
                        program_shared.putString("articleTitle", data.get("program_title").toString());
                        program_shared.putString("remoteId", data.get("program_id").toString());
                        program_shared.putString("programType", data.get("program_type").toString());
                        FirebaseStats.logActionEvent(context, "ShareProgram", program_shared);
                    }
                }
            }
            break;
            case 11016: {
                if (data != null) {
                    // The operator is sent as the TV group name.
                    if (data.get("program_operator") != null) {
                        Bundle tv_groups = new Bundle();
                        tv_groups.putString("tvgroupName", data.get("program_operator").toString());
                        FirebaseStats.logScreenEvent(context, "ParametersTVGroupsView", tv_groups);
                    }
                }
            }
            break;
            case 11018: {
                FirebaseStats.logScreenEvent(context, "ParametersTVOperatorsView", null);
            }
            break;
            case 11019:
            case 11020: {
                Bundle params = new Bundle();
                // No data is needed; 11019 sends "En cours" and 11020 "A suivre".
                params.putString("articleType", code == 11019 ? "En cours" : "A suivre");
                FirebaseStats.logScreenEvent(context, "EnCeMomentPageView", params);
            }
            break;
            case 11021: {
                if (data != null) {
                    // Channel and date are both required and read with toString().
                    if ((data.get("channel") != null) && (data.get("date") != null)) {
                        Bundle guide_tv = new Bundle();
                        guide_tv.putString("channelName", data.get("channel").toString());
                        guide_tv.putString("date", data.get("date").toString());
                        FirebaseStats.logScreenEvent(context, "GuideTVPageView", guide_tv);
                    }
                }
            }
            break;
            case 11022: {
                if (data != null) {
                    if (data.get("channel") != null && data.get("date") != null) {
                        Bundle guide_tv_swiped = new Bundle();
                        // channel is required to get here but only the date is sent.
                        guide_tv_swiped.putString("date", data.get("date").toString());
                        FirebaseStats.logScreenEvent(context, "GuideTVPageViewTablet", guide_tv_swiped);
                    }
                }
            }
            break;
            case 11023: {
                Bundle program_type = new Bundle();
                // Fixed swipe type "program", no data needed.
                program_type.putString("type", "program");
                FirebaseStats.logActionEvent(context, "Swipe", program_type);
            }
            break;
            case 11024: {
                if (data != null) {
                    // Channel and hour are required and read with toString().
                    if ((data.get("channel") != null) && (data.get("hour") != null)) {
                        Bundle program = new Bundle();
                        program.putString("channelName", data.get("channel").toString());
                        program.putString("hour", data.get("hour").toString());
                        FirebaseStats.logActionEvent(context, "ProgramHour", program);
                    }
                }
            }
            break;
            case 11025: {
                if (data != null) {
                    // Six keys are required, including the Boolean flag that picks AddProgramAlert
                    // or RemoveProgramAlert.
                    if ((data.get("program_title") != null) && (data.get("program_id") != null) && (data.get("channel_id") != null) && (data.get("program_type") != null) && (data.get("is_subsribe") != null) && (data.get("location") != null)) {
                        Bundle program_alert = new Bundle();
                        program_alert.putString("articleTitle", data.get("program_title").toString());
                        program_alert.putString("remoteId", data.get("program_id").toString());
                        program_alert.putString("channelId", data.get("channel_id").toString());
                        program_alert.putString("programType", data.get("program_type").toString());
                        program_alert.putString("location", data.get("location").toString());
                        boolean is_subsribe = (boolean) data.get("is_subsribe");
                        FirebaseStats.logActionEvent(context, (is_subsribe) ? "AddProgramAlert" : "RemoveProgramAlert", program_alert);
                    }
                }
            }
            break;
            case 11026: {
                if (data != null) {
                    // The Boolean flag picks the add or remove filter event.
                    if (data.get("value") != null && data.get("is_subsribe") != null) {
                        Bundle program_filter = new Bundle();
                        program_filter.putString("value", data.get("value").toString());
                        boolean is_subsribe = (boolean) data.get("is_subsribe");
                        FirebaseStats.logActionEvent(context, (is_subsribe) ? "AddFilterProgramType" : "RemoveFilterProgramType", program_filter);
                    }
                }
            }
            break;
            case 11027:
            case 11028: {
                // Only the date is required; the id alone picks the part label, "1ere partie" for
                // 11027 and "2eme partie" for 11028.
                if (data != null && data.get("date") != null) {
                    Bundle params = new Bundle();
                    params.putString("date", data.get("date").toString());
                    params.putString("articleType", code == 11027 ? "1ere partie" : "2eme partie");
                    FirebaseStats.logScreenEvent(context, "MaSoireePageView", params);
                }
                break;
            }
            case 12001: {
                if (data != null) {
                    // id, name and source are all required and cast to String.
                    if (data.get("id") != null &&
                            data.get("name") != null &&
                            data.get("source") != null
                    ) {
                        Bundle params = new Bundle();
                        params.putString("pleiadsId", (String) data.get("id"));
                        params.putString("pleiadsName", (String) data.get("name"));
                        params.putString("pleiadsSource", (String) data.get("source"));
                        FirebaseStats.logScreenEvent(context, "pleiadsView", params);
                    }
                }
                break;
            }
            case 12002: {
                if (data != null) {
                    // All four keys are required; block type and content id are Strings.
                    if (data.get("block_type") != null &&
                            data.get("content_id") != null &&
                            data.get("sum_of_bricks") != null &&
                            data.get("brick_number") != null
                    ) {
                        Bundle params = new Bundle();
                        params.putString("blocType", (String) data.get("block_type"));
                        params.putString("contentId", (String) data.get("content_id"));
                        // Both counters must be Integers for the int casts to succeed.
                        params.putInt("brickNumber", (int) data.get("brick_number"));
                        params.putInt("sumOfBricks", (int) data.get("sum_of_bricks"));
                        FirebaseStats.logActionEvent(context, "pleiadsBlocDisplay", params);
                    }
                }
                break;
            }
            case 12003: {
                if (data != null) {
                    if (data.get("block_type") != null &&
                            data.get("content_id") != null &&
                            data.get("time_spent") != null &&
                            data.get("brick_number") != null
                    ) {
                        Bundle params = new Bundle();
                        params.putString("blocType", (String) data.get("block_type"));
                        params.putString("contentId", (String) data.get("content_id"));
                        // time_spent must be a Long; an Integer there throws ClassCastException on
                        // the (long) cast.
                        params.putLong("timeSpent", (long) data.get("time_spent"));
                        params.putInt("brickNumber", (int) data.get("brick_number"));
                        FirebaseStats.logActionEvent(context, "pleiadsBlocTimespent", params);
                    }
                }
                break;
            }
            case 12004: {
                if (data != null) {
                    // Link type and value are required Strings.
                    if (data.get("link_type") != null &&
                            data.get("link_value") != null
                    ) {
                        Bundle params = new Bundle();
                        params.putString("linkType", (String) data.get("link_type"));
                        params.putString("linkValue", (String) data.get("link_value"));
                        FirebaseStats.logActionEvent(context, "pleiadsClick", params);
                    }
                }
                break;
            }
            case 12005: {
                if (data != null) {
                    // Block type, video id and action are required Strings.
                    if (data.get("block_type") != null &&
                            data.get("video_id") != null &&
                            data.get("video_action") != null
                    ) {
                        Bundle params = new Bundle();
                        params.putString("blocType", (String) data.get("block_type"));
                        params.putString("videoId", (String) data.get("video_id"));
                        params.putString("videoAction", (String) data.get("video_action"));
                        FirebaseStats.logActionEvent(context, "pleiadsVideoPlay", params);
                    }
                }
                break;
            }
            case 12006: {
                if (data != null) {
                    // Only the content id is needed.
                    if (data.get("content_id") != null
                    ) {
                        Bundle params = new Bundle();
                        params.putString("contentId", (String) data.get("content_id"));
                        FirebaseStats.logActionEvent(context, "pleiadsForm", params);
                    }
                }
                break;
            }
            case 13001: {
                Bundle params = new Bundle();
                // Fixed swipe type "hps", no data needed.
                params.putString("type", "hps");
                FirebaseStats.logActionEvent(context, "Swipe", params);
            }
            break;
            case 13002:
                if (data != null && data.get("title") != null) {
                    // The screen name itself comes from data, so any title String becomes the
                    // event name.
                    FirebaseStats.logScreenEvent(context, (String) data.get("title"), null);
                }
                break;
            case 13003: {
                // Ids 13003 and 13004 log a parameter-free screen, then report to OnePlusXStats
                // with fixed values.
                FirebaseStats.logScreenEvent(context, "MaUneArticlesListView", null);
                HashMap<String, Object> params_one_plus_x = new HashMap<>();
                params_one_plus_x.put("page_attr_pagecategory", "ma_une");
                params_one_plus_x.put("page_attr_page_title", "MaUneArticlesListView");
                OnePlusXStats.INSTANCE.sendStat("MaUneArticlesListView", params_one_plus_x);
            }
            break;
            case 13004: {
                FirebaseStats.logScreenEvent(context, "MaUnePageView", null);
                HashMap<String, Object> params_one_plus_x = new HashMap<>();
                params_one_plus_x.put("page_attr_pagecategory", "ma_une");
                params_one_plus_x.put("page_attr_page_title", "MaUnePageView");
                OnePlusXStats.INSTANCE.sendStat("MaUnePageView", params_one_plus_x);
            }
            break;
            case 13005:
                // title, gtm_title, flash_name and level_1 are all required; flash_name is not
                // sent anywhere.
                if (data != null && data.get("title") != null
                        && data.get("gtm_title") != null
                        && data.get("flash_name") != null
                        && data.get("level_1") != null) {
                    Bundle params = new Bundle();
                    // The Firebase flash category comes from gtm_title, while the plain title goes
                    // only to Adjust.
                    params.putString("flashCategory", (String) data.get("gtm_title"));
                    params.putString("level1", (String) data.get("level_1"));
                    params.putString("pageCategory", "flash");
                    FirebaseStats.logScreenEvent(context, "FlashPageView", params);
                    // Adjust is called after the Firebase screen event, under the home page token
                    // with the title.
                    AdjustStats.addAdjustCriteoStat(StatsConstants.ADJUST_HP_PAGE_TOKEN, (String) data.get("title"));
                    HashMap<String, Object> params_one_plus_x = new HashMap<>();
                    params_one_plus_x.put("page_attr_pagecategory", "homepage");
                    params_one_plus_x.put("page_attr_page_title", data.get("gtm_title"));
                    params_one_plus_x.put("page_attr_level1", data.get("level_1"));
                    OnePlusXStats.INSTANCE.sendStat("FlashPageView", params_one_plus_x);
                }
                break;
            case 13006:
                // url and page_category are required; title, source, serie_title and graphql_id
                // are each optional.
                if (data != null && data.get("url") != null && data.get("page_category") != null) {
                    Bundle params = new Bundle();
                    HashMap<String, Object> params_one_plus_x = new HashMap<>();
                    params_one_plus_x.put("page_attr_pagecategory", "homepage");
                    // Each optional value is written to both the Firebase Bundle and the OnePlusX
                    // map when present, except serie_title, which goes to Firebase only.
                    if (data.get("title") != null) {
                        String title = (String) data.get("title");
                        params.putString("pageName", title);
                        params_one_plus_x.put("page_attr_page_title", title);
                    }
                    params.putString("url", (String) data.get("url"));
                    params_one_plus_x.put("page_attr_url_cleaned", data.get("url"));
                    if (data.get("source") != null) {
                        params.putString("source", (String) data.get("source"));
                        params_one_plus_x.put("page_attr_domain", data.get("source"));
                    }
                    if (data.get("serie_title") != null) {
                        params.putString("serieTitle", (String) data.get("serie_title"));
                    }
                    if (data.get("graphql_id") != null) {
                        params.putString("gId", (String) data.get("graphql_id"));
                        params_one_plus_x.put("page_attr_articleid", data.get("graphql_id"));
                    }
                    params.putString("pageCategory", (String) data.get("page_category"));
                    // is_topic is optional; only a Boolean true selects FolderView, and absence or
                    // false gives PageView.
                    FirebaseStats.logActionEvent(context,
                            data.get("is_topic") != null && (boolean) data.get("is_topic") ? "FolderView" : "PageView",
                            params);
                    // The same Bundle is logged a second time as the HPView screen event.
                    FirebaseStats.logScreenEvent(context, "HPView", params);
                    // Adjust receives the graphql_id entry as read, null when the key is absent.
                    AdjustStats.addAdjustCriteoStat(StatsConstants.ADJUST_HP_PAGE_TOKEN, (String) data.get("graphql_id"));
                    OnePlusXStats.INSTANCE.sendStat("PageView", params_one_plus_x);
                }
                break;
            case 13007:
                // The tag title goes to Firebase as pageName and to Adjust under the search page
                // token.
                if (data != null && data.get("title") != null) {
                    String title = (String) data.get("title");
                    Bundle params = new Bundle();
                    params.putString("pageName", title);
                    params.putString("pageCategory", "tag");
                    FirebaseStats.logActionEvent(context, "TagPageView", params);
                    AdjustStats.addAdjustCriteoStat(StatsConstants.ADJUST_SEARCH_PAGE_TOKEN, title);
                }
                break;
            case 13008:
                FirebaseStats.logScreenEvent(context, "SplashscreenView", null);
                break;
            case 13011:
                FirebaseStats.logActionEvent(context, "ClickKioskButton", null);
                break;
            case 13012:
                FirebaseStats.logScreenEvent(context, "FlashFilterView", null);
                break;
            case 13014: {
                Bundle params = new Bundle();
                // No data needed; location is fixed to "HP".
                params.putString("location", "HP");
                FirebaseStats.logActionEvent(context, "ClickSubscriptionBanner", params);
            }
            break;
            case 13015: {
                if (data != null) {
                    // The navigation value must be a String.
                    if (data.get("value") != null) {
                        Bundle params_navbar = new Bundle();
                        params_navbar.putString("value", (String) data.get("value"));
                        FirebaseStats.logActionEvent(context, "ClickNavBarButton", params_navbar);
                    }
                }
            }
            break;
            case 13016: {
                if (data != null) {
                    // Ids 13016, 13017 and 13018 share one key set, required location plus
                    // optional article title, and differ only in the event name.
                    if (data.get("location") != null) {
                        Bundle params_location = new Bundle();
                        params_location.putString("location", (String) data.get("location"));
                        if (data.get("article_title") != null) {
                            params_location.putString("articleTitle", (String) data.get("article_title"));
                        }
                        FirebaseStats.logActionEvent(context, "AbandonCartView", params_location);
                    }
                }
            }
            break;
            case 13017: {
                if (data != null) {
                    if (data.get("location") != null) {
                        Bundle params_location = new Bundle();
                        params_location.putString("location", (String) data.get("location"));
                        if (data.get("article_title") != null) {
                            params_location.putString("articleTitle", (String) data.get("article_title"));
                        }
                        FirebaseStats.logActionEvent(context, "AbandonCartClick", params_location);
                    }
                }
            }
            break;
            case 13018: {
                if (data != null) {
                    if (data.get("location") != null) {
                        Bundle params_location = new Bundle();
                        params_location.putString("location", (String) data.get("location"));
                        if (data.get("article_title") != null) {
                            params_location.putString("articleTitle", (String) data.get("article_title"));
                        }
                        FirebaseStats.logActionEvent(context, "CloseCrossAbandonCart", params_location);
                    }
                }
            }
            break;
            case 14001:
                if (data != null) {
                    // With a map present the landing screen is logged and the case ends here.
                    FirebaseStats.logScreenEvent(context, "PremiumLandingView", null);
                    break;
                }
                // a null map falls through to the next case, which ignores it
            case 14004: {
                // Logged for any non-null map, with churnOffer added only when present.
                if (data != null) {
                    Bundle paywall_params = new Bundle();
                    if (data.get("churn_offer") != null) {
                        paywall_params.putString("churnOffer", (String) data.get("churn_offer"));
                    }
                    FirebaseStats.logActionEvent(context, "ClickBurgerMenuSubscribeButton", paywall_params);
                }
            }
            break;
            case 14002: {
                if (data != null) {
                    // The paywall click needs an Article; the dynamic paywall details are added as
                    // in the subscription cases, but without any location test.
                    if (data.get("article") != null) {
                        Bundle paywall_params = new Bundle();
                        Article article = (Article) data.get("article");
                        paywall_params.putString("articleTitle", article.getTitle());
                        paywall_params.putString("remoteId", article.getId());
                        // The article id is sent twice, as remoteId and as gId.
                        paywall_params.putString("gId", article.getId());
                        // The paywall variant is added only for a positive layout id, and the
                        // wording only when non-empty.
                        if (CommonsBase.sConfiguration.getDynamicPaywall() != null) {
                            if (CommonsBase.sConfiguration.getDynamicPaywall().getPaywallLayoutId() > 0) {
                                paywall_params.putString("paywallType", "Variant" + CommonsBase.sConfiguration.getDynamicPaywall().getPaywallLayoutId());
                            }
                            if (!TextUtils.isEmpty(CommonsBase.sConfiguration.getDynamicPaywall().getPaywallLayoutLabel())) {
                                paywall_params.putString("paywallWording", CommonsBase.sConfiguration.getDynamicPaywall().getPaywallLayoutLabel());
                            }
                        }
                        FirebaseStats.logActionEvent(context, "ClickPaywallSubscribeButton", paywall_params);
                    }
                }
            }
            break;
            case 14003: {
                // Same event name as id 122, also without parameters.
                FirebaseStats.logActionEvent(context, "ClickActivateAccountButton", null);
            }
            break;
            case 14005: {
                // type is required and is also reused as the item name for each product in the
                // items array.
                if (data != null && data.get("type") != null) {
                    Bundle data_subscribe = new Bundle();
                    data_subscribe.putString("type", (String) data.get("type"));
                    if (data.get("subscription_name") != null) {
                        data_subscribe.putString("subscriptionName", (String) data.get("subscription_name"));
                    }
                    if (data.get("purchase_id") != null) {
                        // purchase_id is optional; without it the event carries only type and an
                        // optional subscription name.
                        String mPurchaseId = data.get("purchase_id").toString();
                        SubscriptionInfo subscription = CommonsBase.sSubscriptionInfo.get(mPurchaseId);
                        SubscriptionInfo yearly_subscription = null;
                        String mYearlyPurchaseId = null;
                        // The yearly product is looked up only when its id is present and
                        // non-empty.
                        if (data.get("yearly_purchase_id") != null) {
                            mYearlyPurchaseId = data.get("yearly_purchase_id").toString();
                            if (!TextUtils.isEmpty(mYearlyPurchaseId)) {
                                yearly_subscription = CommonsBase.sSubscriptionInfo.get(mYearlyPurchaseId);
                            }
                        }
                        // Prices are added only when the main product is known; a known yearly
                        // product alone adds nothing.
                        if (subscription != null) {
                            data_subscribe.putString("currency", subscription.getCurrency());
                            // Uses getDoublePrice directly, whereas id 11 divides the long price
                            // itself.
                            data_subscribe.putDouble("value", subscription.getDoublePrice());

                            Bundle b_subscription = new Bundle();
                            b_subscription.putString("item_id", mPurchaseId);
                            b_subscription.putString("item_name", (String) data.get("type"));
                            b_subscription.putDouble("price", subscription.getDoublePrice());

                            if (yearly_subscription != null) {
                                Bundle b_yearly_subscription = new Bundle();
                                b_yearly_subscription.putString("item_id", mYearlyPurchaseId);
                                b_yearly_subscription.putString("item_name", (String) data.get("type"));
                                b_yearly_subscription.putDouble("price", yearly_subscription.getDoublePrice());
                                // With a known yearly product the items array holds two entries,
                                // the purchase_id product first and the yearly one second.
                                data_subscribe.putParcelableArray("items", new Bundle[]{b_subscription, b_yearly_subscription});

                            } else {
                                // Without a yearly product the array holds only the main product.
                                data_subscribe.putParcelableArray("items", new Bundle[]{b_subscription});
                            }
                        }
                    }
                    // Logged whenever type was present, whether or not any price was found.
                    FirebaseStats.logActionEvent(context, "view_item", data_subscribe);
                }
            }
            break;
            case 14006: {
                if (data != null) {
                    Bundle params = new Bundle();
                    // Logged for any non-null map; churnOffer is optional.
                    if (data.get("churn_offer") != null) {
                        params.putString("churnOffer", (String) data.get("churn_offer"));
                    }
                    FirebaseStats.logActionEvent(context, "ClickOfferBannerHP", params);
                }
            }
            break;
            case 14007: {
                if (data != null) {
                    // Both an Article and a churn offer are required; without a churn offer
                    // nothing is logged.
                    if (data.get("article") != null) {
                        if (data.get("churn_offer") != null) {
                            Article article = (Article) data.get("article");
                            Bundle offer_paywall_params = new Bundle();
                            offer_paywall_params.putString("articleTitle", article.getTitle());
                            offer_paywall_params.putString("remoteId", article.getId());
                            offer_paywall_params.putString("churnOffer", (String) data.get("churn_offer"));
                            FirebaseStats.logActionEvent(context, "ClickPaywallOfferSubscribeButton", offer_paywall_params);
                        }
                    }
                }
            }
            break;
            case 14008: {
                if (data != null) {
                    // Like id 14006, logged for any non-null map with an optional churn offer.
                    Bundle param_newsletter = new Bundle();
                    if (data.get("churn_offer") != null) {
                        param_newsletter.putString("churnOffer", (String) data.get("churn_offer"));
                    }
                    FirebaseStats.logActionEvent(context, "ClickNewsletterMenuSubscribeButton", param_newsletter);
                }
            }
            break;
            case 14009: {
                // Always logged, even with a null map; paywall details come only from the dynamic
                // paywall configuration.
                Bundle params_paywall = new Bundle();
                if (CommonsBase.sConfiguration.getDynamicPaywall() != null) {
                    if (CommonsBase.sConfiguration.getDynamicPaywall().getPaywallLayoutId() > 0) {
                        params_paywall.putString("paywallType", "Variant" + CommonsBase.sConfiguration.getDynamicPaywall().getPaywallLayoutId());
                    }
                    if (!TextUtils.isEmpty(CommonsBase.sConfiguration.getDynamicPaywall().getPaywallLayoutLabel())) {
                        params_paywall.putString("paywallWording", CommonsBase.sConfiguration.getDynamicPaywall().getPaywallLayoutLabel());
                    }
                }
                if (data != null) {
                    // The height is read with toString(), so a numeric height is sent as text.
                    if (data.get("paywall_height") != null) {
                        params_paywall.putString("paywallHeight", data.get("paywall_height").toString());
                    }
                }
                FirebaseStats.logActionEvent(context, "PaywallView", params_paywall);
            }
            break;
            case 14010: {
                FirebaseStats.logActionEvent(context, "ManageSubscription", null);
            }
            break;
            case 15001: {
                if (data != null) {
                    // Six keys are required, including the Boolean that picks SubscribeElections
                    // or UnsubscribeElections; all values are cast to String.
                    if ((data.get("is_subsribe") != null) && (data.get("election_type") != null) && (data.get("postal_code") != null) && (data.get("insee_code") != null) && (data.get("location") != null) && (data.get("name") != null)) {
                        Bundle follow_election_result = new Bundle();
                        follow_election_result.putString("electionType", (String) data.get("election_type"));
                        follow_election_result.putString("inseeCode", (String) data.get("insee_code"));
                        follow_election_result.putString("zipCode", (String) data.get("postal_code"));
                        follow_election_result.putString("location", (String) data.get("location"));
                        follow_election_result.putString("value", (String) data.get("name"));
                        boolean is_subsribe = (boolean) data.get("is_subsribe");
                        FirebaseStats.logActionEvent(context, (is_subsribe) ? "SubscribeElections" : "UnsubscribeElections", follow_election_result);
                    }
                }
            }
            break;
            case 15002:
                // Ids 15002 and 15012 to 15014 log without parameters.
                FirebaseStats.logActionEvent(context, "ElectionLPView", null);
                break;
            case 15003: {
                if (data != null) {
                    // The same five keys as id 15001, without the flag.
                    if ((data.get("election_type") != null) && (data.get("postal_code") != null) && (data.get("insee_code") != null) && (data.get("location") != null) && (data.get("name") != null)) {
                        Bundle see_election_result = new Bundle();
                        see_election_result.putString("electionType", (String) data.get("election_type"));
                        see_election_result.putString("inseeCode", (String) data.get("insee_code"));
                        see_election_result.putString("zipCode", (String) data.get("postal_code"));
                        see_election_result.putString("location", (String) data.get("location"));
                        see_election_result.putString("value", (String) data.get("name"));
                        FirebaseStats.logActionEvent(context, "SeeElectionResults", see_election_result);
                    }
                }
            }
            break;
            case 15012: {
                FirebaseStats.logScreenEvent(context, "WidgetRegionalesView", null);
            }
            break;
            case 15013: {
                FirebaseStats.logActionEvent(context, "WidgetRegionalesRefresh", null);
            }
            break;
            case 15014: {
                FirebaseStats.logActionEvent(context, "WidgetRegionalesSeeResults", null);
            }
            break;
            case 16001:
            case 16002:
            case 16003:
                // All three ids need an Article and send its partial Bundle.
                if (data != null && data.get("article") != null) {
                    // The nested choice maps 16002 to CTAPhone, 16003 to CTABookOnline and 16001
                    // to CTAMoreInformation.
                    FirebaseStats.logActionEvent(context,
                            code != 16002 ? code != 16003 ? "CTAMoreInformation" : "CTABookOnline" : "CTAPhone",
                            ((Article) data.get("article")).getPartFirebaseBundle());
                }
                break;
            case 20001: {
                if (data != null) {
                    // The value is read with toString(), so any type works.
                    if (data.get("value") != null) {
                        Bundle param_live_activation = new Bundle();
                        param_live_activation.putString("value", data.get("value").toString());
                        FirebaseStats.logActionEvent(context, "LiveActivation", param_live_activation);
                    }
                }
            }
            break;
            case 20002: {
                if (data != null) {
                    // The video format is read with toString().
                    if (data.get("video_format") != null) {
                        Bundle param_live_video_format = new Bundle();
                        param_live_video_format.putString("videoFormat", data.get("video_format").toString());
                        FirebaseStats.logActionEvent(context, "LiveActivationFormat", param_live_video_format);
                    }
                }
            }
            break;
            case 20003: {
                FirebaseStats.logActionEvent(context, "HeaderLiveLogo", null);
            }
            break;
            case 20004: {
                FirebaseStats.logScreenEvent(context, "NewArticles", null);
            }
            break;
            case 20005: {
                // Needs an ArticleBase rather than a full Article.
                if (data != null && data.get("article_base") != null) {
                    FirebaseStats.logActionEvent(context, "NewArticlesLink", ((ArticleBase) data.get("article_base")).getPartFirebaseBundle());
                }
            }
            break;
            case 20006: {
                if (data != null) {
                    if (data.get("article") != null) {
                        Article article_object = (Article) data.get("article");
                        // The article's partial Bundle is the base; churnOffer is optional.
                        Bundle article = article_object.getPartFirebaseBundle();
                        if (data.get("churn_offer") != null) {
                            article.putString("churnOffer", (String) data.get("churn_offer"));
                        }
                        FirebaseStats.logActionEvent(context, "ClickTapbarSubscribeButton", article);
                    }
                }
            }
            break;
            case 20008:
                // Article and location are both required; location is cast to String.
                if (data != null && data.get("article") != null && data.get("location") != null) {
                    Bundle params = ((Article) data.get("article")).getPartFirebaseBundle();
                    params.putString("location", (String) data.get("location"));
                    FirebaseStats.logActionEvent(context, "CommentsOpen", params);
                }
                break;
            case 20009: {
                if (data != null) {
                    // Ids 20009 to 20013 read the same four required keys through toString() and
                    // differ only in the event name.
                    if (data.get("url") != null
                            && data.get("article_title") != null
                            && data.get("graphql_id") != null
                            && data.get("source") != null) {
                        Bundle vote_params = new Bundle();
                        vote_params.putString("url", data.get("url").toString());
                        vote_params.putString("articleTitle", data.get("article_title").toString());
                        vote_params.putString("gId", data.get("graphql_id").toString());
                        vote_params.putString("source", data.get("source").toString());
                        FirebaseStats.logActionEvent(context, "CommentsButtonWrite", vote_params);
                    }
                }
            }
            break;
            case 20010:
                // Same four keys as id 20009.
                if (data != null && data.get("url") != null
                        && data.get("article_title") != null
                        && data.get("graphql_id") != null
                        && data.get("source") != null) {
                    Bundle params = new Bundle();
                    params.putString("url", data.get("url").toString());
                    params.putString("articleTitle", data.get("article_title").toString());
                    params.putString("gId", data.get("graphql_id").toString());
                    params.putString("source", data.get("source").toString());
                    FirebaseStats.logActionEvent(context, "CommentsReply", params);
                }
                break;
            case 20011:
                if (data != null && data.get("url") != null
                        && data.get("article_title") != null
                        && data.get("graphql_id") != null
                        && data.get("source") != null) {
                    Bundle params = new Bundle();
                    params.putString("url", data.get("url").toString());
                    params.putString("articleTitle", data.get("article_title").toString());
                    params.putString("gId", data.get("graphql_id").toString());
                    params.putString("source", data.get("source").toString());
                    FirebaseStats.logActionEvent(context, "CommentsReport", params);
                }
                break;
            case 20012:
                if (data != null && data.get("url") != null
                        && data.get("article_title") != null
                        && data.get("graphql_id") != null
                        && data.get("source") != null) {
                    Bundle params = new Bundle();
                    params.putString("url", data.get("url").toString());
                    params.putString("articleTitle", data.get("article_title").toString());
                    params.putString("gId", data.get("graphql_id").toString());
                    params.putString("source", data.get("source").toString());
                    FirebaseStats.logActionEvent(context, "CommentsReportSuccess", params);
                }
                break;
            case 20013:
                if (data != null && data.get("url") != null
                        && data.get("article_title") != null
                        && data.get("graphql_id") != null
                        && data.get("source") != null) {
                    Bundle params = new Bundle();
                    params.putString("url", data.get("url").toString());
                    params.putString("articleTitle", data.get("article_title").toString());
                    params.putString("gId", data.get("graphql_id").toString());
                    params.putString("source", data.get("source").toString());
                    FirebaseStats.logActionEvent(context, "CommentsSuccess", params);
                }
                break;
            case 20014:
                // Page category and page name are both required; id 20016 reads the same pair.
                if (data != null && data.get("page_category") != null && data.get("page_name") != null) {
                    Bundle params = new Bundle();
                    params.putString("pageName", data.get("page_name").toString());
                    params.putString("pageCategory", data.get("page_category").toString());
                    FirebaseStats.logActionEvent(context, "HeaderTagMaUneButton", params);
                }
                break;
            case 20015:
                FirebaseStats.logActionEvent(context, "MaUneAddButton", null);
                break;
            case 20016:
                if (data != null && data.get("page_category") != null && data.get("page_name") != null) {
                    Bundle params = new Bundle();
                    params.putString("pageName", data.get("page_name").toString());
                    params.putString("pageCategory", data.get("page_category").toString());
                    FirebaseStats.logActionEvent(context, "MaUneAddSuccess", params);
                }
                break;
            case 20017: {
                // The settings screen logs with no data needed, then execution continues into id
                // 20018, which also logs ClickCloseLiveButton when its keys are present.
                Bundle params = new Bundle();
                params.putString("pageCategory", "parametres");
                FirebaseStats.logScreenEvent(context, "ParametersVideoView", params);
            }
            // falls through to the next case
            case 20018:
                // video_title, graphql_id and video_type are required; video_url is optional.
                if (data != null && data.get("video_title") != null
                        && data.get("graphql_id") != null
                        && data.get("video_type") != null) {
                    Bundle params = new Bundle();
                    if (data.get("video_url") != null) {
                        params.putString("video_url", data.get("video_url").toString());
                    }
                    params.putString("video_title", data.get("video_title").toString());
                    params.putString("gId", data.get("graphql_id").toString());
                    params.putString("videoType", data.get("video_type").toString());
                    FirebaseStats.logActionEvent(context, "ClickCloseLiveButton", params);
                }
                break;
            case 20019:
            case 20020:
            case 20021:
            case 20022:
            case 20023:
            case 20024:
            case 20025:
            case 20026:
            case 20027:
                // Only video_type is required; the URL, title, graphql id, duration and current
                // time are each optional.
                if (data != null && data.get("video_type") != null) {
                    Bundle params = new Bundle();
                    params.putString("videoType", data.get("video_type").toString());
                    if (data.get("video_url") != null) {
                        params.putString("video_url", data.get("video_url").toString());
                    }
                    if (data.get("video_title") != null) {
                        params.putString("video_title", data.get("video_title").toString());
                    }
                    if (data.get("graphql_id") != null) {
                        params.putString("gId", data.get("graphql_id").toString());
                    }
                    if (data.get("video_duration") != null) {
                        // Duration and current time must be Integers when present, since they are
                        // cast before putInt.
                        params.putInt("video_duration", (Integer) data.get("video_duration"));
                    }
                    if (data.get("video_current_time") != null) {
                        params.putInt("video_current_time", (Integer) data.get("video_current_time"));
                    }
                    String eventName;
                    // Each of the nine routed ids has its own event name, e.g. 20024 gives
                    // "video_complete".
                    switch (code) {
                        case 20019:
                            eventName = "video_unMute";
                            break;
                        case 20020:
                            eventName = "video_mute";
                            break;
                        case 20021:
                            eventName = "video_fullscreen";
                            break;
                        case 20022:
                            eventName = "video_impression";
                            break;
                        case 20023:
                            eventName = "video_start";
                            break;
                        case 20024:
                            eventName = "video_complete";
                            break;
                        case 20025:
                            eventName = "video_pip";
                            break;
                        case 20026:
                            eventName = "video_closefullscreen";
                            break;
                        case 20027:
                            eventName = "video_cast";
                            break;
                        // Unreachable for the ids routed here; it yields an empty name that the
                        // check below skips.
                        default:
                            eventName = "";
                            break;
                    }
                    if (!TextUtils.isEmpty(eventName)) {
                        FirebaseStats.logActionEvent(context, eventName, params);
                    }
                }
                break;
            case 21001:
                // Edition id, publication date, page value and location are all required.
                if (data != null && data.get("edition_id") != null
                        && data.get("publication_date") != null
                        && data.get("page_value") != null
                        && data.get("location") != null) {
                    Bundle params = new Bundle();
                    params.putString("editionId", data.get("edition_id").toString());
                    params.putString("publicationDate", data.get("publication_date").toString());
                    // page_value must be an Integer.
                    params.putInt("pageValue", (Integer) data.get("page_value"));
                    params.putString("location", data.get("location").toString());
                    FirebaseStats.logActionEvent(context, "PdfView", params);
                }
                break;
            case 21002:
                // Ids 21002 to 21004 read the same three required keys and differ only in the
                // event name.
                if (data != null && data.get("edition_id") != null
                        && data.get("publication_date") != null
                        && data.get("location") != null) {
                    Bundle params = new Bundle();
                    params.putString("editionId", data.get("edition_id").toString());
                    params.putString("publicationDate", data.get("publication_date").toString());
                    params.putString("location", data.get("location").toString());
                    FirebaseStats.logActionEvent(context, "KiosqueView", params);
                }
                break;
            case 21003:
                if (data != null && data.get("edition_id") != null
                        && data.get("publication_date") != null
                        && data.get("location") != null) {
                    Bundle params = new Bundle();
                    params.putString("editionId", data.get("edition_id").toString());
                    params.putString("publicationDate", data.get("publication_date").toString());
                    params.putString("location", data.get("location").toString());
                    FirebaseStats.logActionEvent(context, "ClickSummaryButton", params);
                }
                break;
            case 21004:
                if (data != null && data.get("edition_id") != null
                        && data.get("publication_date") != null
                        && data.get("location") != null) {
                    Bundle params = new Bundle();
                    params.putString("editionId", data.get("edition_id").toString());
                    params.putString("publicationDate", data.get("publication_date").toString());
                    params.putString("location", data.get("location").toString());
                    FirebaseStats.logActionEvent(context, "DownloadEdition", params);
                }
                break;
            case 21005:
                // Adds the open type to the three keys used by ids 21002 to 21004.
                if (data != null && data.get("edition_id") != null
                        && data.get("publication_date") != null
                        && data.get("open_type") != null
                        && data.get("location") != null) {
                    Bundle params = new Bundle();
                    params.putString("editionId", data.get("edition_id").toString());
                    params.putString("publicationDate", data.get("publication_date").toString());
                    params.putString("openType", data.get("open_type").toString());
                    params.putString("location", data.get("location").toString());
                    FirebaseStats.logActionEvent(context, "WidgetKiosqueOpen", params);
                }
                break;
            case 22001:
                // Chef name and the Boolean flag are required; the flag picks FollowChef or
                // UnFollowChef.
                if (data != null && data.get("is_subsribe") != null && data.get("chef_name") != null) {
                    Bundle params = new Bundle();
                    params.putString("chefName", data.get("chef_name").toString());
                    boolean isSubscribed = (boolean) data.get("is_subsribe");
                    FirebaseStats.logActionEvent(context, isSubscribed ? "FollowChef" : "UnFollowChef", params);
                }
                break;
            case 22002:
                // Ids 22002 and 22003 need only the recipe name.
                if (data != null && data.get("recipe_name") != null) {
                    Bundle params = new Bundle();
                    params.putString("receipeName", data.get("recipe_name").toString());
                    FirebaseStats.logActionEvent(context, "SeeOtherIngredients", params);
                }
                break;
            case 22003:
                if (data != null && data.get("recipe_name") != null) {
                    Bundle params = new Bundle();
                    params.putString("receipeName", data.get("recipe_name").toString());
                    FirebaseStats.logActionEvent(context, "CopyIngredients", params);
                }
                break;
            case 22004:
                // note_value must be an Integer.
                if (data != null && data.get("recipe_name") != null && data.get("note_value") != null) {
                    Bundle params = new Bundle();
                    params.putString("receipeName", data.get("recipe_name").toString());
                    params.putInt("noteValue", (Integer) data.get("note_value"));
                    FirebaseStats.logActionEvent(context, "RateReceipe", params);
                }
                break;
            case 22005:
                // Content type and name are both required.
                if (data != null && data.get("content_type") != null && data.get("content_name") != null) {
                    Bundle params = new Bundle();
                    params.putString("contentName", data.get("content_name").toString());
                    params.putString("contentType", data.get("content_type").toString());
                    FirebaseStats.logActionEvent(context, "ClickContentSuggestion", params);
                }
                break;
            case 22007:
                // Ids 22007 to 22010 share the recipe and step keys; the step name is cast to
                // String while the recipe name goes through toString().
                if (data != null && data.get("recipe_step_name") != null && data.get("recipe_name") != null) {
                    Bundle params = new Bundle();
                    params.putString("receipeName", data.get("recipe_name").toString());
                    params.putString("receipeStepName", (String) data.get("recipe_step_name"));
                    FirebaseStats.logActionEvent(context, "ClickStartTimer", params);
                }
                break;
            case 22008:
                if (data != null && data.get("recipe_step_name") != null && data.get("recipe_name") != null) {
                    Bundle params = new Bundle();
                    params.putString("receipeName", data.get("recipe_name").toString());
                    params.putString("receipeStepName", (String) data.get("recipe_step_name"));
                    FirebaseStats.logActionEvent(context, "StartTimer", params);
                }
                break;
            case 22009:
                if (data != null && data.get("recipe_step_name") != null && data.get("recipe_name") != null) {
                    Bundle params = new Bundle();
                    params.putString("receipeName", data.get("recipe_name").toString());
                    params.putString("receipeStepName", (String) data.get("recipe_step_name"));
                    FirebaseStats.logActionEvent(context, "StopTimer", params);
                }
                break;
            case 22010:
                if (data != null && data.get("recipe_step_name") != null && data.get("recipe_name") != null) {
                    Bundle params = new Bundle();
                    params.putString("receipeName", data.get("recipe_name").toString());
                    params.putString("receipeStepName", (String) data.get("recipe_step_name"));
                    FirebaseStats.logActionEvent(context, "RelauchTimer", params);
                }
                break;
            case 22012:
                // Booklet name and location are required.
                if (data != null && data.get("booklet_name") != null && data.get("location") != null) {
                    Bundle params = new Bundle();
                    params.putString("bookletName", data.get("booklet_name").toString());
                    params.putString("location", (String) data.get("location"));
                    FirebaseStats.logActionEvent(context, "CreateBookletList", params);
                }
                break;
            case 23001:
                // Ids 23001 to 23003 log screens without parameters.
                FirebaseStats.logScreenEvent(context, "NotificationCustomPopinView", null);
                break;
            case 23002:
                FirebaseStats.logScreenEvent(context, "RegisterNotificationCustomPopin", null);
                break;
            case 23003:
                FirebaseStats.logScreenEvent(context, "DismissNotificationCustomPopin", null);
                break;
            case 24001: {
                if (data != null) {
                    // Sequence number, position and slug are all required.
                    if ((data.get("onboarding_sequence_number") != null) && (data.get("onboarding_position") != null) && (data.get("onboarding_slug") != null)) {
                        Bundle param_onboard = new Bundle();
                        // Sequence number and position must be Integers for the int casts.
                        param_onboard.putInt("onboardingSequenceNumber", (int) data.get("onboarding_sequence_number"));
                        param_onboard.putInt("onboardingPosition", (int) data.get("onboarding_position"));
                        param_onboard.putString("onboardingSlug", (String) data.get("onboarding_slug"));
                        FirebaseStats.logActionEvent(context, "OnboardingView", param_onboard);
                    }
                }
            }
            break;
            case 24002: {
                if (data != null) {
                    // Ids 24002, 24004, 24006 and 24007 require the sequence number and slug and
                    // differ only in the event name.
                    if ((data.get("onboarding_sequence_number") != null) && (data.get("onboarding_slug") != null)) {
                        Bundle param_onboard_remninder = new Bundle();
                        param_onboard_remninder.putInt("onboardingSequenceNumber", (int) data.get("onboarding_sequence_number"));
                        param_onboard_remninder.putString("onboardingSlug", (String) data.get("onboarding_slug"));
                        FirebaseStats.logActionEvent(context, "OnboardingReminderView", param_onboard_remninder);
                    }
                }
            }
            break;
            case 24003:
                FirebaseStats.logScreenEvent(context, "AdvantageView", null);
                break;
            case 24004: {
                if (data != null) {
                    if ((data.get("onboarding_sequence_number") != null) && (data.get("onboarding_slug") != null)) {
                        Bundle param_dismiss = new Bundle();
                        param_dismiss.putInt("onboardingSequenceNumber", (int) data.get("onboarding_sequence_number"));
                        param_dismiss.putString("onboardingSlug", (String) data.get("onboarding_slug"));
                        FirebaseStats.logActionEvent(context, "ClickDismissOnboarding", param_dismiss);
                    }
                }
            }
            break;
            case 24005: {
                // Only location is required; sequence number and slug are optional.
                if (data != null && data.get("location") != null) {
                    Bundle param_onboard_cta = new Bundle();
                    if (data.get("onboarding_sequence_number") != null) {
                        param_onboard_cta.putInt("onboardingSequenceNumber", (int) data.get("onboarding_sequence_number"));
                    }
                    if (data.get("onboarding_slug") != null) {
                        param_onboard_cta.putString("onboardingSlug", (String) data.get("onboarding_slug"));
                    }
                    param_onboard_cta.putString("location", (String) data.get("location"));
                    FirebaseStats.logActionEvent(context, "ClickCTAOnboarding", param_onboard_cta);
                }
            }
            break;
            case 24006: {
                if (data != null) {
                    if ((data.get("onboarding_sequence_number") != null) && (data.get("onboarding_slug") != null)) {
                        Bundle param_remind_me_later = new Bundle();
                        param_remind_me_later.putInt("onboardingSequenceNumber", (int) data.get("onboarding_sequence_number"));
                        param_remind_me_later.putString("onboardingSlug", (String) data.get("onboarding_slug"));
                        FirebaseStats.logActionEvent(context, "ClickRemindMeLaterOnboarding", param_remind_me_later);
                    }
                }
            }
            break;
            case 24007: {
                if (data != null) {
                    if ((data.get("onboarding_sequence_number") != null) && (data.get("onboarding_slug") != null)) {
                        Bundle param_remind_me_rejected = new Bundle();
                        param_remind_me_rejected.putInt("onboardingSequenceNumber", (int) data.get("onboarding_sequence_number"));
                        param_remind_me_rejected.putString("onboardingSlug", (String) data.get("onboarding_slug"));
                        FirebaseStats.logActionEvent(context, "ClickDismissReminderOnboarding", param_remind_me_rejected);
                    }
                }
            }
            break;
            case 24008: {
                if (data != null) {
                    // The first-launch flag must be a Boolean.
                    if ((data.get("onboarding_sequence_number") != null) && (data.get("onboarding_slug") != null) && (data.get("onboarding_first_launch") != null)) {
                        Bundle onboarding_start = new Bundle();
                        onboarding_start.putInt("onboardingSequenceNumber", (int) data.get("onboarding_sequence_number"));
                        onboarding_start.putString("onboardingSlug", (String) data.get("onboarding_slug"));
                        onboarding_start.putBoolean("onboardingFirstLaunch", (boolean) data.get("onboarding_first_launch"));
                        FirebaseStats.logActionEvent(context, "OnboardingStart", onboarding_start);
                    }
                }
            }
            break;
            case 25001: {
                // Logged without parameters.
                FirebaseStats.logScreenEvent(context, "WidgetRadioView", null);
            }
            break;
            case 25002: {
                if (data != null) {
                    // Ids 25002 and 25003 need a location String and log it as a screen event.
                    if (data.get("location") != null) {
                        Bundle radio_play_radio = new Bundle();
                        radio_play_radio.putString("location", (String) data.get("location"));
                        FirebaseStats.logScreenEvent(context, "WidgetRadioPlay", radio_play_radio);
                    }
                }
            }
            break;
            case 25003: {
                if (data != null) {
                    if (data.get("location") != null) {
                        Bundle radio_stop_radio = new Bundle();
                        radio_stop_radio.putString("location", (String) data.get("location"));
                        FirebaseStats.logScreenEvent(context, "WidgetRadioStop", radio_stop_radio);
                    }
                }
            }
            break;
            case 26001:
            case 26002:
            case 26003:
            case 26004:
            case 26005:
            case 26006:
            case 26007:
            case 26008:
            case 26009:
            case 26014:
            case 26015:
            case 26016:
            case 26020: {
                // Resolved before the data check, so an id with no name would be skipped even with
                // a full map.
                String eventName = getPodcastStatName(code);
                // data must be non-null even though every parameter below is optional, so a call
                // with a null map logs nothing.
                if (data != null && !TextUtils.isEmpty(eventName)) {
                    Bundle eventParams = new Bundle();
                    // Titles are optional Strings; with an empty map the event is logged with an
                    // empty Bundle.
                    if (data.get("episode_title") != null) {
                        eventParams.putString("episode_title", (String) data.get("episode_title"));
                    }
                    if (data.get("podcast_title") != null) {
                        eventParams.putString("podcast_title", (String) data.get("podcast_title"));
                    }
                    if (data.get("location") != null) {
                        String locationValue = null;
                        // location is an Integer code: 1 to 4 map to labels, e.g. 4 gives
                        // "big_player", and any other value leaves the label null so the key is
                        // omitted.
                        switch ((int) data.get("location")) {
                            case 1:
                                locationValue = "podcast_hp";
                                break;
                            case 2:
                                locationValue = "show_hp";
                                break;
                            case 3:
                                locationValue = "episode_detail";
                                break;
                            case 4:
                                locationValue = "big_player";
                                break;
                        }
                        if (!TextUtils.isEmpty(locationValue)) {
                            eventParams.putString("location", locationValue);
                        }
                    }
                    if (data.get("source") != null) {
                        String sourceValue = null;
                        // Source codes 1 to 3 map to labels, e.g. 3 gives "deeplink"; other values
                        // are left out.
                        switch ((int) data.get("source")) {
                            case 1:
                                sourceValue = "HP";
                                break;
                            case 2:
                                sourceValue = "showView";
                                break;
                            case 3:
                                sourceValue = "deeplink";
                                break;
                        }
                        if (!TextUtils.isEmpty(sourceValue)) {
                            eventParams.putString("source", sourceValue);
                        }
                    }
                    // The value is optional and must be a String.
                    if (data.get("value") != null) {
                        eventParams.putString("value", (String) data.get("value"));
                    }
                    FirebaseStats.logActionEvent(context, eventName, eventParams);
                }
                break;
            }
            case 26010:
                // The location must be a String.
                if (data != null && data.get("location") != null) {
                    Bundle params = new Bundle();
                    params.putString("location", (String) data.get("location"));
                    FirebaseStats.logActionEvent(context, "audio_segmented_click", params);
                }
                break;
            case 26011:
                // Ids 26011 to 26019 not routed to the podcast helper log without parameters.
                FirebaseStats.logActionEvent(context, "audio_show_more", null);
                break;
            case 26012:
                FirebaseStats.logActionEvent(context, "audio_show_less", null);
                break;
            case 26013:
                FirebaseStats.logActionEvent(context, "PodcastHPView", null);
                break;
            case 26017:
                FirebaseStats.logActionEvent(context, "RadioPageView", null);
                break;
            case 26018:
                FirebaseStats.logActionEvent(context, "audio_ongoing_show_more", null);
                break;
            case 26019:
                FirebaseStats.logActionEvent(context, "audio_ongoing_show_less", null);
                break;
            case 27001:
            case 27002:
            case 27004:
            case 27005:
            case 27009:
            case 27010:
                if (data != null) {
                    // value and url are required; page name and category are optional.
                    if (data.get("value") != null && data.get("url") != null) {
                        Bundle params = new Bundle();
                        params.putString("value", (String) data.get("value"));
                        params.putString("url", (String) data.get("url"));
                        if (data.get("page_name") != null) {
                            params.putString("pageName", (String) data.get("page_name"));
                        }
                        if (data.get("page_category") != null) {
                            params.putString("pageCategory", (String) data.get("page_category"));
                        }
                        // The chain maps 27002, 27004, 27005, 27009 and 27010 to their names, so
                        // 27001 is the only id left for the final "AddToMyStars".
                        FirebaseStats.logActionEvent(context,
                                code == 27002 ? "DeleteFromMyStar"
                                        : code == 27004 ? "SelectStar"
                                        : code == 27005 ? "UnselectStar"
                                        : code == 27009 ? "FollowKeyword"
                                        : code == 27010 ? "UnfollowKeyword"
                                        : "AddToMyStars", params);
                    }
                }
                break;
            case 27003:
                if (data != null) {
                    // The search term must be a String.
                    if (data.get("search_term") != null) {
                        Bundle params = new Bundle();
                        params.putString("search_term", (String) data.get("search_term"));
                        FirebaseStats.logActionEvent(context, "SearchStars", params);
                    }
                }
                break;
            case 27006:
                FirebaseStats.logActionEvent(context, "ClickValidateButton", null);
                break;
            case 27007:
                // For 27007 with both page keys this logs PageView, and the fall-through then logs
                // KeywordView from the same keys.
                if (data != null && data.get("page_name") != null && data.get("page_category") != null) {
                    Bundle params = new Bundle();
                    params.putString("pageName", (String) data.get("page_name"));
                    params.putString("pageCategory", (String) data.get("page_category"));
                    FirebaseStats.logActionEvent(context, "PageView", params);
                }
                // falls through to the next case
            case 27008:
                // Reached directly for 27008 and by fall-through from 27007; location is optional
                // here.
                if (data != null && data.get("page_name") != null && data.get("page_category") != null) {
                    Bundle params = new Bundle();
                    params.putString("pageName", (String) data.get("page_name"));
                    params.putString("pageCategory", (String) data.get("page_category"));
                    if (data.get("location") != null) {
                        params.putString("location", (String) data.get("location"));
                    }
                    FirebaseStats.logActionEvent(context, "KeywordView", params);
                }
                break;
            case 90014: {
                if (data != null) {
                    // The article's partial Bundle carries the scroll value, which must be an
                    // Integer.
                    if (data.get("article") != null && data.get("value") != null) {
                        Article article = (Article) data.get("article");
                        Bundle params_article = article.getPartFirebaseBundle();
                        params_article.putInt("value", (Integer) data.get("value"));
                        FirebaseStats.logActionEvent(context, "ScrollArticle", params_article);
                    }
                }
            }
            break;
            case 90015:
                // Ids 90015 to 90017 read the same three required Strings and differ only in the
                // event name.
                if (data != null && data.get("value") != null
                        && data.get("graphql_id") != null
                        && data.get("article_title") != null) {
                    Bundle params = new Bundle();
                    params.putString("value", (String) data.get("value"));
                    params.putString("gId", (String) data.get("graphql_id"));
                    params.putString("articleTitle", (String) data.get("article_title"));
                    FirebaseStats.logActionEvent(context, "ArticleCrossclick", params);
                }
                break;
            case 90016:
                if (data != null && data.get("value") != null
                        && data.get("graphql_id") != null
                        && data.get("article_title") != null) {
                    Bundle params = new Bundle();
                    params.putString("value", (String) data.get("value"));
                    params.putString("gId", (String) data.get("graphql_id"));
                    params.putString("articleTitle", (String) data.get("article_title"));
                    FirebaseStats.logActionEvent(context, "ArticleParentFolder", params);
                }
                break;
            case 90017:
                if (data != null && data.get("value") != null
                        && data.get("graphql_id") != null
                        && data.get("article_title") != null) {
                    Bundle params = new Bundle();
                    params.putString("value", (String) data.get("value"));
                    params.putString("gId", (String) data.get("graphql_id"));
                    params.putString("articleTitle", (String) data.get("article_title"));
                    FirebaseStats.logActionEvent(context, "SuggestedMagazineArticle", params);
                }
                break;
            case 90018:
            case 90019:
                // Both ids use the article's summary Bundle; 90018 logs SummaryClick and 90019
                // SummaryDisplayMore.
                if (data != null && data.get("article") != null && data.get("location") != null) {
                    Bundle params = ((Article) data.get("article")).getSummaryFirebaseBundle();
                    params.putString("location", (String) data.get("location"));
                    FirebaseStats.logActionEvent(context, code == 90018 ? "SummaryClick" : "SummaryDisplayMore", params);
                }
                break;
            case 90020:
                // Title and source are both required Strings.
                if (data != null && data.get("article_title") != null && data.get("source") != null) {
                    Bundle params = new Bundle();
                    params.putString("articleTitle", (String) data.get("article_title"));
                    params.putString("source", (String) data.get("source"));
                    FirebaseStats.logActionEvent(context, "DownloadFile", params);
                }
                break;
            case 90021: {
                // Logged without parameters.
                FirebaseStats.logActionEvent(context, "AuthorListView", null);
                break;
            }
            case 90022: {
                if (data != null) {
                    // Author name and location are required Strings.
                    if (data.get("author_name") != null &&
                            data.get("location") != null) {
                        Bundle params = new Bundle();
                        params.putString("authorName", (String) data.get("author_name"));
                        params.putString("location", (String) data.get("location"));
                        FirebaseStats.logActionEvent(context, "ClickAuthorName", params);
                    }
                }
                break;
            }
            case 90023: {
                if (data != null) {
                    // Page name and graphql id are required.
                    if (data.get("page_name") != null && data.get("graphql_id") != null) {
                        Bundle params_author_articles = new Bundle();
                        params_author_articles.putString("pageName", (String) data.get("page_name"));
                        params_author_articles.putString("gId", (String) data.get("graphql_id"));
                        FirebaseStats.logActionEvent(context, "AuthorArticlesView", params_author_articles);
                    }
                }
                break;
            }
            case 90024: {
                if (data != null) {
                    // Four keys are required, all cast to String.
                    if (data.get("article_title") != null &&
                            data.get("location") != null &&
                            data.get("graphql_id") != null &&
                            data.get("type") != null
                    ) {
                        Bundle param_sponsored_content_params = new Bundle();
                        param_sponsored_content_params.putString("articleTitle", (String) data.get("article_title"));
                        param_sponsored_content_params.putString("location", (String) data.get("location"));
                        param_sponsored_content_params.putString("gId", (String) data.get("graphql_id"));
                        param_sponsored_content_params.putString("type", (String) data.get("type"));
                        FirebaseStats.logActionEvent(context, "ClickSponsoredContent", param_sponsored_content_params);
                    }
                }
                break;
            }
            case 90025:
            case 90026: {
                if (data != null) {
                    // Title, graphql id and live status are required; 90025 logs
                    // ClickEssentialsButton and 90026 ClickLiveButton.
                    if (data.get("article_title") != null &&
                            data.get("graphql_id") != null &&
                            data.get("live_status") != null
                    ) {
                        Bundle data_redot = new Bundle();
                        data_redot.putString("articleTitle", (String) data.get("article_title"));
                        data_redot.putString("gId", (String) data.get("graphql_id"));
                        data_redot.putString("liveStatus", (String) data.get("live_status"));
                        FirebaseStats.logActionEvent(context, code == 90025 ? "ClickEssentialsButton" : "ClickLiveButton", data_redot);
                    }
                }
                break;
            }
            case 90027:
                // Tab name, product title and EAN are required; graphql id is optional.
                if (data != null && data.get("tab_name") != null
                        && data.get("product_title") != null
                        && data.get("ean") != null) {
                    Bundle params = new Bundle();
                    params.putString("tabName", (String) data.get("tab_name"));
                    params.putString("productTitle", (String) data.get("product_title"));
                    params.putString("ean", (String) data.get("ean"));
                    if (data.get("graphql_id") != null) {
                        params.putString("gId", (String) data.get("graphql_id"));
                    }
                    FirebaseStats.logActionEvent(context, "EcommerceTabSwitch", params);
                }
                break;
            case 90028:
                // Merchant branding replaces the tab name of id 90027; the other keys are the
                // same.
                if (data != null && data.get("merchant_branding") != null
                        && data.get("product_title") != null
                        && data.get("ean") != null) {
                    Bundle params = new Bundle();
                    params.putString("merchantBranding", (String) data.get("merchant_branding"));
                    params.putString("productTitle", (String) data.get("product_title"));
                    params.putString("ean", (String) data.get("ean"));
                    if (data.get("graphql_id") != null) {
                        params.putString("gId", (String) data.get("graphql_id"));
                    }
                    FirebaseStats.logActionEvent(context, "CTAEcommerce", params);
                }
                break;
            case 90029:
            case 90030:
                // 90029 logs EcommerceExpand and 90030 EcommerceCollapse from the same keys.
                if (data != null && data.get("product_title") != null && data.get("ean") != null) {
                    Bundle params = new Bundle();
                    params.putString("productTitle", (String) data.get("product_title"));
                    params.putString("ean", (String) data.get("ean"));
                    if (data.get("graphql_id") != null) {
                        params.putString("gId", (String) data.get("graphql_id"));
                    }
                    FirebaseStats.logActionEvent(context, code == 90029 ? "EcommerceExpand" : "EcommerceCollapse", params);
                }
                break;
            case 90031:
                // Ids 90031 to 90039 each require only a location String.
                if (data != null && data.get("location") != null) {
                    Bundle params = new Bundle();
                    params.putString("location", (String) data.get("location"));
                    FirebaseStats.logActionEvent(context, "favouriteSegmentedClick", params);
                }
                break;
            case 90032:
                if (data != null && data.get("location") != null) {
                    Bundle params = new Bundle();
                    params.putString("location", (String) data.get("location"));
                    FirebaseStats.logActionEvent(context, "favouriteSelect", params);
                }
                break;
            case 90033:
                if (data != null && data.get("location") != null) {
                    Bundle params = new Bundle();
                    params.putString("location", (String) data.get("location"));
                    FirebaseStats.logActionEvent(context, "favouriteUnselect", params);
                }
                break;
            case 90034:
                if (data != null && data.get("location") != null) {
                    Bundle params = new Bundle();
                    params.putString("location", (String) data.get("location"));
                    FirebaseStats.logActionEvent(context, "favouriteSelectionCancellation", params);
                }
                break;
            case 90035:
                if (data != null && data.get("location") != null) {
                    Bundle params = new Bundle();
                    params.putString("location", (String) data.get("location"));
                    FirebaseStats.logActionEvent(context, "favouriteDeletionPopin", params);
                }
                break;
            case 90036:
                if (data != null && data.get("location") != null) {
                    Bundle params = new Bundle();
                    params.putString("location", (String) data.get("location"));
                    FirebaseStats.logActionEvent(context, "favouriteRemovalCancellation", params);
                }
                break;
            case 90037:
                if (data != null && data.get("location") != null) {
                    Bundle params = new Bundle();
                    params.putString("location", (String) data.get("location"));
                    // The same Bundle is logged under two event names, one after the other.
                    FirebaseStats.logActionEvent(context, "favouriteMove", params);
                    FirebaseStats.logActionEvent(context, "favouriteMovingPopin", params);
                }
                break;
            case 90038:
                if (data != null && data.get("location") != null) {
                    Bundle params = new Bundle();
                    params.putString("location", (String) data.get("location"));
                    FirebaseStats.logActionEvent(context, "favouriteMoveCancellation", params);
                }
                break;
            case 90039:
                if (data != null && data.get("location") != null) {
                    Bundle params = new Bundle();
                    params.putString("location", (String) data.get("location"));
                    FirebaseStats.logActionEvent(context, "favouriteMoveConfirmation", params);
                }
                break;
            case 90040:
                // location is required along with number, which must be an Integer.
                if (data != null && data.get("location") != null && data.get("number") != null) {
                    Bundle params = new Bundle();
                    params.putString("location", (String) data.get("location"));
                    // The count is sent under "Article_nb".
                    params.putInt("Article_nb", (Integer) data.get("number"));
                    FirebaseStats.logActionEvent(context, "favouriteShare", params);
                }
                break;
            case 90041:
                // Location and query are both required Strings.
                if (data != null && data.get("location") != null && data.get("query") != null) {
                    Bundle params = new Bundle();
                    params.putString("location", (String) data.get("location"));
                    params.putString("query", (String) data.get("query"));
                    FirebaseStats.logActionEvent(context, "favouriteSearch", params);
                }
                break;
            case 91031:
                // Sport and game state are required Strings.
                if (data != null && data.get("sport") != null && data.get("game_state") != null) {
                    Bundle params = new Bundle();
                    params.putString("sport", (String) data.get("sport"));
                    params.putString("gameState", (String) data.get("game_state"));
                    FirebaseStats.logActionEvent(context, "ScoreboardClick", params);
                }
                break;
            case 91032:
                // Ids 91032 and 91033 log the article's share Bundle unchanged.
                if (data != null && data.get("article") != null) {
                    FirebaseStats.logActionEvent(context, "copy_link", ((Article) data.get("article")).getPartFirebaseBundleForShare());
                }
                break;
            case 91033:
                if (data != null && data.get("article") != null) {
                    FirebaseStats.logActionEvent(context, "ClickOnFindOutMore", ((Article) data.get("article")).getPartFirebaseBundleForShare());
                }
                break;
            case 1001:
                // Logged as a screen without parameters.
                FirebaseStats.logScreenEvent(context, "FenbelixJeuxHP", null);
                break;
            case 1002:
                // The game label is read with toString().
                if (data != null && data.get("game_label") != null) {
                    Bundle params = new Bundle();
                    params.putString("gameLabel", data.get("game_label").toString());
                    FirebaseStats.logScreenEvent(context, "GameHPView", params);
                }
                break;
            case 1003:
                // Ids 1003 and 1004 need label and type; 1005 and 1006 need label and source.
                if (data != null && data.get("game_label") != null && data.get("game_type") != null) {
                    Bundle params = new Bundle();
                    params.putString("gameLabel", data.get("game_label").toString());
                    params.putString("gameType", data.get("game_type").toString());
                    FirebaseStats.logScreenEvent(context, "GameView", params);
                }
                break;
            case 1004:
                if (data != null && data.get("game_label") != null && data.get("game_type") != null) {
                    Bundle params = new Bundle();
                    params.putString("gameLabel", data.get("game_label").toString());
                    params.putString("gameType", data.get("game_type").toString());
                    FirebaseStats.logScreenEvent(context, "GameEndingView", params);
                }
                break;
            case 1005:
                if (data != null && data.get("game_label") != null && data.get("source") != null) {
                    Bundle params = new Bundle();
                    params.putString("gameLabel", data.get("game_label").toString());
                    params.putString("source", data.get("source").toString());
                    FirebaseStats.logScreenEvent(context, "GameRulesView", params);
                }
                break;
            case 1006:
                if (data != null && data.get("game_label") != null && data.get("source") != null) {
                    Bundle params = new Bundle();
                    params.putString("gameLabel", data.get("game_label").toString());
                    params.putString("source", data.get("source").toString());
                    FirebaseStats.logScreenEvent(context, "GameLimitView", params);
                }
                break;
            case 1007:
                // Label, type and source are all required.
                if (data != null && data.get("game_label") != null
                        && data.get("game_type") != null
                        && data.get("source") != null) {
                    Bundle params = new Bundle();
                    params.putString("gameLabel", data.get("game_label").toString());
                    params.putString("gameType", data.get("game_type").toString());
                    params.putString("source", data.get("source").toString());
                    FirebaseStats.logActionEvent(context, "LaunchGame", params);
                }
                break;
            case 1008:
                // The sound status is read with toString().
                if (data != null && data.get("sound_status") != null) {
                    Bundle params = new Bundle();
                    params.putString("soundStatus", data.get("sound_status").toString());
                    FirebaseStats.logActionEvent(context, "SoundSetting", params);
                }
                break;
            case 1009:
                // Ids 1009 and 1010 log without parameters.
                FirebaseStats.logActionEvent(context, "LeaderBoard", null);
                break;
            case 1010:
                FirebaseStats.logActionEvent(context, "Achievements", null);
                break;
            case 1011:
                // Both keys are required; widget_value must be a Boolean for the cast.
                if (data != null && data.get("widget_value") != null && data.get("game_label") != null) {
                    Bundle params = new Bundle();
                    params.putString("gameLabel", data.get("game_label").toString());
                    params.putBoolean("widgetValue", (Boolean) data.get("widget_value"));
                    FirebaseStats.logActionEvent(context, "OpenGameHP", params);
                }
                break;
            // Unknown codes are ignored without any log.
            default:
                break;
        }
    }


    /**
     * Pushes global properties to FirebaseStats and to OnePlusXStats; initialize calls it last,
     * and updateGlobalProperties makes the same two calls.
     */
    public static void setGlobalProperties(Context context) {
        FirebaseStats.setGlobalProperties(context);
        OnePlusXStats.INSTANCE.setGlobalProperties(context);
    }

    /**
     * Starts the trackers, sets up consent and applies the current consent flags, in that order. A
     * null context makes the whole call a no-op.
     */
    public static void initialize(Context context) {
        if (context != null) {
            // The trackers are initialized before any consent is read; setupGprdAllowance adjusts
            // Marfeel and Firebase collection at the end of this method.
            FirebaseStats.initialize(context);
            FacebookStats.INSTANCE.initialize(context);
            MarfeelStats.INSTANCE.initialize(context);
            WysiStats.INSTANCE.initialize(context);

            // Starts from the key chosen by getAppConsentAppKey, which may be null.
            String appNextKey = getAppConsentAppKey();
            // Set only when the key differs from the one stored on the previous launch.
            boolean isNewConsentKey = false;
            // The builder is shared by the forced-key branch, which adjusts it, and by the SDK
            // initialization below.
            final ACConfiguration.Builder builder = new ACConfiguration.Builder();
            // In that build type, with the hard consent setting on and a non-premium user per
            // UtilsBase.isPremium, the forced key replaces the normal one.
            if (CommonsBase.IS_NEMO_BUILD && CommonsBase.sConfiguration.isHardCMPOn() && !UtilsBase.isPremium()) {
                appNextKey = CommonsBase.sAppConsentForceNemoKey;
                // Set to true only on this path; nothing in this class resets it.
                CommonsBase.sWasInitializedWithForcedConsentKey = true;
                builder.setNeedToDisplayValidationButtonsVertically(true);
            }
            // Without a consent key the consent SDK is not initialized.
            if (appNextKey != null) {
            // The last key used is kept in a private preferences file, so a key change between
            // launches can be detected.
            SharedPreferences sp=context.getSharedPreferences("com.lefigaro.madamefigaro.data", Context.MODE_PRIVATE);
            // On first launch nothing is stored and this is null, so the current key counts as
            // new.
            String last = sp.getString("com.lefigaro.madamefigaro.data.last_consent_app_key",null);
            // A changed consent key means the cached consent belongs to another key
            if(!appNextKey.equals(last))
            {
                // The new key is saved with apply(), which writes in the background, before the
                // SDK is initialized with it.
                isNewConsentKey=true;
                sp.edit().putString("com.lefigaro.madamefigaro.data.last_consent_app_key",appNextKey).apply();
            }
            // Copied into an effectively final local so the lambda below can capture it.
            final boolean finalIsNewConsentKey = isNewConsentKey;
            // The callback receives the consent object and stores it in CommonsBase.sAppConsent
            // before anything else.
            AppConsentSDK.initialize(appNextKey, builder.build(), consent -> {
                CommonsBase.sAppConsent = consent;
                // Clearing happens inside the callback, once the object exists, so consent cached
                // under a previous key is dropped.
                if( finalIsNewConsentKey)
                {
                    consent.clearCache();
                }
                // The listener is attached to the stored object, so it only exists once the
                // callback above has run.
                CommonsBase.sAppConsent.setOnPresentNoticeListener(new OnPresentNoticeListener() {
                    @Override
                    public void presentConsentGiven() {
                        // Flags are recomputed first so the broadcast and the application callback
                        // that follow see the new values.
                        initGprdAllowance(context);
                        // Other components learn of the change through this broadcast action.
                        UtilsBase.sendBroadcast(context, "fenbelix.action.CONSENT_CHANGED");
                        // Only an application object that implements
                        // LeFenbelixApplicationInterface is told about the change.
                        if(context!=null&& context.getApplicationContext() instanceof LeFenbelixApplicationInterface)
                        {
                            ((LeFenbelixApplicationInterface) ((context).getApplicationContext())).consentInfoChanged();
                        }
                    }

                    @Override
                    public void presentConsentError(@Nullable Throwable throwable) {

                    }
                });
                // The callback is a Kotlin function type, so it must return Unit.INSTANCE.
                return Unit.INSTANCE;
            });
            }

            // Runs right after AppConsentSDK.initialize returns, reading whatever consent is
            // already stored; it also runs when no key was found and the consent SDK was skipped.
            setupGprdAllowance(context);
            // OnePlusXStats is initialized only after the consent flags have been derived.
            OnePlusXStats.INSTANCE.initialization(context);
            // Global properties are pushed last, after every tracker has been initialized.
            setGlobalProperties(context);
        }
    }

    /**
     * Makes the same two calls as setGlobalProperties, for callers that refresh properties after
     * initialization.
     */
    public static void updateGlobalProperties(Context context) {
        FirebaseStats.setGlobalProperties(context);
        OnePlusXStats.INSTANCE.setGlobalProperties(context);
    }

    // Reads the IAB TCF consent (purposes 1 to 5) and derives which SDKs may be used
    private static void setupGprdAllowance(Context context) {
        // The IAB TCF keys are read from the default shared preferences, where that standard
        // stores them.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing value falls back to an empty string, which the length test below treats as no
        // consent.
        CommonsBase.sPurposeConsent = prefs.getString("IABTCF_PurposeConsents", "");
        // The CMP id defaults to 0 and is only stored, not used in the derivation below.
        CommonsBase.sPurposeCmpSdkId = prefs.getInt("IABTCF_CmpSdkID", 0);

        // The full consent string is stored in CommonsBase for other code; the flags come only
        // from the purpose string.
        CommonsBase.sConsentString = prefs.getString("IABTCF_TCString", "");

        // Local flags, so that Marfeel and Firebase are always set, even on the no-consent path.
        boolean canUseMarfeel;
        boolean canUseFirebase;
        // Fewer than five characters, or none, disables Marfeel and Firebase; the public static
        // flags are not touched on this path and keep their previous values.
        if (TextUtils.isEmpty(CommonsBase.sPurposeConsent) || (CommonsBase.sPurposeConsent.length() < 5)) {
            canUseMarfeel = false;
            canUseFirebase = false;
        } else {
            // Character i holds purpose i+1, with '1' meaning granted. For example "11110" grants
            // purposes 1 to 4 and denies 5, so sCanUseAmazon is true, the purpose-5 and all-five
            // flags are false, sAdConsentValue is "1" and sForceUseAppNexus stays true.
            boolean purposeOne = CommonsBase.sPurposeConsent.charAt(0) == '1';
            boolean purposeTwo = CommonsBase.sPurposeConsent.charAt(1) == '1';
            boolean purposeThree = CommonsBase.sPurposeConsent.charAt(2) == '1';
            boolean purposeFour = CommonsBase.sPurposeConsent.charAt(3) == '1';
            boolean purposeFive = CommonsBase.sPurposeConsent.charAt(4) == '1';

            // Needs only purposes 2 and 3.
            sCanUseAmazon = purposeTwo && purposeThree;
            // Facebook and Adjust follow purpose 5 alone.
            sCanUseFacebook = purposeFive;
            sCanUseAdjust = purposeFive;
            // Taboola, sGPRDAllowed, Marfeel and Firebase all need every one of the five purposes.
            sCanUseTaboola = purposeOne && purposeTwo && purposeThree && purposeFour && purposeFive;
            sGPRDAllowed = purposeOne && purposeTwo && purposeThree && purposeFour && purposeFive;
            // Written as a string, "0" for full consent and "1" otherwise, e.g. "11111" gives "0".
            sAdConsentValue = purposeOne && purposeTwo && purposeThree && purposeFour && purposeFive ? "0" : "1";
            // The same all-five test inverted, so AppNexus stays forced unless every purpose is
            // granted.
            sForceUseAppNexus = !purposeOne || !purposeTwo || !purposeThree || !purposeFour || !purposeFive;
            canUseMarfeel = purposeOne && purposeTwo && purposeThree && purposeFour && purposeFive;
            canUseFirebase = purposeOne && purposeTwo && purposeThree && purposeFour && purposeFive;
        }

        // Marfeel gets the derived flag on every run, including false when the string is too
        // short.
        MarfeelStats.INSTANCE.setConsent(canUseMarfeel);
        // When the configuration restricts analytics to consent, collection follows the all-five
        // result; otherwise collection is always enabled, and sGPRDAllowed is passed as the second
        // argument in both cases.
        if (CommonsBase.sConfiguration.isFAConsentRestricted()) {
            FirebaseStats.setAnalyticsCollectionEnabled(canUseFirebase, sGPRDAllowed);
        } else {
            FirebaseStats.setAnalyticsCollectionEnabled(true, sGPRDAllowed);
        }
    }
}
