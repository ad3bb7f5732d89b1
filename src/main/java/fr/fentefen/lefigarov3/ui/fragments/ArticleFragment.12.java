package fr.fentefen.lefigarov3.ui.fragments;
import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.outbrain.OBSDK.Entities.OBRecommendation;
import com.outbrain.OBSDK.Entities.OBRecommendationsResponse;
import com.outbrain.OBSDK.FetchRecommendations.RecommendationsListener;
import com.taboola.android.api.TBRecommendationRequestCallback;
import com.taboola.android.api.TBRecommendationsResponse;

import fr.fentefen.articledetails.R;
import fr.fentefen.lefigarov3.ArticleDetailsCommons;
import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.data.ArticleDirectDatabase;
import fr.fentefen.lefigarov3.data.LifecycleAdHandler;
import fr.fentefen.lefigarov3.data.model.TaboolaItem;
import fr.fentefen.lefigarov3.data.model.graphql.Article;
import fr.fentefen.lefigarov3.data.model.graphql.ArticleType;
import fr.fentefen.lefigarov3.data.stats.StatsManager;
import fr.fentefen.lefigarov3.helpers.OnePlusXHostListener;
import fr.fentefen.lefigarov3.helpers.SummaryHost;
import fr.fentefen.lefigarov3.ui.activities.ArticleActivity;
import fr.fentefen.lefigarov3.ui.activities.helper.LeFenbelixApplicationInterface;
import fr.fentefen.lefigarov3.ui.fragments.helpers.FragmentVisibility;
import fr.fentefen.lefigarov3.ui.views.article.ArticleBodyBuilder;
import fr.fentefen.lefigarov3.ui.views.article.LivePostAdapter;
import fr.fentefen.lefigarov3.ui.views.article.RecommendationsList;
import fr.fentefen.lefigarov3.utils.AdsUtils;
import fr.fentefen.lefigarov3.utils.TaboolaUtils;
import fr.fentefen.lefigarov3.utils.UtilsBase;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArticleFragment extends BaseFragment implements LoaderManager.LoaderCallbacks, View.OnClickListener, FragmentVisibility
        , TBRecommendationRequestCallback
        , OnePlusXHostListener, SummaryHost
        , RecommendationsListener {

    private String mId;
    private String mUrl;
    private long mOriginalCategory;
    private int mPosition;
    private int mArticlePositionType;

    private int mArticleFrom;

    private String mSmartBannerId;
    private String mSmartDiaporamaId;
    private View mBottomOfArticle;
    private NestedScrollView mScrollView;

    private Article mArticle;

    private List<TaboolaItem> mTaboolaItems;
    private List<OBRecommendation> mOutbrainItems;

    private LifecycleAdHandler mLifecycleAdHandler;

    private boolean mRestrictionBlockStatWasSend;

    private boolean mCanSendStat;

    /**
     * Created with no Looper argument, so it posts to the thread that constructs the fragment.
     */
    Handler mTimerHandler = new Handler();
    Runnable mTimerRunnable = new Runnable() {

        @Override
        public void run() {
            // The countdown reschedules itself every second only while the view exists. Once the
            // view is gone it stops on its own, and onStop also removes it.
            if (getView() != null) {
                ArticleFragment.setCountDown(ArticleFragment.this);
                mTimerHandler.postDelayed(this, 1000L);
            }
        }
    };

    Handler mRecipeTimerHandler;
    Runnable mRecipeTimerRunnable;

    Handler mLivePostHandler = new Handler();
    Runnable mLivePostRunnable;

    Handler mLiveMatchPostHandler;
    Runnable mLiveMatchPostRunnable;

    private String mPostIdToScroll;

    private LivePostAdapter mLivePostAdapter;

    private View.OnClickListener mOnRecommendationClickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        final View v = inflater.inflate(R.layout.fragment_article, container, false);

        // Pull to refresh starts disabled. The refresh listener is attached below but only acts
        // once the layout is enabled.
        v.findViewById(R.id.srl_article_live_post).setEnabled(false);

        // Cleared for each new view so that an adapter tied to an old view is not reused.
        mLivePostAdapter = null;

        // When articles_from is 12, the toolbar and bottom bar are hidden and the toolbar gets no
        // click listener.
        if (mArticleFrom == 12) {
            v.findViewById(R.id.toolbar).setVisibility(View.GONE);
            v.findViewById(R.id.view_article_bottom_bar_bar).setVisibility(View.GONE);
        } else {
            v.findViewById(R.id.toolbar).setOnClickListener(this);
        }

        v.findViewById(R.id.article_two_bookmarks_more_background).setOnClickListener(this);
        v.findViewById(R.id.article_two_bookmarks_more_close).setOnClickListener(this);

        v.findViewById(R.id.article_two_bookmarks_more_save_option).setOnClickListener(this);
        v.findViewById(R.id.article_two_bookmarks_more_read_later_option).setOnClickListener(this);

        // new buttons
        v.findViewById(R.id.article_more_background).setOnClickListener(this);
        v.findViewById(R.id.article_more_close).setOnClickListener(this);

        v.findViewById(R.id.article_new_more).setOnClickListener(this);
        v.findViewById(R.id.article_more_report_layout).setOnClickListener(this);
        v.findViewById(R.id.article_more_font_layout).setOnClickListener(this);

        if (CommonsBase.HAS_NIGHT_MODE) {
            v.findViewById(R.id.article_more_nigh_layout).setOnClickListener(this);
        } else {
            v.findViewById(R.id.article_more_nigh_layout).setVisibility(View.GONE);
        }

        v.findViewById(R.id.article_new_share).setOnClickListener(this);
        v.findViewById(R.id.article_new_favourite).setOnClickListener(this);
        v.findViewById(R.id.article_new_comment).setOnClickListener(this);

        v.findViewById(R.id.article_more_author_layout).setOnClickListener(this);
        v.findViewById(R.id.article_more_chef_layout).setOnClickListener(this);

        v.findViewById(R.id.article_back_button).setOnClickListener(this);

        //
        // hotel ads
        //
        v.findViewById(R.id.hotel_reservation_close).setOnClickListener(this);
        v.findViewById(R.id.hotel_pop_up_close).setOnClickListener(this);
        v.findViewById(R.id.hotel_bottom_booking).setOnClickListener(this);

        v.findViewById(R.id.article_live_post_update_clickable).setOnClickListener(this);
        v.findViewById(R.id.article_button_refresh).setOnClickListener(this);
        v.findViewById(R.id.article_button_open_webview).setOnClickListener(this);

        v.findViewById(R.id.recipe_bookmark_layout).setOnClickListener(this);
        v.findViewById(R.id.recipe_bookmark_close).setOnClickListener(this);
        v.findViewById(R.id.recipe_bookmark_add_new).setOnClickListener(this);
        v.findViewById(R.id.recipe_timer_top_close).setOnClickListener(this);

        v.findViewById(R.id.recipe_create_collection_layout).setOnClickListener(this);
        v.findViewById(R.id.recipe_create_collection_close).setOnClickListener(this);
        v.findViewById(R.id.create_collection_clickable).setOnClickListener(this);

        v.findViewById(R.id.recipe_set_timer_cancel).setOnClickListener(this);
        v.findViewById(R.id.recipe_set_timer_ok).setOnClickListener(this);

        v.findViewById(R.id.article_details_choose_author_background).setOnClickListener(this);
        v.findViewById(R.id.article_details_choose_author_close).setOnClickListener(this);

        setTopArticleClickListeners(v);
        setBottomArticleCLickListeners(v);

        RecyclerView recyclerView = v.findViewById(R.id.article_recycler);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The adapter is null until a live post setup creates one, so plain articles never
                // report progress from this listener.
                if (ArticleFragment.getLivePostAdapter(ArticleFragment.this) != null) {
                    int bottomViewHeight = ArticleFragment.getLivePostAdapter(ArticleFragment.this).getBottomViewHeight();

                    // Progress is only reported once the adapter's bottom view has been measured;
                    // a height of 0 skips the update.
                    if (bottomViewHeight > 0) {
                        int currentScroll = recyclerView.computeVerticalScrollOffset();
                        int extent = recyclerView.computeVerticalScrollExtent();
                        int scrollRange = recyclerView.computeVerticalScrollRange();
                        // Per-mille reading progress over the scrollable distance, leaving out the
                        // bottom view. For example, offset 500, range 3000, extent 1000 and bottom
                        // view 500 give 1000 * 500 / 1500 = 333.
                        int progress = (1000 * currentScroll) / (scrollRange - extent - bottomViewHeight);
                        // Values are clamped to 0..1000, so overscroll or a bottom view taller
                        // than the remaining distance cannot push progress out of range.
                        if (progress < 0) {
                            progress = 0;
                        }
                        progress = progress <= 1000 ? progress : 1000;
                        ArticleFragment.handleProgress(ArticleFragment.this, progress);
                    }
                }
            }
        });

        mScrollView = v.findViewById(R.id.scroll_view);
        mScrollView.getViewTreeObserver().addOnScrollChangedListener(this::onScrollPositionChanged);

        mBottomOfArticle = v.findViewById(R.id.layout_change_colour2);

        if (ArticleDetailsCommons.DIFFERENT_TREAT_FLASH) {
            // When DIFFERENT_TREAT_FLASH is set, articles from categories 1000001 to 1000005 have
            // no comment button.
            if (mOriginalCategory == 1000002L
                    || mOriginalCategory == 1000001L
                    || mOriginalCategory == 1000003L
                    || mOriginalCategory == 1000004L
                    || mOriginalCategory == 1000005L) {
                v.findViewById(R.id.article_new_comment).setVisibility(View.GONE);
            }
        }

        final EditText editText = v.findViewById(R.id.create_collection_edit_text);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recomputes the create-collection views on every keystroke in the name field.
                ArticleFragment.refreshCreateRecipeCollectionViews(ArticleFragment.this);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        EditText hoursEditText = v.findViewById(R.id.recipe_set_timer_hours);

        hoursEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String value = s.toString();

                if (!TextUtils.isEmpty(value)) {
                    if (TextUtils.isDigitsOnly(value)) {
                        // Hours are clamped to 0..99 and anything that is not digits is replaced
                        // by 0. The setText call fires this watcher again, but with an in-range
                        // value, so it does not loop. An empty field is left as it is.
                        int hours = Integer.parseInt(value);

                        if (hours > 99) {
                            hours = 99;

                            ((EditText) v.findViewById(R.id.recipe_set_timer_hours)).setText(String.valueOf(hours));
                        } else if (hours < 0) {
                            hours = 0;

                            ((EditText) v.findViewById(R.id.recipe_set_timer_hours)).setText(String.valueOf(hours));
                        }
                    } else {
                        ((EditText) v.findViewById(R.id.recipe_set_timer_hours)).setText(String.valueOf(0));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        EditText minutesEditText = v.findViewById(R.id.recipe_set_timer_minutes);

        minutesEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String value = s.toString();

                if (!TextUtils.isEmpty(value)) {
                    if (TextUtils.isDigitsOnly(value)) {
                        // Minutes follow the same rules as hours, with a range of 0..59.
                        int minutes = Integer.parseInt(value);

                        if (minutes > 59) {
                            minutes = 59;

                            ((EditText) v.findViewById(R.id.recipe_set_timer_minutes)).setText(String.valueOf(minutes));
                        } else if (minutes < 0) {
                            minutes = 0;

                            ((EditText) v.findViewById(R.id.recipe_set_timer_minutes)).setText(String.valueOf(minutes));
                        }
                    } else {
                        ((EditText) v.findViewById(R.id.recipe_set_timer_minutes)).setText(String.valueOf(0));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        SwipeRefreshLayout swipe = v.findViewById(R.id.srl_article_live_post);
        swipe.setOnRefreshListener(this::onRefreshRequested);

        UtilsBase.handlePushPopUp(v, getActivity());

        return v;
    }

    @Override
    public void onDestroyView() {
        // Marked invisible before views are released, and the WebView and ad handler are torn down
        // before super.
        setFragmentVisible(false);

        mScrollView = null;

        handleWebViewLifecycle(3);

        mLifecycleAdHandler.destroy();

        super.onDestroyView();
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // Only the article-by-id and article-by-url loaders are handled; results from any other
        // loader are ignored.
        if (loader.getId() != getLoaderId() && loader.getId() != getUrlLoaderId()) {
            return;
        }

        if (data != null) {
            try {
                Cursor c = (Cursor) data;

                if (!c.isClosed() && c.moveToFirst()) {
                    Article article = Article.Companion.newInstance(c);

                    // A reload that yields the same article, by equals, stops here, so views,
                    // banners and stats are not rebuilt or sent again.
                    if (article != null && !article.equals(mArticle)) {
                        mArticle = article;
                        possiblyCheckIp();
                    } else {
                        return;
                    }

                    // Without a title or an attached view nothing is built. The error view appears
                    // only when the article reported problems while downloading.
                    if (mArticle == null || mArticle.getTitle() == null || mArticle.getTitle().isEmpty() || getView() == null) {
                        if (mArticle != null && mArticle.getHadIssuesDuringDownloading()) {
                            getView().findViewById(R.id.article_error_occured).setVisibility(View.VISIBLE);
                        }

                        return;
                    }

                    String adsId = mArticle.getAdsId();

                    // An empty ads id falls back to the default, and preprod builds then replace
                    // whatever was chosen with the test id.
                    if (TextUtils.isEmpty(adsId)) {
                        adsId = AdsUtils.getDefaultAdsId();
                    }

                    if (CommonsBase.IS_PREPROD) {
                        adsId = "lefigaro_test-articles";
                    }

                    // The bottom and top HTML banners both use bloc 2. The between banner uses
                    // bloc 4 and the smart banner uses bloc 1.
                    String bottomHtmlBannerId = AdsUtils.getAdsBlocId(adsId, 2);
                    String betweenBannerId = AdsUtils.getAdsBlocId(adsId, 4);
                    String topHtmlBannerId = AdsUtils.getAdsBlocId(adsId, 2);
                    mSmartBannerId = AdsUtils.getAdsBlocId(adsId, 1);
                    mSmartDiaporamaId = AdsUtils.getDiaporamaAdsId(adsId);

                    // For original category 74100 every ad slot id is set to empty.
                    if (mOriginalCategory == 74100L) {
                        bottomHtmlBannerId = "";
                        betweenBannerId = "";
                        topHtmlBannerId = "";
                        mSmartBannerId = "";
                        mSmartDiaporamaId = "";
                    }

                    setToolbar();

                    // livepost
                    if (mArticle.isLivePostEligible()) {
                        getView().findViewById(R.id.scroll_view).setVisibility(View.GONE);
                        getView().findViewById(R.id.article_recycler).setVisibility(View.VISIBLE);

                        possiblySetupLivePostAdapter(bottomHtmlBannerId, betweenBannerId, topHtmlBannerId);
                    } else {
                        getView().findViewById(R.id.scroll_view).setVisibility(View.VISIBLE);
                        getView().findViewById(R.id.article_recycler).setVisibility(View.GONE);
                        getView().findViewById(R.id.fading_bottom).setVisibility(View.GONE);

                        proceedWithTopPartOfArticle(getView(), getView());
                        proceedWithBottomPartOfArticle(getView());

                        // The premium progress drawable is used only when the article is premium,
                        // or the user is, and the article is restricted.
                        if (mArticle.isPremium() || UtilsBase.isPremium()) {
                            if (CommonsBase.sIsArticleRestricted) {
                                ((ProgressBar) getView().findViewById(R.id.progress_article)).setProgressDrawable(getResources().getDrawable(R.drawable.article_progress_drawable_premium));
                            }
                        }

                        // This method can run again for a changed article, so banners and web
                        // views from the previous build are torn down before the body is rebuilt.
                        mLifecycleAdHandler.destroyAllBanners((ViewGroup) getView().findViewById(R.id.layout_change_colour));
                        handleWebViewLifecycle(3);

                        // Recipe, hotel and live articles get a body even with no parts. Other
                        // types need at least one part.
                        if ((mArticle.getParts() != null && mArticle.getParts().size() > 0) || mArticle.getType() == ArticleType.RECIPE || mArticle.getType() == ArticleType.HOTEL || mArticle.getType() == ArticleType.LIVE) {
                            ArticleBodyBuilder articleBodyBuilder = new ArticleBodyBuilder(mArticle, mArticleFrom, bottomHtmlBannerId, betweenBannerId, topHtmlBannerId, mSmartDiaporamaId, this, this);

                            int status = articleBodyBuilder.build((ViewGroup) getView().findViewById(R.id.container_dynamic_content), mArticle.getParts(), true, false);

                            // the body is hidden when the builder reports a restriction block that can't be shown
                            getView().findViewById(R.id.container_dynamic_content).setVisibility(status == 100
                                    && mArticle.isPremium()
                                    && !UtilsBase.canShowRestrictedContent() ? View.GONE : View.VISIBLE);

                            processRestrictionBlock();
                        } else {
                            getView().findViewById(R.id.container_dynamic_content).setVisibility(View.GONE);
                        }

                        proceedWithHotel();

                        proceedWithTopPartOfArticleAfterCreatingBody();

                        ArticleFragment self = this;
                        // Runs 50 ms later so that it sees the body after layout.
                        getView().findViewById(R.id.container_article_body).postDelayed(self::onArticleBodyPosted, 50L);

                        getView().findViewById(R.id.container_article_body).setVisibility(View.VISIBLE);
                    }

                    boolean isFavourite = ArticleDirectDatabase.isArticleFavourite(getActivity(), mArticle.getId());

                    getView().findViewById(R.id.article_new_favourite).setSelected(isFavourite);

                    ((TextView) getView().findViewById(R.id.article_new_share_text)).setText(mArticle.getShareCount() > 0 ? "+" + mArticle.getShareCount() : "");
                    ((TextView) getView().findViewById(R.id.article_new_comment_text)).setText(mArticle.getCommentCount() > 0 ? "+" + mArticle.getCommentCount() : "");
                    getView().findViewById(R.id.article_more_report_layout).setVisibility(mArticle.canShowReportMistakeInBodyOfArticle(getActivity()) ? View.VISIBLE : View.GONE);

                    // The fragment counts as visible only when it is the pager's current page, or
                    // when it was added with the tag "article".
                    if ((getActivity() != null && getActivity() instanceof ArticleActivity && ((ArticleActivity) getActivity()).getCurrentPosition() == mPosition) || (!TextUtils.isEmpty(getTag()) && getTag().equals("article"))) {
                        setFragmentVisible(true);
                    }

                    proceedWithCommentsCommon(getView());

                    buildBottomSerieTopicView();

                    possiblyStartHalfSubscriptionFragment();

                    // stat

                    sendStat();

                }
            } catch (Exception e) {
                Activity activity = getActivity();

                if (activity != null && activity.getApplication() instanceof LeFenbelixApplicationInterface) {
                    ((LeFenbelixApplicationInterface) activity.getApplication()).handleException(e);
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((RecommendationsList) view.findViewById(R.id.recommendations_list))
                .setOnRecommendationClickListener(mOnRecommendationClickListener);
    }

    @Override
    protected void populateArguments(Bundle args) {
        mPosition = args.getInt("position");
        mId = args.getString("article_id");
        mUrl = args.getString("url");
        // A missing original category reads as -1, which matches none of the category checks
        // above.
        mOriginalCategory = args.getLong("original_category", -1L);
        mArticlePositionType = args.getInt("article_position_type", 0);
        mArticleFrom = args.getInt("articles_from");
        mPostIdToScroll = args.getString("article_post_id");
    }

    @Override
    public void onResume() {
        super.onResume();
        handleViewFlipperLifecycle(1);
    }

    @Override
    public void onPause() {
        super.onPause();
        handleViewFlipperLifecycle(2);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reset on every start so that the restriction block stat and the other stats can be sent
        // again for each visit.
        this.mRestrictionBlockStatWasSend = false;
        mCanSendStat = true;
        setDimensionsData();
        setCreateRecipeCollectionViews();
        // Stats are sent both on start and at the end of a load, so whichever happens second still
        // sees the article.
        sendStat();

        mLifecycleAdHandler.resume();
        handleWebViewLifecycle(1);

        possiblyStartLivePostRunnable(true);
        possiblyStartLiveMatchPostRunnable();
        possiblyStartHalfSubscriptionFragment();
        possiblyStartRecipeTimer();
    }

    @Override
    public void onStop() {
        super.onStop();

        mLifecycleAdHandler.pause();
        handleWebViewLifecycle(2);

        // Everything scheduled here is cancelled while stopped, and onStart restarts it through
        // the possiblyStart calls. The recipe and live match handlers must already be assigned by
        // the time onStop runs.
        mTimerHandler.removeCallbacks(mTimerRunnable);
        mRecipeTimerHandler.removeCallbacks(mRecipeTimerRunnable);
        mLivePostHandler.removeCallbacks(mLivePostRunnable);
        mLiveMatchPostHandler.removeCallbacks(mLiveMatchPostRunnable);
    }

    @Override
    public void onRecommendationsFetched(TBRecommendationsResponse tbRecommendationsResponse) {
        // Only items from this Taboola placement name are kept.
        this.mTaboolaItems = TaboolaUtils.getTaboolaItems(tbRecommendationsResponse, "Below Article App Feed Thumbnails X");
        proceedWithTaboolaRecommendationsSuccess();
    }

    @Override
    public void onRecommendationsFailed(Throwable throwable) {
        FragmentActivity activity = getActivity();

        if (activity != null) {
            // Only Exceptions are forwarded to the application handler. Any Throwable is still
            // reported as an ad error stat.
            if (activity.getApplication() instanceof LeFenbelixApplicationInterface && throwable instanceof Exception) {
                ((LeFenbelixApplicationInterface) activity.getApplication()).handleException((Exception) throwable);
            }

            // Ad failure stat, type 6, carrying provider, placement and error text. The Outbrain
            // failure below uses the same keys.
            Map<String, Object> map = new HashMap<>();
            map.put("ad_provider", "Taboola");
            map.put("placement_id", "article");
            map.put("ad_error_code", throwable.toString());
            StatsManager.handleStat(activity, 6, map);
        }
    }

    @Override
    public void onOutbrainRecommendationsSuccess(OBRecommendationsResponse obRecommendationsResponse) {
        // A null Outbrain response is ignored, and any previous items are kept.
        if (obRecommendationsResponse == null) {
            return;
        }

        mOutbrainItems = obRecommendationsResponse.getAll();

        proceedWithOutbrainRecommendationsSuccess();
    }

    @Override
    public void onOutbrainRecommendationsFailure(Exception e) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        UtilsBase.handleException(e);

        Map<String, Object> map = new HashMap<>();
        map.put("ad_provider", "Outbrain");
        map.put("placement_id", "article");
        map.put("ad_error_code", e.toString());
        StatsManager.handleStat(activity, 6, map);
    }
}
