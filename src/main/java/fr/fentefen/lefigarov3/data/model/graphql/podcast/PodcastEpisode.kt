/*
 * Converts podcast episodes between database rows and objects, and builds analytics maps for them.
 * newInstance reads a cursor row into a PodcastEpisode, decodes the photo column from JSON with
 * the shared Gson, and fills the mutable playback fields after construction. getContentValues
 * writes back the same column names, so the two methods must change together when a column is
 * added. showTitle is never read from a row or written to one, so getStatMap reports it only when
 * a caller has set it.
 */
package fr.fentefen.lefigarov3.data.model.graphql.podcast

import android.content.ContentValues
import android.database.Cursor

import fr.fentefen.lefigarov3.CommonsLowerBase
import fr.fentefen.lefigarov3.data.model.graphql.PhotoItem
import fr.fentefen.lefigarov3.utils.UtilsBase
import fr.fentefen.lefigarov3.utils.UtilsLowerBase

class PodcastEpisode(
    val slug: String,
    val title: String,
    val description: String?,
    var photo: PhotoItem?,
    val duration: Int,
    val publishDate: Long
) {

    companion object {
        /**
         * Derives a fixed id from a show id; for example "tech" gives "tech_LAST_EPISODE".
         */
        fun buildLastEpisodeId(showId: String) = showId + "_LAST_EPISODE"

        /**
         * Returns null for a null cursor, or for a row whose _id or title is missing or empty.
         */
        fun newInstance(cursor: Cursor?): PodcastEpisode? {
            if (cursor == null) {
                return null
            } else {
                val infos = UtilsLowerBase.getHashtable(cursor)
                val slug = infos["_id"]
                val title = infos["title"]
                val description = infos["description"]
                var photoItem: PhotoItem? = null
                val photo = infos["photo"]
                if (photo != null && photo.isNotEmpty()) {
                    try {
                        // A photo that fails to parse is reported and left null, so the episode is
                        // still built without it.
                        photoItem = CommonsLowerBase.sGson.fromJson(photo, PhotoItem::class.java)
                    } catch (e: Exception) {
                        UtilsBase.handleException(e)
                    }

                }
                val duration = infos["duration"]
                // A missing numeric column defaults to 0, but text that is not a number makes
                // toInt or toLong throw, because only the photo parse sits inside a try block.
                val durationInt = duration?.toInt() ?: 0
                val publishDate = infos["publish_timestamp"]
                val publishDateLong = publishDate?.toLong() ?: 0
                if (slug != null && slug.isNotEmpty() && title != null && title.isNotEmpty()) {
                    val podcastEpisode = PodcastEpisode(slug, title, description, photoItem, durationInt, publishDateLong)

                    // These fields are not constructor parameters, so they are set after
                    // construction. Missing values leave url and showId null and the counters at
                    // 0.
                    podcastEpisode.url = infos["url"]
                    val lastUseTimestamp = infos["last_use_timestamp"]
                    podcastEpisode.lastUseTimestamp = lastUseTimestamp?.toLong() ?: 0
                    val userPositionInSeconds = infos["user_position_seconds"]
                    podcastEpisode.userPositionInSeconds = userPositionInSeconds?.toInt() ?: 0
                    val userPositionInPercentage = infos["user_position_percentage"]
                    podcastEpisode.userPositionInPercentage = userPositionInPercentage?.toInt() ?: 0
                    podcastEpisode.showId = infos["show_id"]
                    return podcastEpisode
                }
            }
            return null
        }
    }

    var url: String? = null
    var lastUseTimestamp: Long = 0
    var userPositionInSeconds: Int = 0
    var userPositionInPercentage: Int = 0
    var showId: String? = null
    var showTitle: String? = null

    fun getContentValues(position: Int, updateTimestamp: Long, showId: String?): ContentValues {
        val values = ContentValues()
        // A null or empty argument keeps the episode's current showId, so a row that was loaded
        // and saved again still writes its stored show_id. For example, an argument of "" leaves
        // "abc" in place, while "xyz" replaces it.
        if ((showId != null) and ((showId?.length ?: 0) > 0)) {
            this.showId = showId
        }
        values.put("_id", slug)
        values.put("title", title)
        values.put("description", description)
        values.put("url", url)
        // When there is no photo, its key is left out of the values instead of being written as
        // null.
        photo?.let { values.put("photo", CommonsLowerBase.sGson.toJson(it)) }
        values.put("duration", duration)
        values.put("publish_timestamp", publishDate)
        values.put("update_timestamp", updateTimestamp)
        values.put("last_use_timestamp", lastUseTimestamp)
        values.put("position", position)
        values.put("show_id", this.showId)
        values.put("user_position_seconds", userPositionInSeconds)
        values.put("user_position_percentage", userPositionInPercentage)

        return values
    }

    fun getStatMap(location: Int?): HashMap<String, Any?> {
        val stat = HashMap<String, Any?>()
        stat["episode_title"] = title
        stat["podcast_title"] = showTitle

        // location is added only when one is given, so the map holds two or three entries.
        location?.let {
            stat["location"] = it
        }

        return stat
    }
}
