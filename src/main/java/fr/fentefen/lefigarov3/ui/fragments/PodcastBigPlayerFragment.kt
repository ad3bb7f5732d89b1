/*
 * Shows a full-screen podcast player for the episode that the shared MusicServiceConnection
 * reports as now playing, with play, pause, seek and a sleep timer. Both LiveData observers call
 * handleInfoFromMusicService, which rebuilds a PodcastEpisodeDisplayHelper in whole seconds,
 * reloads the episode from the database when the media id changes, and redraws through handleTime.
 * Between service updates, a Handler loop started in onStart and stopped in onStop advances the
 * helper by one second per tick. The sleep timer lives in the RadioCommons globals SLEEP_OPTION,
 * SLEEP_TIME and SLEEP_PODCAST_ID: handleSleep writes them, handleTime checks and clears them, and
 * timed options also set an exact alarm aimed at PodcastBackgroundUpdateReceiver.
 */
package fr.fentefen.lefigarov3.ui.fragments

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.mediarouter.app.MediaRouteButton
import com.google.android.gms.cast.framework.CastButtonFactory
import fr.fentefen.article_hp.R
import fr.fentefen.lefigarov3.CommonsBase
import fr.fentefen.lefigarov3.RadioCommons
import fr.fentefen.lefigarov3.data.PodcastBackgroundUpdateReceiver
import fr.fentefen.lefigarov3.data.model.graphql.helper.PodcastEpisodeDisplayHelper
import fr.fentefen.lefigarov3.data.model.graphql.podcast.PodcastEpisode
import fr.fentefen.lefigarov3.data.stats.StatsManager
import fr.fentefen.lefigarov3.data.work.PodcastDatabaseUtils
import fr.fentefen.lefigarov3.music.common.MusicServiceConnection
import fr.fentefen.lefigarov3.music.media.MEDIA_DESCRIPTION_EXTRAS_START_PLAYBACK_POSITION_MS
import fr.fentefen.lefigarov3.music.media.MusicService
import fr.fentefen.lefigarov3.ui.MusicServiceViewHandler
import fr.fentefen.lefigarov3.utils.MediaUtils
import fr.fentefen.lefigarov3.utils.UtilsBase
import java.util.HashMap
import java.util.concurrent.TimeUnit

/**
 * Created through newInstance with no arguments, so the episode shown comes only from the music
 * service's now-playing data.
 */
class PodcastBigPlayerFragment : Fragment() {

    /**
     * Set in onActivityCreated; its transportControls carry every play, pause and seek command
     * from this screen.
     */
    private var musicServiceConnection: MusicServiceConnection? = null
    private var musicServiceViewHandler: MusicServiceViewHandler? = null
    /**
     * Last playback state read by handleInfoFromMusicService, falling back to EMPTY_PLAYBACK_STATE
     * when the service has none.
     */
    private var playbackStateCompat: PlaybackStateCompat? = null

    /**
     * Media id whose data was last loaded; compared with currentTrack to detect a new episode, and
     * passed to playFromMediaId when the sleep menu restarts playback.
     */
    private var episodeId: String? = null
    /**
     * Database copy of the episode, null until loadEpisodeData finds it; statMap and the dots menu
     * depend on it.
     */
    private var episode: PodcastEpisode? = null

    /**
     * Media id from the latest metadata that carried both an id and a title; left unchanged when
     * the metadata lacks either.
     */
    private var currentTrack: String? = null
    private var lastClosedTrack: String? = null

    /**
     * Position, duration and play flag in whole seconds; null when there is no track id or the
     * duration is not positive, and handleTime then leaves the player widgets as they are.
     */
    private var podcastEpisodeDisplayHelper: PodcastEpisodeDisplayHelper? = null

    /**
     * Drives the one-second progress loop: runnable reposts itself from handleProgress until
     * onStop removes it.
     */
    private val handler = Handler()
    private val runnable = Runnable { handleProgress() }

    /**
     * Read through episode on each access; null while no episode is loaded, and
     * StatsManager.handleStat receives that null as is.
     */
    private val statMap: HashMap<String, Any?>?
        get() = episode?.getStatMap(4)

    /**
     * Guards sendStat so its stat goes out once per episode per visible period; re-armed when a
     * new episode loads and in onStop.
     */
    private var canSendStat = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_podcast_big_player, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Owns the dots menu; its onStop is called from onDestroyView.
        musicServiceViewHandler = MusicServiceViewHandler(view, activity, 4)

