/*
 * Receives data messages from Firebase Cloud Messaging and turns each one into a system
 * notification. onMessageReceived hands the payload map to sendNotification. sendNotification asks
 * definePushType to sort the payload into a numeric type, drops repeats using string sets kept in
 * a private SharedPreferences file, drops items whose timestamp is eight hours old or more, then
 * builds the target Intent through createPushIntent and posts a notification with a channel,
 * actions and an optional downloaded image. onNewToken writes the fresh registration token into
 * that same preference file and asks the application to set up messaging again.
 */
package fr.fentefen.lefigarov3.data.fcm;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import fr.fentefen.base.R;
import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.CommonsLowerBase;
import fr.fentefen.lefigarov3.data.ArticleDatabaseService;
import fr.fentefen.lefigarov3.data.model.program.BroadcastAlarm;
import fr.fentefen.lefigarov3.ui.activities.helper.LeFenbelixApplicationInterface;
import fr.fentefen.lefigarov3.utils.UtilsBase;
import fr.fentefen.lefigarov3.utils.UtilsLowerBase;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.time.FastDateFormat;

/**
 * Holds only static final constants and no instance fields, so each message is handled from its
 * payload and the stored preferences alone.
 */
public class FcmListenerService extends FirebaseMessagingService {

    /**
     * FastDateFormat instances are thread-safe, so they can be shared as statics; this one gives
     * eight digits of day, month and year, and HOUR_FORMAT gives four digits of 24-hour time.
     */
    private static final FastDateFormat DATE_FORMAT = FastDateFormat.getInstance("ddMMyyyy");
    private static final FastDateFormat HOUR_FORMAT = FastDateFormat.getInstance("HHmm");

    /**
     * The prefix keeps conversation keys apart from other keys in the one shared duplicate set, as
     * does ARTICLE_PREFIX for article keys.
     */
    private static final String CONVO_PREFIX = "convo_";
    private static final String ARTICLE_PREFIX = "article_";
    private static final String ASTRO_PREFIX = "astro_";

