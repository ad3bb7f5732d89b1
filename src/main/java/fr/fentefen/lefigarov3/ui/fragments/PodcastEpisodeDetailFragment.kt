/*
 * Shows one podcast episode's detail screen by loading its row from a content URI through a
 * CursorLoader, building a PodcastEpisode from it and filling the layout. The episode id and a
 * source number arrive in the arguments bundle created by newInstance, and saveState and
 * restoreState write and read that bundle under the same keys. In onActivityCreated, wiring
 * happens first: cast button, back button, MusicServiceViewHandler and the dots menu, and then the
 * loader starts. Each finished load runs fillView. The canSendStat flag lets exactly one stat go
 * out after a start, whether the episode is already loaded or arrives later.
 */
package fr.fentefen.lefigarov3.ui.fragments

import android.database.Cursor
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader

import com.google.android.gms.cast.framework.CastButtonFactory

import fr.fentefen.article_hp.R
import fr.fentefen.lefigarov3.CommonsBase
import fr.fentefen.lefigarov3.data.ArticleDatabaseContract
import fr.fentefen.lefigarov3.data.model.graphql.podcast.PodcastEpisode
import fr.fentefen.lefigarov3.data.stats.StatsManager
import fr.fentefen.lefigarov3.data.work.GraphQLPodcastSingleEpisodeWorker
import fr.fentefen.lefigarov3.data.work.PodcastDatabaseUtils
import fr.fentefen.lefigarov3.helpers.MusicServiceConnectionHost
import fr.fentefen.lefigarov3.ui.MusicServiceViewHandler
import fr.fentefen.lefigarov3.utils.UtilsBase

/**
 * Playback requests from the play button go through playPodcast, which hands them to the
 * MusicServiceViewHandler built in onActivityCreated.
 */