        // Wires the cast button to the media router and records a stat when it is tapped.
        if (activity != null && view != null) {
            view?.findViewById<View?>(R.id.media_route_button)?.setOnClickListener {
                StatsManager.handleStat(activity, 26007, statMap)
            }
            CastButtonFactory.setUpMediaRouteButton(activity!!, view!!.findViewById<MediaRouteButton>(R.id.media_route_button))
        }

        view?.findViewById<View?>(R.id.options_catcher)?.setOnClickListener {
            hideOptions()
        }

        view?.findViewById<View?>(R.id.dots)?.setOnClickListener {
            musicServiceViewHandler?.openDotsMenu(episode, if (episode != null) mutableListOf(episode!!) else null, false)
        }

        view?.findViewById<View?>(R.id.back)?.setOnClickListener {
            activity?.onBackPressed()
        }

        view?.findViewById<View?>(R.id.play_pause)?.setOnClickListener {
            // isSelected mirrors the helper's isPlaying, set in handleTime, so a selected button
            // means playing and a tap pauses.
            if (it.isSelected) {
                musicServiceConnection?.transportControls?.pause()
                StatsManager.handleStat(activity, 26002, statMap)
            } else {
                // Resuming from a position above zero sends a different stat code than starting
                // from zero; the command itself is play in both cases.
                if ((podcastEpisodeDisplayHelper?.position ?: 0) > 0) {
                    StatsManager.handleStat(activity, 26003, statMap)
                } else {
                    StatsManager.handleStat(activity, 26002, statMap)
                }
                musicServiceConnection?.transportControls?.play()
            }
        }

        view?.findViewById<View?>(R.id.move_back)?.setOnClickListener {
            // Positions are whole seconds: rewind 15 s, clamp at 0, then convert to ms, so 10 s
            // seeks to 0 ms. Nothing happens while the helper is null.
            var position = podcastEpisodeDisplayHelper?.position
            if (position != null) {
                position -= 15
                if (position < 0) {
                    position = 0
                }
                musicServiceConnection?.transportControls?.seekTo(position * 1000L)
            }
        }

        view?.findViewById<View?>(R.id.move_forward)?.setOnClickListener {
            // Skips 15 s, clamped at the duration: at 1820 of 1830 s it seeks to 1830 s, which is
            // 1830000 ms.
            var position = (podcastEpisodeDisplayHelper?.position)
            val duration = (podcastEpisodeDisplayHelper?.duration)
            if (position != null && duration != null) {
                position += 15
                if (position > duration) {
                    position = duration
                }
                musicServiceConnection?.transportControls?.seekTo(position * 1000L)
            }
        }

        view?.findViewById<SeekBar?>(R.id.seek_bar)?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(motionEvent: SeekBar?, during: Int, p2: Boolean) {
                // Only user drags seek. handleTime sets progress every second, which also fires
                // this callback and must not turn into a seek. The bar's units are seconds,
                // matching its max set to the duration.
                if (p2) {
                    musicServiceConnection?.transportControls?.seekTo(during * 1000L)
                }
            }

            override fun onStartTrackingTouch(p0: SeekBar?) {

            }

