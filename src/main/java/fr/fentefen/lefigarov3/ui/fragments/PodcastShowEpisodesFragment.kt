/*
 * Shows one podcast show's episodes from the local database and fetches further pages through
 * background work as the user scrolls. onActivityCreated schedules page 1, sets up the list and
 * starts a cursor loader on the show's episode URI. Each onLoadFinished rebuilds the flat items
 * list of card types, and EpisodeItemsAdapter renders it. Binding the loading card asks for the
 * next page, and the isLoading and page fields make sure one load result triggers only one
 * request. Playback and the episode views are handed to a MusicServiceViewHandler that is created
 * once the activity exists.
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import fr.fentefen.article_hp.R
import fr.fentefen.lefigarov3.CommonsBase
import fr.fentefen.lefigarov3.data.ArticleDatabaseContract
import fr.fentefen.lefigarov3.data.BaseDownloadService
import fr.fentefen.lefigarov3.data.model.graphql.podcast.PodcastEpisode
import fr.fentefen.lefigarov3.data.model.graphql.podcast.PodcastShow
import fr.fentefen.lefigarov3.data.stats.StatsManager
import fr.fentefen.lefigarov3.data.work.GraphQLPodcastShowEpisodesWorker
import fr.fentefen.lefigarov3.data.work.GraphQLPodcastSingleShowWorker
import fr.fentefen.lefigarov3.data.work.PodcastDatabaseUtils
import fr.fentefen.lefigarov3.helpers.MusicServiceConnectionHost
import fr.fentefen.lefigarov3.ui.MusicServiceViewHandler
import fr.fentefen.lefigarov3.utils.UtilsBase

import java.util.ArrayList
import java.util.HashMap

class PodcastShowEpisodesFragment :
    BaseFragment(),
    LoaderManager.LoaderCallbacks<Cursor>,
    MusicServiceConnectionHost {
    /**
     * Slug of the show, read from the "slug_id" key. Both the loader URI and the loader id derive
     * from it.
     */
    private var showId: String? = null
    private var isFromDeeplink = false
    /**
     * Created in onActivityCreated and null before that, which is why every use goes through a
     * safe call.
     */
    private var adapter: EpisodeItemsAdapter? = null
    /**
     * Flat list that backs the adapter. The order is top header, episodes header, episodes,
     * loading card, then bottom space, and each part is optional.
     */
    private var items = ArrayList<CardItemHelper>()
    /**
     * Episodes from the latest cursor, without the end-of-list marker row. The whole list is
     * passed to each episode card.
     */
    private var episodes = ArrayList<PodcastEpisode>()
    private var show: PodcastShow? = null
    /**
     * Starts true, so the loading card cannot ask for a page until the first cursor result has
     * arrived.
     */
    private var isLoading = true
    /**
     * Last page number requested. Page 1 is scheduled in onActivityCreated and each later page is
     * pre-incremented from here.
     */
    private var page = 1
    private var musicServiceViewHandler: MusicServiceViewHandler? = null
    /**
     * The id is kept per show inside a fixed band. For example, a hash of 1234567 gives 1234567
     * rem 650000 = 584567, so the id is 1884567. Kotlin rem keeps the sign, so a hash of -1234567
     * gives 715433, and a null id gives 1300000.
     */
    private val loaderId: Int
        get() = 1300000 + (showId?.hashCode() ?: 0).rem(650000)

    /**
     * Reads from the bundle it is given, using the same keys that newInstance and saveState write.
     * A null bundle leaves showId null and isFromDeeplink false.
     */
    override fun populateArguments(savedInstanceState: Bundle?) {
        showId = savedInstanceState?.getString("slug_id")
        isFromDeeplink = savedInstanceState?.getBoolean("is_from_deeplink") ?: false
    }

    override fun restoreState(savedInstanceState: Bundle?) {
        populateArguments(savedInstanceState)
    }

    /**
     * Writes the keys back so that restoreState can rebuild the same show after recreation.
     */
    override fun saveState(outState: Bundle?) {
        outState?.putString("slug_id", showId)
        outState?.putBoolean("is_from_deeplink", isFromDeeplink)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The view and activity are only reliable from this point, so the handler is built here
        // instead of in a constructor.
        musicServiceViewHandler = MusicServiceViewHandler(view, activity, 2)

        // Requests the first page straight away. The loader then shows whatever is cached and
        // picks up the new rows as they are stored.
        GraphQLPodcastShowEpisodesWorker.scheduleWork(showId, page)

        view?.findViewById<View?>(R.id.hp_back)?.setOnClickListener {
            activity?.onBackPressed()
        }

        // Read before the first load so that the header and stats have a value, but onLoadFinished
        // reads it again every time.
        show = PodcastDatabaseUtils.getShow(context, showId)

        val recyclerView = view?.findViewById<RecyclerView>(R.id.recycler_view)

        recyclerView?.layoutManager = LinearLayoutManager(requireContext())

        adapter = EpisodeItemsAdapter()

        recyclerView?.adapter = adapter

        // Uses the per-show loaderId. onCreateLoader and onLoadFinished both check that id before
        // doing anything.
        LoaderManager.getInstance(this).initLoader(loaderId, null, this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_podcast_show_episodes, container, false)
    }

    /**
     * Mirrors show.isSubscribe onto the subscribe views of the given header. The selected state
     * drives the drawables, and the text swaps between the two string resources. It does nothing
     * while the header view or the show is missing.
     */
    private fun setSubscriptionLayout(view: View?) {
        if (view == null || show == null) return

        view.findViewById<View>(R.id.subscribe_background).isSelected = show!!.isSubscribe
        view.findViewById<View>(R.id.subscribe_gfx).isSelected = show!!.isSubscribe
        view.findViewById<TextView>(R.id.subscribe_text).text =
            getString(
                if (show!!.isSubscribe) {
                    R.string.podcast_show_subscribed
                } else {
                    R.string.podcast_show_subscribe
                }
            )
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        // Queries the show's episode URI sorted by the "position" column, so cursor order is list
        // order.
        return if (id == loaderId && showId != null) {
            val cursorLoader =
                CursorLoader(
                    requireContext(),
                    ArticleDatabaseContract
                        .PodcastEpisodeEntry
                        .buildPodcastShow(showId!!),
                    null,
                    null,
                    null,
                    "position"
                )
            cursorLoader
        } else {
            null!!
        }
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
    }

    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
        // The safe-call comparison is true both for a null cursor and a closed one. Either case,
        // or a result from another loader id, leaves the current list untouched.
        if (loader.id != loaderId ||
            data?.isClosed != false ||
            data == null
        ) {
            return
        }

        episodes.clear()

        // Stays true unless the marker row turns up. In that case the loading card is left out and
        // scrolling stops asking for pages.
        var hasMorePages = true
        if (data.moveToFirst()) {
            while (!data.isAfterLast) {
                val episode = PodcastEpisode.newInstance(data)
                // the "last episode" marker row means every page has been loaded
                if (episode?.slug != PodcastEpisode.buildLastEpisodeId(showId!!)) {
                    // Fills the show title only where the row has none and the show is known.
                    if (this.show != null && episode?.showTitle.orEmpty().isEmpty()) {
                        episode?.showTitle = this.show?.title
                    }
                    episode?.let {
                        episodes.add(it)
                    }
                } else {
                    hasMorePages = false
                }
                data.moveToNext()
            }
        }

        items.clear()

        // Re-read on every result, because the show may have been stored since the last one.
        show = PodcastDatabaseUtils.getShow(context, showId)
        if (show != null) {
            items.add(CardItemHelper(CARD_TYPE_TOP_HEADER, null))
        } else {
            // Without a stored show there is no top header. The single-show worker is scheduled so
            // the show can be stored.
            GraphQLPodcastSingleShowWorker.scheduleWork(showId)
        }

        // For example, a stored show with three episodes and no marker row produces seven items:
        // top header, episodes header, three episodes, loading and bottom space.
        if (episodes.isNotEmpty()) {
            items.add(CardItemHelper(CARD_TYPE_EPISODES_HEADER, null))

            episodes.forEach { episode ->
                if (episode.photo?.image?.url.orEmpty().isEmpty()) {
                    episode.photo = show?.photo
                }

                // Copies the show's title and id only once the show is stored.
                if (this.show != null) {
                    episode.showTitle = this.show?.title
                    episode.showId = this.show?.slug
                }

                items.add(CardItemHelper(CARD_TYPE_EPISODE, episode))
            }
        }

        if (hasMorePages) {
            items.add(CardItemHelper(CARD_TYPE_LOADING, null))
        }

        // Cleared before the adapter refreshes, so the loading card bound after this result may
        // schedule exactly one further page.
        isLoading = false

        // The spacer only follows real content. An empty result with the marker row and no stored
        // show leaves the list empty.
        if (items.size > 0) {
            items.add(CardItemHelper(CARD_TYPE_BOTTOM_SPACE, null))
        }

        adapter?.notifyDataSetChanged()
    }

    /**
     * Sends the view stat only when the show has a non-empty title, from onStart. A show not yet
     * stored sends nothing.
     */
    private fun sendStat() {
        if (show != null && !show?.title.isNullOrEmpty()) {
            val map = HashMap<String, Any?>()
            map["podcast_title"] = show?.title
            StatsManager.handleStat(activity, 26014, map)
        }
    }

    override fun onStart() {
        super.onStart()
        sendStat()
        musicServiceViewHandler?.onStart()
    }

    override fun onStop() {
        super.onStop()
        musicServiceViewHandler?.onStop()
    }

    /**
     * Forwards the play request to the handler. Nothing plays while the handler is still null.
     */
    override fun playPodcast(
        singleUrl: String?,
        singleTitle: String?,
        singleImage: String?,
        episode: PodcastEpisode?,
        episodeList: MutableList<PodcastEpisode>?
    ) {
        musicServiceViewHandler?.playPodcast(singleUrl, singleTitle, singleImage, episode, episodeList)
    }

    inner class CardItemHelper(val type: Int, val episode: PodcastEpisode?)

    inner class EpisodeItemsAdapter : RecyclerView.Adapter<EpisodeItemsAdapter.ViewHolder>() {
        /**
         * Each card type has its own layout. Any unknown type falls back to the episode layout.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view =
                when (viewType) {
                    CARD_TYPE_TOP_HEADER -> LayoutInflater.from(parent.context).inflate(R.layout.podcast_show_episodes_top_header, parent, false)
                    CARD_TYPE_EPISODES_HEADER -> LayoutInflater.from(parent.context).inflate(R.layout.graphql_hp_show_header, parent, false)
                    CARD_TYPE_EPISODE -> LayoutInflater.from(parent.context).inflate(R.layout.graphql_hp_podcast_episode, parent, false)
                    CARD_TYPE_LOADING -> LayoutInflater.from(parent.context).inflate(R.layout.view_spinner_view_new, parent, false)
                    CARD_TYPE_BOTTOM_SPACE -> LayoutInflater.from(parent.context).inflate(R.layout.view_podcast_bottom_space_empty, parent, false)
                    else -> LayoutInflater.from(parent.context).inflate(R.layout.graphql_hp_podcast_episode, parent, false)
                }
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val helper = items[position]
            when (getItemViewType(position)) {
                CARD_TYPE_TOP_HEADER -> {
                    if (show != null) {
                        holder.itemView.apply {
                            // Titles and descriptions may hold HTML markup, so they go through
                            // Html.fromHtml instead of being set as plain text.
                            findViewById<TextView>(R.id.title).text = Html.fromHtml(show!!.title)
                            if (show?.photo?.image?.url?.isNotEmpty() == true) {
                                UtilsBase.setImage(
                                    findViewById<ImageView>(R.id.image),
                                    show?.photo?.image?.url,
                                    true
                                )
                            } else {
                                findViewById<ImageView>(R.id.image).setImageResource(R.drawable.placeholder)
                            }
                            // The dominant colour string goes through Color.parseColor, which
                            // throws on a malformed value. The exception is caught and reported,
                            // and the background is left as it was.
                            show?.photo?.image?.dominantColor?.let {
                                if (it.isNotEmpty()) {
                                    try {
                                        findViewById<View>(R.id.background).setBackgroundColor(Color.parseColor(show?.photo?.image?.dominantColor))
                                    } catch (e: Exception) {
                                        UtilsBase.handleException(e)
                                    }
                                }
                            }

                            if (show == null || show?.description.orEmpty().isEmpty()) {
                                findViewById<View>(R.id.description).visibility = View.GONE
                                findViewById<View>(R.id.description_more).visibility = View.GONE
                            } else {
                                val textView = findViewById<TextView>(R.id.description).apply {
                                    visibility = View.VISIBLE
                                    text = Html.fromHtml(show?.description)
                                }
                                // Toggles the description between collapsed and expanded.
                                // Int.MAX_VALUE for maxLines marks the expanded state and 4 lines
                                // marks the collapsed one. The arrow's selected state and the
                                // label follow whichever state was set.
                                val moreLink = findViewById<View>(R.id.description_more).apply {
                                    setOnClickListener {
                                        if (textView.maxLines == Int.MAX_VALUE) {
                                            textView.maxLines = 4
                                            holder.itemView.findViewById<View>(R.id.description_more_arrow).isSelected = false
                                            holder.itemView.findViewById<TextView>(R.id.description_more_text).text =
                                                getString(R.string.podcast_show_read_more)
                                        } else {
                                            textView.maxLines = Int.MAX_VALUE
                                            holder.itemView.findViewById<View>(R.id.description_more_arrow).isSelected = true
                                            holder.itemView.findViewById<TextView>(R.id.description_more_text).text =
                                                getString(R.string.podcast_show_read_less)
                                        }
                                    }
                                }

                                // Line layout is only known after measuring, so the check is
                                // posted. The "more" link becomes visible only when the last
                                // laid-out line is ellipsized, that is, when the text is cut
                                // short.
                                textView.post {
                                    val layout = textView.layout

                                    if (layout != null) {
                                        val lines = layout.lineCount
                                        if (lines > 0) {
                                            val ellipsisCount = layout.getEllipsisCount(lines - 1)
                                            if (ellipsisCount > 0) {
                                                moreLink.visibility = View.VISIBLE
                                            }
                                        }
                                    }
                                }
                            }

                            // Sets the subscribe views to the current state each time the header
                            // is bound.
                            setSubscriptionLayout(this)

                            val subscribeClickable = findViewById<View>(R.id.subscribe_clickable)
                            // The subscription only changes when system notifications are enabled.
                            // Then the flag is flipped, the stat matching the new state is sent,
                            // the push topic made from the prefix and showId is subscribed or
                            // unsubscribed, the state is stored, and the views are refreshed.
                            // Otherwise it either shows the push pop-up or requests the
                            // notification permission, and the subscription stays unchanged.
                            subscribeClickable.setOnClickListener {
                                val result = UtilsBase.areSystemNotificationEnabled(requireContext())
                                if (result) {
                                    show!!.isSubscribe = !show!!.isSubscribe
                                    val map = HashMap<String, Any?>()
                                    map["podcast_title"] = show?.title
                                    map["location"] = 2
                                    StatsManager.handleStat(activity, if (show?.isSubscribe == true) 26008 else 26009, map)
                                    BaseDownloadService.subscribePush(
                                        activity,
                                        CommonsBase.GCM_PREFIX_PODCAST + showId,
                                        show?.isSubscribe == true
                                    )
                                    PodcastDatabaseUtils.setShowSubscription(this@PodcastShowEpisodesFragment.context, showId, show?.isSubscribe == true)
                                    setSubscriptionLayout(this)
                                } else {
                                    if (UtilsBase.shouldShowNotificationPopUp(activity)) {
                                        UtilsBase.showPushPopUp(view)
                                    } else {
                                        UtilsBase.requestNotificationPermission(activity)
                                    }
                                }
                            }
                        }
                    }
                }

                CARD_TYPE_EPISODES_HEADER -> {
                    holder.itemView.findViewById<TextView>(R.id.title)?.text = getString(R.string.podcast_show_all_episodes)
                }

                CARD_TYPE_EPISODE -> {
                    // Hides the separator above the first episode, wherever the headers put it.
                    if (position == items.indexOfFirst { it.type == CARD_TYPE_EPISODE }) {
                        holder.itemView.findViewById<View>(R.id.separator).visibility = View.GONE
                    } else {
                        holder.itemView.findViewById<View>(R.id.separator).visibility = View.VISIBLE
                    }
                    // Hands the card view, its episode and the full episode list to HPFragment,
                    // together with this fragment and the music handler, to fill and wire the
                    // episode card.
                    HPFragment.proceedWithSingleEpisode(
                        holder.itemView,
                        helper.episode,
                        episodes,
                        this@PodcastShowEpisodesFragment,
                        musicServiceViewHandler?.podcastEpisodeDisplayHelper,
                        activity,
                        musicServiceViewHandler,
                        false
                    )
                }

                CARD_TYPE_LOADING -> {
                    // The isLoading flag stops repeated binds of the spinner from scheduling more
                    // than one page per load result. The pre-increment advances the page, then
                    // sends it.
                    if (!isLoading) {
                        isLoading = true
                        // For example, when page is 1 this sends page 2 and leaves the field at 2.
                        GraphQLPodcastShowEpisodesWorker.scheduleWork(showId, ++page)
                    }
                }

                CARD_TYPE_BOTTOM_SPACE -> {
                }
            }
        }

        /**
         * The view type is the CardItemHelper type, so onCreateViewHolder and onBindViewHolder
         * both branch on the constants below.
         */
        override fun getItemViewType(position: Int): Int {
            return items[position].type
        }

        override fun getItemCount(): Int {
            return items.size
        }

        inner class ViewHolder(private val view: View) : RecyclerView.ViewHolder(view)
    }

    companion object {
        /**
         * The values only need to be distinct, because they serve as RecyclerView view types.
         */
        private const val CARD_TYPE_TOP_HEADER = 1
        private const val CARD_TYPE_EPISODES_HEADER = 2
        private const val CARD_TYPE_EPISODE = 3
        private const val CARD_TYPE_LOADING = 4
        private const val CARD_TYPE_BOTTOM_SPACE = 5

        /**
         * Stores the show slug and deep-link flag under the keys that populateArguments and
         * saveState use.
         */
        fun newInstance(showId: String, isFromDeeplink: Boolean): PodcastShowEpisodesFragment {
            return PodcastShowEpisodesFragment().apply {
                arguments = Bundle().apply {
                    putString("slug_id", showId)
                    putBoolean("is_from_deeplink", isFromDeeplink)
                }
            }
        }
    }
}
