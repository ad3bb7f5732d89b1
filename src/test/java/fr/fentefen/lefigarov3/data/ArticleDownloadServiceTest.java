/*
 * Robolectric tests of ArticleDownloadService. The first registers ArticleDatabaseProvider and a
 * local broadcast receiver, runs the configuration download and waits for the
 * CATEGORIES_NOT_YET_ICONS broadcast before checking the category table. The second reuses the
 * first to fill that table, then requests a download of category 2 and polls until its articles
 * are stored. handleNextIntent runs the service's intents by hand, skipping any that other
 * services queued during start-up.
 */
package fr.fentefen.lefigarov3.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ArticleDownloadServiceTest {

    @Test
    public void theOlderConfigurationFillsTheCategoryTableAndSaysSo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(ArticleDatabaseProvider.class, DatabaseContract.CONTENT_AUTHORITY);
        List<Integer> done = new ArrayList<>();
        // LocalBroadcastManager delivers on the main looper, which is why the wait loop below
        // idles it; each received status is collected, with 0 when the extra is absent.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                done.add(intent.getIntExtra(Intent.EXTRA_TEXT, 0));
            }
        }, new IntentFilter("fenbelix.action.broadcast"));

        ArticleDownloadService.downloadNewConfiguration(app);
        handleNextIntent(app);
        // Waits up to 100 rounds of 50 ms, about 5 seconds, for the status broadcast.
        for (int i = 0; i < 100 && !done.contains(ArticleDownloadService.CATEGORIES_NOT_YET_ICONS); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(done.toString(), done.contains(ArticleDownloadService.CATEGORIES_NOT_YET_ICONS));
        // Rows are sorted by _id, so the expected list also fixes the order Culture, Mode,
        // Archives.
        try (Cursor cursor = app.getContentResolver().query(DatabaseContract.CategoryEntry.CONTENT_URI,
                new String[]{"name"}, null, null, "_id")) {
            List<String> names = new ArrayList<>();
            while (cursor.moveToNext()) names.add(cursor.getString(0));
            assertEquals("[Culture, Mode, Archives]", names.toString());
        }
    }

    /** Runs the next ArticleDownloadService intent started (the app's start has sent its own services before). */
    private static void handleNextIntent(Application app) {
        Intent intent = shadowOf(app).getNextStartedService();
        // Other services' intents are passed over until an ArticleDownloadService intent comes up.
        while (!ArticleDownloadService.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(app).getNextStartedService();
        }
        Robolectric.buildService(ArticleDownloadService.class, intent).create().get().onHandleIntent(intent);
    }

    @Test
    public void downloadAllOfAChosenCategoryStoresItsSectionsArticles() throws Exception {
        // The first test is called directly to fill the category table, so the two tests share its
        // setup and its assertions.
        theOlderConfigurationFillsTheCategoryTableAndSaysSo();
        Application app = RuntimeEnvironment.getApplication();
        // As the download-all screen does for its switch "Mode" (category 2).
        ArticleDownloadService.downloadExactSelectedArticles(app, new int[]{2});
        // The test expects the request to lead to two ArticleDownloadService intents, and both are
        // run in turn.
        handleNextIntent(app);
        handleNextIntent(app);
        List<String> ids = new ArrayList<>();
        // Polls up to 100 rounds of 50 ms until category 2 holds articles, collecting their remote
        // ids.
        for (int i = 0; i < 100 && ids.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            try (Cursor cursor = app.getContentResolver().query(DatabaseContract.ArticleEntry.CONTENT_URI,
                    new String[]{"remote_id"}, "category_id = ?", new String[]{"2"}, null)) {
                while (cursor.moveToNext()) ids.add(cursor.getString(0));
            }
        }
        // The sections of category 2 must supply a2 and a7, while a1 must not be stored under it.
        assertTrue(ids.toString(), ids.contains("a2") && ids.contains("a7") && !ids.contains("a1"));
    }
}
