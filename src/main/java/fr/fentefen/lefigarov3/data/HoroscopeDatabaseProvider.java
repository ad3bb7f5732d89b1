/*
 * Exposes the horoscope table through a ContentResolver and routes each URI by pattern. The bare
 * table path supports query, insert, bulk insert, update and delete, while the numeric id path and
 * the nested date/sign/period path only support queries. All reads and writes go through the
 * shared singleton helper, which opens the database lazily. Writes notify observers of the request
 * URI, and each returned cursor is registered on its own request URI for change notifications.
 */
package fr.fentefen.lefigarov3.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import androidx.annotation.NonNull;

/**
 * Horoscope Database Provider
 * Handles interactions and requests for the Horoscope database
 */
public class HoroscopeDatabaseProvider extends ContentProvider {

    private static final String TAG = HoroscopeDatabaseProvider.class.getSimpleName();

    /**
     * Match codes returned by the UriMatcher; NO_MATCH (-1) and any other unlisted result fall to
     * each switch's default branch.
     */
    private static final int HOROSCOPE = 100;
    private static final int HOROSCOPE_ID = 101;
    private static final int HOROSCOPE_FULL_DATA = 102;

    private static final UriMatcher URI_MATCHER = buildUriMatcher();
    private HoroscopeDatabaseHelper mOpenHelper;

    private static UriMatcher buildUriMatcher() {
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        final String authority = HoroscopeDatabaseContract.CONTENT_AUTHORITY;
        final String path = HoroscopeDatabaseContract.PATH_HOROSCOPE;
        matcher.addURI(authority, path, HOROSCOPE);
        matcher.addURI(authority, path + "/#", HOROSCOPE_ID);
        // Matches horoscope/horoscope/<date>/<sign>/<period>, the shape buildFullHoroscopeUri
        // produces; * accepts any single segment, whereas # in the id pattern accepts only digits.
        final String fullDataPath = HoroscopeDatabaseContract.PATH_HOROSCOPE + "/" +  HoroscopeDatabaseContract.PATH_HOROSCOPE + "/*/*/*";
        matcher.addURI(authority, fullDataPath, HOROSCOPE_FULL_DATA);
        return matcher;
    }

