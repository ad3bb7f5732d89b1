/*
 * Shows a list of person keywords that the user can mark or unmark as followed "stars", in a
 * RecyclerView whose rows buildView rebuilds from scratch. While the search field holds fewer than
 * three trimmed characters, the list shows keywords stored in shared preferences and a
 * popular-suggestions cache that all instances share; otherwise it shows paged results of a
 * keyword search request. Taps only toggle pending entries in itemsToAdd and itemsToRemove. The
 * validate button applies them through UtilsBase, shows a snackbar summary and rebuilds the list.
 * If any change was applied, destroying the view sends a broadcast and schedules background work.
 */
package fr.fentefen.lefigarov3.ui.fragments

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fr.fentefen.article_hp.R
import fr.fentefen.lefigarov3.CommonsLowerBase
import fr.fentefen.lefigarov3.communication.GraphQLRestClient
import fr.fentefen.lefigarov3.data.model.graphql.Keyword
import fr.fentefen.lefigarov3.data.model.graphql.helper.MostPopularKeywordsResponse
import fr.fentefen.lefigarov3.data.model.graphql.helper.SearchKeywordsResponse
import fr.fentefen.lefigarov3.data.stats.StatsManager
import fr.fentefen.lefigarov3.data.work.GraphQLMainMesStarsWorker
import fr.fentefen.lefigarov3.ui.fragments.helpers.StatsSender
import fr.fentefen.lefigarov3.utils.ArticleUtils
import fr.fentefen.lefigarov3.utils.UtilsBase
import java.util.concurrent.TimeUnit
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements StatsSender, and sendStat is called again on every onStart.
 */
class MesStarsSelectedFragment : Fragment(), StatsSender {

    /**
     * Set only when the search row's view holder is created. While it is null, every length check
     * treats the term as empty, so the stars view is shown.
     */
    private var sentenceEditText: EditText? = null

    /**
     * True while a search request is pending. It decides between a loading row and the no-result
     * header, and it blocks extra page requests that come from binding the loading row.
     */
    private var isLoading = false
    /**
     * Set by makeChange and read in onDestroyView to decide whether the change broadcast and the
     * work scheduling happen.
     */
    private var wasAnyChange = false

    /**
     * Total taken from the latest non-empty search response. It is compared with the unfiltered
     * searchKeywords size to decide whether a trailing loading row, and so another page request,
     * is added.
     */
    private var searchTotal = 0

    /**
     * Backing list of the adapter. buildView replaces its whole content each time.
     */
    private val items = ArrayList<MesStarSelectItem>()

    /**
     * Pending selections not yet applied. The click handler moves a keyword into one list or out
     * of the other, so a keyword sits in at most one of them. The contains and remove calls rely
     * on Keyword equality.
     */
    private val itemsToAdd = ArrayList<Keyword>()
    private val itemsToRemove = ArrayList<Keyword>()

    /**
     * Results collected over all fetched pages for the current term. A new search clears it.
     */
    private val searchKeywords = ArrayList<Keyword>()

    private var adapter: SelectItemsAdapter? = null

    /**
     * Kept so that a new search can cancel the previous request. Both callbacks return early when
     * their call was cancelled.
     */
    private var searchCall: Call<SearchKeywordsResponse>? = null

    /**
     * Next page to request. It is reset to 1 on a new search and advanced only after a response
     * that has keywords.
     */
    private var page = 1

    private val inputHandler = Handler()
    /**
     * Runs on the main thread after a text change. The guard skips the search once the view is
     * gone, the fragment is detached or the field was never created.
     */
    private val inputRunnable = Runnable {
        if (this.view != null && !this.isDetached && sentenceEditText != null) {
            makePossibleSearch(true)
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_mes_stars_select, container, false)
    }

