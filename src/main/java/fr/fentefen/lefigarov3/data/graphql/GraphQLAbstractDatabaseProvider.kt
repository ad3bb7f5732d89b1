/*
 * Exposes a set of SQLite tables (categories, sections, articles, saved categories and their
 * relations, podcast shows and episodes) through Android's ContentProvider interface under the
 * authority com.lefigaro.madamefigaro_graphql. Every public method first maps the incoming Uri to
 * an integer route code with a shared UriMatcher, then a when block turns that code into a table
 * name and, for item or filtered routes, a fixed WHERE clause built from the uri's path. Writes go
 * through the helper's writable database and end with ContentResolver.notifyChange on the written
 * uri. Query cursors are tied back to their uri with setNotificationUri, so observers of that uri
 * can learn when it changes. The database comes only from the protected openHelper, which
 * subclasses must supply before any call can reach a table.
 */
package fr.fentefen.lefigarov3.data.graphql

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.net.Uri

import fr.fentefen.lefigarov3.data.ArticleDatabaseContract.ArticleEntry
import fr.fentefen.lefigarov3.data.ArticleDatabaseContract.CategoryEntry
import fr.fentefen.lefigarov3.data.ArticleDatabaseContract.PodcastEpisodeEntry
import fr.fentefen.lefigarov3.data.ArticleDatabaseContract.PodcastShowEntry
import fr.fentefen.lefigarov3.data.ArticleDatabaseContract.SavedCategoryEntry
import fr.fentefen.lefigarov3.data.ArticleDatabaseContract.SavedCategoryRelationEntry
import fr.fentefen.lefigarov3.data.ArticleDatabaseContract.SectionEntry

/**
 * Abstract so that a concrete provider can decide which database helper backs these routes; all
 * routing and SQL shaping lives here and is shared by every subclass.
 */
abstract class GraphQLAbstractDatabaseProvider : ContentProvider() {
    /**
     * Never assigned in this class. Every method reaches the database through ?. on this field, so
     * while it is null, query returns null and delete and update return 0 instead of throwing.
     */
    protected var openHelper: GraphQLAbstractDatabaseHelper? = null