class PodcastEpisodeDetailFragment : BaseFragment(), MusicServiceConnectionHost,
    LoaderManager.LoaderCallbacks<Cursor> {
    private var episodeId: String? = null
    private var musicServiceViewHandler: MusicServiceViewHandler? = null
    private var episode: PodcastEpisode? = null
    /**
     * Set in onStart when no episode is loaded yet, so onLoadFinished sends the stat; sendStat
     * clears it, so later reloads do not resend it.
     */
    private var canSendStat = false
    private var source = 0

    /**
     * Runs after each load finishes, so it must tolerate being called again with fresh data.
     */
    private fun fillView() {
        if (episode == null) {
            return
        }

        // The show lookup comes first because its photo and title fill gaps in the episode before
        // the image and labels below read them.
        val show = PodcastDatabaseUtils.getShow(context, episode?.showId)
        if (show != null) {
            view?.findViewById<TextView>(R.id.header)?.text = show.title
            if (episode?.photo == null) {
                episode?.photo = show.photo
            }
            if (episode?.showTitle == null || episode?.showTitle!!.isEmpty()) {
                episode?.showTitle = show.title
            }
            if (show.photo != null && show.photo?.image != null
                && show.photo?.image?.dominantColor != null
                && show.photo?.image?.dominantColor!!.isNotEmpty()
            ) {
                // Color.parseColor throws IllegalArgumentException on a malformed color string, so
                // a bad dominantColor only skips the background tint.
                try {
                    view?.findViewById<View>(R.id.background)?.setBackgroundColor(
                        Color.parseColor(
                            show.photo?.image?.dominantColor
                        )
                    )
                } catch (e: Exception) {
                    UtilsBase.handleException(e)
                }
            }
        }
        view?.findViewById<TextView>(R.id.title)?.text = episode?.title
        // This check sees the show's photo when the episode had none, because that fallback was
        // copied in above.
        if (episode?.photo?.image?.url != null && episode?.photo?.image?.url!!.isNotEmpty()) {
            UtilsBase.setImage(
                view?.findViewById<ImageView>(R.id.image),
                episode?.photo?.image?.url, true
            )
        } else {
            view?.findViewById<ImageView>(R.id.image)?.setImageResource(R.drawable.placeholder)
        }
        // A publishDate of 0 or less hides both date views instead of printing a meaningless date.
        if (episode!!.publishDate > 0) {
            view?.findViewById<View>(R.id.date)?.visibility = View.VISIBLE
            view?.findViewById<View>(R.id.publication_date)?.visibility = View.VISIBLE
            var dateLabel = ""
            if (UtilsBase.isTodayDate(episode!!.publishDate)) {
                dateLabel = getString(R.string.podcast_episodes_today)
            } else {
                dateLabel = CommonsBase.PODCAST_DATE_FORMAT.format(episode!!.publishDate)
            }
            if (show != null && show.isSubscribe) {
                // For subscribed shows, the date label is wrapped as a format argument, for
                // example "today" becomes the subscribed string containing "today".
                dateLabel = getString(R.string.podcast_episode_details_subscribed, dateLabel)
                view?.findViewById<View>(R.id.subscribed)?.visibility = View.VISIBLE
            }
            view?.findViewById<TextView>(R.id.date)?.text = dateLabel
            view?.findViewById<TextView>(R.id.publication_date)?.text =
                getString(
                    R.string.podcast_episode_details_publication_date,
                    CommonsBase.PODCAST_PUBLISHED_DATE_FORMAT.format(episode!!.publishDate)
                )
        } else {
            view?.findViewById<View>(R.id.date)?.visibility = View.GONE
            view?.findViewById<View>(R.id.publication_date)?.visibility = View.GONE
        }

        musicServiceViewHandler?.displayProgress()

        if (episode?.description != null && episode?.description!!.isNotEmpty()) {
            view?.findViewById<View>(R.id.description)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.description)?.text =
                Html.fromHtml(episode?.description)
        } else {
            view?.findViewById<View>(R.id.description)?.visibility = View.GONE
        }

        // The click listener is only attached when a non-empty url exists. It reads episode at
        // click time, so a later reload plays the current episode as a one-item list.
        if (episode != null && episode?.url != null && episode?.url!!.isNotEmpty()) {
            view?.findViewById<View>(R.id.play_pause)
                ?.setOnClickListener {
                    episode?.let {
                        playPodcast(null, null, null, it, arrayListOf(it))
                    }
                }
        }
    }

    private fun getLoaderId(): Int {
        // hashCode().rem(700000) lies between -699999 and 699999, so ids fall in 1400000 ± 699999.
        // For example, a hashCode of -5 gives 1399995. A null episodeId gives 1400000.
        return 1400000 + (episodeId?.hashCode()?.rem(700000) ?: 0)
    }

    private fun getStatMap(): HashMap<String, Any?>? {
        return episode?.getStatMap(3)
    }

    /**
     * Clearing the flag before sending prevents onLoadFinished from sending a second stat after
     * onStart already did.
     */
    private fun sendStat() {
        if (episode != null) {
            canSendStat = false
            val statsMap = episode?.getStatMap(null)
            statsMap?.put("source", source)
            StatsManager.handleStat(
                activity, 26015,
                statsMap
            )
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Only source 3 schedules the worker for this episodeId. Other sources rely on what is
        // already in the database.
        if (source == 3) {
            GraphQLPodcastSingleEpisodeWorker.scheduleWork(episodeId)
        }

        if (activity != null && view != null) {
            view?.findViewById<View>(R.id.media_route_button)?.setOnClickListener {
                StatsManager.handleStat(
                    activity, 26007,
                    getStatMap()
                )
            }
            CastButtonFactory.setUpMediaRouteButton(
                activity!!,
                view!!.findViewById(R.id.media_route_button)
            )
        }

        view?.findViewById<View>(R.id.hp_back)?.setOnClickListener { activity?.onBackPressed() }

        view?.findViewById<View>(R.id.background)?.tag = episodeId

        // The handler is created before initLoader, so the displayProgress call in fillView finds
        // it during the first load.
        musicServiceViewHandler = MusicServiceViewHandler(view, activity, 3)

        view?.findViewById<View>(R.id.dots)?.setOnClickListener {
            musicServiceViewHandler?.openDotsMenu(episode, if (episode == null) null else mutableListOf(episode!!), false)
        }

        // The same getLoaderId value is checked in onCreateLoader and onLoadFinished, so callbacks
        // for other loaders are ignored.
        LoaderManager.getInstance(this).initLoader(getLoaderId(), null, this)
    }

    override fun onCreateLoader(i: Int, args: Bundle?): Loader<Cursor?> {
        if (i == getLoaderId() && episodeId != null) {
            return CursorLoader(
                requireContext(),
                ArticleDatabaseContract.PodcastEpisodeEntry
                    .buildPodcastEpisodeUri(episodeId!!),
                null,
                null, null, null
            )
        }
        return null!!
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_podcast_episode_detail, container, false)
    }

    /**
     * If the episode is already loaded, the stat goes out now. Otherwise the flag defers it to the
     * first successful load.
     */
    override fun onStart() {
        super.onStart()
        if (episode != null) {
            sendStat()
        } else {
            canSendStat = true
        }

        musicServiceViewHandler?.onStart()
    }

    override fun onStop() {
        super.onStop()
        musicServiceViewHandler?.onStop()
    }

    override fun playPodcast(
        singleUrl: String?, singleTitle: String?, singleImage: String?,
        episode: PodcastEpisode?, episodeList: List<PodcastEpisode>?
    ) {
        musicServiceViewHandler?.playPodcast(singleUrl, singleTitle, singleImage, episode, episodeList)
    }

    override fun populateArguments(savedInstanceState: Bundle?) {
        // Reads the same keys that newInstance and saveState write. A null bundle leaves episodeId
        // null, and source falls back to 0.
        episodeId = savedInstanceState?.getString("slug_id")
        source = savedInstanceState?.getInt("source") ?: 0
    }

    override fun restoreState(savedInstanceState: Bundle?) {
        populateArguments(savedInstanceState)
    }

    override fun saveState(outState: Bundle?) {
        outState?.putString("slug_id", episodeId)
        outState?.putInt("source", source)
    }

    override fun onLoadFinished(loader: Loader<Cursor?>, cursor: Cursor?) {
        // An empty cursor fails moveToFirst, so the previous episode and views are left untouched.
        if (loader.id == getLoaderId() && cursor != null && !cursor.isClosed && cursor.moveToFirst()) {
            episode = PodcastEpisode.newInstance(cursor)
            fillView()

            if (canSendStat) {
                sendStat()
            }
        }
    }

    override fun onLoaderReset(loader: Loader<Cursor?>) {
    }

    companion object {
        /**
         * Stores the id and source in the arguments bundle under "slug_id" and "source", the keys
         * that populateArguments reads back.
         */
        fun newInstance(episodeId: String, source: Int): PodcastEpisodeDetailFragment {
            val fragment = PodcastEpisodeDetailFragment()
            val args = Bundle()
            args.putString("slug_id", episodeId)
            args.putInt("source", source)
            fragment.arguments = args
            return fragment
        }
    }
}
