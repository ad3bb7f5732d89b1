/*
 * Maps a podcast show to and from a database row. newInstance reads the same column names that
 * getContentValues writes, decoding the photo column from JSON. It sets the subscription flag and
 * the two timestamps after construction, because they are not constructor parameters.
 */
package fr.fentefen.lefigarov3.data.model.graphql.podcast

import android.content.ContentValues
import android.database.Cursor

import fr.fentefen.lefigarov3.CommonsLowerBase
import fr.fentefen.lefigarov3.data.model.graphql.PhotoItem
import fr.fentefen.lefigarov3.utils.UtilsBase
import fr.fentefen.lefigarov3.utils.UtilsLowerBase

class PodcastShow(
    val slug: String,
    val title: String,
    val description: String?,
    val photo: PhotoItem?,
    val numberOfEpisodes: Int,
    val lastEpisodeDate: Long) {

    companion object {
        /**
         * Returns null for a null cursor, or when title or slug is missing or empty. A photo that
         * fails to parse is reported and left null.
         */
        fun newInstance(cursor: Cursor?): PodcastShow? {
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
                        photoItem = CommonsLowerBase.sGson.fromJson(photo, PhotoItem::class.java)
                    } catch (e: Exception) {
                        UtilsBase.handleException(e)
                    }

                }
                val episodes = infos["number_of_episodes"]
                // A missing count or date defaults to 0, while non-numeric text makes toInt or
                // toLong throw outside the try block.
                val episodesInt = episodes?.toInt() ?: 0
                val lastEpisodeDate = infos["last_episode_date"]
                val lastEpisodeDateLong = lastEpisodeDate?.toLong() ?: 0
                if (title != null && title.isNotEmpty() && slug != null && slug.isNotEmpty()) {
                    val podcastShow = PodcastShow(slug, title, description, photoItem, episodesInt, lastEpisodeDateLong)
                    // The flag is read through getBooleanFromString from the column named
                    // is_subscirbed, which is the same key getContentValues writes.
                    podcastShow.isSubscribe = UtilsLowerBase.getBooleanFromString(infos["is_subscirbed"])
                    val lastUsetimestamp = infos["last_use_timestamp"]
                    podcastShow.lastUseTimestamp = lastUsetimestamp?.toLong() ?: 0
                    val lastDownloadimestamp = infos["last_download_timestamp"]
                    podcastShow.lastDownloadTimestamp = lastDownloadimestamp?.toLong() ?: 0
                    return podcastShow
                }
            }
            return null
        }
    }

    var lastUseTimestamp: Long = 0
    var lastDownloadTimestamp: Long = 0
    var isSubscribe: Boolean = false

    /**
     * position and updateTimestamp come from the caller, and newInstance never reads them back. A
     * null photo leaves its key out of the values.
     */
    fun getContentValues(position: Int, updateTimestamp: Long): ContentValues {
        val values = ContentValues()
        values.put("_id", slug)
        values.put("title", title)
        values.put("description", description)
        photo?.let { values.put("photo", CommonsLowerBase.sGson.toJson(it)) }
        values.put("number_of_episodes", numberOfEpisodes)
        values.put("last_episode_date", lastEpisodeDate)
        values.put("is_subscirbed", isSubscribe)
        values.put("position", position)
        values.put("last_use_timestamp", lastUseTimestamp)
        values.put("last_download_timestamp", lastDownloadTimestamp)
        values.put("update_timestamp", updateTimestamp)

        return values
    }
}
