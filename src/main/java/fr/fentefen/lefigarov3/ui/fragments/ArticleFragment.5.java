package fr.fentefen.lefigarov3.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.loader.app.LoaderManager;

import com.outbrain.OBSDK.FetchRecommendations.OBRequest;
import com.outbrain.OBSDK.FetchRecommendations.RecommendationsListener;
import com.outbrain.OBSDK.Outbrain;
import com.taboola.android.api.TBPlacementRequest;
import com.taboola.android.api.TBRecommendationRequestCallback;
import com.taboola.android.api.TBRecommendationsRequest;
import com.taboola.android.api.TaboolaApi;

import fr.fentefen.articledetails.R;
import fr.fentefen.lefigarov3.ArticleCommons;
import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.communication.GraphQLRestClient;
import fr.fentefen.lefigarov3.data.model.graphql.Article;
import fr.fentefen.lefigarov3.data.model.graphql.ArticleType;
import fr.fentefen.lefigarov3.data.model.graphql.Author;
import fr.fentefen.lefigarov3.data.model.graphql.Keyword;
import fr.fentefen.lefigarov3.data.model.graphql.SavedCategory;
import fr.fentefen.lefigarov3.data.model.graphql.SerieTopicInfo;
import fr.fentefen.lefigarov3.data.model.graphql.helper.KeywordAssociatedResourceResponse;
import fr.fentefen.lefigarov3.data.model.graphql.helper.ResourceRelatedKeywordsResponse;
import fr.fentefen.lefigarov3.data.model.graphql.helper.TopicResourceResponse;
import fr.fentefen.lefigarov3.data.model.helper.FlashOfferSubscriptionItem;
import fr.fentefen.lefigarov3.data.model.tags.Tag;
import fr.fentefen.lefigarov3.data.stats.OnePlusXStats;
import fr.fentefen.lefigarov3.data.stats.StatsManager;
import fr.fentefen.lefigarov3.helpers.OnePlusXHostListener;
import fr.fentefen.lefigarov3.helpers.SummaryHost;
import fr.fentefen.lefigarov3.ui.activities.helper.LeFenbelixApplicationInterface;
import fr.fentefen.lefigarov3.ui.fragments.helpers.FragmentVisibility;
import fr.fentefen.lefigarov3.ui.utils.MediaActivityHelper;
import fr.fentefen.lefigarov3.utils.AdsUtils;
import fr.fentefen.lefigarov3.utils.ArticleUtils;
import fr.fentefen.lefigarov3.utils.BaseActivityHelper;
import fr.fentefen.lefigarov3.utils.OutbrainUtils;
import fr.fentefen.lefigarov3.utils.TaboolaUtils;
import fr.fentefen.lefigarov3.utils.UtilsBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Article detail screen. Besides view clicks it receives loader results, Taboola and Outbrain
 * recommendation callbacks, and the 1plusX audience result.
 */
public class ArticleFragment extends BaseFragment implements LoaderManager.LoaderCallbacks, View.OnClickListener, FragmentVisibility, TBRecommendationRequestCallback, OnePlusXHostListener, SummaryHost, RecommendationsListener {

    private boolean mIsFragmentVisible;

    private Article mArticle;

    private String mSmartDiaporamaId;
    private Map<String, String> mOnePlusXAudience;

    private String mMainMediaImageUrl;

    private List<Keyword> mMainKeywords;
    private List<Keyword> mRelatedKeywords;

    private boolean mIsKeywordImagesCallMade;
    private boolean mIsKeywordRelatedCallMade;

    private boolean mTaboolaWasCalled;
    private boolean mOutbrainWasCalled;

    private int mTaboolaImageWidth;

    Runnable mLiveMatchPostRunnable;
    Handler mLiveMatchPostHandler;

    private String authorLocationToProceed;
    private Author singlePopUpAuthorToProceed;
    private View singlePopUpAuthorViewToProceed;

    private String chiefLocationToProceed;
    private String livePostLocationToProceed;
    private Tag singleTagToProceed;
    private View singleTagViewToProceed;

    private Keyword singleKeywordToProceed;
    private View singleKeywordViewToProceed;
    private boolean mRestrictionBlockStatWasSend;