    /**
     * Inserts a whole batch for one table inside a single transaction and returns how many rows
     * the database accepted. Only the plain table routes (the x00 codes) are handled here; item
     * and filtered routes fall to the default implementation.
     */
    override fun bulkInsert(uri: Uri, values: Array<ContentValues>): Int {
        val db = openHelper?.writableDatabase
        // Each branch below repeats the same begin, loop, mark-successful, end pattern and differs
        // only in the table name, so a change to one table's batch logic should usually be
        // mirrored in the other six.
        return when (URI_MATCHER.match(uri)) {
            CATEGORY -> {
                // Opening the transaction before the loop makes the whole batch commit at once,
                // instead of one commit per row.
                db?.beginTransaction()
                var returnCount = 0
                try {
                    for (value in values) {
                        val _id = db?.insert("category", null, value)
                        // SQLiteDatabase.insert returns -1 for a row it rejected without throwing,
                        // so such a row is skipped from the count and the loop moves on. For
                        // example, 5 values with one rejected give a return of 4.
                        if (_id != -1L) {
                            returnCount++
                        }
                    }
                    // Must be the last step inside try: if any insert throws first, the flag is
                    // never set, and endTransaction in finally rolls back every row of the batch.
                    db?.setTransactionSuccessful()
                } finally {
                    // In finally so the transaction is always closed, committed or rolled back,
                    // even when an insert throws.
                    db?.endTransaction()
                }
                // A single notification is sent after the commit, not one per row, so observers
                // reload once per batch.
                context!!.contentResolver.notifyChange(uri, null)
                returnCount
            }
            SECTION -> {
                db?.beginTransaction()
                var returnCount = 0
                try {
                    for (value in values) {
                        val _id = db?.insert("section", null, value)
                        if (_id != -1L) {
                            returnCount++
                        }
                    }
                    db?.setTransactionSuccessful()
                } finally {
                    db?.endTransaction()
                }
                context!!.contentResolver.notifyChange(uri, null)
                returnCount
            }
            ARTICLE ->  {
                db?.beginTransaction()
                var returnCount = 0
                try {
                    for (value in values) {
                        val _id = db?.insert("article", null, value)
                        if (_id != -1L) {
                            returnCount++
                        }
                    }
                    db?.setTransactionSuccessful()
                } finally {
                    db?.endTransaction()
                }
                context!!.contentResolver.notifyChange(uri, null)
                returnCount
            }
            SAVED_CATEGORY ->  {
                db?.beginTransaction()
                var returnCount = 0
                try {
                    for (value in values) {
                        val _id = db?.insert("saved_category", null, value)
                        if (_id != -1L) {
                            returnCount++
                        }
                    }
                    db?.setTransactionSuccessful()
                } finally {
                    db?.endTransaction()
                }
                context!!.contentResolver.notifyChange(uri, null)
                returnCount
            }
            SAVED_CATEGORY_RELATION ->  {
                db?.beginTransaction()
                var returnCount = 0
                try {
                    for (value in values) {
                        val _id = db?.insert("saved_category_relation", null, value)
                        if (_id != -1L) {
                            returnCount++
                        }
                    }
                    db?.setTransactionSuccessful()
                } finally {
                    db?.endTransaction()
                }
                context!!.contentResolver.notifyChange(uri, null)
                returnCount
            }
            PODCAST_SHOW ->  {
                db?.beginTransaction()
                var returnCount = 0
                try {
                    for (value in values) {
                        val _id = db?.insert("podcast_show", null, value)
                        if (_id != -1L) {
                            returnCount++
                        }
                    }
                    db?.setTransactionSuccessful()
                } finally {
                    db?.endTransaction()
                }
                context!!.contentResolver.notifyChange(uri, null)
                returnCount
            }
            PODCAST_EPISODE ->  {
                db?.beginTransaction()
                var returnCount = 0
                try {
                    for (value in values) {
                        val _id = db?.insert("podcast_episode", null, value)
                        if (_id != -1L) {
                            returnCount++
                        }
                    }
                    db?.setTransactionSuccessful()
                } finally {
                    db?.endTransaction()
                }
                context!!.contentResolver.notifyChange(uri, null)
                returnCount
            }
            else -> {
                // The default ContentProvider.bulkInsert calls insert once per value, so an
                // unknown uri ends up in insert's else branch and throws
                // UnsupportedOperationException.
                super.bulkInsert(uri, values)
            }
        }
    }