            override fun onStopTrackingTouch(p0: SeekBar?) {

            }

        })

        // Shared by the sleep icon and the countdown layout. The menu is built only while hidden
        // and when checkIfAlarmIsEnabled allows exact alarms; otherwise that call may have opened
        // the settings screen instead.
        val sleepOptionClick = View.OnClickListener {
            view?.let { view ->
                val layout = view.findViewById<View?>(R.id.options_layout)
                if (layout != null && layout.visibility == View.GONE) {
                    if (checkIfAlarmIsEnabled(activity)) {
                        val inflater = LayoutInflater.from(context)
                        var itemView: View
                        val options = view.findViewById<ViewGroup?>(R.id.options_items)
                        // Rows are rebuilt on each opening so the highlight follows the current
                        // RadioCommons.SLEEP_OPTION.
                        options?.removeAllViews()

                        // The array index is the option number passed to handleSleep: 0 ends with
                        // the current episode, 1 sums the rest of the queue, and 2 to 5 give 60,
                        // 45, 30 and 15 minutes.
                        for (i in 0 until resources.getStringArray(R.array.podcast_big_player_sleep_options).size) {
                            // option 1 is not offered in this list
                            if (i == 1) {
                                continue
                            }

                            itemView = inflater.inflate(R.layout.view_podcast_big_player_option, options, false)
                            itemView?.findViewById<TextView?>(R.id.option_text)?.text = resources.getStringArray(R.array.podcast_big_player_sleep_options)[i]

                            if (i == RadioCommons.SLEEP_OPTION) {
                                if (itemView != null) {
                                    itemView.findViewById<View?>(R.id.option_background)?.setBackgroundColor(UtilsBase.getColor(resources, R.color.hp_podcast_episode_big_player_sleep_options_selected_background))
                                }
                            }

                            // Each loop pass has its own i, so every row's listener handles its
                            // own option. A tap on the option that is already active makes
                            // handleSleep cancel the timer.
                            itemView?.findViewById<View?>(R.id.option_text)?.setOnClickListener {
                                handleSleep(activity, i, podcastEpisodeDisplayHelper)

                                // after sleep handling we maybe need to make switching
                                if (RadioCommons.SLEEP_OPTION == 0 && episode != null && RadioCommons.podcastCompatItems.size > 1) {
                                    // Reached when option 0 is now active and the queue holds more
                                    // than one item. MediaUtils.buildEpisodeItems gets only the
                                    // current episode, and playback restarts on episodeId at the
                                    // current second times 1000, so 754 s resumes at 754000 ms.
                                    MediaUtils.buildEpisodeItems(listOf(episode!!))
                                    var startMs = 0L
                                    if (podcastEpisodeDisplayHelper != null) {
                                        val position = (podcastEpisodeDisplayHelper?.position ?: 0)
                                        startMs = position * 1000L
                                    }
                                    val bundle = Bundle()
                                    bundle.putLong(MEDIA_DESCRIPTION_EXTRAS_START_PLAYBACK_POSITION_MS, startMs)
                                    musicServiceConnection!!.transportControls?.playFromMediaId(episodeId, bundle)
                                }

                                // Only a selection sends this stat, not a cancel; the tapped row's
                                // text becomes its value entry.
                                if (RadioCommons.SLEEP_OPTION == i) {
                                    val statMap = statMap
                                    if (statMap != null) {
                                        statMap.put("value", (it as TextView).text.toString())
                                        StatsManager.handleStat(activity, 26006, statMap)
                                    }
                                }
                                // handleTime redraws at once, so the countdown or the plain icon
                                // appears without waiting for the next tick.
                                hideOptions()
                                handleTime()
                            }

                            options?.addView(itemView)
                        }

                        view.findViewById<View?>(R.id.options_layout)?.visibility = View.VISIBLE
                        view.findViewById<View?>(R.id.options_catcher)?.visibility = View.VISIBLE
                    }
                }
            }
        }
        view?.findViewById<View?>(R.id.sleep)?.setOnClickListener(sleepOptionClick)
        view?.findViewById<View?>(R.id.sleep_layout)?.setOnClickListener(sleepOptionClick)

        // The observers use viewLifecycleOwner, so they stop when the view is destroyed. Both
        // kinds of change go through the same handler.
        musicServiceConnection = MusicServiceConnection.getInstance(
            activity!!.applicationContext,
            ComponentName(
                activity!!.applicationContext,
                MusicService::class.java
            )
        )
        musicServiceConnection!!.nowPlaying.observe(viewLifecycleOwner, Observer {
            handleInfoFromMusicService()
        })
        musicServiceConnection!!.playbackState.observe(viewLifecycleOwner, Observer {
            handleInfoFromMusicService()
        })
    }

    /**
     * Rebuilds state from the connection's current values, not from the observer's argument, so
     * either observer gives the same result. Milliseconds become whole seconds: a duration of
     * 1830500 ms and a position of 61999 ms give 1830 and 61.
     */
    private fun handleInfoFromMusicService() {
        if (musicServiceConnection != null) {
            playbackStateCompat = musicServiceConnection!!.playbackState?.value ?: MusicServiceConnection.EMPTY_PLAYBACK_STATE

            var metadata = musicServiceConnection!!.nowPlaying?.value ?: MusicServiceConnection.NOTHING_PLAYING
            if (metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) != null && metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE) != null) {
                currentTrack = metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
            }

            var position = musicServiceConnection!!.playbackState?.value?.position ?: 0L
            var liveDuration = metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)

            if (!currentTrack.isNullOrEmpty() && liveDuration > 0) {
                // The play flag is true only in STATE_PLAYING; buffering, paused and stopped
                // states all count as not playing.
                podcastEpisodeDisplayHelper = PodcastEpisodeDisplayHelper(currentTrack!!, (liveDuration / 1000).toInt(), (position / 1000).toInt(), playbackStateCompat?.state == PlaybackStateCompat.STATE_PLAYING, 3)
            } else {
                podcastEpisodeDisplayHelper = null
            }

            handleTime()

            // new episode loaded, reset and send stats
            if (currentTrack != episodeId) {
                // A change to a null id also lands here; sendStat then sends nothing while episode
                // is null.
                episodeId = currentTrack
                loadEpisodeData()
                canSendStat = true
                sendStat()
            }
        }
    }

    /**
     * Advances the helper by one second only while isReallyPlaying, so the bar moves between
     * service updates, and those updates replace the helper with exact values. The sleep countdown
     * is also refreshed on every tick, which is where an expired timer gets cleared.
     */
    private fun handleProgress() {
        if (podcastEpisodeDisplayHelper != null && podcastEpisodeDisplayHelper!!.isReallyPlaying) {
            podcastEpisodeDisplayHelper!!.position += 1
        }

        handleTime()

        // Reposting keeps the loop alive. onStop's removeCallbacks is the only exit, and onStart
        // calling this method again starts a fresh chain.
        handler.postDelayed(runnable, 1_000)
    }

    /**
     * Draws the player widgets from the helper, then works out the sleep deadline in wall-clock
     * ms. Options other than 0 use the stored SLEEP_TIME as it is.
     */
    private fun handleTime() {
        if (podcastEpisodeDisplayHelper != null) {
            view?.findViewById<SeekBar?>(R.id.seek_bar)?.max = (podcastEpisodeDisplayHelper?.duration ?: 0)
            view?.findViewById<SeekBar?>(R.id.seek_bar)?.progress = (podcastEpisodeDisplayHelper?.position ?: 0)
            view?.findViewById<TextView?>(R.id.current_time)?.text = (podcastEpisodeDisplayHelper?.currentSimpleTime ?: "")
            view?.findViewById<TextView?>(R.id.duration)?.text = (podcastEpisodeDisplayHelper?.totalSimpleTime ?: "")
            view?.findViewById<View?>(R.id.play_pause)?.isSelected = (podcastEpisodeDisplayHelper?.isPlaying == true)
        }

        var millis: Long = RadioCommons.SLEEP_TIME
        // for the "after show" option, compute the time left from the current episode
        if (RadioCommons.SLEEP_OPTION == 0) {
            if (podcastEpisodeDisplayHelper != null && !podcastEpisodeDisplayHelper?.id.isNullOrEmpty()) {
                // if is the selected show then set it with its data
                if (podcastEpisodeDisplayHelper?.id == RadioCommons.SLEEP_PODCAST_ID) {
                    val duration = (podcastEpisodeDisplayHelper?.duration ?: 0)
                    val position = (podcastEpisodeDisplayHelper?.position ?: 0)

                    // keep the stored time while the duration is not known yet
                    if (duration > 0) {
                        // Example: with a duration of 1800 s and a position of 1200 s, the
                        // deadline is now plus 600000 ms. A finished episode gives 0, which clears
                        // the timer below.
                        millis = if (duration > position) (System.currentTimeMillis() + TimeUnit.SECONDS.toMillis((duration - position).toLong())) else 0
                    }
                } else {
                    // A different episode is playing from the one the timer was set on, so 0
                    // clears the timer.
                    millis = 0
                }
            }
        }

        // Clearing resets all three globals and swaps the countdown back for the plain sleep icon;
        // no alarm is cancelled here.
        if (RadioCommons.SLEEP_OPTION < 0 || millis <= System.currentTimeMillis()) {
            RadioCommons.SLEEP_TIME = -1
            RadioCommons.SLEEP_OPTION = -1
            RadioCommons.SLEEP_PODCAST_ID = null

            view?.findViewById<View?>(R.id.sleep_layout)?.visibility = View.GONE
            view?.findViewById<View?>(R.id.sleep)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<View?>(R.id.sleep)?.visibility = View.GONE
            view?.findViewById<View?>(R.id.sleep_layout)?.visibility = View.VISIBLE

            // Remaining ms are divided by 1000, then shown as the quotient and remainder by 60,
            // each as two digits: 125000 ms left shows 02:05.
            var minutes = (millis - System.currentTimeMillis()) / 1000
            view?.findViewById<TextView?>(R.id.sleep_time)?.text = String.format("%02d:%02d", minutes / 60, minutes % 60)
        }
    }

    private fun hideOptions() {
        view?.findViewById<View?>(R.id.options_catcher)?.visibility = View.GONE
        view?.findViewById<View?>(R.id.options_layout)?.visibility = View.GONE
    }

    /**
     * Reads the episode and its show synchronously from PodcastDatabaseUtils and fills in the
     * header, title, image and date. The show's photo and title are copied into the episode object
     * only when the episode lacks them.
     */
    private fun loadEpisodeData() {
        episode = PodcastDatabaseUtils.getEpisode(context, episodeId)

        // take the header title and a missing photo from the episode's show
        val show = PodcastDatabaseUtils.getShow(context, episode?.showId)
        if (show != null) {
            view?.findViewById<TextView?>(R.id.header)?.text = show.title
            if (episode?.photo == null) {
                episode?.photo = show.photo
            }
        }

        if (episode != null) {
            if (show != null && episode?.showTitle.isNullOrEmpty()) {
                episode?.showTitle = show.title
            }

            view?.findViewById<View?>(R.id.title)?.isSelected = true

            view?.findViewById<TextView?>(R.id.title)?.text = episode?.title
            // Find thumbnail
            if (!episode?.photo?.image?.url.isNullOrEmpty()) {
                // Falls back to the placeholder drawable when no image url is known, so a previous
                // episode's picture is replaced.
                UtilsBase.setImage(view?.findViewById(R.id.image), episode?.photo?.image?.url, true)
            } else {
                view?.findViewById<ImageView>(R.id.image)?.setImageResource(R.drawable.placeholder)
            }

            var date = episode!!.publishDate
            // A publishDate of 0 or below hides the date row. Today shows a fixed string, and
            // other days use PODCAST_DATE_FORMAT.
            if (date > 0) {
                this.view?.findViewById<View?>(R.id.date)?.visibility = View.VISIBLE

                var dateStr: String
                if (UtilsBase.isTodayDate(date)) {
                    dateStr = getString(R.string.podcast_episodes_today)
                } else {
                    dateStr = CommonsBase.PODCAST_DATE_FORMAT.format(date)
                }
                this.view?.findViewById<TextView?>(R.id.date)?.text = dateStr
            } else {
                this.view?.findViewById<View?>(R.id.date)?.visibility = View.GONE
            }

            handleTime()
        }
    }

    /**
     * Sends the stat if an episode is already loaded and starts the progress loop; onStop undoes
     * both.
     */
    override fun onStart() {
        super.onStart()
        sendStat()
        handleProgress()
    }

    override fun onStop() {
        super.onStop()
        // Re-arming here means the next onStart counts the same episode again.
        canSendStat = true
        handler.removeCallbacks(runnable)
    }

    override fun onDestroyView() {
        // Sent with the episode's stat map, which is null when no episode was loaded.
        StatsManager.handleStat(activity, 26005, episode?.getStatMap(4))
        // Removes the options menu handler's observers, which hold this view.
        musicServiceViewHandler?.onStop()
        super.onDestroyView()
    }

    /**
     * While episode is null, canSendStat stays true, so the next onStart or episode change can
     * still send the stat.
     */
    private fun sendStat() {
        if (episode != null && canSendStat) {
            canSendStat = false
            StatsManager.handleStat(activity, 26016, episode?.getStatMap(null))
        }
    }

    companion object {
        fun newInstance(): PodcastBigPlayerFragment {
            return PodcastBigPlayerFragment()
        }

        /**
         * Applies a tapped sleep option; tapping the active option cancels it instead. The time
         * left is computed in seconds from the helper and stored as an absolute SLEEP_TIME. The
         * option is kept only if SLEEP_TIME ends up in the future.
         */
        fun handleSleep(activity: FragmentActivity?, option: Int, podcastEpisodeDisplayHelper: PodcastEpisodeDisplayHelper?) {
            if (option != RadioCommons.SLEEP_OPTION) {
                if (option == 0) {
                    if (podcastEpisodeDisplayHelper != null) {
                        val timeUntil = podcastEpisodeDisplayHelper!!.duration - podcastEpisodeDisplayHelper!!.position
                        if (timeUntil > 0) {
                            RadioCommons.SLEEP_TIME = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(timeUntil.toLong())
                        }
                    }
                } else if (option == 1) {
                    // Option 1 adds the rest of the current item to the full duration of every
                    // item after it in RadioCommons.podcastCompatItems. With 300 s left and two
                    // later items of 600000 and 900000 ms, timeUntil is 300 + 600 + 900 = 1800 s.
                    // If the current id is not in the list, only the 300 s count.
                    var timeUntil = (podcastEpisodeDisplayHelper?.duration ?: 0) - (podcastEpisodeDisplayHelper?.position ?: 0)
                    var started = false
                    for (metadata in RadioCommons.podcastCompatItems) {
                        if (started) {
                            timeUntil += (metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION) / 1000).toInt()
                        } else {
                            if (metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) == podcastEpisodeDisplayHelper?.id) {
                                // from now on we start add durations
                                started = true
                            }
                        }
                    }

                    if (timeUntil > 0) {
                        RadioCommons.SLEEP_TIME = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(timeUntil.toLong())
                    }
                } else if (option in 2..5) {
                    // 15 * (6 - option) minutes: option 2 gives 60, option 3 gives 45, option 4
                    // gives 30 and option 5 gives 15.
                    RadioCommons.SLEEP_TIME = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(15 * (6 - option).toLong())
                }
                val time = System.currentTimeMillis()

                // if option is selected, then it should be bigger then current time
                if (RadioCommons.SLEEP_TIME > time) {
                    RadioCommons.SLEEP_OPTION = option

                    // Any earlier alarm is cancelled first. The PendingIntent is built with the
                    // same request code and the same target as before, so cancel matches the
                    // earlier one.
                    var myIntent = Intent(activity, PodcastBackgroundUpdateReceiver::class.java)
                    myIntent.putExtra(Intent.EXTRA_TEXT, 176831)
                    val pendingIntent = PendingIntent.getBroadcast(activity, 176831, myIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                    val alarmManager = activity?.getSystemService(Context.ALARM_SERVICE) as AlarmManager?
                    alarmManager?.cancel(pendingIntent)

                    // options above 0 get an exact alarm; "after show" (0) is tracked by the episode id
                    if (RadioCommons.SLEEP_OPTION > 0) {
                        // RTC_WAKEUP fires at the wall-clock SLEEP_TIME even while the device
                        // sleeps.
                        alarmManager?.setExact(AlarmManager.RTC_WAKEUP, RadioCommons.SLEEP_TIME, pendingIntent)
                    } else if (RadioCommons.SLEEP_OPTION == 0) {
                        RadioCommons.SLEEP_PODCAST_ID = podcastEpisodeDisplayHelper?.id
                    }
                }
            } else {
                // Cancel path: the same PendingIntent as above removes any pending alarm, and the
                // option and time are cleared. SLEEP_PODCAST_ID is left for handleTime to clear on
                // its next run.
                val intent = Intent(activity, PodcastBackgroundUpdateReceiver::class.java)
                intent.putExtra(Intent.EXTRA_TEXT, 176831)
                val pendingIntent: PendingIntent = PendingIntent.getBroadcast(activity, 176831, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                val alarmManager = activity?.getSystemService(Context.ALARM_SERVICE) as AlarmManager?
                alarmManager?.cancel(pendingIntent)

                RadioCommons.SLEEP_OPTION = -1
                RadioCommons.SLEEP_TIME = -1
            }
        }

        /**
         * Returns true when exact alarms can be scheduled or UtilsBase.hasS() is false. Otherwise
         * it opens the system screen for granting exact alarms and returns false, which keeps the
         * sleep menu closed.
         */
        fun checkIfAlarmIsEnabled(activity: FragmentActivity?): Boolean {
            val alarmManager = activity?.getSystemService(Context.ALARM_SERVICE) as AlarmManager?
            if (UtilsBase.hasS() && (alarmManager == null || !alarmManager.canScheduleExactAlarms())) {
                val setAlarmIntent = Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM)
                activity?.startActivity(setAlarmIntent)
                return false
            }
            return true
        }
    }
}
