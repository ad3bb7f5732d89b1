/*
 * An IntentService that purges data older than seven days. removeOldContent starts it with an int
 * action code in EXTRA_TEXT. onHandleIntent reads the code on the service's worker thread and
 * dispatches it. Articles and sections are deleted straight from the database, while cards go
 * through the content resolver to the gazette provider.
 */
package fr.fentefen.lefigarov3.data;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import fr.fentefen.lefigarov3.utils.Utils;

import java.util.concurrent.TimeUnit;

public class DatabaseService extends IntentService {

    private static final String TAG = DatabaseService.class.getSimpleName();

    /**
     * The only action code this service handles. Any other code, including the default 0 for a
     * missing extra, throws.
     */
    private static final int REMOVED_OLD_CONTENT = 12;

    private ArticleAbstractDatabaseHelper mOpenHelper;

    public DatabaseService() {
        super(TAG);
    }

    /**
     * startService can throw, for example when the platform refuses a start from the background.
     * Such errors go to Utils.handleException instead of reaching the caller.
     */
    public static void removeOldContent(Context context) {
        try {
            Intent intent = new Intent(context, DatabaseService.class);
            intent.putExtra(Intent.EXTRA_TEXT, REMOVED_OLD_CONTENT);
            context.startService(intent);
        } catch (Exception e) {
            Utils.handleException(e);
        }
    }

    private static final long SEVEN_DAYS = TimeUnit.DAYS.toMillis(7);


    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) return;
        // The helper is fetched for each intent rather than kept from onCreate. getInstance
        // returns the shared instance.
        mOpenHelper = ArticleDatabaseHelper.getInstance(this);
        int action = intent.getIntExtra(Intent.EXTRA_TEXT, 0);
        switch (action) {
            case REMOVED_OLD_CONTENT:
                removeOldData();
                break;
            default:
                throw new UnsupportedOperationException("DatabaseService hasn't recognized: " + action);
        }
    }

    /**
     * Each delete compares update_timestamp with now minus 604,800,000 ms. With now at
     * 1,000,000,000,000, rows stamped before 999,395,200,000 are removed. Any exception goes to
     * Utils.handleException, and deletes done before it stay applied.
     */
    private void removeOldData() {
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        try {
            long minimalFilterTimestamp = System.currentTimeMillis() - SEVEN_DAYS;
            // articles of category 1765 are kept regardless of age
            db.delete("article", "category_id != ? AND update_timestamp < ?",
                    new String[]{String.valueOf(1765L), String.valueOf(minimalFilterTimestamp)});

            // The direct db.delete calls bypass the ContentProvider, so no change notification is
            // sent for article or section. The card delete runs through the resolver and its
            // provider.
            db.delete("section", "update_timestamp < ?",
                    new String[]{String.valueOf(minimalFilterTimestamp)});
            getContentResolver().delete(GazetteDatabaseContract.CardEntry.CONTENT_URI,
                    GazetteDatabaseContract.CardEntry.COLUMN_UPDATE_TIMESTAMP + " < ?",
                    new String[]{String.valueOf(minimalFilterTimestamp)});
        } catch (Exception e) {
            Utils.handleException(e);
        }
    }
}