    /**
     * Returns null when definePushType yields 0, or when any step throws, for example when the
     * activity class named in the table cannot be loaded. sendNotification posts nothing in that
     * case.
     */
    public static Intent createPushIntent(Context context, Map<String, String> data) {
        String programId = data.get("programId");
        String convoId = data.get("convoId");
        int definePushType = definePushType(data);
        String message = data.get("message"); //$NON-NLS-1$
        String categoryId = data.get("categoryId"); //$NON-NLS-1$
        String postId = data.get("post_id"); //$NON-NLS-1$
        String url = data.get("url"); //$NON-NLS-1$
        String uri = data.get("uri"); //$NON-NLS-1$
        String source = data.get("source"); //$NON-NLS-1$
        String typeRanking = data.get("type_ranking");
        String title = data.get("title");
        String matchId = data.get("matchId");
        String mainCompetition = data.get("mainCompetition");
        String competitionId = data.get("competitionId");
        String hasComments = data.get("hasComments");
        String podcastEpisodeSlug = data.get("podcast_episode_slug");

        // A missing or non-numeric convoId leaves 0, and 0 is what goes into the convo_id extra
        // for type 7.
        long longId = 0;
        if (!TextUtils.isEmpty(convoId)) {
            try {
                longId = Long.parseLong(convoId);
            } catch (Exception e) {
            }
        }

        Intent intent = null;
        try {
            if (definePushType != 0) {
                // The activity class name is the fixed package prefix joined to the table entry
                // for this type, so the index must stay within CommonsBase.GCM_PUSH_CLASSES. A
                // ClassNotFoundException is caught by the outer catch and leaves intent null.
                intent = new Intent(context, Class.forName("fr.fentefen.lefigarov3.ui.activities." + CommonsBase.GCM_PUSH_CLASSES[definePushType]));
                if (definePushType == 1) {
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    intent.putExtra("article_url", url);
                    intent.putExtra("article_post_id", postId);
                    intent.putExtra("articles_from", 3);
                } else if (definePushType == 8) {
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(CommonsBase.PROGRAM_APP_URI.buildUpon().appendPath(programId).build());
                    intent.putExtra("programs_from", 3);
                } else if (definePushType == 2) {
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(CommonsBase.CATEGORY_APP_URI.buildUpon().appendPath(categoryId).build());
                } else if (definePushType == 4) {
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    intent.putExtra("gazette_url", url);
                    intent.putExtra("is_from_hp", false);
                } else if (definePushType == 7) {
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    intent.putExtra("convo_id", longId);
                } else if (definePushType == 5) {
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    intent.putExtra("url", url);
                } else if (definePushType == 9) {
                    // The explicit intent is replaced by an implicit view intent on the payload
                    // uri, so the system picks the handling activity. The class lookup above still
                    // had to succeed first.
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    intent.putExtra("url", url);
                } else if (definePushType == 6) {
                    // Type 6 keeps the explicit component and sets no action or flags.
                    intent.putExtra("match_id", matchId);
                    intent.putExtra("competition", mainCompetition);
                    intent.putExtra("competition_id", competitionId);
                    boolean hasComment = true;
                    try {
                        // Boolean.parseBoolean never throws and returns true only for "true" in
                        // any case, so a missing hasComments value gives false.
                        hasComment = Boolean.parseBoolean(hasComments);
                    } catch (Exception e) {
                    }
                    intent.putExtra("has_comments", hasComment);
                } else if (definePushType == 10) {
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(context.getString(R.string.kiosk_deeplink)));
                } else if (definePushType == 11) {
                    intent.setAction(Intent.ACTION_VIEW);
                    // The slug is joined as is into a relative deep link. For example, slug "abc"
                    // gives "/" + the deeplink constant + "?slug=abc".
                    Uri uri1 = Uri.parse("/" + CommonsBase.PODCAST_EPISODE_DEEPLINK + "?slug=" + podcastEpisodeSlug);
                    intent.setData(uri1);
                } else if (definePushType == 3) {
                    // A fixed long category id is sent along with the ranking label, url and
                    // ranking type from the payload.
                    intent.putExtra("category_id", 74097l);
                    intent.putExtra("label", title);
                    intent.putExtra("url", url);
                    intent.putExtra("type_ranking", typeRanking);
                }

                // These extras are added for every non-zero type. The url extra is written last,
                // so it always holds the payload url.
                intent.putExtra("is_from_push", true);
                intent.putExtra("push_title", message);
                intent.putExtra("url", url);
            }
        } catch (Exception e) {
        }
        return intent;
    }

    /**
     * Checks the payload fields in a fixed order of priority and returns the first matching type,
     * from 1 to 11, or 0 when nothing matches. For example, a non-empty categoryId gives 2 even
     * when format is "article". The result is then cleared to 0 when the availability table
     * disables that type.
     */
    private static int definePushType(Map<String, String> data) {
        String url = data.get("url"); //$NON-NLS-1$
        String convoId = data.get("convoId"); //$NON-NLS-1$
        String uri = data.get("uri"); //$NON-NLS-1$
        String categoryId = data.get("categoryId"); //$NON-NLS-1$
        String programId = data.get("programId"); //$NON-NLS-1$
        String timestamp = data.get("timestamp"); //$NON-NLS-1$
        String source = data.get("source"); //$NON-NLS-1$
        String typeRanking = data.get("type_ranking");
        String format = data.get("format"); //$NON-NLS-1$
        String pushFormat = data.get("push_format"); //$NON-NLS-1$
        String title = data.get("title");
        String matchId = data.get("matchId");
        String mainCompetition = data.get("mainCompetition");
        String podcastEpisodeSlug = data.get("podcast_episode_slug"); //$NON-NLS-1$

        // longId matters only for the convo test: a missing, non-numeric or non-positive convoId
        // rules out type 7.
        long longId = 0;
        if (!TextUtils.isEmpty(convoId)) {
            try {
                longId = Long.parseLong(convoId);
            } catch (Exception e) {
            }
        }

        int index = 0;
        if (!TextUtils.isEmpty(categoryId)) {
            index = 2;
        } else if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(typeRanking) && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(timestamp)) {
            if (!TextUtils.isEmpty(format) && format.equals("page_v1")) {
                index = 3;
            }
        } else if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(format) && format.equals("page_v2")) {
            index = 4;
        } else if (longId > 0 && !TextUtils.isEmpty(format) && format.equals("convo")) {
            index = 7;
        } else if (!TextUtils.isEmpty(format) && format.equals("webview")) {
            // open the given url in our webview
            index = 5;
        } else if (!TextUtils.isEmpty(format) && format.equals("uri") && !TextUtils.isEmpty(uri)) {
            index = 9;
        } else if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(format) && (format.equals("article") || format.equals("figarolive"))) {
            // open our articleactivity with the given url
            index = 1;
        } else if (!TextUtils.isEmpty(matchId) && !TextUtils.isEmpty(mainCompetition)) {
            index = 6;
        } else if (!TextUtils.isEmpty(programId)) {
            index = 8;

        } else if (!TextUtils.isEmpty(pushFormat) && pushFormat.equals("kiosk")) {
            index = 10;
        } else if (!TextUtils.isEmpty(pushFormat) && pushFormat.equals("podcast_episode") && !TextUtils.isEmpty(podcastEpisodeSlug)) {
            index = 11;
        }
        // The index is used directly on the availability table, so that table must have an entry
        // for every value from 0 to 11.
        if (!CommonsBase.GCM_PUSH_CLASSES_AVAILABLE[index]) {
            index = 0;
        }
        return index;
    }

    /**
     * Every return and log path ends here without throwing: number parsing errors and
     * action-building errors are swallowed, and a null intent makes the method return before
     * anything is posted. The from value is the sender or topic reported by the messaging library.
     */
    private void sendNotification(Map<String, String> data, String from) {
        String convoId = data.get("convoId"); //$NON-NLS-1$
        String message = data.get("message"); //$NON-NLS-1$
        String title = data.get("title"); //$NON-NLS-1$
        String categoryId = data.get("categoryId"); //$NON-NLS-1$
        String timestamp = data.get("timestamp"); //$NON-NLS-1$
        String url = data.get("url"); //$NON-NLS-1$
        String postId = data.get("post_id"); //$NON-NLS-1$
        String image = data.get("image");
        String matchId = data.get("matchId");
        String mainCompetition = data.get("mainCompetition");
        String pushSource = data.get("push_source"); //$NON-NLS-1$
        String pushFormat = data.get("push_format"); //$NON-NLS-1$
        String pushId = data.get("push_id"); //$NON-NLS-1$
        String programId = data.get("programId"); //$NON-NLS-1$
        String broadcastId = data.get("broadcastId"); //$NON-NLS-1$
        String startTime = data.get("startTime"); //$NON-NLS-1$
        String endTime = data.get("endTime"); //$NON-NLS-1$

        String defaultTitle = getString(R.string.push_app_title);
        // The stored set is copied into a new HashSet, so the instance held by SharedPreferences
        // is never changed in place. Writing back a new instance also makes the edit register as a
        // change.
        Set<String> oldPushArticles = getSharedPreferences("com.lefigaro.madamefigaro.data", Context.MODE_PRIVATE).getStringSet("com.lefigaro.madamefigaro.data.push_articles", new HashSet<>());
        Set<String> pushArticles = new HashSet<>(oldPushArticles);

        Set<String> oldBroadcasts = getSharedPreferences("com.lefigaro.madamefigaro.data", Context.MODE_PRIVATE).getStringSet("com.lefigaro.madamefigaro.data.push_broadcasts", new HashSet<>());
        Set<String> pushBroadcasts = new HashSet<>(oldBroadcasts);

        // An empty title falls back to the app push title. A null timestamp becomes "", so
        // duplicate keys and hash codes below never see null.
        title = TextUtils.isEmpty(title) ? defaultTitle : title;
        timestamp = timestamp == null ? "" : timestamp; //$NON-NLS-1$

        int definePushType = definePushType(data);
        // A program push is allowed only when programId is set, the program notification setting
        // is on (it defaults to true), and the broadcast is either unnamed or not already in the
        // stored broadcast set.
        boolean isProgramToNotify = !TextUtils.isEmpty(programId) && getSharedPreferences("com.lefigaro.madamefigaro.settings", MODE_PRIVATE).getBoolean("com.lefigaro.madamefigaro.settings.notifications.programs", true)
                && (TextUtils.isEmpty(broadcastId) || !pushBroadcasts.contains(broadcastId));

        UtilsBase.logGCMInfo(this, "Message received: ", message + " " + from); //$NON-NLS-1$ //$NON-NLS-2$
        // Each type has its own duplicate key: "article_" + url + "_" + timestamp for 1, the bare
        // timestamp for 3, url + "_" + timestamp for 4 and 5, and "convo_" + convoId for 7. Types
        // 2, 6, 9, 10 and 11 are never filtered here, and type 0 always lands in the duplicate log
        // branch.
        if ((definePushType == 1 && !pushArticles.contains(ARTICLE_PREFIX + url + "_" + timestamp)) //$NON-NLS-1$
                || (definePushType == 8 && isProgramToNotify)
                || (definePushType == 3 && !pushArticles.contains(timestamp))
                || (definePushType == 4 && !pushArticles.contains(url + "_" + timestamp))
                || (definePushType == 7 && !pushArticles.contains(CONVO_PREFIX + convoId)) || definePushType == 2
                || definePushType == 6 || (definePushType == 5 && !pushArticles.contains(url + "_" + timestamp))
                || definePushType == 9 || definePushType == 10 || definePushType == 11) {
            // A payload with no message text is not posted, even when its type and duplicate
            // checks pass.
            if (!TextUtils.isEmpty(message)) {
                // itemTime defaults to now, so a missing or unparsable timestamp passes the age
                // check below. Payload timestamps are in seconds. An item sent nine hours ago is
                // 540 minutes old, which is not below 480, so it is dropped. A timestamp in the
                // future gives a negative age and passes.
                long itemTime = System.currentTimeMillis();
                boolean notificationsEnabled = getSharedPreferences("com.lefigaro.madamefigaro.settings", MODE_PRIVATE).getBoolean("com.lefigaro.madamefigaro.settings.notifications", true);
                if (!notificationsEnabled) {
                    UtilsBase.logGCMInfo(this, "Message not posted due to disabled pushes: " + url, message); //$NON-NLS-1$
                } else {
                    if (!TextUtils.isEmpty(timestamp)) {
                        try {
                            itemTime = Long.parseLong(timestamp) * 1000L;  // this is miliseconds!!!
                        } catch (Exception e) {
                        }
                    }
                    // Start and end stay 0 when absent or unparsable. A 0 start keeps the date
                    // prefix and the alarm action from being added further down.
                    long startTimestamp = 0;
                    if (!TextUtils.isEmpty(startTime)) {
                        try {
                            startTimestamp = Long.parseLong(startTime) * 1000L;  // this is miliseconds!!!
                        } catch (Exception e) {
                        }
                    }
                    long endTimestamp = 0;
                    if (!TextUtils.isEmpty(endTime)) {
                        try {
                            endTimestamp = Long.parseLong(endTime) * 1000L;  // this is miliseconds!!!
                        } catch (Exception e) {
                        }
                    }
                    // don't allow news that are older than 8 hours
                    if (TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis() - itemTime) < 8 * 60) {

                        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
                        // The intent is built before any duplicate key is stored, so a payload
                        // that yields no intent is not marked as seen.
                        Intent intent = createPushIntent(this, data);
                        if (intent == null) {
                            return;
                        }
                        // A sender of the form "/topics/news" becomes "news", since "/topics/" is
                        // eight characters long. An empty sender, or one equal to the fixed sender
                        // literal, is labelled "Interne".
                        if (!TextUtils.isEmpty(from) && !from.equals("YOUR_FCM_SENDER_ID")) {
                            intent.putExtra("push_channel_name", from.startsWith("/topics/") ? from.substring(8) : from);
                        } else {
                            intent.putExtra("push_channel_name", "Interne");
                        }
                        // push_info is added only when id, source and format are all present. The
                        // three separate extras below are always added, even when null.
                        if (!TextUtils.isEmpty(pushFormat) && !TextUtils.isEmpty(pushSource) && !TextUtils.isEmpty(pushId)) {
                            intent.putExtra("push_info", pushId + "_" + pushSource + "_" + pushFormat);
                        }
                        intent.putExtra("push_source", pushSource);
                        intent.putExtra("push_id", pushId);
                        intent.putExtra("push_format", pushFormat);
                        // The timestamp is parsed again here. The hour and date extras are set
                        // only for a positive result, so a zero or bad timestamp adds neither.
                        if (!TextUtils.isEmpty(timestamp)) {
                            long postTimestamp = 0;
                            try {
                                postTimestamp = Long.parseLong(timestamp) * 1000L;  // this is miliseconds!!!
                            } catch (Exception e) {
                            }
                            if (postTimestamp > 0) {
                                intent.putExtra("push_hour", HOUR_FORMAT.format(new Date(postTimestamp)));
                                intent.putExtra("push_date", DATE_FORMAT.format(new Date(postTimestamp)));
                            }
                        }

                        // Types 8 and 6 switch to the broadcast and match channels, and all other
                        // types post to this news channel.
                        String channelId = "news_channel_notifications";
                        String text = message;
                        int notificationId;
                        // The notification id comes from a hash of the fields that identify the
                        // item, so a later push for the same item replaces the earlier
                        // notification. For type 1 a post id narrows it to url + "_" + postId.
                        if (definePushType == 1) {
                            notificationId = url.hashCode();
                            if (!TextUtils.isEmpty(postId)) {
                                notificationId = (url + "_" + postId).hashCode();
                            }
                            // In DEBUG builds, article, page, webview and convo keys are not
                            // stored, so the same test push can be shown again.
                            if (!CommonsBase.DEBUG) {
                                pushArticles.add(ARTICLE_PREFIX + url + "_" + timestamp);
                                getSharedPreferences("com.lefigaro.madamefigaro.data", Context.MODE_PRIVATE).edit().putStringSet("com.lefigaro.madamefigaro.data.push_articles", pushArticles).apply();
                            }
                        } else if (definePushType == 2) {
                            notificationId = (categoryId).hashCode();
                        } else if (definePushType == 8) {
                            notificationId = programId.hashCode();
                            if (!TextUtils.isEmpty(broadcastId)) {
                                pushBroadcasts.add(broadcastId);
                                // The broadcast id is stored with a synchronous commit, unlike the
                                // apply calls used for the article set.
                                getSharedPreferences("com.lefigaro.madamefigaro.data", Context.MODE_PRIVATE).edit().putStringSet("com.lefigaro.madamefigaro.data.push_broadcasts", pushBroadcasts).commit();
                                // For a broadcast still to come, the formatted start time goes in
                                // front of the message text shown in the notification.
                                if (startTimestamp > System.currentTimeMillis()) {
                                    text = UtilsBase.getBroadcastFormattedDate(startTimestamp) + " " + message;
                                }
                            }
                            channelId = "broadcast_channel_notifications";
                        } else if (definePushType == 4) {
                            notificationId = url.hashCode();
                            if (!CommonsBase.DEBUG) {
                                pushArticles.add(url + "_" + timestamp);
                                getSharedPreferences("com.lefigaro.madamefigaro.data", Context.MODE_PRIVATE).edit().putStringSet("com.lefigaro.madamefigaro.data.push_articles", pushArticles).apply();
                            }
                        } else if (definePushType == 7) {
                            notificationId = convoId.hashCode();
                            if (!CommonsBase.DEBUG) {
                                pushArticles.add(CONVO_PREFIX + convoId);
                                getSharedPreferences("com.lefigaro.madamefigaro.data", Context.MODE_PRIVATE).edit().putStringSet("com.lefigaro.madamefigaro.data.push_articles", pushArticles).apply();
                            }
                        } else if (definePushType == 5) {
                            notificationId = url.hashCode();
                            if (!CommonsBase.DEBUG) {
                                pushArticles.add(url + "_" + timestamp);
                                getSharedPreferences("com.lefigaro.madamefigaro.data", Context.MODE_PRIVATE).edit().putStringSet("com.lefigaro.madamefigaro.data.push_articles", pushArticles).apply();
                            }
                        } else if (definePushType == 6) {
                            notificationId = (mainCompetition + "_" + matchId).hashCode();
                            channelId = "match_channel_notifications";
                        } else {
                            // Types 3, 9, 10 and 11 reach this branch. Their id is the hash of the
                            // timestamp, which is 0 for an empty timestamp, and the timestamp is
                            // always stored, DEBUG or not.
                            notificationId = timestamp.hashCode();
                            pushArticles.add(timestamp);
                            getSharedPreferences("com.lefigaro.madamefigaro.data", Context.MODE_PRIVATE).edit().putStringSet("com.lefigaro.madamefigaro.data.push_articles", pushArticles).apply();
                        }

                        // Negative hashes are moved into the non-negative range by adding
                        // Integer.MAX_VALUE. For example, -5 becomes 2147483642.
                        if (notificationId < 0) {
                            notificationId = Integer.MAX_VALUE + notificationId;
                        }
                        // The notification id is also the request code. Extras are not part of
                        // PendingIntent matching, so separate request codes keep the targets of
                        // different notifications apart.
                        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId /* ID of notification */, intent, PendingIntent.FLAG_IMMUTABLE);

                        // Big text style lets long messages expand. It may be replaced by a titled
                        // text style or a big picture style further down.
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId).setSmallIcon(R.drawable.notification_icon).setContentTitle(title)
                                .setStyle(new NotificationCompat.BigTextStyle().bigText(text)).setContentText(text).setAutoCancel(true).setContentIntent(pendingIntent)
                                .setPriority(NotificationCompat.PRIORITY_HIGH).setColor(UtilsBase.getColor(getResources(), R.color.notification_color));

                        // From Oreo on, lights, vibration and sound come from the notification
                        // channel. These per-notification settings only apply on older systems.
                        if (!UtilsBase.hasOreo()) {
                            builder.setLights(UtilsBase.getColor(getResources(), R.color.notification_lights_color), 1000, 1000);

                            boolean vibrate = getSharedPreferences("com.lefigaro.madamefigaro.settings", MODE_PRIVATE).getBoolean("com.lefigaro.madamefigaro.settings.notifications.vibration", true);

                            if (vibrate) {
                                builder.setDefaults(Notification.DEFAULT_VIBRATE);
                            } else {
                                // A pattern holding a single zero delay turns vibration off,
                                // instead of leaving the system default.
                                builder.setVibrate(new long[]{0L});
                            }

                            // Sound is added only from 06:00 up to, but not including, 22:00 local
                            // time, and only when the sound setting is on.
                            if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 6 && Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 22) {
                                boolean sound = getSharedPreferences("com.lefigaro.madamefigaro.settings", MODE_PRIVATE).getBoolean("com.lefigaro.madamefigaro.settings.notifications.sound", true);
                                if (sound) {
                                    // The sound is addressed as an android.resource URI built from
                                    // the package name and the raw resource id.
                                    builder.setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://com.lefigaro.madamefigaro/" + R.raw.har));
                                }
                            }
                        }

                        // Actions
                        PendingIntent actionPendingIntent = null;
                        // Any failure while building the action, such as a missing receiver class
                        // or a programId that is not a number, is swallowed, and the notification
                        // is posted without the favourites action.
                        try {
                            if (definePushType == 1) {
                                Intent action = new Intent(getApplicationContext(), ArticleDatabaseService.class);
                                action.putExtra(Intent.EXTRA_TEXT, 30);
                                action.putExtra("url", url);
                                actionPendingIntent = PendingIntent.getService(this, notificationId, action, PendingIntent.FLAG_IMMUTABLE);
                            } else if (definePushType == 8) {
                                Intent action = new Intent(getApplicationContext(), Class.forName("fr.fentefen.lefigarov3.data.BroadcastBackgroundUpdateReceiver"));
                                action.putExtra(Intent.EXTRA_TEXT, 4);
                                // programId is parsed here as a long, so a non-numeric id throws
                                // and the favourites action is not added.
                                action.putExtra("program_id", Long.parseLong(programId));
                                action.putExtra("is_favourite", true);
                                actionPendingIntent = PendingIntent.getBroadcast(this, notificationId, action, PendingIntent.FLAG_IMMUTABLE);
                            }
                        } catch (Exception e) {
                        }

                        // The same action is added both to the phone notification and to the
                        // wearable extender.
                        if (actionPendingIntent != null) {
                            NotificationCompat.Action actionHeart = new NotificationCompat.Action.Builder(R.drawable.favourites, getString(R.string.favorites), actionPendingIntent).build();
                            builder.addAction(actionHeart);
                            builder.extend(new NotificationCompat.WearableExtender().addAction(actionHeart));
                        }
                        // The alarm action is offered only for a program push with a named
                        // broadcast whose start and end both lie in the future. Otherwise a share
                        // action is added when a url exists.
                        if (definePushType == 8 && System.currentTimeMillis() < startTimestamp && System.currentTimeMillis() < endTimestamp && !TextUtils.isEmpty(broadcastId)) {
                            try {
                                Intent action = new Intent(this, Class.forName("fr.fentefen.lefigarov3.data.BroadcastOtherService"));
                                action.putExtra(Intent.EXTRA_TEXT, 4);
                                action.putExtra("broadcast_id", Long.parseLong(broadcastId));
                                // The broadcast details are serialized to JSON with the shared
                                // Gson instance and passed as the data extra. A non-numeric
                                // broadcastId or programId throws, and the alarm action is not
                                // added.
                                BroadcastAlarm broadcastAlarm = new BroadcastAlarm(message, image, startTimestamp, endTimestamp, Long.parseLong(programId));
                                action.putExtra("data", CommonsLowerBase.sGson.toJson(broadcastAlarm));
                                actionPendingIntent = PendingIntent.getService(this, notificationId, action, PendingIntent.FLAG_IMMUTABLE);
                                NotificationCompat.Action actionAlarm = new NotificationCompat.Action.Builder(R.drawable.alarm_grey_light, getString(R.string.alarm), actionPendingIntent).build();
                                builder.addAction(actionAlarm);
                                builder.extend(new NotificationCompat.WearableExtender().addAction(actionAlarm));
                            } catch (Exception e) {
                            }
                        } else if (!TextUtils.isEmpty(url)) {
                            // The share chooser wraps a text share of the shown text and the url,
                            // and it reuses the notification id as its request code.
                            builder.addAction(R.drawable.sharenotification, getString(R.string.share), PendingIntent.getActivity(this, notificationId,
                                    Intent.createChooser(UtilsBase.buildSimpleShareIntent(text, url), getString(R.string.share_push_text)), PendingIntent.FLAG_IMMUTABLE));
                        }

                        // Image
                        if (!TextUtils.isEmpty(image)) {

                            // Downloaded images live in the app-private "push" directory.
                            // UtilsLowerBase.removeFiles(dir, 7) runs on it before each new
                            // download.
                            File dir = getApplicationContext().getDir("push", Context.MODE_PRIVATE);
                            UtilsLowerBase.removeFiles(dir, 7);

                            int normalizedSizeInPixelForPushNotification = (int) getResources().getDimension(R.dimen.push_icon_size);

                            // The file name is guessed from the image URL. The big picture uses
                            // the same name plus "_big", so the two downloads do not overwrite
                            // each other.
                            String fileName = URLUtil.guessFileName(image, null, null);
                            File file = new File(dir, fileName);
                            // The large icon is set only when the download call returns non-null.
                            // If the download fails, the notification keeps no large icon.
                            if (UtilsBase.downloadAndSaveImage(UtilsBase.buildImageUrl(image, normalizedSizeInPixelForPushNotification, normalizedSizeInPixelForPushNotification, true, false), file, false) != null) {
                                builder.setLargeIcon(BitmapFactory.decodeFile(file.getAbsolutePath()));
                            }
                            // The big picture is skipped when the user has turned off the image
                            // setting, which defaults to false.
                            if (UtilsBase.hasJellyBean() && !getApplicationContext().getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE).getBoolean("com.lefigaro.madamefigaro.settings.notifications.image_disabled", false)) {
                                // Big picture
                                int width = (int) (UtilsBase.getNormalizedSize(UtilsBase.getScreenWidth(getApplicationContext())) * 0.7F);
                                // The width is 70 percent of the normalized screen width, and the
                                // height keeps a 1.78 ratio. For example, 1000 gives a width of
                                // 700 and a height of 393.
                                int height = (int) (width / 1.78F);
                                fileName = URLUtil.guessFileName(image, null, null) + "_big";
                                file = new File(dir, fileName);
                                if (UtilsBase.downloadAndSaveImage(UtilsBase.buildImageUrl(image, width, height, false, true), file, false) != null) {
                                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                                    NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle().bigPicture(bitmap);
                                    bigPictureStyle.setBigContentTitle(title);
                                    bigPictureStyle.setSummaryText(text);
                                    // The big picture style replaces the big text style set on the
                                    // builder. If this download fails, the earlier text style
                                    // remains.
                                    builder.setStyle(bigPictureStyle);
                                }
                            }
                        } else {
                            // With no image, the big text style is set again, this time with the
                            // title as its expanded heading.
                            builder.setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(title).bigText(text));
                        }
                        // Posting with an id that is already showing replaces that notification,
                        // which is how repeated pushes for one item collapse into a single entry.
                        notificationManager.notify(notificationId /* ID of notification */, builder.build());
                        UtilsBase.logGCMInfo(this, "Message posted: " + url, text); //$NON-NLS-1$
                    } else {
                        UtilsBase.logGCMInfo(this, "Message not posted due to timestamp: " + url, message); //$NON-NLS-1$
                    }
                }
            } else {
                UtilsBase.logGCMInfo(this, "Message not posted due to missing required fields: ", message); //$NON-NLS-1$
            }
        } else {
            UtilsBase.logGCMInfo(this, "Message not posted due to duplicate articleId: ", url); //$NON-NLS-1$
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {

        // Messages are handled only when system notifications are enabled for the app. Otherwise
        // the payload is dropped without any duplicate key being stored.
        if (message != null) {
            if (UtilsBase.areSystemNotificationEnabled(getApplicationContext())) {
                sendNotification(message.getData(), message.getFrom());
            }
        }
    }

    /**
     * Runs when the messaging library issues a new registration token. The preference file written
     * here is the same one sendNotification uses for its duplicate sets.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // The new token is saved together with a version of Integer.MIN_VALUE. initFcm runs only
        // when the application implements LeFenbelixApplicationInterface.
        getSharedPreferences("com.lefigaro.madamefigaro.data", Context.MODE_PRIVATE).edit().putString("com.lefigaro.madamefigaro.data.token", token).putInt("com.lefigaro.madamefigaro.data.version", Integer.MIN_VALUE).apply();
        Application application = getApplication();
        if (application instanceof LeFenbelixApplicationInterface) {
            ((LeFenbelixApplicationInterface) application).initFcm();
        }
    }
}