    /**
     * The stat is sent before the player opens. Duration is added only when positive. Other media
     * types send the stat but open nothing.
     */
    private void onMainMediaClick(View view) {
        Map<String, Object> flags = new HashMap<>();
        flags.put("article", mArticle);
        flags.put("local_id", mArticle.getMainMedia().getId());
        if (mArticle.getMainMedia().getDuration() > 0) {
            flags.put("video_play_length", UtilsBase.getDurationString(mArticle.getMainMedia().getDuration()));
        }
        StatsManager.handleStat(getActivity(), 4004, flags);

        switch (mArticle.getMainMedia().getType()) {
            case VIDEO_FENBELIX:
                MediaActivityHelper.openUnifiedVideoActivity(getActivity(), null, mArticle.getMainMedia().getId(), mArticle.getShareTitle(), null, "VOD", false, false, true);
                break;
            case YOUTUBE:
                MediaActivityHelper.openYouTubeActivity(getActivity(), mArticle.getMainMedia().getId());
                break;
            case DAILYMOTION:
                MediaActivityHelper.openDailymotionActivity(getActivity(), mArticle.getMainMedia().getId());
                break;
            default:
                break;
        }
    }

    private void onMainImageDiaporamaClick(View view) {
        MediaActivityHelper.openDiaporamaActivity(getActivity(), mArticle.getId(), mArticle.getMainMedia().getImage().getUrl(), mSmartDiaporamaId, false);
    }

    private void onSlideShowDiaporamaClick(View view) {
        // Opens the diaporama on the first slide's image, so the slideshow must hold at least one
        // slide.
        MediaActivityHelper.openDiaporamaActivity(getActivity(), mArticle.getId(), mArticle.getMainMedia().getSlideShow().get(0).getImage().getUrl(), mSmartDiaporamaId, false);
    }

    private void onMainImageDiaporamaVideoClick(View view) {
        MediaActivityHelper.openDiaporamaActivity(getActivity(), mArticle.getId(), mArticle.getMainMedia().getImage().getUrl(), mSmartDiaporamaId, true);
    }

    /**
     * Login variants A, B and C behave the same. The stat and the login screen both need an
     * application implementing LeFenbelixApplicationInterface.
     */
    private void onRestrictionLoginClickA(View view) {
        if (getActivity().getApplication() instanceof LeFenbelixApplicationInterface) {
            Map<String, Object> flags = new HashMap<>();
            flags.put("location", "article");
            StatsManager.handleStat(getActivity(), 43, flags);
            BaseActivityHelper.openLoginWebViewActivity(getActivity(), 0, 5);
        }
    }

    /**
     * Variant A logs stat 14002, adding the special offer's promo id when one exists. The
     * subscribe screen opens only when the application implements LeFenbelixApplicationInterface.
     */
    private void onRestrictionSubscribeClickA(View view) {
        if (mArticle != null) {
            Map<String, Object> flags = new HashMap<>();
            flags.put("article", mArticle);
            final FlashOfferSubscriptionItem subscriptionItem = CommonsBase.sSpecialSubscriptionOffer;
            if (subscriptionItem != null)
                flags.put("churn_offer", subscriptionItem.getPromoId());
            StatsManager.handleStat(getActivity(), 14002, flags);
            // apply() writes to disk asynchronously. The in-memory values are visible to later
            // reads at once.
            getActivity().getSharedPreferences("com.lefigaro.madamefigaro.data", Context.MODE_PRIVATE)
                    .edit()
                    .putString("com.lefigaro.madamefigaro.data.subscribe_article_tmp_title", mArticle.getShareTitle())
                    .putString("com.lefigaro.madamefigaro.data.subscribe_article_tmp_image", mMainMediaImageUrl)
                    .putString("com.lefigaro.madamefigaro.data.subscribe_article_tmp_url", mArticle.getUrl())
                    .apply();
            if (getActivity().getApplication() instanceof LeFenbelixApplicationInterface) {
                Map<String, Object> params = new HashMap<>();
                params.put("location", 1);
                params.put("article_title", mArticle.getTitle());
                params.put("url", mArticle.getUrl());
                ((LeFenbelixApplicationInterface) getActivity().getApplication())
                        .openActivity(getActivity(), 15, params);
            }
        }
    }

    private void onRestrictionLoginClickB(View view) {
        if (getActivity().getApplication() instanceof LeFenbelixApplicationInterface) {
            Map<String, Object> flags = new HashMap<>();
            flags.put("location", "article");
            StatsManager.handleStat(getActivity(), 43, flags);
            BaseActivityHelper.openLoginWebViewActivity(getActivity(), 0, 5);
        }
    }