    /**
     * Creates the adapter before the first buildView so that the initial list reaches it.
     * possiblyLoadSuggestions may call buildView again when its response arrives.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (view != null) {
            view!!.findViewById<View>(R.id.mes_stars_validate)
                    ?.setOnClickListener {
                        StatsManager.handleStat(activity, 27006, null)
                        makeChange()
                    }
        }
        if (view != null) {
            view!!.findViewById<View>(R.id.back)
                    ?.setOnClickListener {
                        activity?.onBackPressed()
                    }
        }

        val recyclerView = view?.findViewById<RecyclerView>(R.id.recycler)
        recyclerView?.layoutManager = LinearLayoutManager(context)
        adapter = SelectItemsAdapter()
        recyclerView?.adapter = adapter

        buildView()

        // Runs on every activity creation, but it only sends a request when the cached suggestions
        // are older than an hour.
        possiblyLoadSuggestions()
    }

    /**
     * Packs keywords into line rows of LAYOUT_IDS.size cells each. For example, five keywords give
     * rows [k1,k2], [k3,k4] and [k5]. An empty list adds no row.
     */
    private fun addItems(finalList: ArrayList<MesStarSelectItem>, entries: List<Keyword>) {
        var keywordsToAdd = ArrayList<Keyword>()

        for (keyword in entries) {
            keywordsToAdd.add(keyword)
            if (keywordsToAdd.size == LAYOUT_IDS.size) {
                finalList += MesStarSelectItem(CARD_TYPE_LINE, keywords = keywordsToAdd)
                // A fresh list is needed because the row just added keeps a reference to the
                // previous one.
                keywordsToAdd = ArrayList()
            }
        }

        if (keywordsToAdd.size > 0) {
            finalList += MesStarSelectItem(CARD_TYPE_LINE, keywords = keywordsToAdd)
        }
    }

    private fun buildView() {
        // getString needs an attached fragment, so async callbacks that arrive after detach build
        // nothing.
        if (!isAdded) return
        val finalList = ArrayList<MesStarSelectItem>()

        // The search row always comes first, so the search field stays in the list in both modes.
        finalList += MesStarSelectItem(CARD_TYPE_SEARCH)

        // Chooses the mode by the trimmed length. For example, "ab " trims to "ab" (length 2),
        // which is below 3, so the stars and suggestions view is shown.
        if ((sentenceEditText?.text?.toString()?.trim()?.length ?: 0) < SEARCH_MINIMAL_CHARACTERS) {
            //display MES STARS
            val prefs = activity?.getSharedPreferences("com.lefigaro.madamefigaro.keywords_stars", Context.MODE_PRIVATE)
            // Every stored value is parsed as a JSON Keyword and the keys themselves are ignored.
            // Values that fail to parse are reported and skipped, and empty values are skipped
            // silently.
            val prefsMap = prefs?.all
            if (prefsMap != null) {
                val myStarsList = ArrayList<Keyword>()
                for (key in prefsMap.keys) {
                    val value = prefsMap[key]
                    val keywordJson = value?.toString()
                    if (!TextUtils.isEmpty(keywordJson)) {
                        try {
                            val keyword = CommonsLowerBase.sGson.fromJson(keywordJson, Keyword::class.java)
                            if (keyword != null) {
                                myStarsList += keyword
                            }
                        } catch (e: Exception) {
                            UtilsBase.handleException(e)
                        }

                    }
                }

                // A section header is added only when its section has entries, both here and for
                // suggestions.
                if (myStarsList.isNotEmpty()) {
                    finalList += MesStarSelectItem(CARD_TYPE_HEADER, getString(R.string.hp_mes_stars_select_mes_stars))
                }
                addItems(finalList, myStarsList)

                // Suggestions the user is already subscribed to are hidden. Keywords that are only
                // pending additions still appear, so they can be unchecked. Until a download
                // succeeds the cache is empty, and no suggestion section appears.
                val localSuggestionsList = ArrayList<Keyword>()
                for (keyword in ALL_SUGGESTION_ITEMS) {
                    if (!UtilsBase.isKeywordSubscribed(context, false, keyword.id)) {
                        localSuggestionsList += keyword
                    }
                }
                if (localSuggestionsList.isNotEmpty()) {
                    finalList += MesStarSelectItem(CARD_TYPE_HEADER, getString(R.string.hp_mes_stars_select_suggestions))
                }

                addItems(finalList, localSuggestionsList)
            }

        } else {
            //display search
            if (searchKeywords.isEmpty()) {
                // With no results yet, a loading row shows while a request is pending; otherwise
                // the no-result header shows.
                if (isLoading) {
                    finalList += MesStarSelectItem(CARD_TYPE_LOADING)
                } else {
                    finalList += MesStarSelectItem(CARD_TYPE_HEADER, getString(R.string.hp_mes_stars_select_no_result))
                }
            } else {
                // Subscribed keywords are filtered out of the display only. The paging check below
                // still counts every fetched result.
                val localSearchList = ArrayList<Keyword>()
                for (keyword in searchKeywords) {
                    if (!UtilsBase.isKeywordSubscribed(context, false, keyword.id)) {
                        localSearchList += keyword
                    }
                }

                addItems(finalList, localSearchList)

                // For example, with a total of 45 and 20 results loaded, a loading row is
                // appended. Binding that row requests page 2.
                if (searchKeywords.size < searchTotal) {
                    finalList += MesStarSelectItem(CARD_TYPE_LOADING)
                }
            }
        }

        // The full list is replaced and announced with notifyDataSetChanged, so every visible row
        // is bound again.
        items.clear()
        items += finalList
        adapter?.notifyDataSetChanged()
    }

