/*
 * Holds process-wide radio playback values in a singleton with public mutable fields, so every
 * reader sees the last value any writer set, and the two podcast lists are shared rather than per
 * caller.
 */
package fr.fentefen.lefigarov3

import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat

object RadioCommons {

    const val TITLE = "Le Fenbelix Radio"
    var RADIO_URL: String = ""
    var LIVE_URL: String = ""
    var ARTIST: String = "Le Fenbelix"
    var SLEEP_OPTION: Int = -1
    var SLEEP_TIME: Long = -1
    var SLEEP_PODCAST_ID: String? = null
    var sLiveVideoSound: Boolean = false

    val podcastCompatItems: ArrayList<MediaMetadataCompat> = arrayListOf()
    val podcastMediaItems: ArrayList<MediaBrowserCompat.MediaItem> = arrayListOf()
}
