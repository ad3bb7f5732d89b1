package fr.fentefen.lefigarov3.ui.fragments;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import com.outbrain.OBSDK.FetchRecommendations.RecommendationsListener;
import com.taboola.android.api.TBRecommendationRequestCallback;
import com.taboola.android.api.TaboolaApi;

import fr.fentefen.articledetails.R;
import fr.fentefen.lefigarov3.ArticleCommons;
import fr.fentefen.lefigarov3.CommentsCommons;
import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.data.ArticleDatabaseContract;
import fr.fentefen.lefigarov3.data.model.graphql.Article;
import fr.fentefen.lefigarov3.data.model.graphql.ArticleType;
import fr.fentefen.lefigarov3.data.model.graphql.Author;
import fr.fentefen.lefigarov3.data.model.tags.Tag;
import fr.fentefen.lefigarov3.data.stats.StatsManager;
import fr.fentefen.lefigarov3.data.work.GraphQLArticleWorker;
import fr.fentefen.lefigarov3.data.work.GraphQLLivePostsWorker;
import fr.fentefen.lefigarov3.helpers.OnePlusXHostListener;
import fr.fentefen.lefigarov3.helpers.SummaryHost;
import fr.fentefen.lefigarov3.ui.activities.helper.ArticleFragmentHostActivity;
import fr.fentefen.lefigarov3.ui.activities.helper.LeFenbelixApplicationInterface;
import fr.fentefen.lefigarov3.ui.fragments.helpers.FragmentVisibility;
import fr.fentefen.lefigarov3.ui.views.article.LivePostAdapter;
import fr.fentefen.lefigarov3.utils.UtilsBase;
import java.util.HashMap;
import java.util.Map;

/**
 * Article screen. It loads the article from the local database by id or by URL and dispatches
 * every click. The *ToProceed fields hold one notification action that waits while the user goes
 * through the notification pop-up or permission request.
 */
