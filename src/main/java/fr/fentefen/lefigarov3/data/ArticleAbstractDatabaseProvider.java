/*
 * A ContentProvider over three SQLite tables: article, section and category. A static UriMatcher
 * turns each content URI into an int code. Every operation switches on that code to pick a table
 * and a WHERE clause. Writes accept only the bare table URIs, while queries also serve id,
 * category, remote-id, URL and unread filters. Inserts, bulk inserts, and deletes or updates that
 * report changed rows call notifyChange on the request URI. Each query cursor registers for
 * notifications on its own URI. A subclass must set mOpenHelper in onCreate, because every method
 * dereferences it.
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

public abstract class ArticleAbstractDatabaseProvider extends ContentProvider {

    private static final String TAG = ArticleAbstractDatabaseProvider.class.getSimpleName();

    /**
     * Built once in static initialisation. A URI that matches no pattern gives
     * UriMatcher.NO_MATCH, which falls to the default branch of each switch.
     */
    private static final UriMatcher URI_MATCHER = buildUriMatcher();

    // URI Codes
    private static final int CATEGORY = 100;
    private static final int CATEGORY_ID = 101;
    private static final int ARTICLE = 200;
    private static final int ARTICLE_ID = 201;
    private static final int ARTICLE_WITH_CATEGORY = 202;
    private static final int ARTICLE_WITH_CATEGORY_AND_REMOTE_ID = 203;
    private static final int ARTICLE_WITH_CATEGORY_AND_URL = 204;
    private static final int ARTICLE_WITH_CATEGORY_AND_NOT_FULLY_READ = 205;
    private static final int SECTION = 500;
    private static final int SECTION_ID = 501;
    private static final int SECTION_WITH_CATEGORY = 502;
    private static final int SECTION_NEWS_WITH_CATEGORY = 503;

    /**
     * Provides the readable and writable database. It is left null here and assigned by the
     * concrete subclass.
     */
    protected ArticleAbstractDatabaseHelper mOpenHelper;

    /**
     * In these patterns, "#" matches one numeric segment and "*" matches any single segment.
     */
    private static UriMatcher buildUriMatcher() {
        final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        final String authority = "com.lefigaro.madamefigaro";

        uriMatcher.addURI(authority, "category", CATEGORY);
        uriMatcher.addURI(authority, "category/#", CATEGORY_ID);

        uriMatcher.addURI(authority, "section", SECTION);
        uriMatcher.addURI(authority, "section/#", SECTION_ID);
        uriMatcher.addURI(authority, "section/category/#", SECTION_WITH_CATEGORY);
        uriMatcher.addURI(authority, "section/news/#", SECTION_NEWS_WITH_CATEGORY);

        uriMatcher.addURI(authority, "article", ARTICLE);
        uriMatcher.addURI(authority, "article/#", ARTICLE_ID);
        uriMatcher.addURI(authority, "article/category/#", ARTICLE_WITH_CATEGORY);
        uriMatcher.addURI(authority, "article/category/#/notFullyRead", ARTICLE_WITH_CATEGORY_AND_NOT_FULLY_READ);

        uriMatcher.addURI(authority, "article/category/#/remoteId/*", ARTICLE_WITH_CATEGORY_AND_REMOTE_ID);
        // This path uses the literal segment "article_url" rather than "category". Its numeric
        // segment is still read as the category by the query branch.
        uriMatcher.addURI(authority, "article/article_url/#/*", ARTICLE_WITH_CATEGORY_AND_URL);
        return uriMatcher;
    }

    /**
     * Inserts all values for one bare table URI inside a single transaction, and returns how many
     * rows were actually inserted.
     */
    @Override
    public int bulkInsert(@NonNull Uri uri, @NonNull ContentValues[] values) {
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        switch (URI_MATCHER.match(uri)) {

            case ARTICLE: {
                int rowsInserted = 0;
                db.beginTransaction();
                try {
                    for (ContentValues value : values) {
                        // SQLiteDatabase.insert returns -1 on failure instead of throwing, so a
                        // failed row is skipped and left out of the count. For 5 values with one
                        // failure, the method returns 4.
                        long _id = db.insert("article", null, value);
                        if (_id != -1) {
                            rowsInserted++;
                        }
                    }
                    // Marked successful after the loop, so the rows that did insert are committed
                    // even if others failed. An exception thrown in the loop skips this line, and
                    // endTransaction then rolls back every row of the call.
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                // Sent even when no row was inserted.
                getContext().getContentResolver().notifyChange(uri, null);
                return rowsInserted;
            }

            case SECTION: {
                int rowsInserted = 0;
                db.beginTransaction();
                try {
                    for (ContentValues value : values) {
                        long _id = db.insert("section", null, value);
                        if (_id != -1) {
                            rowsInserted++;
                        }
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                getContext().getContentResolver().notifyChange(uri, null);
                return rowsInserted;
            }

            case CATEGORY: {
                int rowsInserted = 0;
                db.beginTransaction();
                try {
                    for (ContentValues value : values) {
                        long _id = db.insert("category", null, value);
                        if (_id != -1) {
                            rowsInserted++;
                        }
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                getContext().getContentResolver().notifyChange(uri, null);
                return rowsInserted;
            }

            // ContentProvider's default bulkInsert calls insert once per value. For any URI other
            // than the three tables, that insert throws UnsupportedOperationException.
            default:
                return super.bulkInsert(uri, values);
        }
    }

    /**
     * Only the bare table URIs are accepted. The caller's selection and arguments go straight to
     * SQLite, and a null selection removes every row.
     */
    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int rowsDeleted;
        switch (URI_MATCHER.match(uri)) {

            case SECTION:
                rowsDeleted = db.delete("section", selection, selectionArgs);
                break;

            case ARTICLE:
                rowsDeleted = db.delete("article", selection, selectionArgs);
                break;

            case CATEGORY:
                rowsDeleted = db.delete("category", selection, selectionArgs);
                break;

            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        // SQLiteDatabase.delete with a null where clause can report 0 even though rows were
        // removed. A null selection therefore always notifies, and other deletes notify only when
        // a row went away.
        if (selection == null || rowsDeleted != 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rowsDeleted;
    }

    /**
     * Maps each match code to a cursor MIME type string for its table. Unknown URIs throw.
     */
    @Override
    public String getType(@NonNull Uri uri) {
        final int match = URI_MATCHER.match(uri);
        switch (match) {

            case SECTION_WITH_CATEGORY:
            case SECTION:
                return "vnd.android.cursor.dir/com.lefigaro.madamefigaro/section";

            case SECTION_NEWS_WITH_CATEGORY:
            case SECTION_ID:
                return "vnd.android.cursor.item/com.lefigaro.madamefigaro/section";

            case ARTICLE:
            case ARTICLE_WITH_CATEGORY:
            case ARTICLE_WITH_CATEGORY_AND_REMOTE_ID:
            case ARTICLE_WITH_CATEGORY_AND_URL:
            case ARTICLE_WITH_CATEGORY_AND_NOT_FULLY_READ:
                return "vnd.android.cursor.dir/com.lefigaro.madamefigaro/article";

            case ARTICLE_ID:
                return "vnd.android.cursor.item/com.lefigaro.madamefigaro/article";

            case CATEGORY:
                return "vnd.android.cursor.dir/com.lefigaro.madamefigaro/category";

            case CATEGORY_ID:
                return "vnd.android.cursor.item/com.lefigaro.madamefigaro/category";

            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    /**
     * Inserts one row and returns the content URI of the new row, built from its id through
     * DatabaseContract.
     */
    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        Uri returnUri;
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        final int match = URI_MATCHER.match(uri);

        switch (match) {
            case SECTION: {
                long _id = db.insert("section", null, values);
                // insert returns -1 on failure, and a valid rowid here is positive. Any other
                // result becomes an SQLException, so the caller never gets a null URI.
                if (_id > 0) {
                    returnUri = DatabaseContract.SectionEntry.buildSectionUri(_id);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                break;
            }
            case ARTICLE: {
                long _id = db.insert("article", null, values);
                if (_id > 0) {
                    returnUri = DatabaseContract.ArticleEntry.buildArticleUri(_id);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                break;
            }
            case CATEGORY: {
                long _id = db.insert("category", null, values);
                if (_id > 0) {
                    returnUri = DatabaseContract.CategoryEntry.buildCategoryUri(_id);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                break;
            }
            default: {
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
        }
        // Notifies on the URI that was passed in, the bare table URI, not on the returned row URI.
        getContext().getContentResolver().notifyChange(uri, null);
        return returnUri;
    }

    /**
     * Only the bare ARTICLE, CATEGORY and SECTION URIs pass the caller's selection and arguments
     * through. Every other branch builds its own WHERE clause and ignores them.
     */
    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor retCursor;
        final int match = URI_MATCHER.match(uri);
        String articleId;
        switch (match) {

            case ARTICLE_ID:
                // parseId reads the last path segment as a long, so the quoted value is always
                // numeric. For article/42 the clause becomes _id = '42'.
                articleId = "'" + ContentUris.parseId(uri) + "'";
                retCursor = mOpenHelper.getReadableDatabase().query(
                        "article",
                        projection,
                        "_id = " + articleId,
                        null,
                        null,
                        null,
                        sortOrder);
                break;

            case ARTICLE: {
                retCursor = mOpenHelper.getReadableDatabase().query(
                        "article",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);
                break;
            }

            // Returns only active articles of the category, that is rows with is_not_active = 0.
            case ARTICLE_WITH_CATEGORY:
                retCursor = mOpenHelper.getReadableDatabase().query(
                        "article",
                        projection,
                        "category_id = ? AND is_not_active = ?",
                        new String[]{DatabaseContract.ArticleEntry.getCategoryFromUri(uri), String.valueOf(0)},
                        null,
                        null,
                        sortOrder
                );
                break;

            // Filters on fully_read = 0 only, so inactive articles of the category are included.
            case ARTICLE_WITH_CATEGORY_AND_NOT_FULLY_READ:
                retCursor = mOpenHelper.getReadableDatabase().query(
                        "article",
                        projection,
                        "category_id =  ? AND fully_read = ?",
                        new String[]{DatabaseContract.ArticleEntry.getCategoryFromUri(uri), String.valueOf(0)},
                        null,
                        null,
                        sortOrder
                );
                break;

            // Both values are bound as arguments, so the remote id from the URI is never spliced
            // into the SQL text.
            case ARTICLE_WITH_CATEGORY_AND_REMOTE_ID:
                String category = DatabaseContract.ArticleEntry.getCategoryFromUri(uri);
                String remoteId = DatabaseContract.ArticleEntry.getRemoteIdFromUri(uri);
                retCursor = mOpenHelper.getReadableDatabase().query(
                        "article",
                        projection,
                        "category_id =  ? AND remote_id = ?",
                        new String[]{category, remoteId},
                        null,
                        null,
                        sortOrder
                );
                break;

            // Matches the category and the exact url text taken from the URI.
            case ARTICLE_WITH_CATEGORY_AND_URL:
                String articleCategory = DatabaseContract.ArticleEntry.getCategoryFromUri(uri);
                String articleUrl = DatabaseContract.ArticleEntry.getUrlFromUri(uri);
                retCursor = mOpenHelper.getReadableDatabase().query(
                        "article",
                        projection,
                        "category_id =  ? AND url = ?",
                        new String[]{articleCategory, articleUrl},
                        null,
                        null,
                        sortOrder
                );
                break;

            // As with ARTICLE_ID, the numeric id from the URI is quoted into the clause.
            case CATEGORY_ID:
                retCursor = mOpenHelper.getReadableDatabase().query(
                        "category",
                        projection,
                        "_id = '" + ContentUris.parseId(uri) + "'",
                        null,
                        null,
                        null,
                        sortOrder
                );
                break;

            case CATEGORY:
                retCursor = mOpenHelper.getReadableDatabase().query(
                        "category",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;

            case SECTION:
                retCursor = mOpenHelper.getReadableDatabase().query(
                        "section",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;

            case SECTION_ID:
                retCursor = mOpenHelper.getReadableDatabase().query(
                        "section",
                        projection,
                        "_id = '" + ContentUris.parseId(uri) + "'",
                        null,
                        null,
                        null,
                        sortOrder
                );
                break;

            case SECTION_WITH_CATEGORY:
                retCursor = mOpenHelper.getReadableDatabase().query(
                        "section",
                        projection,
                        "category_id = ? AND is_not_active = ?",
                        new String[]{DatabaseContract.SectionEntry.getCategoryFromUri(uri), String.valueOf(0)},
                        null,
                        null,
                        sortOrder
                );
                break;

            // Adds is_news = 1 to the active-section filter of SECTION_WITH_CATEGORY.
            case SECTION_NEWS_WITH_CATEGORY:
                retCursor = mOpenHelper.getReadableDatabase().query(
                        "section",
                        projection,
                        "category_id = ? AND is_not_active = ? AND is_news = ?",
                        new String[]{DatabaseContract.SectionEntry.getCategoryFromUri(uri), String.valueOf(0), String.valueOf(1)},
                        null,
                        null,
                        sortOrder
                );
                break;

            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        // The cursor watches the requested URI, so a later notifyChange on that URI lets its
        // observers reload.
        retCursor.setNotificationUri(getContext().getContentResolver(), uri);
        return retCursor;
    }

    /**
     * Only the bare table URIs are accepted. The return value is the number of rows updated,
     * despite the variable's name.
     */
    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int rowsInserted;
        final SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        switch (URI_MATCHER.match(uri)) {
            case SECTION:
                rowsInserted = db.update("section", values, selection, selectionArgs);
                break;

            case ARTICLE:
                rowsInserted = db.update("article", values, selection, selectionArgs);
                break;

            case CATEGORY:
                rowsInserted = db.update("category", values, selection, selectionArgs);
                break;

            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        // Observers are told only when at least one row changed.
        if (rowsInserted != 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }

        return rowsInserted;
    }
}
