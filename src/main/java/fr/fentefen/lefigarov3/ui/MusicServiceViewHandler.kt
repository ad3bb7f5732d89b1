/*
 * Drives a bottom mini player, and a podcast options menu, from the shared media session state
 * held by MusicServiceConnection. The nowPlaying and playbackState LiveData feed both observers
 * into handleMiniPlayer, which rebuilds podcastEpisodeDisplayHelper from the latest metadata and
 * playback state and then calls displayProgress and fillSmallPlayer. Between service updates, a
 * one-second handler loop advances the helper's position locally so progress bars keep moving. The
 * owner must call onStart and onStop in pairs: onStart re-adds the observers and starts the tick
 * loop, and onStop removes them and cancels it. Click handlers send play, pause and stop commands
 * through the connection's transport controls.
 */
package fr.fentefen.lefigarov3.ui

import android.content.ComponentName
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.mediarouter.app.MediaRouteButton
import com.airbnb.lottie.LottieAnimationView
import com.google.android.gms.cast.framework.CastButtonFactory
import fr.fentefen.article_hp.R
import fr.fentefen.lefigarov3.ArticleCommons
import fr.fentefen.lefigarov3.RadioCommons
import fr.fentefen.lefigarov3.data.ArticleDatabaseContract
import fr.fentefen.lefigarov3.data.model.graphql.helper.PodcastEpisodeDisplayHelper
import fr.fentefen.lefigarov3.data.model.graphql.podcast.PodcastEpisode
import fr.fentefen.lefigarov3.data.stats.StatsManager
import fr.fentefen.lefigarov3.data.work.BuildHPPodcastShowsWorker
import fr.fentefen.lefigarov3.data.work.PodcastDatabaseUtils
import fr.fentefen.lefigarov3.music.common.MusicServiceConnection
import fr.fentefen.lefigarov3.music.media.MEDIA_DESCRIPTION_EXTRAS_START_PLAYBACK_POSITION_MS
import fr.fentefen.lefigarov3.music.media.MusicService
import fr.fentefen.lefigarov3.ui.activities.helper.MainActivityInterface
import fr.fentefen.lefigarov3.ui.fragments.HPFragment
import fr.fentefen.lefigarov3.ui.fragments.PodcastBigPlayerFragment
import fr.fentefen.lefigarov3.ui.fragments.PodcastShowEpisodesFragment
import fr.fentefen.lefigarov3.ui.utils.MediaActivityHelper
import fr.fentefen.lefigarov3.utils.MediaUtils
import fr.fentefen.lefigarov3.utils.UtilsBase

/**
 * view is the layout holding the mini player and options menu. fromPlace is passed into stat maps
 * as "location" and also changes which listeners and rows are set up.
 */
class MusicServiceViewHandler(val view: View?, val activity: FragmentActivity?, val fromPlace: Int) {

    /**
     * Runs the one-second progress loop; runnable reposts itself from handleProgress until onStop
     * removes it.
     */
    private val handler: Handler = Handler()
    private val runnable = Runnable { handleProgress() }
    private var musicServiceConnection: MusicServiceConnection? = null
    /**
     * Media ID from the last metadata that had both an ID and a title; it is kept when later
     * metadata lacks either one. playPodcast and the remove action compare it to a URL or episode
     * slug to decide between toggling and starting.
     */
    private var lastClosedTrack: String? = null
    private var currentTrack: String? = null
    /**
     * Last playback state that handleMiniPlayer copied from the connection; playPodcast reads it
     * to tell whether the requested item is already playing.
     */
    private var playbackStateCompat: PlaybackStateCompat? = null
    /**
     * Rebuilt from scratch by each handleMiniPlayer call, so any position added by the local tick
     * is replaced by the service's position on the next update.
     */
    var podcastEpisodeDisplayHelper: PodcastEpisodeDisplayHelper? = null

    private val nowPlayingObserver = Observer<MediaMetadataCompat> {
        handleMiniPlayer()
    }

    private val playbackStateObserver = Observer<PlaybackStateCompat> {
        handleMiniPlayer()
    }

