/*
 * Runs one ExoPlayer behind a media session and keeps the session's state in step with the player.
 * onCreate builds the player and the session and publishes the session token to browser clients.
 * Session callbacks drive the player. Each player event, and each callback that loads, stops or
 * seeks, calls updateState, so clients see the current state and metadata. playlist holds the
 * metadata of the items given to the player, in the same order, so the player's current index
 * finds its metadata. onDestroy deactivates and releases both.
 */
package fr.fentefen.lefigarov3.music.media

import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.media.MediaBrowserServiceCompat
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import fr.fentefen.lefigarov3.utils.MediaUtils

/**
 * Extra of playFromMediaId: where to start the episode, in milliseconds.
 */
const val MEDIA_DESCRIPTION_EXTRAS_START_PLAYBACK_POSITION_MS = "playback_start_position_ms"

/**
 * Command sent by MusicServiceConnection.mute; the Bundle holds [MUTE_EXTRA].
 */
const val MUTE_COMMAND = "fr.fentefen.lefigarov3.music.MUTE"
const val MUTE_EXTRA = "mute"

/**
 * Plays the podcast episodes and the radio stream that MediaUtils put in RadioCommons, with an
 * ExoPlayer behind a media session that MusicServiceConnection controls.
 */
class MusicService : MediaBrowserServiceCompat() {

    lateinit var mediaSession: MediaSessionCompat
    lateinit var exoPlayer: ExoPlayer
    private var playlist: List<MediaMetadataCompat> = emptyList()

    override fun onCreate() {
        super.onCreate()
        exoPlayer = ExoPlayer.Builder(this).build().apply {
            // Passing true lets ExoPlayer manage audio focus itself, pausing when another app
            // takes focus.
            setAudioAttributes(AudioAttributes.Builder()
                    .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC)
                    .setUsage(C.USAGE_MEDIA)
                    .build(), true)
            // Pauses playback when the audio output becomes noisy, such as when headphones are
            // unplugged.
            setHandleAudioBecomingNoisy(true)
            addListener(playerListener)
        }
        mediaSession = MediaSessionCompat(this, "MusicService").apply {
            setCallback(sessionCallback)
            isActive = true
        }
        // Setting sessionToken lets connecting browser clients build a controller, so it must
        // follow session creation.
        sessionToken = mediaSession.sessionToken
        updateState()
    }

    override fun onDestroy() {
        mediaSession.isActive = false
        mediaSession.release()
        exoPlayer.removeListener(playerListener)
        exoPlayer.release()
        super.onDestroy()
    }

    override fun onGetRoot(clientPackageName: String, clientUid: Int, rootHints: Bundle?): BrowserRoot {
        // Any client gets the root "/", whose children MediaUtils lists.
        return BrowserRoot(BROWSABLE_ROOT, null)
    }

    override fun onLoadChildren(parentId: String, result: Result<MutableList<MediaBrowserCompat.MediaItem>>) {
        result.sendResult(MediaUtils.getChildren(parentId))
    }

    internal val sessionCallback = object : MediaSessionCompat.Callback() {
        override fun onPlayFromMediaId(mediaId: String?, extras: Bundle?) {
            // A null or unknown id ends the call without touching the current playback.
            val item = mediaId?.let { MediaUtils.findMedia(it) } ?: return
            // A copy: MediaUtils refills the shared list in place for the next play.
            playlist = ArrayList(MediaUtils.buildPlaylist(item))
            // With no extras or no position, playback starts at 0.
            val startMs = extras?.getLong(MEDIA_DESCRIPTION_EXTRAS_START_PLAYBACK_POSITION_MS, 0L) ?: 0L
            // indexOf finds the chosen item in the copied list, and a result of -1 is raised to 0,
            // the first item. Example: choosing the third item with 90000 in the extras starts at
            // index 2, 90 seconds in.
            exoPlayer.setMediaItems(playlist.map { metadata ->
                MediaItem.Builder()
                        .setMediaId(metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID))
                        .setUri(metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI))
                        .build()
            }, playlist.indexOf(item).coerceAtLeast(0), startMs)
            exoPlayer.prepare()
            exoPlayer.playWhenReady = true
            updateState()
        }

        override fun onPlay() {
            exoPlayer.playWhenReady = true
        }

        override fun onPause() {
            exoPlayer.playWhenReady = false
        }

        override fun onStop() {
            exoPlayer.stop()
            // Items and playlist are cleared together, so updateState finds no current item and
            // clears the metadata.
            exoPlayer.clearMediaItems()
            playlist = emptyList()
            updateState()
        }

        override fun onSeekTo(pos: Long) {
            exoPlayer.seekTo(pos)
            updateState()
        }

        override fun onCommand(command: String?, extras: Bundle?, cb: android.os.ResultReceiver?) {
            if (command == MUTE_COMMAND) {
                // Volume 0 mutes and 1 restores full volume. A missing extra counts as unmute.
                exoPlayer.volume = if (extras?.getBoolean(MUTE_EXTRA) == true) 0f else 1f
            }
        }
    }

    private val playerListener = object : Player.Listener {
        override fun onEvents(player: Player, events: Player.Events) {
            updateState()
        }
    }

    /**
     * Publishes the player's state and the item it plays (with its known duration) to the session.
     */
    private fun updateState() {
        // Buffering or ready with playWhenReady false is reported as paused, not loading. ENDED
        // maps to stopped, and idle maps to none.
        val state = when (exoPlayer.playbackState) {
            Player.STATE_BUFFERING -> if (exoPlayer.playWhenReady) PlaybackStateCompat.STATE_BUFFERING else PlaybackStateCompat.STATE_PAUSED
            Player.STATE_READY -> if (exoPlayer.playWhenReady) PlaybackStateCompat.STATE_PLAYING else PlaybackStateCompat.STATE_PAUSED
            Player.STATE_ENDED -> PlaybackStateCompat.STATE_STOPPED
            else -> PlaybackStateCompat.STATE_NONE
        }
        mediaSession.setPlaybackState(PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_PAUSE
                        or PlaybackStateCompat.ACTION_STOP or PlaybackStateCompat.ACTION_SEEK_TO
                        or PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID)
                .setState(state, exoPlayer.currentPosition, if (state == PlaybackStateCompat.STATE_PLAYING) 1f else 0f)
                .build())
        val current = playlist.getOrNull(exoPlayer.currentMediaItemIndex)
        // Metadata is cleared when the player has no item or its index lies outside playlist, so
        // clients stop showing a finished episode.
        if (current == null || exoPlayer.currentMediaItem == null) {
            mediaSession.setMetadata(null)
        } else {
            val builder = MediaMetadataCompat.Builder(current)
            // Duration stays unset while unknown, for example before the media is prepared, and
            // the playlist entry's own duration is kept then.
            if (exoPlayer.duration != C.TIME_UNSET) {
                builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, exoPlayer.duration)
            }
            mediaSession.setMetadata(builder.build())
        }
    }

    companion object {
        private const val BROWSABLE_ROOT = "/"
    }
}