    /**
     * Deletes from the table chosen by the uri, using the caller's selection as is; only plain
     * table routes are accepted, so deleting one item by an id uri throws rather than matching
     * nothing.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        val db = openHelper?.writableDatabase
        // Null only when openHelper is null; the else branch throws before any notification for
        // unmatched uris.
        val rowsDeleted: Int? = when (URI_MATCHER.match(uri)) {
            CATEGORY -> db?.delete("category", selection, selectionArgs)
            SECTION -> db?.delete("section", selection, selectionArgs)
            ARTICLE -> db?.delete("article", selection, selectionArgs)
            SAVED_CATEGORY_RELATION -> db?.delete("saved_category_relation", selection, selectionArgs)
            SAVED_CATEGORY -> db?.delete("saved_category", selection, selectionArgs)
            PODCAST_SHOW -> db?.delete("podcast_show", selection, selectionArgs)
            PODCAST_EPISODE -> db?.delete("podcast_episode", selection, selectionArgs)
            else -> throw UnsupportedOperationException("Unknown uri: $uri")
        }
        // A null selection addresses every row of the table, so observers are told even if the
        // returned count is 0. Otherwise they are told only when at least one row was removed.
        if (selection == null || rowsDeleted != 0) {
            context!!.contentResolver.notifyChange(uri, null)
        }
        // Maps the missing-helper case to 0 rows, so callers always get a count.
        return rowsDeleted ?: 0
    }

    /**
     * Returns the MIME type for each route: the vnd.android.cursor.dir prefix marks routes that
     * can yield many rows, and vnd.android.cursor.item marks routes that address one row.
     * Unmatched uris throw instead of returning null.
     */
    override fun getType(uri: Uri): String? {
        return when (URI_MATCHER.match(uri)) {
            ARTICLE -> {
                "vnd.android.cursor.dir/com.lefigaro.madamefigaro_graphql/article"
            }
            // A lookup by url is typed as a single article, the same as a lookup by id, since both
            // are expected to select one row.
            ARTICLE_ID, ARTICLE_URL -> {
                "vnd.android.cursor.item/com.lefigaro.madamefigaro_graphql/article"
            }
            CATEGORY -> {
                "vnd.android.cursor.dir/com.lefigaro.madamefigaro_graphql/category"
            }
            CATEGORY_ID -> {
                "vnd.android.cursor.item/com.lefigaro.madamefigaro_graphql/category"
            }
            // Filtering sections by category still yields a list, so it keeps the dir type of the
            // plain table; the relation, show and episode filtered routes below follow the same
            // rule.
            SECTION, SECTION_WITH_CATEGORY -> {
                "vnd.android.cursor.dir/com.lefigaro.madamefigaro_graphql/section"
            }
            SAVED_CATEGORY_RELATION, SAVED_CATEGORY_RELATION_WITH_SAVED_CATEGORY -> {
                "vnd.android.cursor.dir/com.lefigaro.madamefigaro_graphql/saved_category_relation"
            }
            SAVED_CATEGORY -> {
                "vnd.android.cursor.dir/com.lefigaro.madamefigaro_graphql/saved_category"
            }
            SAVED_CATEGORY_ID -> {
                "vnd.android.cursor.item/com.lefigaro.madamefigaro_graphql/saved_category"
            }
            PODCAST_SHOW -> {
                "vnd.android.cursor.dir/com.lefigaro.madamefigaro_graphql/podcast_show"
            }
            PODCAST_SHOW_ID -> {
                "vnd.android.cursor.item/com.lefigaro.madamefigaro_graphql/podcast_show"
            }
            PODCAST_EPISODE, PODCAST_EPISODE_WITH_SHOW -> {
                "vnd.android.cursor.dir/com.lefigaro.madamefigaro_graphql/podcast_episode"
            }
            PODCAST_EPISODE_ID -> {
                "vnd.android.cursor.item/com.lefigaro.madamefigaro_graphql/podcast_episode"
            }
            else -> {
                throw UnsupportedOperationException("Unknown uri: $uri")
            }
        }
    }