    init {
        // The mini-player, live and radio listeners are wired only for places other than
        // FROM_BIG_PLAYER. The options menu and service observers below are set up in every case.
        if (fromPlace != FROM_BIG_PLAYER) {
            view?.findViewById<View>(R.id.small_player_close)?.setOnClickListener {
                musicServiceConnection?.transportControls?.stop()
            }
            // The selected state mirrors playback, so a selected button pauses. A resume from a
            // saved position above zero is logged as 26003, and a start from zero as 26001.
            view?.findViewById<View>(R.id.small_player_play_pause)?.setOnClickListener { v ->
                if (v.isSelected) {
                    StatsManager.handleStat(activity, 26002, statMap)
                    musicServiceConnection?.transportControls?.pause()
                } else {
                    if ((podcastEpisodeDisplayHelper?.position ?: 0) > 0) {
                        StatsManager.handleStat(activity, 26003, statMap)
                    } else {
                        StatsManager.handleStat(activity, 26001, statMap)
                    }
                    musicServiceConnection?.transportControls?.play()
                }
            }

            view?.findViewById<View>(R.id.mini_player_clickable)?.setOnClickListener {
                val id = podcastEpisodeDisplayHelper?.id
                // Opens the big player only when a track is loaded and the activity has a
                // fragment_container. The pop animation is exit_fragment, and
                // commitAllowingStateLoss lets the commit go through even after the activity has
                // saved its state.
                if (id != null && id.isNotEmpty()) {
                    if (activity?.findViewById<View>(R.id.fragment_container) != null) {
                        StatsManager.handleStat(activity, 26004, statMap)
                        activity.findViewById<View>(R.id.fragment_container)?.visibility = View.VISIBLE
                        val fragment = PodcastBigPlayerFragment.newInstance()
                        val fragmentManager = activity.supportFragmentManager
                        val fragmentTransaction = fragmentManager.beginTransaction()
                        fragmentTransaction.setCustomAnimations(R.anim.enter_fragment, 0, 0, R.anim.exit_fragment)
                        fragmentTransaction.replace(R.id.fragment_container, fragment)
                        fragmentTransaction.addToBackStack(null)
                        fragmentTransaction.commitAllowingStateLoss()
                    }
                }
            }
            view?.findViewById<View>(R.id.live_audio_bottom_clickable)?.setOnClickListener {
                // Only the first live event is used. Its own statMap is updated in place with
                // video_type before logging, and the video activity is opened only when the event
                // has a stream URL.
                if (ArticleCommons.sLiveEvents.size > 0) {
                    if (ArticleCommons.sLiveEvents[0] != null) {
                        val map = ArticleCommons.sLiveEvents[0].statMap!!
                        map["video_type"] = "liveAudio"
                        StatsManager.handleStat(activity, 20021, map)
                        if (!TextUtils.isEmpty(ArticleCommons.sLiveEvents[0].streamUrl)) {
                            MediaActivityHelper.openUnifiedVideoActivity(activity, ArticleCommons.sLiveEvents[0].streamUrl, null, ArticleCommons.sLiveEvents[0].title, ArticleCommons.sLiveEvents[0].key, "Live", true, false, true)
                        }
                    }
                }
            }
            view?.findViewById<View>(R.id.live_audio_bottom_close)?.setOnClickListener {
                (activity as? MainActivityInterface)?.cancelLive(true)
                musicServiceConnection?.transportControls?.stop()
                view?.findViewById<View>(R.id.small_player_layout)?.visibility = View.GONE
            }
            view?.findViewById<View>(R.id.radio_player_close)?.setOnClickListener {
                musicServiceConnection?.transportControls?.stop()
                view?.findViewById<View>(R.id.small_player_layout)?.visibility = View.GONE
            }
            view?.findViewById<View>(R.id.radio_play_pause)?.setOnClickListener {
                // playPodcast toggles on the radio URL: it stops playback if that URL is already
                // playing, and otherwise starts it. With no radio URL configured, the player is
                // stopped and hidden instead.
                if (RadioCommons.RADIO_URL.isNotEmpty()) {
                    playPodcast(RadioCommons.RADIO_URL, null, null, null, null)
                } else {
                    musicServiceConnection?.transportControls?.stop()
                    view?.findViewById<View>(R.id.small_player_layout)?.visibility = View.GONE
                }
            }
            view?.findViewById<View>(R.id.live_audio_bottom_audio)?.setOnClickListener { v ->
                v.isSelected = !v.isSelected
                musicServiceConnection?.mute(!v.isSelected)
                RadioCommons.sLiveVideoSound = v.isSelected
                if (ArticleCommons.sLiveEvents.size > 0 && ArticleCommons.sLiveEvents[0] != null) {
                    val map = ArticleCommons.sLiveEvents[0].statMap!!
                    map["type"] = "liveAudio"
                    StatsManager.handleStat(activity, if (v.isSelected) 20019 else 20020, map)
                }
            }
            view?.findViewById<View>(R.id.live_audio_bottom_audio)?.isSelected = RadioCommons.sLiveVideoSound
            // Once the composition has loaded, the waveform animation is set to a fixed progress
            // value.
            view?.findViewById<LottieAnimationView>(R.id.radio_animation)?.addLottieOnCompositionLoadedListener { view?.findViewById<LottieAnimationView>(R.id.radio_animation)?.progress = 0.17f }
        }

        // Returns the shared connection for the application context, so every handler instance
        // observes the same LiveData.
        musicServiceConnection = MusicServiceConnection.getInstance(activity!!.applicationContext,
                ComponentName(activity.applicationContext, MusicService::class.java))
        // observeForever delivers updates regardless of lifecycle; onStop removes these observers
        // and onStart adds them back.
        musicServiceConnection?.nowPlaying?.observeForever(nowPlayingObserver)
        musicServiceConnection?.playbackState?.observeForever(playbackStateObserver)

        // Binds the hidden cast button in the options menu to the cast framework; the cast row in
        // openDotsMenu opens its dialog.
        if (activity != null && view != null) {
            CastButtonFactory.setUpMediaRouteButton(activity, view.findViewById(R.id.podcast_options_cast_button))
        }
        view?.findViewById<View>(R.id.podcast_options_close)?.setOnClickListener { hideOptionsMenu() }
        view?.findViewById<View>(R.id.podcast_options_background)?.setOnClickListener { hideOptionsMenu() }
        // When fromPlace is 2, the "open show" row stays hidden; openDotsMenu repeats this check.
        if (fromPlace == 2) {
            view?.findViewById<View>(R.id.podcast_options_show_open_layout)?.visibility = View.GONE
        }
    }

