package fr.fentefen.lefigarov3.ui.fragments;
import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.outbrain.OBSDK.FetchRecommendations.RecommendationsListener;
import com.taboola.android.api.TBRecommendationRequestCallback;

import fr.fentefen.articledetails.R;
import fr.fentefen.lefigarov3.ArticleCommons;
import fr.fentefen.lefigarov3.CommentsCommons;
import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.communication.GraphQLRestClient;
import fr.fentefen.lefigarov3.data.model.graphql.Article;
import fr.fentefen.lefigarov3.data.model.graphql.ArticleType;
import fr.fentefen.lefigarov3.data.model.graphql.CrossLink;
import fr.fentefen.lefigarov3.data.model.graphql.CrossLinkPosition;
import fr.fentefen.lefigarov3.data.model.graphql.LiveStatus;
import fr.fentefen.lefigarov3.data.model.graphql.RecipeTimer;
import fr.fentefen.lefigarov3.data.model.graphql.SuggestedResource;
import fr.fentefen.lefigarov3.data.model.graphql.helper.CrossLinkResourceResponse;
import fr.fentefen.lefigarov3.data.model.tags.Tag;
import fr.fentefen.lefigarov3.data.model.tags.TagFamily;
import fr.fentefen.lefigarov3.data.work.GraphQLLivePostsWorker;
import fr.fentefen.lefigarov3.data.workers.CheckIpWorker;
import fr.fentefen.lefigarov3.helpers.OnePlusXHostListener;
import fr.fentefen.lefigarov3.helpers.SummaryHost;
import fr.fentefen.lefigarov3.ui.fragments.helpers.FragmentVisibility;
import fr.fentefen.lefigarov3.ui.views.RowLayout;
import fr.fentefen.lefigarov3.ui.views.article.ArticleBodyBuilder;
import fr.fentefen.lefigarov3.ui.views.article.LivePostAdapter;
import fr.fentefen.lefigarov3.utils.UtilsBase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ArticleFragment extends BaseFragment implements LoaderManager.LoaderCallbacks,
        View.OnClickListener, FragmentVisibility, TBRecommendationRequestCallback,
        OnePlusXHostListener, SummaryHost, RecommendationsListener {

    private Article mArticle;
    private int mArticleFrom;
    private String mSmartDiaporamaId;

    Handler mTimerHandler = new Handler();
    Runnable mTimerRunnable = new Runnable() {
        @Override
        public void run() {
            // The countdown reschedules itself every second and stops once the fragment has no
            // view.
            if (getView() != null) {
                ArticleFragment.setCountDown(ArticleFragment.this);
                mTimerHandler.postDelayed(this, 1000);
            }
        }
    };

    Handler mLivePostHandler = new Handler();
    Runnable mLivePostRunnable;

    Handler mRecipeTimerHandler;
    Runnable mRecipeTimerRunnable;

    private List<CrossLink> mCrossLinks;
    private List<CrossLink> mBottomCrossLinks;
    private List<CrossLink> mInContentCrossLinks;
    private SuggestedResource mSuggestedMagazineArticle;
    private RecipeTimer mRecipeTimer;

    private boolean mCanCallLivePosts;
    private boolean mLivePostUpdateButtonWasPressed;
    private String mPostIdToScroll;
    private LivePostAdapter mLivePostAdapter;

    static void setSuggestedMagazineArticle(ArticleFragment fragment,
            SuggestedResource suggestedMagazineArticle) {
        fragment.mSuggestedMagazineArticle = suggestedMagazineArticle;
    }

    private void possiblyAllowForUserToIncreaseTimer() {
        if (mRecipeTimer != null && mRecipeTimer.getRemainingTime() <= 0) {
            // offer to extend the timer only shortly after it ran out
            if (System.currentTimeMillis() - mRecipeTimer.getEndTime() < TimeUnit.MINUTES.toMillis(5)) {
                // The step and duration are copied here because mRecipeTimer is set to null below,
                // before the user can answer the dialog.
                String step = mRecipeTimer.getStep();
                int timeSet = mRecipeTimer.getTimeSet();
                new AlertDialog.Builder(getActivity(), R.style.DefaultDialogTheme).setTitle(R.string.recipe_preparation_timer_increase_header)
                        .setMessage(R.string.recipe_preparation_timer_increase_text)
                        .setPositiveButton(R.string.recipe_preparation_timer_increase_cancel, null)
                        .setNegativeButton(R.string.recipe_preparation_timer_increase_ok, (dialog, which) -> onRecipeTimerIncreaseConfirmed(step, timeSet, dialog, which))
                        .show();
            }
            // The expired timer is dropped whether or not the dialog was shown, so the dialog is
            // offered at most once per expiry.
            mRecipeTimer = null;
            if (getActivity() != null) {
                // Writing null for the key removes the stored timer, so an expired timer is not
                // restored later.
                getActivity().getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE).edit().putString("com.lefigaro.madamefigaro.settings.recipe_timer", null).apply();
            }
        }
    }

    private void possiblyCheckIp() {
        // Runs only once while sCanCheckIp stays false, since the flag is cleared before the work
        // is scheduled.
        if ((CommonsBase.IS_NEMO_BUILD || CommonsBase.IS_CUISINE_BUILD) && CommonsBase.sCanCheckIp && mArticle != null && mArticle.isPremium() && (mArticleFrom == 2
                || mArticleFrom == 3)) {
            CommonsBase.sCanCheckIp = false;
            CheckIpWorker.Companion.scheduleWork(true);
        }
    }

    private void possiblySetupLivePostAdapter(String rubric, String subRubric, String subSubRubric) {
        if (getView() != null) {
            // The first call only schedules the live posts download and consumes the flag; later
            // calls start the polling runnables instead.
            if (mCanCallLivePosts) {
                mCanCallLivePosts = false;
                GraphQLLivePostsWorker.Companion.scheduleWork(mArticle.getUrl());
            } else {
                possiblyStartLivePostRunnable(false);
                possiblyStartLiveMatchPostRunnable();
            }
            if (mArticle.isLivePostEligible()) {
                LiveStatus liveStatus = LiveStatus.Companion.getLiveStatus(mArticle.getLiveStatus());
                // Pull-to-refresh stays enabled unless both the article and the last downloaded
                // posts report COMPLETE.
                if (liveStatus != LiveStatus.COMPLETE || mArticle.getPostsData() == null || mArticle.getPostsData().getLastDownloadLiveStatus() != LiveStatus.COMPLETE) {
                    ((SwipeRefreshLayout) getView().findViewById(R.id.srl_article_live_post)).setRefreshing(false);
                    ((SwipeRefreshLayout) getView().findViewById(R.id.srl_article_live_post)).setProgressViewOffset(false, 0, getResources().getDimensionPixelSize(R.dimen.toolbar_default_height));
                    getView().findViewById(R.id.srl_article_live_post).setEnabled(true);
                    // A pending press of the update button is consumed once and replayed after a
                    // 100 ms delay on the body view.
                    if (mLivePostUpdateButtonWasPressed) {
                        mLivePostUpdateButtonWasPressed = false;
                        getView().findViewById(R.id.container_article_body).postDelayed(() -> refreshLivePosts(), 100);
                    }
                } else {
                    getView().findViewById(R.id.srl_article_live_post).setEnabled(false);
                }
            } else {
                getView().findViewById(R.id.srl_article_live_post).setEnabled(false);
            }
            // The adapter and layout manager are created once; later calls only push fresh data
            // through setData.
            if (mLivePostAdapter == null) {
                mLivePostAdapter = new LivePostAdapter(this, new ArticleBodyBuilder(mArticle, mArticleFrom, rubric, subRubric, subSubRubric, mSmartDiaporamaId, this, this));
                RecyclerView recyclerView = getView().findViewById(R.id.article_recycler);
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()) {
                    @Override
                    protected int getExtraLayoutSpace(RecyclerView.State state) {
                        // Lays out half a screen beyond the visible area, e.g. 1000 px extra on a
                        // 2000 px tall screen.
                        return ArticleFragment.getScreenHeight(ArticleFragment.this) / 2;
                    }
                });
                recyclerView.setAdapter(mLivePostAdapter);
            }
            mLivePostAdapter.setData(mArticle);
            // The scroll is posted after setData so it runs after the adapter holds the new posts.
            if (mPostIdToScroll != null && getView() != null) {
                getView().findViewById(R.id.container_article_body).postDelayed(() -> scrollToPostId(), 100);
            }
        }
    }

    private void possiblyStartHalfSubscriptionFragment() {
        // Cleared first so repeated calls never leave more than one countdown pending.
        mTimerHandler.removeCallbacks(mTimerRunnable);
        if (mArticle != null && mArticle.isPremium() && UtilsBase.isHalfSubscriptionOfferEnable()) {
            mTimerHandler.postDelayed(mTimerRunnable, 1000);
        }
    }

    private void possiblyStartLiveMatchPostRunnable() {
        if (mArticle != null && mArticle.isLivePostEligibleMatch()) {
            makeLiveMatchPostRunnable(1000);
        }
    }

    private void possiblyStartLivePostRunnable(boolean force) {
        if (mArticle != null && mArticle.isLivePostEligible()
                && (LiveStatus.Companion.getLiveStatus(mArticle.getLiveStatus()) == LiveStatus.LIVE || LiveStatus.Companion.getLiveStatus(mArticle.getLiveStatus()) == LiveStatus.SCHEDULED)) {
            // Removing first keeps repeated calls from stacking several pending runnables.
            mLivePostHandler.removeCallbacks(mLivePostRunnable);
            // The delay is 1 s when forced, 15 s while SCHEDULED and 20 s while LIVE.
            mLivePostHandler.postDelayed(mLivePostRunnable, force ? 1000 : LiveStatus.Companion.getLiveStatus(mArticle.getLiveStatus()) == LiveStatus.SCHEDULED ? 15000 : 20000);
        }
    }

    /**
     * mRecipeTimerHandler is not created at declaration and must be set before this is called.
     */
    private void possiblyStartRecipeTimer() {
        mRecipeTimerHandler.removeCallbacks(mRecipeTimerRunnable);
        // Nothing is posted once the timer has run out, so the counter stops updating.
        if (mRecipeTimer != null && mRecipeTimer.getRemainingTime() > 0) {
            setRecipeCounter();
            mRecipeTimerHandler.postDelayed(mRecipeTimerRunnable, 1000);
        }
    }

    /**
     * Only the button is toggled here; proceedWithCommentsCommon also toggles the new-comment
     * entry.
     */
    private void proceedWithCommentsBottomPart(View rootView) {
        if (rootView != null && mArticle != null) {
            // Source 12 never shows comments, even when the article allows them.
            if (mArticle.isCommentAllowed() && mArticleFrom != 12 && CommentsCommons.ARE_COMMENTS_ENABLED) {
                rootView.findViewById(R.id.article_comment_button).setVisibility(View.VISIBLE);
            } else {
                rootView.findViewById(R.id.article_comment_button).setVisibility(View.GONE);
            }
        }
    }

    private void proceedWithCommentsCommon(View rootView) {
        if (rootView != null && mArticle != null) {
            if (mArticle.isCommentAllowed() && mArticleFrom != 12 && CommentsCommons.ARE_COMMENTS_ENABLED) {
                rootView.findViewById(R.id.article_new_comment).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.article_comment_button).setVisibility(View.VISIBLE);
            } else {
                rootView.findViewById(R.id.article_new_comment).setVisibility(View.GONE);
                rootView.findViewById(R.id.article_comment_button).setVisibility(View.GONE);
            }
        }
    }

    private void proceedWithCrossLinkCall() {
        if (mArticle != null && getActivity() != null && !getActivity().isDestroyed()
                && getView() != null
                && getView().findViewById(R.id.article_cross_link_placeholder) != null
                && ArticleCommons.IS_CROSS_LINK_ENABLED) {
            // The network is hit only while all three lists are empty; otherwise the cached links
            // are redrawn. The three lists must be non-null before this runs.
            if (mCrossLinks.size() <= 0 && mBottomCrossLinks.size() <= 0 && mInContentCrossLinks.size() <= 0) {
                Call<CrossLinkResourceResponse> restCall
                        = GraphQLRestClient.getRestGraphQL().getCrossLink(String.format("{\n" +
                        "\"url\": \"%s\"}", UtilsBase.trimUrlFromParams(mArticle.getUrl())));
                restCall.enqueue(new Callback<CrossLinkResourceResponse>() {

                    @Override
                    public void onFailure(Call<CrossLinkResourceResponse> call, Throwable t) {
                        // Failures are ignored; the lists stay empty, so the next call asks again.
                        Log.d("", "");
                    }

                    @Override
                    public void onResponse(Call<CrossLinkResourceResponse> call,
                                           Response<CrossLinkResourceResponse> response) {
                        if (response.body() != null) {
                            List<CrossLink> crossLinks = response.body().getCrossLinks();
                            // An empty response leaves the current lists and views untouched.
                            if (crossLinks.size() > 0) {
                                ArticleFragment.getCrossLinks(ArticleFragment.this).clear();
                                ArticleFragment.getBottomCrossLinks(ArticleFragment.this).clear();
                                for (CrossLink crossLink : crossLinks) {
                                    if (crossLink.getPosition()
                                            == CrossLinkPosition.AFTER_FIRST_PARAGRAPH) {
                                        ArticleFragment.getCrossLinks(ArticleFragment.this).add(crossLink);
                                    } else if (crossLink.getPosition()
                                            == CrossLinkPosition.END_OF_RECOMMENDED_CONTENT) {
                                        ArticleFragment.getBottomCrossLinks(ArticleFragment.this).add(crossLink);
                                    } else if (crossLink.getPosition() == CrossLinkPosition.IN_CONTENT) {
                                        ArticleFragment.getInContentCrossLinks(ArticleFragment.this).add(crossLink);
                                    }
                                }
                                ArticleFragment.showCrossLinkView(ArticleFragment.this);
                                ArticleFragment.showBottomCrossLinks(ArticleFragment.this);
                                ArticleFragment.showInContentCrossLinkView(ArticleFragment.this);
                            }
                        }
                    }
                });
            } else {
                proceedWithCrossLinkView();
                addBottomCrossLinks();
                proceedWithInContentCrossLinkView();
            }
        }
    }

    private void proceedWithCrossLinkView() {
        if (mArticle != null && getActivity() != null && !getActivity().isDestroyed()
                && getView() != null
                && getView().findViewById(R.id.article_cross_link_placeholder) != null
                && mCrossLinks.size() > 0) {

            ((ViewGroup) getView().findViewById(R.id.article_cross_link_placeholder)).removeAllViews();

            LayoutInflater inflater = LayoutInflater.from(getActivity());
            ViewGroup crossLinkView =
                    (ViewGroup) inflater.inflate(R.layout.view_article_cross_link_layout,
                            (ViewGroup) getView().findViewById(R.id.article_cross_link_placeholder), false);

            ViewGroup containerCrossLinks, containerDots;

            containerDots = crossLinkView.findViewById(R.id.article_cross_link_more_items_dots);

            // One link uses the single-item layout; two or more use the scrolling row with dots.
            if (mCrossLinks.size() == 1) {
                containerCrossLinks =
                        crossLinkView.findViewById(R.id.article_cross_link_single_item);
                crossLinkView.findViewById(R.id.article_cross_link_single_item).setVisibility(View.VISIBLE);
            } else {
                containerCrossLinks =
                        crossLinkView.findViewById(R.id.article_cross_link_more_items);
                crossLinkView.findViewById(R.id.article_cross_link_more_items_layout).setVisibility(View.VISIBLE);

                HorizontalScrollView scrollView = crossLinkView.findViewById(R.id.article_cross_link_more_items_scroll);
                scrollView.getViewTreeObserver().addOnScrollChangedListener(() -> updateDotsOnScroll(scrollView, containerDots));

                // On tablets with fewer than 4 links the dots are hidden.
                if (CommonsBase.sIsTabletVersion && mCrossLinks.size() < 4) {
                    containerDots.setVisibility(View.GONE);
                }
            }

            // At most 5 links are shown; any beyond that are ignored.
            for (int i = 0; i < 5; i++) {
                if (i < mCrossLinks.size()) {
                    CrossLink crossLink = mCrossLinks.get(i);

                    View itemView = inflater.inflate(R.layout.view_article_cross_link_item, crossLinkView, false);

                    // In the scrolling row each item gets a fixed width and its own dot, and only
                    // the first dot starts selected.
                    if (mCrossLinks.size() > 1) {
                        itemView.getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen.article_cross_link_item_width);

                        View dotView = inflater.inflate(R.layout.view_article_cross_link_dot, containerDots, false);
                        dotView.setSelected(i == 0);
                        containerDots.addView(dotView);
                    }

                    // The premium marker is appended only for premium links while articles are
                    // restricted.
                    String linkTitle = crossLink.getTitle() + (crossLink.isPremium()
                            && CommonsBase.sIsArticleRestricted ?
                            CommonsBase.CHAR_FENBELIX_PREMIUM : "");

                    ((TextView) itemView.findViewById(R.id.article_cross_link_title)).setText(Html.fromHtml(linkTitle));

                    if (!TextUtils.isEmpty(crossLink.getImageUrl())) {
                        itemView.findViewById(R.id.article_cross_link_image).setVisibility(View.VISIBLE);

                        UtilsBase.setImage(((ImageView) itemView.findViewById(R.id.article_cross_link_image)),
                                UtilsBase.buildImageUrl(crossLink.getImageUrl(),
                                        getResources().getDimensionPixelSize(R.dimen.article_crosslink_image_width),
                                        getResources().getDimensionPixelSize(R.dimen.article_crosslink_image_height),
                                        false, false), true);
                    } else {
                        itemView.findViewById(R.id.article_cross_link_arrow).setVisibility(View.VISIBLE);
                    }

                    itemView.findViewById(R.id.article_cross_link_clickable).setOnClickListener(internalLinkView
                            ->
                            onCrossLinkClicked(crossLink, internalLinkView));

                    containerCrossLinks.addView(itemView);
                }
            }

            // Extra bottom padding only when this block ends the article and no in-content links
            // follow.
            if ("cross_link_end".equals(getView().findViewById(R.id.article_cross_link_placeholder).getTag())
                    && mInContentCrossLinks.size() == 0) {
                containerCrossLinks.setPadding(0, 0, 0,
                        getResources().getDimensionPixelSize(R.dimen.activity_triple_margin));
            }

            ((ViewGroup) getView().findViewById(R.id.article_cross_link_placeholder)).addView(crossLinkView);
        }
    }

    private void proceedWithHotTags(View rootView) {
        // Recipes, keyword mode, or an empty family list or tag list skip this section and leave
        // its visibility unchanged.
        if (rootView != null && mArticle != null && mArticle.getType() != ArticleType.RECIPE
                && !ArticleCommons.USE_KEYWORDS_AND_NOT_TAGS && ArticleCommons.sTagsFamily != null
                && ArticleCommons.sTagsFamily.size() > 0 && mArticle.getTags().size() > 0) {
            TagFamily family = null;
            List<String> sanitizedTags = new ArrayList<>();
            // Article tags are lowercased and empty ones dropped, so matching is case-insensitive,
            // e.g. "Paris" matches "paris".
            for (String tag : mArticle.getTags()) {
                if (!TextUtils.isEmpty(tag)) {
                    sanitizedTags.add(tag.toLowerCase());
                }
            }
            // Matches are collected in family order into one family. A tag that appears in two
            // families is added twice.
            for (TagFamily tagFamily : ArticleCommons.sTagsFamily) {
                for (Tag tag : tagFamily.getTags()) {
                    if (tag != null && !TextUtils.isEmpty(tag.getName()) && sanitizedTags.contains(tag.getName().toLowerCase())) {
                        if (family == null) {
                            family = new TagFamily();
                        }

                        family.addTag(tag);
                    }
                }
            }

            if (family != null) {
                rootView.findViewById(R.id.hot_tags_section).setVisibility(View.VISIBLE);
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                View familyTagView = rootView.findViewById(R.id.hot_tags_layout);
                RowLayout container = familyTagView.findViewById(R.id.family_tag_layout);
                container.removeAllViews();
                // Only the first 4 matches are shown at first.
                for (int i = 0; i < family.getTags().size(); i++) {
                    if (i < 4) {
                        handleSingleHotTag(inflater, container, (Tag) family.getTags().get(i));
                    }
                }
                // The more button shows every match through addHotTagView and then hides itself.
                if (family.getTags().size() > 4) {
                    familyTagView.findViewById(R.id.hot_tags_more).setVisibility(View.VISIBLE);
                    // The listener reads the tags through this local copy.
                    TagFamily allTagsFamily = family;
                    familyTagView.findViewById(R.id.hot_tags_more).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            familyTagView.findViewById(R.id.hot_tags_more).setVisibility(View.GONE);
                            container.removeAllViews();
                            LayoutInflater inflater = LayoutInflater.from(getActivity());
                            for (int i = 0; i < allTagsFamily.getTags().size(); i++) {
                                ArticleFragment.addHotTagView(ArticleFragment.this, inflater, container,
                                        (Tag) allTagsFamily.getTags().get(i));
                            }
                        }
                    });
                }
            } else {
                rootView.findViewById(R.id.hot_tags_section).setVisibility(View.GONE);
            }
        }
    }

}
