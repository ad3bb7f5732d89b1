/*
 * Reads podcast shows and episodes through the content resolver and writes them back, mostly
 * straight into the writable SQLite database of an application context that implements
 * GraphQLDatabaseInterface. The read functions map each cursor row with PodcastShow.newInstance or
 * PodcastEpisode.newInstance and close the cursor in a finally block. Most save functions follow
 * the same sequence. First they query the provider for the user state already stored, then they
 * copy it onto the incoming objects, replace the rows inside a transaction, optionally delete rows
 * this batch did not touch, and notify observers of the affected URIs. Every function accepts a
 * null context and then returns an empty list, null or nothing. Exceptions go to handleException
 * and are not rethrown, except in setShowSubscription.
 */
package fr.fentefen.lefigarov3.data.work

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import fr.fentefen.lefigarov3.data.ArticleDatabaseContract.PodcastEpisodeEntry
import fr.fentefen.lefigarov3.data.ArticleDatabaseContract.PodcastShowEntry
import fr.fentefen.lefigarov3.data.graphql.GraphQLDatabaseInterface
import fr.fentefen.lefigarov3.data.model.graphql.podcast.PodcastEpisode
import fr.fentefen.lefigarov3.data.model.graphql.podcast.PodcastShow
import fr.fentefen.lefigarov3.utils.UtilsBase.handleException
import fr.fentefen.lefigarov3.utils.UtilsLowerBase
import java.util.Hashtable

object PodcastDatabaseUtils {
    /**
     * Returns every row the provider yields at the base show URI, in the provider's default order,
     * because no sort order is passed. Rows for which newInstance returns null are skipped. A null
     * context leaves the cursor null, so an empty list comes back.
     */
    fun getAllShows(context: Context?): ArrayList<PodcastShow> {
        val shows = ArrayList<PodcastShow>()

        var cursor: Cursor? = null
        try {
            cursor = context?.contentResolver?.query(
                PodcastShowEntry.CONTENT_URI,
                null,
                null,
                null,
                null
            )
            // This guard also covers an empty result: with zero rows moveToFirst is false and the
            // loop is never entered.
            if (cursor != null && !cursor.isClosed && cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    PodcastShow.newInstance(cursor)?.let {
                        shows.add(it)
                    }
                    cursor.moveToNext()
                }
            }
        } catch (e: Exception) {
            // The list is not cleared here, so an exception partway through the loop still returns
            // the shows read before it.
            handleException(e)
        } finally {
            cursor?.close()
        }

