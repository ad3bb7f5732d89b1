/*
 * Manages video playback that can move between a local ExoPlayer with client-side ad insertion and
 * a CastPlayer, keeping one of them active in currentPlayer and bound to the PlayerView.
 * setupPlayer builds both players and picks the active one, and setupMediaItem builds the
 * MediaItem, adding a preroll ad tag when the counter rules allow it. Both paths end in
 * playMediaItem. When a cast session starts or ends, setCurrentPlayer moves the item and its
 * position to the other player. Either setup call may come first: the item is stored and loaded
 * once a current player exists.
 */
package fr.fentefen.lefigarov3.data.media

import android.content.Context
import android.net.Uri
import androidx.annotation.OptIn
import androidx.core.content.res.ResourcesCompat
import androidx.media3.cast.CastPlayer
import androidx.media3.cast.SessionAvailabilityListener
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.ima.ImaAdsLoader
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.ui.PlayerView
import com.google.android.gms.cast.framework.CastContext
import fr.fentefen.lefigarov3.CommonsBase
import fr.fentefen.lefigarov3.data.stats.StatsManager
import fr.fentefen.lefigarov3.utils.AdsUtils
import fr.fentefen.lefigarov3.utils.UtilsBase
import fr.fentefen.media.R

@OptIn(UnstableApi::class)
class UnifiedPlayerManager(
    private val context: Context?,
    private val playerView: PlayerView?,
    private val castContext: CastContext?,
    private val adsLoader: ImaAdsLoader?,
    private val listener: Listener?
) : Player.Listener, SessionAvailabilityListener {

    /**
     * Receives events from whichever player is active, because this class registers itself on both
     * players and forwards their callbacks.
     */
    interface Listener {
        fun onPlayerError(error: PlaybackException)
        fun onPlaybackStateChanged(playbackState: Int)
        fun onIsPlayingChanged(isPlaying: Boolean)
    }

    // UI
    var isDefaultVolumeOn: Boolean = true

    /**
     * Created by setupPlayer. The cast player is only created when a CastContext was given.
     */
    private var localPlayer: Player? = null
    private var castPlayer: CastPlayer? = null
    private var currentPlayer: Player? = null

    /**
     * Kept between calls so that switching players can reload the same item through playMediaItem.
     */
    private var videoUrl: String? = null
    private var videoTitle: String? = null
    private var mediaItem: MediaItem? = null
    var skipAds: Boolean = false

    private fun setCurrentPlayer(player: Player?) {
        // Returning early keeps the same player from being stopped and reloaded when a session
        // callback repeats.
        if (currentPlayer === player) {
            return
        }

        playerView?.player = player

        // Touch-hiding of the controller is enabled only for the local player. The cast view keeps
        // its controls shown with no timeout.
        playerView?.controllerHideOnTouch = player == localPlayer

        if (player == castPlayer) {
            playerView?.controllerShowTimeoutMs = 0
            playerView?.showController()

            playerView?.defaultArtwork = ResourcesCompat.getDrawable(
                context!!.resources,
                R.drawable.ic_baseline_cast_connected_400,
                null
            )

        } else { // Switching to the local player.
            playerView?.controllerShowTimeoutMs = 5000
            playerView?.defaultArtwork = null
        }

        // Player state management: the new player resumes where the previous one stopped.
        var playbackPositionMs = C.TIME_UNSET
        var playWhenReady = true

        val previousPlayer = currentPlayer
        if (previousPlayer != null) {
            // Save state from the previous player.
            val playbackState = previousPlayer.playbackState
            // If the previous player had ended, the position stays TIME_UNSET and playWhenReady
            // stays true, so the new player starts from the default position and plays.
            if (playbackState != Player.STATE_ENDED) {
                playbackPositionMs = previousPlayer.currentPosition
                playWhenReady = previousPlayer.playWhenReady
            }
            // The previous player is stopped and emptied so that the local device and the cast
            // receiver do not play at the same time.
            previousPlayer.stop()
            previousPlayer.clearMediaItems()
        }

        currentPlayer = player

        playMediaItem(playbackPositionMs, playWhenReady)
    }

    fun setupPlayer() {
        context?.let {

            // Playback and Ads
            val dataSourceFactory = DefaultHttpDataSource.Factory()
            // required to allow redirection from HTTP to HTTPS and viceversa
            dataSourceFactory.setAllowCrossProtocolRedirects(true)
            // Ads are inserted locally: the provider hands back adsLoader for each ad
            // configuration, and playerView serves as the ad view provider.
            val mediaSourceFactory =
                DefaultMediaSourceFactory(dataSourceFactory)
                    .setLocalAdInsertionComponents(
                        { adsLoader },
                        playerView!!)

            // Create a local ExoPlayer for media playback.
            localPlayer =
                ExoPlayer.Builder(context).setMediaSourceFactory(mediaSourceFactory).build()
            localPlayer?.addListener(this)

            // The ads loader must be bound to the ExoPlayer instance that will play the
            // ad-configured items.
            adsLoader?.setPlayer(localPlayer)

            if (castContext != null) {
                castPlayer = CastPlayer(castContext)
                castPlayer?.addListener(this)
                castPlayer?.setSessionAvailabilityListener(this)
            }

            // The mute applies only on the first setup, before any player is current, and only to
            // the local player.
            if (currentPlayer == null && !isDefaultVolumeOn) {
                localPlayer?.volume = 0.0f
            }

            // If a cast session already exists at startup, playback begins on the receiver instead
            // of the device.
            setCurrentPlayer(if (castPlayer?.isCastSessionAvailable == true) castPlayer else localPlayer)
        }
    }

    fun setupMediaItem(url: String?, title: String?, type: String? = null) {
        videoUrl = url
        videoTitle = title

        // A null or empty url still replaces the stored url and title but builds nothing, and it
        // leaves the ad counter unchanged.
        if (videoUrl?.isNotEmpty() == true) {

            // The counter is incremented only when skipAds is false and ads are allowed, because
            // of short-circuit evaluation. With firstPrerollVideoAd = 2 and prerollVideoAdPeriod =
            // 3, counts 2, 5 and 8 give ads, since (count − 2) % 3 == 0, while 3 and 4 do not.
            val isTimeForAd =
                !skipAds && AdsUtils.canShowAds()
                        && (++CommonsBase.sBrightcoveVideoCounter) >= CommonsBase.sConfiguration.firstPrerollVideoAd
                        && CommonsBase.sConfiguration.firstPrerollVideoAd >= 1
                        && CommonsBase.sConfiguration.prerollVideoAdPeriod >= 1
                        && (CommonsBase.sBrightcoveVideoCounter - CommonsBase.sConfiguration.firstPrerollVideoAd) % CommonsBase.sConfiguration.prerollVideoAdPeriod == 0

            var vastTagUrl: String? = null
            if (isTimeForAd) {
                // The preprod tag takes precedence over the tablet tag. The consent value is
                // appended as the npa parameter.
                vastTagUrl = (
                        if (CommonsBase.IS_PREPROD) {
                            context?.getString(R.string.ad_tag_test_url)
                        } else if (CommonsBase.sIsTabletVersion) {
                            context?.getString(R.string.ad_tag_url_tablet)
                        } else {
                            context?.getString(R.string.ad_tag_url)
                        }
                        ) + "&npa=" + StatsManager.sAdConsentValue
            }

            var mimeTypes: String = "application/x-mpegURL"
            // Any type other than "MP4", including null, is treated as HLS.
            if (type == "MP4") {
                mimeTypes = "application/mp4"
            }

            val mediaItemBuilder = MediaItem.Builder()
                .setUri(videoUrl!!)
                .setMediaMetadata(
                    MediaMetadata.Builder()
                        .setArtist(context?.getString(R.string.main_app_title))
                        .setTitle(title)
                        .build()
                )
                .setMimeType(mimeTypes)

            // The ads configuration is attached only when a tag was built, so ad-free items play
            // directly.
            if (vastTagUrl?.isNotEmpty() == true) {
                val adTagUri = Uri.parse(vastTagUrl)
                mediaItemBuilder.setAdsConfiguration(
                    MediaItem.AdsConfiguration.Builder(
                        adTagUri
                    ).build()
                )
            }

            mediaItem = mediaItemBuilder.build()

            UtilsBase.setMediaDescription(
                videoTitle,
                context?.getString(R.string.main_app_title),
                videoUrl
            )

            // Prepares media to play (happens on background thread) and triggers
            // `onPlaybackStateChanged` and `onPlayWhenReadyChanged` listener events.
            playMediaItem(0, true)
        }
    }

    /**
     * Does nothing until a media item exists. The position is in milliseconds, and TIME_UNSET
     * means the default start position.
     */
    private fun playMediaItem(playbackPositionMs: Long, playWhenReady: Boolean) {
        mediaItem?.let {
            currentPlayer?.setMediaItem(it, playbackPositionMs)
            currentPlayer?.playWhenReady = playWhenReady
            currentPlayer?.prepare()
        }
    }

    // UI functions

    fun startPausePlayer() {
        if (currentPlayer?.isPlaying == true) {
            currentPlayer?.pause()

        } else {
            currentPlayer?.play()
        }
    }

    fun setVolume(value: Float) {
        currentPlayer?.volume = value
    }

    fun volumePressed() {
        // Acts as a mute toggle. Any non-zero level, such as 0.4, goes to 0, and unmuting always
        // restores 1.0 rather than the earlier level.
        if (currentPlayer?.volume != 0f) {
            currentPlayer?.volume = 0f
        } else {
            currentPlayer?.volume = 1.0f
        }
    }

    /**
     * The ads loader, session listener and view are detached before the players are released, so
     * no callback reaches a released player.
     */
    fun releasePlayer() {
        adsLoader?.setPlayer(null)
        castPlayer?.setSessionAvailabilityListener(null)
        castPlayer?.release()
        playerView?.player = null;
        localPlayer?.release()
    }

    fun stopPlayer() {
        currentPlayer?.stop()
    }

    /**
     * Stopping and then preparing again reloads the item from position 0 and starts playback.
     */
    fun restart() {
        currentPlayer?.stop()
        currentPlayer?.seekTo(0)
        currentPlayer?.prepare()
        currentPlayer?.play()
    }

    fun getCurrentPosition(): Int {
        // Converts milliseconds to whole seconds by truncation, so 65,432 ms gives 65.
        return ((currentPlayer?.currentPosition ?: 0) / 1000).toInt()
    }

    fun getDuration(): Int {
        // An unknown duration, or no player, reports 0 seconds.
        val duration = currentPlayer?.duration ?: C.TIME_UNSET
        return if (duration == C.TIME_UNSET) 0 else (duration / 1000).toInt()
    }

    fun isPlaying(): Boolean {
        return currentPlayer?.isPlaying == true
    }

    fun isVolumeOn(): Boolean {
        return currentPlayer?.volume != 0f
    }

    fun seekTo(position: Int) {
        // The input is in seconds and is converted to milliseconds, so 12 becomes 12,000.
        currentPlayer?.seekTo(position * 1000L)
    }

    // Player.Listener implementation
    override fun onPlaybackStateChanged(playbackState: Int) {
        listener?.onPlaybackStateChanged(playbackState)
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        listener?.onIsPlayingChanged(isPlaying)
    }

    override fun onPlayerError(error: PlaybackException) {
        listener?.onPlayerError(error)
    }

    // Implementation for SessionAvailabilityListener
    override fun onCastSessionAvailable() {
        // The item and position move to the receiver through setCurrentPlayer.
        setCurrentPlayer(castPlayer);
    }

    override fun onCastSessionUnavailable() {
        // When the session ends, playback returns to the device at the position the cast player
        // reached, unless it had ended.
        setCurrentPlayer(localPlayer);
    }

    companion object {
        private val TAG: String = UnifiedPlayerManager::class.java.simpleName
    }
}
