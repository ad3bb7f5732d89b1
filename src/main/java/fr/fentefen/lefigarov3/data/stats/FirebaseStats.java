/*
 * Wraps Firebase Analytics behind static methods. initialize stores the shared instance, and until
 * it runs, the methods that use that instance do nothing. Events pass through formatBundle, which
 * copies non-null values and cuts long strings, before they are sent. Screen events are also
 * handed unchanged to two other stats objects. setGlobalProperties derives user properties from
 * global app state, including a combined subscription status that it also keeps in
 * SUBSCRIPTION_STATUS. In debug, preprod or dev builds, each event and property is also appended
 * to an in-memory list, which sendAdsDebugMail mails newest first.
 */
package fr.fentefen.lefigarov3.data.stats;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

import fr.fentefen.base.R;
import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.ui.activities.helper.LeFenbelixApplicationInterface;
import fr.fentefen.lefigarov3.utils.UtilsBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseStats {

    /**
     * Null until initialize runs; each method that reads it checks for null and skips its work
     * when it is unset.
     */
    private static FirebaseAnalytics sFirebaseAnalytics = null;

    /**
     * Holds the last subscription status computed by setGlobalProperties, and keeps this default
     * until that method runs.
     */
    public static String SUBSCRIPTION_STATUS = "pasAbonne";

    //Max length of a string parameter value
    private static final int MAX_CHAR_VALUE = 100;

    private static final String[] FONT_SIZES = {"small", "normal", "big"};

    private static final String[] NIGHT_MODE = {"alwaysDisabled", "automatic", "alwaysEnabled"};

    /**
     * Grows only in debug, preprod or dev builds; initialize empties it, and sendAdsDebugMail
     * reads it without clearing it.
     */
    private static List<String> sDebugLogs = new ArrayList<>();

    /**
     * Records one timestamped entry per event and lists only its String values, so Double, Long
     * and array parameters that formatBundle leaves typed do not appear.
     */
    public static void addDebugLogEvent(String eventName, Bundle bundle) {
        if(CommonsBase.DEBUG || CommonsBase.IS_PREPROD || CommonsBase.IS_DEV) {
            StringBuilder sb = new StringBuilder();
            sb.append(CommonsBase.ARTICLE_WS_DATA_FORMAT.format(new Date())+"\n");
            sb.append("Event name: "+eventName);
            if(bundle != null) {
                for(String key : bundle.keySet()) {
                    if(bundle.get(key) != null && bundle.get(key) instanceof String) {
                        sb.append("\n"+key+": "+bundle.get(key));
                    }
                }
            }
            // The trailing blank line separates entries once sendAdsDebugMail joins them with no
            // separator.
            sb.append("\n\n");
            sDebugLogs.add(sb.toString());
        }
    }

    public static void addDebugLogUserProperty(String key, String value) {
        if(CommonsBase.DEBUG || CommonsBase.IS_PREPROD || CommonsBase.IS_DEV) {
            sDebugLogs.add("\nUser property: "+key+" - "+value);
        }
    }

    /**
     * Returns a copy of the bundle for Firebase, or null for a null bundle. Keys with null values
     * are dropped; Double, Long and Parcelable arrays keep their type, and every other value
     * becomes a string.
     */
    private static Bundle formatBundle(Bundle bundle) {
        Bundle formattedBundle = null;
        if(bundle != null) {
            formattedBundle = new Bundle();
            for(String key : bundle.keySet()) {
                if(bundle.get(key) != null) {
                    if (bundle.get(key) instanceof String) {
                        // Strings of 100 characters or more are cut to their first 100, so a
                        // 150-character title is sent as its first 100 characters.
                        if (((String) bundle.get(key)).length() < MAX_CHAR_VALUE) {
                            formattedBundle.putString(key, bundle.get(key).toString());
                        } else {
                            formattedBundle.putString(key, bundle.get(key).toString().substring(0, MAX_CHAR_VALUE));
                        }
                    } else if (bundle.get(key) instanceof Double) {
                        formattedBundle.putDouble(key, bundle.getDouble(key));
                    } else if (bundle.get(key) instanceof Long) {
                        formattedBundle.putLong(key, bundle.getLong(key));
                    } else if (bundle.get(key) instanceof Parcelable[]) {
                        formattedBundle.putParcelableArray(key, bundle.getParcelableArray(key));
                    } else {
                        // Types not handled above, such as an Integer 5 or a Boolean true, are
                        // sent as the strings "5" and "true".
                        formattedBundle.putString(key, bundle.get(key).toString());
                    }
                }
            }
        }
        return formattedBundle;
    }

    public static void initialize(Context context) {

        // Must run before any logging, consent or global-property call, since those check this
        // field and otherwise skip their work.
        sFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        sDebugLogs.clear();
    }

    public static void logActionEvent(Context context, String eventName, Bundle logParams) {
        logEvent(context, eventName, logParams);
    }

    private static void logEvent(Context context, String eventName, Bundle bundle) {

        if(sFirebaseAnalytics != null) {
            // The same formatted copy goes to the debug log and to Firebase, so the log shows what
            // was actually sent, and the caller's bundle is left untouched.
            Bundle filteredBundle = formatBundle(bundle);
            addDebugLogEvent(eventName, filteredBundle);
            sFirebaseAnalytics.logEvent(eventName, filteredBundle);
        }
    }

    public static void logPushOpen(Context context, String pushTitle, String pushChannel, String pushSource, String pushFormat, String pushId, Object pushHour, Object pushDate, String deeplink) {
        Bundle params = new Bundle();
        params.putString("pushTitle", pushTitle);
        params.putString("pushChannel", pushChannel);
        params.putString("pushSource", pushSource);
        params.putString("pushFormat", pushFormat);
        params.putString("pushId", pushId);
        params.putString("url", deeplink);
        // Hour and date are added only as a pair; if either is null, neither is sent. Null string
        // arguments above are dropped later by formatBundle.
        if (pushHour != null && pushDate != null) {
            params.putString("pushHour", pushHour.toString());
            params.putString("pushDate", pushDate.toString());
        }
        logEvent(context, "OpenPush", params);
    }

    /**
     * Unlike logActionEvent, this also forwards the event to two other stats objects, and it does
     * so even when Firebase is not initialized.
     */
    public static void logScreenEvent(Context context, String eventName, Bundle logParams) {
        logEvent(context, eventName, logParams);
        //Send the event to Marfeel and Elnovel
        MarfeelStats.INSTANCE.sendEvent(eventName, logParams);
		// Marfeel and Elnovel get the original logParams, not the truncated bundle that Firebase
		// gets.
		WysiStats.INSTANCE.log(eventName, logParams);
    }

    //Used for debug
    public static void sendAdsDebugMail(Context context) {
        final String subject = "debug analytics "+CommonsBase.ADS_TOPIC_DATE_FORMAT.format(new Date());
        // Reverses a copy so the mail lists the newest entries first while the stored list keeps
        // its insertion order.
        List<String> mLogsReverseOrder = new ArrayList<>(sDebugLogs);
        Collections.reverse(mLogsReverseOrder);
        // Entries are joined with an empty separator; each event entry carries its own trailing
        // blank line.
        final String body = CommonsBase.sUserAgentAppName+" - "+CommonsBase.sUserAgentAppVersion+"\n\n"+TextUtils.join("", mLogsReverseOrder);
        UtilsBase.sendMail(context, new String[]{"debug@mail.example"}, subject, body);
    }

    /**
     * Collection is switched on by hasAskedConsent alone, while consentStatus sets all four
     * consent types to one value. For example, true and false enable collection with every type
     * denied.
     */
    public static void setAnalyticsCollectionEnabled(boolean hasAskedConsent, boolean consentStatus) {
        if (sFirebaseAnalytics != null) {
            sFirebaseAnalytics.setAnalyticsCollectionEnabled(hasAskedConsent);
            FirebaseAnalytics.ConsentStatus status = consentStatus ? FirebaseAnalytics.ConsentStatus.GRANTED : FirebaseAnalytics.ConsentStatus.DENIED;
            Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> statusMap = new HashMap<>();
            statusMap.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, status);
            statusMap.put(FirebaseAnalytics.ConsentType.AD_STORAGE, status);
            statusMap.put(FirebaseAnalytics.ConsentType.AD_USER_DATA, status);
            statusMap.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, status);
            sFirebaseAnalytics.setConsent(statusMap);
        }
    }

    /**
     * Pushes a fixed set of user properties derived from global app state, then lets the
     * application add its own; it does nothing before initialize.
     */
    protected static void setGlobalProperties(Context context) {
        if(sFirebaseAnalytics != null) {
            setSingleUserProperty(context, sFirebaseAnalytics, "environnement", CommonsBase.IS_PREPROD ? "preproduction" : "production");
            setSingleUserProperty(context, sFirebaseAnalytics, "deviceType", CommonsBase.sIsTabletVersion ? "tablet" : "mobile");
            setSingleUserProperty(context, sFirebaseAnalytics, "screenOrientation", UtilsBase.isLandscapeOrientation(context) ? "paysage" : "portrait");

            setSingleUserProperty(context, sFirebaseAnalytics, "Preprod", String.valueOf(CommonsBase.IS_PREPROD));

            String userStatus;
            String subscriptionStatus = "";
            String statRoles = "";
            String subscriptionLevel = UtilsBase.getPremiumSubscriptionName(CommonsBase.sPremiumSubscriptionWithGoogleLevel);
            String premiumLevel = UtilsBase.getPremiumSubscriptionName(CommonsBase.sPremiumLevelFromSubscription);
            if(CommonsBase.sUser != null) {
                // An IP-based subscription takes priority over the account's premium state when
                // naming the status, and logged-in and logged-out users get different labels for
                // the non-IP cases.
                userStatus = UtilsBase.isPremiumFromIpCheck() ? "abonneIP" : (UtilsBase.isPremium() ? "abonne" : "inscrit");
                setSingleUserProperty(context, sFirebaseAnalytics, "aId", CommonsBase.sUser.getId());
                setSingleUserProperty(context, sFirebaseAnalytics, "fenbelixUserId", "" + CommonsBase.sUser.getLegacyId());
                setSingleUserProperty(context, sFirebaseAnalytics, "userStatus", userStatus);
                statRoles = CommonsBase.sUser.getStatRoles();
            }
            else {
                userStatus = UtilsBase.isPremiumFromIpCheck() ? "abonneIP" : (UtilsBase.isPremium() ? "abonneNonEtendu" : "simpleInternaute");
                // Passing null removes these properties in Firebase, so a logout clears the
                // identifiers set during an earlier login.
                setSingleUserProperty(context, sFirebaseAnalytics, "aId", null);
                setSingleUserProperty(context, sFirebaseAnalytics, "fenbelixUserId", null);
                setSingleUserProperty(context, sFirebaseAnalytics, "userStatus", userStatus);
            }

            if (CommonsBase.sCheckIpData != null && !TextUtils.isEmpty(CommonsBase.sCheckIpData.getPartnerName())) {
                setSingleUserProperty(context, sFirebaseAnalytics, "partnerName", CommonsBase.sCheckIpData.getPartnerName());
            }
            else {
                setSingleUserProperty(context, sFirebaseAnalytics, "partnerName", null);
            }

            // Builds the status from the roles, then appends each non-empty level with an
            // underscore unless it is already contained as a substring. Example: roles "A",
            // subscription level "B" and premium level "B" give "A", then "A_B", which then stays
            // "A_B". With all three empty, the status falls back to "pasAbonne".
            subscriptionStatus = !TextUtils.isEmpty(statRoles) ? statRoles : subscriptionStatus;
            subscriptionStatus = !TextUtils.isEmpty(subscriptionLevel) ? (!TextUtils.isEmpty(subscriptionStatus) ? (subscriptionStatus.contains(subscriptionLevel) ? subscriptionStatus : subscriptionStatus + "_" + subscriptionLevel) : subscriptionLevel) : subscriptionStatus;
            subscriptionStatus = !TextUtils.isEmpty(premiumLevel) ? (!TextUtils.isEmpty(subscriptionStatus) ? (subscriptionStatus.contains(premiumLevel) ? subscriptionStatus : subscriptionStatus + "_" + premiumLevel) : premiumLevel) : subscriptionStatus;
            subscriptionStatus = TextUtils.isEmpty(subscriptionStatus) ? "pasAbonne" : subscriptionStatus;
            SUBSCRIPTION_STATUS = subscriptionStatus;
            setSingleUserProperty(context, sFirebaseAnalytics, "subscriptionStatus", subscriptionStatus);
            setSingleUserProperty(context, sFirebaseAnalytics, "hasPremiumAccess", String.valueOf(UtilsBase.isPremium()));
            setSingleUserProperty(context, sFirebaseAnalytics, "loggedIn", CommonsBase.sUser != null ? "true" : "false");
            setSingleUserProperty(context, sFirebaseAnalytics, "userRole", CommonsBase.sUser != null ? CommonsBase.sUser.getStatRoles() : null);
            SharedPreferences sp = context.getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE);
            // The notifications preference defaults to true when it was never saved.
            setSingleUserProperty(context, sFirebaseAnalytics, "registeredToPush", String.valueOf(sp.getBoolean("com.lefigaro.madamefigaro.settings.notifications", true)));
            // The index from getFontSizeIndex must lie within the resource array, or this line
            // throws.
            setSingleUserProperty(context, sFirebaseAnalytics, "fontSize", context.getResources().getStringArray(R.array.article_more_font)[UtilsBase.getFontSizeIndex(context)]);
            // A missing night mode preference reads as index 1, which is "automatic"; a stored
            // value outside 0 to 2 would throw.
            setSingleUserProperty(context, sFirebaseAnalytics, "nightMode", NIGHT_MODE[sp.getInt("com.lefigaro.madamefigaro.settings.night_mode", 1)]);
            // A start date of zero or less clears the property instead of formatting it.
            setSingleUserProperty(context, sFirebaseAnalytics, "subscriptionDate", (CommonsBase.sPremiumSubscriptionStartDate > 0 ? CommonsBase.SUBSCRIPTION_START_DATE_FORMAT.format(CommonsBase.sPremiumSubscriptionStartDate) : null));
            setSingleUserProperty(context, sFirebaseAnalytics, "subscriptionPeriodicity", UtilsBase.getSubscriptionPeriod());

            // Runs last, so the application can set further properties, and any key it repeats
            // replaces the value set above.
            if(context.getApplicationContext() instanceof LeFenbelixApplicationInterface) {
                ((LeFenbelixApplicationInterface)context.getApplicationContext()).setFirebaseUserProperties(sFirebaseAnalytics);
            }
        }
    }

    /**
     * Sends nothing unless both context and instance are non-null, even though context is not
     * otherwise used here; the debug entry is written before Firebase is called.
     */
    public static void setSingleUserProperty(Context context, FirebaseAnalytics firebaseAnalytics, String key, String value) {
        if(context != null && firebaseAnalytics != null) {
            addDebugLogUserProperty(key, value);
            firebaseAnalytics.setUserProperty(key, value);
        }
    }

}