        return shows
    }

    /**
     * Fetches a single episode through its id-scoped URI. A null context or a null or empty id
     * skips the query and returns null. Only the first row is mapped.
     */
    fun getEpisode(context: Context?, episodeId: String?): PodcastEpisode? {
        var episode: PodcastEpisode? = null

        if (context != null && episodeId?.isNotEmpty() == true) {
            var cursor: Cursor? = null
            try {
                cursor = context.contentResolver.query(
                    PodcastEpisodeEntry.buildPodcastEpisodeUri(episodeId),
                    null,
                    null,
                    null,
                    null
                )
                if (cursor != null && !cursor.isClosed && cursor.moveToFirst()) {
                    episode = PodcastEpisode.newInstance(cursor)
                }
            } catch (e: Exception) {
                handleException(e)
            } finally {
                cursor?.close()
            }
        }

        return episode
    }

    /**
     * The LIMIT travels inside the sort-order string, so this returns at most the three most
     * recently published episodes only if the provider appends that string to its ORDER BY. Each
     * episode costs one more query through getShowTitle, so three episodes mean four queries in
     * all.
     */
    fun getLatestEpisodes(context: Context?): ArrayList<PodcastEpisode> {
        val latestEpisodes = ArrayList<PodcastEpisode>()

        var cursor: Cursor? = null
        try {
            cursor = context?.contentResolver?.query(
                PodcastEpisodeEntry.CONTENT_URI,
                null,
                null,
                null,
                "publish_timestamp DESC LIMIT 3"
            )
            if (cursor != null && !cursor.isClosed && cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    PodcastEpisode.newInstance(cursor)?.let {
                        // showTitle stays null when the episode has no showId or its show row is
                        // missing, because getShowTitle returns null in both cases.
                        it.showTitle = getShowTitle(context, it.showId)
                        latestEpisodes.add(it)
                    }
                    cursor.moveToNext()
                }
            }
        } catch (e: Exception) {
            handleException(e)
        } finally {
            cursor?.close()
        }

        return latestEpisodes
    }

    /**
     * Uses the same lookup pattern as getEpisode, with the show-scoped URI. Null or empty input
     * returns null without querying.
     */
    fun getShow(context: Context?, showId: String?): PodcastShow? {
        var show: PodcastShow? = null

        if (context != null && showId?.isNotEmpty() == true) {
            var cursor: Cursor? = null
            try {
                cursor = context.contentResolver.query(
                    PodcastShowEntry.buildPodcastShowUri(showId),
                    null,
                    null,
                    null,
                    null
                )
                if (cursor != null && !cursor.isClosed && cursor.moveToFirst()) {
                    show = PodcastShow.newInstance(cursor)
                }
            } catch (e: Exception) {
                handleException(e)
            } finally {
                cursor?.close()
            }
        }

        return show
    }

    /**
     * Only the title column is projected, which is why getString(0) reads it. The result is null
     * when no show row matches.
     */
    fun getShowTitle(context: Context?, showId: String?): String? {
        var title: String? = null

        if (context != null && showId?.isNotEmpty() == true) {
            var cursor: Cursor? = null
            try {
                cursor = context.contentResolver.query(
                    PodcastShowEntry.buildPodcastShowUri(showId),
                    arrayOf("title"),
                    null,
                    null,
                    null
                )
                if (cursor != null && !cursor.isClosed && cursor.moveToFirst()) {
                    title = cursor.getString(0)
                }
            } catch (e: Exception) {
                handleException(e)
            } finally {
                cursor?.close()
            }
        }

        return title
    }

    /**
     * Picks episodes that count as started but not finished: at least 20 seconds in and under 95
     * percent. For example, 30 s at 40% qualifies, but 10 s at 5% or 600 s at 97% does not. At
     * most five come back, most recently used first, each with its show title looked up
     * separately.
     */
    fun getStartedEpisodes(context: Context?): ArrayList<PodcastEpisode> {
        val startedEpisodes = ArrayList<PodcastEpisode>()

        var cursor: Cursor? = null
        try {
            cursor = context?.contentResolver?.query(
                PodcastEpisodeEntry.CONTENT_URI,
                null,
                "user_position_seconds" + " >= ? AND " +
                    "user_position_percentage" + " < ?",
                arrayOf("20", "95"),
                "last_use_timestamp" + " DESC LIMIT 5"
            )
            if (cursor != null && !cursor.isClosed && cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    PodcastEpisode.newInstance(cursor)?.let {
                        it.showTitle = getShowTitle(context, it.showId)
                        startedEpisodes.add(it)
                    }
                    cursor.moveToNext()
                }
            }
        } catch (e: Exception) {
            handleException(e)
        } finally {
            cursor?.close()
        }

        return startedEpisodes
    }

    /**
     * Matches is_subscirbed against "1". setShowSubscription writes a Boolean, which ContentValues
     * stores as 1 or 0, so rows it marked true match here.
     */
    fun getSubscribedShows(context: Context?): ArrayList<PodcastShow> {
        val shows = ArrayList<PodcastShow>()

        var cursor: Cursor? = null
        try {
            cursor = context?.contentResolver?.query(
                PodcastShowEntry.CONTENT_URI,
                null,
                "is_subscirbed" + " = ?",
                arrayOf("1"),
                null
            )
            if (cursor != null && !cursor.isClosed && cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    PodcastShow.newInstance(cursor)?.let {
                        shows.add(it)
                    }
                    cursor.moveToNext()
                }
            }
        } catch (e: Exception) {
            handleException(e)
        } finally {
            cursor?.close()
        }

        return shows
    }

    /**
     * Updates only an existing row whose _id equals episodeId and never inserts one. Input outside
     * the guard, such as negative seconds or a percentage of 101, is dropped with no write.
     * Writing a non-zero last_use_timestamp orders the episode in getStartedEpisodes. It also
     * keeps the episode out of the delete in saveShowEpisodes, which only removes rows whose
     * last_use_timestamp is 0.
     */
    fun saveEpisodeProgress(context: Context?, episodeId: String?, progress: Int, percentage: Int) {
        if (context == null) return
        // If the application context does not implement GraphQLDatabaseInterface, the whole call
        // does nothing.
        if (episodeId?.isNotEmpty() == true && progress >= 0 && percentage in 0..100
            && context.applicationContext is GraphQLDatabaseInterface
        ) {
            val db =
                (context.applicationContext as GraphQLDatabaseInterface).graphQLDatabase.writableDatabase
            if (db != null) {
                val values = ContentValues()
                values.put("user_position_seconds", progress)
                values.put("user_position_percentage", percentage)
                values.put("last_use_timestamp", System.currentTimeMillis())

                try {
                    db.update(
                        "podcast_episode",
                        values,
                        "_id" + " = ?",
                        arrayOf(episodeId)
                    )
                } catch (e: Exception) {
                    handleException(e)
                }
            }
        }
    }

    /**
     * The stored row is looked up by show.slug, so the slug serves as the show's key in both the
     * provider URI and the replaced row.
     */
    fun saveShow(context: Context?, show: PodcastShow?) {
        if (context == null) return
        if (show != null && context.applicationContext is GraphQLDatabaseInterface) {
            val db =
                (context.applicationContext as GraphQLDatabaseInterface).graphQLDatabase.writableDatabase
            if (db != null) {
                var cursor: Cursor? = null
                // A show not stored yet gets position 1. A stored show keeps its current position,
                // so saving one show does not reorder the list laid out by saveShows.
                var position = 1
                // Keep the user state already stored for this show
                try {
                    cursor = context.contentResolver.query(
                        PodcastShowEntry.buildPodcastShowUri(show.slug),
                        arrayOf(
                            "is_subscirbed",
                            "position",
                            "last_download_timestamp",
                            "last_use_timestamp"
                        ),
                        null,
                        null,
                        null
                    )
                    if (cursor != null && !cursor.isClosed && cursor.moveToFirst()) {
                        val hashTable: Hashtable<String, String> =
                            UtilsLowerBase.getHashtable(cursor)
                        show.isSubscribe = UtilsLowerBase.getBooleanFromString(
                            hashTable["is_subscirbed"]
                        )
                        val download: String? = hashTable["last_download_timestamp"]
                        // A missing timestamp falls back to 0. A non-numeric stored value throws
                        // in toLong and lands in the catch below, so the fields after it keep
                        // whatever the incoming show already had.
                        show.lastDownloadTimestamp =
                            if (download != null) download.toLong() else 0
                        val use: String? = hashTable["last_use_timestamp"]
                        show.lastUseTimestamp =
                            if (use != null) use.toLong() else 0
                        var pos: String? = hashTable["position"]
                        if (pos != null) {
                            position = pos.toInt()
                        }
                    }
                } catch (e: Exception) {
                    handleException(e)
                } finally {
                    cursor?.close()
                }

                val timestamp = System.currentTimeMillis()
                try {
                    db.beginTransaction()
                    // CONFLICT_REPLACE deletes the conflicting row before inserting, so any column
                    // not carried by getContentValues would be lost. That is why the stored state
                    // was copied onto the show first.
                    db.insertWithOnConflict(
                        "podcast_show",
                        "_id",
                        show.getContentValues(position, timestamp),
                        SQLiteDatabase.CONFLICT_REPLACE
                    )
                    // When an exception skips this line, endTransaction in the finally block rolls
                    // the insert back.
                    db.setTransactionSuccessful()
                    // This is reached only when the insert did not throw, so a failed save sends
                    // no change notification.
                    context.contentResolver.notifyChange(
                        PodcastShowEntry.buildPodcastShowUri(show.slug), null
                    )
                } catch (e: Exception) {
                    handleException(e)
                } finally {
                    db.endTransaction()
                }
            }
        }
    }

    /**
     * Saves one page of a show's episodes. startOffset is the index of the page's first episode in
     * the show's full list and drives both the stored positions and whether stale rows are
     * removed.
     */
    fun saveShowEpisodes(
        context: Context?, episodes: List<PodcastEpisode>?, startOffset: Int, showId: String?
    ) {
        if (context == null) return
        if (episodes != null && episodes.isNotEmpty()
            && context.applicationContext is GraphQLDatabaseInterface
        ) {
            val db =
                (context.applicationContext as GraphQLDatabaseInterface).graphQLDatabase.writableDatabase
            if (db != null) {
                var cursor: Cursor? = null
                // Keep the listening state already stored for each episode
                for (episode in episodes) {
                    try {
                        cursor = context.contentResolver.query(
                            PodcastEpisodeEntry.buildPodcastEpisodeUri(episode.slug),
                            arrayOf(
                                "last_use_timestamp",
                                "url",
                                "user_position_percentage",
                                "user_position_seconds"
                            ),
                            null,
                            null,
                            null
                        )
                        if (cursor != null && !cursor.isClosed && cursor.moveToFirst()) {
                            val hashTable: Hashtable<String, String> = UtilsLowerBase.getHashtable(cursor)
                            var percentage = hashTable["user_position_percentage"]
                            episode.userPositionInPercentage =
                                if (percentage != null) percentage.toInt() else 0
                            // The same local holds the seconds string and then the timestamp
                            // string in turn. Each parsed value falls back to 0 when the column is
                            // absent.
                            percentage = hashTable["user_position_seconds"]
                            episode.userPositionInSeconds =
                                if (percentage != null) percentage.toInt() else 0
                            percentage = hashTable["last_use_timestamp"]
                            episode.lastUseTimestamp =
                                if (percentage != null) percentage.toLong() else 0
                            // A non-empty stored url replaces the incoming episode's url. An empty
                            // or missing stored url leaves the incoming one in place.
                            if (hashTable["url"]?.isNotEmpty() == true) {
                                episode.url = hashTable["url"]
                            }
                        }
                    } catch (e: Exception) {
                        handleException(e)
                    } finally {
                        cursor?.close()
                    }
                }
                val timestamp = System.currentTimeMillis()
                try {
                    // Positions continue from the offset: startOffset 20 with 10 episodes writes
                    // positions 21 through 30.
                    var position = startOffset + 1
                    db.beginTransaction()
                    for (episode in episodes) {
                        db.insertWithOnConflict(
                            "podcast_episode",
                            "_id",
                            episode.getContentValues(position, timestamp, showId),
                            SQLiteDatabase.CONFLICT_REPLACE
                        )
                        position++
                    }
                    // On a first page, drop the show's stale episodes that were never played
                    if (startOffset == 0 && showId != null && showId.isNotEmpty()) {
                        // If getContentValues stamps update_timestamp with this batch's timestamp,
                        // limiting the delete to startOffset 0 keeps later pages, which carry
                        // newer timestamps, from removing rows saved by earlier pages. The delete
                        // shares the transaction with the inserts, so both commit or roll back
                        // together.
                        db.delete(
                            "podcast_episode",
                            "update_timestamp" + " < ?" +
                                " AND " + "show_id" + " = ?" +
                                " AND " + "last_use_timestamp" + " =  ?",
                            arrayOf(timestamp.toString(), showId, "0")
                        )
                    }
                    db.setTransactionSuccessful()
                    // Observers of the show-scoped episode URI are told when showId is present;
                    // otherwise the general episode URI is notified.
                    if (showId != null && showId.isNotEmpty()) {
                        context.contentResolver.notifyChange(
                            PodcastEpisodeEntry.buildPodcastShow(showId), null
                        )
                    } else {
                        context.contentResolver.notifyChange(PodcastEpisodeEntry.CONTENT_URI, null)
                    }
                } catch (e: Exception) {
                    handleException(e)
                } finally {
                    db.endTransaction()
                }
            }
        }
    }

    /**
     * Stamps the current time for the show whose _id equals slug. No row is created if that show
     * is not stored yet.
     */
    fun saveShowLastDownloadTime(context: Context?, slug: String?) {
        if (context == null) return
        if (slug?.isNotEmpty() == true && context.applicationContext is GraphQLDatabaseInterface) {
            val db =
                (context.applicationContext as GraphQLDatabaseInterface).graphQLDatabase.writableDatabase
            if (db != null) {
                val values = ContentValues()
                values.put("last_download_timestamp", System.currentTimeMillis())

                try {
                    db.update(
                        "podcast_show",
                        values,
                        "_id" + " = ?",
                        arrayOf(slug)
                    )
                } catch (e: Exception) {
                    handleException(e)
                }
            }
        }
    }

    /**
     * Replaces the whole show list. A null or empty list returns before any write, so this never
     * empties the table.
     */
    fun saveShows(context: Context?, shows: List<PodcastShow>?) {
        if (context == null) return
        if (shows == null || shows.isEmpty()
            || context.applicationContext !is GraphQLDatabaseInterface
        ) {
            return
        }

        val db =
            (context.applicationContext as GraphQLDatabaseInterface).graphQLDatabase.writableDatabase
        if (db != null) {
            // Unlike saveShow, the position is not read back, because the order of the incoming
            // list decides it.
            var cursor: Cursor? = null
            // Keep the user state already stored for each show
            for (show in shows) {
                try {
                    cursor = context.contentResolver.query(
                        PodcastShowEntry.buildPodcastShowUri(show.slug),
                        arrayOf(
                            "is_subscirbed",
                            "last_download_timestamp",
                            "last_use_timestamp"
                        ),
                        null,
                        null,
                        null
                    )
                    if (cursor != null && !cursor.isClosed && cursor.moveToFirst()) {
                        val hashTable: Hashtable<String, String> = UtilsLowerBase.getHashtable(cursor)
                        show.isSubscribe = UtilsLowerBase.getBooleanFromString(
                            hashTable["is_subscirbed"]
                        )
                        val download: String? = hashTable["last_download_timestamp"]
                        show.lastDownloadTimestamp = if (download != null) download.toLong() else 0
                        val use: String? = hashTable["last_use_timestamp"]
                        show.lastUseTimestamp = if (use != null) use.toLong() else 0
                    }
                } catch (e: Exception) {
                    handleException(e)
                } finally {
                    cursor?.close()
                }
            }

            // Positions follow list order starting at 1 and overwrite stored ones. For example,
            // three shows get 1, 2 and 3.
            var position = 1
            val timestamp = System.currentTimeMillis()
            try {
                db.beginTransaction()
                for (show in shows) {
                    db.insertWithOnConflict(
                        "podcast_show",
                        "_id",
                        show.getContentValues(position, timestamp),
                        SQLiteDatabase.CONFLICT_REPLACE
                    )
                    position++
                }

                // Drop the shows that were not part of this update
                db.delete(
                    "podcast_show",
                    "update_timestamp" + " < ?",
                    arrayOf(timestamp.toString())
                )
                db.setTransactionSuccessful()
                // Only the base show URI is notified, with no per-show URIs.
                context.contentResolver.notifyChange(PodcastShowEntry.CONTENT_URI, null)
            } catch (e: Exception) {
                handleException(e)
            } finally {
                db.endTransaction()
            }
        }
    }

    /**
     * Goes through the content resolver rather than the raw database and has no try/catch, so any
     * exception from the update reaches the caller.
     */
    fun setShowSubscription(context: Context?, showId: String?, isSubscribe: Boolean) {
        if (context == null) return
        if (showId?.isNotEmpty() == true) {
            val values = ContentValues()
            values.put("is_subscirbed", isSubscribe)
            context.contentResolver.update(
                PodcastShowEntry.CONTENT_URI,
                values,
                "_id" + " = ?",
                arrayOf(showId)
            )

            // The work is scheduled whenever showId is non-empty, even if the update matched no
            // row.
            BuildHPPodcastShowsWorker.scheduleWork()
        }
    }
}