    private fun getNameInBrackets(name: String?): String {
        // Prefixes a space and wraps the name in typographic quotes, so the result can be appended
        // straight after a label.
        return " “$name”"
    }

    /**
     * Joins names as a French list. [A] gives " “A”", [A,B] gives " “A” et “B”", and [A,B,C] gives
     * " “A”, “B” et “C”". An empty list gives "".
     */
    private fun getNames(list: List<Keyword>): String {
        var sNames = ""

        if (!list.isEmpty()) {
            if (list.size == 1) {
                sNames += getNameInBrackets(list[0].name)
            } else {
                var index = 0
                for (keyword in list) {
                    // index is incremented after the comparison, so index-1 in the next branch is
                    // the current position.
                    if (index++ == 0) {
                        sNames += getNameInBrackets(keyword.name)
                    } else if (index-1 == list.size - 1) {
                        sNames += " et" + getNameInBrackets(keyword.name)
                    } else {
                        sNames += "," + getNameInBrackets(keyword.name)
                    }
                }
            }
        }

        return sNames
    }

    /**
     * Builds the added line and then the removed line, with a newline between them only when both
     * are present.
     */
    private fun prepareSnackInfo(): String {
        var sInfo = ""

        if (!itemsToAdd.isEmpty()) {
            sInfo += getString(R.string.hp_mes_stars_select_add_snack)
            sInfo += getNames(itemsToAdd)
        }

        if (itemsToRemove.isNotEmpty()) {
            if (!sInfo.isEmpty()) {
                sInfo += "\n"
            }
            sInfo += getString(R.string.hp_mes_stars_select_remove_snack)
            sInfo += getNames(itemsToRemove)
        }

        return sInfo
    }

    /**
     * Binds one keyword cell. Its selected state starts from the subscription state; a pending add
     * then forces it on and a pending removal forces it off.
     */
    private fun handleSingleKeywordView(singleKeywordView: View, keyword: Keyword) {
        if (!keyword.imageUrl.isNullOrEmpty()) {
            // Requests a square avatar image of the keyword avatar dimension; without an image URL
            // a placeholder is shown.
            val avatarSize = resources.getDimensionPixelSize(R.dimen.article_details_keyword_avatar_size)
            UtilsBase.setImage(singleKeywordView.findViewById(R.id.keyword_avatar), UtilsBase.buildImageUrl(keyword.imageUrl, avatarSize, avatarSize, true, false), true)
        } else {
            singleKeywordView.findViewById<ImageView>(R.id.keyword_avatar).setImageResource(R.drawable.placeholder)
        }

        singleKeywordView.findViewById<TextView>(R.id.keyword_name).text = keyword.name

        var isSelected = UtilsBase.isKeywordSubscribed(context, false, keyword.id)
        if (itemsToAdd.contains(keyword)) {
            isSelected = true
        }
        if (itemsToRemove.contains(keyword)) {
            isSelected = false
        }
        singleKeywordView.findViewById<ImageView>(R.id.keyword_check).visibility = if (isSelected) View.VISIBLE else View.GONE

        singleKeywordView.findViewById<View>(R.id.keyword_clickable).isSelected = isSelected

        singleKeywordView.findViewById<View>(R.id.keyword_clickable).setOnClickListener {
            // The stat id depends on the state captured when the cell was bound, so it reflects
            // the state before the tap.
            StatsManager.handleStat(activity,
                    if (isSelected) 27005 else 27004,
                    keyword.getStatParams("AddToMyStars", "MyStars"))
            if (!isSelected) {
                if (itemsToRemove.contains(keyword)) {
                    itemsToRemove.remove(keyword)
                } else {
                    itemsToAdd.add(keyword)
                }
                itemsToRemove.remove(keyword)
            } else if (isSelected) {
                if (itemsToAdd.contains(keyword)) {
                    itemsToAdd.remove(keyword)
                } else {
                    itemsToRemove.add(keyword)
                }
            }

            // Shows the validate button as soon as anything is pending.
            setVisibility()
            // Rebinds only this cell, which re-reads the pending lists and reinstalls the listener
            // with the new state instead of rebuilding the whole list.
            handleSingleKeywordView(singleKeywordView, keyword)
        }
    }

