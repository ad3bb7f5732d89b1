/*
 * Connects the process to the media browser service and relays its session as LiveData.
 * getInstance builds the single instance under a lock, and construction starts the browser
 * connection at once. onConnected creates the media controller, registers a callback that posts
 * each playback state and metadata change, and sets isConnected to true. Until then,
 * transportControls is null and mute does nothing.
 */
package fr.fentefen.lefigarov3.music.common

import android.content.ComponentName
import android.content.Context
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.lifecycle.MutableLiveData
import fr.fentefen.lefigarov3.music.media.MUTE_COMMAND
import fr.fentefen.lefigarov3.music.media.MUTE_EXTRA

/**
 * The one connection of the process to the MusicService: it exposes the service's playback state
 * and current item as LiveData and its transport controls once connected.
 */
class MusicServiceConnection(context: Context, serviceComponent: ComponentName) {

    /**
     * Values are posted rather than set, so construction works from any thread. Until the post
     * runs, value is null, which mute treats as not connected.
     */
    val isConnected = MutableLiveData<Boolean>().apply { postValue(false) }
    val playbackState = MutableLiveData<PlaybackStateCompat>().apply { postValue(EMPTY_PLAYBACK_STATE) }
    val nowPlaying = MutableLiveData<MediaMetadataCompat>().apply { postValue(NOTHING_PLAYING) }

    /** Null until the service is connected: there is nothing to control before. */
    val transportControls: MediaControllerCompat.TransportControls?
        get() = mediaController?.transportControls

    private var mediaController: MediaControllerCompat? = null
    private val mediaBrowserConnectionCallback = MediaBrowserConnectionCallback(context)
    /**
     * This is declared after the callback field because property initialisers run in order, and
     * the callback must exist before connect() is called.
     */
    private val mediaBrowser = MediaBrowserCompat(context, serviceComponent, mediaBrowserConnectionCallback, null)
            .apply { connect() }

    fun mute(mute: Boolean) {
        if (isConnected.value == true) {
            mediaController?.sendCommand(MUTE_COMMAND, Bundle().apply { putBoolean(MUTE_EXTRA, mute) }, null)
        }
    }

    private inner class MediaBrowserConnectionCallback(private val context: Context) : MediaBrowserCompat.ConnectionCallback() {
        override fun onConnected() {
            // The session token is only valid once connected, so the controller can only be built
            // here.
            mediaController = MediaControllerCompat(context, mediaBrowser.sessionToken).apply {
                registerCallback(MediaControllerCallback())
            }
            isConnected.postValue(true)
        }

        override fun onConnectionSuspended() {
            isConnected.postValue(false)
        }

        override fun onConnectionFailed() {
            isConnected.postValue(false)
        }
    }

    private inner class MediaControllerCallback : MediaControllerCompat.Callback() {
        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            // Null state or metadata falls back to the empty constants, so these callbacks never
            // post null.
            playbackState.postValue(state ?: EMPTY_PLAYBACK_STATE)
        }

        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            nowPlaying.postValue(metadata ?: NOTHING_PLAYING)
        }

        override fun onSessionDestroyed() {
            // A destroyed session is reported like a suspended connection, which sets isConnected
            // to false.
            mediaBrowserConnectionCallback.onConnectionSuspended()
        }
    }

    companion object {
        val EMPTY_PLAYBACK_STATE: PlaybackStateCompat = PlaybackStateCompat.Builder()
                .setState(PlaybackStateCompat.STATE_NONE, 0, 0f)
                .build()

        val NOTHING_PLAYING: MediaMetadataCompat = MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, "")
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, 0)
                .build()

        @Volatile
        private var instance: MusicServiceConnection? = null

        /**
         * Double-checked locking: the volatile read skips the lock once the instance exists. Later
         * calls return the first instance and ignore their own context and component.
         */
        fun getInstance(context: Context, serviceComponent: ComponentName) =
                instance ?: synchronized(this) {
                    instance ?: MusicServiceConnection(context, serviceComponent).also { instance = it }
                }
    }
}
