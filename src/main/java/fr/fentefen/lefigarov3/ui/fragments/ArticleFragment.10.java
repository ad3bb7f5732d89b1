package fr.fentefen.lefigarov3.ui.fragments;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.percentlayout.widget.PercentFrameLayout;

import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.outbrain.OBSDK.FetchRecommendations.RecommendationsListener;
import com.taboola.android.api.TBRecommendationRequestCallback;

import fr.fentefen.articledetails.R;
import fr.fentefen.lefigarov3.ArticleCommons;
import fr.fentefen.lefigarov3.ArticleDetailsCommons;
import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.CommonsLowerBase;
import fr.fentefen.lefigarov3.data.ArticleDirectDatabase;
import fr.fentefen.lefigarov3.data.LifecycleAdHandler;
import fr.fentefen.lefigarov3.data.model.graphql.Article;
import fr.fentefen.lefigarov3.data.model.graphql.Author;
import fr.fentefen.lefigarov3.data.model.graphql.Keyword;
import fr.fentefen.lefigarov3.data.model.graphql.RecipeTimer;
import fr.fentefen.lefigarov3.data.model.graphql.SavedCategoriesComparator;
import fr.fentefen.lefigarov3.data.model.graphql.SavedCategory;
import fr.fentefen.lefigarov3.data.model.tags.Tag;
import fr.fentefen.lefigarov3.data.stats.StatsManager;
import fr.fentefen.lefigarov3.data.work.GraphQLArticleWorker;
import fr.fentefen.lefigarov3.helpers.OnePlusXHostListener;
import fr.fentefen.lefigarov3.helpers.SummaryHost;
import fr.fentefen.lefigarov3.ui.activities.helper.ArticleFragmentHostActivity;
import fr.fentefen.lefigarov3.ui.activities.helper.LeFenbelixApplicationInterface;
import fr.fentefen.lefigarov3.ui.fragments.helpers.FragmentVisibility;
import fr.fentefen.lefigarov3.ui.views.article.LivePostAdapter;
import fr.fentefen.lefigarov3.utils.BaseActivityHelper;
import fr.fentefen.lefigarov3.utils.TaboolaUtils;
import fr.fentefen.lefigarov3.utils.UtilsBase;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArticleFragment extends BaseFragment implements LoaderManager.LoaderCallbacks, View.OnClickListener, FragmentVisibility, TBRecommendationRequestCallback, OnePlusXHostListener, SummaryHost, RecommendationsListener {

    private Article mArticle;
    private String mUrl;
    private String mId;
    private boolean mCanSendStat;
    private boolean mIsFragmentVisible;

    private int mScreenHeight;
    private int mTaboolaImageWidth;

    private int mArticleFrom;

    private RecipeTimer mRecipeTimer;
    private LivePostAdapter mLivePostAdapter;
    private LifecycleAdHandler mLifecycleAdHandler;

    private String livePostLocationToProceed;
    private String authorLocationToProceed;
    private String chiefLocationToProceed;

    private View singleTagViewToProceed;
    private Tag singleTagToProceed;

    private View singleKeywordViewToProceed;
    private Keyword singleKeywordToProceed;

    private View singlePopUpAuthorViewToProceed;
    private Author singlePopUpAuthorToProceed;

    private String mMainMediaImageUrl;
    private Map<String,String> mOnePlusXAudience;

    /**
     * Sends the article-view stat at most once until mCanSendStat is set again. It needs the
     * fragment to be visible and a loaded article with a positive creation timestamp.
     */
    private void sendStat() {
        if (mIsFragmentVisible && mCanSendStat && mArticle != null && mArticle.getCreatedTimestamp() > 0) {
            // The flag is cleared before the stat is sent, so a second call made while the stat is
            // being handled cannot send it twice.
            mCanSendStat = false;
            Map<String, Object> statParams = new HashMap<>();
            statParams.put("article", mArticle);
            // Only sources 11 and 10 add a location. Any other mArticleFrom sends the stat without
            // one.
            if (mArticleFrom == 11 || mArticleFrom == 10) {
                statParams.put("location", mArticleFrom == 11 ? "toBeRead" : "savedArticles");
            }
            StatsManager.handleStat(getActivity(), 9003, statParams);
        }
    }

    private void setBottomArticleCLickListeners(View view) {
        if (view != null) {
            view.findViewById(R.id.article_comment_button_text).setOnClickListener(this);
            view.findViewById(R.id.article_serie_explore_open).setOnClickListener(this);
        }
    }

    public void loadKeywordsFromLive(View mainKeywordsView, View relatedKeywordsView) {
        loadMainKeywordsImages(mainKeywordsView);
        loadRelatedKeywords(relatedKeywordsView);
    }

    private void setToolbar() {
        if (getView() == null || mArticle == null) {
            return;
        }
        // A value of -1 turns the top subscribe button off. A value of 1 shows it on every
        // article, and any other value shows it only on premium articles. In every case it is
        // hidden when restricted content can already be shown.
        if (CommonsBase.sConfiguration.getDisplaySubscribeTop() != -1 && (mArticle.isPremium() || CommonsBase.sConfiguration.getDisplaySubscribeTop() == 1) && !UtilsBase.canShowRestrictedContent()) {
            getView().findViewById(R.id.article_subscribe_top_layout).setVisibility(View.VISIBLE);
            ((TextView)getView().findViewById(R.id.article_subscribe_top)).setText(UtilsBase.isHalfSubscriptionOfferEnable()? R.string.article_restriction_half_top_button : R.string.article_subscribe_top_button);
            getView().findViewById(R.id.article_subscribe_top).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, Object> statParams = new HashMap<>();
                    statParams.put("article", getArticle(ArticleFragment.this));
                    if (UtilsBase.getChurnOffer() != null) {
                        statParams.put("churn_offer", UtilsBase.getChurnOffer());
                    } else if (CommonsBase.sSpecialSubscriptionOffer != null) {
                        statParams.put("churn_offer", CommonsBase.sSpecialSubscriptionOffer.getPromoId());
                    }
                    StatsManager.handleStat(getActivity(), 20006, statParams);
                    // The title, image and url are written to preferences before the activity is
                    // opened, so they are in place when it starts.
                    getActivity().getSharedPreferences("com.lefigaro.madamefigaro.data", Context.MODE_PRIVATE).edit()
                            .putString("com.lefigaro.madamefigaro.data.subscribe_article_tmp_title", getArticle(ArticleFragment.this).getShareTitle())
                            .putString("com.lefigaro.madamefigaro.data.subscribe_article_tmp_image", getArticleImageUrl(ArticleFragment.this))
                            .putString("com.lefigaro.madamefigaro.data.subscribe_article_tmp_url", getArticle(ArticleFragment.this).getUrl()).apply();
                    Map<String, Object> launchParams = new HashMap<String, Object>();
                    launchParams.put("location", 9);
                    launchParams.put("article_title", getArticle(ArticleFragment.this).getTitle());
                    launchParams.put("url", getArticle(ArticleFragment.this).getUrl());
                    ((LeFenbelixApplicationInterface)getActivity().getApplicationContext()).openActivity(getActivity(), 15, launchParams);
                }
            });
        } else {
            getView().findViewById(R.id.article_subscribe_top_layout).setVisibility(View.GONE);
        }
        // The placeholder is shown only for articles that had problems while downloading.
        if(mArticle.getHadIssuesDuringDownloading()){
            getView().findViewById(R.id.article_subscribe_top_placeholder).setVisibility(View.VISIBLE);
        } else {
            getView().findViewById(R.id.article_subscribe_top_placeholder).setVisibility(View.GONE);
        }

        if (CommonsBase.sIsArticleRestricted && UtilsBase.isPremium()) {
            getView().findViewById(R.id.article_subscriber_top_layout).setVisibility(View.VISIBLE);
        } else {
            getView().findViewById(R.id.article_subscriber_top_layout).setVisibility(View.GONE);
        }
        ((TextView)getView().findViewById(R.id.article_more_font_option)).setText(getResources().getStringArray(R.array.article_more_font)[UtilsBase.getFontSizeIndex(getActivity())]);
        ((Switch)getView().findViewById(R.id.article_more_nigh_switch)).setChecked(getResources().getBoolean(R.bool.is_night));
        // The bottom bar is only ever made visible here, never hidden. Once shown for one article
        // it stays until the view is rebuilt.
        if ((!mArticle.isMagazine() && !ArticleCommons.SPECIAL_MADAME_CHANGES) || mArticle.isLivePostEligible()) {
            getView().findViewById(R.id.view_article_bottom_bar).setVisibility(View.VISIBLE);
        }
        getView().findViewById(R.id.view_article_bottom_bar_placeholder).setVisibility(View.GONE);
    }

    private void showRecipeSaveToCategory() {
        if (getView() == null || mArticle == null || mArticle.getRecipe() == null) {
            return;
        }
        getView().findViewById(R.id.recipe_bookmark_layout).setVisibility(View.VISIBLE);
        List<SavedCategory> savedCategories = ArticleDirectDatabase.getSavedCategories(getActivity());
        String justAdded = "";
        // When the recipe has a category that is not saved yet, it is added to the list. That way
        // it always appears as a choice, and the list is never empty.
        if (!TextUtils.isEmpty(mArticle.getRecipe().getCategory())) {
            String categoryName = mArticle.getRecipe().getCategory();
            boolean haveCategory = false;
            for (SavedCategory category: savedCategories) {
                if (category.getId() != null && category.getId().equals(categoryName)) {
                    justAdded = categoryName;
                    haveCategory = true;
                    break;
                }
            }
            if (!haveCategory) {
                String image = "";
                if (mArticle.getMainMedia() != null && mArticle.getMainMedia().getImage() != null) {
                    image = mArticle.getMainMedia().getImage().getUrl();
                }
                savedCategories.add(new SavedCategory(categoryName, ArticleCommons.RECIPE_SAVED_CATEGORY, image));
                justAdded = categoryName;
            }
        }
        // justAdded is the recipe's category name, or "" when the recipe has none. The comparator
        // receives it to order the list.
        Collections.sort(savedCategories, new SavedCategoriesComparator(justAdded));
        ViewGroup itemsModule = getView().findViewById(R.id.recipe_bookmark_items);
        // Old rows are cleared first so that repeated calls do not stack duplicate items.
        itemsModule.removeAllViews();
        if (savedCategories.size() > 0) {
            getView().findViewById(R.id.recipe_bookmark_header).setVisibility(View.VISIBLE);
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            for (final SavedCategory category: savedCategories) {
                View recipeCategoryItem = inflater.inflate(R.layout.view_recipe_save_bookmark_single_item, itemsModule, false);
                if (!TextUtils.isEmpty(category.getImage())) {
                    int imageSize = getResources().getDimensionPixelSize(R.dimen.recipe_save_bookmark_gfx_size);
                    UtilsBase.setImage(((ImageView)recipeCategoryItem.findViewById(R.id.recipe_single_category_gfx)), UtilsBase.buildImageUrl(category.getImage(), imageSize, imageSize, true, true), true);
                } else {
                    ((ImageView)recipeCategoryItem.findViewById(R.id.recipe_single_category_gfx)).setImageResource(R.drawable.placeholder);
                }
                ((TextView)recipeCategoryItem.findViewById(R.id.recipe_single_category_title)).setText(category.getId());
                if (category.getArticles().size() > 0) {
                    recipeCategoryItem.findViewById(R.id.recipe_single_category_recipes).setVisibility(View.VISIBLE);
                    ((TextView)recipeCategoryItem.findViewById(R.id.recipe_single_category_recipes)).setText(getResources().getQuantityString(R.plurals.recipe_number_of_recipes, category.getArticles().size(), category.getArticles().size()));
                } else {
                    recipeCategoryItem.findViewById(R.id.recipe_single_category_recipes).setVisibility(View.GONE);
                }
                recipeCategoryItem.findViewById(R.id.recipe_single_category_clickable).setOnClickListener(view -> handleRecipeCategoryClick(category, view));
                itemsModule.addView(recipeCategoryItem);
            }
        } else {
            getView().findViewById(R.id.recipe_bookmark_header).setVisibility(View.GONE);
        }
    }

    private void showTwoBookmarks() {
        if (getView() == null || mArticle == null) {
            return;
        }
        getView().findViewById(R.id.article_two_bookmarks_more_background).setVisibility(View.VISIBLE);
    }

    private void setCreateRecipeCollectionViews() {
        if (getView() == null) {
            return;
        }
        // Both create controls are enabled only while the collection name field holds text.
        boolean canActivate = !TextUtils.isEmpty(((EditText)getView().findViewById(R.id.create_collection_edit_text)).getText().toString());
        getView().findViewById(R.id.create_collection_background).setEnabled(canActivate);
        getView().findViewById(R.id.create_collection_clickable).setEnabled(canActivate);
    }

    private void simpleShare(String from) {
        if (mArticle != null) {
            CommonsBase.sStoppedActivitiesCounter = 0;
            Map<String, Object> statsParams = new HashMap<>();
            statsParams.put("article", mArticle);
            statsParams.put("location", from);
            StatsManager.handleStat(getActivity(), 9008, statsParams);
            startActivity(Intent.createChooser(UtilsBase.buildSimpleShareIntent(mArticle.getShareTitle(), mArticle.getFullShareText(getActivity(), UtilsBase.getShareParams("share"))), getString(R.string.share_other_text)));
        }
    }

    private void setDimensionsData() {
        int screenWidth = UtilsBase.getScreenWidth(getActivity());
        mScreenHeight = UtilsBase.getScreenHeight(getActivity());
        // Each of N items per row gets (W + p) / N - p, which equals (W - (N - 1)p) / N, so the N
        // - 1 gaps are left out; the result is then halved. For example, a 1080 px screen with 32
        // px margins, 16 px padding and N = 2 gives (1080 - 64 + 16) / 2 - 16 = 500, halved to
        // 250. The int cast drops any fraction.
        mTaboolaImageWidth = (int)(((float)screenWidth - ((float)getResources().getDimensionPixelSize(R.dimen.activity_margin) * 2) + getResources().getDimension(R.dimen.default_items_padding)) / TaboolaUtils.getDetailItemsRowCount() - getResources().getDimension(R.dimen.default_items_padding)) / 2;
        // Screen sizes are stored even without a view. Only the image ratio below needs one.
        if (getView() == null) {
            return;
        }
        View imageToApplyHeight = getView().findViewById(R.id.container_top_photo).findViewById(R.id.image);
        // A main media with a non-empty slideshow uses the flipper. Otherwise the single image
        // gets the ratio.
        if (mArticle != null && mArticle.getMainMedia() != null && mArticle.getMainMedia().getSlideShow() != null && mArticle.getMainMedia().getSlideShow().size() > 0) {
            imageToApplyHeight = getView().findViewById(R.id.container_top_photo).findViewById(R.id.image_flipper);
        }
        if (UtilsBase.isLandscapeOrientation(getActivity())) {
            ((PercentFrameLayout.LayoutParams)imageToApplyHeight.getLayoutParams()).getPercentLayoutInfo().aspectRatio = 3.0f;
        } else {
            ((PercentFrameLayout.LayoutParams)imageToApplyHeight.getLayoutParams()).getPercentLayoutInfo().aspectRatio = ArticleDetailsCommons.ARTICLE_DETAILS_MAIN_IMAGE_ASPECT_RATIO;
        }
    }

    private void setCountDown() {
        if (getView() == null) {
            return;
        }
        ((TextView)getView().findViewById(R.id.restriction_block_half_price_count_down)).setText(UtilsBase.getTimeRemainingOfSpecialOffer());
    }

    private void setRecipeCounter() {
        // The timer bar shows only while time remains. It is hidden when the timer is null or has
        // run out.
        if (getView() != null && mRecipeTimer != null && mRecipeTimer.getRemainingTime() > 0) {
            getView().findViewById(R.id.recipe_timer_top_layout).setVisibility(View.VISIBLE);
            ((TextView)getView().findViewById(R.id.recipe_timer_top_text)).setText(mRecipeTimer.getRemainingTimeString());
        } else if (getView() != null) {
            getView().findViewById(R.id.recipe_timer_top_layout).setVisibility(View.GONE);
        }
    }

    public void handleReportMistakeClick(String from) {
        if (mArticle != null) {
            // With no signed-in user, the login screen opens instead. Otherwise the report opens
            // only when the host is an ArticleFragmentHostActivity. Nothing happens without an
            // article.
            if (CommonsBase.sUser == null) {
                BaseActivityHelper.openLoginWebViewActivity(getActivity(), 0, 7);
            } else if (getActivity() != null && getActivity() instanceof ArticleFragmentHostActivity) {
                ((ArticleFragmentHostActivity)getActivity()).openReportMistake(mArticle, from);
            }
        }
    }

    private void startIndexing() {
        // start and end both use getAction(), and nothing is sent when it returns null.
        Action action = getAction();
        if (action != null) {
            FirebaseUserActions.getInstance(getContext()).start(action);
        }
    }

    private void stopIndexing() {
        Action action = getAction();
        if (action != null) {
            FirebaseUserActions.getInstance(getContext()).end(action);
        }
    }

    // Static helpers giving outside callers access to private members.
    static void callBuildRelatedKeywordsView(ArticleFragment fragment, View view) {
        fragment.buildRelatedKeywordsView(view);
    }

    static void callBuildSerieTopicView(ArticleFragment fragment) {
        fragment.buildSerieTopicView();
    }

    static void callHandleProgress(ArticleFragment fragment, int progress) {
        fragment.handleProgress(progress);
    }

    static void callHandleSingleHotTag(ArticleFragment fragment, LayoutInflater inflater, ViewGroup group, Tag tag) {
        fragment.handleSingleHotTag(inflater, group, tag);
    }

    static void callMakeLiveMatchPostRunnable(ArticleFragment fragment, long timeMillis) {
        fragment.makeLiveMatchPostRunnable(timeMillis);
    }

    static void callPossiblyAllowForUserToIncreaseTimer(ArticleFragment fragment) {
        fragment.possiblyAllowForUserToIncreaseTimer();
    }

    static void callProceedWithCrossLinkView(ArticleFragment fragment) {
        fragment.proceedWithCrossLinkView();
    }

    public LifecycleAdHandler getNativeAdHandler() {
        return mLifecycleAdHandler;
    }

    public Map<String, String> getOnePlusXAudience() {
        return mOnePlusXAudience;
    }

    public String getMainMediaImageUrl() {
        return mMainMediaImageUrl;
    }

    /**
     * Only the first pending action in this order is run. Author, chef, live post, tag, pop-up
     * author and keyword are checked in turn. The live adapter's top view is used in place of the
     * fragment view when it exists.
     */
    public void notificationPermissionGranted() {
        if (!TextUtils.isEmpty(authorLocationToProceed)) {
            handleAuthor((mLivePostAdapter != null && mLivePostAdapter.getTopView() != null) ? mLivePostAdapter.getTopView() : getView(), false, authorLocationToProceed);
        } else if (!TextUtils.isEmpty(chiefLocationToProceed)) {
            handleChef((mLivePostAdapter != null && mLivePostAdapter.getTopView() != null) ? mLivePostAdapter.getTopView() : getView(), false, chiefLocationToProceed);
        } else if (!TextUtils.isEmpty(livePostLocationToProceed)) {
            handleLivePostPush((mLivePostAdapter != null && mLivePostAdapter.getTopView() != null) ? mLivePostAdapter.getTopView() : getView(), false);
        } else if (singleTagToProceed != null && singleTagViewToProceed != null) {
            handleHotTagClick(singleTagViewToProceed, singleTagToProceed);
        } else if (singlePopUpAuthorViewToProceed != null && singlePopUpAuthorToProceed != null) {
            handleAuthorSubscribeInPopUp(singlePopUpAuthorViewToProceed, singlePopUpAuthorToProceed, false);
        } else if (singleKeywordViewToProceed != null && singleKeywordToProceed != null) {
            handleClickOfSingleKeyword(singleKeywordViewToProceed, singleKeywordToProceed);
        }
        // Every pending action is cleared even when none ran, so a later grant cannot replay an
        // old request.
        makeNullAllNotificationsData();
    }

    /**
     * Returns false without an activity, and when a stored timer still has time left. It returns
     * true when nothing is stored, when the stored timer has expired, or when the stored text
     * cannot be parsed, because the exception is swallowed.
     */
    public boolean checkIfCanSetRecipeTimer() {
        boolean canIncreaseTimer = false;
        if (getActivity() != null) {
            canIncreaseTimer = true;
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE);
            String currentStoredRecipeTimer = sharedPreferences.getString("com.lefigaro.madamefigaro.settings.recipe_timer", "");
            if (!TextUtils.isEmpty(currentStoredRecipeTimer)) {
                try {
                    RecipeTimer recipeTimer = CommonsLowerBase.sGson.fromJson(currentStoredRecipeTimer, RecipeTimer.class);
                    if (recipeTimer != null) {
                        if (recipeTimer.getRemainingTime() > 0) {
                            canIncreaseTimer = false;
                        } else {
                            // Writing null for this key removes it, so an expired timer is not
                            // read again.
                            sharedPreferences.edit().putString("com.lefigaro.madamefigaro.settings.recipe_timer", null).apply();
                        }
                    }
                } catch (Exception e) {}
            }
        }
        return canIncreaseTimer;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // An id is preferred over a url. The url path is used only when the id is empty.
        if (savedInstanceState != null || !TextUtils.isEmpty(mId) || !TextUtils.isEmpty(mUrl)) {
            if (!TextUtils.isEmpty(mId)) {
                // An existing loader is restarted so that it queries again rather than handing
                // back its earlier result. Otherwise a new one is created.
                if (LoaderManager.getInstance(this).getLoader(getLoaderId()) != null) {
                    LoaderManager.getInstance(this).restartLoader(getLoaderId(), null, this);
                } else {
                    LoaderManager.getInstance(this).initLoader(getLoaderId(), null, this);
                }
            } else {
                // Work is scheduled to fetch the article by url before the url loader is attached.
                GraphQLArticleWorker.Companion.scheduleWork(mUrl, mId, false);
                if (LoaderManager.getInstance(this).getLoader(getUrlLoaderId()) != null) {
                    LoaderManager.getInstance(this).restartLoader(getUrlLoaderId(), null, this);
                } else {
                    LoaderManager.getInstance(this).initLoader(getUrlLoaderId(), null, this);
                }
            }
        }
    }

}