    /**
     * The validate button is visible only while at least one change is pending.
     */
    private fun setVisibility() {
        if (itemsToAdd.isEmpty() && itemsToRemove.isEmpty()) {
            view?.findViewById<View>(R.id.mes_stars_validate)?.visibility = View.GONE
        } else {
            view?.findViewById<View>(R.id.mes_stars_validate)?.visibility = View.VISIBLE
        }
    }

    /**
     * Does nothing when nothing is pending. The snackbar text is built first because it reads the
     * lists that are cleared below.
     */
    private fun makeChange() {
        if (itemsToAdd.isNotEmpty() || itemsToRemove.isNotEmpty()) {
            val sSnack = prepareSnackInfo()
            UtilsBase.showNewSnack(activity, view, -1, 0, sSnack, true)

            // Additions are applied before removals, one UtilsBase subscription call per keyword.
            if (!itemsToAdd.isEmpty()) {
                for (keyword in itemsToAdd) {
                    UtilsBase.handleKeywordSubscription(context, false, true, keyword)
                }
                itemsToAdd.clear()
            }

            if (!itemsToRemove.isEmpty()) {
                for (keyword in itemsToRemove) {
                    UtilsBase.handleKeywordSubscription(context, false, false, keyword)
                }
                itemsToRemove.clear()
            }

            wasAnyChange = true

            // Hides the validate button now that both lists are empty, then rebuilds so the rows
            // follow the subscription state as UtilsBase now reports it.
            setVisibility()

            buildView()
        }
    }

    /**
     * The cache lives in the companion object, so it is shared by every instance in the process.
     * The timestamp starts at 0, so the first call always loads, and it is updated only by a
     * non-empty success, so failed or empty responses are retried on the next call.
     */
    private fun possiblyLoadSuggestions() {
        if (System.currentTimeMillis() - LAST_DOWNLOAD_OF_SUGGESTIONS > SUGGESTIONS_TIME_VALIDITY) {
            //need to load
            val restGraphQL = GraphQLRestClient.getRestGraphQL()

            if (restGraphQL != null) {
                // Asks for page 1 of up to 20 PERSON keywords. The domains string is inserted
                // unquoted inside the JSON array brackets.
                val apiRequest = String.format("{" +
                        "\"keywordCategories\": [\"PERSON\"]," +
                        "\"limit\": %d," +
                        "\"page\": %d," +
                        "\"domains\": [%s]" +
                        "}", SUGGESTIONS_NUMBER_OF_ITEMS, 1, ArticleUtils.getDomains())

                val popularKeywordsCall = restGraphQL.mostPopularKeywords(apiRequest)
                popularKeywordsCall?.enqueue(object : Callback<MostPopularKeywordsResponse> {
                    override fun onResponse(call: Call<MostPopularKeywordsResponse>,
                                            response: Response<MostPopularKeywordsResponse>) {
                        // A null body or an empty list leaves the existing cache and timestamp as
                        // they were.
                        val suggestions = response.body()?.getKeywords()
                        if (suggestions != null && !suggestions.isEmpty()) {
                            ALL_SUGGESTION_ITEMS.clear()
                            ALL_SUGGESTION_ITEMS += suggestions

                            LAST_DOWNLOAD_OF_SUGGESTIONS = System.currentTimeMillis()

                            buildView()
                        }
                    }

                    override fun onFailure(call: Call<MostPopularKeywordsResponse>, t: Throwable) {

                    }
                })
            }
        }
    }

