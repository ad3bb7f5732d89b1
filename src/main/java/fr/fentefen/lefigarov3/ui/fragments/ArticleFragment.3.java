package fr.fentefen.lefigarov3.ui.fragments;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.loader.app.LoaderManager;
import com.outbrain.OBSDK.FetchRecommendations.RecommendationsListener;
import com.taboola.android.api.TBRecommendationRequestCallback;

import fr.fentefen.articledetails.R;
import fr.fentefen.lefigarov3.ArticleCommons;
import fr.fentefen.lefigarov3.ArticleDetailsCommons;
import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.data.ArticleDatabaseService;
import fr.fentefen.lefigarov3.data.BaseDownloadService;
import fr.fentefen.lefigarov3.data.model.graphql.Article;
import fr.fentefen.lefigarov3.data.model.graphql.ArticleBase;
import fr.fentefen.lefigarov3.data.model.graphql.ArticleType;
import fr.fentefen.lefigarov3.data.model.graphql.Image;
import fr.fentefen.lefigarov3.data.model.graphql.Keyword;
import fr.fentefen.lefigarov3.data.model.graphql.LiveStatus;
import fr.fentefen.lefigarov3.data.model.graphql.Media;
import fr.fentefen.lefigarov3.data.model.graphql.MediaType;
import fr.fentefen.lefigarov3.data.model.graphql.PhotoItem;
import fr.fentefen.lefigarov3.data.model.graphql.RecipeTimer;
import fr.fentefen.lefigarov3.data.model.tags.Tag;
import fr.fentefen.lefigarov3.data.stats.StatsManager;
import fr.fentefen.lefigarov3.helpers.OnePlusXHostListener;
import fr.fentefen.lefigarov3.helpers.SummaryHost;
import fr.fentefen.lefigarov3.ui.activities.ArticleActivity;
import fr.fentefen.lefigarov3.ui.activities.helper.ArticleFragmentHostActivity;
import fr.fentefen.lefigarov3.ui.activities.helper.LeFenbelixApplicationInterface;
import fr.fentefen.lefigarov3.ui.fragments.helpers.FragmentVisibility;
import fr.fentefen.lefigarov3.ui.views.video.DailyMotionPreView;
import fr.fentefen.lefigarov3.ui.views.video.YouTubePreView;
import fr.fentefen.lefigarov3.utils.ArticleActivityHelper;
import fr.fentefen.lefigarov3.utils.UtilsBase;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArticleFragment extends BaseFragment implements LoaderManager.LoaderCallbacks, View.OnClickListener, FragmentVisibility, TBRecommendationRequestCallback, OnePlusXHostListener, SummaryHost, RecommendationsListener {
    private View singleTagViewToProceed;
    private Tag singleTagToProceed;

    private String mId;

    private String mMainMediaImageUrl;

    private boolean[] mScrollProgress;
    private boolean mBottomStatWasSent;
    private boolean mRestrictionBlockStatWasSend;

    private Article mArticle;

    private List<Keyword> mRelatedKeywords;
    private int mArticleFrom;
    private long mOriginalCategory;
    private RecipeTimer mRecipeTimer;
    private int mScreenHeight;

    private void handleSingleHotTag(LayoutInflater inflater, final ViewGroup container, final Tag tag) {
        View tagView = inflater.inflate(R.layout.view_notification_checker, null);
        // The hot tag prefs are keyed by topic name with the display name as value, so the
        // presence of the key alone marks a subscription.
        SharedPreferences savedHotTags = getActivity().getSharedPreferences("com.lefigaro.madamefigaro.user_hot_tag_save", 0);
        boolean subscribed = savedHotTags.contains(tag.getTopicName());
        tagView.findViewById(R.id.checkbox_background).setSelected(subscribed);
        tagView.findViewById(R.id.mark).setSelected(subscribed);
        tagView.findViewById(R.id.name).setSelected(subscribed);
        ((TextView) tagView.findViewById(R.id.name)).setText(tag.getName());
        tagView.findViewById(R.id.checkbox_clickable).setOnClickListener(v -> onHotTagCheckboxClick(tagView, tag, v));
        container.addView(tagView);

    }

    private void handleHotTagClick(View tagView, Tag tag) {
        if (UtilsBase.areSystemNotificationEnabled(requireContext())) {
            // The new state is the inverse of the checkbox background, which is the view that
            // holds the current state.
            boolean subscribed = !tagView.findViewById(R.id.checkbox_background).isSelected();
            tagView.findViewById(R.id.checkbox_background).setSelected(subscribed);
            tagView.findViewById(R.id.mark).setSelected(subscribed);
            tagView.findViewById(R.id.name).setSelected(subscribed);
            SharedPreferences savedHotTags = getActivity().getSharedPreferences("com.lefigaro.madamefigaro.user_hot_tag_save", 0);
            if (subscribed) {
                // commit() writes synchronously, so the saved state is on disk before the push
                // subscription call.
                savedHotTags.edit().putString(tag.getTopicName(), tag.getName()).commit();
            } else {
                savedHotTags.edit().remove(tag.getTopicName()).commit();
            }
            BaseDownloadService.subscribePush(getActivity(), CommonsBase.GCM_PREFIX_HOT_TAGS + tag.getTopicName(), subscribed);

            int msg = subscribed ? R.string.hot_tag_added : R.string.hot_tag_removed;
            showSnackMessage(getString(msg, tag.getName()));

            Map<String, Object> data = new HashMap<>();
            data.put("article", mArticle);
            data.put("tag", tag.getName());
            data.put("is_subsribe", subscribed);
            StatsManager.handleStat(getActivity(), 9004, data);

            Map<String, Object> dataForAdvert = new HashMap<>();
            dataForAdvert.put("value", CommonsBase.GCM_PREFIX_HOT_TAGS + tag.getTopicName());
            dataForAdvert.put("is_subsribe", subscribed);
            StatsManager.handleStat(getActivity(), 14, dataForAdvert);
        } else {
            // When notifications are off, nothing is toggled. The view and tag are kept so the
            // action can be resumed once permission is granted.
            makeNullAllNotificationsData();
            singleTagViewToProceed = tagView;
            singleTagToProceed = tag;

            // Either the app's own pop up is shown or the system permission is requested, never
            // both.
            if (UtilsBase.shouldShowNotificationPopUp(getActivity())) {
                UtilsBase.showPushPopUp(getView());
            } else {
                UtilsBase.requestNotificationPermission(getActivity());
            }
        }
    }

    private void handleRead(final String channel, final String type) {
        if (getView() == null || mArticle == null || getActivity() == null)
            return;

        // The button state is flipped first, so isSelected holds the new state: true means the
        // article is being saved.
        boolean isSelected = !getView().findViewById(R.id.article_new_favourite).isSelected();
        getView().findViewById(R.id.article_new_favourite).setSelected(isSelected);

        String verifiedChannel = channel;
        // The two bookmark flow is skipped for recipes only when recipes are kept outside it.
        if (ArticleCommons.TWO_BOOKMARKS_SYSTEM && (!ArticleCommons.RECIPES_OUTSIDE_TWO_BOOKMARKS_SYSTEM || mArticle.getType() != ArticleType.RECIPE)) {
            if (isSelected) {
                SharedPreferences appSharedPref = getActivity().getSharedPreferences("com.lefigaro.madamefigaro.data", 0);

                // A null type means the plain save list, and its channel is overwritten to
                // "savedArticles". Any other type keeps the caller's channel.
                if (type == null) {
                    if (appSharedPref.getBoolean("com.lefigaro.madamefigaro.data.two_bookmarks_saved_shown", false)) {
                        showSnackMessage(getString(R.string.article_two_bookmarks_save_confirm),
                                ArticleCommons.TWO_BOOKMARKS_DEFAULT_SNACK_TIME, null, null);
                    } else {
                        // The flag is written before the long snack is shown, so the first time
                        // message appears once per install even if it is dismissed.
                        appSharedPref.edit().putBoolean("com.lefigaro.madamefigaro.data.two_bookmarks_saved_shown", true).apply();
                        showSnackMessage(getString(R.string.article_two_bookmarks_save_confirm_first_time),
                                ArticleCommons.TWO_BOOKMARKS_LONG_SNACK_TIME, getString(R.string.article_two_bookmarks_first_time_ok),
                                v -> onSavedArticlesFirstTimeSnackClick(v));
                    }
                    verifiedChannel = "savedArticles";
                } else if (TextUtils.equals(ArticleCommons.READ_LATER_SAVED_CATEGORY, type)) {
                    if (appSharedPref.getBoolean("com.lefigaro.madamefigaro.data.two_bookmarks_read_later_shown", false)) {
                        showSnackMessage(getString(R.string.article_two_bookmarks_read_later_confirm),
                                ArticleCommons.TWO_BOOKMARKS_DEFAULT_SNACK_TIME, null, null);
                    } else {
                        appSharedPref.edit().putBoolean("com.lefigaro.madamefigaro.data.two_bookmarks_read_later_shown", true).apply();
                        showSnackMessage(getString(R.string.article_two_bookmarks_read_later_confirm_first_time),
                                ArticleCommons.TWO_BOOKMARKS_LONG_SNACK_TIME, getString(R.string.article_two_bookmarks_first_time_ok),
                                v -> onReadLaterFirstTimeSnackClick(v));
                    }
                    verifiedChannel = "toBeRead";
                } else {
                    showSnackMessage(getString(ArticleDetailsCommons.FAVOURITES_POP_UP_BODY[0], mArticle.getShareTitle()),
                            ArticleCommons.TWO_BOOKMARKS_DEFAULT_SNACK_TIME, null, null);
                }
            } else {
                showSnackMessage(getString(R.string.article_two_bookmarks_removed_confirm),
                        ArticleCommons.TWO_BOOKMARKS_DEFAULT_SNACK_TIME, null, null);
            }
        } else {
            // message is picked by the previous favourite state
            final int index = isSelected ? 0 : 1;
            showSnackMessage(getString(ArticleDetailsCommons.FAVOURITES_POP_UP_BODY[index], mArticle.getShareTitle()));
            // Outside the two bookmark flow, the channel is always "actionBar" and the caller's
            // value is ignored.
            verifiedChannel = "actionBar";
        }
        handleFavourite(isSelected, verifiedChannel, type);
    }

    private void handleFavourite(final boolean subscribe, final String channel, final String type) {
        // Nothing is saved or counted unless the host is an ArticleActivity and the article has a
        // non-empty id and title.
        if (getActivity() == null || !(getActivity() instanceof ArticleActivity) || mArticle == null || TextUtils.isEmpty(mArticle.getId()) || TextUtils.isEmpty(mArticle.getTitle()))
            return;

        String verifiedType = type;
        String verifiedImageUrl = null;

        if (ArticleCommons.SAVED_CATEGORIES_ENABLED) {
            if (mArticle.getType() == ArticleType.RECIPE && mArticle.getRecipe() != null) {
                // For recipes, an explicit type wins. Otherwise the recipe's own category is used
                // as the saved category.
                verifiedType = TextUtils.isEmpty(type) ? mArticle.getRecipe().getCategory() : type;
                verifiedImageUrl = (mArticle.getMainMedia() != null && mArticle.getMainMedia().getImage() != null) ? mArticle.getMainMedia().getImage().getUrl() : null;
                if (subscribe) {
                    UtilsBase.possiblyLaunchRateMeFlow(getActivity());
                }
            }
        } else {
            if (subscribe) {
                UtilsBase.possiblyLaunchRateMeFlow(getActivity());
            }
            if (ArticleCommons.TWO_BOOKMARKS_SYSTEM) {
                // In the two bookmark flow the image url is passed as an empty string, not null.
                // Without it, the type is dropped.
                verifiedImageUrl = "";
            } else {
                verifiedType = null;
            }
        }

        // The rate me requirement is updated on every save, even in paths where the rate me flow
        // itself is not launched.
        if (subscribe) {
            UtilsBase.setRateMeMinimumRequirement(getActivity());
        }

        ((ArticleActivity) getActivity()).handleFavourite(subscribe, mArticle.getId(), verifiedType, verifiedImageUrl);

        Map<String, Object> data = new HashMap<>();
        data.put("article", mArticle);
        data.put("is_subsribe", subscribe);
        data.put("location", channel);
        StatsManager.handleStat(getActivity(), 9009, data);
    }

    private void handleImageFromMedia(ImageView imageView, Media media, boolean isMainMedia) {
        if (imageView == null || media == null || media.getType() == MediaType.UNDEFINED || mArticle == null)
            return;

        switch (media.getType()) {
            case VIDEO_FENBELIX:
            case SLIDE_SHOW:
            case PHOTO: {
                Image image = media.getImage();
                // fall back to the first photo of the slide show
                if (image == null && media.getSlideShow() != null && media.getSlideShow().size() > 0 && media.getSlideShow().get(0) != null) {
                    image = ((PhotoItem) media.getSlideShow().get(0)).getImage();
                }
                if (image != null) {
                    if (isMainMedia) {
                        mMainMediaImageUrl = image.getUrl();
                    }
                    // The image is requested at the view's size, so the view's size is known by
                    // the time this runs.
                    Size imageViewSize = UtilsBase.getImageViewSize(imageView);
                    UtilsBase.setImage(imageView, UtilsBase.buildImageUrl(image.getUrl(), imageViewSize.getWidth(), imageViewSize.getHeight(), false, false), true);
                    break;
                }
                // Only Fenbelix videos get a placeholder when no image is found. Photos and slide
                // shows keep whatever the view already showed.
                if (media.getType() == MediaType.VIDEO_FENBELIX) {
                    imageView.setImageResource(R.drawable.placeholder);
                }
                break;
            }
            case YOUTUBE:
            case DAILYMOTION: {
                String videoUrl;
                if (media.getType() == MediaType.YOUTUBE) {
                    videoUrl = YouTubePreView.buildVideoUrl(media.getId());
                } else {
                    videoUrl = DailyMotionPreView.buildVideoUrl(media.getId());
                }
                if (isMainMedia) {
                    // For the main media the url is stored even when it is empty.
                    mMainMediaImageUrl = videoUrl;
                }
                if (!TextUtils.isEmpty(videoUrl)) {
                    UtilsBase.setImage(imageView, videoUrl, true);
                    break;
                }
                imageView.setImageResource(R.drawable.placeholder);
                break;
            }
            default:
                break;
        }
    }

    private void handleLivePostPush(final View rootView, boolean statsOnly) {
        if (rootView == null || getView() == null || mArticle == null)
            return;

        // The block is shown only for posts that are eligible, LIVE or SCHEDULED, and have a
        // non-empty external id. Every other case hides it.
        if (!mArticle.isLivePostEligible() ||
                ((mArticle.getLiveStatusEnum() != LiveStatus.LIVE &&
                        mArticle.getLiveStatusEnum() != LiveStatus.SCHEDULED) ||
                        mArticle.getPostsData() == null ||
                        TextUtils.isEmpty(mArticle.getPostsData().getExternalId()))) {
            rootView.findViewById(R.id.live_post_subscribe_layout).setVisibility(View.GONE);
            return;
        }

        SharedPreferences mSavedArticles = getActivity().getSharedPreferences("com.lefigaro.madamefigaro.live_post_save", 0);
        // In stats only mode the state is read from the saved prefs, and the views are refreshed
        // without sending a stat or changing the subscription. Otherwise it is toggled from the
        // gfx view.
        boolean isSelected = statsOnly ? mSavedArticles.contains(mArticle.getPostsData().getExternalId()) : !rootView.findViewById(R.id.live_post_subscribe_gfx).isSelected();

        rootView.findViewById(R.id.live_post_subscribe_layout).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.live_post_subscribe_clickable).setSelected(isSelected);
        rootView.findViewById(R.id.live_post_subscribe_layout).setSelected(isSelected);
        rootView.findViewById(R.id.live_post_subscribe_gfx).setSelected(isSelected);
        rootView.findViewById(R.id.live_post_subscribe_gfx).requestLayout();

        rootView.findViewById(R.id.live_post_subscribe_text).setSelected(isSelected);
        if (isSelected) {
            ((TextView) rootView.findViewById(R.id.live_post_subscribe_text)).setText(R.string.chef_more_remove);
        } else {
            ((TextView) rootView.findViewById(R.id.live_post_subscribe_text)).setText(R.string.article_live_post_subscribe);
        }

        if (statsOnly) {
            return;
        }

        Map<String, Object> data = new HashMap<>();
        data.put("article_title", mArticle.getShareTitle());
        data.put("live_status", mArticle.getLiveStatus());
        data.put("is_subsribe", isSelected);
        data.put("level_1", mArticle.getSection(0));
        data.put("level_2", mArticle.getSection(1));
        // At most the first two tags are reported.
        if (mArticle.getTags().size() > 0) {
            data.put("tag_1", mArticle.getTags().get(0));

            if (mArticle.getTags().size() > 1) {
                data.put("tag_2", mArticle.getTags().get(1));
            }
        }
        StatsManager.handleStat(getActivity(), 9014, data);

        SharedPreferences.Editor editor = mSavedArticles.edit();

        if (isSelected) {
            // The prefs entry and the push topic share the external id, so they have to be changed
            // together.
            editor.putString(mArticle.getPostsData().getExternalId(), mArticle.getShareTitle()).commit();
            showSnackMessage(getString(R.string.article_live_post_subscribed_snack));
        } else {
            editor.remove(mArticle.getPostsData().getExternalId()).commit();
            showSnackMessage(getString(R.string.article_live_post_unsubscribed_snack));
        }

        BaseDownloadService.subscribePush(getActivity(), CommonsBase.GCM_PREFIX_LIVE_POST + mArticle.getPostsData().getExternalId(), isSelected);
    }

    private void handleElectionWidget(View rootView) {
        // The widget is bound only when the application implements LeFenbelixApplicationInterface.
        // Otherwise the container is left untouched.
        if (getView() == null || getActivity() == null || !(getActivity().getApplication() instanceof LeFenbelixApplicationInterface))
            return;

        ViewGroup electionWidgetContainer = getView().findViewById(R.id.election_widget_layout);

        if (canShowElectionWidget()) {
            LeFenbelixApplicationInterface leFenbelixInterfaceApp = (LeFenbelixApplicationInterface) getActivity().getApplication();
            leFenbelixInterfaceApp.bindElectionViewInArticle(electionWidgetContainer);
        } else {
            electionWidgetContainer.setVisibility(View.GONE);
        }
    }

    private void handleSingleSubscribeView(View view, boolean data) {
        // Layouts without the checkbox are ignored, so this is safe to call on any view.
        if (view == null || view.findViewById(R.id.checkbox_background) == null)
            return;

        view.findViewById(R.id.checkbox_background).setSelected(data);
        view.findViewById(R.id.mark).setSelected(data);
        view.findViewById(R.id.name).setSelected(data);
        ((TextView) view.findViewById(R.id.name)).setText(data ? R.string.article_details_keyword_subscribed : R.string.article_details_keyword_not_subscribed);
    }

    private void handleProgress(int progress) {
        if (getView() == null)
            return;

        ProgressBar articleProgressBar = getView().findViewById(R.id.progress_article);
        articleProgressBar.setProgress(progress);

        // Progress arrives on a 0 to 1000 scale, so integer division gives whole percents, e.g.
        // 537 becomes 53. All thresholds below are in percents.
        progress = progress / 10;  //have maximum of 1000, but need to convert to percents

        if (ArticleCommons.USE_KEYWORDS_AND_NOT_TAGS) {
            if (progress > 5) {
                loadMainKeywordsImages(getView());
            }
            if (progress > 50) {
                loadRelatedKeywords(getView());
            }
        }

        // Once the bottom stat has been sent, no milestone is checked again for this fragment, so
        // each milestone stat and the bottom stat go out at most once.
        if (!mBottomStatWasSent) {
            for (int i = 0; i < mScrollProgress.length; i++) {
                // Slot i stands for the milestone (i+1)*25 percent, so slot 1 is 50 percent. A
                // single jump in progress can mark several slots in one call.
                int scrollIndex = (i + 1) * 25;
                if (!mScrollProgress[i] && progress >= scrollIndex) {
                    mScrollProgress[i] = true;
                    Map<String, Object> data = new HashMap<>();
                    data.put("article", mArticle);
                    data.put("value", scrollIndex);
                    StatsManager.handleStat(getActivity(), 90014, data);

                    // serie data is loaded once half of the article was scrolled
                    if (mArticle != null && mArticle.isSerie() && mArticle.getSerieTopicInfo() == null && i == 1) {
                        loadSerieTopicData(false);
                    }

                }
            }

            // The milestone loop above has already run in this call, so the last milestone stat is
            // sent before the bottom stat.
            if (progress >= 100) {
                mBottomStatWasSent = true;

                Map<String, Object> data = new HashMap<>();
                data.put("article", mArticle);
                StatsManager.handleStat(getActivity(), 9002, data);

                ArticleDatabaseService.makeFullyReadArticle(getActivity(), mId);
                SharedPreferences appSharedPref = getActivity().getSharedPreferences("com.lefigaro.madamefigaro.data", 0);
                // The read counter grows by one per fragment at most, because the flag set above
                // blocks any later pass.
                int countArticles = appSharedPref.getInt("com.lefigaro.madamefigaro.data.subscribe_article_number_of_article_read", 0);
                countArticles++;
                appSharedPref.edit().putInt("com.lefigaro.madamefigaro.data.subscribe_article_number_of_article_read", countArticles).apply();

                // The host is told only when the article is currently bookmarked and the host is
                // an ArticleActivity.
                if (getView() != null && getView().findViewById(R.id.article_new_favourite).isSelected() && getActivity() != null && getActivity() instanceof ArticleActivity) {
                    ((ArticleActivity) getActivity()).favouriteArticleWasFullyRead();
                }
            }
        }
    }

    private void handleViewFlipperLifecycle(int lifecycle) {
        if (getView() != null) {
            ViewGroup rootViewForPaging = getView().findViewById(R.id.container_dynamic_content);
            UtilsBase.handleViewFlipperLifecycle(rootViewForPaging, lifecycle);
        }
    }

    private void handleWebViewLifecycle(int lifecycle) {
        if (getView() != null) {
            ViewGroup rootViewForPaging = getView().findViewById(R.id.container_dynamic_content);
            UtilsBase.handleWebviewLifecycle(rootViewForPaging, lifecycle);
        }
    }

    private void hideCreateNewRecipeCollection() {
        if (getView() != null) {
            getView().findViewById(R.id.recipe_create_collection_layout).setVisibility(View.GONE);
            hideKeyboard();
        }
    }

    private void hideKeyboard() {
        // The token comes from the collection name field, which is used both for the collection
        // dialog and the timer dialog.
        if (getView() != null)
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getView().findViewById(R.id.create_collection_edit_text).getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void hideRecipeSaveToCategory() {
        if (getView() != null) {
            getView().findViewById(R.id.recipe_bookmark_layout).setVisibility(View.GONE);
        }
    }

    private void hideRecipeTimerDialog() {
        if (getView() != null) {
            getView().findViewById(R.id.recipe_set_timer_layout).setVisibility(View.GONE);
            hideKeyboard();
        }
    }

    // static accessors to private state
    static RecipeTimer accessRecipeTimer(ArticleFragment fragment) {
        return fragment.mRecipeTimer;
    }

    static List accessRelatedKeywords(ArticleFragment fragment) {
        return fragment.mRelatedKeywords;
    }

    static boolean accessRestrictionBlockStatWasSend(ArticleFragment fragment) {
        return fragment.mRestrictionBlockStatWasSend;
    }

    static int accessScreenHeight(ArticleFragment fragment) {
        return fragment.mScreenHeight;
    }

    private void openBottomSerieTopicArticle(ArticleBase article, View view) {
        // A host that can page articles opens the url in place. Otherwise a new activity is
        // started with the original category and source.
        if (getActivity() instanceof ArticleFragmentHostActivity) {
            ((ArticleFragmentHostActivity) getActivity()).openSingleArticleByUrl(article.getUrl());
        } else {
            ArticleActivityHelper.openSingleArticleUrlActivity(getActivity(), mOriginalCategory, article.getUrl(), mArticleFrom);
        }
    }

}
