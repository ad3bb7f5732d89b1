/*
 * Shows a category's home-page rows in a RecyclerView fed by a CursorLoader over the section
 * table, sorted by position. Each load rebuilds mItems, may insert a rate-me card, runs the
 * subclass hook and refreshes the adapter. Downloads start on onStart or on swipe-to-refresh,
 * either through a parent HpFragmentContainer or by scheduling the GraphQL section worker for a
 * hard-coded category. The adapter turns each HPItemType into a view type and lets the subclass
 * draw a type first through getViewId, fillView and bindView; otherwise it falls back to article
 * cards, ad frames and columns of several items. Banner ads share one LifecycleAdHandler that
 * follows the fragment's start, stop and view destruction.
 */
package fr.fentefen.lefigarov3.ui.fragments;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.outbrain.OBSDK.Entities.OBRecommendationsResponse;
import com.outbrain.OBSDK.FetchRecommendations.RecommendationsListener;
import com.outbrain.OBSDK.FetchRecommendations.OBRequest;
import com.outbrain.OBSDK.Outbrain;
import com.taboola.android.api.TBPlacementRequest;
import com.taboola.android.api.TBRecommendationRequestCallback;
import com.taboola.android.api.TBRecommendationsRequest;
import com.taboola.android.api.TBRecommendationsResponse;
import com.taboola.android.api.TaboolaApi;

import fr.fentefen.article_hp.R;
import fr.fentefen.lefigarov3.AdsCommons;
import fr.fentefen.lefigarov3.Commons;
import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.data.AdsManager;
import fr.fentefen.lefigarov3.data.ArticleDatabaseContract;
import fr.fentefen.lefigarov3.data.ArticleDirectDatabase;
import fr.fentefen.lefigarov3.data.LifecycleAdHandler;
import fr.fentefen.lefigarov3.data.model.TaboolaItem;
import fr.fentefen.lefigarov3.data.model.graphql.ArticleBaseLinkProfile;
import fr.fentefen.lefigarov3.data.model.graphql.HPItem;
import fr.fentefen.lefigarov3.data.model.graphql.HPItemType;
import fr.fentefen.lefigarov3.data.model.graphql.Poll;
import fr.fentefen.lefigarov3.data.model.graphql.helper.PodcastEpisodeDisplayHelper;
import fr.fentefen.lefigarov3.data.model.graphql.podcast.PodcastEpisode;
import fr.fentefen.lefigarov3.data.model.graphql.podcast.PodcastShow;
import fr.fentefen.lefigarov3.data.model.horoscope.HoroscopeHpInfo;
import fr.fentefen.lefigarov3.data.work.GraphQLSectionWorker;
import fr.fentefen.lefigarov3.helpers.BannerHostListener;
import fr.fentefen.lefigarov3.helpers.MusicServiceConnectionHost;
import fr.fentefen.lefigarov3.ui.MusicServiceViewHandler;
import fr.fentefen.lefigarov3.ui.MusicServiceViewHandlerHost;
import fr.fentefen.lefigarov3.ui.activities.helper.LeFenbelixApplicationInterface;
import fr.fentefen.lefigarov3.ui.fragments.helpers.HpFragmentContainer;
import fr.fentefen.lefigarov3.ui.fragments.helpers.SearchSentence;
import fr.fentefen.lefigarov3.utils.AdsUtils;
import fr.fentefen.lefigarov3.utils.HoroscopeActivityHelper;
import fr.fentefen.lefigarov3.utils.OutbrainUtils;
import fr.fentefen.lefigarov3.utils.QCMUtils;
import fr.fentefen.lefigarov3.utils.RateMeUtils;
import fr.fentefen.lefigarov3.utils.TaboolaUtils;
import fr.fentefen.lefigarov3.utils.UtilsBase;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The list of a category's section rows (HPItem), read from the GraphQL provider and shown in a
 * RecyclerView. Subclasses add their own row types through getViewId, fillView and bindView.
 */