    /**
     * When isNew is true (a text change), the call cancels the previous request, resets paging,
     * sends a stat and rebuilds at once. When it is false (the loading row was bound), it fetches
     * the next page only if no request is pending. A term that is too short sends no request, but
     * a new input still rebuilds, which brings back the stars view.
     */
    private fun makePossibleSearch(isNew: Boolean) {
        val searchTerm = sentenceEditText?.text?.toString()?.trim()
        val valid = (searchTerm?.length ?: 0) >= SEARCH_MINIMAL_CHARACTERS
        // At most one search request is in flight at a time; a new search replaces the pending one.
        val shouldRefresh = isNew || !isLoading

        if (valid && shouldRefresh) {
            if (isNew) {
                searchCall?.cancel()
                page = 1
                searchKeywords.clear()
                searchTotal = 0

                // The valid flag implies that searchTerm is not null here.
                StatsManager.handleStat(activity, 27003, mapOf(Pair("search_term", searchTerm!!)))
            }
            isLoading = true

            val restGraphQL = GraphQLRestClient.getRestGraphQL()

            if (restGraphQL != null) {
                // escape the term so it stays a valid JSON string value
                val escapedTerm = searchTerm?.replace("\\", "\\\\")?.replace("\"", "\\\"")
                // For example, the term ab"c is sent as "nameContains": "ab\"c", together with the
                // current page and a limit of 20.
                val apiRequest = String.format("{" +
                        "\"nameContains\": \"%s\"," + //search
                        "\"keywordCategories\": [\"PERSON\"]," +
                        "\"limit\": %d," +
                        "\"page\": %d," +
                        "\"domains\": [%s]" +
                        "}", escapedTerm, SEARCH_LIMIT_ARTICLES, page, ArticleUtils.getDomains())

                // This local variable hides the field of the same name, so the callback reaches
                // the field through this@MesStarsSelectedFragment.
                val searchKeywords = restGraphQL.searchKeywords(apiRequest)
                searchCall = searchKeywords
                searchKeywords?.enqueue(object : Callback<SearchKeywordsResponse> {
                    override fun onResponse(call: Call<SearchKeywordsResponse>,
                                            response: Response<SearchKeywordsResponse>) {
                        if (call.isCanceled) return

                        isLoading = false

                        val keywordsTmp = response.body()?.keywords
                        if (keywordsTmp != null && !keywordsTmp.isEmpty()) {
                            // page advances only when keywords came back, so the next loading-row
                            // bind asks for the following page.
                            searchTotal = response.body()?.total ?: 0

                            this@MesStarsSelectedFragment.searchKeywords += keywordsTmp

                            page++

                            buildView()
                        } else {
                            buildView()
                        }
                    }

                    override fun onFailure(call: Call<SearchKeywordsResponse>, t: Throwable) {
                        if (call.isCanceled) return
                        isLoading = false

                        // A failed page fetch is not rebuilt; only a failed new search rebuilds,
                        // which then shows the no-result header.
                        if (isNew) {
                            buildView()
                        }
                    }
                })
            }
        }

        // A new input rebuilds at once, switching the mode or showing the loading row before any
        // response arrives.
        if (isNew) {
            buildView()
        }
    }

    override fun onDestroyView() {
        // Runs before super.onDestroyView so that activity is still available for the broadcast.
        if (wasAnyChange) {
            UtilsBase.sendBroadcast(activity, "mes_stars.changed")

            GraphQLMainMesStarsWorker.scheduleWork(false)
        }

        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()

        // Restores the validate button from the pending lists each time the fragment starts.
        setVisibility()

        sendStat()
    }

    override fun sendStat() {
        StatsManager.handleStat(activity,
                27007,
                mapOf(Pair("page_category", "MyStars"), Pair("page_name", "AddToMyStars")))
    }

    /**
     * Row model. type picks the layout, header is used only by header rows, and keywords holds one
     * to LAYOUT_IDS.size entries for line rows.
     */
    inner class MesStarSelectItem(val type: Int,
                                  val header: String? = null,
                                  val keywords: List<Keyword>? = null) {

    }

