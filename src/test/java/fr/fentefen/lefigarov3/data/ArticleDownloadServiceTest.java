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
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                done.add(intent.getIntExtra(Intent.EXTRA_TEXT, 0));
            }
        }, new IntentFilter("fenbelix.action.broadcast"));

        ArticleDownloadService.downloadNewConfiguration(app);
        Intent intent = shadowOf(app).getNextStartedService();
        // The app's start has sent its own services before (DatabaseService's old content removal).
        while (!ArticleDownloadService.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(app).getNextStartedService();
        }
        Robolectric.buildService(ArticleDownloadService.class, intent).create().get().onHandleIntent(intent);
        for (int i = 0; i < 100 && !done.contains(ArticleDownloadService.CATEGORIES_NOT_YET_ICONS); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(done.toString(), done.contains(ArticleDownloadService.CATEGORIES_NOT_YET_ICONS));
        try (Cursor cursor = app.getContentResolver().query(DatabaseContract.CategoryEntry.CONTENT_URI,
                new String[]{"name"}, null, null, "_id")) {
            List<String> names = new ArrayList<>();
            while (cursor.moveToNext()) names.add(cursor.getString(0));
            assertEquals("[Culture, Mode, Archives]", names.toString());
        }
    }
}