    private void onRestrictionSubscribeClickB(View view) {
        if (mArticle != null) {
            Map<String, Object> flags = new HashMap<>();
            flags.put("article", mArticle);
            // Variant B prefers the churn offer from UtilsBase and falls back to the special
            // offer's promo id. Its stat, 14007, differs from the 14002 used by A and C.
            if (UtilsBase.getChurnOffer() != null) {
                flags.put("churn_offer", UtilsBase.getChurnOffer());
            } else {
                final FlashOfferSubscriptionItem subscriptionItem = CommonsBase.sSpecialSubscriptionOffer;
                if (subscriptionItem != null)
                    flags.put("churn_offer", subscriptionItem.getPromoId());
            }
            StatsManager.handleStat(getActivity(), 14007, flags);
            getActivity().getSharedPreferences("com.lefigaro.madamefigaro.data", Context.MODE_PRIVATE)
                    .edit()
                    .putString("com.lefigaro.madamefigaro.data.subscribe_article_tmp_title", mArticle.getShareTitle())
                    .putString("com.lefigaro.madamefigaro.data.subscribe_article_tmp_image", mMainMediaImageUrl)
                    .putString("com.lefigaro.madamefigaro.data.subscribe_article_tmp_url", mArticle.getUrl())
                    .apply();
            if (getActivity().getApplication() instanceof LeFenbelixApplicationInterface) {
                Map<String, Object> params = new HashMap<>();
                params.put("location", 1);
                params.put("article_title", mArticle.getTitle());
                params.put("url", mArticle.getUrl());
                ((LeFenbelixApplicationInterface) getActivity().getApplication())
                        .openActivity(getActivity(), 15, params);
            }
        }
    }

    private void onRestrictionLoginClickC(View view) {
        if (getActivity().getApplication() instanceof LeFenbelixApplicationInterface) {
            Map<String, Object> flags = new HashMap<>();
            flags.put("location", "article");
            StatsManager.handleStat(getActivity(), 43, flags);
            BaseActivityHelper.openLoginWebViewActivity(getActivity(), 0, 5);
        }
    }

    /**
     * Variant C logs 14002 without any churn_offer flag. Otherwise it stores and opens the same as
     * A.
     */
    private void onRestrictionSubscribeClickC(View view) {
        if (mArticle != null) {
            Map<String, Object> flags = new HashMap<>();
            flags.put("article", mArticle);
            StatsManager.handleStat(getActivity(), 14002, flags);
            getActivity().getSharedPreferences("com.lefigaro.madamefigaro.data", Context.MODE_PRIVATE)
                    .edit()
                    .putString("com.lefigaro.madamefigaro.data.subscribe_article_tmp_title", mArticle.getShareTitle())
                    .putString("com.lefigaro.madamefigaro.data.subscribe_article_tmp_image", mMainMediaImageUrl)
                    .putString("com.lefigaro.madamefigaro.data.subscribe_article_tmp_url", mArticle.getUrl())
                    .apply();
            if (getActivity().getApplication() instanceof LeFenbelixApplicationInterface) {
                Map<String, Object> params = new HashMap<>();
                params.put("location", 1);
                params.put("article_title", mArticle.getTitle());
                params.put("url", mArticle.getUrl());
                ((LeFenbelixApplicationInterface) getActivity().getApplication())
                        .openActivity(getActivity(), 15, params);
            }
        }
    }


    /**
     * Records the read against the chosen category, then hides the category picker.
     */
    private void onRecipeSaveCategoryClick(SavedCategory category, View category_view) {
        handleRead("tabbar", category.getId());
        hideRecipeSaveToCategory();
    }

    /**
     * Does nothing when detached or when the keyword is null.
     */
    private void openKeyword(Keyword keyword) {
        if (getActivity() == null)
            return;
        if (keyword == null)
            return;
        if (getActivity().getApplication() instanceof LeFenbelixApplicationInterface) {
            Map<String, Object> params = new HashMap<>();
            params.put("category_id", 74112L);
            params.put("url", keyword.getUrl());
            params.put("label", keyword.getName());
            ((LeFenbelixApplicationInterface) getContext().getApplicationContext())
                    .openActivity(getContext(), 9, params);
        }
    }