    inner class SelectItemsAdapter : RecyclerView.Adapter<SelectItemsAdapter.ViewHolder>() {

        /**
         * Unknown view types fall back to the header layout.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val layoutId: Int = when (viewType) {
                CARD_TYPE_SEARCH -> R.layout.graphql_hp_search_item
                CARD_TYPE_HEADER -> R.layout.view_article_hp_keyword_mes_star_small_header
                CARD_TYPE_LINE -> R.layout.view_hp_mes_stars_select_line
                CARD_TYPE_LOADING -> R.layout.view_spinner_view
                else -> R.layout.view_article_hp_keyword_mes_star_small_header
            }

            val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)

            // Creating a search row hides its separator and points sentenceEditText at that row's
            // field, with a new text watcher attached to it.
            if (viewType == CARD_TYPE_SEARCH) {
                view.findViewById<View>(R.id.separator).visibility = View.GONE

                sentenceEditText = view.findViewById(R.id.search_edit_text)
                sentenceEditText?.hint = getString(R.string.hp_mes_stars_select_search_hint)
                sentenceEditText?.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }

                    override fun afterTextChanged(s: Editable?) {
                        // restart the pending search with the latest input
                        inputHandler.removeCallbacks(inputRunnable)
                        // The runnable is posted without delay, so it runs on a later main-loop
                        // pass. Removing it first collapses several edits made before that pass
                        // into one search.
                        inputHandler.post(inputRunnable)
                    }
                })
            }

            return ViewHolder(view)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun getItemViewType(position: Int): Int {
            return items.get(position).type
        }

        override fun onBindViewHolder(holder: ViewHolder,
                                      position: Int) {
            val item = items[position]
            val view = holder.itemView

            when (getItemViewType(position)) {
                CARD_TYPE_SEARCH -> {

                }
                CARD_TYPE_HEADER -> {
                    view.findViewById<TextView>(R.id.header).text = item.header
                }
                CARD_TYPE_LINE -> {
                    // Cells past the row's keyword count are made INVISIBLE rather than GONE, so
                    // they keep their space in the layout.
                    for ((keywordPos, keywordLayout) in LAYOUT_IDS.withIndex()) {
                        if ((item.keywords?.size ?: 0) > keywordPos) {
                            view.findViewById<View>(keywordLayout).visibility = View.VISIBLE

                            handleSingleKeywordView(view.findViewById(keywordLayout), item.keywords!!.get(keywordPos))
                        } else {
                            view.findViewById<View>(keywordLayout).visibility = View.INVISIBLE
                        }
                    }
                }
                // Binding the loading row, for example when it scrolls into view, triggers the
                // next page. During a new search isLoading is already true, so nothing more is
                // requested.
                CARD_TYPE_LOADING -> {
                    if (!isLoading) {
                        makePossibleSearch(false)
                    }
                }
            }
        }

        inner class ViewHolder(private val view: View) : RecyclerView.ViewHolder(view)

    }

    companion object {

        private const val SUGGESTIONS_NUMBER_OF_ITEMS = 20
        private var LAST_DOWNLOAD_OF_SUGGESTIONS: Long = 0
        /**
         * Suggestions shared by all instances; they are replaced only by a non-empty download.
         */
        private val ALL_SUGGESTION_ITEMS = ArrayList<Keyword>()
        private val SUGGESTIONS_TIME_VALIDITY = TimeUnit.HOURS.toMillis(1)

        private const val CARD_TYPE_SEARCH = 1
        private const val CARD_TYPE_HEADER = 2
        private const val CARD_TYPE_LINE = 3
        private const val CARD_TYPE_LOADING = 4
        /**
         * The number of cells per line row. Both addItems and onBindViewHolder size their work by
         * this array.
         */
        val LAYOUT_IDS = arrayOf(R.id.mes_star_keyword_layout_1,
                R.id.mes_star_keyword_layout_2)

        private const val SEARCH_LIMIT_ARTICLES = 20
        /**
         * The minimum trimmed length that switches to search mode and allows a search request.
         */
        private const val SEARCH_MINIMAL_CHARACTERS = 3

        fun newInstance(): MesStarsSelectedFragment {
            return MesStarsSelectedFragment()
        }
    }
}
