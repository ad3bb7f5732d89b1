/*
 * Checks the service's cleanup of old content on the singleton article database. The test first
 * empties the article and section tables, then seeds both with the same three rows. It then runs
 * the cleanup and counts what is left in each table.
 */
package fr.fentefen.lefigarov3.data;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DatabaseServiceTest {

    @Test
    public void oldContentIsRemovedButOldFavouritesAndNewContentStay() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = ArticleDatabaseHelper.getInstance(app).getWritableDatabase();
        // The helper is the VM's one: tables as a fresh install has them, whatever ran before.
        db.delete("article", null, null);
        db.delete("section", null, null);
        // Eight days before now; the rows stamped with it are the ones the assertions below expect
        // to see thinned out.
        long old = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(8);
        // Each pair is {category_id, update_timestamp}: two old rows in different categories and
        // one current row in category 3.
        long[][] rows = {{3, old}, {1765, old}, {3, System.currentTimeMillis()}};
        for (long[] row : rows) {
            ContentValues values = new ContentValues();
            values.put("category_id", row[0]);
            values.put("update_timestamp", row[1]);
            db.insert("article", null, values);
            // The same values go into both tables, so article and section each start with the same
            // three rows.
            db.insert("section", null, values);
        }

        // The intent recorded by the shadow as a started service is replayed by hand: the service
        // is built and onHandleIntent runs on the test thread, so all deletes finish before the
        // queries below.
        DatabaseService.removeOldContent(app);
        Intent intent = shadowOf(app).getNextStartedService();
        Robolectric.buildService(DatabaseService.class, intent).create().get().onHandleIntent(intent);

        // Of the three article rows two must remain, and the lowest category id left must be 3.
        try (Cursor cursor = db.rawQuery("SELECT category_id FROM article ORDER BY category_id", null)) {
            assertEquals(2, cursor.getCount());
            cursor.moveToFirst();
            assertEquals(3, cursor.getLong(0));
        }
        // In section only one of the three seeded rows is expected to remain.
        try (Cursor cursor = db.rawQuery("SELECT _id FROM section", null)) {
            assertEquals(1, cursor.getCount());
        }
    }
}