    private void loadMainKeywordsImages(View master_view) {
        if (!ArticleCommons.USE_KEYWORDS_AND_NOT_TAGS)
            return;
        if (mIsKeywordImagesCallMade)
            return;
        if (mArticle == null || getActivity() == null)
            return;
        if (mArticle.getKeywords() == null)
            return;
        // The flag is set before the request and before the person check, so an article with no
        // person keyword, or a failed call (onFailure does nothing), is never retried by this
        // fragment instance.
        mIsKeywordImagesCallMade = true;
        List<Keyword> keywords_tmp = new ArrayList<>();
        Keyword main_keyword = null;
        // only the first keyword describing a person is taken
        for (Keyword keyword : mArticle.getKeywords()) {
            if (keyword.isPerson()) {
                main_keyword = keyword;
                break;
            }
        }
        if (main_keyword != null)
            keywords_tmp.add(main_keyword);
        // The person keyword only gates the call. The query itself sends the article URL.
        if (keywords_tmp.size() <= 0)
            return;
        GraphQLRestClient.getRestGraphQL().getResourceRelatedKeywords(String.format("" +
                        "{" +
                        "\"url\": \"%s\"" +
                        "}",
                mArticle.getUrl()))
                .enqueue(new Callback<ResourceRelatedKeywordsResponse>() {

                    @Override
                    public void onResponse(Call<ResourceRelatedKeywordsResponse> call, Response<ResourceRelatedKeywordsResponse> response) {
                        if (response.body() != null) {
                            List<Keyword> keywords = response.body().getKeywords();
                            // Only a non-empty response replaces the keywords and builds the view.
                            // An empty list leaves the current keywords in place.
                            if (keywords.size() > 0) {
                                mMainKeywords = keywords;
                                // The server list replaces the article's own keywords, so later
                                // scans for a person keyword, such as in loadRelatedKeywords, see
                                // this list.
                                mArticle.setKeywords(keywords);
                                buildMainKeywordsView(master_view);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResourceRelatedKeywordsResponse> call, Throwable t) {

                    }
                });
    }

    /**
     * The audience is fetched only while no result is cached. This fragment is the listener that
     * receives it.
     */
    private void loadOnePlusXAudience() {
        if (mOnePlusXAudience == null) {
            OnePlusXStats.INSTANCE.fetchAudience(mArticle.getUrl(), this);
        }
    }

    private void loadRelatedKeywords(View master_view) {
        if (!ArticleCommons.USE_KEYWORDS_AND_NOT_TAGS)
            return;
        if (mIsKeywordRelatedCallMade)
            return;
        if (mArticle == null)
            return;
        if (mArticle.getKeywords() == null)
            return;
        // As with the images call, the flag is set before the search and the request, so a missing
        // person keyword or a failed call is not retried.
        mIsKeywordRelatedCallMade = true;
        Keyword main_keyword = null;
        for (Keyword keyword : mArticle.getKeywords()) {
            if (keyword.isPerson()) {
                main_keyword = keyword;
                break;
            }
        }
        if (main_keyword == null)
            return;
        GraphQLRestClient.getRestGraphQL().getKeywordAssociated(String.format("" +
                        "{" +
                        "\n\"url\": \"%s\"," +
                        "\"limit\": %d," +
                        "\"offset\": %d," +
                        "\"domains\": [%s]" +
                        "\n}",
                main_keyword.getUrl(),
                0,
                0,
                ArticleUtils.getDomains())).enqueue(new Callback<KeywordAssociatedResourceResponse>() {

            @Override
            public void onResponse(Call<KeywordAssociatedResourceResponse> call, Response<KeywordAssociatedResourceResponse> response) {
                if (response.body() != null) {
                    List<Keyword> keywords = response.body().getRelatedKeywords();
                    List<Keyword> keywords_person = new ArrayList<>();

                    // Only person keywords are kept. mRelatedKeywords is replaced even when this
                    // leaves it empty, but the view is built only for a non-empty list.
                    for (Keyword keyword : keywords)
                        if (keyword.isPerson())
                            keywords_person.add(keyword);

                    mRelatedKeywords = keywords_person;

                    if (mRelatedKeywords.size() > 0)
                        buildRelatedKeywordsView(master_view);
                }
            }

            @Override
            public void onFailure(Call<KeywordAssociatedResourceResponse> call, Throwable t) {

            }
        });
    }

    /**
     * The arguments are stored under these keys. Renaming a key breaks any reader of the same key.
     */
    public static ArticleFragment newInstance(String article_id, String url, int position, int articles_from, long original_category, int article_position_type, String post_id) {
        ArticleFragment articleFragment = new ArticleFragment();

        Bundle args = new Bundle();
        args.putString("article_id", article_id);
        args.putString("url", url);
        args.putString("article_post_id", post_id);
        args.putInt("position", position);
        args.putInt("articles_from", articles_from);
        args.putLong("original_category", original_category);
        args.putInt("article_position_type", article_position_type);

        articleFragment.setArguments(args);

        return articleFragment;
    }

    /**
     * Returns quietly for a null author or a detached fragment. The stat carries the author name
     * and location. The list is opened with the author id as label and the name for display.
     */
    private void openAuthor(Author author, String location) {
        if (author == null) {
            return;
        }
        if (getContext() == null) {
            return;
        }
        Map<String, Object> flags = new HashMap<>();
        flags.put("author_name", author.getName());
        flags.put("location", location);
        StatsManager.handleStat(getActivity(), 90022, flags);
        Map<String, Object> params = new HashMap<>();
        params.put("category_id", 74107L);
        params.put("label", author.getId());
        params.put("display_label", author.getName());
        ((LeFenbelixApplicationInterface) getContext().getApplicationContext())
                .openActivity(getContext(), 9, params);
    }

    /**
     * Needs an attached view and an article. The topic list is opened from the article's own URL
     * and title.
     */
    private void openTopic() {
        if (getView() == null) {
            return;
        }
        if (mArticle == null) {
            return;
        }
        if (getActivity().getApplication() instanceof LeFenbelixApplicationInterface) {
            Map<String, Object> params = new HashMap<>();
            params.put("category_id", 74096L);
            params.put("url", mArticle.getUrl());
            params.put("type_ranking", "NEWS");
            params.put("label", mArticle.getTitle());
            ((LeFenbelixApplicationInterface) getContext().getApplicationContext())
                    .openActivity(getContext(), 9, params);
        }
    }

    private void loadSerieTopicData(boolean forceExpand) {
        // Runs only with a serie whose URL is non-empty and with an attached view. The spinner is
        // shown before the request is sent.
        if (mArticle != null && mArticle.getSerie() != null && !TextUtils.isEmpty(mArticle.getSerie().getUrl()) && getView() != null) {
            View spinner = getView().findViewById(R.id.serie_spinner);
            spinner.setVisibility(View.VISIBLE);

            GraphQLRestClient.getRestGraphQL().getGraphQLTopic(String.format("" +
                            "{" +
                            "\n\"url\": \"%s\"," +
                            "\n\"rankingType\": \"%s\"" +
                            "\n}",
                    UtilsBase.trimUrlFromParams(mArticle.getSerie().getUrl()),
                    CommonsBase.TOPIC_DEFAULT_RANKING_TYPE))
                    .enqueue(new Callback<TopicResourceResponse>() {

                        // forceExpand also builds the expanded serie view. The bottom serie view
                        // is built in both cases.
                        private void onSerieTopicResponse(boolean forceExpand) {
                            if (forceExpand)
                                buildSerieTopicView();
                            buildBottomSerieTopicView();
                        }

                        @Override
                        public void onResponse(Call<TopicResourceResponse> call, Response<TopicResourceResponse> response) {
                            if (response.body() != null) {
                                SerieTopicInfo serieTopicInfo = response.body().getSerieTopicInfo();
                                if (serieTopicInfo == null)
                                    return;
                                if (mArticle == null)
                                    return;
                                mArticle.setSerieTopicInfo(serieTopicInfo);
                                // Building is posted to the view's queue and skipped once the view
                                // is gone, so it never touches a detached layout.
                                if (ArticleFragment.this.getView() != null)
                                    ArticleFragment.this.getView().post(() ->
                                            onSerieTopicResponse(forceExpand));
                            }
                        }

                        @Override
                        public void onFailure(Call<TopicResourceResponse> call, Throwable t) {

                        }
                    });
        }
    }

    /**
     * Removing pending callbacks first keeps at most one scheduled run of the runnable. Both the
     * handler and the runnable must already be set.
     */
    private void makeLiveMatchPostRunnable(long delayMillis) {
        mLiveMatchPostHandler.removeCallbacks(mLiveMatchPostRunnable);
        mLiveMatchPostHandler.postDelayed(mLiveMatchPostRunnable, delayMillis);
    }

    /**
     * Clears every pending deferred action together with its view, so none of them fires later on
     * stale data.
     */
    private void makeNullAllNotificationsData() {
        authorLocationToProceed = null;
        chiefLocationToProceed = null;
        singleTagToProceed = null;
        singleTagViewToProceed = null;
        singlePopUpAuthorViewToProceed = null;
        singlePopUpAuthorToProceed = null;
        livePostLocationToProceed = null;
        singleKeywordToProceed = null;
        singleKeywordViewToProceed = null;
    }

    /**
     * Every guard must pass before any sponsored request. Taboola is preferred, and Outbrain is
     * tried only when Taboola is disabled, so at most one provider is called each time. Content
     * must have parts, or be a recipe, a poll or live-post eligible.
     */
    private void loadSponsoredAds() {
        if (mArticle == null) {
            return;
        }
        if (UtilsBase.isPremium()) {
            return;
        }
        if (!mIsFragmentVisible) {
            return;
        }
        if (!((mArticle.getParts() != null && mArticle.getParts().size() > 0) || mArticle.getType() == ArticleType.RECIPE || mArticle.getType() == ArticleType.POLL || mArticle.isLivePostEligible())) {
            return;
        }
        if (getView() == null) {
            return;
        }
        if (!UtilsBase.isNetworkAvailable(getActivity())) {
            return;
        }

        if (!mArticle.canShowSponsoredWidget() || !AdsUtils.canShowAdsBasedOnConsent()) {
            return;
        }
        if (!CommonsBase.ADS_ENABLED) {
            return;
        }
        if (AdsUtils.isTaboolaEnabled()) {
            loadTaboola();
        } else if (AdsUtils.isOutbrainEnabled()) {
            loadOutbrain();
        }
    }


    private void loadTaboola() {
        // A configuration switch checked on top of AdsUtils.isTaboolaEnabled(). When it is off, no
        // fetch happens and no cached result is replayed.
        if (!CommonsBase.sConfiguration.isTaboolaEnable()) {
            return;
        }
        // Only the first call fetches. Later calls replay the stored result through the success
        // handler, so a new fetch needs the flag reset.
        if (!mTaboolaWasCalled) {
            mTaboolaWasCalled = true;
            String PLACAMENT_NAME = "Below Article App Feed Thumbnails X";
            // Thumbnail height is width / 1.7, truncated to int. For example, a width of 340 gives
            // a height of 200.
            TBPlacementRequest tbPlacementRequest = new TBPlacementRequest(PLACAMENT_NAME, TaboolaUtils.getDetailItemsRequested())
                    .setThumbnailSize(mTaboolaImageWidth, (int) (mTaboolaImageWidth / 1.7F))
                    .setTargetType("mix");

            TBRecommendationsRequest tbRecommendationRequest;
            // Live-post-eligible articles send "section" as the source type, and all others send
            // "text".
            if (mArticle.isLivePostEligible()) {
                tbRecommendationRequest = new TBRecommendationsRequest(mArticle.getUrl(), "section");
            } else {
                tbRecommendationRequest = new TBRecommendationsRequest(mArticle.getUrl(), "text");
            }
            tbRecommendationRequest.addPlacementRequest(tbPlacementRequest);

            TaboolaApi.getInstance().fetchRecommendations(tbRecommendationRequest, this);

            // getView() is not checked here. loadSponsoredAds returns earlier when the view is
            // null, so callers should go through it. The listener is set only on the first fetch.
            getView().findViewById(R.id.taboola_logo).setOnClickListener(this);
        } else {
            proceedWithTaboolaRecommendationsSuccess();
        }
    }

    private void loadOutbrain() {
        // The first call fetches. Later calls reuse the earlier result through the success handler
        // instead of sending a new request.
        if (!mOutbrainWasCalled) {
            mOutbrainWasCalled = true;
            OBRequest request = new OBRequest();
            request.setUrl(mArticle.getUrl());
            request.setWidgetId(OutbrainUtils.INSTANCE.getArticleWidgetId());
            Outbrain.fetchRecommendations(request, this);
        } else {
            proceedWithOutbrainRecommendationsSuccess();
        }
    }

}