    @NonNull
    @Override
    public String getType(@NonNull Uri uri) {
        switch (URI_MATCHER.match(uri)) {
            case HOROSCOPE:
                return HoroscopeDatabaseContract.HoroscopeEntry.CONTENT_TYPE;
            case HOROSCOPE_ID:
                return HoroscopeDatabaseContract.HoroscopeEntry.CONTENT_ITEM_TYPE;
            // Several rows can share a date, sign and period, since the table has no unique
            // constraint on them, so the directory type is reported.
            case HOROSCOPE_FULL_DATA:
                return HoroscopeDatabaseContract.HoroscopeEntry.CONTENT_TYPE;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    @Override
    public boolean onCreate() {
        // Only fetches the helper; SQLiteOpenHelper defers opening or creating the file until the
        // first getReadableDatabase or getWritableDatabase call.
        mOpenHelper = HoroscopeDatabaseHelper.getInstance(getContext());
        return true;
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {

        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        Uri returnUri;

        switch (URI_MATCHER.match(uri)) {
            case HOROSCOPE: {
                long _id = db.insert(HoroscopeDatabaseContract.HoroscopeEntry.TABLE_NAME, null, values);
                // SQLiteDatabase.insert returns -1 on failure, and rowid ids from INTEGER PRIMARY
                // KEY start at 1, so any non-positive value is treated as failure.
                if(_id > 0) {
                    returnUri = HoroscopeDatabaseContract.HoroscopeEntry.buildHoroscopeUri(_id);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                break;
            }
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        // Observers of the table URI are notified, not those of the new row's id URI returned
        // below.
        getContext().getContentResolver().notifyChange(uri, null);
        return returnUri;
    }

    @Override
    public int bulkInsert(@NonNull Uri uri, @NonNull ContentValues[] values) {
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int rowsInserted = 0;

        switch (URI_MATCHER.match(uri)) {
            case HOROSCOPE:
                // One transaction for the whole array commits the batch once; an exception
                // mid-loop skips setTransactionSuccessful, so endTransaction rolls back every row.
                db.beginTransaction();
                try {
                    for (ContentValues value : values) {
                        long _id = db.insert(HoroscopeDatabaseContract.HoroscopeEntry.TABLE_NAME, null, value);
                        // Rows rejected with -1 are skipped and not counted, but the others still
                        // commit; e.g. 10 values with 2 rejections return 8.
                        if (_id != -1) {
                            rowsInserted++;
                        }
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                // Notifies even when no row was inserted.
                getContext().getContentResolver().notifyChange(uri, null);
                break;

            default:
                // ContentProvider's default bulkInsert calls insert for each value, and insert
                // throws UnsupportedOperationException for any URI other than the table path.
                return super.bulkInsert(uri, values);
        }

        return rowsInserted;
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor retCursor;

        switch (URI_MATCHER.match(uri)) {

            case HOROSCOPE: {
                retCursor = mOpenHelper.getReadableDatabase().query(
                        HoroscopeDatabaseContract.HoroscopeEntry.TABLE_NAME,
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            }

            case HOROSCOPE_ID: {
                // The # pattern guarantees the last segment is digits, so parseId yields the row
                // id; the caller's selection and selectionArgs are ignored here.
                long _id = ContentUris.parseId(uri);
                // The id is quoted as text, e.g. _id = '7'; SQLite applies numeric affinity to it
                // when comparing with the integer key column, so the row still matches.
                retCursor = mOpenHelper.getReadableDatabase().query(
                        HoroscopeDatabaseContract.HoroscopeEntry.TABLE_NAME,
                        projection,
                        HoroscopeDatabaseContract.HoroscopeEntry._ID + " = '" + _id + "'",
                        null,
                        null,
                        null,
                        sortOrder
                );
                break;
            }

            case HOROSCOPE_FULL_DATA: {
                // Date, sign and period come from path segments 2 to 4 and are bound as arguments
                // rather than concatenated; any caller selection is ignored.
                retCursor = mOpenHelper.getReadableDatabase().query(
                        HoroscopeDatabaseContract.HoroscopeEntry.TABLE_NAME,
                        projection,
                        HoroscopeDatabaseContract.HoroscopeEntry.COLUMN_DATE + " = ? AND "
                                + HoroscopeDatabaseContract.HoroscopeEntry.COLUMN_HOROSCOPE_SIGN + " = ? AND "
                                + HoroscopeDatabaseContract.HoroscopeEntry.COLUMN_PERIOD_TYPE + " = ?",
                        new String[]{HoroscopeDatabaseContract.HoroscopeEntry.getDateFromUri(uri),
                                HoroscopeDatabaseContract.HoroscopeEntry.getHoroscopeTypeFromUri(uri),
                                HoroscopeDatabaseContract.HoroscopeEntry.getPeriodFromUri(uri)},
                        null,
                        null,
                        sortOrder
                );
                break;
            }

            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        // Registers the cursor for notifyChange calls on the request URI, so anything observing
        // the cursor learns when that data may be stale.
        retCursor.setNotificationUri(getContext().getContentResolver(), uri);
        return retCursor;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        final int updatedRowsCount;

        switch (URI_MATCHER.match(uri)) {
            case HOROSCOPE:
                // Only the table path is updatable; the caller's selection picks the rows, and a
                // null selection updates every row.
                updatedRowsCount = db.update(HoroscopeDatabaseContract.HoroscopeEntry.TABLE_NAME, values, selection, selectionArgs);
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        // Observers are woken only when at least one row changed.
        if (updatedRowsCount != 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }

        return updatedRowsCount;
    }

    @Override
    public int delete(@NonNull Uri uri, String selection,
                      String[] selectionArgs) {
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        final int rowsDeleted;

        switch (URI_MATCHER.match(uri)) {
            case HOROSCOPE:
                // As with update, only the table path is accepted, and selection and selectionArgs
                // pass straight to SQLiteDatabase.delete.
                rowsDeleted = db.delete(HoroscopeDatabaseContract.HoroscopeEntry.TABLE_NAME, selection, selectionArgs);
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        // Because a null deletes all rows
        if (selection == null || rowsDeleted != 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rowsDeleted;
    }
}