    fun isPlaying(): Boolean {
        return podcastEpisodeDisplayHelper?.isPlaying == true
    }

    fun mute(isMute: Boolean) {
        musicServiceConnection?.mute(isMute)
    }

    /**
     * Built fresh on each read from the titles currently shown in the mini player, so stats carry
     * whatever episode is on screen at click time.
     */
    private val statMap: MutableMap<String, Any?>
        get() {
            val map = HashMap<String, Any?>()
            map["podcast_title"] = view?.findViewById<TextView>(R.id.small_player_show)?.text?.toString()
            map["episode_title"] = view?.findViewById<TextView>(R.id.small_player_title)?.text?.toString()
            map["location"] = fromPlace
            return map
        }

    private fun handleMiniPlayer() {
        if (musicServiceConnection != null) {
            // The track and state are captured before they are overwritten, so the previous values
            // are still available for comparison.
            val currentlyPlaying = currentTrack
            val renderState = playbackStateCompat?.state
            // If the LiveData has no value yet, the connection's empty state and metadata
            // constants are used, so the later reads never see null.
            val playbackState = musicServiceConnection?.playbackState?.value ?: MusicServiceConnection.EMPTY_PLAYBACK_STATE
            val metadata = musicServiceConnection?.nowPlaying?.value ?: MusicServiceConnection.NOTHING_PLAYING
            this.playbackStateCompat = playbackState
            if (metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) != null
                    && metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE) != null) {
                currentTrack = metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
            }
            if (!(currentTrack == null && currentlyPlaying != null || currentTrack != null && currentTrack != currentlyPlaying)) {
                val oldState = renderState
                val newState = playbackStateCompat?.state
            }
            // Service positions and durations are in milliseconds, and the helper gets whole
            // seconds. For example, a duration of 1,800,000 ms and a position of 65,400 ms become
            // 1800 and 65.
            val position = (musicServiceConnection?.playbackState?.value)?.position ?: 0L
            val duration = metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)
            // The helper's type selects the layout: 1 for the radio URL, 2 for the live URL, 3 for
            // any other track with a positive duration. A track with no duration, or no track,
            // leaves the helper null.
            podcastEpisodeDisplayHelper = null
            val localCurrentTrack = currentTrack
            val play = playbackStateCompat?.state == PlaybackStateCompat.STATE_PLAYING
            if (!localCurrentTrack.isNullOrEmpty()) {
                if (localCurrentTrack == RadioCommons.RADIO_URL) {
                    podcastEpisodeDisplayHelper = PodcastEpisodeDisplayHelper(localCurrentTrack, 0, 0, play, 1)
                } else if (currentTrack == RadioCommons.LIVE_URL) {
                    podcastEpisodeDisplayHelper = PodcastEpisodeDisplayHelper(localCurrentTrack, 0, 0, play, 2)
                } else if (duration > 0) {
                    podcastEpisodeDisplayHelper = PodcastEpisodeDisplayHelper(localCurrentTrack, (duration / 1000).toInt(), (position / 1000).toInt(), play, 3)
                }
            }
            // displayProgress and fillSmallPlayer both read the helper just rebuilt, so they must
            // run after it.
            displayProgress()
            val bundle = metadata.bundle
            fillSmallPlayer(bundle, play)
        }
    }

    /**
     * Method that fills the mini player in the bottom.
     *
     * @param isPlaying play button state
     */
    private fun fillSmallPlayer(bundle: Bundle?, isPlaying: Boolean) {
        // Only metadata with a title shows the player. The three sub-layouts are hidden first, and
        // exactly one of them is then revealed according to the helper's type.
        if (bundle != null && bundle.getString(MediaMetadataCompat.METADATA_KEY_TITLE) != null) {
            view?.findViewById<View>(R.id.small_player_layout)?.visibility = View.VISIBLE
            view?.findViewById<View>(R.id.live_mini_player_layout)?.visibility = View.GONE
            view?.findViewById<View>(R.id.radio_mini_player_layout)?.visibility = View.GONE
            view?.findViewById<View>(R.id.podcast_mini_player_layout)?.visibility = View.GONE
            // For the radio, the waveform animation starts or pauses to match the helper's playing
            // flag.
            if (podcastEpisodeDisplayHelper != null && podcastEpisodeDisplayHelper?.type == 1) {
                view?.findViewById<View>(R.id.radio_mini_player_layout)?.visibility = View.VISIBLE
                view?.findViewById<View>(R.id.radio_play_pause)?.isSelected = isPlaying
                handleRadioAnimation(false)
            } else if (podcastEpisodeDisplayHelper?.type == 2) {
                view?.findViewById<View>(R.id.live_mini_player_layout)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.live_audio_bottom_title)?.text = bundle.getString(MediaMetadataCompat.METADATA_KEY_TITLE)
            } else {
                view?.findViewById<View>(R.id.podcast_mini_player_layout)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.small_player_title)?.text = bundle.getString(MediaMetadataCompat.METADATA_KEY_TITLE)
                val subtitle = bundle.getString(MediaMetadataCompat.METADATA_KEY_ARTIST)
                if (subtitle != null && subtitle.isNotEmpty()) {
                    view?.findViewById<View>(R.id.small_player_show)?.visibility = View.VISIBLE
                    view?.findViewById<TextView>(R.id.small_player_show)?.text = subtitle
                } else {
                    view?.findViewById<View>(R.id.small_player_show)?.visibility = View.GONE
                }
                val imageUri = bundle.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI)
                // The artwork URI is loaded when present; otherwise the placeholder is used, so a
                // recycled view never keeps the previous episode's image.
                if (imageUri != null && imageUri.isNotEmpty()) {
                    UtilsBase.setImage(view?.findViewById(R.id.small_player_gfx), imageUri, true)
                } else {
                    view?.findViewById<ImageView>(R.id.small_player_gfx)?.setImageResource(R.drawable.placeholder)
                }
                view?.findViewById<View>(R.id.small_player_play_pause)?.isSelected = isPlaying
            }
        } else {
            view?.findViewById<View>(R.id.small_player_layout)?.visibility = View.GONE
        }
    }

    /**
     * Must be paired with onStop. Calling handleProgress here also posts the first tick of the
     * one-second loop.
     */
    fun onStart() {
        musicServiceConnection?.nowPlaying?.observeForever(nowPlayingObserver)
        musicServiceConnection?.playbackState?.observeForever(playbackStateObserver)
        handleProgress()
        handleRadioAnimation(false)
    }

    fun onStop() {
        musicServiceConnection?.nowPlaying?.removeObserver(nowPlayingObserver)
        musicServiceConnection?.playbackState?.removeObserver(playbackStateObserver)
        handler.removeCallbacks(runnable)
        // Passing true forces the radio animation to pause regardless of playback state.
        handleRadioAnimation(true)
    }

    /**
     * Adds one second only while isReallyPlaying holds, refreshes the bars, and reschedules itself
     * one second later. For example, at position 65 with playback active, the bar shows 66 on the
     * next tick, until a service update replaces the helper.
     */
    private fun handleProgress() {
        podcastEpisodeDisplayHelper?.run {
            if (isReallyPlaying) {
                position += 1
            }
        }
        displayProgress()
        handler.postDelayed(runnable, 1000)
    }

    fun openDotsMenu(episode: PodcastEpisode?, episodes: List<PodcastEpisode>?, isFromOngoingSection: Boolean) {
        // Requires an episode, a view and an activity. Every listener set here captures this
        // episode and list, replacing those from any earlier call.
        if (episode != null && view != null && activity != null) {
            val show = PodcastDatabaseUtils.getShow(activity, episode.showId)
            // When the episode's show is not found in the database, both the subscribe row and the
            // open-show row are hidden.
            if (show != null) {
                view.findViewById<View>(R.id.podcast_options_subscribe_layout)?.visibility = View.VISIBLE
                if (fromPlace != 2) {
                    view.findViewById<View>(R.id.podcast_options_show_open_layout)?.visibility = View.VISIBLE
                }
                view.findViewById<TextView>(R.id.podcast_options_subscribe)?.text = activity.getString(if (show.isSubscribe) R.string.podcast_options_unsubscribe else R.string.podcast_options_subscribe, show.title)
                view.findViewById<View>(R.id.podcast_options_subscribe)?.setOnClickListener {
                    // Reads the show's subscription state as loaded when the menu opened, writes
                    // its inverse, and logs 26009 for an unsubscribe or 26008 for a subscribe.
                    // Both the show URI and the episode URI are then notified so content observers
                    // reload.
                    val isSubscribe = show.isSubscribe
                    PodcastDatabaseUtils.setShowSubscription(activity, show.slug, !isSubscribe)
                    StatsManager.handleStat(activity, if (isSubscribe) 26009 else 26008, episode.getStatMap(fromPlace))
                    activity.contentResolver.notifyChange(ArticleDatabaseContract.PodcastEpisodeEntry.buildPodcastShow(show.slug), null)
                    activity.contentResolver.notifyChange(ArticleDatabaseContract.PodcastEpisodeEntry.buildPodcastEpisodeUri(episode.slug), null)
                    hideOptionsMenu()
                }
                view.findViewById<View>(R.id.podcast_options_show_open)?.setOnClickListener {
                    activity.findViewById<View>(R.id.fragment_container)?.visibility = View.VISIBLE
                    val fragment = PodcastShowEpisodesFragment.newInstance(show.slug, false)
                    val fragmentManager = activity.supportFragmentManager
                    val fragmentTransaction = fragmentManager.beginTransaction()
                    fragmentTransaction.replace(R.id.fragment_container, fragment)
                    fragmentTransaction.addToBackStack(null)
                    fragmentTransaction.commitAllowingStateLoss()
                    hideOptionsMenu()
                }
            } else {
                view.findViewById<View>(R.id.podcast_options_subscribe_layout)?.visibility = View.GONE
                view.findViewById<View>(R.id.podcast_options_show_open_layout)?.visibility = View.GONE
            }
            // The label offers to disable the option when SLEEP_OPTION is zero or more, and to
            // enable it otherwise.
            view.findViewById<TextView>(R.id.podcast_options_automatic)?.text = activity.getString(if (RadioCommons.SLEEP_OPTION >= 0) R.string.podcast_options_automatic_disable else R.string.podcast_options_automatic_enable)
            view.findViewById<View>(R.id.podcast_options_automatic)?.setOnClickListener {
                // Acts only when checkIfAlarmIsEnabled returns true, passing the current helper to
                // handleSleep.
                if (PodcastBigPlayerFragment.checkIfAlarmIsEnabled(activity)) {
                    val sleepOption = if (RadioCommons.SLEEP_OPTION != 1 && RadioCommons.SLEEP_OPTION > 0) 1 - RadioCommons.SLEEP_OPTION else 1
                    PodcastBigPlayerFragment.handleSleep(activity, sleepOption, podcastEpisodeDisplayHelper)
                    hideOptionsMenu()
                }
            }
            view.findViewById<View>(R.id.podcast_options_play)?.setOnClickListener {
                // Passes no URL, so playPodcast takes the episode branch with the full list as the
                // queue.
                playPodcast(null, null, null, episode, episodes)
                hideOptionsMenu()
            }
            view.findViewById<View>(R.id.podcast_options_cast)?.setOnClickListener {
                StatsManager.handleStat(activity, 26007, episode.getStatMap(fromPlace))

                // Opens the route dialog of the cast button that init bound through
                // CastButtonFactory.
                view.findViewById<MediaRouteButton>(R.id.podcast_options_cast_button)?.showDialog()
                hideOptionsMenu()
            }
            if (isFromOngoingSection) {
                view.findViewById<View>(R.id.podcast_options_remove_layout)?.visibility = View.VISIBLE
                view.findViewById<View>(R.id.podcast_options_remove)?.setOnClickListener {
                    // Stops playback only when the removed episode is the current track. The saved
                    // progress reset to zero and the worker scheduling run 200 ms later on the
                    // main looper, after the stop command has been sent.
                    if (currentTrack == episode.slug) {
                        musicServiceConnection!!.transportControls?.stop()
                    }
                    Handler(Looper.getMainLooper()).postDelayed({
                        PodcastDatabaseUtils.saveEpisodeProgress(activity, episode.slug, 0, 0)
                        BuildHPPodcastShowsWorker.scheduleWork()
                    }, 200)
                    hideOptionsMenu()
                }
            } else {
                view.findViewById<View>(R.id.podcast_options_remove_layout)?.visibility = View.GONE
            }
            view.findViewById<View>(R.id.podcast_options_background)?.visibility = View.VISIBLE
        }
    }

    private fun hideOptionsMenu() {
        view?.findViewById<View>(R.id.podcast_options_background)?.visibility = View.GONE
    }

    fun displayProgress() {
        // Acts only for a type 3 helper with a non-empty ID, so radio and live streams never touch
        // the bars.
        if (podcastEpisodeDisplayHelper != null && podcastEpisodeDisplayHelper?.id?.isNotEmpty() == true) {
            if (podcastEpisodeDisplayHelper?.type == 3) {
                view?.findViewById<ProgressBar>(R.id.small_player_progress)?.max = podcastEpisodeDisplayHelper?.duration ?: 0
                view?.findViewById<ProgressBar>(R.id.small_player_progress)?.progress = podcastEpisodeDisplayHelper?.position ?: 0

                // Besides the mini player's bar, every view under the root tagged with the episode
                // ID is updated. This lets episode rows elsewhere in the layout follow the playing
                // position each second.
                for (id in UtilsBase.getViewsByTag(view as ViewGroup?, podcastEpisodeDisplayHelper?.id)) {
                    HPFragment.handleTimeInSingleEpisode(id, podcastEpisodeDisplayHelper)
                }
            }
        }
    }


    /**
     * Plays the waveform with the playing color only for the radio while it plays and not forced
     * paused; every other case pauses it with the paused color. Nothing happens when the layout
     * has no radio_animation view.
     */
    fun handleRadioAnimation(forcePause: Boolean) {
        if (activity != null && view?.findViewById<View>(R.id.radio_animation) != null) {
            if (podcastEpisodeDisplayHelper != null && podcastEpisodeDisplayHelper?.type == 1 && podcastEpisodeDisplayHelper?.isPlaying == true && !forcePause) {
                view.findViewById<LottieAnimationView>(R.id.radio_animation)?.playAnimation()
                HPFragment.changeRadioAnimationColor(view.findViewById(R.id.radio_animation), ContextCompat.getColor(activity, R.color.hp_radio_wave_playing))
            } else {
                view.findViewById<LottieAnimationView>(R.id.radio_animation)?.pauseAnimation()
                HPFragment.changeRadioAnimationColor(view.findViewById(R.id.radio_animation), ContextCompat.getColor(activity, R.color.hp_radio_wave_paused))
            }
        }
    }

    fun playPodcast(singleUrl: String?, singleTitle: String?, singleImage: String?, episode: PodcastEpisode?, episodeList: List<PodcastEpisode>?) {
        // Nothing happens until the connection reports connected and exposes transport controls.
        // The playing checks below read playbackStateCompat, which only handleMiniPlayer sets, so
        // at least one observer callback is expected to have run first.
        val isConnected = musicServiceConnection?.isConnected?.value == true
        if (isConnected && musicServiceConnection?.transportControls != null) {
            mute(false)
            if (singleUrl != null) {
                // A URL that is already playing is stopped rather than paused. Otherwise
                // MediaUtils.buildLiveItems is called with the URL, title and image, and playback
                // starts from the URL as the media ID.
                if (playbackStateCompat!!.state == PlaybackStateCompat.STATE_PLAYING && singleUrl == currentTrack) {
                    musicServiceConnection!!.transportControls?.stop()
                } else {
                    MediaUtils.buildLiveItems(singleUrl, singleTitle, singleImage)
                    musicServiceConnection!!.transportControls?.playFromMediaId(singleUrl, null)
                }
            } else if (episode != null && episodeList != null) {
                // The same episode already playing is paused; any other episode builds the episode
                // list as items and starts from that episode's slug.
                if (playbackStateCompat!!.state == PlaybackStateCompat.STATE_PLAYING && episode.slug == currentTrack) {
                    StatsManager.handleStat(activity, 26002, episode.getStatMap(fromPlace))
                    musicServiceConnection!!.transportControls?.pause()
                } else {
                    MediaUtils.buildEpisodeItems(episodeList)
                    // The saved position in seconds becomes the start offset in milliseconds
                    // passed in the extras, so 90 s becomes 90,000 ms. A positive offset is logged
                    // as a resume (26003), and zero as a fresh start (26001).
                    val currentTime = episode.userPositionInSeconds * 1000L
                    if (currentTime > 0L) {
                        StatsManager.handleStat(activity, 26003, episode.getStatMap(fromPlace))
                    } else {
                        StatsManager.handleStat(activity, 26001, episode.getStatMap(fromPlace))
                    }

                    val extras = Bundle()
                    extras.putLong(MEDIA_DESCRIPTION_EXTRAS_START_PLAYBACK_POSITION_MS, currentTime)
                    musicServiceConnection!!.transportControls?.playFromMediaId(episode.slug, extras)
                }
            }
        }
    }

    companion object {
        /**
         * When fromPlace equals this value, init skips the mini-player, live and radio click
         * listeners.
         */
        const val FROM_BIG_PLAYER = 4
    }
}
