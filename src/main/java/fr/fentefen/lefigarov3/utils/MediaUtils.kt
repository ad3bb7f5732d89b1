/*
 * Builds the media items a playback service serves and keeps them in two shared lists in
 * RadioCommons. One list holds metadata entries used for playlists and lookup by media id, and the
 * other holds browsable items returned as children. buildEpisodeItems or buildLiveItems must run
 * before the read methods, since each builder replaces both lists and the readers only return or
 * search them. Both lists get the same media ids in the same order, so findMedia can resolve an id
 * taken from a browse item.
 */
package fr.fentefen.lefigarov3.utils

import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat

import fr.fentefen.lefigarov3.RadioCommons
import fr.fentefen.lefigarov3.data.model.graphql.podcast.PodcastEpisode

object MediaUtils {
    fun buildEpisodeItems(episodes: List<PodcastEpisode>) {
        RadioCommons.podcastCompatItems.clear()

        // Episodes with a null or empty url are skipped, and the second loop applies the same test
        // so both lists stay aligned.
        episodes.forEach { episode ->
            if (episode.url?.isNotEmpty() == true) {
                // Duration is treated as seconds and stored in milliseconds, so 95 becomes 95000.
                // The artist falls back to RadioCommons.ARTIST when the show title is null.
                RadioCommons.podcastCompatItems.add(
                    MediaMetadataCompat.Builder()
                        .putString(
                            MediaMetadataCompat.METADATA_KEY_ARTIST,
                            episode.showTitle ?: RadioCommons.ARTIST
                        )
                        .putString(MediaMetadataCompat.METADATA_KEY_TITLE, episode.title)
                        .putString(
                            MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI,
                            episode.photo?.image?.url
                        )
                        .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, episode.slug)
                        .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, episode.url)
                        .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, episode.duration * 1000L)
                        .build()
                )
            }
        }


        RadioCommons.podcastMediaItems.clear()

        episodes.forEach { episode ->
            if (episode.url?.isNotEmpty() == true) {
                RadioCommons.podcastMediaItems.add(
                    MediaBrowserCompat.MediaItem(
                        MediaDescriptionCompat.Builder()
                            .setMediaId(episode.slug)
                            .setTitle(episode.title)
                            .build(),
                        MediaBrowserCompat.MediaItem.FLAG_PLAYABLE
                    )
                )
            }
        }
    }

    /**
     * Replaces both lists with a single live entry whose media id and media uri are the stream
     * url. A null or empty title falls back to Example Station.
     */
    fun buildLiveItems(url: String, title: String?, image: String?) {
        RadioCommons.podcastCompatItems.clear()

        MediaMetadataCompat.Builder()
            .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, RadioCommons.ARTIST)
            .putString(
                MediaMetadataCompat.METADATA_KEY_TITLE,
                if (title.isNullOrEmpty()) "Example Station" else title
            )
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, url)
            .apply {
                // Album art is set only for a non-empty image, so otherwise the key is absent.
                if (!image.isNullOrEmpty()) {
                    putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, image)
                }
            }
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, url)
            .build()
            .let {
                RadioCommons.podcastCompatItems.add(it)
            }

        RadioCommons.podcastMediaItems.clear()

        RadioCommons.podcastMediaItems.add(
            MediaBrowserCompat.MediaItem(
                MediaDescriptionCompat.Builder()
                    .setMediaId(url)
                    .setTitle(if (title.isNullOrEmpty()) "Example Station" else title)
                    .build(),
                MediaBrowserCompat.MediaItem.FLAG_PLAYABLE
            )
        )
    }

    /**
     * Ignores item and returns the shared list itself, so a later rebuild changes what the caller
     * holds.
     */
    fun buildPlaylist(item: MediaMetadataCompat): ArrayList<MediaMetadataCompat> {
        return RadioCommons.podcastCompatItems
    }

    /**
     * Searches the list in order and returns the first entry with that media id. It returns null
     * when none matches, for example before any builder has run.
     */
    fun findMedia(mediaId: String): MediaMetadataCompat? {
        return RadioCommons.podcastCompatItems.firstOrNull { compat ->
            compat.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) == mediaId
        }
    }

    fun getChildren(parentId: String): ArrayList<MediaBrowserCompat.MediaItem>? {
        // Always return the same items
        return RadioCommons.podcastMediaItems
    }

}