public class ArticleFragment extends BaseFragment implements LoaderManager.LoaderCallbacks, View.OnClickListener, FragmentVisibility, TBRecommendationRequestCallback, OnePlusXHostListener, SummaryHost, RecommendationsListener {
    private Article mArticle;
    private String mId;
    private String mUrl;
    private long mOriginalCategory;
    private NestedScrollView mScrollView;
    private View singleTagViewToProceed;
    private Tag singleTagToProceed;
    private String authorLocationToProceed;
    private View singlePopUpAuthorViewToProceed;
    private Author singlePopUpAuthorToProceed;
    private String chiefLocationToProceed;
    private String livePostLocationToProceed;
    private boolean mLivePostUpdateButtonWasPressed;
    private LivePostAdapter mLivePostAdapter;

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Every branch runs only while the view exists. Many branches below call getView() again
        // without a null check and rely on this guard.
        if (getView() != null) {

            if (id == R.id.article_button_topic) {
                openTopic();

            } else if (id == R.id.article_button_lnk) {
                Map<String, Object> data = new HashMap<>();
                data.put("url", mArticle.getUrl() + "?noheader&utm_source=app&utm_medium=sms&utm_campaign=com.lefigaro.madamefigaro");
                data.put("type", "lnk");

                // The host activity opens the link when it can. Otherwise the application opens it
                // with type "externalLink". The fallback is also taken when the URL is empty.
                if (!TextUtils.isEmpty(mArticle.getUrl()) && getActivity() instanceof ArticleFragmentHostActivity) {
                    ((ArticleFragmentHostActivity) getActivity()).openUrl(mArticle.getUrl() + "?noheader&utm_source=app&utm_medium=sms&utm_campaign=com.lefigaro.madamefigaro", null, "externalLink");

                } else {
                    Map<String, Object> map = new HashMap<>();
                    map.put("url", mArticle.getUrl() + "?noheader&utm_source=app&utm_medium=sms&utm_campaign=com.lefigaro.madamefigaro");
                    map.put("type", "externalLink");

                    ((LeFenbelixApplicationInterface) v.getContext().getApplicationContext()).openActivity(v.getContext(), 3, map);
                }

            } else if (id == R.id.article_new_favourite) {
                // Order matters: the recipe category picker is checked first. An already selected
                // button always goes to handleRead, whatever the flags are.
                if (ArticleCommons.SAVED_CATEGORIES_ENABLED && mArticle.getType() == ArticleType.RECIPE && mArticle.getRecipe() != null && !v.isSelected()) {
                    showRecipeSaveToCategory();

                } else if (ArticleCommons.TWO_BOOKMARKS_SYSTEM && !v.isSelected()) {
                    // With this flag on, recipes skip the two-bookmark sheet and use the single
                    // save path.
                    if (ArticleCommons.RECIPES_OUTSIDE_TWO_BOOKMARKS_SYSTEM && mArticle.getType() == ArticleType.RECIPE) {
                        handleRead("tabbar", null);

                    } else {
                        showTwoBookmarks();
                    }

                } else {
                    handleRead("tabbar", null);
                }

            } else if (id == R.id.article_two_bookmarks_more_save_option) {
                handleRead("tabbar", null);
                closeTwoBookmarks();

            } else if (id == R.id.article_two_bookmarks_more_read_later_option) {
                // Same as the plain save option above, except that the read-later category is
                // passed instead of null.
                handleRead("tabbar", ArticleCommons.READ_LATER_SAVED_CATEGORY);
                closeTwoBookmarks();

            } else if (id == R.id.article_new_copy_link_clickable) {
                if (mArticle != null && !TextUtils.isEmpty(mArticle.getUrl())) {
                    UtilsBase.copyToClipboard(getActivity(), mArticle.getUrl() + UtilsBase.getShareParams("copy"));

                    Map<String, Object> data = new HashMap<>();
                    data.put("article", mArticle);
                    StatsManager.handleStat(getActivity(), 91032, data);

                    // Marks the control as "copied": the background is set to selected, the label
                    // changes, and the text and icon are tinted with the selected colour.
                    if (getView() != null && getView().findViewById(R.id.article_new_copy_link_background) != null) {
                        getView().findViewById(R.id.article_new_copy_link_background).setSelected(true);
                        ((TextView) getView().findViewById(R.id.article_new_copy_link_text)).setText(R.string.article_details_new_copied_link);
                        int selectedColor = UtilsBase.getColor(getResources(), R.color.article_details_new_share_text_selected);
                        ((TextView) getView().findViewById(R.id.article_new_copy_link_text)).setTextColor(selectedColor);
                        ((AppCompatImageView) getView().findViewById(R.id.article_new_copy_link_gfx)).setColorFilter(selectedColor);
                    }
                }

            } else if (id == R.id.article_new_share || id == R.id.article_new_share_clickable) {
                // Counts toward the rate-me prompt before the share sheet opens.
                UtilsBase.setRateMeMinimumRequirement(getActivity());

                // The stat location depends on which control was tapped: the toolbar icon or the
                // in-body button.
                simpleShare(id == R.id.article_new_share ? "actionBar" : "button");

            } else if (id == R.id.article_new_comment || id == R.id.article_comment_button_text) {
                // Needs both the per-article permission and the global comments switch. Two
                // separate stats are sent before the comments open.
                if (mArticle != null && mArticle.isCommentAllowed() && CommentsCommons.ARE_COMMENTS_ENABLED) {
                    StatsManager.handleStat(getActivity(), 9007, null);

                    Map<String, Object> data = new HashMap<>();
                    data.put("article", mArticle);
                    // "actionBar" for the toolbar icon, "article" for the in-body button. The
                    // openComments call below uses "tabbar" for the same icon.
                    data.put("location", (id == R.id.article_new_comment ? "actionBar" : "article"));
                    StatsManager.handleStat(getActivity(), 20008, data);

                    if (getActivity() != null && getActivity() instanceof ArticleFragmentHostActivity) {
                        ((ArticleFragmentHostActivity) getActivity()).openComments(mArticle.getCommentCount(), mArticle.getUrl(), mArticle, (id == R.id.article_new_comment ? "tabbar" : "article"));
                    }
                }

            } else if (id == R.id.author_subscribe_clickable || id == R.id.article_more_author_layout) {
                if (mArticle != null) {
                    // With system notifications on, the action runs at once. Otherwise the
                    // location is stored before the pop-up or permission request is shown, so it
                    // is already set when that flow returns.
                    if (UtilsBase.areSystemNotificationEnabled(requireContext())) {
                        View topView = getView();

                        // When the article is shown through the live-post list, the adapter's top
                        // view is passed instead of the fragment root.
                        if (mLivePostAdapter != null && mLivePostAdapter.getTopView() != null) {
                            topView = mLivePostAdapter.getTopView();
                        }

                        handleAuthor(topView, false, (id == R.id.author_subscribe_clickable ? "article" : "tabbar"));

                    } else {
                        makeNullAllNotificationsData();

                        authorLocationToProceed = (id == R.id.author_subscribe_clickable ? "article" : "tabbar");

                        // Either the in-app pop-up or the system permission request is shown,
                        // never both.
                        if (UtilsBase.shouldShowNotificationPopUp(getActivity())) {
                            UtilsBase.showPushPopUp(getView());

                        } else {
                            UtilsBase.requestNotificationPermission(getActivity());
                        }
                    }
                }


            } else if (id == R.id.chef_subscribe_clickable || id == R.id.article_more_chef_layout) {
                if (mArticle != null) {
                    if (UtilsBase.areSystemNotificationEnabled(requireContext())) {
                        View topView = getView();

                        if (mLivePostAdapter != null && mLivePostAdapter.getTopView() != null) {
                            topView = mLivePostAdapter.getTopView();
                        }

                        handleChef(topView, false, (id == R.id.chef_subscribe_clickable ? "article" : "tabbar"));

                    } else {
                        makeNullAllNotificationsData();

                        chiefLocationToProceed = (id == R.id.chef_subscribe_clickable ? "article" : "tabbar");

                        if (UtilsBase.shouldShowNotificationPopUp(getActivity())) {
                            UtilsBase.showPushPopUp(getView());

                        } else {
                            UtilsBase.requestNotificationPermission(getActivity());
                        }
                    }
                }

            } else if (id == R.id.live_post_subscribe_clickable) {
                if (mArticle != null && mArticle.isLivePostEligible()) {
                    if (UtilsBase.areSystemNotificationEnabled(requireContext())) {
                        View topView = getView();

                        if (mLivePostAdapter != null && mLivePostAdapter.getTopView() != null) {
                            topView = mLivePostAdapter.getTopView();
                        }

                        handleLivePostPush(topView, false);

                    } else {
                        // The other pending fields are cleared one by one here, so only the
                        // live-post location stays set.
                        livePostLocationToProceed = "article";

                        singleTagViewToProceed = null;
                        singleTagToProceed = null;
                        authorLocationToProceed = null;
                        singlePopUpAuthorViewToProceed = null;
                        singlePopUpAuthorToProceed = null;
                        chiefLocationToProceed = null;

                        if (UtilsBase.shouldShowNotificationPopUp(getActivity())) {
                            UtilsBase.showPushPopUp(getView());

                        } else {
                            UtilsBase.requestNotificationPermission(getActivity());
                        }
                    }
                }

            } else if (id == R.id.article_more_background || id == R.id.article_more_close) {
                closeMore();

            } else if (id == R.id.article_two_bookmarks_more_background || id == R.id.article_two_bookmarks_more_close) {
                closeTwoBookmarks();

            } else if (id == R.id.toolbar) {
                // A toolbar tap scrolls to the top. The live-post list takes precedence over the
                // plain scroll view.
                if (mLivePostAdapter != null) {
                    mLivePostAdapter.scrollToPositionWithOffset(0, 0);

                } else if (mScrollView != null) {
                    mScrollView.scrollTo(0, 0);
                }

            } else if (id == R.id.taboola_logo) {
                TaboolaApi.getInstance().handleAttributionClick(getActivity());

            } else if (id == R.id.article_button_open_webview) {
                // An empty mUrl makes this button do nothing.
                if (!TextUtils.isEmpty(mUrl)) {
                    if (getActivity() instanceof ArticleFragmentHostActivity) {
                        ((ArticleFragmentHostActivity) getActivity()).openUrl(mUrl + "?noheader&utm_source=app&utm_medium=sms&utm_campaign=com.lefigaro.madamefigaro", null, "externalLink");

                    } else {
                        Map<String, Object> data = new HashMap<>();
                        data.put("url", mUrl + "?noheader&utm_source=app&utm_medium=sms&utm_campaign=com.lefigaro.madamefigaro");
                        data.put("type", "externalLink");
                        ((LeFenbelixApplicationInterface) v.getContext().getApplicationContext()).openActivity(v.getContext(), 3, data);
                    }
                }

            } else if (id == R.id.article_button_refresh) {
                // Refresh needs a positive original category and at least one of URL or id. The
                // error layout is hidden right away, before the scheduled work finishes.
                if (getView() != null && getActivity() != null && mOriginalCategory > 0 && (!TextUtils.isEmpty(mUrl) || !TextUtils.isEmpty(mId))) {
                    GraphQLArticleWorker.Companion.scheduleWork(mUrl, mId, false);

                    getView().findViewById(R.id.article_error_occured).setVisibility(View.GONE);
                }

            } else if (id == R.id.article_live_post_update_clickable) {
                if (mArticle != null && !TextUtils.isEmpty(mArticle.getUrl())) {
                    // Set before the work is scheduled, so it is already true whenever the
                    // live-post result is handled.
                    mLivePostUpdateButtonWasPressed = true;

                    GraphQLLivePostsWorker.Companion.scheduleWork(mArticle.getUrl());

                    if (getView() != null) {
                        // The update banner is hidden at once so it cannot be tapped twice for the
                        // same request.
                        getView().findViewById(R.id.article_live_post_update_layout).setVisibility(View.GONE);
                    }
                }

            } else if (id == R.id.article_button_report_issue || id == R.id.article_more_report_layout) {
                handleReportMistakeClick(null);

            } else if (id == R.id.article_back_button) {
                getActivity().onBackPressed();

            } else if (id == R.id.article_new_more) {
                getView().findViewById(R.id.article_more_background).setVisibility(View.VISIBLE);

            } else if (id == R.id.article_more_font_layout) {
                changeFont();

            } else if (id == R.id.article_more_nigh_layout) {
                changeNight();

            } else if (id == R.id.hotel_reservation_close) {
                getView().findViewById(R.id.hotel_reservation_layout).setVisibility(View.GONE);

            } else if (id == R.id.hotel_bottom_booking) {
                Map<String, Object> data = new HashMap<>();
                data.put("article", mArticle);
                StatsManager.handleStat(getActivity(), 16001, data);

                getView().findViewById(R.id.hotel_reservation_layout).setVisibility(View.VISIBLE);

            } else if (id == R.id.hotel_pop_up_close) {
                getView().findViewById(R.id.hotel_pop_up_layout).setVisibility(View.GONE);

            } else if (id == R.id.hotel_grade_info) {
                getView().findViewById(R.id.hotel_pop_up_layout).setVisibility(View.VISIBLE);

            } else if (id == R.id.serie_open_topic || id == R.id.article_serie_explore_open) {
                // Opens only when both the series title and URL are present and the application
                // implements LeFenbelixApplicationInterface. Otherwise the tap does nothing.
                if (mArticle != null && mArticle.getSerieTopicInfo() != null && !TextUtils.isEmpty(mArticle.getSerieTopicInfo().getTitle()) && !TextUtils.isEmpty(mArticle.getSerieTopicInfo().getUrl()) && getActivity() != null && getActivity().getApplication() instanceof LeFenbelixApplicationInterface) {
                    Map<String, Object> data = new HashMap<>();
                    data.put("category_id", 74096L);
                    data.put("url", mArticle.getSerieTopicInfo().getUrl());
                    data.put("type_ranking", CommonsBase.TOPIC_DEFAULT_RANKING_TYPE);
                    data.put("label", mArticle.getSerieTopicInfo().getTitle());
                    ((LeFenbelixApplicationInterface) getContext().getApplicationContext()).openActivity(getContext(), 9, data);
                }

            } else if (id == R.id.serie_topic_more) {
                // The arrow's selected state is the expand/collapse flag for the series section.
                // The stat fires only when it expands.
                if (getView().findViewById(R.id.serie_arrow).isSelected()) {
                    getView().findViewById(R.id.serie_arrow).setSelected(false);
                    getView().findViewById(R.id.serie_topic_more_layout).setVisibility(View.GONE);

                } else {
                    if (mArticle != null) {
                        Map<String, Object> data = new HashMap<>();
                        data.put("article", mArticle);
                        StatsManager.handleStat(getActivity(), 91033, data);
                    }

                    getView().findViewById(R.id.serie_arrow).setSelected(true);
                    getView().findViewById(R.id.serie_topic_more_layout).setVisibility(View.VISIBLE);

                    // Builds from the series info already on the article. Without that info, it
                    // loads the data first.
                    if (mArticle != null && mArticle.getSerieTopicInfo() != null) {
                        buildSerieTopicView();

                    } else {
                       loadSerieTopicData(true);
                    }
                }

            } else if (id == R.id.article_details_summary_show_more_clickable) {
                Map<String, Object> data = new HashMap<>();
                data.put("article", mArticle);
                data.put("location", "article");
                StatsManager.handleStat(getActivity(), 90019, data);


                // One-way expand: the "show more" control is hidden once the remaining summary
                // items are shown.
                getView().findViewById(R.id.article_details_summary_show_more_clickable).setVisibility(View.GONE);
                getView().findViewById(R.id.article_details_summary_not_visible_items).setVisibility(View.VISIBLE);



            } else if (id == R.id.recipe_bookmark_layout || id == R.id.recipe_bookmark_close) {
                hideRecipeSaveToCategory();

            } else if (id == R.id.recipe_set_timer_cancel) {
                hideRecipeTimerDialog();

            } else if (id == R.id.recipe_set_timer_ok) {
                // The timer dialog closes only when addRecipeTimer reports success. Otherwise it
                // stays open.
                if (addRecipeTimer()) {
                    hideRecipeTimerDialog();
                }

            } else if (id == R.id.recipe_create_collection_layout || id == R.id.recipe_create_collection_close) {
                hideCreateNewRecipeCollection();

            } else if (id == R.id.recipe_bookmark_add_new) {
                getView().findViewById(R.id.recipe_create_collection_layout).setVisibility(View.VISIBLE);

            } else if (id == R.id.create_collection_clickable) {
                addRecipeCollection();

            } else if (id == R.id.recipe_timer_top_close) {
                // Cancelling a running timer needs confirmation. The negative button only
                // dismisses the dialog.
                new AlertDialog.Builder(getActivity(), R.style.DefaultDialogTheme)
                        .setTitle(R.string.recipe_preparation_timer_cancel_header)
                        .setMessage(R.string.recipe_preparation_timer_cancel_text)
                        .setPositiveButton(R.string.recipe_preparation_timer_cancel_ok, (dialog, which) -> onRecipeTimerCancelConfirmed(dialog, which))
                        .setNegativeButton(R.string.recipe_preparation_timer_cancel_cancel, null)
                        .show();

            } else if (id == R.id.article_details_choose_author_background || id == R.id.article_details_choose_author_close) {
                getView().findViewById(R.id.article_details_choose_author_background).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Dimensions are recomputed for the new configuration. Sponsored ads are reloaded only
        // after an article has been loaded.
        setDimensionsData();

        if (mArticle != null) {
            loadSponsoredAds();
        }
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Two loaders query the same article table, one keyed by mId and one by mUrl. A null
        // projection, selection and sort order return every column in the provider's default
        // order.
        if (id == getLoaderId()) {
            return new CursorLoader(getActivity(),
                    ArticleDatabaseContract.ArticleEntry.INSTANCE.buildArticleUri(mId),
                    null,
                    null,
                    null,
                    null);

        } else if (id == getUrlLoaderId()) {
            return new CursorLoader(getActivity(),
                    ArticleDatabaseContract.ArticleEntry.INSTANCE.buildArticleUrl(mUrl),
                    null,
                    null,
                    null,
                    null);

        } else {
            // Unknown loader ids get no loader.
            return null;
        }
    }

}
