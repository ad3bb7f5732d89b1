/*
 * Runs small background jobs for push topics, tag lists and widget images on the worker thread of
 * an IntentService. Each static starter puts an integer command under Intent.EXTRA_TEXT, adds its
 * own extras and calls startService. onHandleIntent reads the command back and dispatches to the
 * private method of the same name, so the extra keys in each starter must match those read in the
 * switch. Shared preferences are the shared state: the stored FCM token, the saved authors and hot
 * tags, and the notification settings all feed subscribeToAllPushes, and subscribeToHotTag edits
 * the same hot-tag file that it reads.
 */
package fr.fentefen.lefigarov3.data;

import android.app.IntentService;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import fr.fentefen.lefigarov3.ArticleCommons;
import fr.fentefen.lefigarov3.BuildConfig;
import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.CommonsLowerBase;
import fr.fentefen.lefigarov3.R;
import fr.fentefen.lefigarov3.communication.FenbelixRestClient;
import fr.fentefen.lefigarov3.data.model.tags.TagFamily;
import fr.fentefen.lefigarov3.utils.UtilsBase;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressWarnings("ConstantConditions")
public class OtherDownloadService extends IntentService {
    private static final String TAG = OtherDownloadService.class.getSimpleName();

    /**
     * Command codes carried in Intent.EXTRA_TEXT. None of them is 0, which is the default read
     * when the extra is missing, so an intent without a command reaches the default branch and
     * throws.
     */
    public static final int GET_FCM_TOKEN = 1;

    public static final int DOWNLOAD_IMAGES_WIDGET = 7;
    public static final int SUBSCRIBE_TO_HOT_TAG = 14;
    public static final int DOWNLOAD_HOT_TAGS = 13;

    public static final int SUBSCRIBE_TO_ALL_PUSHES = 16;

    public OtherDownloadService() {
        super(TAG);
    }

    /**
     * Any exception from building or starting the intent goes to UtilsBase.handleException instead
     * of reaching the caller; the other starters have no such guard.
     */
    public static void getFcmToken(Context c) {
        try {
            Intent service = new Intent(c, OtherDownloadService.class);
            service.putExtra(Intent.EXTRA_TEXT, GET_FCM_TOKEN);
            c.startService(service);
        } catch (Exception e) {
            UtilsBase.handleException(e);
        }
    }

    public static void subscribeToAllPushes(Context c, boolean isTest) {
        Intent service = new Intent(c, OtherDownloadService.class);
        service.putExtra(Intent.EXTRA_TEXT, SUBSCRIBE_TO_ALL_PUSHES);
        service.putExtra("is_test", isTest);
        c.startService(service);
    }

    public static void subscribeToHotTag(Context c, String tagId, String tagName, boolean isSubscribed) {
        Intent service = new Intent(c, OtherDownloadService.class);
        service.putExtra(Intent.EXTRA_TEXT, SUBSCRIBE_TO_HOT_TAG);
        service.putExtra("tag_key", tagId);
        service.putExtra("tag_value", tagName);
        service.putExtra("is_subscribe", isSubscribed);
        c.startService(service);
    }

    /**
     * A null or empty image array starts nothing, so when the job is started from here the worker
     * side can loop over the urls without a null check.
     */
    public static void downloadWidgetImages(Context c, String folderPath, String[] images, int widgetId) {
        if ((images != null) && (images.length > 0)) {
            Intent service = new Intent(c, OtherDownloadService.class);
            service.putExtra(Intent.EXTRA_TEXT, DOWNLOAD_IMAGES_WIDGET);
            service.putExtra("widget_folder", folderPath);
            service.putExtra("urls", images);
            service.putExtra("widget_id", widgetId);
            c.startService(service);
        }
    }

    public static void downloadHotTags(Context c) {
        Intent service = new Intent(c, OtherDownloadService.class);
        service.putExtra(Intent.EXTRA_TEXT, DOWNLOAD_HOT_TAGS);
        c.startService(service);
    }

    //==============================================================================================
    // PROCESSING
    //==============================================================================================

