/*
 * Exposes the card table to other components as a ContentProvider, backed by the shared database
 * helper fetched in onCreate. The URI matcher routes each request to one of three codes: the whole
 * table, one row by id, or the rows of one category. Only the whole-table URI accepts writes,
 * while reads accept all three. Writes notify observers of the request URI, and every returned
 * cursor is registered on its request URI so it hears those notifications.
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

public class GazetteDatabaseProvider extends ContentProvider {

    private static final String TAG = GazetteDatabaseProvider.class.getSimpleName();
    private GazetteDatabaseHelper mOpenHelper;
    /**
     * Built once when the class loads; a URI that fits no registered pattern gets NO_MATCH and
     * falls to the default branches.
     */
    private static final UriMatcher URI_MATCHER = buildUriMatcher();
    private static final int CARD = 600;
    private static final int CARD_ID = 601;
    private static final int CARD_WITH_CATEGORY = 602;

    private static UriMatcher buildUriMatcher() {
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI("com.lefigaro.madamefigaro.gazette", "card", CARD);
        // The # wildcard only matches a numeric last segment, so card/abc matches nothing.
        matcher.addURI("com.lefigaro.madamefigaro.gazette", "card/#", CARD_ID);
        matcher.addURI("com.lefigaro.madamefigaro.gazette", "card/card/#", CARD_WITH_CATEGORY);
        return matcher;
    }

    @Override
    public int bulkInsert(@NonNull Uri uri, @NonNull ContentValues[] values) {
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        switch (URI_MATCHER.match(uri)) {
            case CARD:
                // All inserts share one transaction and are committed together at endTransaction.
                // A row that insert rejects returns -1 and is only left out of the count, while a
                // thrown exception skips setTransactionSuccessful and rolls back every row.
                db.beginTransaction();
                int returnCount = 0;
                try {
                    for (ContentValues value : values ) {
                        long _id = db.insert("card", null, value);
                        if (_id != -1) {
                            returnCount++;
                        }
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                getContext().getContentResolver().notifyChange(uri, null);
                return returnCount;
            default:
                // Other URIs fall back to the base implementation, which calls insert once per
                // value and so throws on the first value for the id and category URIs.
                return super.bulkInsert(uri, values);
        }
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int rowsDeleted;
        switch (URI_MATCHER.match(uri)) {
            case CARD:
                rowsDeleted = db.delete("card", selection, selectionArgs);
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        // A null selection deletes every row, so observers are told even if the table was already
        // empty; with a selection they are told only when a row was removed.
        if (selection == null || rowsDeleted != 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rowsDeleted;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        switch (URI_MATCHER.match(uri)) {
            case CARD_ID:
                return "vnd.android.cursor.item/com.lefigaro.madamefigaro.gazette/card";
            case CARD:
            case CARD_WITH_CATEGORY:
                return "vnd.android.cursor.dir/com.lefigaro.madamefigaro.gazette/card";
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        Uri returnUri;
        switch (URI_MATCHER.match(uri)) {
            case CARD:
                long _id = db.insert("card", null, values);
                // insert returns -1 on a constraint or SQL error, and that case becomes an
                // SQLException, so buildCardUri only ever receives a positive row id.
                if ( _id > 0 ) {
                    returnUri = GazetteDatabaseContract.CardEntry.buildCardUri(_id);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return returnUri;
    }

    @Override
    public boolean onCreate() {
        // Only fetches the helper; the database itself opens on the first getReadableDatabase or
        // getWritableDatabase call made by a request.
        mOpenHelper = GazetteDatabaseHelper.getInstance(getContext());
        return true;
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor;
        switch (URI_MATCHER.match(uri)) {
            case CARD: {
                cursor = mOpenHelper.getReadableDatabase().query(
                        "card",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            }
            case CARD_ID: {
                // parseId reads the last path segment, so card/42 gives 42, which is written into
                // the selection; the caller's selection and arguments are ignored for this URI.
                long _id = ContentUris.parseId(uri);
                cursor = mOpenHelper.getReadableDatabase().query(
                        "card",
                        projection,
                        "_id = '" + _id + "'",
                        null,
                        null,
                        null,
                        sortOrder
                );
                break;
            }
            case CARD_WITH_CATEGORY: {
                // The category value is bound as a parameter against category_id; as with the id
                // URI, the caller's selection is replaced.
                String category = GazetteDatabaseContract.CardEntry.getCategoryFromUri(uri);
                cursor = mOpenHelper.getReadableDatabase().query(
                        "card",
                        projection,
                        "category_id = ?",
                        new String[] {category},
                        null,
                        null,
                        sortOrder
                );
                break;
            }
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int rowsUpdated;
        switch (URI_MATCHER.match(uri)) {
            case CARD:
                rowsUpdated = db.update("card", values, selection, selectionArgs);
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        // Unlike delete, notification here depends only on the count, so an update that matches no
        // rows stays silent.
        if (rowsUpdated != 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rowsUpdated;
    }
}