    /**
     * Inserts one row and returns a uri for it. Category, section and relation rows are addressed
     * by the rowid the database returns, while article, saved category, show and episode rows are
     * addressed by the _id value the caller put in the ContentValues.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        val db = openHelper?.writableDatabase
        // Stays null only when openHelper is null on one of the rowid routes.
        val returnUri: Uri? = when (URI_MATCHER.match(uri)) {
            CATEGORY -> {
                val _id = db?.insert("category", null, values)
                if (_id != null) {
                    // SQLiteDatabase.insert reports a failed insert as -1, and rowids start at 1,
                    // so any value up to 0 is turned into an SQLException here.
                    if (_id <= 0) throw android.database.SQLException("Failed to insert row into $uri")
                    CategoryEntry.buildCategoryUri(_id)
                } else null
            }
            SECTION -> {
                val _id = db?.insert("section", null, values)
                if (_id != null) {
                    if (_id <= 0) throw android.database.SQLException("Failed to insert row into $uri")
                    SectionEntry.buildSectionUri(_id)
                } else null
            }
            ARTICLE -> {
                db?.insert("article", null, values)
                // The returned uri is built from the caller's _id entry, not from the insert
                // result, so it carries the same id string the caller supplied; the show and
                // episode branches below build theirs the same way.
                ArticleEntry.buildArticleUri(values?.get("_id").toString())
            }
            SAVED_CATEGORY -> {
                db?.insert("saved_category", null, values)
                SavedCategoryEntry.buildSavedCategoryUri(values?.get("_id").toString())
            }
            SAVED_CATEGORY_RELATION -> {
                val _id = db?.insert("saved_category_relation", null, values)
                if (_id != null) {
                    if (_id <= 0) throw android.database.SQLException("Failed to insert row into $uri")
                    SavedCategoryRelationEntry.buildSavedCategoryRelationUri(_id)
                } else null
            }
            PODCAST_SHOW -> {
                db?.insert("podcast_show", null, values)
                PodcastShowEntry.buildPodcastShowUri(values?.get("_id").toString())
            }
            PODCAST_EPISODE -> {
                db?.insert("podcast_episode", null, values)
                PodcastEpisodeEntry.buildPodcastEpisodeUri(values?.get("_id").toString())
            }
            else -> {
                throw UnsupportedOperationException("Unknown uri: $uri")
            }
        }
        // Runs for every matched route after the insert, so observers of the table uri are told
        // even when only one row changed.
        context!!.contentResolver.notifyChange(uri, null)
        return returnUri
    }

    /**
     * Reads rows for any route in getType's list. Plain table routes pass the caller's selection,
     * selectionArgs and sortOrder through; item and filtered routes replace selection and
     * selectionArgs with their own clause, so anything the caller passed there is ignored, while
     * projection and sortOrder are still used.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
        // Only the helper is captured here; readableDatabase is asked for in each branch, so an
        // unmatched uri throws without opening the database.
        val readableDb = openHelper

        val cursor: Cursor? = when (URI_MATCHER.match(uri)) {
            CATEGORY -> {
                readableDb?.readableDatabase?.query(
                    "category",
                    projection,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    sortOrder
                )
            }
            CATEGORY_ID -> {
                // The # in the category/# pattern matches digits only, so parseId here returns the
                // number from the last path segment, and the interpolated clause compares _id
                // against that number.
                val _id = ContentUris.parseId(uri)
                readableDb?.readableDatabase?.query(
                    "category",
                    projection,
                    "_id = '${_id}'",
                    null,
                    null,
                    null,
                    sortOrder
                )
            }
            SECTION -> {
                readableDb?.readableDatabase?.query(
                    "section",
                    projection,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    sortOrder
                )
            }
            SECTION_WITH_CATEGORY -> {
                // Fixes two conditions: category_id equals the value SectionEntry reads from the
                // uri, and is_news equals "0", so sections flagged with any other is_news value
                // never come back from this route.
                readableDb?.readableDatabase?.query(
                    "section",
                    projection,
                    "category_id = ? AND is_news = ?",
                    arrayOf(SectionEntry.getCategoryFromUri(uri), "0"),
                    null,
                    null,
                    sortOrder
                )
            }
            ARTICLE -> {
                readableDb?.readableDatabase?.query(
                    "article",
                    projection,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    sortOrder
                )
            }
            ARTICLE_ID -> {
                val _id = ArticleEntry.getArticleFromUri(uri)
                readableDb?.readableDatabase?.query(
                    "article",
                    projection,
                    "_id = ?",
                    arrayOf(_id),
                    null,
                    null,
                    sortOrder
                )
            }
            ARTICLE_URL -> {
                // Matches on the url column, not on _id, so several rows sharing a url would all
                // be returned.
                val url = ArticleEntry.getUrlFromUri(uri)
                readableDb?.readableDatabase?.query(
                    "article",
                    projection,
                    "url = ?",
                    arrayOf(url),
                    null,
                    null,
                    sortOrder
                )
            }
            SAVED_CATEGORY -> {
                readableDb?.readableDatabase?.query(
                    "saved_category",
                    projection,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    sortOrder
                )
            }
            SAVED_CATEGORY_ID -> {
                val _id = SavedCategoryEntry.getSavedCategoryFromUri(uri)
                readableDb?.readableDatabase?.query(
                    "saved_category",
                    projection,
                    "_id = ?",
                    arrayOf(_id),
                    null,
                    null,
                    sortOrder
                )
            }
            SAVED_CATEGORY_RELATION -> {
                readableDb?.readableDatabase?.query(
                    "saved_category_relation",
                    projection,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    sortOrder
                )
            }
            SAVED_CATEGORY_RELATION_WITH_SAVED_CATEGORY -> {
                val _id = SavedCategoryRelationEntry.getSavedCategoryFromUri(uri)
                readableDb?.readableDatabase?.query(
                    "saved_category_relation",
                    projection,
                    "saved_category_id = ?",
                    arrayOf(_id),
                    null,
                    null,
                    sortOrder
                )
            }
            PODCAST_SHOW -> {
                readableDb?.readableDatabase?.query(
                    "podcast_show",
                    projection,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    sortOrder
                )
            }
            PODCAST_SHOW_ID -> {
                // The value read from the uri is compared with the _id column, so show rows are
                // keyed by the same text the uri carries; the episode item route below does
                // likewise.
                val _id = PodcastShowEntry.getSlugFromUri(uri)
                readableDb?.readableDatabase?.query(
                    "podcast_show",
                    projection,
                    "_id = ?",
                    arrayOf(_id),
                    null,
                    null,
                    sortOrder
                )
            }
            PODCAST_EPISODE -> {
                readableDb?.readableDatabase?.query(
                    "podcast_episode",
                    projection,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    sortOrder
                )
            }
            PODCAST_EPISODE_ID -> {
                val _id = PodcastEpisodeEntry.getSlugFromUri(uri)
                readableDb?.readableDatabase?.query(
                    "podcast_episode",
                    projection,
                    "_id = ?",
                    arrayOf(_id),
                    null,
                    null,
                    sortOrder
                )
            }
            PODCAST_EPISODE_WITH_SHOW -> {
                val _id = PodcastEpisodeEntry.getShowSlugFromUri(uri)
                readableDb?.readableDatabase?.query(
                    "podcast_episode",
                    projection,
                    "show_id = ?",
                    arrayOf(_id),
                    null,
                    null,
                    sortOrder
                )
            }
            else -> {
                throw UnsupportedOperationException("Unknown uri: $uri")
            }
        }
        // Registers the cursor with the resolver under the queried uri, so a later notifyChange on
        // that uri, such as one from the write methods here, reaches the cursor's observers.
        cursor?.setNotificationUri(context!!.contentResolver, uri)
        return cursor
    }

    /**
     * Updates rows in the table chosen by the uri, with the caller's selection; like delete, it
     * accepts only the plain table routes.
     */
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        val db = openHelper?.writableDatabase
        val rowsUpdated: Int? = when (URI_MATCHER.match(uri)) {
            CATEGORY -> db?.update("category", values, selection, selectionArgs)
            SECTION -> db?.update("section", values, selection, selectionArgs)
            ARTICLE -> db?.update("article", values, selection, selectionArgs)
            SAVED_CATEGORY -> db?.update("saved_category", values, selection, selectionArgs)
            SAVED_CATEGORY_RELATION -> db?.update("saved_category_relation", values, selection,
                selectionArgs)
            PODCAST_SHOW -> db?.update("podcast_show", values, selection, selectionArgs)
            PODCAST_EPISODE -> db?.update("podcast_episode", values, selection, selectionArgs)
            else -> throw UnsupportedOperationException("Unknown uri: $uri")
        }
        // Unlike delete, a null selection alone does not cause a notification; an update that
        // changed 0 rows stays silent.
        if (rowsUpdated == null || rowsUpdated != 0) {
            context!!.contentResolver.notifyChange(uri, null)
        }
        // Maps the missing-helper case to 0 rows, so callers always get a count.
        return rowsUpdated ?: 0
    }

    /**
     * Route codes are grouped in hundreds by table: the x00 code is the whole table, and x01 and
     * up are single-item or filtered routes. Each must be distinct, because the when blocks above
     * tell routes apart by value alone.
     */
    companion object {
        private const val CATEGORY = 100
        private const val CATEGORY_ID = 101
        private const val SECTION = 500
        private const val SECTION_WITH_CATEGORY = 501
        private const val ARTICLE = 200
        private const val ARTICLE_ID = 201
        private const val ARTICLE_URL = 202
        private const val SAVED_CATEGORY = 600
        private const val SAVED_CATEGORY_ID = 601
        private const val SAVED_CATEGORY_RELATION = 700
        private const val SAVED_CATEGORY_RELATION_WITH_SAVED_CATEGORY = 701
        private const val PODCAST_SHOW = 800
        private const val PODCAST_SHOW_ID = 801
        private const val PODCAST_EPISODE = 900
        private const val PODCAST_EPISODE_ID = 901
        private const val PODCAST_EPISODE_WITH_SHOW = 902

        /**
         * Built once when the class loads and shared by every instance and subclass, so all
         * providers built on this class answer the same set of paths.
         */
        private val URI_MATCHER = buildUriMatcher()

        /**
         * The # wildcard accepts only digits in its segment, while * accepts any text, which is
         * why only the category and section routes can parse their segment as a number.
         */
        private fun buildUriMatcher() : UriMatcher {
            val matcher = UriMatcher(UriMatcher.NO_MATCH)

            // category
            matcher.addURI("com.lefigaro.madamefigaro_graphql", "category", CATEGORY)
            matcher.addURI("com.lefigaro.madamefigaro_graphql", "category/#", CATEGORY_ID)

            // section
            matcher.addURI("com.lefigaro.madamefigaro_graphql", "section", SECTION)
            // Only a numeric category segment matches, so section/category/news falls through to
            // NO_MATCH and the calling method throws.
            matcher.addURI("com.lefigaro.madamefigaro_graphql", "section/category/#", SECTION_WITH_CATEGORY)

            // article
            matcher.addURI("com.lefigaro.madamefigaro_graphql", "article", ARTICLE)
            matcher.addURI("com.lefigaro.madamefigaro_graphql", "article/article_url/*", ARTICLE_URL)
            matcher.addURI("com.lefigaro.madamefigaro_graphql", "article/*", ARTICLE_ID)

            // saved categories
            matcher.addURI("com.lefigaro.madamefigaro_graphql", "saved_category", SAVED_CATEGORY)
            // Any single text segment after saved_category is accepted as the id, not only a
            // number.
            matcher.addURI("com.lefigaro.madamefigaro_graphql", "saved_category/*", SAVED_CATEGORY_ID)

            // saved categories relations
            matcher.addURI("com.lefigaro.madamefigaro_graphql", "saved_category_relation", SAVED_CATEGORY_RELATION)
            // The literal saved_category segment keeps this route apart from a relation looked up
            // by one id segment; no single-id relation route is registered.
            matcher.addURI("com.lefigaro.madamefigaro_graphql", "saved_category_relation/saved_category/*", SAVED_CATEGORY_RELATION_WITH_SAVED_CATEGORY)

            // podcast_show
            matcher.addURI("com.lefigaro.madamefigaro_graphql", "podcast_show", PODCAST_SHOW)
            matcher.addURI("com.lefigaro.madamefigaro_graphql", "podcast_show/*", PODCAST_SHOW_ID)

            // podcast_episode
            matcher.addURI("com.lefigaro.madamefigaro_graphql", "podcast_episode", PODCAST_EPISODE)
            matcher.addURI("com.lefigaro.madamefigaro_graphql", "podcast_episode/podcast_show/*", PODCAST_EPISODE_WITH_SHOW)
            // Any other single segment after podcast_episode is read as an episode id.
            matcher.addURI("com.lefigaro.madamefigaro_graphql", "podcast_episode/*", PODCAST_EPISODE_ID)

            return matcher
        }
    }
}