    @Override
    protected void onHandleIntent(Intent intent) {
        // Lowers the priority of the worker thread so these jobs compete less with the UI thread.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        if (intent == null) {
            return;
        }
        // Intents are handled one at a time on that worker thread, in the order they were started.
        int command = intent.getIntExtra(Intent.EXTRA_TEXT, 0);
        switch (command) {
            case GET_FCM_TOKEN:
                getFcmToken();
                break;
            case SUBSCRIBE_TO_ALL_PUSHES:
                subscribeToAllPushes(intent.getBooleanExtra("is_test", false));
                break;

            case SUBSCRIBE_TO_HOT_TAG:
                subscribeToHotTag(intent.getStringExtra("tag_key"), intent.getStringExtra("tag_value"), intent.getBooleanExtra("is_subscribe", false));
                break;
            case DOWNLOAD_IMAGES_WIDGET:
                downloadWidgetImages(intent.getStringExtra("widget_folder"), intent.getStringArrayExtra("urls"), intent.getIntExtra("widget_id", 0));
                break;
            case DOWNLOAD_HOT_TAGS:
                downloadHotTags();
                break;
            default:
                // Reached for 0 (no command) and for any unknown code; the exception is thrown on
                // the worker thread.
                throw new UnsupportedOperationException("Download Service hasn't recognized: " + command);
        }
    }

    //==============================================================================================
    // WORKS
    //==============================================================================================

    private void downloadHotTags() {
        // The call is queued asynchronously, so this method returns at once and the result arrives
        // later in the callback, not within onHandleIntent.
        FenbelixRestClient.getGazette().getTags().enqueue(new Callback<List<TagFamily>>() {
            @Override
            public void onResponse(Call<List<TagFamily>> call, Response<List<TagFamily>> response) {
                // With a body, the static ArticleCommons.sTagsFamily is replaced in memory and the
                // same list is saved as JSON. commit writes synchronously, so the saved copy is on
                // disk before the callback ends. A null body only logs, leaving both the old
                // in-memory list and the saved JSON unchanged.
                if (response != null && response.body() != null) {
                    ArticleCommons.sTagsFamily = response.body();
                    getSharedPreferences("com.lefigaro.madamefigaro.settings", MODE_PRIVATE).edit()
                            .putString("com.lefigaro.madamefigaro.settings.all_hot_tags", CommonsLowerBase.sGson.toJson(response.body()))
                            .commit();
                } else {
                    Log.w(TAG, "failure - downloadHotTags - empty body");
                }
            }

            @Override
            public void onFailure(Call<List<TagFamily>> call, Throwable t) {
                // Network or parse failures are only logged; nothing is retried.
                Log.w(TAG, "failure - downloadHotTags " + t.toString());
            }
        });
    }

    /**
     * Does nothing until a token has been stored under the data token key; with an empty token no
     * version data is written and no topics are subscribed.
     */
    private void getFcmToken() {
        String token = getSharedPreferences("com.lefigaro.madamefigaro.data", MODE_PRIVATE).getString("com.lefigaro.madamefigaro.data.token", "");
        if (!TextUtils.isEmpty(token)) {
            getSharedPreferences("com.lefigaro.madamefigaro.data", MODE_PRIVATE).edit().putString("com.lefigaro.madamefigaro.data.token", token).apply();
            // FcmHelper.getRegistrationId compares these saved values with the installed version
            // code and SDK level and treats the token as missing when either differs, so they are
            // refreshed here together with the token.
            getSharedPreferences("com.lefigaro.madamefigaro.data", MODE_PRIVATE).edit().putInt("com.lefigaro.madamefigaro.data.version", BuildConfig.VERSION_CODE)
                    .apply();

            getSharedPreferences("com.lefigaro.madamefigaro.data", MODE_PRIVATE).edit().putInt("com.lefigaro.madamefigaro.data.os_version", Build.VERSION.SDK_INT)
                    .apply();

            UtilsBase.logGCMInfo(this, "", "Token: " + token);

            // Always subscribes under the non-test topic names.
            subscribeToAllPushes(false);
        }
    }

    private void subscribeToAllPushes(boolean isDebug) {
        // The prefix goes in front of every topic name below; with isDebug true, for example, the
        // news topic becomes test_graphql_madame_news.
        String testPrefix = isDebug ? "test_" : "";

        // The news and discounts topics follow the user's settings and default to true when never
        // set; the webview and page summary topics are always passed true.
        BaseDownloadService.subscribePush(this, testPrefix + "graphql_madame_news", getSharedPreferences("com.lefigaro.madamefigaro.settings", MODE_PRIVATE)
                .getBoolean("com.lefigaro.madamefigaro.settings.notifications.news", true));
        BaseDownloadService.subscribePush(this, testPrefix + "graphql_madame_discounts", getSharedPreferences("com.lefigaro.madamefigaro.settings", MODE_PRIVATE)
                .getBoolean("com.lefigaro.madamefigaro.settings.notifications.discounts", true));
        BaseDownloadService.subscribePush(this, testPrefix + "graphql_madame_webview", true);
        BaseDownloadService.subscribePush(this, testPrefix + "graphql_madame_page_summary", true);

        final SharedPreferences authorsPrefs = getSharedPreferences("com.lefigaro.madamefigaro.author_save_new", MODE_PRIVATE);
        if (authorsPrefs.getAll() != null) {
            // Only the keys are used: each saved author id becomes one topic, the authors prefix
            // followed by the id.
            Set<String> authorsIds = authorsPrefs.getAll().keySet();
            for (String authorId : authorsIds) {
                BaseDownloadService.subscribePush(this, testPrefix + CommonsBase.GCM_PREFIX_AUTHORS + authorId, true);
            }
        }

        final SharedPreferences hotTagPrefs = getSharedPreferences("com.lefigaro.madamefigaro.user_hot_tag_save", MODE_PRIVATE);
        if (hotTagPrefs.getAll() != null) {
            // The keys here are the tag ids written by subscribeToHotTag, so each saved hot tag
            // gets its topic again on this pass.
            Set<String> tagsIds = hotTagPrefs.getAll().keySet();
            for (String tagId : tagsIds) {
                BaseDownloadService.subscribePush(this, testPrefix + CommonsBase.GCM_PREFIX_HOT_TAGS + tagId, true);
            }
        }

        Set<String> astroPushes = getSharedPreferences("com.lefigaro.madamefigaro.settings", MODE_PRIVATE).
                getStringSet("com.lefigaro.madamefigaro.settings.astro_notifications", new HashSet<>());
        boolean notifEnabled = getSharedPreferences("com.lefigaro.madamefigaro.settings", MODE_PRIVATE)
                .getBoolean("com.lefigaro.madamefigaro.settings.notifications.astro", true);
        // Each saved astro entry s gives a topic built from the test prefix, the topics prefix,
        // the app prefix, "astro_" and then s. All of them get the same flag, the single astro
        // setting, which defaults to true. An empty or missing set adds no astro topics.
        for (String s : astroPushes) {
            BaseDownloadService.subscribePush(this, testPrefix + CommonsBase.TOPICS_PREFIX + CommonsBase.TOPICS_APP_PREFIX + "astro_" + s, notifEnabled);
        }
    }

    private void subscribeToHotTag(String tagKey, String tagValue, boolean isSubscribed) {
        // Both the tag id and the name must be non-empty; otherwise nothing is stored or sent.
        if (!TextUtils.isEmpty(tagKey) && !TextUtils.isEmpty(tagValue)) {
            final SharedPreferences hotTagPrefs = getSharedPreferences("com.lefigaro.madamefigaro.user_hot_tag_save", MODE_PRIVATE);

            // The tag id is the preference key, so subscribing twice to the same id only
            // overwrites its name, and removing an absent id changes nothing. Topic names built
            // here never get the test prefix.
            if (isSubscribed) {
                hotTagPrefs.edit().putString(tagKey, tagValue).commit();
                BaseDownloadService.subscribePush(this, CommonsBase.GCM_PREFIX_HOT_TAGS + tagKey, true);
            } else {
                hotTagPrefs.edit().remove(tagKey).commit();
                BaseDownloadService.subscribePush(this, CommonsBase.GCM_PREFIX_HOT_TAGS + tagKey, false);
            }
        }
    }

    /**
     * Each url maps to a file in folderPath named by URLUtil.guessFileName. A file that already
     * exists is skipped, so each name is downloaded once and an existing file is not replaced.
     */
    private void downloadWidgetImages(String folderPath, String[] urls, int appWidgetId) {
        boolean widgetUpdateNeeded = false;
        final File file = new File(folderPath);
        for (String imgUrl : urls) {
            final File img = new File(file, URLUtil.guessFileName(imgUrl, null, null));
            if (!img.exists()) {
                // A non-null result from downloadAndSaveImage counts as a newly saved image.
                if (UtilsBase.downloadAndSaveImage(imgUrl, img) != null) {
                    widgetUpdateNeeded = true;
                }
            }
        }

        // The widget is told to reload its data only if at least one image was newly saved. With
        // three urls where two files already exist and the third downloads, it is notified once;
        // with all three files present, it is not notified.
        if (widgetUpdateNeeded) {
            AppWidgetManager.getInstance(getApplicationContext()).notifyAppWidgetViewDataChanged(appWidgetId, R.id.widget_view);
        }
    }
}
