/*
 * Provides helpers for article screens: looking up skins and category rows, formatting recipe
 * durations, and keeping two static caches in step with a private SharedPreferences file. Those
 * caches are the newsletter list and the live data of each post. For live posts, loadPostData
 * fills the static map at start-up. getPostDataSimplified reads from that map and schedules a
 * background download when an entry is missing or older than five minutes. savePostDataSimplified
 * stores an entry, drops entries older than three days, writes the whole map back and sends a
 * local broadcast with the post id. loadNewsletters restores the list and schedules its download,
 * and saveNewsletters writes the list back under the same key.
 */
package fr.fentefen.lefigarov3.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.reflect.TypeToken;

import fr.fentefen.lefigarov3.ArticleCommons;
import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.CommonsLowerBase;
import fr.fentefen.lefigarov3.data.ArticleDatabaseContract;
import fr.fentefen.lefigarov3.data.DatabaseContract;
import fr.fentefen.lefigarov3.data.model.graphql.Category;
import fr.fentefen.lefigarov3.data.model.graphql.post.PostDataSimplified;
import fr.fentefen.lefigarov3.data.work.DownloadNewslettersWorker;
import fr.fentefen.lefigarov3.data.work.GraphQLLivePostsWorker;
import fr.fentefen.lefigarov3.ui.activities.helper.LeFenbelixApplicationInterface;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ArticleUtils extends UtilsBase {

    /**
     * Each domain name comes back wrapped in double quotes and joined to the next by a comma, with
     * no surrounding brackets.
     */
    public static String getDomains() {
        if (!TextUtils.isEmpty("MADAME")) {
            return "\"MADAME\"";
        }
        return "\"AVIS_VIN\",\"BOURSE\",\"ETUDIANT\",\"EXPLORIMMO\",\"GOLF\",\"IMMOBILIER\",\"LEFIGARO\",\"LEPARTICULIER\",\"MADAME\",\"PROPRIETES\",\"SANTE\",\"TVMAG\",\"VIDEO\",\"GUIDE_ACHAT\",\"EMPLOI\"";
    }

    /**
     * Gives each downloaded article of the older API its display profile and type (see
     * Article.defineProfile and defineType); block feeds and news lists are formatted alike.
     */
    public static void formatArticles(List<fr.fentefen.lefigarov3.data.model.Article> articles, boolean fromBlocks) {
        // A null list does nothing; otherwise each element is changed in place and nothing is
        // returned.
        if (articles != null) {
            for (fr.fentefen.lefigarov3.data.model.Article article : articles) {
                article.defineProfile();
                article.defineType();
            }
        }
    }

    /**
     * The skin of that name from the configuration, or the default skin.
     */
    public static fr.fentefen.lefigarov3.data.model.Skin getSkin(String name) {
        fr.fentefen.lefigarov3.data.model.Skin skin = ArticleCommons.sSkins.get(name);
        return skin != null ? skin : CommonsBase.DEFAULT_SKIN;
    }

    /**
     * The older database's category row with this _id, or null.
     */
    public static fr.fentefen.lefigarov3.data.model.Category getCategory(Context context, long categoryId) {
        // The resource statement closes the cursor on every path, including the early return;
        // unlike getGraphQLCategory, a failing query is not caught here and reaches the caller.
        try (Cursor cursor = context.getContentResolver().query(DatabaseContract.CategoryEntry.CONTENT_URI, null,
                "_id = ?", new String[]{String.valueOf(categoryId)}, null)) {
            // Only the first matching row is read; a null cursor or an empty result falls through
            // to null.
            if (cursor != null && cursor.moveToFirst()) {
                return fr.fentefen.lefigarov3.data.model.Category.newInstance(UtilsLowerBase.getHashtable(cursor));
            }
        }
        return null;
    }

    /**
     * Authors are checked while a saved author still waits for its name (saved as a Boolean).
     */
    public static void determineIfAuthorsNeedToBeChecked(Context context) {
        boolean waiting = false;
        // Every entry in the file is scanned whatever its key, and one Boolean value is enough to
        // set the flag; e.g. {a: "Name", b: true} gives true, while an empty file or one holding
        // only strings gives false.
        for (Object value : context.getSharedPreferences("com.lefigaro.madamefigaro.author_save", Context.MODE_PRIVATE).getAll().values()) {
            waiting |= value instanceof Boolean;
        }
        // The flag is overwritten on each call, so it goes back to false once no Boolean remains.
        ArticleCommons.sNeedToCheckAuthors = waiting;
    }

    /**
     * Returns null for a null context, for an empty result, or for any exception thrown while
     * querying or reading the row.
     */
    public static Category getGraphQLCategory(Context context, long hpId) {

        Category category = null;
        if (context != null) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(ArticleDatabaseContract.CategoryEntry.INSTANCE.getCONTENT_URI(),
                        null,
                        "_id = ?",
                        new String[] {String.valueOf(hpId)},
                        null);
                if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
                    category = Category.newInstance(cursor);
                }
            } catch (Exception e) {
                // Errors go to the application's handler only when the application implements
                // LeFenbelixApplicationInterface; otherwise they are silently dropped.
                if (context.getApplicationContext() instanceof LeFenbelixApplicationInterface) {
                    ((LeFenbelixApplicationInterface) context.getApplicationContext()).handleException(e);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return category;
    }

    /**
     * Returns whatever is cached right now, possibly stale or null, and never waits for the
     * download; a null or empty postId returns null without scheduling anything.
     */
    public static PostDataSimplified getPostDataSimplified(Context context, String postId) {
        PostDataSimplified postDataSimplified = null;
        if (!TextUtils.isEmpty(postId)) {

            postDataSimplified = ArticleCommons.sLivePostHPData.get(postId);
            // Example: an entry downloaded 6 minutes ago gives 360,000 ms, above the 300,000 ms
            // limit, so a refresh is scheduled and the old entry is still returned; at 4 minutes
            // nothing is scheduled.
            if (postDataSimplified == null || System.currentTimeMillis() - postDataSimplified.getLastDownloadTimestamp() > TimeUnit.MINUTES.toMillis(5)) {
                // Let 5 min before a new call
                GraphQLLivePostsWorker.Companion.scheduleWork(postId);
            }
        }

        return postDataSimplified;
    }

    /**
     * Seconds are truncated to whole minutes first, so 119 s counts as 1 min and anything under 60
     * s gives an empty string.
     */
    public static String getRecipeTimeFormatted(int timeInSeconds) {
        String timeString = "";
        long timeInMinutes = TimeUnit.SECONDS.toMinutes(timeInSeconds);
        if (timeInMinutes >= 60) {
            long hour = timeInMinutes / 60;
            timeString += hour + "h";
        }

        // Traces: 5400 s is 90 min, giving "1h" and then " 30min", for "1h 30min"; 3600 s gives
        // "1h" alone because the remainder is 0; 2700 s gives "45min".
        long minutes = timeInMinutes % 60;

        if (minutes != 0) {
            if (timeInMinutes > 60) {
                timeString += " ";
            }
            timeString += String.valueOf(minutes);
            timeString += "min";
        }

        return timeString;
    }

    /**
     * Restores the list from preferences, then schedules a fresh download on every call with a
     * non-null context, even when nothing was cached.
     */
    public static void loadNewsletters(Context context) {
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences("com.lefigaro.madamefigaro.data", Context.MODE_PRIVATE);
            String json = preferences.getString("com.lefigaro.madamefigaro.data.newsletters", "");
            if (!TextUtils.isEmpty(json)) {
                // Parsed without an element type, so each element is whatever Gson builds by
                // default for its JSON value (maps for objects, strings, Double for numbers) and
                // not a model class.
                List list = CommonsLowerBase.sGson.fromJson(json, ArrayList.class);
                if (list != null) {
                    // The shared list is replaced only when parsing yields a list; an empty stored
                    // string keeps the current contents.
                    CommonsBase.NEWSLETTERS.clear();
                    CommonsBase.NEWSLETTERS.addAll(list);
                }
            }

            // Plan a new download
            DownloadNewslettersWorker.Companion.scheduleWork();
        }
    }

    public static void loadPostData(Context context) {
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences("com.lefigaro.madamefigaro.data", Context.MODE_PRIVATE);
            String json = preferences.getString("com.lefigaro.madamefigaro.data.live_posts_hp", null);
            if (!TextUtils.isEmpty(json)) {
                try {
                    // The TypeToken keeps the generic types, so the values are built as
                    // PostDataSimplified and not as plain maps.
                    Type type = new TypeToken<Map<String, PostDataSimplified>>(){}.getType();
                    Map<String, PostDataSimplified> postsHPMap = CommonsLowerBase.sGson.fromJson(json, type);
                    // An empty stored map, or any parsing failure, leaves the in-memory cache as
                    // it is and does not clear it.
                    if (postsHPMap != null && postsHPMap.size() > 0) {
                        ArticleCommons.sLivePostHPData.clear();
                        ArticleCommons.sLivePostHPData.putAll(postsHPMap);
                    }
                } catch (Exception e) {
                    // Ignore
                }
            }
        }
    }

    public static void saveNewsletters(Context context) {
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences("com.lefigaro.madamefigaro.data", Context.MODE_PRIVATE);
            // The whole in-memory list is written under the key that loadNewsletters reads;
            // apply() stores it in the background.
            String json = CommonsLowerBase.sGson.toJson(CommonsBase.NEWSLETTERS);
            preferences.edit().putString("com.lefigaro.madamefigaro.data.newsletters", json).apply();
        }
    }

    public static void savePostDataSimplified(Context context, String postId, PostDataSimplified postDataSimplified) {
        // A missing id or entry is not stored, but the pruning, saving and broadcast below still
        // run.
        if (!TextUtils.isEmpty(postId) && postDataSimplified != null) {
            ArticleCommons.sLivePostHPData.put(postId, postDataSimplified);
        }

        // Search for posts to remove
        List<String> keysToRemove = new ArrayList<>();
        // Keys are collected first and removed in a second loop, so the map is not changed while
        // its key set is being iterated.
        for (String key : ArticleCommons.sLivePostHPData.keySet()) {
            PostDataSimplified postDataSimplified1 = ArticleCommons.sLivePostHPData.get(key);
            // Three days is 259,200,000 ms; e.g. an entry downloaded four days ago is dropped, and
            // so is any null value.
            if (postDataSimplified1 == null || System.currentTimeMillis() - postDataSimplified1.getLastDownloadTimestamp() > TimeUnit.DAYS.toMillis(3)) {
                keysToRemove.add(key);
            }
        }

        for (String key : keysToRemove) {
            ArticleCommons.sLivePostHPData.remove(key);
        }

        // Save for caching to avoid unneeded repeated downloads
        if (context != null) {
            // The pruned map is saved under the key that loadPostData reads on the next start.
            SharedPreferences preferences = context.getSharedPreferences("com.lefigaro.madamefigaro.data", Context.MODE_PRIVATE);
            String json = CommonsLowerBase.sGson.toJson(ArticleCommons.sLivePostHPData);
            preferences.edit().putString("com.lefigaro.madamefigaro.data.live_posts_hp", json).apply();

            // Inform the listener that data has loaded
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
            // Receivers registered with LocalBroadcastManager for this action get the post id as
            // EXTRA_TEXT; the id may be null or empty when the method was called without one.
            Intent intent = new Intent();
            intent.setAction("fenbelix.action.LIVE_POST_DOWNLOADED");
            intent.putExtra(Intent.EXTRA_TEXT, postId);
            localBroadcastManager.sendBroadcast(intent);
        }
    }

}