public abstract class HPFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Any fragment that is an HP list for a category, made by the Application.
     */
    public interface HPFragmentInterface {
        HPFragment getHPFragment(long categoryId, boolean visible);
    }

    /**
     * Row types after which no separator is drawn.
     */
    public static Set<HPItemType> ITEMS_AFTER_NO_SEPARATOR = new HashSet<>();

    /**
     * The only loader this fragment starts; onCreateLoader and onLoadFinished ignore every other
     * id.
     */
    private static final int MAIN_LOADER_ID = 897500;
    /**
     * A row's view type is its HPItemType ordinal after this offset (PODCAST_MADAME_LIST gives 73).
     */
    private static final int TYPE_OFFSET = 8;

    /**
     * Set from the "category_id" argument or the saved state; it picks both the rows the loader
     * reads and the worker that downloads them.
     */
    protected long mCategoryId;
    protected boolean mIsVisible;
    /**
     * Rows in display order, rebuilt on each load and read directly by the adapter by position, so
     * every change to it must be followed by a notify before the list is drawn again.
     */
    protected List<HPItem> mItems = new ArrayList<>();
    protected HPAdapter mAdapter;
    /**
     * Pending message: onStart shows it once and then clears it.
     */
    private String mToastOnStart;
    /**
     * Shared by every AD_SLOT banner this fragment loads; it is resumed in onStart, paused in
     * onStop and destroyed with the view.
     */
    private final LifecycleAdHandler mLifecycleAdHandler = new LifecycleAdHandler();

    /**
     * Rows that hold several items (HPItem.items, or the episodes and shows of a podcast line): each
     * item is drawn and opens as a single row does.
     */
    private static final Set<HPItemType> MULTI_ITEM_TYPES = EnumSet.of(HPItemType.ZOOM, HPItemType.ZOOM_PARTNER,
            HPItemType.PALETTE, HPItemType.GALLERY, HPItemType.GALLERY_WITH_LINK, HPItemType.PELLICULE_MULTI,
            HPItemType.ENSEMBLE_MORE_ITEMS, HPItemType.ESSENTIEL, HPItemType.PODCAST_STARTED_EPISODES,
            HPItemType.PODCAST_LATEST_EPISODES, HPItemType.PODCAST_SUBSCRIBED_SHOWS, HPItemType.PODCAST_SHOWS_LINE);

    @Override
    protected void populateArguments(Bundle args) {
        // Bundle.getLong gives 0 and getBoolean gives false when the key is missing.
        mCategoryId = args.getLong("category_id");
        mIsVisible = args.getBoolean("visible");
    }

    @Override
    protected void restoreState(Bundle savedState) {
        // saveState writes the same keys as the arguments, so the saved bundle can be read by the
        // same method.
        populateArguments(savedState);
    }

    @Override
    protected void saveState(Bundle outState) {
        outState.putLong("category_id", mCategoryId);
        outState.putBoolean("visible", mIsVisible);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sections, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // A new adapter is made for each view; it reads mItems, which lives on with the fragment
        // across view re-creations.
        mAdapter = new HPAdapter();
        recyclerView.setAdapter(mAdapter);
        ((SwipeRefreshLayout) view.findViewById(R.id.srl_main)).setOnRefreshListener(this::makeDownload);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initLoader reuses an existing loader with this id rather than making a new one, so a
        // re-created view gets the loader that is already running.
        LoaderManager.getInstance(this).initLoader(MAIN_LOADER_ID, null, this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The toast appears at most once, because the field is cleared right after it is shown.
        if (mToastOnStart != null) {
            Toast.makeText(getContext(), mToastOnStart, Toast.LENGTH_LONG).show();
            mToastOnStart = null;
        }
        // Banner ads resume each time the fragment becomes visible again.
        mLifecycleAdHandler.resume();
        // A container (section page, search) starts its own download; a home tab starts it here.
        if (!(getParentFragment() instanceof HpFragmentContainer)) {
            // A home tab starts a fresh download on every start; inside a container this call is
            // skipped, because the container downloads itself.
            makeDownload();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Banner ads are paused while the fragment is stopped.
        mLifecycleAdHandler.pause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Banner ads are released with the view, since their views go with it.
        mLifecycleAdHandler.destroy();
    }

    /**
     * The message is shown when the user comes back to the list (e.g. from the mail app that a
     * rate-me answer opened).
     */
    public void fragmentShouldDisplayToastOnStart(String message) {
        mToastOnStart = message;
    }

    /**
     * Called by onStart and by swipe-to-refresh; inside a container the container does the
     * download, otherwise the home tab's own category is scheduled.
     */
    private void makeDownload() {
        if (getParentFragment() instanceof HpFragmentContainer) {
            ((HpFragmentContainer) getParentFragment()).makeDownload();
            return;
        }
        downloadCategory(mCategoryId);
    }

    /**
     * Starts the section worker of a home tab's category (also the widget's refresh).
     */
    public static void downloadCategory(long categoryId) {
        // Looks the id up in three parallel arrays, where index i gives the URL and the ranking
        // type. An id that is not in the list schedules nothing, and an id listed twice schedules
        // once per match.
        for (int i = 0; i < Commons.HARD_CODED_CATEGORY_IDS.length; i++) {
            if (Commons.HARD_CODED_CATEGORY_IDS[i] == categoryId) {
                GraphQLSectionWorker.Companion.scheduleWork(categoryId, Commons.HARD_CODED_URLS[i], Commons.HARD_CODED_RANKING_TYPES[i]);
            }
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle icicle) {
        if (loaderId == MAIN_LOADER_ID) {
            // Selection, arguments and projection are null, so every column of the category's rows
            // is returned, sorted by the position column.
            return new CursorLoader(requireContext(), ArticleDatabaseContract.SectionEntry.INSTANCE.buildSectionCategory(mCategoryId),
                    null, null, null, ArticleDatabaseContract.SectionEntry.COLUMN_POSITION);
        }
        // Any other id gets no loader.
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A foreign loader, a null cursor or a closed cursor leaves the current list and views
        // untouched.
        if (loader.getId() != MAIN_LOADER_ID || data == null || data.isClosed()) {
            return;
        }
        mItems.clear();
        if (data.moveToFirst()) {
            while (!data.isAfterLast()) {
                // Rows that do not parse, have no type, or are the no-search-result marker are
                // dropped, so positions in mItems can differ from positions in the cursor.
                HPItem item = HPItem.Companion.newInstance(data);
                if (item != null && item.getType() != null && item.getType() != HPItemType.NO_SEARCH_RESULT) {
                    mItems.add(item);
                }
                data.moveToNext();
            }
        }
        // The rate-me card goes third on the home page, once the user has read an article.
        if (mCategoryId == CommonsBase.MAIN_HP_CATEGORY_ID && mItems.size() >= 2 && RateMeUtils.INSTANCE.canShowRateMe(getActivity())) {
            // Index 2 needs at least two rows: rows A, B, C become A, B, RATE_ME, C, and with
            // exactly A, B the card is added last. All its other fields are null, so only its type
            // drives how it is drawn.
            mItems.add(2, new HPItem(HPItemType.RATE_ME, null, null, null, null, null, null));
        }
        // The subclass hook runs after the list is final, including the rate-me card, and before
        // the adapter is notified, so changes it makes are drawn.
        handleMainLoaderItems();
        mAdapter.notifyDataSetChanged();
        if (getView() != null) {
            ((SwipeRefreshLayout) getView().findViewById(R.id.srl_main)).setRefreshing(false);
            // The placeholder shows only when no row is left after filtering.
            getView().findViewById(R.id.hp_placeholder).setVisibility(mItems.isEmpty() ? View.VISIBLE : View.GONE);
            if (getParentFragment() instanceof SearchSentence) {
                // On an empty result, the query that found nothing; with no query, the info text.
                String search = ((SearchSentence) getParentFragment()).isSearchValid();
                ((TextView) getView().findViewById(R.id.loading)).setText(search != null ? getString(R.string.search_no_results, search) : getString(R.string.search_info));
            }
        }
        // The container is told after the list and its views are up to date.
        if (getParentFragment() instanceof HpFragmentContainer) {
            ((HpFragmentContainer) getParentFragment()).itemsRefreshed();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * Empties the list without notifying the adapter; resetView or the next load must follow
     * before the list is drawn again.
     */
    public void clearItems() {
        mItems.clear();
    }

    /**
     * Does nothing before onCreateView has created the adapter.
     */
    public void resetView() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The layout of a row type the subclass draws itself, 0 when it is not one of its own.
     */
    protected int getViewId(int type) {
        return 0;
    }

    /**
     * Called once when a subclass row view is inflated, and only for types whose getViewId is not
     * 0.
     */
    protected void fillView(View view, int type) {
    }

    /**
     * Called on every bind of a subclass row; type is the view type (the ordinal plus
     * TYPE_OFFSET), not the ordinal itself.
     */
    protected void bindView(View view, int type, HPItem item, int position) {
    }

    /**
     * Hook run after each load, once mItems is rebuilt and before the adapter is notified; a
     * subclass may add or remove rows here.
     */
    protected void handleMainLoaderItems() {
    }

    private int getDefaultViewId(int type) {
        // Type is a view type, so the offset is removed before indexing the enum: view type 8 is
        // the first HPItemType. A value below 8 would give a negative index.
        HPItemType itemType = HPItemType.values()[type - TYPE_OFFSET];
        switch (itemType) {
            case RATE_ME:
                return CommonsBase.sIsTabletVersion ? R.layout.card_rate_me_tablet : R.layout.card_rate_me;
            case POLL:
                return R.layout.card_new_article_qcm;
            case ASTRO_IN_HP:
                return CommonsBase.sIsTabletVersion ? R.layout.card_astro_emphasis_tablet : R.layout.card_astro_emphasis;
            case AD_SLOT:
                return CommonsBase.sIsTabletVersion ? R.layout.view_combined_ads_small : R.layout.view_combined_ads_big;
            case TABOOLA_AD:
            case OUTBRAIN_AD:
                return R.layout.view_taboola_article_smartphone;
            case NORMAL_WITHOUT_PHOTO:
            case FLASH:
            case CTA_LINK:
            case OPEN_WEBVIEW:
            case PODCAST_SHOW_HEADER:
                return R.layout.card_new_article_no_image;
            // Every other type, including the types of several items, gets the main card.
            // bindDefaultView relies on these two article layouts to tell article rows from
            // special rows.
            default:
                return R.layout.card_new_article_main;
        }
    }

    /**
     * The row as it is made: a column for the rows of several items, a frame that takes no room
     * until its ad is filled, the card's own clicks for the rate-me and horoscope cards.
     */
    private View createDefaultView(ViewGroup parent, int type) {
        HPItemType itemType = HPItemType.values()[type - TYPE_OFFSET];
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Rows of several items start as an empty vertical column; bindItems fills it on each
        // bind.
        if (MULTI_ITEM_TYPES.contains(itemType)) {
            LinearLayout column = new LinearLayout(parent.getContext());
            column.setOrientation(LinearLayout.VERTICAL);
            column.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return column;
        }
        View view = inflater.inflate(getDefaultViewId(type), parent, false);
        switch (itemType) {
            case AD_SLOT:
            case TABOOLA_AD:
            case OUTBRAIN_AD:
                FrameLayout frame = new FrameLayout(parent.getContext());
                frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // The ad card starts hidden inside a wrapping frame, so an empty ad takes no room.
                // The Taboola and Outbrain loads show it on success, and a failed banner hides it
                // again.
                view.setVisibility(View.GONE);
                frame.addView(view);
                return frame;
            case RATE_ME:
                RateMeUtils.INSTANCE.formatView(view, getView(), this);
                break;
            case ASTRO_IN_HP:
                ((TextView) view.findViewById(R.id.title)).setText(HoroscopeHpInfo.NORMAL_DAILY.getTitleId());
                ((TextView) view.findViewById(R.id.label)).setText(HoroscopeHpInfo.NORMAL_DAILY.getLabelId());
                // The horoscope card always shows the same daily entry, so its text and click are
                // set once when the view is made, not on each bind.
                view.findViewById(R.id.clickable).setOnClickListener(v ->
                        HoroscopeActivityHelper.openHoroscopeActivity(getActivity(), HoroscopeHpInfo.NORMAL_DAILY));
                break;
            default:
                break;
        }
        return view;
    }

    private void bindSpecialView(View view, HPItem item, int position) {
        // Ad rows receive the wrapping frame from createDefaultView, so child 0 is the card
        // itself.
        switch (item.getType()) {
            case RATE_ME:
                // The rate-me card is recorded as seen on every bind.
                RateMeUtils.INSTANCE.userHasSeenWidget(getActivity());
                break;
            case POLL:
                // A missing item or article gives a null poll, which is passed on as it is.
                Poll poll = item.getItem() != null && item.getItem().getArticleBase() != null ? item.getItem().getArticleBase().getPoll() : null;
                ((TextView) view.findViewById(R.id.text)).setText(poll != null ? poll.getQuestion() : null);
                QCMUtils.proceedWithQCM(LayoutInflater.from(view.getContext()), view, poll, false, "HP");
                break;
            case AD_SLOT:
                // The category's URL is the ad's content address; when it is empty, the fixed
                // address below is used.
                String url = ArticleDirectDatabase.getCategoryUrl(getActivity(), mCategoryId);
                // The load goes into the inner card and is registered with mLifecycleAdHandler. On
                // failure only the inner card is hidden, so the frame shrinks to nothing.
                AdsManager.initializeAndLoadAd(getActivity(), ((ViewGroup) view).getChildAt(0), AdsUtils.getAdsBlocId(AdsUtils.getDefaultAdsId(), 3),
                        CommonsBase.sIsTabletVersion ? 1 : 2, null, TextUtils.isEmpty(url) ? "http://www.news.example/" : url, new BannerHostListener() {
                            @Override
                            public void adFailed() {
                                ((ViewGroup) view).getChildAt(0).setVisibility(View.GONE);
                            }
                        }, mLifecycleAdHandler, null, 1, position);
                break;
            case TABOOLA_AD:
                // The recommendations are fetched again each time this row is bound.
                loadTaboola(((ViewGroup) view).getChildAt(0));
                break;
            case OUTBRAIN_AD:
                loadOutbrain(((ViewGroup) view).getChildAt(0));
                break;
            default:
                // ASTRO_IN_HP also reaches this branch and needs nothing more, since its card was
                // set up when it was made.
                if (MULTI_ITEM_TYPES.contains(item.getType())) {
                    bindItems((ViewGroup) view, item);
                }
                break;
        }
    }

    /**
     * The Taboola recommendations of the home page; the row shows once they are there.
     */
    private void loadTaboola(final View adView) {
        String mainUrl = ArticleDirectDatabase.getCategoryUrl(getActivity(), mCategoryId);
        // The same placement name is used again below to read the items back from the response.
        TBPlacementRequest placementRequest = new TBPlacementRequest("Home Page App Thumbnails X", 2).setTargetType("mix");
        // An empty category URL falls back to a fixed address.
        TBRecommendationsRequest request = new TBRecommendationsRequest(TextUtils.isEmpty(mainUrl) ? "http://www.news.example" : mainUrl, "home");
        request.addPlacementRequest(placementRequest);
        TaboolaApi.getInstance().fetchRecommendations(request, new TBRecommendationRequestCallback() {
            @Override
            public void onRecommendationsFetched(TBRecommendationsResponse response) {
                List<TaboolaItem> items = TaboolaUtils.getTaboolaItems(response, "Home Page App Thumbnails X");
                // The row is shown only when there is at least one item and the fragment still has
                // an activity; an empty answer leaves the row hidden.
                if (items != null && !items.isEmpty() && getActivity() != null) {
                    adView.setVisibility(View.VISIBLE);
                    TaboolaUtils.proceedWithTaboolaItems(getActivity(), adView, AdsCommons.TABOOLA_COLUMNS_SMARTPHONE, items);
                }
            }

            @Override
            public void onRecommendationsFailed(Throwable throwable) {
                adView.setVisibility(View.GONE);
            }
        });
        // The logo click is set on each load, whether or not the fetch succeeds.
        adView.findViewById(R.id.taboola_logo).setOnClickListener(v -> TaboolaApi.getInstance().handleAttributionClick(getActivity()));
    }

    private void loadOutbrain(final View adView) {
        OBRequest request = new OBRequest();
        // Unlike the Taboola request, the category URL is passed here with no fallback address.
        request.setUrl(ArticleDirectDatabase.getCategoryUrl(getActivity(), mCategoryId));
        request.setWidgetId(OutbrainUtils.INSTANCE.getHPWidgetId());
        Outbrain.fetchRecommendations(request, new RecommendationsListener() {
            @Override
            public void onOutbrainRecommendationsSuccess(OBRecommendationsResponse response) {
                // Only a non-empty response shows the row; the items are drawn into the
                // taboola_items_1 child of the same card layout the Taboola row uses.
                if (response != null && !response.getAll().isEmpty()) {
                    adView.setVisibility(View.VISIBLE);
                    OutbrainUtils.INSTANCE.proceedWithOutbrainItems(getActivity(), adView.findViewById(R.id.taboola_items_1), response.getAll());
                }
            }

            @Override
            public void onOutbrainRecommendationsFailure(Exception e) {
                adView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Each item of a row of several: an article as the single row, an episode as the podcast
     * lists draw it, a show opening its episodes.
     */
    private void bindItems(ViewGroup column, HPItem item) {
        // Recycled columns still hold the previous row's children, so they are removed before
        // anything is added.
        column.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(column.getContext());
        // Articles come first, then episodes, then shows, each in its list order.
        if (item.getItems() != null) {
            for (ArticleBaseLinkProfile article : item.getItems()) {
                View view = inflater.inflate(R.layout.card_new_article_main, column, false);
                bindArticle(view, article, null);
                column.addView(view);
            }
        }
        // Without a podcast object, only the articles are drawn.
        if (item.getOtherHpItemObject() == null || item.getOtherHpItemObject().getPodcast() == null) {
            return;
        }
        // Visible and not-visible episodes are joined into one list, visible first, and drawn
        // alike; the same combined list is passed on as the play queue.
        List<PodcastEpisode> episodes = new ArrayList<>();
        if (item.getOtherHpItemObject().getPodcast().getVisibleEpisodes() != null) {
            episodes.addAll(item.getOtherHpItemObject().getPodcast().getVisibleEpisodes());
        }
        if (item.getOtherHpItemObject().getPodcast().getNotVisibleEpisodes() != null) {
            episodes.addAll(item.getOtherHpItemObject().getPodcast().getNotVisibleEpisodes());
        }
        // Null when the activity does not provide a handler; the play click then works only
        // through this fragment, and only if it is a MusicServiceConnectionHost.
        MusicServiceViewHandler musicServiceViewHandler = getActivity() instanceof MusicServiceViewHandlerHost
                ? ((MusicServiceViewHandlerHost) getActivity()).getMusicServiceViewHandler() : null;
        for (PodcastEpisode episode : episodes) {
            View view = inflater.inflate(R.layout.graphql_hp_podcast_episode, column, false);
            // No display helper is passed, so these rows show no playing state or time.
            proceedWithSingleEpisode(view, episode, episodes, this, null, getActivity(), musicServiceViewHandler,
                    item.getType() == HPItemType.PODCAST_STARTED_EPISODES);
            column.addView(view);
        }
        if (item.getOtherHpItemObject().getPodcast().getShows() != null) {
            for (PodcastShow show : item.getOtherHpItemObject().getPodcast().getShows()) {
                View view = inflater.inflate(R.layout.card_new_article_main, column, false);
                ((TextView) view.findViewById(R.id.title)).setText(show.getTitle());
                ((ImageView) view.findViewById(R.id.image)).setImageResource(R.drawable.placeholder);
                // When the show has no photo, the placeholder stays.
                if (show.getPhoto() != null) {
                    UtilsBase.setImage(view.findViewById(R.id.image), show.getPhoto().getImage().getUrl(), true);
                }
                view.findViewById(R.id.clickable).setOnClickListener(v -> openShow(show.getSlug()));
                column.addView(view);
            }
        }
    }

    private void openShow(String slug) {
        FragmentActivity activity = getActivity();
        // Does nothing unless the activity has a fragment_container. The container is made visible
        // and its content is replaced by the show's episode list, with a back-stack entry so Back
        // returns to this list.
        if (activity != null && activity.findViewById(R.id.fragment_container) != null) {
            activity.findViewById(R.id.fragment_container).setVisibility(View.VISIBLE);
            // commitAllowingStateLoss lets the transaction run even after the activity's state was
            // saved, at the cost of losing it if that state is restored.
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, PodcastShowEpisodesFragment.Companion.newInstance(slug, false))
                    .addToBackStack(null).commitAllowingStateLoss();
        }
    }

    private void bindDefaultView(View view, HPItem item, int position) {
        // The condition reads as (not main card and not no-image card) or several items. For
        // example, FLASH uses the no-image card and is bound as an article, while POLL uses the
        // QCM layout and every ZOOM row uses a column, so both go to bindSpecialView.
        if (getDefaultViewId(item.getType().ordinal() + TYPE_OFFSET) != R.layout.card_new_article_main
                && getDefaultViewId(item.getType().ordinal() + TYPE_OFFSET) != R.layout.card_new_article_no_image
                || MULTI_ITEM_TYPES.contains(item.getType())) {
            bindSpecialView(view, item, position);
            return;
        }
        // Uses the row's own item, else the first of its items, else null.
        final ArticleBaseLinkProfile article = item.getItem() != null ? item.getItem()
                : (item.getItems() != null && !item.getItems().isEmpty() ? item.getItems().get(0) : null);
        // A row with nothing to show (widgets the list does not draw) takes no room.
        boolean shown = article != null || !TextUtils.isEmpty(item.getTitle()) || !TextUtils.isEmpty(item.getUrl());
        view.setVisibility(shown ? View.VISIBLE : View.GONE);
        // Both outcomes set the height, so a recycled view that was hidden for one row is restored
        // to WRAP_CONTENT for the next.
        view.getLayoutParams().height = shown ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
        // Binding still runs on a hidden row; with no article, the card reads the row's own title
        // and URL.
        bindArticle(view, article, item);
    }

    /**
     * One article's card (title, picture, click); a row without an article (link, call to action)
     * opens its own address.
     */
    private void bindArticle(View view, final ArticleBaseLinkProfile article, HPItem item) {
        TextView title = view.findViewById(R.id.title);
        // The title is the article's title, else the row's title, else its URL. item must not be
        // null when article is null; bindItems passes null only with an article.
        title.setText(article != null ? article.getTitle() : TextUtils.isEmpty(item.getTitle()) ? item.getUrl() : item.getTitle());
        ImageView image = view.findViewById(R.id.image);
        if (image != null && article != null) {
            // An empty address leaves the placeholder, as Picasso shows it while loading.
            image.setImageResource(R.drawable.placeholder);
            UtilsBase.setImage(image, article.getImageUrl(), true);
        }
        // A link is kept only for rows without an article; when there is an article, the click is
        // handled from the article instead.
        String link = article == null && item != null ? item.getUrl() : null;
        view.findViewById(R.id.clickable).setOnClickListener(v -> openItem(article, link));
    }

    private void openItem(ArticleBaseLinkProfile article, String link) {
        // Nothing opens without an activity, or when there is neither an article nor a link.
        if (getActivity() == null || article == null && TextUtils.isEmpty(link)) {
            return;
        }
        LeFenbelixApplicationInterface app = (LeFenbelixApplicationInterface) getActivity().getApplication();
        Map<String, Object> params = new HashMap<>();
        if (article == null) {
            params.put("url", link);
            // A bare link opens through activity code 17 with only a "url" parameter.
            app.openActivity(getActivity(), 17, params);
        } else if (article.getArticleBase() != null && article.getArticleBase().getType() != null && article.getArticleBase().getType().isArticle()) {
            // Collects ids only from single-item rows whose article is of an article type, in list
            // order; articles inside rows of several items are not included, even the one that was
            // clicked.
            List<String> ids = new ArrayList<>();
            for (HPItem hpItem : mItems) {
                if (hpItem.getItem() != null && hpItem.getItem().getArticleBase() != null && hpItem.getItem().getArticleBase().getType() != null
                        && hpItem.getItem().getArticleBase().getType().isArticle()) {
                    ids.add(hpItem.getItem().getArticleBase().getId());
                }
            }
            params.put("category_id", mCategoryId);
            params.put("article_id", article.getArticleBase().getId());
            params.put("article_from", 0);
            params.put("articles", ids.toArray(new String[0]));
            app.openActivity(getActivity(), 4, params);
        } else if (!TextUtils.isEmpty(article.getUrl())) {
            params.put("url", article.getUrl());
            app.openActivity(getActivity(), 17, params);
        }
    }

    /**
     * Holders are bare RecyclerView.ViewHolders; all binding goes through the fragment's methods,
     * which read mItems by position.
     */
    protected class HPAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            // For example, ordinal 0 gives view type 8; getDefaultViewId and createDefaultView
            // subtract the offset again.
            return mItems.get(position).getType().ordinal() + TYPE_OFFSET;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // A subclass layout takes precedence: when getViewId returns a non-zero layout, that
            // layout is inflated and prepared by fillView; otherwise the default view is built.
            int layout = getViewId(viewType);
            View view = layout != 0 ? LayoutInflater.from(parent.getContext()).inflate(layout, parent, false) : createDefaultView(parent, viewType);
            if (layout != 0) {
                fillView(view, viewType);
            }
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int type = getItemViewType(position);
            // The same getViewId test chooses the binder, so a subclass must answer the same way
            // here as when the view was created.
            if (getViewId(type) != 0) {
                bindView(holder.itemView, type, mItems.get(position), position);
            } else {
                bindDefaultView(holder.itemView, mItems.get(position), position);
            }
        }
    }

    /**
     * Binds one podcast episode row (title, date, picture, play and options) and tags it with the
     * episode id so the mini player can update its time.
     */
    public static void proceedWithSingleEpisode(View itemView, final PodcastEpisode episode, final List<PodcastEpisode> episodes, final Fragment host,
                                                PodcastEpisodeDisplayHelper podcastEpisodeDisplayHelper, Activity activity,
                                                final MusicServiceViewHandler musicServiceViewHandler, final boolean isFromOngoingSection) {
        itemView.setTag(episode.getSlug());
        ((TextView) itemView.findViewById(R.id.title)).setText(episode.getTitle());
        ((TextView) itemView.findViewById(R.id.date)).setText(DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(episode.getPublishDate())));
        ((ImageView) itemView.findViewById(R.id.image)).setImageResource(R.drawable.placeholder);
        if (episode.getPhoto() != null) {
            UtilsBase.setImage(itemView.findViewById(R.id.image), episode.getPhoto().getImage().getUrl(), true);
        }
        // The row and the play button share one listener. A host that is a
        // MusicServiceConnectionHost plays the episode first, otherwise the handler does; with
        // neither, the click does nothing.
        View.OnClickListener play = v -> {
            if (host instanceof MusicServiceConnectionHost) {
                ((MusicServiceConnectionHost) host).playPodcast(null, null, null, episode, episodes);
            } else if (musicServiceViewHandler != null) {
                musicServiceViewHandler.playPodcast(null, null, null, episode, episodes);
            }
        };
        itemView.findViewById(R.id.clickable).setOnClickListener(play);
        itemView.findViewById(R.id.play_pause).setOnClickListener(play);
        // Without a handler, the options button does nothing.
        itemView.findViewById(R.id.dots).setOnClickListener(v -> {
            if (musicServiceViewHandler != null) {
                musicServiceViewHandler.openDotsMenu(episode, episodes, isFromOngoingSection);
            }
        });
        // The time state is drawn only when the helper refers to this episode's slug.
        if (podcastEpisodeDisplayHelper != null && episode.getSlug().equals(podcastEpisodeDisplayHelper.getId())) {
            handleTimeInSingleEpisode(itemView, podcastEpisodeDisplayHelper);
        }
    }

    /**
     * Shows the playing state of the episode row: the remaining time while it plays or was started.
     */
    public static void handleTimeInSingleEpisode(View view, PodcastEpisodeDisplayHelper podcastEpisodeDisplayHelper) {
        TextView playPause = view.findViewById(R.id.play_pause);
        // A row without a play button, or a null helper, is left unchanged.
        if (playPause == null || podcastEpisodeDisplayHelper == null) {
            return;
        }
        // The selected state follows actual playback, independently of the text chosen below.
        playPause.setSelected(podcastEpisodeDisplayHelper.isReallyPlaying());
        // Playing and played states show the remaining time; every other state shows the helper's
        // time display.
        switch (podcastEpisodeDisplayHelper.getState()) {
            case PodcastEpisodeDisplayHelper.STATE_PLAYING:
            case PodcastEpisodeDisplayHelper.STATE_PLAYED:
                playPause.setText(podcastEpisodeDisplayHelper.getRemainingTimeDisplay());
                break;
            default:
                playPause.setText(podcastEpisodeDisplayHelper.getTimeDisplay());
                break;
        }
    }

    /**
     * Recolours the whole animation: the "**" key path matches every layer, and the callback
     * returns the same colour for every frame. A null view is ignored.
     */
    public static void changeRadioAnimationColor(LottieAnimationView animationView, int color) {
        if (animationView != null) {
            animationView.addValueCallback(new KeyPath("**"), LottieProperty.COLOR, frameInfo -> color);
        }
    }
}
