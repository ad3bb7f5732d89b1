/*
 * Shows one article inside a host activity. A CursorLoader keyed by article id or by URL delivers
 * a database row, and onLoadFinished turns it into an Article and builds the header, body and
 * bottom blocks. Live-post articles are instead shown in a RecyclerView fed by LivePostAdapter,
 * whose top and bottom views replace getView() as parents for the same blocks. Clicks reach
 * onClick by view id or private lambdas, and most of them write subscription or bookmark state to
 * SharedPreferences, subscribe push topics and log stats through StatsManager. Four Handlers run
 * repeating jobs that onStart starts and onStop removes, while GraphQL, Taboola and Outbrain
 * responses fill lists kept on the fragment and are rendered when they arrive.
 */
package fr.fentefen.lefigarov3.ui.fragments;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.percentlayout.widget.PercentFrameLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.outbrain.OBSDK.Entities.OBRecommendation;
import com.outbrain.OBSDK.Entities.OBRecommendationsResponse;
import com.outbrain.OBSDK.FetchRecommendations.OBRequest;
import com.outbrain.OBSDK.FetchRecommendations.RecommendationsListener;
import com.outbrain.OBSDK.Outbrain;
import com.taboola.android.api.TBPlacementRequest;
import com.taboola.android.api.TBRecommendationRequestCallback;
import com.taboola.android.api.TBRecommendationsRequest;
import com.taboola.android.api.TBRecommendationsResponse;
import com.taboola.android.api.TaboolaApi;

import fr.fentefen.articledetails.R;
import fr.fentefen.lefigarov3.ArticleCommons;
import fr.fentefen.lefigarov3.ArticleDetailsCommons;
import fr.fentefen.lefigarov3.CommentsCommons;
import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.CommonsLowerBase;
import fr.fentefen.lefigarov3.communication.GraphQLRestClient;
import fr.fentefen.lefigarov3.data.ArticleDatabaseContract;
import fr.fentefen.lefigarov3.data.ArticleDatabaseService;
import fr.fentefen.lefigarov3.data.ArticleDirectDatabase;
import fr.fentefen.lefigarov3.data.BaseDownloadService;
import fr.fentefen.lefigarov3.data.LifecycleAdHandler;
import fr.fentefen.lefigarov3.data.RecipeBackgroundUpdateReceiver;
import fr.fentefen.lefigarov3.data.model.OtherApps;
import fr.fentefen.lefigarov3.data.model.TaboolaItem;
import fr.fentefen.lefigarov3.data.model.graphql.Article;
import fr.fentefen.lefigarov3.data.model.graphql.ArticleBase;
import fr.fentefen.lefigarov3.data.model.graphql.ArticleType;
import fr.fentefen.lefigarov3.data.model.graphql.Author;
import fr.fentefen.lefigarov3.data.model.graphql.AuthorType;
import fr.fentefen.lefigarov3.data.model.graphql.CrossLink;
import fr.fentefen.lefigarov3.data.model.graphql.CrossLinkPosition;
import fr.fentefen.lefigarov3.data.model.graphql.Image;
import fr.fentefen.lefigarov3.data.model.graphql.Keyword;
import fr.fentefen.lefigarov3.data.model.graphql.Link;
import fr.fentefen.lefigarov3.data.model.graphql.LiveStatus;
import fr.fentefen.lefigarov3.data.model.graphql.Media;
import fr.fentefen.lefigarov3.data.model.graphql.MediaType;
import fr.fentefen.lefigarov3.data.model.graphql.PhotoItem;
import fr.fentefen.lefigarov3.data.model.graphql.RecipeThematic;
import fr.fentefen.lefigarov3.data.model.graphql.RecipeTimer;
import fr.fentefen.lefigarov3.data.model.graphql.SavedCategoriesComparator;
import fr.fentefen.lefigarov3.data.model.graphql.SavedCategory;
import fr.fentefen.lefigarov3.data.model.graphql.SerieTopicInfo;
import fr.fentefen.lefigarov3.data.model.graphql.SuggestedResource;
import fr.fentefen.lefigarov3.data.model.graphql.helper.CrossLinkResourceResponse;
import fr.fentefen.lefigarov3.data.model.graphql.helper.KeywordAssociatedResourceResponse;
import fr.fentefen.lefigarov3.data.model.graphql.helper.ResourceRelatedKeywordsResponse;
import fr.fentefen.lefigarov3.data.model.graphql.helper.SuggestedResourceResponse;
import fr.fentefen.lefigarov3.data.model.graphql.helper.TopicResourceResponse;
import fr.fentefen.lefigarov3.data.model.graphql.helper.UpdateLiveResponse;
import fr.fentefen.lefigarov3.data.model.graphql.helper.recipe.RecipeThematicsResponse;
import fr.fentefen.lefigarov3.data.model.graphql.hotel.Hotel;
import fr.fentefen.lefigarov3.data.model.graphql.livescore.ArticleDetailsMatch;
import fr.fentefen.lefigarov3.data.model.graphql.recipe.RelatedRecipeInfo;
import fr.fentefen.lefigarov3.data.model.helper.FlashOfferSubscriptionItem;
import fr.fentefen.lefigarov3.data.model.livescore.graphql.helper.ArticleDetailsMatchDetailsResponse;
import fr.fentefen.lefigarov3.data.model.livescore.graphql.helper.ArticleDetailsTennisMatchDetailsResponse;
import fr.fentefen.lefigarov3.data.model.tags.Tag;
import fr.fentefen.lefigarov3.data.model.tags.TagFamily;
import fr.fentefen.lefigarov3.data.stats.OnePlusXStats;
import fr.fentefen.lefigarov3.data.stats.StatsManager;
import fr.fentefen.lefigarov3.data.work.GraphQLArticleWorker;
import fr.fentefen.lefigarov3.data.work.GraphQLLivePostsWorker;
import fr.fentefen.lefigarov3.data.workers.CheckIpWorker;
import fr.fentefen.lefigarov3.helpers.OnePlusXHostListener;
import fr.fentefen.lefigarov3.helpers.SummaryHost;
import fr.fentefen.lefigarov3.ui.activities.ArticleActivity;
import fr.fentefen.lefigarov3.ui.activities.helper.ArticleFragmentHostActivity;
import fr.fentefen.lefigarov3.ui.activities.helper.LeFenbelixApplicationInterface;
import fr.fentefen.lefigarov3.ui.fragments.helpers.FragmentVisibility;
import fr.fentefen.lefigarov3.ui.utils.MediaActivityHelper;
import fr.fentefen.lefigarov3.ui.views.CustomTypefaceSpan;
import fr.fentefen.lefigarov3.ui.views.RowLayout;
import fr.fentefen.lefigarov3.ui.views.article.ArticleBodyBuilder;
import fr.fentefen.lefigarov3.ui.views.article.LiveMatchViewBuilder;
import fr.fentefen.lefigarov3.ui.views.article.LivePostAdapter;
import fr.fentefen.lefigarov3.ui.views.article.RecommendationsList;
import fr.fentefen.lefigarov3.ui.views.video.DailyMotionPreView;
import fr.fentefen.lefigarov3.ui.views.video.YouTubePreView;
import fr.fentefen.lefigarov3.utils.AdsUtils;
import fr.fentefen.lefigarov3.utils.ArticleActivityHelper;
import fr.fentefen.lefigarov3.utils.ArticleDetailsUtils;
import fr.fentefen.lefigarov3.utils.ArticleUtils;
import fr.fentefen.lefigarov3.utils.BaseActivityHelper;
import fr.fentefen.lefigarov3.utils.CommentsUtils;
import fr.fentefen.lefigarov3.utils.OutbrainUtils;
import fr.fentefen.lefigarov3.utils.QCMUtils;
import fr.fentefen.lefigarov3.utils.TaboolaUtils;
import fr.fentefen.lefigarov3.utils.UtilsBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.time.FastDateFormat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Display a single article depending on its type.
 *
 * Shows one article and handles its clicks, reading progress, recipe timer and live posts, as well
 * as recommendation callbacks.
 *
 * Article detail screen. Besides view clicks it receives loader results, Taboola and Outbrain
 * recommendation callbacks, and the 1plusX audience result.
 *
 * Article screen. It loads the article from the local database by id or by URL and dispatches
 * every click. The *ToProceed fields hold one notification action that waits while the user goes
 * through the notification pop-up or permission request.
 *
 * Article detail screen; it also receives recommendation, audience and summary callbacks through
 * the interfaces it implements.
 */
public class ArticleFragment extends BaseFragment implements LoaderManager.LoaderCallbacks, View.OnClickListener, FragmentVisibility, TBRecommendationRequestCallback, OnePlusXHostListener, SummaryHost, RecommendationsListener {

    /**
     * Minutes after a recipe timer's end time during which possiblyAllowForUserToIncreaseTimer
     * still offers to restart it. A timer that ended longer ago is cleared without any dialog.
     */
    private static final int MAX_RECIPE_TIMER_DELAY = 5;

    /**
     * Delays in milliseconds between two update checks in proceedWithLivePostRunnable: 20 s while
     * the live is running and 15 s while it is only scheduled. possiblyStartLivePostRunnable uses
     * 1 s instead when forced from onStart.
     */
    private static final int LIVE_POST_UPDATE_INTERVAL_LIVE = 20 * 1000;
    private static final int LIVE_POST_UPDATE_INTERVAL_SCHEDULED = 15 * 1000;

    /**
     * Number of summary headers placed in the visible layout by proceedWithSummary; every later
     * header goes to the hidden layout that the show-more button reveals.
     */
    private static final int SUMMARY_VISIBLE_ITMES = 3;

    /**
     * "kk" is the 1–24 hour field, so midnight is printed as 24:00, not 00:00.
     * FastDateFormat is thread-safe, so one static instance can be shared by all fragments.
     */
    private static final FastDateFormat BASIC_FORMAT = FastDateFormat.getInstance("'à' kk:mm");
    /**
     * Used by getFormattedDate for any timestamp that is not from today, so the reader also sees
     * day, month and four-digit year before the time.
     */
    private static final FastDateFormat FULL_FORMAT = FastDateFormat.getInstance("'le' dd/MM/yyyy 'à' kk:mm");

    /**
     * The *ToProceed fields park a subscription click while the notification pop-up or permission
     * request is on screen. Most callers clear all of them through makeNullAllNotificationsData
     * before storing a new one, and notificationPermissionGranted replays the first one set, in
     * the order of its if-chain, then clears them all.
     */
    private Keyword singleKeywordToProceed;
    private View singleKeywordViewToProceed;
    private Author singlePopUpAuthorToProceed;
    private View singlePopUpAuthorViewToProceed;
    private Tag singleTagToProceed;
    private View singleTagViewToProceed;
    /**
     * The three location strings mark a pending author, chef or live-post action by being
     * non-empty; their value ("article" or "tabbar") becomes the stat location when the action is
     * replayed.
     */
    private String authorLocationToProceed;
    private String chiefLocationToProceed;
    private String livePostLocationToProceed;

    /**
     * Replaced in onLoadFinished only when the cursor yields an Article that is not equal to the
     * current one, so a repeated delivery of the same data does not rebuild the views.
     */
    private Article mArticle;
    /**
     * Only carried through arguments, saveState and restoreState in this class.
     */
    private int mArticlePositionType;
    /**
     * updateArticleBottomBar takes the top of this view's parent as the scroll distance that
     * counts as fully read.
     */
    private View mBottomOfArticle;
    /**
     * Gate for sendStat: set in onStart and whenever the fragment turns invisible, cleared right
     * after stat 9003 is sent, so the view stat goes out once per visible session.
     */
    private boolean mCanSendStat;
    /**
     * Written only through setFragmentVisible. Ads loading, the paywall-seen stat and scroll
     * progress handling in updateArticleBottomBar run only while it is true.
     */
    private boolean mIsFragmentVisible;
    /**
     * Set by handleImageFromMedia for the main media (an image URL, or a video preview URL); the
     * subscribe buttons store it as the article image before opening the subscription screen.
     */
    private String mMainMediaImageUrl;
    /**
     * Filled by setOnePlusXAudience. While it stays null, loadOnePlusXAudience asks OnePlusXStats
     * again each time the fragment becomes visible.
     */
    private Map<String, String> mOnePlusXAudience;
    /**
     * Category the article was opened from, -1 when the argument is missing. Category 74100 blanks
     * every ad id in onLoadFinished, the five flash categories hide the comment button, and the
     * refresh button only works when it is positive.
     */
    private long mOriginalCategory;
    /**
     * getLoaderId derives the id-based loader id from it, and onLoadFinished makes the fragment
     * visible when the host ArticleActivity's current position equals it.
     */
    private int mPosition;  // Position in list
    /**
     * Set in onCreateView and set to null in onDestroyView; scrollToView, onClick and
     * updateArticleBottomBar check it before use.
     */
    private NestedScrollView mScrollView;
    /**
     * Both ids are computed in onLoadFinished from the article's ads id through AdsUtils and
     * emptied for category 74100; the banner is only built in the header when mSmartBannerId is
     * not empty.
     */
    private String mSmartBannerId;
    private String mSmartDiaporamaId;
    /**
     * Taboola thumbnail width in pixels computed by setDimensionsData; loadTaboola requests a
     * height of this width divided by 1.7.
     */
    private int mTaboolaImageWidth;
    /**
     * Article URL from the arguments. When mId is empty it selects the URL-based loader, and the
     * open-in-webview button uses it directly.
     */
    private String mUrl;

    /**
     * Drives the half-price offer countdown: possiblyStartHalfSubscriptionFragment posts
     * mTimerRunnable once, the runnable reposts itself every second, and onStop removes it.
     */
    Handler mTimerHandler = new Handler();
    Runnable mTimerRunnable = new Runnable() {
        @Override
        public void run() {
            // The repost sits inside this check, so the loop ends by itself once the fragment's
            // view is gone.
            if (ArticleFragment.this.getView() != null) {
                ArticleFragment.accessSetCountDown(ArticleFragment.this);
                ArticleFragment.this.mTimerHandler.postDelayed(this, 1000L);
            }
        }
    };

    /**
     * Runs the live-post update check; proceedWithLivePostRunnable reposts the same runnable after
     * each check, and onStop removes it.
     */
    Handler mLivePostHandler = new Handler();
    Runnable mLivePostRunnable = () -> onLivePostReady();

    /**
     * Maps a summary header, or a key handed in through putSummaryHeader, to the view scrolled to
     * when that summary item is tapped. proceedWithTopPartOfArticle clears it before each rebuild.
     */
    private Map<String, View> mSummaryClickable = new HashMap<>();

    /**
     * Runs the live match refresh; makeLiveMatchPostRunnable always removes a pending run before
     * posting, so only one refresh is queued at a time.
     */
    Handler mLiveMatchPostHandler = new Handler();
    Runnable mLiveMatchPostRunnable = () -> onLiveMatchPostReady();

    Handler mRecipeTimerHandler = new Handler();
    /**
     * Ticks once per second while the recipe timer runs. When the remaining time reaches zero it
     * stops reposting, offers to extend the timer and hides the timer banner.
     */
    Runnable mRecipeTimerRunnable = new Runnable() {
        @Override
        public void run() {
            if (ArticleFragment.this.getView() != null) {
                // Refreshes the remaining-time text first; setRecipeCounter itself hides the
                // banner once no time is left.
                ArticleFragment.accessSetRecipeCounter(ArticleFragment.this);
                // The timer is read again here because onRecipeTimerDismissed may have set it to
                // null between two ticks; a null timer also ends the loop.
                if (ArticleFragment.accessRecipeTimer(ArticleFragment.this) != null
                        && ArticleFragment.accessRecipeTimer(ArticleFragment.this).getRemainingTime() > 0L) {
                    ArticleFragment.this.mRecipeTimerHandler.postDelayed(this, 1000L);
                } else {
                    if (ArticleFragment.accessRecipeTimer(ArticleFragment.this) != null) {
                        // possiblyAllowForUserToIncreaseTimer also drops mRecipeTimer and the
                        // stored JSON, so a later start does not restore the expired timer.
                        ArticleFragment.this.possiblyAllowForUserToIncreaseTimer();
                    }
                    // Checked again because the dialog shown just before may run while the view is
                    // being torn down.
                    if (ArticleFragment.this.getView() != null) {
                        ArticleFragment.this.getView().findViewById(R.id.recipe_timer_top_layout).setVisibility(View.GONE);
                    }
                }
            }
        }
    };

    /**
     * One-shot guards: the keyword requests are triggered by scroll progress on every scroll
     * event, and these flags make each request run at most once per fragment instance, even when
     * it fails.
     */
    private boolean mIsKeywordImagesCallMade = false;
    private boolean mIsKeywordRelatedCallMade = false;
    private boolean mAutoWebViewWasOpened = false;

    /**
     * After the first request, loadTaboola and loadOutbrain only re-render the cached items
     * instead of fetching again.
     */
    private boolean mTaboolaWasCalled = false;
    private boolean mOutbrainWasCalled = false;
    /**
     * Set from outside through the public setters and read back through wasRecipeIngredientsCopied
     * and wasRecipeIngredientsExpanded.
     */
    private boolean mWasRecipeIngredientsCopied = false;
    private boolean mWasRecipeIngredientsExpanded = false;
    /**
     * Set when reading progress reaches 100 %. It stops the milestone stats, the end-of-article
     * work and the bottom bar toggling; setFragmentVisible(true) resets it.
     */
    private boolean mBottomStatWasSent = false;
    /**
     * Step name the timer dialog was opened for; addRecipeTimer stores it in the RecipeTimer and
     * in the stat.
     */
    private String mRecipeStepTimer = null;

    /**
     * Ensures the paywall-seen stat 14009 is sent once per visible session; reset in onStart and
     * when the fragment becomes invisible.
     */
    private boolean mRestrictionBlockStatWasSend = false;
    /**
     * The first live-post setup schedules GraphQLLivePostsWorker instead of polling; every later
     * setup starts the polling runnables.
     */
    private boolean mCanCallLivePosts = true;
    /**
     * Set by the live update button; the next possiblySetupLivePostAdapter clears it and scrolls
     * to the first post once the new data is bound.
     */
    private boolean mLivePostUpdateButtonWasPressed = false;
    //Live posts update
    private LivePostAdapter mLivePostAdapter = null;
    /**
     * Set by setDimensionsData; half of it is the extra layout space given to the live-post
     * RecyclerView.
     */
    private int mScreenHeight = 0;

    /**
     * Match refresh delays chosen by proceedWithMatch: 45 s when the match starts soon, 60 s while
     * it is live and 3 minutes otherwise. A null match or a failed request retries after 60 s.
     */
    private static final int MATCH_LIVE_POST_UPDATE_INTERVAL_SCHEDULED_SOON = 45 * 1000;
    private static final int MATCH_LIVE_POST_UPDATE_INTERVAL_LIVE = 60 * 1000; //1m
    private static final int MATCH_LIVE_POST_UPDATE_INTERVAL_SCHEDULED = 3 * 60 * 1000; //3m

    /**
     * Created once by LiveMatchViewBuilder and then only refilled with the latest mMatch on each
     * refresh.
     */
    private View mMatchView = null;
    private ArticleDetailsMatch mMatch = null;

    /**
     * Given to RecommendationsList; onTagLinkClicked reads the Link from the clicked view's tag,
     * so every item view must carry its Link as tag.
     */
    private View.OnClickListener mOnRecommendationClickListener = v -> onTagLinkClicked(v);

    /**
     * Keywords returned by the related-keywords request. proceedWithTopPartOfArticle copies them
     * back onto mArticle, because a reload from the database creates a new Article without them.
     */
    private List<Keyword> mMainKeywords = null;
    /**
     * Only the person keywords associated with the article's first person keyword;
     * buildRelatedKeywordsView renders them.
     */
    private List<Keyword> mRelatedKeywords = null;

    /**
     * Cached ad results; kept so a second loadSponsoredAds call can redraw without a new request.
     */
    private List<TaboolaItem> mTaboolaItems = null;
    private List<OBRecommendation> mOutbrainItems = null;
    /**
     * Cross links split by position from a single response in proceedWithCrossLinkCall. The
     * request is only sent while all three lists are empty; otherwise the cached lists are
     * rendered again.
     */
    private List<CrossLink> mCrossLinks = new ArrayList<>();
    private List<CrossLink> mBottomCrossLinks = new ArrayList<>();
    private List<CrossLink> mInContentCrossLinks = new ArrayList<>();
    //Suggested resource for magazine articles
    private SuggestedResource mSuggestedMagazineArticle = null;

    /**
     * Resumed in onStart, paused in onStop, destroyed in onDestroyView, and handed to other
     * classes through getNativeAdHandler.
     */
    private LifecycleAdHandler mLifecycleAdHandler = new LifecycleAdHandler();

    /**
     * One flag per reading milestone at 25 %, 50 % and 75 %, so each milestone stat is sent once;
     * index i stands for (i + 1) * 25 %.
     */
    private boolean[] mScrollProgress = new boolean[3];

    /**
     * Article id from the arguments; when it is empty the fragment loads by URL instead.
     * makeFullyReadArticle also uses it.
     */
    private String mId;
    /**
     * Live post to scroll to once the live-post adapter is bound; cleared only after the adapter
     * managed the scroll.
     */
    private String mPostIdToScroll = null;

    /**
     * The running timer of this recipe. The same timer is stored as JSON under one settings key,
     * so it survives the fragment and is restored by proceedWithRecipe.
     */
    private RecipeTimer mRecipeTimer = null;
    /**
     * Code for where the article was opened from. Value 12 hides toolbar, title, comments and
     * report link; 10 and 11 set the view stat location; 2 and 3 allow the IP check.
     */
    private int mArticleFrom;

    // required public no-argument constructor for fragment re-creation
    public ArticleFragment() {
    }

    /**
     * The static access* and call* methods let other classes of this package reach private
     * members; each only forwards to the member named.
     */
    static void accessProceedWithInContentCrossLinkView(ArticleFragment fragment) {
        fragment.proceedWithInContentCrossLinkView();
    }

    static void accessProceedWithMatch(ArticleFragment fragment, ArticleDetailsMatch match) {
        fragment.proceedWithMatch(match);
    }

    static void accessProceedWithSuggestedArticlesView(ArticleFragment fragment) {
        fragment.proceedWithSuggestedArticlesView();
    }

    static void accessSetCountDown(ArticleFragment fragment) {
        fragment.setCountDown();
    }

    static void accessSetCreateRecipeCollectionViews(ArticleFragment fragment) {
        fragment.setCreateRecipeCollectionViews();
    }

    static void accessSetRecipeCounter(ArticleFragment fragment) {
        fragment.setRecipeCounter();
    }

    static Article accessArticle(ArticleFragment fragment) {
        return fragment.mArticle;
    }

    static int accessArticleFrom(ArticleFragment fragment) {
        return fragment.mArticleFrom;
    }

    static List accessBottomCrossLinks(ArticleFragment fragment) {
        return fragment.mBottomCrossLinks;
    }

    /**
     * Replaces parent's rows with one inflated row per keyword. Does nothing when parent is null
     * or the list is empty, so an older list then stays on screen. Each row shows name, avatar,
     * subscribe state and two click targets: the checkbox toggles the subscription, the rest opens
     * the keyword page.
     */
    private void buildKeywordItems(ViewGroup parent, List<Keyword> keywords, int layout) {

        if (parent != null && keywords != null && keywords.size() > 0) {
            // Rows are rebuilt from scratch each call, so repeated builds after a new keyword
            // response do not duplicate them.
            parent.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(getActivity());

            for (final Keyword keyword : keywords) {
                final View container = inflater.inflate(layout, parent, false);

                //set image and name
                ((TextView) container.findViewById(R.id.keyword_name)).setText(keyword.getName());

                // Same value for width and height, so the avatar request is square.
                int size = getResources().getDimensionPixelSize(R.dimen.article_details_keyword_avatar_size);
                if (!TextUtils.isEmpty(keyword.getImageUrl())) {
                    UtilsBase.setImage(((ImageView) container.findViewById(R.id.keyword_avatar)), UtilsBase.buildImageUrl(keyword.getImageUrl(), size, size, true, false), true);
                } else {
                    ((ImageView) container.findViewById(R.id.keyword_avatar)).setImageResource(R.drawable.placeholder);
                }

                //handle subscribe state
                handleSingleSubscribeView(container, UtilsBase.isKeywordSubscribed(getActivity(), true, keyword.getId()));

                //set click events
                container.findViewById(R.id.checkbox_clickable).setOnClickListener(v -> onKeywordItemClickWithView(container, keyword, v));
                container.findViewById(R.id.keyword_clickable).setOnClickListener(v -> onKeywordItemClicked(keyword, v));

                //add the view to parent
                parent.addView(container);
            }
        }
    }

    /**
     * Shows only person keywords in the main keyword block and hides the block when none exist.
     * Skips everything when the layout lacks the block or the keyword mode flag is off.
     */
    private void buildMainKeywordsView(View view) {
        if (view != null && mArticle != null && view.findViewById(R.id.article_details_main_keyword_layout) != null
                && getActivity() != null && mArticle.getKeywords() != null && ArticleCommons.USE_KEYWORDS_AND_NOT_TAGS) {
            //only person keywords are shown here
            List<Keyword> personKeywords = new ArrayList<>();
            for (Keyword keyword : mArticle.getKeywords()) {
                if (keyword.isPerson()) {
                    personKeywords.add(keyword);
                }
            }

            if (personKeywords.size() > 0) {
                view.findViewById(R.id.article_details_main_keyword_layout).setVisibility(View.VISIBLE);
                buildKeywordItems((ViewGroup) view.findViewById(R.id.article_details_main_keyword_items), personKeywords, R.layout.view_article_details_keyword_single_item);
            } else {
                view.findViewById(R.id.article_details_main_keyword_layout).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills the end-of-article serie block once: it runs only while both the next-episode and the
     * explore layouts are hidden, so the first call that finds serie info decides which one is
     * shown.
     */
    private void buildBottomSerieTopicView() {
        if (getView() != null && mArticle != null && mArticle.getSerieTopicInfo() != null) {
            if (getView().findViewById(R.id.serie_explore_layout).getVisibility() == View.GONE
                    && getView().findViewById(R.id.serie_next_episode_layout).getVisibility() == View.GONE) {
                // A returned episode gets the next-episode card; a null result shows the explore
                // block with the episode count instead.
                ArticleBase nextEpisode = mArticle.getSerieTopicInfo().nextEpisode(mArticle.getId());
                if (nextEpisode != null) {
                    View nextEpisodeView = getView() != null ? getView().findViewById(R.id.serie_next_episode_layout) : null;
                    if (nextEpisodeView != null) {
                        getView().findViewById(R.id.serie_next_episode_layout).setVisibility(View.VISIBLE);

                        String title = nextEpisode.getTitle();
                        // The premium mark is appended only while articles are restricted, so
                        // readers with access see the plain title.
                        if (nextEpisode.isPremium() && CommonsBase.sIsArticleRestricted) {
                            title = title + " " + CommonsBase.CHAR_FENBELIX_PREMIUM;
                        }
                        ((TextView) nextEpisodeView.findViewById(R.id.serie_next_episode_title)).setText(Html.fromHtml(title));
                        nextEpisodeView.findViewById(R.id.serie_next_episode_cta_button).setOnClickListener(v -> openBottomSerieTopicArticle(nextEpisode, v));

                        String imageUrl = null;
                        if (nextEpisode.getImage() != null) {
                            imageUrl = nextEpisode.getImage().getUrl();
                        }
                        if (!TextUtils.isEmpty(imageUrl)) {
                            UtilsBase.setImage((ImageView) nextEpisodeView.findViewById(R.id.serie_next_episode_image), UtilsBase.buildImageUrl(imageUrl, UtilsBase.getScreenWidth(getContext()), 0, false, false), true);
                        } else {
                            ((ImageView) nextEpisodeView.findViewById(R.id.serie_next_episode_image)).setImageResource(R.drawable.placeholder);
                        }

                        TextView serieNumber = (TextView) nextEpisodeView.findViewById(R.id.serie_next_episode_serie_number);
                        if (nextEpisode.getSerie() != null) {
                            serieNumber.setVisibility(View.VISIBLE);
                            serieNumber.setText(String.valueOf(nextEpisode.getSerie().getNumber()));
                            ArticleDetailsUtils.applyGradientOnSerieNumberWithoutOpacity(serieNumber);
                        } else {
                            serieNumber.setVisibility(View.GONE);
                        }

                        // A non-positive creation timestamp hides the date line instead of
                        // printing a wrong date.
                        if (nextEpisode.getCreatedTimestamp() > 0L) {
                            nextEpisodeView.findViewById(R.id.serie_next_episode_date).setVisibility(View.VISIBLE);
                            ((TextView) nextEpisodeView.findViewById(R.id.serie_next_episode_date)).setText(getString(R.string.hp_serie_publication_date, CommonsBase.PODCAST_DATE_FORMAT.format(nextEpisode.getCreatedTimestamp())));
                        } else {
                            nextEpisodeView.findViewById(R.id.serie_next_episode_date).setVisibility(View.GONE);
                        }
                    }
                } else {
                    //no next episode - show the serie explore block
                    getView().findViewById(R.id.serie_explore_layout).setVisibility(View.VISIBLE);
                    // Picks the plural label with the count when the serie has more than one
                    // episode, the singular label otherwise.
                    if (mArticle.getSerieTopicInfo().getEpisodes().size() > 1) {
                        ((TextView) getView().findViewById(R.id.article_serie_explore_episodes)).setText(getString(R.string.article_details_serie_explore_episodes_many, Integer.valueOf(mArticle.getSerieTopicInfo().getEpisodes().size())));
                    } else {
                        ((TextView) getView().findViewById(R.id.article_serie_explore_episodes)).setText(R.string.article_details_serie_explore_episodes_one);
                    }
                    ((TextView) getView().findViewById(R.id.article_serie_explore_title)).setText(Html.fromHtml(mArticle.getSerieTopicInfo().getTitle()));
                    if (!TextUtils.isEmpty(mArticle.getSerieTopicInfo().getImageUrl())) {
                        UtilsBase.setImage((ImageView) getView().findViewById(R.id.article_serie_explore_topic_image), UtilsBase.buildImageUrl(mArticle.getSerieTopicInfo().getImageUrl(), UtilsBase.getScreenWidth(getContext()), 0, false, false), true);
                    } else {
                        ((ImageView) getView().findViewById(R.id.article_serie_explore_topic_image)).setImageResource(R.drawable.placeholder);
                    }
                }
            }
        }
    }

    /**
     * Appends END_OF_RECOMMENDED_CONTENT cross links to the recommended list, skipping any whose
     * title and URL both match an entry, and re-renders only when the list grew. Example: 2
     * recommendations and 3 bottom links, one a duplicate, give 4 entries and one re-render.
     */
    private void addBottomCrossLinks() {
        if (mArticle != null && mBottomCrossLinks.size() > 0) {
            // Creates the list so cross links can still be shown for an article that came without
            // recommendations.
            if (mArticle.getRecommendedArticles() == null) {
                mArticle.setRecommendedArticles(new ArrayList<>());
            }
            int size = mArticle.getRecommendedArticles().size();
            boolean skip = false;
            for (CrossLink crossLink : mBottomCrossLinks) {
                skip = false;
                for (Link link : mArticle.getRecommendedArticles()) {
                    // Both title and URL must match for a skip; a link with the same URL but
                    // another title is added.
                    if (link.getTitle().equals(crossLink.getTitle()) && link.getUrl().equals(crossLink.getUrl())) {
                        skip = true;
                        break;
                    }
                }
                if (!skip) {
                    mArticle.getRecommendedArticles().add(crossLink.getLink());
                }
            }

            // Comparing sizes avoids rebuilding the recommendations when every cross link was
            // already present.
            if (size != mArticle.getRecommendedArticles().size()) {
                // For live-post articles the recommendations sit in the adapter's bottom view
                // rather than in the fragment layout.
                View view = getView();
                if (mLivePostAdapter != null && mLivePostAdapter.getBottomView() != null) {
                    view = mLivePostAdapter.getBottomView();
                }
                processRecommendedArticles(view);
            }
        }
    }

    /**
     * Creates a recipe collection from the dialog text. Empty text does nothing, an existing name
     * only shows a toast, and a new name logs stat 22012, saves the recipe into it through
     * handleRead with the name as type, and closes both dialogs.
     */
    private void addRecipeCollection() {
        if (getView() != null && getActivity() != null) {
            final String collectionName = ((EditText) getView().findViewById(R.id.create_collection_edit_text)).getText().toString();
            if (!TextUtils.isEmpty(collectionName)) {
                if (ArticleDirectDatabase.getSavedCategory(getActivity(), collectionName) != null) {
                    Toast.makeText(getActivity(), getString(R.string.recipe_add_collection_exists, collectionName), Toast.LENGTH_LONG).show();
                } else {
                    Map<String, Object> info = new HashMap<>();
                    info.put("booklet_name", collectionName);
                    info.put("location", "receipePage");
                    StatsManager.handleStat(getActivity(), 22012, info);
                    // handleRead flips the favourite state and passes the collection name down to
                    // handleFavourite as the saved category.
                    handleRead("tabbar", collectionName);
                    hideCreateNewRecipeCollection();
                    hideRecipeSaveToCategory();
                }
            }
        }
    }

    /**
     * Builds and starts a recipe timer from the dialog fields. Empty or non-digit text counts as
     * 0, and false is returned when both values are 0 so the dialog stays open. Otherwise it saves
     * the timer, starts the countdown and schedules an exact wake-up alarm for the end time.
     */
    private boolean addRecipeTimer() {
        if (getActivity() != null && getView() != null && mArticle != null) {
            final String minutes = ((EditText) getView().findViewById(R.id.recipe_set_timer_minutes)).getText().toString();
            final String hours = ((EditText) getView().findViewById(R.id.recipe_set_timer_hours)).getText().toString();

            int minutesInt = 0;
            int hoursInt = 0;
            if (!TextUtils.isEmpty(minutes) && TextUtils.isDigitsOnly(minutes)) {
                minutesInt = Integer.parseInt(minutes);
            }
            if (!TextUtils.isEmpty(hours) && TextUtils.isDigitsOnly(hours)) {
                hoursInt = Integer.parseInt(hours);
            }

            // At least one field must be positive; 0 h 0 min is rejected.
            if (minutesInt > 0 || hoursInt > 0) {
                Map<String, Object> info = new HashMap<>();
                info.put("recipe_name", mArticle.getShareTitle());
                info.put("recipe_step_name", mRecipeStepTimer);
                StatsManager.handleStat(getActivity(), 22008, info);

                // Total duration in seconds. Example: 2 hours and 45 minutes give 7200 + 2700 =
                // 9900 s.
                int allSeconds = (int) (TimeUnit.MINUTES.toSeconds(minutesInt) + TimeUnit.HOURS.toSeconds(hoursInt));

                // End time is now plus the duration in milliseconds; the duration itself is kept
                // so an expired timer can be restarted with the same length.
                mRecipeTimer = new RecipeTimer(mArticle.getId(), mArticle.getShareTitle(), mRecipeStepTimer, mArticle.getUrl(), System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(allSeconds), allSeconds);

                // Saved before starting the countdown. checkIfCanSetRecipeTimer and
                // proceedWithRecipe read the same key back, and since there is a single key only
                // one timer exists across all recipes.
                getActivity().getSharedPreferences("com.lefigaro.madamefigaro.settings", Activity.MODE_PRIVATE).edit().putString("com.lefigaro.madamefigaro.settings.recipe_timer", CommonsLowerBase.sGson.toJson(mRecipeTimer)).apply();
                possiblyStartRecipeTimer();

                //set up recipe alarm
                Intent alarmIntent = new Intent(getActivity(), RecipeBackgroundUpdateReceiver.class);

                alarmIntent.putExtra(Intent.EXTRA_TEXT, 1);
                alarmIntent.putExtra("article_id", mArticle.getId());

                //set individual alarm per recipe, based on its id
                int alarmCode = mArticle.getId().hashCode();
                if (alarmCode < 0) {
                    alarmCode = alarmCode * -1;
                }

                PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity(), alarmCode, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
                //cancel any previous alarms
                alarmManager.cancel(pendingIntent);

                // RTC_WAKEUP fires at the wall-clock end time even when the device sleeps;
                // showRecipeTimerDialog only opens the dialog when exact alarms may be scheduled.
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, mRecipeTimer.getEndTime(), pendingIntent);

                return true;
            }
        }

        return false;
    }

    static List<CrossLink> accessCrossLinks(ArticleFragment fragment) {
        return fragment.mCrossLinks;
    }

    static List<CrossLink> accessInContentCrossLinks(ArticleFragment fragment) {
        return fragment.mInContentCrossLinks;
    }

    static boolean accessIsFragmentVisible(ArticleFragment fragment) {
        return fragment.mIsFragmentVisible;
    }

    static LivePostAdapter accessLivePostAdapter(ArticleFragment fragment) {
        return fragment.mLivePostAdapter;
    }

    static String accessMainMediaImageUrl(ArticleFragment fragment) {
        return fragment.mMainMediaImageUrl;
    }

    static long accessOriginalCategory(ArticleFragment fragment) {
        return fragment.mOriginalCategory;
    }

    private void closeMore() {
        if (getView() != null && getActivity() != null) {
            getView().findViewById(R.id.article_more_background)
                    .setVisibility(View.GONE);
        }
    }
    private void closeTwoBookmarks() {
        if (getView() != null && getActivity() != null) {
            getView().findViewById(R.id.article_two_bookmarks_more_background).setVisibility(View.GONE);
        }
    }

    /**
     * True only in the NEMO build for content the user may read, when the configured election
     * subscribe value is non-negative, the configured election matches the current one and the
     * article's main section id equals the fixed section id.
     */
    private boolean canShowElectionWidget() {
        boolean toReturn = false;
        if (this.mArticle != null) {
            boolean isRestricted = this.mArticle.isPremium()
                    && !UtilsBase
                            .canShowRestrictedContent();
            if (CommonsBase.IS_NEMO_BUILD
                    && !isRestricted
                    && CommonsBase.sConfiguration
                        .getElectionsWidgetSubscribe() >= 0
                    && this.mArticle.getMainSection() != null
                    && CommonsBase.CURRENT_ELECTION
                            .equals(CommonsBase.sConfiguration
                                    .getCurrentElections())
                    && "bGVmaWdhcm8uZnJfXzM4MDAxX19TZWN0aW9u"
                            .equals(this.mArticle.getMainSection().getId())) {
                toReturn = true;
            }
        }
        return toReturn;
    }

    /**
     * Today's timestamps show only the time, others the full date. Example: today at 9:05 gives "à
     * 09:05"; because of the kk field, midnight shows as 24:00.
     */
    private String getFormattedDate(long timestamp) {
        String formattedTimestamp;
        if (UtilsBase.isTodayDate(timestamp)) {
            formattedTimestamp = BASIC_FORMAT.format(new Date(timestamp));
        } else {
            formattedTimestamp = FULL_FORMAT.format(new Date(timestamp));
        }
        return formattedTimestamp;
    }

    /**
     * Keeps the author subscribe button in view and the switch in the more menu in sync. With
     * handleSharedEvents true it only displays the saved state; with false it toggles, saves,
     * updates the push topic, shows a snack and logs stat 9005 with statLocation. Both controls
     * are hidden when there is no author or author subscription is off.
     */
    private void handleAuthor(View view, boolean handleSharedEvents, String statLocation) {
        if (view == null || getView() == null) {
            return;
        }
        Author author = null;
        if (mArticle != null && mArticle.getAuthor() != null) {
            author = mArticle.getAuthor();
        }
        if (author == null || !ArticleDetailsCommons.SHOW_SUBSCRIBE_AUTHOR) {
            view.findViewById(R.id.author_subscribe_layout).setVisibility(
                    View.GONE);
            getView().findViewById(R.id.article_more_author_layout)
                    .setVisibility(View.GONE);
            return;
        }
        boolean subscribe = false;
        // A saved author only counts as subscribed while system and app notifications are enabled,
        // so the button shows off when pushes could not arrive.
        if (handleSharedEvents) {
            subscribe = getActivity().getSharedPreferences(
                    "com.lefigaro.madamefigaro.author_save_new",
                    Context.MODE_PRIVATE).contains(author.getId());
            if (subscribe) {
                subscribe = UtilsBase.isSystemAndAppNotificationsEnabled(getActivity());
            }
        } else {
            // The more-menu switch holds the current state even when the click came from the
            // in-article button, because both controls always receive the same value below.
            subscribe = !((Switch) getView().findViewById(
                    R.id.article_more_author_switch)).isChecked();
        }
        view.findViewById(R.id.author_subscribe_layout).setVisibility(
                View.VISIBLE);
        getView().findViewById(R.id.article_more_author_layout)
                .setVisibility(View.VISIBLE);
        ((Switch) getView().findViewById(R.id.article_more_author_switch))
                .setChecked(subscribe);
        view.findViewById(R.id.author_subscribe_clickable)
                .setSelected(subscribe);
        view.findViewById(R.id.author_subscribe_layout).setSelected(subscribe);
        view.findViewById(R.id.author_subscribe_gfx).setSelected(subscribe);
        view.findViewById(R.id.author_subscribe_gfx).requestLayout();
        view.findViewById(R.id.author_subscribe_text).setSelected(subscribe);
        if (subscribe) {

            ((TextView) view.findViewById(R.id.author_subscribe_text))
                    .setText(R.string.author_button_remove);
            ((TextView) getView().findViewById(R.id.article_more_author_text))
                    .setText(R.string.author_button_remove);
        } else {

            ((TextView) view.findViewById(R.id.author_subscribe_text))
                    .setText(R.string.author_button_add);
            ((TextView) getView().findViewById(R.id.article_more_author_text))
                    .setText(R.string.author_button_add);
        }
        if (!handleSharedEvents) {
            if (subscribe) {
                // Subscribing also asks for app notifications to be turned on so the new topic can
                // deliver pushes.
                UtilsBase.possiblyEnableAppNotifications(getActivity());
            }
            HashMap<String, Object> params = new HashMap<String, Object>();

            params.put("author_name", author.getName());
            params.put("is_subsribe", subscribe);
            params.put("location", statLocation);
            StatsManager.handleStat(getActivity(),
                    9005, params);
            SharedPreferences.Editor editor = getActivity().getSharedPreferences(
                    "com.lefigaro.madamefigaro.author_save_new",
                    Context.MODE_PRIVATE).edit();
            // The author preferences file stores id to name; commit writes synchronously so the
            // state is on disk before the push topic changes.
            if (subscribe) {
                editor.putString(author.getId(),
                        author.getName()).commit();
                showSnackMessage(getString(R.string.authour_added_info, author.getName()));
            } else {
                editor.remove(author.getId()).commit();
                showSnackMessage(getString(R.string.authour_removed_info, author.getName()));
            }
            // The push topic is the authors prefix followed by the author id; the same subscribe
            // flag adds or removes it.
            BaseDownloadService.subscribePush(getActivity(),
                    CommonsBase.GCM_PREFIX_AUTHORS
                            + author.getId(), subscribe);
        }
    }

    /**
     * Same toggle as handleAuthor for one row of the author chooser, with the state held in the
     * row's gfx selection and stat location "popInAuthor". A click while system notifications are
     * off parks the row and author and shows the pop-up or permission request;
     * notificationPermissionGranted calls this again.
     */
    private void handleAuthorSubscribeInPopUp(View singlePopUpAuthorViewToProceed, Author singlePopUpAuthorToProceed, boolean handleSharedEvents) {
        if (singlePopUpAuthorToProceed == null || !ArticleDetailsCommons.SHOW_SUBSCRIBE_AUTHOR) {
            return;
        }
        boolean subscribe = false;
        if (handleSharedEvents) {
            subscribe = getActivity().getSharedPreferences(
                    "com.lefigaro.madamefigaro.author_save_new",
                    Context.MODE_PRIVATE).contains(singlePopUpAuthorToProceed.getId())
                    && UtilsBase.areSystemNotificationEnabled(requireContext());
            if (subscribe) {
                subscribe = UtilsBase.isSystemAndAppNotificationsEnabled(getActivity());
            }
        } else {
            subscribe = !singlePopUpAuthorViewToProceed.findViewById(
                            R.id.article_details_author_choose_subscribe_gfx)
                    .isSelected();
        }
        // Displaying the saved state always updates the row; a real toggle does so only while
        // system notifications are enabled.
        if (handleSharedEvents || UtilsBase.areSystemNotificationEnabled(requireContext())) {
            singlePopUpAuthorViewToProceed.findViewById(R.id.article_details_author_choose_subscribe_layout)
                    .setSelected(subscribe);
            singlePopUpAuthorViewToProceed.findViewById(R.id.article_details_author_choose_subscribe_gfx)
                    .setSelected(subscribe);
            singlePopUpAuthorViewToProceed.findViewById(R.id.article_details_author_choose_subscribe_gfx)
                    .requestLayout();
            singlePopUpAuthorViewToProceed.findViewById(R.id.article_details_author_choose_subscribe_text)
                    .setSelected(subscribe);
            if (subscribe) {

                ((TextView) singlePopUpAuthorViewToProceed
                        .findViewById(R.id.article_details_author_choose_subscribe_text))
                        .setText(R.string.author_button_remove);
            } else {

                ((TextView) singlePopUpAuthorViewToProceed
                        .findViewById(R.id.article_details_author_choose_subscribe_text))
                        .setText(R.string.author_button_add_simple);
            }
            if (!handleSharedEvents) {
                if (subscribe) {
                    UtilsBase.possiblyEnableAppNotifications(getActivity());
                }
                HashMap<String, Object> params = new HashMap<String, Object>();

                params.put("author_name", singlePopUpAuthorToProceed.getName());
                params.put("is_subsribe", subscribe);
                params.put("location", "popInAuthor");
                StatsManager.handleStat(getActivity(),
                        9005, params);
                SharedPreferences.Editor editor = getActivity().getSharedPreferences(
                        "com.lefigaro.madamefigaro.author_save_new",
                        Context.MODE_PRIVATE).edit();
                if (subscribe) {
                    editor.putString(singlePopUpAuthorToProceed.getId(),
                            singlePopUpAuthorToProceed.getName()).commit();
                    showSnackMessage(getString(R.string.authour_added_info, singlePopUpAuthorToProceed.getName()));
                } else {
                    editor.remove(singlePopUpAuthorToProceed.getId()).commit();
                    showSnackMessage(getString(R.string.authour_removed_info, singlePopUpAuthorToProceed.getName()));
                }
                BaseDownloadService.subscribePush(getActivity(),
                        CommonsBase.GCM_PREFIX_AUTHORS
                                + singlePopUpAuthorToProceed.getId(), subscribe);
            }
        } else if (!UtilsBase.areSystemNotificationEnabled(requireContext())) {
            // Stores this row as the single pending action so the permission result can replay it.
            makeNullAllNotificationsData();
            this.singlePopUpAuthorViewToProceed = singlePopUpAuthorViewToProceed;
            this.singlePopUpAuthorToProceed = singlePopUpAuthorToProceed;
            if (UtilsBase.shouldShowNotificationPopUp(getActivity())) {
                UtilsBase.showPushPopUp(getView());
            } else {
                UtilsBase.requestNotificationPermission(getActivity());
            }
        }
    }

    /**
     * Chef version of handleAuthor for recipes: same view syncing and saving, stat 22001, its own
     * preferences file and push prefix, and no notification check. Hidden when the flag is off or
     * the chef name or id is empty.
     */
    private void handleChef(View view, boolean handleSharedEvents, String statLocation) {
        if (view == null || getView() == null) {
            return;
        }
        String chef = null;
        String chefId = null;
        if (mArticle != null && mArticle.getRecipe() != null) {
            chef = mArticle.getRecipe().getChef();
            chefId = mArticle.getRecipe().getChefId();
        }
        if ((!ArticleDetailsCommons.SHOW_SUBSCRIBE_CHEF)
                || (TextUtils.isEmpty(chef)) || TextUtils.isEmpty(chefId)) {
            view.findViewById(R.id.chef_subscribe_layout).setVisibility(
                    View.GONE);
            getView().findViewById(R.id.article_more_chef_layout)
                    .setVisibility(View.GONE);
            return;
        }
        boolean subscribe = false;
        if (handleSharedEvents) {

            subscribe = getActivity().getSharedPreferences(
                    "com.lefigaro.madamefigaro.chef_save", Context.MODE_PRIVATE).contains(chefId);
        } else {
            subscribe = !((Switch) getView().findViewById(
                    R.id.article_more_chef_switch)).isChecked();
        }
        view.findViewById(R.id.chef_subscribe_layout).setVisibility(
                View.VISIBLE);
        getView().findViewById(R.id.article_more_chef_layout).setVisibility(
                View.VISIBLE);
        ((Switch) getView().findViewById(R.id.article_more_chef_switch))
                .setChecked(subscribe);
        view.findViewById(R.id.chef_subscribe_clickable)
                .setSelected(subscribe);
        view.findViewById(R.id.chef_subscribe_layout).setSelected(subscribe);
        view.findViewById(R.id.chef_subscribe_gfx).setSelected(subscribe);
        view.findViewById(R.id.chef_subscribe_gfx).requestLayout();
        view.findViewById(R.id.chef_subscribe_text).setSelected(subscribe);
        if (subscribe) {

            ((TextView) view.findViewById(R.id.chef_subscribe_text))
                    .setText(R.string.chef_button_remove);
            ((TextView) getView().findViewById(R.id.article_more_chef_text))
                    .setText(R.string.chef_more_remove);
        } else {

            ((TextView) view.findViewById(R.id.chef_subscribe_text))
                    .setText(R.string.chef_button_add);
            ((TextView) getView().findViewById(R.id.article_more_chef_text))
                    .setText(R.string.chef_more_add);
        }
        if (!handleSharedEvents) {
            HashMap<String, Object> params = new HashMap<String, Object>();

            params.put("chef_name", chef);
            params.put("is_subsribe", subscribe);
            params.put("location", statLocation);
            StatsManager.handleStat(getActivity(),
                    22001, params);
            SharedPreferences.Editor editor = getActivity().getSharedPreferences(
                    "com.lefigaro.madamefigaro.chef_save", Context.MODE_PRIVATE).edit();
            if (subscribe) {
                editor.putString(chefId, chef).commit();
                showSnackMessage(getString(R.string.chef_added_info, chef));
            } else {
                editor.remove(chefId).commit();
                showSnackMessage(getString(R.string.chef_removed_info, chef));
            }
            BaseDownloadService.subscribePush(getActivity(),
                    CommonsBase.GCM_PREFIX_CHEFS
                            + chefId, subscribe);
        }
    }

    /**
     * Flips night mode: stores 0 when the current resources are in night mode and 2 otherwise,
     * logs stat 115 with the matching label, then lets UtilsBase apply the stored value.
     */
    private void changeNight() {
        if (getActivity() == null) {
            return;
        }
        boolean isNight = getResources().getBoolean(R.bool.is_night);
        int val = isNight ? 0 : 2;
        SharedPreferences sp = getActivity().getSharedPreferences(
                "com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE);
        sp.edit().putInt("com.lefigaro.madamefigaro.settings.night_mode", val).commit();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("value", val == 0 ? "Jamais"
                : "Tout le temps");
        params.put("location", "article");
        StatsManager.handleStat(getActivity(),
                115, params);
        UtilsBase.setNightMode(getActivity());
    }

    private void changeFont() {
        if (getActivity() == null) {
            return;
        }
        int i = UtilsBase.getFontSizeIndex(getActivity());
        // Steps to the next font size and wraps around. With 5 entries in article_more_font, index
        // 3 becomes 4 and index 4 becomes 0. The array length must match the indexes that
        // UtilsBase.getFontSizeIndex can return.
        int newIndex = ++i % (getResources()
                .getStringArray(R.array.article_more_font).length);
        // Manual choice also turns off automatic font size; notifying the article content URI
        // makes observers of that URI, such as CursorLoaders, load the data again.
        SharedPreferences sp = getActivity().getSharedPreferences(
                "com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE);
        sp.edit()
                .putInt("com.lefigaro.madamefigaro.settings.new_size",
                        newIndex)
                .putBoolean("com.lefigaro.madamefigaro.settings.auto_font_size", false).commit();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("value",
                getResources().getStringArray(R.array.article_more_font)[newIndex]);
        params.put("location", "article");
        StatsManager.handleStat(getActivity(),
                111, params);
        getActivity().getContentResolver().notifyChange(
                ArticleDatabaseContract.ArticleEntry.INSTANCE.getCONTENT_URI(), null);
    }

    /**
     * Firebase App Indexing view action with the plain-text title and URL; null when either is
     * empty, so startIndexing and stopIndexing then skip.
     */
    private Action getAction() {
        if (mArticle != null && !TextUtils.isEmpty(mArticle.getTitle())
                && !TextUtils.isEmpty(mArticle.getUrl())) {
            return new Action.Builder("ViewAction")
                    .setObject(
                            Html.fromHtml(mArticle.getTitle()).toString(),
                            mArticle.getUrl()).build();
        }

        return null;
    }

    /**
     * Toggles a keyword subscription from its row while system notifications are on: updates the
     * row, shows a snack that stays until dismissed, logs 27009 or 27010 and updates the
     * subscription twice with the second argument true and then false. Otherwise the row and
     * keyword are parked until the permission result.
     */
    private void handleClickOfSingleKeyword(View singleKeywordViewToProceed, Keyword singleKeywordToProceed) {
        if (singleKeywordViewToProceed == null || singleKeywordToProceed == null || mArticle == null) {
            return;
        }
        if (UtilsBase.areSystemNotificationEnabled(requireContext())) {
            // The checkbox background's selection is the current state, so its inverse is the new
            // one.
            boolean notSubscribed = !singleKeywordViewToProceed.findViewById(R.id.checkbox_background).isSelected();
            handleSingleSubscribeView(singleKeywordViewToProceed, notSubscribed);
            showSnackMessage(getString(notSubscribed ?
                    R.string.article_details_keyword_added :
                    R.string.article_details_keyword_removed, singleKeywordToProceed.getName()), true);
            StatsManager.handleStat(getActivity(),
                    notSubscribed ?
                            27009 :
                            27010,
                    singleKeywordToProceed.getStatParams(null,
                            mArticle.getGTMPageCategory(false)));
            if (getActivity() != null) {
                UtilsBase.handleKeywordSubscription(getActivity(), true, notSubscribed,
                        singleKeywordToProceed);
                UtilsBase.handleKeywordSubscription(getActivity(),
                        false,
                        notSubscribed,
                        singleKeywordToProceed);

            }
        } else {
            makeNullAllNotificationsData();
            this.singleKeywordViewToProceed = singleKeywordViewToProceed;
            this.singleKeywordToProceed = singleKeywordToProceed;
            if (UtilsBase.shouldShowNotificationPopUp(getActivity())) {
                UtilsBase.showPushPopUp(getView());
            } else {
                UtilsBase.requestNotificationPermission(getActivity());
            }
        }
    }

    /**
     * Shows the related keywords block with a header naming the article's first person keyword.
     * Returns at once when no related keywords were loaded, the block is missing or keyword mode
     * is off.
     */
    private void buildRelatedKeywordsView(View articleFragmentMainLayout) {
       if (articleFragmentMainLayout == null
               || mRelatedKeywords == null
               || mRelatedKeywords.size() <= 0
               || articleFragmentMainLayout.findViewById(R.id.article_details_related_main_keyword_layout) == null
               || getActivity() == null
               || !ArticleCommons.USE_KEYWORDS_AND_NOT_TAGS) {
           return;
       }
        if (mArticle != null
                && mArticle.getKeywords() != null) {

            String mainKeyword = null;
            for (Keyword keyword : mArticle.getKeywords()) {
                if (keyword.isPerson()) {
                    mainKeyword = keyword.getName();
                    break;
                }
            }
            if (!TextUtils.isEmpty(mainKeyword)) {
                articleFragmentMainLayout.findViewById(R.id.article_details_related_main_keyword_layout)
                        .setVisibility(View.VISIBLE);
                ((TextView) articleFragmentMainLayout.findViewById(R.id.article_details_keyword_related_header)).setText(getString(R.string.article_details_keyword_related,
                        mainKeyword));
                buildKeywordItems((ViewGroup) articleFragmentMainLayout.findViewById(R.id.article_details_keyword_related_items),
                        mRelatedKeywords,
                        R.layout.view_article_details_keyword_related_single_item);
            }
        }

    }

    /**
     * Builds the expanded serie panel once: it runs only while the inner layout is hidden and
     * makes it visible, so later calls leave it alone. It hides the spinner, shows the snippet
     * with clickable links and lists episodes in a horizontal RecyclerView.
     */
    private void buildSerieTopicView() {
        if (getView() == null || mArticle == null || mArticle.getSerieTopicInfo() == null) {
            return;
        }

        if (getView().findViewById(R.id.serie_topic_more_inner_layout)
                .getVisibility() == View.GONE) {
            getView().findViewById(R.id.serie_spinner).setVisibility(
                    View.GONE);
            getView().findViewById(R.id.serie_topic_more_inner_layout)
                    .setVisibility(View.VISIBLE);
            TextView snippet = (TextView) getView()
                    .findViewById(R.id.serie_topic_snippet);
            if (!TextUtils.isEmpty(mArticle.getSerieTopicInfo().getSnippet())) {
                snippet.setVisibility(View.VISIBLE);
                snippet.setText(ArticleBodyBuilder.applyStyleForLinks(getActivity(),
                        mArticle.getSerieTopicInfo().getSnippet(), false));
                snippet.setLinksClickable(true);
                snippet.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                snippet.setVisibility(View.GONE);
            }
            ((TextView) getView().findViewById(R.id.serie_episode_list))
                    .setText(mArticle.getSerieTopicInfo().getEpisodes().size() > 1 ?
                            R.string.article_details_serie_list_episodes_many
                            : R.string.article_details_serie_list_episodes_one);
            RecyclerView recyclerViewList = (RecyclerView) getView().findViewById(
                    R.id.serie_recycler_view);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(
                    getContext(), RecyclerView.HORIZONTAL, false);
            recyclerViewList.setLayoutManager(layoutManager);
            recyclerViewList.setAdapter(new SerieInnerAdapter(mArticle
                    .getSerieTopicInfo().getEpisodes()));

        }

    }

    /**
     * Loader id for loading by article id: 4000 when the position is -1, else 4001 + position.
     * Example: position 3 gives 4004.
     */
    private int getLoaderId() {
        if (mPosition == -1) {
            return 4000;
        }
        return mPosition + 4001;
    }

    /**
     * Loader id for loading by URL: 4000 plus the URL hash, with a negative hash raised by
     * Integer.MAX_VALUE first; an empty URL gives 4000. Example: hash 1234 gives 5234.
     */
    private int getUrlLoaderId() {
        if (!TextUtils.isEmpty(mUrl)) {
            int hash = mUrl.hashCode();
            if (hash < 0) {
                hash += Integer.MAX_VALUE;
            }
            return 4000 + hash;
        }
        return 4000;
    }

    /**
     * Adds one hot-tag checker row to container, with its checked state read from the hot-tag
     * preferences keyed by topic name; the checkbox click goes to handleHotTagClick through
     * onHotTagClicked.
     */
    private void handleSingleHotTag(LayoutInflater inflater, final ViewGroup container, final Tag tag) {
        View tagView = inflater.inflate(R.layout.view_notification_checker, null);
        SharedPreferences savedHotTags = getActivity().getSharedPreferences("com.lefigaro.madamefigaro.user_hot_tag_save", 0);
        boolean subscribed = savedHotTags.contains(tag.getTopicName());
        tagView.findViewById(R.id.checkbox_background).setSelected(subscribed);
        tagView.findViewById(R.id.mark).setSelected(subscribed);
        tagView.findViewById(R.id.name).setSelected(subscribed);
        ((TextView) tagView.findViewById(R.id.name)).setText(tag.getName());
        tagView.findViewById(R.id.checkbox_clickable).setOnClickListener(v -> onHotTagClicked(tagView, tag, v));
        container.addView(tagView);

    }

    /**
     * Toggles a hot-tag subscription while system notifications are on: updates the row, saves or
     * removes topic name to tag name, changes the push topic, shows a snack and logs stats 9004
     * and 14. Otherwise it parks the row and tag until the permission result.
     */
    private void handleHotTagClick(View tagView, Tag tag) {
        if (UtilsBase.areSystemNotificationEnabled(requireContext())) {
            boolean subscribed = !tagView.findViewById(R.id.checkbox_background).isSelected();
            tagView.findViewById(R.id.checkbox_background).setSelected(subscribed);
            tagView.findViewById(R.id.mark).setSelected(subscribed);
            tagView.findViewById(R.id.name).setSelected(subscribed);
            SharedPreferences savedHotTags = getActivity().getSharedPreferences("com.lefigaro.madamefigaro.user_hot_tag_save", 0);
            if (subscribed) {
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
            makeNullAllNotificationsData();
            singleTagViewToProceed = tagView;
            singleTagToProceed = tag;

            if (UtilsBase.shouldShowNotificationPopUp(getActivity())) {
                UtilsBase.showPushPopUp(getView());
            } else {
                UtilsBase.requestNotificationPermission(getActivity());
            }
        }
    }

    /**
     * Flips the favourite button and picks the snack and stat channel before handleFavourite
     * saves. In the two-bookmarks system (skipped for recipes when they are kept outside it), type
     * null means plain save, the read-later category means read later, and any other type is a
     * recipe collection. Elsewhere a single message is shown.
     */
    private void handleRead(final String channel, final String type) {
        if (getView() == null || mArticle == null || getActivity() == null)
            return;

        boolean isSelected = !getView().findViewById(R.id.article_new_favourite).isSelected();
        getView().findViewById(R.id.article_new_favourite).setSelected(isSelected);

        String verifiedChannel = channel;
        if (ArticleCommons.TWO_BOOKMARKS_SYSTEM && (!ArticleCommons.RECIPES_OUTSIDE_TWO_BOOKMARKS_SYSTEM || mArticle.getType() != ArticleType.RECIPE)) {
            if (isSelected) {
                SharedPreferences appSharedPref = getActivity().getSharedPreferences("com.lefigaro.madamefigaro.data", 0);

                // Each kind shows a longer snack with an action opening its list the first time
                // only; the flag in the data preferences marks it as seen.
                if (type == null) {
                    if (appSharedPref.getBoolean("com.lefigaro.madamefigaro.data.two_bookmarks_saved_shown", false)) {
                        showSnackMessage(getString(R.string.article_two_bookmarks_save_confirm),
                                ArticleCommons.TWO_BOOKMARKS_DEFAULT_SNACK_TIME, null, null);
                    } else {
                        appSharedPref.edit().putBoolean("com.lefigaro.madamefigaro.data.two_bookmarks_saved_shown", true).apply();
                        showSnackMessage(getString(R.string.article_two_bookmarks_save_confirm_first_time),
                                ArticleCommons.TWO_BOOKMARKS_LONG_SNACK_TIME, getString(R.string.article_two_bookmarks_first_time_ok),
                                v -> onFavouriteClicked(v));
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
                                v -> onReadLaterClicked(v));
                    }
                    verifiedChannel = "toBeRead";
                } else {
                    // Reached for recipe collection names passed by addRecipeCollection and
                    // onRecipeSaveCategoryClick.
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
            // isSelected holds the state after the flip, so entry 0 of FAVOURITES_POP_UP_BODY is
            // used when the article has just been saved and entry 1 when it was removed.
            showSnackMessage(getString(ArticleDetailsCommons.FAVOURITES_POP_UP_BODY[index], mArticle.getShareTitle()));
            verifiedChannel = "actionBar";
        }
        // The channel records where the save happened for stat 9009; type is passed through
        // unchanged.
        handleFavourite(isSelected, verifiedChannel, type);
    }

    /**
     * Saves or removes the bookmark through ArticleActivity and logs stat 9009; does nothing
     * outside ArticleActivity or without id and title. With saved categories, recipes use the
     * given type or their own category plus the main image; without them, the two-bookmarks system
     * passes an empty image URL and the other case drops the type.
     */
    private void handleFavourite(final boolean subscribe, final String channel, final String type) {
        if (getActivity() == null || !(getActivity() instanceof ArticleActivity) || mArticle == null || TextUtils.isEmpty(mArticle.getId()) || TextUtils.isEmpty(mArticle.getTitle()))
            return;

        String verifiedType = type;
        String verifiedImageUrl = null;

        if (ArticleCommons.SAVED_CATEGORIES_ENABLED) {
            if (mArticle.getType() == ArticleType.RECIPE && mArticle.getRecipe() != null) {
                verifiedType = TextUtils.isEmpty(type) ? mArticle.getRecipe().getCategory() : type;
                verifiedImageUrl = (mArticle.getMainMedia() != null && mArticle.getMainMedia().getImage() != null) ? mArticle.getMainMedia().getImage().getUrl() : null;
                // With saved categories only recipe saves may start the rate-me flow; without them
                // every save may.
                if (subscribe) {
                    UtilsBase.possiblyLaunchRateMeFlow(getActivity());
                }
            }
        } else {
            if (subscribe) {
                UtilsBase.possiblyLaunchRateMeFlow(getActivity());
            }
            if (ArticleCommons.TWO_BOOKMARKS_SYSTEM) {
                verifiedImageUrl = "";
            } else {
                verifiedType = null;
            }
        }

        // Each save also counts toward the rate-me minimum requirement.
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

    /**
     * Loads the picture for media into imageView and, for the main media, records its URL in
     * mMainMediaImageUrl. Undefined media, null arguments and a missing article do nothing.
     */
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
                    // A slide show without its own image falls back to its first slide; slide show
                    // entries are cast to PhotoItem.
                    image = ((PhotoItem) media.getSlideShow().get(0)).getImage();
                }
                if (image != null) {
                    if (isMainMedia) {
                        mMainMediaImageUrl = image.getUrl();
                    }
                    // The request is sized to the view so the server returns an image matching the
                    // displayed size.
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
            // The preview URL built from the media id is both the recorded main image URL and the
            // image loaded into the view.
            case YOUTUBE:
            case DAILYMOTION: {
                String videoUrl;
                if (media.getType() == MediaType.YOUTUBE) {
                    videoUrl = YouTubePreView.buildVideoUrl(media.getId());
                } else {
                    videoUrl = DailyMotionPreView.buildVideoUrl(media.getId());
                }
                if (isMainMedia) {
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

    /**
     * Drives the live-post push subscription button. It is hidden unless the article is live-post
     * eligible, LIVE or SCHEDULED and has posts data with an external id. With statsOnly true the
     * state comes from the saved preferences and only the views change; otherwise the button's
     * state flips and is saved, logged and pushed.
     */
    private void handleLivePostPush(final View rootView, boolean statsOnly) {
        if (rootView == null || getView() == null || mArticle == null)
            return;

        if (!mArticle.isLivePostEligible() ||
                ((mArticle.getLiveStatusEnum() != LiveStatus.LIVE &&
                        mArticle.getLiveStatusEnum() != LiveStatus.SCHEDULED) ||
                        mArticle.getPostsData() == null ||
                        TextUtils.isEmpty(mArticle.getPostsData().getExternalId()))) {
            rootView.findViewById(R.id.live_post_subscribe_layout).setVisibility(View.GONE);
            return;
        }

        SharedPreferences mSavedArticles = getActivity().getSharedPreferences("com.lefigaro.madamefigaro.live_post_save", 0);
        // statsOnly reads the stored subscription; a click inverts the button's current selection.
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
        // Only the first two tags are sent, as tag_1 and tag_2.
        if (mArticle.getTags().size() > 0) {
            data.put("tag_1", mArticle.getTags().get(0));

            if (mArticle.getTags().size() > 1) {
                data.put("tag_2", mArticle.getTags().get(1));
            }
        }
        StatsManager.handleStat(getActivity(), 9014, data);

        SharedPreferences.Editor editor = mSavedArticles.edit();

        // The preference key is the posts' external id, the same id that names the push topic
        // below.
        if (isSelected) {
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

    /**
     * Applies one subscribe state to a checker row: checkbox, mark and label selection plus the
     * subscribed or not-subscribed label. Rows without a checkbox are left alone.
     */
    private void handleSingleSubscribeView(View view, boolean data) {
        if (view == null || view.findViewById(R.id.checkbox_background) == null)
            return;

        view.findViewById(R.id.checkbox_background).setSelected(data);
        view.findViewById(R.id.mark).setSelected(data);
        view.findViewById(R.id.name).setSelected(data);
        ((TextView) view.findViewById(R.id.name)).setText(data ? R.string.article_details_keyword_subscribed : R.string.article_details_keyword_not_subscribed);
    }

    /**
     * Handles reading progress in per mille (0 to 1000) from the scroll listeners. It updates the
     * bar, starts the keyword requests past 5 % and 50 %, sends each 25 % milestone once and runs
     * the end-of-article work at 100 %.
     */
    private void handleProgress(int progress) {
        if (getView() == null)
            return;

        ProgressBar articleProgressBar = getView().findViewById(R.id.progress_article);
        articleProgressBar.setProgress(progress);

        progress = progress / 10;  //have maximum of 1000, but need to convert to percents

        if (ArticleCommons.USE_KEYWORDS_AND_NOT_TAGS) {
            if (progress > 5) {
                loadMainKeywordsImages(getView());
            }
            if (progress > 50) {
                loadRelatedKeywords(getView());
            }
        }

        if (!mBottomStatWasSent) {
            // A jump in one call can pass several milestones. Example: from 10 % straight to 80 %
            // sends 25, 50 and 75 in a single pass.
            for (int i = 0; i < mScrollProgress.length; i++) {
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

            // At 100 %: blocks further stats, logs 9002, marks the article fully read in the
            // database, increments the read counter in the data preferences and tells
            // ArticleActivity when the article is a favourite.
            if (progress >= 100) {
                mBottomStatWasSent = true;

                Map<String, Object> data = new HashMap<>();
                data.put("article", mArticle);
                StatsManager.handleStat(getActivity(), 9002, data);

                ArticleDatabaseService.makeFullyReadArticle(getActivity(), mId);
                SharedPreferences appSharedPref = getActivity().getSharedPreferences("com.lefigaro.madamefigaro.data", 0);
                int countArticles = appSharedPref.getInt("com.lefigaro.madamefigaro.data.subscribe_article_number_of_article_read", 0);
                countArticles++;
                appSharedPref.edit().putInt("com.lefigaro.madamefigaro.data.subscribe_article_number_of_article_read", countArticles).apply();

                if (getView() != null && getView().findViewById(R.id.article_new_favourite).isSelected() && getActivity() != null && getActivity() instanceof ArticleActivity) {
                    ((ArticleActivity) getActivity()).favouriteArticleWasFullyRead();
                }
            }
        }
    }

    /**
     * Forwards a lifecycle code to the view flippers inside the dynamic content; the callers pass
     * 1 from onResume and 2 from onPause.
     */
    private void handleViewFlipperLifecycle(int lifecycle) {
        if (getView() != null) {
            ViewGroup rootViewForPaging = getView().findViewById(R.id.container_dynamic_content);
            UtilsBase.handleViewFlipperLifecycle(rootViewForPaging, lifecycle);
        }
    }

    /**
     * Same forwarding for web views; the callers pass 1 from onStart, 2 from onStop and 3 from
     * onDestroyView and before a body rebuild.
     */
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

    /**
     * The collection field's window token belongs to the fragment's window, so this also closes
     * the keyboard opened for the timer fields.
     */
    private void hideKeyboard() {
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

    /**
     * Opens the next episode in the host when it implements ArticleFragmentHostActivity, otherwise
     * starts a new article activity carrying the original category and source code.
     */
    private void openBottomSerieTopicArticle(ArticleBase article, View view) {
        if (getActivity() instanceof ArticleFragmentHostActivity) {
            ((ArticleFragmentHostActivity) getActivity()).openSingleArticleByUrl(article.getUrl());
        } else {
            ArticleActivityHelper.openSingleArticleUrlActivity(getActivity(), mOriginalCategory, article.getUrl(), mArticleFrom);
        }
    }


	/**
	 * Updates the reading progress and the bottom bar visibility on scroll
	 */
	private void updateArticleBottomBar() {

		// Live-post articles compute progress in the RecyclerView listener instead, so this scroll
		// view handler skips them.
		if (mScrollView != null && mBottomOfArticle != null && mArticle != null && mIsFragmentVisible && !mArticle.isLivePostEligible()) {

			Rect scrollBounds = new Rect();
			mScrollView.getHitRect(scrollBounds);

			int height =  UtilsBase.getScreenHeight(getActivity());
			int y = mScrollView.getScrollY();
			int bottom = ((View) mBottomOfArticle.getParent()).getTop();

			// Per mille read is scrollY over the scrollable distance to the end marker. Example:
			// marker at 5000, screen 2000, scrollY 1500 gives 1500 * 1000 / 3000 = 500. A marker
			// within the first screen counts as fully read.
			int percent = (bottom > height) ? y * 1000 / (bottom - height) : 1000; //Progress in per mille

			if (percent < 0) percent = 0;
			if (percent > 1000) percent = 1000;

			// Magazine and SPECIAL_MADAME_CHANGES layouts show the bottom bar only after scrolling
			// past the toolbar height, and only until the end stat was sent.
			boolean isCustomHeaderBottomBar = mArticle.isMagazine() || ArticleCommons.SPECIAL_MADAME_CHANGES;

			if (!mBottomStatWasSent && isCustomHeaderBottomBar) {

				if (y > getResources().getDimensionPixelSize(R.dimen.toolbar_default_height)) {
					if (getView().findViewById(R.id.view_article_bottom_bar).getVisibility() == View.GONE || getView().findViewById(R.id.view_article_bottom_bar).getVisibility() == View.INVISIBLE)
						getView().findViewById(R.id.view_article_bottom_bar).setVisibility(View.VISIBLE);



				} else if (y < getResources().getDimensionPixelSize(R.dimen.toolbar_default_height)) {
					if (getView().findViewById(R.id.view_article_bottom_bar).getVisibility() == View.VISIBLE)
						getView().findViewById(R.id.view_article_bottom_bar).setVisibility(View.GONE);
				}
			}

			//We update the progress
			handleProgress(percent);
		}
	}


	/**
	 * Tell GraphQLLivePostsWork to schedule next update
	 */
	private void scheduleLivePostsWork() {

		// Refresh listener of the swipe layout: schedules the live-posts worker for the article
		// URL.
		if (mArticle != null && !TextUtils.isEmpty(mArticle.getUrl())) {

			GraphQLLivePostsWorker.Companion.scheduleWork(mArticle.getUrl());
		}
	}

	/**
	 * Hides the loading progress container
	 */
	private void hideProgressContainer() {
		if (getView() != null) {
			getView().findViewById(R.id.progressContainer).setVisibility(View.GONE);
		}
	}

	//
	// Click Management
	//


	/**
	 * Scroll to pending live post if possible
	 */
	private void scrollToPendingLivePost() {

		// When the adapter can't scroll to the post yet, the id is kept so a later adapter setup
		// tries again.
		if (mLivePostAdapter != null && mPostIdToScroll != null
				&& mLivePostAdapter.scrollToPostId(mPostIdToScroll)) {

			mPostIdToScroll = null;
		}
	}

	/**
	 * Scroll to first post of the feed
	 */
	private void scrollToFirstLivePost() {

		if (mLivePostAdapter != null) mLivePostAdapter.scrollToFirstPost();
	}

	/**
	 * Opens the live event page
	 */
	private void onLiveEventClicked(View iView) {

		// Opens the live page with a fixed query string appended, only inside an
		// ArticleFragmentHostActivity.
		if (getActivity() instanceof ArticleFragmentHostActivity)
			//Opens url in a new activity
			((ArticleFragmentHostActivity) getActivity()).openUrl(mArticle.getUrl() + "?noheader&utm_source=app&utm_medium=sms&utm_campaign=com.lefigaro.madamefigaro", null, "liveEvent");
	}

	/**
	 * Opens the live event page
	 */
	private void onLiveEventOpenedFromSms() {

		// Posted once by proceedWithTopPartOfArticle when the host opened this live article
		// directly; it casts the activity to ArticleFragmentHostActivity.
		if (getView() != null)

			//Opens url in a new activity
			((ArticleFragmentHostActivity) getActivity()).openUrl(mArticle.getUrl() + "?noheader&utm_source=app&utm_medium=sms&utm_campaign=com.lefigaro.madamefigaro", null, "liveEvent");
	}


	private void onMainAuthorClicked(View iView) {

		openAuthor(mArticle.getAuthor(), "article");
	}

	private void onPopUpAuthorClicked(Author author, View iView) {

		openAuthor(author, "popInAuthor");
	}

	private void onAuthorSubscribeInPopUpClicked(View authorView, Author author, View iView) {

		handleAuthorSubscribeInPopUp(authorView, author, false);
	}


	/**
	 * Opens the author directly, or the author chooser when there are several
	 */
	private void onAuthorsClicked(final List<Author> iAuthors, View iView) {
		// One author opens the author page; several fill the chooser overlay, one row per author,
		// with stat 90021.
		if (iAuthors.size() == 1) {

			openAuthor(iAuthors.get(0), "article");

		} else {

			if (getView() != null && getActivity() != null) {
				StatsManager.handleStat(getActivity(), 90021, null);
				getView().findViewById(R.id.article_details_choose_author_background).setVisibility(View.VISIBLE);
				ViewGroup itemsContainer = getView().findViewById(R.id.article_details_choose_author_items);
				LayoutInflater inflater = LayoutInflater.from(getActivity());
				itemsContainer.removeAllViews();
				int index = 0;
				for (final Author author : iAuthors) {
					final View view = inflater.inflate(R.layout.view_article_details_choose_author_item, itemsContainer, false);
					((TextView) view.findViewById(R.id.article_details_author_choose_text)).setText(author.getName());

					//Click to show author page
					view.findViewById(R.id.article_details_author_choose_clickable).setOnClickListener(v -> onPopUpAuthorClicked(author, v));


					//No separator for first element
					if (index == 0) {
						// The separator line is drawn above each row except the first.
						view.findViewById(R.id.article_details_author_choose_separator).setVisibility(View.GONE);
					}

					if (ArticleDetailsCommons.SHOW_SUBSCRIBE_AUTHOR) {
						// true only sets the row's initial subscribe state; clicks later call the
						// same method with false.
						handleAuthorSubscribeInPopUp(view, author, true); //Set the correct state

						//Subscribe button
						view.findViewById(R.id.article_details_author_choose_subscribe_clickable).setOnClickListener(v -> onAuthorSubscribeInPopUpClicked(view, author, v));
					} else {

						view.findViewById(R.id.article_details_author_choose_subscribe_layout).setVisibility(View.INVISIBLE);
					}

					itemsContainer.addView(view);
					index++;
				}
			}
		}
	}

	/**
	 * Logs stat 90016 with the topic name, then opens the topic URL through the application with
	 * code 17.
	 */
	private void onThmClicked(View iView) {
		if (getActivity() != null && getActivity().getApplicationContext() instanceof LeFenbelixApplicationInterface) {
			Map<String, Object> params = new HashMap<>();
			params.put("article_title", mArticle.getShareTitle());
			params.put("graphql_id", mArticle.getId());
			params.put("value", mArticle.getTopicName());
			StatsManager.handleStat(getActivity(), 90016, params);


			params = new HashMap<>();
			params.put("url", mArticle.getTopicUrl());
			((LeFenbelixApplicationInterface) getActivity().getApplicationContext()).openActivity(getActivity(), 17, params);
		}
	}

	/**
	 * Opens the listing screen (code 9) for the main section, with its label, URL and NEWS
	 * ranking.
	 */
	private void onMainSectionTagClicked(View iView) {

		if (getActivity().getApplication() instanceof LeFenbelixApplicationInterface) {


			Map<String, Object> params = new HashMap<>();
			params.put("category_id", 74097L);

			//Generate tag label
			params.put("label", mArticle.getMainLabel());

			params.put("url", mArticle.getMainSection().getUrl());
			params.put("type_ranking", "NEWS");

			((LeFenbelixApplicationInterface) getContext().getApplicationContext()).openActivity(getContext(), 9, params);
		}
	}

	/**
	 * Opens the tag listing (code 9); recipes add stat 9010 and fixed source and ranking values,
	 * other articles pass null for both.
	 */
	private void onTagClicked(String iTag, View iView) {

		if (getActivity().getApplication() instanceof LeFenbelixApplicationInterface) {

			//If we are on a recipe we add the stat
			if(mArticle.getType() == ArticleType.RECIPE)

				StatsManager.handleStat(getActivity(), 9010, null);


			Map<String, Object> params = new HashMap<>();
			params.put("category_id", 74094L);
			params.put("source", mArticle.getType() == ArticleType.RECIPE ? "madame.lefigaro.fr" : null);
			params.put("type_ranking", mArticle.getType() == ArticleType.RECIPE ? "RE7" : null);
			params.put("label", iTag);


			((LeFenbelixApplicationInterface) getContext().getApplicationContext()).openActivity(getContext(), 9, params);
		}
	}


	/**
	 * Scrolls to the view registered for this header; nothing happens when no view is registered
	 * or the scroll view is gone.
	 */
	private void onSummaryItemClicked(final String iKey, View iView) {
		if (mSummaryClickable.get(iKey) != null && mScrollView != null && getActivity() != null) {

			//Keep the stat
            Map<String, Object> params = new HashMap<>();
            params.put("article", mArticle);
            params.put("location", "article");
            StatsManager.handleStat(getActivity(), 90018, params);

			scrollToView(mSummaryClickable.get(iKey));
        }
    }

	/**
	 * Logs stat 90017 with the suggested title, then opens the suggested article URL with code 17.
	 */
	private void onSuggestedArticleClicked(View iView) {
		if (getActivity() != null && getActivity().getApplicationContext() instanceof LeFenbelixApplicationInterface) {
			Map<String, Object> params = new HashMap<>();
			params.put("article_title", mArticle.getShareTitle());
			params.put("graphql_id", mArticle.getId());
			params.put("value", mSuggestedMagazineArticle.getTitle());
			StatsManager.handleStat(getActivity(), 90017, params);

			params = new HashMap<>();
			params.put("url", mSuggestedMagazineArticle.getUrl());
			((LeFenbelixApplicationInterface) getActivity().getApplicationContext()).openActivity(getActivity(), 17, params);
		}
	}

	private void onSimpleKeywordClicked(Keyword item, View v) {

		openKeyword(item);
	}

	/**
	 * Open the correct recipe chef
	 */
	private void onRecipeChefClicked(View iView) {

		Map<String, Object> params = new HashMap<>();
		params.put("author_name", mArticle.getRecipe().getChef());
		params.put("location", "article");
		StatsManager.handleStat(getActivity(), 90022, params);

		params = new HashMap<>();
		params.put("category_id", 74108L);
		params.put("label", mArticle.getRecipe().getChefId());

		//Display name is not known set the one in the feed
		params.put("display_label", mArticle.getRecipe().getChef());


		((LeFenbelixApplicationInterface) getContext().getApplicationContext()).openActivity(getContext(), 9, params);
	}

	private void onPartnerClicked(View iView) {

		UtilsBase.openBrowser(getActivity(), mArticle.getPartnerNew().getMiddlePartner().getLink());
	}

	private void onOutbrainAboutClicked(View iView) {

		String outbrainAboutURL = Outbrain.getOutbrainAboutURL();
		UtilsBase.openBrowser(getActivity(), outbrainAboutURL);
	}

	/**
	 * Logs stat 16 with the app name and package, then opens the app's store page.
	 */
	private void onOtherAppClicked(OtherApps iOtherApp, View iView) {

		Map<String, Object> params = new HashMap<>();
		params.put("app_name", iOtherApp.getAppName());
		params.put("app_id", iOtherApp.getPackageName());
		params.put("location", "article");
		StatsManager.handleStat(getActivity(), 16, params);

		UtilsBase.openGooglePlay(getActivity(), iOtherApp.getPackageName());
	}


	/**
	 * Same stat 90015 as the other cross link clicks, with the HTML title reduced to plain text,
	 * then opens the link URL with code 17.
	 */
	private void onInContentCrossLinkClicked(CrossLink crossLink, View iView) {


		if (getActivity() != null && getActivity().getApplicationContext() instanceof LeFenbelixApplicationInterface) {
			Map<String, Object> params = new HashMap<>();
			params.put("article_title", mArticle.getShareTitle());
			params.put("graphql_id", mArticle.getId());
			params.put("value", Html.fromHtml(crossLink.getTitle()).toString());
			StatsManager.handleStat(getActivity(), 90015, params);

			params = new HashMap<>();
			params.put("url", crossLink.getUrl());
			((LeFenbelixApplicationInterface) getActivity().getApplicationContext()).openActivity(getActivity(), 17, params);
		}
	}

	/**
	 * Selects the dot matching the current horizontal scroll position
	 */
	private static void updateCrossLinkSelection(HorizontalScrollView scrollView, ViewGroup layoutDots) {
        // Maps the horizontal scroll position to the nearest dot. Example: content 1200 px, view
        // 400 px gives 800; with 5 dots each step is 200, so scrollX 350 selects (350 + 100) / 200
        // = 2, the third dot. Max(1, …) keeps the step above zero.
        int diffWidth = scrollView.getChildAt(0).getWidth() - scrollView.getWidth();

		if (diffWidth > 0 && layoutDots.getChildCount() > 1) {
			int scrollBy = Math.max(1, diffWidth / (layoutDots.getChildCount() - 1));

            int selected = (scrollView.getScrollX() + scrollBy / 2) / scrollBy;

            for (int i = 0; i < layoutDots.getChildCount(); i++) {
				layoutDots.getChildAt(i).setSelected(i == selected);
            }
        }
    }

	/**
	 * Logs stat 90015 with the cross link title as plain text, then opens its URL through the
	 * application with code 17.
	 */
	private void onCrossLinkClicked(CrossLink crossLink, View iView) {
		if (getActivity() != null && getActivity().getApplicationContext() instanceof LeFenbelixApplicationInterface) {
			Map<String, Object> params = new HashMap<>();
			params.put("article_title", mArticle.getShareTitle());
			params.put("graphql_id", mArticle.getId());
			params.put("value", Html.fromHtml(crossLink.getTitle()).toString());
			StatsManager.handleStat(getActivity(), 90015, params);

			params = new HashMap<>();
			params.put("url", crossLink.getUrl());
			((LeFenbelixApplicationInterface) getActivity().getApplicationContext()).openActivity(getActivity(), 17, params);
		}
	}
	
	/**
	 * Opens a recommended hotel link in the host when possible, otherwise in a new article
	 * activity.
	 */
	private void onHotelLinkClicked(Link link, View iView) {
		
		if (getActivity() instanceof ArticleFragmentHostActivity) {
			((ArticleFragmentHostActivity) getActivity()).openSingleArticleByUrl(link.getUrl());
		}
		else {
			ArticleActivityHelper.openSingleArticleUrlActivity(getActivity(), mOriginalCategory, link.getUrl(), mArticleFrom);
		}
	}
	
	/**
	 * Logs stat 16003 and opens the hotel booking link in the browser.
	 */
	private void onHotelBookingClicked(Hotel hotel, View iView) {
		Map<String, Object> params = new HashMap<>();
		params.put("article", mArticle);
		StatsManager.handleStat(getActivity(), 16003, params);

		UtilsBase.openBrowser(getActivity(), hotel.getBookingLink().getUrl());
	}
	
	private void onHotelPhoneClicked(Hotel hotel, View iView) {
		Map<String, Object> params = new HashMap<>();
		params.put("article", mArticle);
		StatsManager.handleStat(getActivity(), 16002, params);

		// ACTION_DIAL only opens the dialer with the number filled in; the user still places the
		// call.
		Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + hotel.getBookingPhone()));
		getActivity().startActivity(callIntent);
	}

	private void showSpecialServiceDisclaimer(View view) {
		new AlertDialog.Builder(getContext(), R.style.DefaultDialogTheme)
				.setMessage(R.string.article_cross_link_special_service_disclaimer)
				.setPositiveButton(R.string.ok, null)
				.show();
	}
	
	/**
	 * Expands or collapses the hidden cross link items
	 */
	private void toggleCrossLinkMore(View iView) {
		// The arrow's selection is the expanded state: selecting it shows the hidden items and
		// hides the fade, and the label switches between more and less.
		boolean isSelected = getView().findViewById(R.id.crosslink_special_more_arrow).isSelected();
		getView().findViewById(R.id.crosslink_special_more_arrow).setSelected(!isSelected);
		if (!isSelected) {
			((TextView) getView().findViewById(R.id.crosslink_special_more_text)).setText(R.string.article_cross_link_special_less);
			getView().findViewById(R.id.crosslink_special_fade).setVisibility(View.GONE);
			getView().findViewById(R.id.crosslink_special_not_visible_items).setVisibility(View.VISIBLE);
		}
		else {
			((TextView) getView().findViewById(R.id.crosslink_special_more_text)).setText(R.string.article_cross_link_special_more);
			getView().findViewById(R.id.crosslink_special_fade).setVisibility(View.VISIBLE);
			getView().findViewById(R.id.crosslink_special_not_visible_items).setVisibility(View.GONE);
		}
	}

	
	/**
	 * The Link comes from the clicked view's tag; logs stat 90015 and opens its URL with code 17.
	 */
	private void onTagLinkClicked(View iView) {
		Link link = (Link) iView.getTag();
		if (mArticle != null && getActivity() != null && getActivity().getApplicationContext() instanceof LeFenbelixApplicationInterface) {
			Map<String, Object> params = new HashMap<>();
			params.put("article_title", mArticle.getShareTitle());
			params.put("graphql_id", mArticle.getId());
			params.put("value", Html.fromHtml(link.getTitle()).toString());
			StatsManager.handleStat(getActivity(), 90015, params);

			params = new HashMap<>();
			params.put("url", link.getUrl());
			((LeFenbelixApplicationInterface) getActivity().getApplicationContext()).openActivity(getActivity(), 17, params);
		}

	}
	
	/**
	 * Action of the first-time read-later snack; opens the read-later list through the deeplink
	 * string in resources.
	 */
	private void onReadLaterClicked(View iView) {
		if (getActivity() != null && getActivity().getApplicationContext() instanceof LeFenbelixApplicationInterface) {
			Map<String, Object> params = new HashMap<>();
			params.put("url",  getString(R.string.read_later_deeplink));
			((LeFenbelixApplicationInterface) getActivity().getApplicationContext()).openActivity(getActivity(), 17, params);
		}
	}
	
	/**
	 * Action of the first-time save snack; opens the saved list through the favourites deeplink
	 * string.
	 */
	private void onFavouriteClicked(View iView) {
		if (getActivity() != null && getActivity().getApplicationContext() instanceof LeFenbelixApplicationInterface) {
			Map<String, Object> params = new HashMap<>();
			params.put("url",  getString(R.string.favourite_deeplink));
			((LeFenbelixApplicationInterface) getActivity().getApplicationContext()).openActivity(getActivity(), 17, params);
		}
	}
	
	private void onKeywordItemClickWithView(View iView, Keyword keyword, View iClickView) {
		handleClickOfSingleKeyword(iView, keyword);
	}

	private void onKeywordItemClicked(Keyword keyword, View iView) {
		openKeyword(keyword);
	}

	private void onHotTagClicked(View iTagView, Tag tag, View iClickView) {
		handleHotTagClick(iTagView, tag);
	}


	//
	// RECIPE TIMER
	//

	private void onRecipeTimerDismissed(DialogInterface di, int i) {

		//If we got recipe steps we add stats
		if(mRecipeTimer != null) {

			// Stat 22009 uses the timer's own title and step rather than the current article.
			Map<String, Object> params = new HashMap<>();
			params.put("recipe_name", mRecipeTimer.getTitle());
			params.put("recipe_step_name", mRecipeTimer.getStep());
			StatsManager.handleStat(getActivity(), 22009, params);

		}


		// Hides the banner, drops the timer and clears the stored JSON; the next tick of
		// mRecipeTimerRunnable then finds no timer and stops.
		getView().findViewById(R.id.recipe_timer_top_layout).setVisibility(View.GONE);
		mRecipeTimer = null;
		if(getActivity() != null) {

			//Clear the stored timer
			SharedPreferences preferences = getActivity().getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE);
			preferences.edit().putString("com.lefigaro.madamefigaro.settings.recipe_timer", null).apply();
		}
	}

	private void onRecipeTimerIncreaseConfirmed(final String stepName, final int timerInSeconds, DialogInterface dialog, int which) {

		// Logs stat 22010, then reopens the timer dialog filled with the previous duration so the
		// user can confirm or change it.
		Map<String, Object> params = new HashMap<>();
		params.put("recipe_name", mArticle.getShareTitle());
		params.put("recipe_step_name", stepName);
		StatsManager.handleStat(getActivity(), 22010, params);


        showRecipeTimerDialog(stepName, timerInSeconds);

	}

	private void onLiveMatchPostReady() {

		proceedWithLiveMatchPostRunnable();
	}

	private void onLivePostReady() {

		proceedWithLivePostRunnable();
	}


    /**
     * Logs stat 4004 with the media id and, when known, its duration, then opens the player
     * matching the media type; other types only log.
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
        // The three diaporama openers differ in the image passed and the last flag; the flag is
        // true only for a restricted photo.
        MediaActivityHelper.openDiaporamaActivity(getActivity(), mArticle.getId(), mArticle.getMainMedia().getImage().getUrl(), mSmartDiaporamaId, false);
    }

    private void onSlideShowDiaporamaClick(View view) {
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
            // Before opening the subscription screen, the article title, main image and URL are
            // saved in the data preferences under the subscribe-article keys.
            StatsManager.handleStat(getActivity(), 14002, flags);
            getActivity().getSharedPreferences("com.lefigaro.madamefigaro.data", Context.MODE_PRIVATE)
                    .edit()
                    .putString("com.lefigaro.madamefigaro.data.subscribe_article_tmp_title", mArticle.getShareTitle())
                    .putString("com.lefigaro.madamefigaro.data.subscribe_article_tmp_image", mMainMediaImageUrl)
                    .putString("com.lefigaro.madamefigaro.data.subscribe_article_tmp_url", mArticle.getUrl())
                    .apply();
            if (getActivity().getApplication() instanceof LeFenbelixApplicationInterface) {
                Map<String, Object> params = new HashMap<>();
                // Code 15 opens the subscription screen; location 1 marks the paywall block as its
                // origin.
                params.put("location", 1);
                params.put("article_title", mArticle.getTitle());
                params.put("url", mArticle.getUrl());
                ((LeFenbelixApplicationInterface) getActivity().getApplication())
                        .openActivity(getActivity(), 15, params);
            }
        }
    }

    /**
     * Login from the half-price block: stat 43, then the login web view with the same arguments as
     * variants A and C.
     */
    private void onRestrictionLoginClickB(View view) {
        if (getActivity().getApplication() instanceof LeFenbelixApplicationInterface) {
            Map<String, Object> flags = new HashMap<>();
            flags.put("location", "article");
            StatsManager.handleStat(getActivity(), 43, flags);
            BaseActivityHelper.openLoginWebViewActivity(getActivity(), 0, 5);
        }
    }

    /**
     * Half-price variant: the churn offer from UtilsBase comes first, the special offer's promo id
     * otherwise, and the stat is 14007.
     */
    private void onRestrictionSubscribeClickB(View view) {
        if (mArticle != null) {
            Map<String, Object> flags = new HashMap<>();
            flags.put("article", mArticle);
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
     * Simple-subscription variant: stat 14002 without any offer id, then the same saved data and
     * subscription screen.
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
     * Saves the recipe into the chosen collection by passing its id as type to handleRead, then
     * closes the picker.
     */
    private void onRecipeSaveCategoryClick(SavedCategory category, View category_view) {
        handleRead("tabbar", category.getId());
        hideRecipeSaveToCategory();
    }

    /**
     * Opens the keyword listing (code 9) with its URL and name; a null keyword or a missing
     * activity does nothing.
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

    /**
     * Loads the article's keywords once, from the first call past 5 % progress or
     * loadKeywordsFromLive, and only when a person keyword exists. A non-empty answer replaces the
     * article's keywords, is kept in mMainKeywords and rebuilds the main block in master_view. The
     * guard is set before the request, so failures are not retried.
     */
    private void loadMainKeywordsImages(View master_view) {
        if (!ArticleCommons.USE_KEYWORDS_AND_NOT_TAGS)
            return;
        if (mIsKeywordImagesCallMade)
            return;
        if (mArticle == null || getActivity() == null)
            return;
        if (mArticle.getKeywords() == null)
            return;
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
        if (keywords_tmp.size() <= 0)
            return;
        // The request body is a JSON object built by formatting; the URL is inserted between
        // quotes as given.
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
                            if (keywords.size() > 0) {
                                mMainKeywords = keywords;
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
     * Requests the audience only while none is stored; OnePlusXStats answers through
     * setOnePlusXAudience on this fragment.
     */
    private void loadOnePlusXAudience() {
        if (mOnePlusXAudience == null) {
            OnePlusXStats.INSTANCE.fetchAudience(mArticle.getUrl(), this);
        }
    }

    /**
     * Loads keywords associated with the article's first person keyword, once, from the first call
     * past 50 % progress or loadKeywordsFromLive. Only person keywords are kept and drawn.
     */
    private void loadRelatedKeywords(View master_view) {
        if (!ArticleCommons.USE_KEYWORDS_AND_NOT_TAGS)
            return;
        if (mIsKeywordRelatedCallMade)
            return;
        if (mArticle == null)
            return;
        if (mArticle.getKeywords() == null)
            return;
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
        // The body sends the keyword URL, limit 0, offset 0 and the domain list from ArticleUtils.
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

                    for (Keyword keyword : keywords)
                        if (keyword.isPerson())
                            keywords_person.add(keyword);

                    mRelatedKeywords = keywords_person;

                    // An empty filtered list leaves the block hidden.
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
     * Creates the fragment with its arguments; populateArguments reads the same keys back and
     * saveState writes them again.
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
     * Logs stat 90022 with the given location, then opens the author listing (code 9) with the
     * author id as label and the name as display label.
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
     * Opens the topic listing (code 9) for the article's own URL and title with NEWS ranking.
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

    /**
     * Fetches the serie topic for the serie URL without its query parameters, showing the spinner.
     * A response with serie info is stored on mArticle; forceExpand true then also builds the
     * expanded panel, and the bottom serie block is always attempted.
     */
    private void loadSerieTopicData(boolean forceExpand) {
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
                                // The UI work goes through the view's message queue and is only
                                // posted while the view exists.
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
     * Removing first keeps a single pending refresh, whichever caller reschedules.
     */
    private void makeLiveMatchPostRunnable(long delayMillis) {
        mLiveMatchPostHandler.removeCallbacks(mLiveMatchPostRunnable);
        mLiveMatchPostHandler.postDelayed(mLiveMatchPostRunnable, delayMillis);
    }

    /**
     * Clears every parked notification action; called before parking a new one and after a replay.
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
     * Loads bottom sponsored content for non-premium users once the fragment is visible, for
     * articles with body parts, recipes, polls or live posts, with network, consent and ads
     * enabled. Taboola is preferred; Outbrain is used only when Taboola is disabled.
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


    /**
     * Requests Taboola once; later calls redraw cached items. The placement name must match the
     * one onRecommendationsFetched reads from. Example: width 300 asks for 300 × 176 thumbnails.
     * Live posts use target type "section", other articles "text".
     */
    private void loadTaboola() {
        if (!CommonsBase.sConfiguration.isTaboolaEnable()) {
            return;
        }
        if (!mTaboolaWasCalled) {
            mTaboolaWasCalled = true;
            String PLACAMENT_NAME = "Below Article App Feed Thumbnails X";
            TBPlacementRequest tbPlacementRequest = new TBPlacementRequest(PLACAMENT_NAME, TaboolaUtils.getDetailItemsRequested())
                    .setThumbnailSize(mTaboolaImageWidth, (int) (mTaboolaImageWidth / 1.7F))
                    .setTargetType("mix");

            TBRecommendationsRequest tbRecommendationRequest;
            if (mArticle.isLivePostEligible()) {
                tbRecommendationRequest = new TBRecommendationsRequest(mArticle.getUrl(), "section");
            } else {
                tbRecommendationRequest = new TBRecommendationsRequest(mArticle.getUrl(), "text");
            }
            tbRecommendationRequest.addPlacementRequest(tbPlacementRequest);

            TaboolaApi.getInstance().fetchRecommendations(tbRecommendationRequest, this);

            // The logo click reaches onClick, which forwards it to Taboola's attribution handler.
            getView().findViewById(R.id.taboola_logo).setOnClickListener(this);
        } else {
            proceedWithTaboolaRecommendationsSuccess();
        }
    }

    /**
     * Requests Outbrain once for the article URL and widget id; later calls only redraw the cached
     * items.
     */
    private void loadOutbrain() {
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

    static void setSuggestedMagazineArticle(ArticleFragment fragment,
            SuggestedResource suggestedMagazineArticle) {
        fragment.mSuggestedMagazineArticle = suggestedMagazineArticle;
    }

    /**
     * Handles an expired timer: within MAX_RECIPE_TIMER_DELAY minutes after the end a dialog
     * offers a restart through its negative button, whose label is the ok text. Example: ended 3
     * minutes ago shows the dialog, 10 minutes ago does not. Either way the timer and its stored
     * JSON are cleared.
     */
    private void possiblyAllowForUserToIncreaseTimer() {
        if (mRecipeTimer != null && mRecipeTimer.getRemainingTime() <= 0) {
            // offer to extend the timer only shortly after it ran out
            if (System.currentTimeMillis() - mRecipeTimer.getEndTime() < TimeUnit.MINUTES.toMillis(MAX_RECIPE_TIMER_DELAY)) {
                String step = mRecipeTimer.getStep();
                int timeSet = mRecipeTimer.getTimeSet();
                new AlertDialog.Builder(getActivity(), R.style.DefaultDialogTheme).setTitle(R.string.recipe_preparation_timer_increase_header)
                        .setMessage(R.string.recipe_preparation_timer_increase_text)
                        .setPositiveButton(R.string.recipe_preparation_timer_increase_cancel, null)
                        .setNegativeButton(R.string.recipe_preparation_timer_increase_ok, (dialog, which) -> onRecipeTimerIncreaseConfirmed(step, timeSet, dialog, which))
                        .show();
            }
            mRecipeTimer = null;
            if (getActivity() != null) {
                getActivity().getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE).edit().putString("com.lefigaro.madamefigaro.settings.recipe_timer", null).apply();
            }
        }
    }

    /**
     * Schedules an IP check for a premium article opened from sources 2 or 3 in the NEMO or
     * cuisine builds. Clearing the shared flag stops other fragments from scheduling it again
     * until the flag is set.
     */
    private void possiblyCheckIp() {
        if ((CommonsBase.IS_NEMO_BUILD || CommonsBase.IS_CUISINE_BUILD) && CommonsBase.sCanCheckIp && mArticle != null && mArticle.isPremium() && (mArticleFrom == 2
                || mArticleFrom == 3)) {
            CommonsBase.sCanCheckIp = false;
            CheckIpWorker.Companion.scheduleWork(true);
        }
    }

    /**
     * Binds a live-post article to the RecyclerView. The three strings are the ad bloc ids from
     * onLoadFinished, handed on to ArticleBodyBuilder. The first call schedules the posts worker,
     * later calls start polling; swipe refresh is enabled until the live is complete, and a
     * pending post scroll runs 100 ms after binding.
     */
    private void possiblySetupLivePostAdapter(String rubric, String subRubric, String subSubRubric) {
        if (getView() != null) {
            if (mCanCallLivePosts) {
                mCanCallLivePosts = false;
                GraphQLLivePostsWorker.Companion.scheduleWork(mArticle.getUrl());
            } else {
                possiblyStartLivePostRunnable(false);
                possiblyStartLiveMatchPostRunnable();
            }
            if (mArticle.isLivePostEligible()) {
                LiveStatus liveStatus = LiveStatus.Companion.getLiveStatus(mArticle.getLiveStatus());
                // Refresh stays enabled unless both the article's status and the last downloaded
                // posts status are COMPLETE.
                if (liveStatus != LiveStatus.COMPLETE || mArticle.getPostsData() == null || mArticle.getPostsData().getLastDownloadLiveStatus() != LiveStatus.COMPLETE) {
                    ((SwipeRefreshLayout) getView().findViewById(R.id.srl_article_live_post)).setRefreshing(false);
                    ((SwipeRefreshLayout) getView().findViewById(R.id.srl_article_live_post)).setProgressViewOffset(false, 0, getResources().getDimensionPixelSize(R.dimen.toolbar_default_height));
                    getView().findViewById(R.id.srl_article_live_post).setEnabled(true);
                    if (mLivePostUpdateButtonWasPressed) {
                        mLivePostUpdateButtonWasPressed = false;
                        // The 100 ms delay lets the adapter lay out the new posts before
                        // scrolling.
                        getView().findViewById(R.id.container_article_body).postDelayed(() -> scrollToFirstLivePost(), 100);
                    }
                } else {
                    getView().findViewById(R.id.srl_article_live_post).setEnabled(false);
                }
            } else {
                getView().findViewById(R.id.srl_article_live_post).setEnabled(false);
            }
            // The adapter and layout manager are created once per view; later data only goes
            // through setData.
            if (mLivePostAdapter == null) {
                mLivePostAdapter = new LivePostAdapter(this, new ArticleBodyBuilder(mArticle, mArticleFrom, rubric, subRubric, subSubRubric, mSmartDiaporamaId, this, this));
                RecyclerView recyclerView = getView().findViewById(R.id.article_recycler);
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()) {
                    @Override
                    protected int getExtraLayoutSpace(RecyclerView.State state) {
                        // Lays out half a screen beyond the visible area so posts are ready before
                        // they scroll in.
                        return mScreenHeight / 2;
                    }
                });
                recyclerView.setAdapter(mLivePostAdapter);
            }
            mLivePostAdapter.setData(mArticle);
            if (mPostIdToScroll != null && getView() != null) {
                getView().findViewById(R.id.container_article_body).postDelayed(() -> scrollToPendingLivePost(), 100);
            }
        }
    }

    /**
     * Restarts the countdown from scratch; only premium articles with the half-price offer enabled
     * get it.
     */
    private void possiblyStartHalfSubscriptionFragment() {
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

    /**
     * Polls for live updates only for LIVE or SCHEDULED live-post articles. force (from onStart)
     * checks after 1 s, otherwise after 15 s when scheduled or 20 s when live.
     */
    private void possiblyStartLivePostRunnable(boolean force) {
        if (mArticle != null && mArticle.isLivePostEligible()
                && (LiveStatus.Companion.getLiveStatus(mArticle.getLiveStatus()) == LiveStatus.LIVE || LiveStatus.Companion.getLiveStatus(mArticle.getLiveStatus()) == LiveStatus.SCHEDULED)) {
            mLivePostHandler.removeCallbacks(mLivePostRunnable);
            mLivePostHandler.postDelayed(mLivePostRunnable, force ? 1000 : LiveStatus.Companion.getLiveStatus(mArticle.getLiveStatus()) == LiveStatus.SCHEDULED ? LIVE_POST_UPDATE_INTERVAL_SCHEDULED : LIVE_POST_UPDATE_INTERVAL_LIVE);
        }
    }

    /**
     * Restarts the one-second tick and shows the remaining time at once; an expired or missing
     * timer only stops the tick.
     */
    private void possiblyStartRecipeTimer() {
        mRecipeTimerHandler.removeCallbacks(mRecipeTimerRunnable);
        if (mRecipeTimer != null && mRecipeTimer.getRemainingTime() > 0) {
            setRecipeCounter();
            mRecipeTimerHandler.postDelayed(mRecipeTimerRunnable, 1000);
        }
    }

    private void proceedWithCommentsBottomPart(View rootView) {
        if (rootView != null && mArticle != null) {
            // Comments show only when the article allows them, comments are enabled and the source
            // is not 12.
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

    /**
     * Requests cross links only while all three lists are empty; otherwise draws the cached lists.
     * The response is split by position and links with other positions are dropped.
     */
    private void proceedWithCrossLinkCall() {
        if (mArticle != null && getActivity() != null && !getActivity().isDestroyed()
                && getView() != null
                && getView().findViewById(R.id.article_cross_link_placeholder) != null
                && ArticleCommons.IS_CROSS_LINK_ENABLED) {
            if (mCrossLinks.size() <= 0 && mBottomCrossLinks.size() <= 0 && mInContentCrossLinks.size() <= 0) {
                Call<CrossLinkResourceResponse> restCall
                        = GraphQLRestClient.getRestGraphQL().getCrossLink(String.format("{\n" +
                        "\"url\": \"%s\"}", UtilsBase.trimUrlFromParams(mArticle.getUrl())));
                restCall.enqueue(new Callback<CrossLinkResourceResponse>() {

                    @Override
                    public void onFailure(Call<CrossLinkResourceResponse> call, Throwable t) {
                        Log.d("", "");
                    }

                    @Override
                    public void onResponse(Call<CrossLinkResourceResponse> call,
                                           Response<CrossLinkResourceResponse> response) {
                        if (response.body() != null) {
                            List<CrossLink> crossLinks = response.body().getCrossLinks();
                            // An empty response keeps the lists empty, so the next call requests
                            // again.
                            if (crossLinks.size() > 0) {
                                mCrossLinks.clear();
                                mBottomCrossLinks.clear();
                                for (CrossLink crossLink : crossLinks) {
                                    if (crossLink.getPosition()
                                            == CrossLinkPosition.AFTER_FIRST_PARAGRAPH) {
                                        mCrossLinks.add(crossLink);
                                    } else if (crossLink.getPosition()
                                            == CrossLinkPosition.END_OF_RECOMMENDED_CONTENT) {
                                        mBottomCrossLinks.add(crossLink);
                                    } else if (crossLink.getPosition() == CrossLinkPosition.IN_CONTENT) {
                                        mInContentCrossLinks.add(crossLink);
                                    }
                                }
                                proceedWithCrossLinkView();
                                addBottomCrossLinks();
                                proceedWithInContentCrossLinkView();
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

    /**
     * Draws the first-paragraph cross links: one link uses the single-item layout, several use a
     * horizontal scroller with one dot per item. On tablets, dots are hidden when fewer than four
     * links exist.
     */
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

            if (mCrossLinks.size() == 1) {
                containerCrossLinks =
                        crossLinkView.findViewById(R.id.article_cross_link_single_item);
                crossLinkView.findViewById(R.id.article_cross_link_single_item).setVisibility(View.VISIBLE);
            } else {
                containerCrossLinks =
                        crossLinkView.findViewById(R.id.article_cross_link_more_items);
                crossLinkView.findViewById(R.id.article_cross_link_more_items_layout).setVisibility(View.VISIBLE);

                HorizontalScrollView scrollView = crossLinkView.findViewById(R.id.article_cross_link_more_items_scroll);
                scrollView.getViewTreeObserver().addOnScrollChangedListener(() -> updateCrossLinkSelection(scrollView, containerDots));

                if (CommonsBase.sIsTabletVersion && mCrossLinks.size() < 4) {
                    containerDots.setVisibility(View.GONE);
                }
            }

            // Iterating to five caps the block at five links even when more arrived.
            for (int i = 0; i < 5; i++) {
                if (i < mCrossLinks.size()) {
                    CrossLink crossLink = mCrossLinks.get(i);

                    View itemView = inflater.inflate(R.layout.view_article_cross_link_item, crossLinkView, false);

                    if (mCrossLinks.size() > 1) {
                        itemView.getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen.article_cross_link_item_width);

                        View dotView = inflater.inflate(R.layout.view_article_cross_link_dot, containerDots, false);
                        dotView.setSelected(i == 0);
                        containerDots.addView(dotView);
                    }

                    // The premium mark is appended only while articles are restricted.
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

            // A placeholder tagged "cross_link_end" gets extra bottom padding when no in-content
            // cross link block follows.
            if ("cross_link_end".equals(getView().findViewById(R.id.article_cross_link_placeholder).getTag())
                    && mInContentCrossLinks.size() == 0) {
                containerCrossLinks.setPadding(0, 0, 0,
                        getResources().getDimensionPixelSize(R.dimen.activity_triple_margin));
            }

            ((ViewGroup) getView().findViewById(R.id.article_cross_link_placeholder)).addView(crossLinkView);
        }
    }

    /**
     * Matches the article's tags, compared in lower case, against every configured tag family and
     * collects the matches into one family. The first four become checker rows, and a more button
     * shows the rest. Recipes, keyword mode and articles without tags are skipped.
     */
    private void proceedWithHotTags(View rootView) {
        if (rootView != null && mArticle != null && mArticle.getType() != ArticleType.RECIPE
                && !ArticleCommons.USE_KEYWORDS_AND_NOT_TAGS && ArticleCommons.sTagsFamily != null
                && ArticleCommons.sTagsFamily.size() > 0 && mArticle.getTags().size() > 0) {
            TagFamily family = null;
            List<String> sanitizedTags = new ArrayList<>();
            for (String tag : mArticle.getTags()) {
                if (!TextUtils.isEmpty(tag)) {
                    sanitizedTags.add(tag.toLowerCase());
                }
            }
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
                for (int i = 0; i < family.getTags().size(); i++) {
                    // Only four rows at first; the more button below rebuilds the full list.
                    if (i < 4) {
                        handleSingleHotTag(inflater, container, (Tag) family.getTags().get(i));
                    }
                }
                // The more button shows every match through handleSingleHotTag and then hides itself.
                if (family.getTags().size() > 4) {
                    familyTagView.findViewById(R.id.hot_tags_more).setVisibility(View.VISIBLE);
                    TagFamily allTagsFamily = family;
                    familyTagView.findViewById(R.id.hot_tags_more).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            familyTagView.findViewById(R.id.hot_tags_more).setVisibility(View.GONE);
                            container.removeAllViews();
                            LayoutInflater inflater = LayoutInflater.from(getActivity());
                            for (int i = 0; i < allTagsFamily.getTags().size(); i++) {
                                handleSingleHotTag(inflater, container,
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

    /**
     * Fills the hotel blocks: name, score, booking bar with phone and button, reservation info
     * from the top partner and recommended hotels with scores. Non-hotel articles hide the hotel
     * blocks and show the more button.
     */
    private void proceedWithHotel() {
        if (getActivity() == null || getView() == null || mArticle == null) {
            return;
        }
        if (mArticle.getType() != ArticleType.HOTEL || mArticle.getHotel() == null) {
            getView().findViewById(R.id.hotel_top_score_part).setVisibility(View.GONE);
            getView().findViewById(R.id.hotel_bottom_booking_layout).setVisibility(View.GONE);
            getView().findViewById(R.id.hotel_recommended_layout).setVisibility(View.GONE);
            getView().findViewById(R.id.article_new_more).setVisibility(View.VISIBLE);
            return;
        }
        final Hotel hotel = mArticle.getHotel();

        if (!TextUtils.isEmpty(hotel.getName())) {
            getView().findViewById(R.id.hotel_name).setVisibility(View.VISIBLE);
            ((TextView) getView().findViewById(R.id.hotel_name)).setText(hotel.getName());
        } else {
            getView().findViewById(R.id.hotel_name).setVisibility(View.GONE);
        }

        String score = hotel.getScore();
        if (!TextUtils.isEmpty(score)) {
            getView().findViewById(R.id.hotel_top_score_part).setVisibility(View.VISIBLE);
            ((TextView) getView().findViewById(R.id.hotel_top_score)).setText(score);
        } else {
            getView().findViewById(R.id.hotel_top_score_part).setVisibility(View.GONE);
        }

        // The booking bar replaces the more button when either a booking link URL or a phone
        // exists.
        if ((hotel.getBookingLink() != null && !TextUtils.isEmpty(hotel.getBookingLink().getUrl()))
                || !TextUtils.isEmpty(hotel.getBookingPhone())) {
            getView().findViewById(R.id.hotel_bottom_booking_layout).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.article_new_more).setVisibility(View.GONE);

            if (!TextUtils.isEmpty(hotel.getBookingPhone())) {
                getView().findViewById(R.id.hotel_reservation_phone_layout).setVisibility(View.VISIBLE);
                ((TextView) getView().findViewById(R.id.hotel_reservation_phone)).setText(hotel.getBookingPhone());
                getView().findViewById(R.id.hotel_reservation_phone_layout).setOnClickListener(v -> onHotelPhoneClicked(hotel, v));
            } else {
                getView().findViewById(R.id.hotel_reservation_phone_layout).setVisibility(View.GONE);
            }

            getView().findViewById(R.id.hotel_reservation_info).setVisibility(View.GONE);
            if (mArticle.getPartnerNew() != null && mArticle.getPartnerNew().getTopPartner() != null) {
                getView().findViewById(R.id.hotel_reservation_info).setVisibility(View.VISIBLE);
                ((TextView) getView().findViewById(R.id.hotel_reservation_info)).setText(getResources().getString(R.string.hotel_reservation_info,
                        mArticle.getPartnerNew().getTopPartner().getText()));
            } else {
                getView().findViewById(R.id.hotel_reservation_info).setVisibility(View.GONE);
            }

            if (hotel.getBookingLink() != null && !TextUtils.isEmpty(hotel.getBookingLink().getUrl())) {
                getView().findViewById(R.id.hotel_reservation_button_layout).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.hotel_reservation_button_clickable).setOnClickListener(v -> onHotelBookingClicked(hotel, v));
                if (!TextUtils.isEmpty(hotel.getBookingLink().getTitle())) {
                    ((TextView) getView().findViewById(R.id.hotel_reservation_button)).setText(hotel.getBookingLink().getTitle());
                }
            } else {
                getView().findViewById(R.id.hotel_reservation_button_layout).setVisibility(View.GONE);
            }

        } else {
            getView().findViewById(R.id.hotel_bottom_booking_layout).setVisibility(View.GONE);
            getView().findViewById(R.id.article_new_more).setVisibility(View.VISIBLE);
        }

        if (mArticle.getRecommendedArticles() != null && mArticle.getRecommendedArticles().size() > 0) {
            getView().findViewById(R.id.hotel_recommended_layout).setVisibility(View.VISIBLE);
            boolean first = true;

            LayoutInflater inflater = LayoutInflater.from(getActivity());
            ViewGroup items = getView().findViewById(R.id.hotel_recommended_items);
            items.removeAllViews();
            for (Link link : mArticle.getRecommendedArticles()) {
                // Entries without title or URL are skipped; the first shown entry has no
                // separator.
                if (link == null || TextUtils.isEmpty(link.getTitle()) || TextUtils.isEmpty(link.getUrl())) {
                    continue;
                }
                View view = inflater.inflate(R.layout.view_hotel_recommended_single, items, false);
                if (!TextUtils.isEmpty(link.getImageUrl())) {
                    UtilsBase.setImage((ImageView) view.findViewById(R.id.hotel_recommended_image), UtilsBase.buildImageUrl(link.getImageUrl(), getResources().getDimensionPixelSize(R.dimen.hotel_recommended_image_width), getResources().getDimensionPixelSize(R.dimen.hotel_recommended_image_height), false, false), true);
                } else {
                    view.findViewById(R.id.hotel_recommended_image).setVisibility(View.GONE);
                }
                view.findViewById(R.id.hotel_recommended_clickable).setOnClickListener(v -> onHotelLinkClicked(link, v));

                CharSequence spannable = new SpannableString(Html.fromHtml(link.getTitle()));

                if (!TextUtils.isEmpty(link.getHotelScore())) {
                    // The score follows the title after a fixed separator, in semibold medium text
                    // with the score color.
                    String addition = link.getHotelScore();
                    addition = "\u00A0\u266A\u00A0" + addition;
                    SpannableStringBuilder span = new SpannableStringBuilder(addition);
                    span.setSpan(new CustomTypefaceSpan("", ResourcesCompat.getFont(getContext(), R.font.sourcesanspro_semibold)),
                            0, addition.length(), 0);
                    span.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.default_text_medium_size)),
                            0, addition.length(), 0);
                    span.setSpan(new ForegroundColorSpan(UtilsBase.getColor(getResources(), R.color.hotel_review_score)),
                            0, addition.length(), 0);
                    spannable = TextUtils.concat(spannable, span);
                }
                ((TextView) view.findViewById(R.id.hotel_recommended_title)).setText(spannable);
                if (first) {
                    view.findViewById(R.id.hotel_recommended_separator).setVisibility(View.GONE);
                    first = false;
                }
                items.addView(view);
            }

        } else {
            getView().findViewById(R.id.hotel_recommended_layout).setVisibility(View.GONE);
        }

        ((TextView) getView().findViewById(R.id.hotel_pop_up_info)).setLinksClickable(true);
        ((TextView) getView().findViewById(R.id.hotel_pop_up_info)).setText(ArticleBodyBuilder.applyStyleForLinks(getActivity(), getString(R.string.hotel_pop_up_info), false));
        ((TextView) getView().findViewById(R.id.hotel_pop_up_info)).setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Draws the in-content cross links: the first three go to the visible list, the rest to a
     * hidden list behind a more toggle. Example: five links show three and hide two; three links
     * show no more button.
     */
    private void proceedWithInContentCrossLinkView() {
        if (mArticle == null || getActivity() == null || getActivity().isDestroyed() || getView() == null || getView().findViewById(R.id.article_cross_link_in_content_placeholder) == null) {
            return;
        }
        if (mInContentCrossLinks.size() <= 0) {
            return;
        }
        if (getView() == null) {
            return;
        }
        ViewGroup mainHolder = getView().findViewById(R.id.article_cross_link_in_content_placeholder);
        mainHolder.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View crosslinkView = inflater.inflate(R.layout.view_article_details_crosslink_special_main, mainHolder, false);
        mainHolder.addView(crosslinkView);

        // The service label opens a dialog with the special service disclaimer.
        getView().findViewById(R.id.crosslink_special_service).setOnClickListener(v -> showSpecialServiceDisclaimer(v));

        ViewGroup container = getView().findViewById(R.id.crosslink_special_visible_items);
        ViewGroup hiddenContainer = getView().findViewById(R.id.crosslink_special_not_visible_items);

        // The first three links are visible, the rest go to the hidden container
        int index = 0;
        for (CrossLink link : mInContentCrossLinks) {

            ViewGroup currentContainer = (index < 3) ? container : hiddenContainer;

            View itemView = inflater.inflate(R.layout.article_detail_view_crosslink_special_single_item, currentContainer, false);

            if (index == 0) {
                itemView.findViewById(R.id.separator).setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(link.getImageUrl())) {
                int size = itemView.getResources().getDimensionPixelSize(R.dimen.article_crosslink_special_image_size);
                itemView.findViewById(R.id.gfx).setVisibility(View.VISIBLE);
                UtilsBase.setImage((ImageView) itemView.findViewById(R.id.gfx), UtilsBase.buildImageUrl(link.getImageUrl(), size, size, true, true), false);
            } else {
                itemView.findViewById(R.id.gfx).setVisibility(View.INVISIBLE);
            }
            ((TextView) itemView.findViewById(R.id.title)).setText(link.getTitle());
            itemView.findViewById(R.id.clickable).setOnClickListener(v -> onInContentCrossLinkClicked(link, v));
            currentContainer.addView(itemView);
            ++index;
        }

        if (index <= 3) {
            return;
        }
        getView().findViewById(R.id.crosslink_special_more).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.crosslink_special_fade).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.crosslink_special_more).setOnClickListener(v -> toggleCrossLinkMore(v));
    }

    /**
     * Fetches the match for live-post match articles: tennis by match id, other sports by
     * upper-cased sport id and match id. Results go to proceedWithMatch, which schedules the next
     * refresh; a failed request retries after 60 s.
     */
    private void proceedWithLiveMatchPostRunnable() {
        if (getView() == null || mArticle == null || !mArticle.isLivePostEligibleMatch()) {
            return;
        }

        if (mArticle.isLivePostMatchTennis()) {
            GraphQLRestClient.getRestGraphQL().getTennisMatchDetails(
                    String.format("{\n" +
                            "\"matchId\": \"%s\"\n" +
                            "}",
                            mArticle.getLiveMeta().getMatchId())).enqueue(new Callback<ArticleDetailsTennisMatchDetailsResponse>() {
                @Override
                public void onResponse(Call<ArticleDetailsTennisMatchDetailsResponse> call, Response<ArticleDetailsTennisMatchDetailsResponse> response) {
                    if (response.body() == null) {
                        return;
                    }
                    proceedWithMatch(response.body().getMatch());
                }

                @Override
                public void onFailure(Call<ArticleDetailsTennisMatchDetailsResponse> call, Throwable e) {
                    makeLiveMatchPostRunnable(60000);
                }
            });
        } else {
            GraphQLRestClient.getRestGraphQL().getMatchDetails(
                    String.format("{\n" +
                            "\"teamSportType\": \"%s\"\n" +
                            ", \"matchId\": \"%s\"\n" +
                            "}",
                            mArticle.getLiveMeta().getSportId().toUpperCase(),
                            mArticle.getLiveMeta().getMatchId()))
                    .enqueue(new Callback<ArticleDetailsMatchDetailsResponse>() {
                @Override
                public void onResponse(Call<ArticleDetailsMatchDetailsResponse> call, Response<ArticleDetailsMatchDetailsResponse> response) {
                    if (response.body() == null) {
                        return;
                    }
                    proceedWithMatch(response.body().getMatch());
                }

                @Override
                public void onFailure(Call<ArticleDetailsMatchDetailsResponse> call, Throwable e) {
                    makeLiveMatchPostRunnable(60000);
                }
            });
        }
    }

    /**
     * Asks the server, with the posts' external id and version, how many posts are new and shows
     * an update banner with that count. The request is skipped while the reminder tab is selected
     * and posts exist. After the early returns it always reposts itself at 15 or 20 s.
     */
    private void proceedWithLivePostRunnable() {
        if (getView() == null || mArticle == null || !mArticle.isLivePostEligible()) {
            return;
        }
        LiveStatus currentStatus = LiveStatus.Companion.getLiveStatus(mArticle.getLiveStatus());
        if ((currentStatus != LiveStatus.LIVE && currentStatus != LiveStatus.SCHEDULED)
                || mArticle.getPostsData() == null || TextUtils.isEmpty(mArticle.getPostsData().getExternalId())
                || TextUtils.isEmpty(mArticle.getPostsData().getVersion())) {
            return;
        }

        if (mLivePostAdapter == null || mLivePostAdapter.getTopView() == null) {
            return;
        }
        View buttonView = mLivePostAdapter.getTopView();
        // No update check while the reminder tab is selected and posts are already loaded
        if (buttonView.findViewById(R.id.article_live_post_reminder_tab) == null
                || !buttonView.findViewById(R.id.article_live_post_reminder_tab).isSelected()
                || mArticle.getPostsData().getPosts() == null || mArticle.getPostsData().getPosts().size() == 0) {

            GraphQLRestClient.getRestGraphQL().getGraphQLUpdateLive(
                    String.format("{\"externalId\": \"%s\",\"version\": \"%s\"}", mArticle.getPostsData().getExternalId(), mArticle.getPostsData().getVersion()))
                    .enqueue(new Callback<UpdateLiveResponse>() {
                @Override
                public void
                onResponse(Call<UpdateLiveResponse> call, Response<UpdateLiveResponse> response) {
                    if (getView() == null) {
                        return;
                    }
                    if (response.body() == null || mArticle == null) {
                        getView().findViewById(R.id.article_live_post_update_layout).setVisibility(View.GONE);
                        return;
                    }
                    // The count is computed by the article from the post ids the server returns;
                    // zero leaves the banner as it was.
                    int postsToAdd = mArticle.getNumberOfNewPosts(response.body().getPossibleNewPostsIds());
                    if (postsToAdd > 0) {
                        ((TextView) getView().findViewById(R.id.article_live_post_update_text)).setText(getResources().getQuantityString(R.plurals.article_live_post_new_update, postsToAdd, postsToAdd));
                        getView().findViewById(R.id.article_live_post_update_layout).setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(Call<UpdateLiveResponse> call, Throwable t) {
                    if (getView() == null) {
                        return;
                    }
                    getView().findViewById(R.id.article_live_post_update_layout).setVisibility(View.GONE);
                }
            });
        }

        // Rescheduled whether the request was sent or not, so polling continues on the reminder
        // tab.
        mLivePostHandler.postDelayed(mLivePostRunnable, currentStatus == LiveStatus.SCHEDULED ? LIVE_POST_UPDATE_INTERVAL_SCHEDULED : LIVE_POST_UPDATE_INTERVAL_LIVE);
    }

    /**
     * Stores the match, redraws the widget and picks the next refresh from its state: live,
     * starting soon or later.
     */
    private void proceedWithMatch(ArticleDetailsMatch match) {
        if (match == null) {
            makeLiveMatchPostRunnable(60000);
            return;
        }
        mMatch = match;
        proceedWithMatchWidget(getView());
        if (match.isLive()) {
            makeLiveMatchPostRunnable(MATCH_LIVE_POST_UPDATE_INTERVAL_LIVE);
        } else if (match.isStartingSoon()) {
            makeLiveMatchPostRunnable(MATCH_LIVE_POST_UPDATE_INTERVAL_SCHEDULED_SOON);
        } else {
            makeLiveMatchPostRunnable(MATCH_LIVE_POST_UPDATE_INTERVAL_SCHEDULED);
        }
    }

    /**
     * Replaces the top photo with the match widget. Source 12 hides the widget; the view is
     * created once and refilled afterwards.
     */
    private void proceedWithMatchWidget(View view) {
        if (getView() == null || getActivity() == null || mArticle == null || !mArticle.isLivePostEligibleMatch()) {
            return;
        }
        view.findViewById(R.id.container_top_photo).setVisibility(View.GONE);

        if (mArticleFrom != 12) {
            view.findViewById(R.id.widget_top_layout).setVisibility(View.VISIBLE);

            if (mMatchView == null) {
                mMatchView = LiveMatchViewBuilder.INSTANCE.createView(getActivity(), mMatch);
                if (mMatchView != null) {
                    ((ViewGroup) view.findViewById(R.id.widget_top_layout)).removeAllViews();
                    ((ViewGroup) view.findViewById(R.id.widget_top_layout)).addView(mMatchView);
                }
            }

            if (mMatchView != null) {
                LiveMatchViewBuilder.INSTANCE.fillView(mMatchView, mMatch);
            }
        } else {
            view.findViewById(R.id.widget_top_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Suggests the app linked to the article's domain. A per-app counter in the settings is
     * incremented on each call, and the suggestion shows only when the count before incrementing
     * is a multiple of 5 and the app is not installed. Example: counts 0 and 5 show it, 1 to 4
     * hide it.
     */
    private void proceedWithOtherApps(View view) {
        if (view == null || mArticle == null || getActivity() == null) {
            return;
        }

        if (!CommonsBase.sConfiguration.isOtherAppButtonEnabled()) {
            return;
        }
        OtherApps newApps = null;
        for (OtherApps app : OtherApps.values()) {
            if (app.getDomain().equals(mArticle.getDomain())) {
                newApps = app;
                break;
            }
        }
        int count = 0;
        if (newApps != null) {
            SharedPreferences settings = getActivity().getSharedPreferences("com.lefigaro.madamefigaro.settings", 0);
            count = settings.getInt(newApps.getPrefName(), 0);
            settings.edit().putInt(newApps.getPrefName(), count + 1).apply();
        }
        // The suggestion is shown on every fifth visit only
        if (newApps == null || UtilsBase.isAppInstalled(getActivity(), newApps.getPackageName()) || (count % 5 != 0)) {
            view.findViewById(R.id.other_app_layout).setVisibility(View.GONE);
            return;
        }
        view.findViewById(R.id.other_app_layout).setVisibility(View.VISIBLE);
        ((ImageView) view.findViewById(R.id.other_app_gfx)).setImageResource(newApps.getIconId());
        ((TextView) view.findViewById(R.id.other_app_text)).setText(getString(R.string.article_other_apps, newApps.getAppName()));
        OtherApps selectedApp = newApps;
        view.findViewById(R.id.other_app_clickable).setOnClickListener(v -> onOtherAppClicked(selectedApp, v));
    }

    /**
     * Draws Outbrain items into the containers shared with Taboola, swapping logos; the live-post
     * bottom view is re-measured after its content changed.
     */
    private void proceedWithOutbrainRecommendationsSuccess() {
        View parentView = getView();
        if (mLivePostAdapter != null && mLivePostAdapter.getBottomView() != null) {
            parentView = mLivePostAdapter.getBottomView();
        }
        if (parentView != null) {
            if (mOutbrainItems != null && mOutbrainItems.size() > 0) {
                parentView.findViewById(R.id.bottom_ad).setVisibility(View.VISIBLE);
                parentView.findViewById(R.id.taboola_logo).setVisibility(View.GONE);
                parentView.findViewById(R.id.outbrain_logo_full).setVisibility(View.VISIBLE);
                parentView.findViewById(R.id.outbrain_logo).setOnClickListener(view -> onOutbrainAboutClicked(view));

                OutbrainUtils.INSTANCE.proceedWithOutbrainItems(getActivity(), (ViewGroup) parentView.findViewById(R.id.taboola_items_1), mOutbrainItems);

                if (mLivePostAdapter != null) {
                    mLivePostAdapter.measureBottomView();
                }
            }
        }
    }

    /**
     * Shows the bottom partner text when the article has a bottom partner; hotels and articles
     * without partner hide it.
     */
    private void proceedWithPartnerBottom(View parentView) {
        if (parentView == null) {
            return;
        }
        if (getView() == null || mArticle == null || mArticle.getPartnerNew() == null || mArticle.getType() == ArticleType.HOTEL) {
            parentView.findViewById(R.id.partner_bottom_layout).setVisibility(View.GONE);
            return;
        }
        if (mArticle.getPartnerNew().getBottomPartner() != null) {
            parentView.findViewById(R.id.partner_bottom_layout).setVisibility(View.VISIBLE);
            ((TextView) parentView.findViewById(R.id.partner_bottom)).setText(mArticle.getPartnerNew().getBottomPartner().getText());
        } else {
            parentView.findViewById(R.id.partner_bottom_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Shows the middle partner text and logo, clickable when it has a link, and the partner line
     * above the title; hotels and articles without partner hide both.
     */
    private void proceedWithPartnerTop(View parentView) {
        if (parentView == null) {
            return;
        }
        if (mArticle == null || mArticle.getPartnerNew() == null || mArticle.getType() == ArticleType.HOTEL) {
            parentView.findViewById(R.id.partner_above_title_layout).setVisibility(View.GONE);
            parentView.findViewById(R.id.partner_top_layout).setVisibility(View.GONE);
            return;
        }
        if (mArticle.getPartnerNew().getMiddlePartner() != null) {
            parentView.findViewById(R.id.partner_top_layout).setVisibility(View.VISIBLE);
            ((TextView) parentView.findViewById(R.id.partner_top)).setText(mArticle.getPartnerNew().getMiddlePartner().getText());

            if (!TextUtils.isEmpty(mArticle.getPartnerNew().getMiddlePartner().getImage())) {
                UtilsBase.setImage((ImageView) parentView.findViewById(R.id.partner_image), UtilsBase.buildImageUrl(mArticle.getPartnerNew().getMiddlePartner().getImage(), 0, getResources().getDimensionPixelSize(R.dimen.article_partner_logo_height), false, true), false);
                if (!TextUtils.isEmpty(mArticle.getPartnerNew().getMiddlePartner().getLink())) {
                    parentView.findViewById(R.id.partner_image).setOnClickListener(view -> onPartnerClicked(view));
                }
            }
        } else {
            parentView.findViewById(R.id.partner_top_layout).setVisibility(View.GONE);
        }
        if (mArticle.getPartnerNew().getTopPartner() != null) {
            parentView.findViewById(R.id.partner_above_title_layout).setVisibility(View.VISIBLE);
            ((TextView) parentView.findViewById(R.id.partner_above_title)).setText(mArticle.getPartnerNew().getTopPartner().getText());
        } else {
            parentView.findViewById(R.id.partner_above_title_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Shows the poll through QCMUtils when the article has one, otherwise hides the section.
     */
    private void proceedWithPoll(View parentView) {
        if (parentView == null) {
            return;
        }
        if (mArticle == null || mArticle.getPoll() == null) {
            parentView.findViewById(R.id.poll_section).setVisibility(View.GONE);
            return;
        }

        parentView.findViewById(R.id.poll_section).setVisibility(View.VISIBLE);
        QCMUtils.proceedWithQCM(LayoutInflater.from(getActivity()), parentView.findViewById(R.id.poll_section), mArticle.getPoll(), false, "Article");
    }

    /**
     * Fills the recipe header: rating stars and votes, the chef line and picture, a stored timer
     * for this recipe and one block per related recipe theme. Only runs for recipe articles with
     * recipe data.
     */
    private void proceedWithRecipe(View parentView, View rightLayout) {
        if (mArticle == null || mArticle.getRecipe() == null || mArticle.getType() != ArticleType.RECIPE || parentView == null || getActivity() == null) {
            return;
        }

        parentView.findViewById(R.id.recipe_top).setVisibility(View.VISIBLE);

        int[] starTopIds = {R.id.recipe_star_top_1, R.id.recipe_star_top_2, R.id.recipe_star_top_3, R.id.recipe_star_top_4, R.id.recipe_star_top_5};

        // rating
        if (mArticle.getRecipe().getVoteCount() > 0) {
            parentView.findViewById(R.id.recipe_star_top_layout).setVisibility(View.VISIBLE);
            ((TextView) parentView.findViewById(R.id.recipe_votes)).setText(getString(R.string.recipe_votes, mArticle.getRecipe().getVoteCount()));
            // Selects the first stars up to the rating. Example: rating 3 selects the first three
            // of five.
            for (int i = 0; i < mArticle.getRecipe().getRating(); i++) {
                parentView.findViewById(starTopIds[i]).setSelected(true);
            }
        } else {
            parentView.findViewById(R.id.recipe_star_top_layout).setVisibility(View.GONE);
        }

        // author
        if (!TextUtils.isEmpty(mArticle.getRecipe().getChef())) {
            parentView.findViewById(R.id.article_authors).setVisibility(View.VISIBLE);

            String authorText = mArticle.getRecipe().getChef();
            // The chef name is underlined only when it is also clickable and underlining is
            // configured.
            if (!TextUtils.isEmpty(mArticle.getRecipe().getChefId()) && CommonsBase.sConfiguration.isMoreAuthorChiefActivated() && CommonsBase.ARTICLE_DETAILS_IS_AUTHOR_CLICKABLE_UNDERLINED) {
                authorText = "<u>" + authorText + "</u>";
            }
            ((TextView) parentView.findViewById(R.id.article_authors)).setText(Html.fromHtml(getString(R.string.author_single, getString(R.string.author_color), authorText)));

            parentView.findViewById(R.id.recipe_chef_gfx).setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mArticle.getRecipe().getChefImage()) && ArticleCommons.SPECIAL_CUISINE_CHANGES) {
                int size = getResources().getDimensionPixelSize(R.dimen.recipe_chef_gfx);
                UtilsBase.setImageRounded((ImageView) parentView.findViewById(R.id.recipe_chef_gfx), UtilsBase.buildImageUrl(mArticle.getRecipe().getChefImage(), size, size, true, true), false);
            } else {
                ((ImageView) parentView.findViewById(R.id.recipe_chef_gfx)).setImageResource(R.drawable.recipe_details_empty_chef);
            }
            if (!TextUtils.isEmpty(mArticle.getRecipe().getChefId()) && CommonsBase.sConfiguration.isMoreAuthorChiefActivated()) {
                parentView.findViewById(R.id.article_authors).setOnClickListener(view -> onRecipeChefClicked(view));
            }
        } else {
            parentView.findViewById(R.id.recipe_chef_gfx).setVisibility(View.GONE);
        }

        // timer
        SharedPreferences preferences = getActivity().getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE);
        String recipeTimerJson = preferences.getString("com.lefigaro.madamefigaro.settings.recipe_timer", "");
        // A stored timer is restored only when its id matches this recipe; unreadable JSON is
        // ignored.
        if (!TextUtils.isEmpty(recipeTimerJson)) {
            RecipeTimer recipeTimer = null;
            try {
                recipeTimer = CommonsLowerBase.sGson.fromJson(recipeTimerJson, RecipeTimer.class);
                if (recipeTimer != null) {
                    if (mArticle.getId().equals(recipeTimer.getId())) {
                        mRecipeTimer = recipeTimer;
                        if (mRecipeTimer.getRemainingTime() > 0) {
                            possiblyStartRecipeTimer();
                        } else {
                            possiblyAllowForUserToIncreaseTimer();
                        }
                    }
                }
            } catch (Exception e) {}
        }

        // related recipes
        if (mArticle.getRecipe().getRelatedRecipes() != null) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            ViewGroup recipesThematicLayout = rightLayout.findViewById(R.id.recipe_thematics_full_layout);

            for (RelatedRecipeInfo relatedRecipeInfo : mArticle.getRecipe().getRelatedRecipes()) {
                // Blocks are tagged with the theme slug, so rebuilding the header does not add a
                // theme twice.
                if (recipesThematicLayout.findViewWithTag(relatedRecipeInfo.getSlug()) == null) {
                    View singleRecipeThematicLayout = inflater.inflate(R.layout.view_recipe_thematic_layout, recipesThematicLayout, false);
                    recipesThematicLayout.addView(singleRecipeThematicLayout);
                    singleRecipeThematicLayout.setTag(relatedRecipeInfo.getSlug());

                    ((TextView) singleRecipeThematicLayout.findViewById(R.id.recipe_thematic_header)).setText(relatedRecipeInfo.getTitle());

                    // Each theme requests page 1 with up to 5 recipes; the response helper then
                    // receives this article's URL and 4.
                    GraphQLRestClient.getRestGraphQL().getGraphQLRecipes(String.format("{\"recipeThemeSlugs\":[\"%s\"],\"page\":1,\"limit\":5}", relatedRecipeInfo.getSlug())).enqueue(new Callback<RecipeThematicsResponse>() {
                        @Override
                        public void onFailure(Call<RecipeThematicsResponse> call, Throwable t) {

                        }

                        @Override
                        public void onResponse(Call<RecipeThematicsResponse> call, Response<RecipeThematicsResponse> response) {
                            if (response != null && response.body() != null & getView() != null) {
                                if (getActivity() != null) {
                                    List<RecipeThematic> thematics = response.body().getRecipeThematics(mArticle.getUrl(), 4);
                                    if (thematics.size() > 0) {
                                        try {
                                            for (int i = 0; i < thematics.size(); i++) {
                                                RecipeThematic recipeThematic = thematics.get(i);
                                                View singleLayout = inflater.inflate(R.layout.recipe_thematic_single_layout, singleRecipeThematicLayout.findViewById(R.id.recipe_thematic_items), false);
                                                ((ViewGroup) singleRecipeThematicLayout.findViewById(R.id.recipe_thematic_items)).addView(singleLayout);

                                                String title = recipeThematic.getTitle();
                                                // The premium mark is added only when the user can't
                                                // read restricted content.
                                                if (recipeThematic.isPremium() && !UtilsBase.canShowRestrictedContent()) {
                                                    title += CommonsBase.CHAR_FENBELIX_PREMIUM;
                                                }
                                                ((TextView) singleLayout.findViewById(R.id.title)).setText(Html.fromHtml(title));
                                                ImageView image = singleLayout.findViewById(R.id.image);
                                                if (!TextUtils.isEmpty(recipeThematic.getImage())) {
                                                    UtilsBase.setImage(image, UtilsBase.buildImageUrl(recipeThematic.getImage(), getResources().getDimensionPixelSize(R.dimen.recipe_thematic_image_size), getResources().getDimensionPixelSize(R.dimen.recipe_thematic_image_size), false, false), true);
                                                } else {
                                                    image.setImageResource(R.drawable.placeholder);
                                                }

                                                if (singleLayout.findViewById(R.id.recipe_layout) != null) {
                                                    if (ArticleCommons.SPECIAL_CUISINE_CHANGES) {
                                                        singleLayout.findViewById(R.id.recipe_layout).setVisibility(View.VISIBLE);
                                                        // difficulty and time
                                                        if (recipeThematic.getTime() > 0 && !TextUtils.isEmpty(recipeThematic.getDifficulty())) {
                                                            singleLayout.findViewById(R.id.recipe_dot).setVisibility(View.VISIBLE);
                                                        } else {
                                                            singleLayout.findViewById(R.id.recipe_dot).setVisibility(View.GONE);
                                                        }
                                                        if (recipeThematic.getTime() > 0) {
                                                            singleLayout.findViewById(R.id.recipe_preparation).setVisibility(View.VISIBLE);
                                                            ((TextView) singleLayout.findViewById(R.id.recipe_preparation)).setText(ArticleUtils.getRecipeTimeFormatted(recipeThematic.getTime()));
                                                        } else {
                                                            singleLayout.findViewById(R.id.recipe_preparation).setVisibility(View.GONE);
                                                        }
                                                        if (!TextUtils.isEmpty(recipeThematic.getDifficulty())) {
                                                            singleLayout.findViewById(R.id.recipe_difficulty).setVisibility(View.VISIBLE);
                                                            ((TextView) singleLayout.findViewById(R.id.recipe_difficulty)).setText(recipeThematic.getDifficulty());
                                                        } else {
                                                            singleLayout.findViewById(R.id.recipe_difficulty).setVisibility(View.GONE);
                                                        }
                                                    } else {
                                                        singleLayout.findViewById(R.id.recipe_layout).setVisibility(View.GONE);
                                                    }
                                                }

                                                singleLayout.findViewById(R.id.clickable).setOnClickListener(c -> {
                                                    HashMap<String, Object> options = new HashMap<>();
                                                    options.put("content_type", relatedRecipeInfo.getTitle());
                                                    options.put("content_name", Html.fromHtml(recipeThematic.getTitle()).toString());
                                                    StatsManager.handleStat(c.getContext(), 22005, options);

                                                    options = new HashMap<>();
                                                    options.put("url", recipeThematic.getUrl());
                                                    ((LeFenbelixApplicationInterface) getActivity().getApplicationContext()).openActivity(getActivity(), 17, options);
                                                });

                                                // Outer margins on the first and last items pad both
                                                // ends of the horizontal row.
                                                if (i == 0) {
                                                    ((ViewGroup.MarginLayoutParams) singleLayout.getLayoutParams()).leftMargin = getResources().getDimensionPixelSize(R.dimen.default_items_padding);
                                                }
                                                if (i == thematics.size() - 1) {
                                                    ((ViewGroup.MarginLayoutParams) singleLayout.getLayoutParams()).rightMargin = getResources().getDimensionPixelSize(R.dimen.default_items_padding);
                                                }
                                            }
                                            recipesThematicLayout.setVisibility(View.VISIBLE);
                                            singleRecipeThematicLayout.setVisibility(View.VISIBLE);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Shows the article's non-person keywords as tags in the container chosen by configuration.
     * SPECIAL_MADAME_CHANGES adds a header item instead of the section header, with a singular
     * label for one keyword; recipes in SPECIAL_CUISINE_CHANGES show no tags.
     */
    private void proceedWithSimpleKeywords(View parentView) {
        if (parentView == null || mArticle == null || !ArticleCommons.USE_KEYWORDS_AND_NOT_TAGS || mArticle.getKeywords() == null) {
            return;
        }

        List<Keyword> textKeywords = new ArrayList<>();
        for (Keyword keyword: mArticle.getKeywords()) {
            if (!keyword.isPerson()) {
                textKeywords.add(keyword);
            }
        }
        if (textKeywords.size() > 0) {
            ViewGroup targetView = parentView.findViewById(CommonsBase.sConfiguration.isArticleTagsAfterBottomAds() ? R.id.tags_after_bottom_ads : R.id.tags_before_bottom_ads);
            RowLayout rowLayout = targetView.findViewById(R.id.row_layout);
            rowLayout.removeAllViews();
            targetView.setVisibility(View.VISIBLE);

            LayoutInflater inflater = LayoutInflater.from(getActivity());
            if (ArticleCommons.SPECIAL_MADAME_CHANGES) {
                targetView.findViewById(R.id.tags_header).setVisibility(View.GONE);
                View allTagsMain = inflater.inflate(R.layout.view_all_tags_main_item, rowLayout, false);
                if (textKeywords.size() == 1) {
                    ((TextView) allTagsMain.findViewById(R.id.tags_header)).setText(R.string.article_details_keyword_other_header_one);
                }
                rowLayout.addView(allTagsMain);
            }

            if (mArticle.getType() != ArticleType.RECIPE || !ArticleCommons.SPECIAL_CUISINE_CHANGES) {
                if (textKeywords != null) {
                    for (Keyword keyword: textKeywords) {
                        View singleView = inflater.inflate(R.layout.view_tag_single, null);
                        ((TextView) singleView.findViewById(R.id.tag)).setText(keyword.getName());
                        singleView.findViewById(R.id.tag).setOnClickListener(view -> onSimpleKeywordClicked(keyword, view));
                        rowLayout.addView(singleView);
                    }
                }
            }
        }
    }

    /**
     * Fetches the suggested magazine article for the main section, or draws the cached one.
     */
    private void proceedWithSuggestedArticlesCall() {
        if (mArticle != null && getActivity() != null && !getActivity().isDestroyed() && getView() != null) {
            if (mArticle.getMainSection() != null && !TextUtils.isEmpty(mArticle.getMainSection().getId())) {
                if (mSuggestedMagazineArticle != null) {
                    proceedWithSuggestedArticlesView();
                    return;
                }
                GraphQLRestClient.getRestGraphQL().getSuggestedResources(String.format("{\n\"id\": \"%s\", \"layout\": \"%s\"}", mArticle.getMainSection().getId(), "MAGAZINE")).enqueue(new Callback<SuggestedResourceResponse>() {
                    @Override
                    public void onFailure(Call<SuggestedResourceResponse> call, Throwable t) {
                        Log.d("", "");
                    }

                    @Override
                    public void onResponse(Call<SuggestedResourceResponse> call, Response<SuggestedResourceResponse> response) {
                        if (response.body() != null) {
                            // The helper receives this article's URL along with the response.
                            ArticleFragment.setSuggestedMagazineArticle(ArticleFragment.this, response.body().getSuggestedResource(mArticle.getUrl()));
                            proceedWithSuggestedArticlesView();
                        }
                    }
                });
            }
        }
    }

  /**
   * Shows the suggested magazine article, or hides its block when none exists. Its image takes the
   * screen height minus toolbar and status bar.
   */
  private void proceedWithSuggestedArticlesView() {
    View mainView = getView();
    if (mLivePostAdapter != null && mLivePostAdapter.getBottomView() != null) {
      mainView = mLivePostAdapter.getBottomView();
    }
    if (mainView != null) {
      if (mSuggestedMagazineArticle != null) {
        mainView.findViewById(R.id.suggested_article_layout).setVisibility(View.VISIBLE);
        mainView.findViewById(R.id.suggested_article_image).getLayoutParams().height = UtilsBase.getScreenHeight(getContext()) - getResources().getDimensionPixelSize(R.dimen.toolbar_default_height) - UtilsBase.getStatusBarHeight(getContext());
        if (!ArticleCommons.SPECIAL_MADAME_CHANGES && mSuggestedMagazineArticle.isPremium()) {
          mainView.findViewById(R.id.suggested_article_gfx).setVisibility(View.VISIBLE);
        }
        ((TextView) mainView.findViewById(R.id.suggested_article_title)).setText(Html.fromHtml(mSuggestedMagazineArticle.getTitle()));
        handleImageFromMedia(((ImageView) mainView.findViewById(R.id.suggested_article_image)), mSuggestedMagazineArticle.getMainMedia(), false);

        mainView.findViewById(R.id.suggested_article_clickable).setOnClickListener(view -> onSuggestedArticleClicked(view));

        if (mLivePostAdapter != null) {
          mLivePostAdapter.measureBottomView();
        }
      } else {
        mainView.findViewById(R.id.suggested_article_layout).setVisibility(View.GONE);
      }
    }
  }

  /**
   * Builds the summary from the article headers. Example: five headers give three visible, two
   * hidden and the show-more button. Each header first targets the restricted block; the body
   * builder, which runs later, replaces the target through putSummaryHeader.
   */
  private void proceedWithSummary(View mainView, View bottomView) {
    if (mainView == null || bottomView == null || mArticle == null || getActivity() == null) {
      return;
    }
    List<String> headers = mArticle.getAllHeaders();
    int counter = 0;
    if (headers.size() > 0) {
      mainView.findViewById(R.id.article_details_summary_layout).setVisibility(View.VISIBLE);
      mainView.findViewById(R.id.article_details_summary_header_bottom_line).setVisibility(ArticleDetailsCommons.ARTICLE_DETAILS_SUMMARY_HEADER_BOTTOM_LINE_VISIBILITY);
      View restrictedView = bottomView.findViewById(R.id.view_article_new_restricted_layout);

      LayoutInflater inflater = LayoutInflater.from(getActivity());
      ViewGroup visibleItemsLayout = (ViewGroup) mainView.findViewById(R.id.article_details_summary_visible_items);
      ViewGroup notVisibleItemsLayout = (ViewGroup) mainView.findViewById(R.id.article_details_summary_not_visible_items);
      notVisibleItemsLayout.setVisibility(View.GONE);
      visibleItemsLayout.removeAllViews();
      notVisibleItemsLayout.removeAllViews();

      // the first three items go to the visible layout, the rest to the hidden one
      ViewGroup currentLayout = visibleItemsLayout;
      for (final String header : headers) {
        View item = inflater.inflate(R.layout.view_article_details_summary_item, currentLayout, false);
        item.findViewById(R.id.article_details_summary_item_line).setVisibility(ArticleDetailsCommons.ARTICLE_DETAILS_SUMMARY_TITLE_LEFT_LINE_VISIBILITY);
        ((TextView) item.findViewById(R.id.article_details_summary_item_text)).setText(Html.fromHtml(header));
        item.findViewById(R.id.article_details_summary_item_clickable).setOnClickListener(view -> onSummaryItemClicked(header, view));

        currentLayout.addView(item);
        // Switches to the hidden layout right after the third item.
        if (++counter == SUMMARY_VISIBLE_ITMES) {
          currentLayout = notVisibleItemsLayout;
        }
        // Keeps a target that is already registered.
        if (mSummaryClickable.get(header) == null) {
          mSummaryClickable.put(header, restrictedView);
        }
      }

      if (headers.size() > SUMMARY_VISIBLE_ITMES) {
        mainView.findViewById(R.id.article_details_summary_show_more_clickable).setVisibility(View.VISIBLE);
      } else {
        mainView.findViewById(R.id.article_details_summary_show_more_clickable).setVisibility(View.GONE);
      }

    } else {
      mainView.findViewById(R.id.article_details_summary_layout).setVisibility(View.GONE);
    }
  }

  /**
   * Draws Taboola items into the bottom ad block and re-measures the live-post bottom view.
   */
  private void proceedWithTaboolaRecommendationsSuccess() {
    View mainView = getView();
    if (mLivePostAdapter != null && mLivePostAdapter.getBottomView() != null) {
      mainView = mLivePostAdapter.getBottomView();
    }
    if (mainView != null) {
      if (mTaboolaItems != null && mTaboolaItems.size() > 0) {
        mainView.findViewById(R.id.bottom_ad).setVisibility(View.VISIBLE);
        TaboolaUtils.proceedWithTaboolaItems(getActivity(), mainView.findViewById(R.id.bottom_ad), TaboolaUtils.getDetailsColumnsIds(), mTaboolaItems);
        if (mLivePostAdapter != null) {
          mLivePostAdapter.measureBottomView();
        }
      }
    }
  }

  /**
   * Shows the article's tags and main section label as clickable tags in tag mode. The header item
   * added for SPECIAL_MADAME_CHANGES counts as a child, so a row holding only it is hidden.
   */
  private void proceedWithTags(View mainView) {
    if (mainView == null || mArticle == null) {
      return;
    }
    if (!ArticleDetailsCommons.SHOW_TAGS || ArticleCommons.USE_KEYWORDS_AND_NOT_TAGS) {
      return;
    }
    ViewGroup tagsView = (ViewGroup) mainView.findViewById(CommonsBase.sConfiguration.isArticleTagsAfterBottomAds() ? R.id.tags_after_bottom_ads : R.id.tags_before_bottom_ads);
    RowLayout tagsRowLayout = (RowLayout) tagsView.findViewById(R.id.row_layout);
    tagsRowLayout.removeAllViews();
    tagsView.setVisibility(View.VISIBLE);
    LayoutInflater inflater = LayoutInflater.from(getActivity());
    List<String> tags = mArticle.getTags();
    if (ArticleCommons.SPECIAL_MADAME_CHANGES) {
      tagsView.findViewById(R.id.tags_header).setVisibility(View.GONE);
      tagsRowLayout.addView(inflater.inflate(R.layout.view_all_tags_main_item, tagsRowLayout, false));
    }
    if (mArticle.getType() == ArticleType.RECIPE && ArticleCommons.SPECIAL_CUISINE_CHANGES) {
      tags = null;
    }
    if (tags != null) {
      for (String tag : tags) {
        View tagView = inflater.inflate(R.layout.view_tag_single, null);
        ((TextView) tagView.findViewById(R.id.tag)).setText(tag);
        tagView.findViewById(R.id.tag).setOnClickListener(v -> onTagClicked(tag, v));
        tagsRowLayout.addView(tagView);
      }
    }
    if (!TextUtils.isEmpty(mArticle.getMainLabel()) && mArticle.getType() != ArticleType.RECIPE) {
      View tagView = inflater.inflate(R.layout.view_tag_single, null);
      ((TextView) tagView.findViewById(R.id.tag)).setText(mArticle.getMainLabel());
      tagView.findViewById(R.id.tag).setOnClickListener((view -> onMainSectionTagClicked(view)));
      tagsRowLayout.addView(tagView);
    }
    if (tagsRowLayout.getChildCount() == 0 || (ArticleCommons.SPECIAL_MADAME_CHANGES && tagsRowLayout.getChildCount() == 1)) {
      tagsView.setVisibility(View.GONE);
    }
  }

  /**
   * Shows the topic link for non-serie articles with a topic URL and name.
   */
  private void proceedWithThm(View mainView) {
    if (mainView == null) {
      return;
    }
    if (mArticle != null && !TextUtils.isEmpty(mArticle.getTopicUrl()) && !TextUtils.isEmpty(mArticle.getTopicName()) && !mArticle.isSerie()) {
      mainView.findViewById(R.id.article_details_thm_layout).setVisibility(View.VISIBLE);
      ((TextView) mainView.findViewById(R.id.article_details_thm_title)).setText(mArticle.getTopicName());
      mainView.findViewById(R.id.article_details_thm_title).setOnClickListener(view -> onThmClicked(view));
    } else {
      mainView.findViewById(R.id.article_details_thm_layout).setVisibility(View.GONE);
    }
  }

  /**
   * Sets the main media click action by type. For restricted premium articles only photos stay
   * clickable and open with the last flag true.
   */
  private void processArticleType(View mainView) {
    if (mArticle.getMainMedia() != null && mArticle.getMainMedia().getType() != MediaType.UNDEFINED) {
      View clickable = mainView.findViewById(mArticle.isMagazine() ? R.id.main_media_legend_magazine_top_layout : R.id.clickable);
      if (!mArticle.isPremium() || UtilsBase.canShowRestrictedContent()) {
        switch (mArticle.getMainMedia().getType()) {
          case PHOTO:
            clickable.setOnClickListener((view) -> onMainImageDiaporamaClick(view));
            break;
          case SLIDE_SHOW:
            clickable.setOnClickListener(v -> onSlideShowDiaporamaClick(v));
            break;
          case VIDEO_FENBELIX:
          case YOUTUBE:
          case DAILYMOTION:
            clickable.setOnClickListener((view) -> onMainMediaClick(view));
            break;
        }
      } else {
        if (mArticle.getMainMedia().getType() == MediaType.PHOTO) {
          clickable.setOnClickListener((view) -> onMainImageDiaporamaVideoClick(view));
        }
      }
    }
  }

  /**
   * Hides the recommendations for hotels and articles without any; otherwise sets the click
   * listener and adds the articles.
   */
  private void processRecommendedArticles(View mainView) {
    if (mainView == null) {
      return;
    }
    RecommendationsList recommendationsList = (RecommendationsList) mainView.findViewById(R.id.recommendations_list);
    if (mArticle.getRecommendedArticles() == null || mArticle.getRecommendedArticles().size() <= 0 || mArticle.getType() == ArticleType.HOTEL) {
      mainView.findViewById(R.id.recommendations_list).setVisibility(View.GONE);
    } else {
      recommendationsList.setOnRecommendationClickListener(mOnRecommendationClickListener);
      recommendationsList.addArticles(mArticle);
      recommendationsList.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Shows one of three paywall layouts for restricted premium content: simple subscription,
   * half-price offer or default. The first and last add a scroll listener that sends stat 14009
   * once when half of the block is on screen. Readable content hides all three.
   */
  private void processRestrictionBlock() {
    if (getView() == null) {
      return;
    }
    if (mArticle.isPremium() && !UtilsBase.canShowRestrictedContent()) {
      getView().findViewById(R.id.fading_bottom).setVisibility(View.VISIBLE);
      if (CommentsCommons.SIMPLE_SUBSCRIPTION) {
        getView().findViewById(R.id.restriction_block_simple_subscribe).setVisibility(View.VISIBLE);
        if (mArticle.getType() == ArticleType.RECIPE) {
          ((TextView) getView().findViewById(R.id.restriction_block_simple_subscribe_header)).setText(R.string.article_simple_subscription_header_recipe);
          getView().findViewById(R.id.fading_bottom).setVisibility(View.GONE);
        }
        CommentsUtils.setTextInSimpleRestrictedLayout(getView());
        if (CommonsBase.sUser != null) {
          getView().findViewById(R.id.login_button_connect_simple_subscribe_layout).setVisibility(View.GONE);
        } else {
          getView().findViewById(R.id.login_button_connect_simple_subscribe_layout).setVisibility(View.VISIBLE);
          getView().findViewById(R.id.login_button_connect_simple_subscribe).setOnClickListener(view -> onRestrictionLoginClickC(view));
        }
        getView().findViewById(R.id.premium_create_account_simple_subscribe).setOnClickListener(view -> onRestrictionSubscribeClickC(view));

        // sends the paywall stat once, when half of the block is on screen
        getView().findViewById(R.id.restriction_block_simple_subscribe).getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
          private int screenHeight = 0;
          private int viewHeight = 0;

          @Override
          public void onScrollChanged() {
            if (!mRestrictionBlockStatWasSend && mIsFragmentVisible) {
              if (screenHeight == 0 || viewHeight == 0) {
                screenHeight = UtilsBase.getScreenHeight(getContext());
                viewHeight = getView().findViewById(R.id.restriction_block_simple_subscribe).getHeight();
              }
              int[] location = new int[2];
              getView().findViewById(R.id.restriction_block_simple_subscribe).getLocationOnScreen(location);
              int locationInScreen = location[1];
              // The block's middle must be inside the screen. Example: screen 2000, block top at
              // 1700, height 800 gives 2100, not yet; at 1500 it gives 1900 and the stat is sent.
              if (locationInScreen + (viewHeight / 2) < screenHeight && locationInScreen + (viewHeight / 2) > 0) {
                mRestrictionBlockStatWasSend = true;
                Map<String, Object> statParams = new HashMap<>();
                String statParam = mArticle.getPaywallHeightStatParam();
                if (!TextUtils.isEmpty(statParam)) {
                  statParams.put("paywall_height", statParam);
                }
                StatsManager.handleStat(getActivity(), 14009, statParams);
              }
            }
          }
        });
      } else if (UtilsBase.isHalfSubscriptionOfferEnable()) {
        getView().findViewById(R.id.restriction_block).setVisibility(View.GONE);
        getView().findViewById(R.id.restriction_block_simple_subscribe).setVisibility(View.GONE);
        getView().findViewById(R.id.restriction_block_half_price).setVisibility(View.VISIBLE);
        setCountDown();
        if (CommonsBase.sUser != null) {
          getView().findViewById(R.id.restriction_block_half_price_login).setVisibility(View.GONE);
        } else {
          getView().findViewById(R.id.restriction_block_half_price_login).setVisibility(View.VISIBLE);
          ((TextView) getView().findViewById(R.id.restriction_block_half_price_login)).setText(Html.fromHtml(getString(R.string.article_restriction_half_login)));
          getView().findViewById(R.id.restriction_block_half_price_login).setOnClickListener(view -> onRestrictionLoginClickB(view));
        }
        getView().findViewById(R.id.restriction_block_half_price_subscribe).setOnClickListener(view -> onRestrictionSubscribeClickB(view));
      } else {
        CommentsUtils.setColorsAndTextInRestrictedLayout(getView().findViewById(R.id.view_article_new_restricted_layout));
        // sends the paywall stat once, when half of the block is on screen
        getView().findViewById(R.id.restriction_block).getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
          private int screenHeight = 0;
          private int viewHeight = 0;

          @Override
          public void onScrollChanged() {
            if (!mRestrictionBlockStatWasSend && mIsFragmentVisible) {
              if (screenHeight == 0 || viewHeight == 0) {
                screenHeight = UtilsBase.getScreenHeight(getContext());
                viewHeight = getView().findViewById(R.id.restriction_block).getHeight();
              }
              int[] location = new int[2];
              getView().findViewById(R.id.restriction_block).getLocationOnScreen(location);
              int locationInScreen = location[1];
              if (locationInScreen + (viewHeight / 2) < screenHeight && locationInScreen + (viewHeight / 2) > 0) {
                mRestrictionBlockStatWasSend = true;
                Map<String, Object> statParams = new HashMap<>();
                String statParam = mArticle.getPaywallHeightStatParam();
                if (!TextUtils.isEmpty(statParam)) {
                  statParams.put("paywall_height", statParam);
                }
                StatsManager.handleStat(getActivity(), 14009, statParams);
              }
            }
          }
        });
        // Dynamic paywall labels override the default texts only when no special offer is active.
        if (CommonsBase.sSpecialSubscriptionOffer == null && CommonsBase.sConfiguration.getDynamicPaywall() != null && CommonsBase.sConfiguration.getDynamicPaywall().getLabels() != null) {
          if (!TextUtils.isEmpty(CommonsBase.sConfiguration.getDynamicPaywall().getLabels().getPaywallTitle())) {
            ((TextView) getView().findViewById(R.id.restricted_title)).setText(CommonsBase.sConfiguration.getDynamicPaywall().getLabels().getPaywallTitle());
          }
          if (!TextUtils.isEmpty(CommonsBase.sConfiguration.getDynamicPaywall().getLabels().getPaywallSubtitle())) {
            ((TextView) getView().findViewById(R.id.restricted_subtitle)).setText(CommonsBase.sConfiguration.getDynamicPaywall().getLabels().getPaywallSubtitle());
          }
          if (!TextUtils.isEmpty(CommonsBase.sConfiguration.getDynamicPaywall().getLabels().getPaywallSubCta())) {
            ((TextView) getView().findViewById(R.id.premium_create_account)).setText(CommonsBase.sConfiguration.getDynamicPaywall().getLabels().getPaywallSubCta());
          }
          if (!TextUtils.isEmpty(CommonsBase.sConfiguration.getDynamicPaywall().getLabels().getPaywallLoginCta())) {
            ((TextView) getView().findViewById(R.id.login_button_connect)).setText(CommonsBase.sConfiguration.getDynamicPaywall().getLabels().getPaywallLoginCta());
          }
        }
        getView().findViewById(R.id.restriction_block).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.restriction_block_simple_subscribe).setVisibility(View.GONE);
        getView().findViewById(R.id.restriction_block_half_price).setVisibility(View.GONE);
        if (CommonsBase.sUser != null) {
          getView().findViewById(R.id.login_button_connect_layout).setVisibility(View.GONE);
        } else {
          getView().findViewById(R.id.login_button_connect_layout).setVisibility(View.VISIBLE);
          getView().findViewById(R.id.login_button_connect).setOnClickListener(view -> onRestrictionLoginClickA(view));
        }
        getView().findViewById(R.id.premium_create_account).setOnClickListener(view -> onRestrictionSubscribeClickA(view));
      }
    } else {
      getView().findViewById(R.id.restriction_block).setVisibility(View.GONE);
      getView().findViewById(R.id.restriction_block_simple_subscribe).setVisibility(View.GONE);
      getView().findViewById(R.id.restriction_block_half_price).setVisibility(View.GONE);
      getView().findViewById(R.id.fading_bottom).setVisibility(View.GONE);
    }
  }

  static void callAddBottomCrossLinks(ArticleFragment fragment) {
    fragment.addBottomCrossLinks();
  }

  static void callBuildBottomSerieTopicView(ArticleFragment fragment) {
    fragment.buildBottomSerieTopicView();
  }

  static void callBuildMainKeywordsView(ArticleFragment fragment, View view) {
    fragment.buildMainKeywordsView(view);
  }

    /**
     * Sends the article view stat 9003 once per visible session, only after the article is loaded
     * with a creation timestamp. Sources 11 and 10 add "toBeRead" or "savedArticles".
     */
    private void sendStat() {
        if (mIsFragmentVisible && mCanSendStat && mArticle != null && mArticle.getCreatedTimestamp() > 0) {
            mCanSendStat = false;
            Map<String, Object> statParams = new HashMap<>();
            statParams.put("article", mArticle);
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

    /**
     * Lets the live-post views start the keyword requests; each request still runs at most once.
     */
    public void loadKeywordsFromLive(View mainKeywordsView, View relatedKeywordsView) {
        loadMainKeywordsImages(mainKeywordsView);
        loadRelatedKeywords(relatedKeywordsView);
    }

    /**
     * Sets the toolbar state: the subscribe top button when configuration allows and content is
     * not readable, the download issue placeholder, the subscriber badge, the current font size
     * and night switch, and the bottom bar for plain or live-post articles.
     */
    private void setToolbar() {
        if (getView() == null || mArticle == null) {
            return;
        }
        // A configured value of -1 disables the button, 1 shows it for every article, any other
        // value only for premium ones.
        if (CommonsBase.sConfiguration.getDisplaySubscribeTop() != -1 && (mArticle.isPremium() || CommonsBase.sConfiguration.getDisplaySubscribeTop() == 1) && !UtilsBase.canShowRestrictedContent()) {
            getView().findViewById(R.id.article_subscribe_top_layout).setVisibility(View.VISIBLE);
            ((TextView)getView().findViewById(R.id.article_subscribe_top)).setText(UtilsBase.isHalfSubscriptionOfferEnable()? R.string.article_restriction_half_top_button : R.string.article_subscribe_top_button);
            getView().findViewById(R.id.article_subscribe_top).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, Object> statParams = new HashMap<>();
                    statParams.put("article", mArticle);
                    if (UtilsBase.getChurnOffer() != null) {
                        statParams.put("churn_offer", UtilsBase.getChurnOffer());
                    } else if (CommonsBase.sSpecialSubscriptionOffer != null) {
                        statParams.put("churn_offer", CommonsBase.sSpecialSubscriptionOffer.getPromoId());
                    }
                    StatsManager.handleStat(getActivity(), 20006, statParams);
                    getActivity().getSharedPreferences("com.lefigaro.madamefigaro.data", Context.MODE_PRIVATE).edit()
                            .putString("com.lefigaro.madamefigaro.data.subscribe_article_tmp_title", mArticle.getShareTitle())
                            .putString("com.lefigaro.madamefigaro.data.subscribe_article_tmp_image", mMainMediaImageUrl)
                            .putString("com.lefigaro.madamefigaro.data.subscribe_article_tmp_url", mArticle.getUrl()).apply();
                    Map<String, Object> launchParams = new HashMap<String, Object>();
                    launchParams.put("location", 9);
                    launchParams.put("article_title", mArticle.getTitle());
                    launchParams.put("url", mArticle.getUrl());
                    ((LeFenbelixApplicationInterface)getActivity().getApplicationContext()).openActivity(getActivity(), 15, launchParams);
                }
            });
        } else {
            getView().findViewById(R.id.article_subscribe_top_layout).setVisibility(View.GONE);
        }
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
        if ((!mArticle.isMagazine() && !ArticleCommons.SPECIAL_MADAME_CHANGES) || mArticle.isLivePostEligible()) {
            getView().findViewById(R.id.view_article_bottom_bar).setVisibility(View.VISIBLE);
        }
        getView().findViewById(R.id.view_article_bottom_bar_placeholder).setVisibility(View.GONE);
    }

    /**
     * Shows the recipe collection picker. The recipe's own category is added as a candidate when
     * no saved collection has that name, and the list is sorted with the comparator given that
     * name.
     */
    private void showRecipeSaveToCategory() {
        if (getView() == null || mArticle == null || mArticle.getRecipe() == null) {
            return;
        }
        getView().findViewById(R.id.recipe_bookmark_layout).setVisibility(View.VISIBLE);
        List<SavedCategory> savedCategories = ArticleDirectDatabase.getSavedCategories(getActivity());
        String justAdded = "";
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
        Collections.sort(savedCategories, new SavedCategoriesComparator(justAdded));
        ViewGroup itemsModule = getView().findViewById(R.id.recipe_bookmark_items);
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
                recipeCategoryItem.findViewById(R.id.recipe_single_category_clickable).setOnClickListener(view -> onRecipeSaveCategoryClick(category, view));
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

    /**
     * Enables the create button only while the name field has text.
     */
    private void setCreateRecipeCollectionViews() {
        if (getView() == null) {
            return;
        }
        boolean canActivate = !TextUtils.isEmpty(((EditText)getView().findViewById(R.id.create_collection_edit_text)).getText().toString());
        getView().findViewById(R.id.create_collection_background).setEnabled(canActivate);
        getView().findViewById(R.id.create_collection_clickable).setEnabled(canActivate);
    }

    /**
     * Resets the stopped-activities counter, logs stat 9008 and opens the system chooser with the
     * share text.
     */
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

    /**
     * Stores screen sizes, computes the Taboola thumbnail width and sets the main image aspect
     * ratio. Example: width 1080, margin 48, padding 16, two per row gives ((1080 − 96 + 16) / 2 −
     * 16) / 2 = 242.
     */
    private void setDimensionsData() {
        int screenWidth = UtilsBase.getScreenWidth(getActivity());
        mScreenHeight = UtilsBase.getScreenHeight(getActivity());
        mTaboolaImageWidth = (int)(((float)screenWidth - ((float)getResources().getDimensionPixelSize(R.dimen.activity_margin) * 2) + getResources().getDimension(R.dimen.default_items_padding)) / TaboolaUtils.getDetailItemsRowCount() - getResources().getDimension(R.dimen.default_items_padding)) / 2;
        if (getView() == null) {
            return;
        }
        View imageToApplyHeight = getView().findViewById(R.id.container_top_photo).findViewById(R.id.image);
        if (mArticle != null && mArticle.getMainMedia() != null && mArticle.getMainMedia().getSlideShow() != null && mArticle.getMainMedia().getSlideShow().size() > 0) {
            imageToApplyHeight = getView().findViewById(R.id.container_top_photo).findViewById(R.id.image_flipper);
        }
        // Landscape uses an aspect ratio of 3.0; portrait uses the configured main image ratio.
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

    /**
     * Shows the banner with the remaining time while a timer runs, hides it otherwise.
     */
    private void setRecipeCounter() {
        if (getView() != null && mRecipeTimer != null && mRecipeTimer.getRemainingTime() > 0) {
            getView().findViewById(R.id.recipe_timer_top_layout).setVisibility(View.VISIBLE);
            ((TextView)getView().findViewById(R.id.recipe_timer_top_text)).setText(mRecipeTimer.getRemainingTimeString());
        } else if (getView() != null) {
            getView().findViewById(R.id.recipe_timer_top_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Without a user the login web view opens first (code 7); with one, the host opens the report
     * screen.
     */
    public void handleReportMistakeClick(String from) {
        if (mArticle != null) {
            if (CommonsBase.sUser == null) {
                BaseActivityHelper.openLoginWebViewActivity(getActivity(), 0, 7);
            } else if (getActivity() != null && getActivity() instanceof ArticleFragmentHostActivity) {
                ((ArticleFragmentHostActivity)getActivity()).openReportMistake(mArticle, from);
            }
        }
    }

    private void startIndexing() {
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
     * Replays the parked action after permission was granted, checking the location strings first
     * and the parked views after, then clears everything. Author, chef and live-post actions use
     * the live-post top view when it exists.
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
        makeNullAllNotificationsData();
    }

    /**
     * False while a stored timer for any recipe still runs, because there is one storage key; an
     * expired one is removed and true returned. Without an activity the result is false.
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
                            sharedPreferences.edit().putString("com.lefigaro.madamefigaro.settings.recipe_timer", null).apply();
                        }
                    }
                } catch (Exception e) {}
            }
        }
        return canIncreaseTimer;
    }

    /**
     * Starts loading: by id through the id loader, else by URL after scheduling the download
     * worker. An existing loader is restarted so a recreated view gets the data again.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null || !TextUtils.isEmpty(mId) || !TextUtils.isEmpty(mUrl)) {
            if (!TextUtils.isEmpty(mId)) {
                if (LoaderManager.getInstance(this).getLoader(getLoaderId()) != null) {
                    LoaderManager.getInstance(this).restartLoader(getLoaderId(), null, this);
                } else {
                    LoaderManager.getInstance(this).initLoader(getLoaderId(), null, this);
                }
            } else {
                GraphQLArticleWorker.Companion.scheduleWork(mUrl, mId, false);
                if (LoaderManager.getInstance(this).getLoader(getUrlLoaderId()) != null) {
                    LoaderManager.getInstance(this).restartLoader(getUrlLoaderId(), null, this);
                } else {
                    LoaderManager.getInstance(this).initLoader(getUrlLoaderId(), null, this);
                }
            }
        }
    }

    /**
     * Dispatches clicks from the views registered with this fragment; nothing happens once the
     * view is gone.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (getView() != null) {

            if (id == R.id.article_button_topic) {
                openTopic();

            } else if (id == R.id.article_button_lnk) {
                Map<String, Object> data = new HashMap<>();
                data.put("url", mArticle.getUrl() + "?noheader&utm_source=app&utm_medium=sms&utm_campaign=com.lefigaro.madamefigaro");
                data.put("type", "lnk");

                // The query string starts with "&" when the URL already has parameters, else with
                // "?".
                if (!TextUtils.isEmpty(mArticle.getUrl()) && getActivity() instanceof ArticleFragmentHostActivity) {
                    ((ArticleFragmentHostActivity) getActivity()).openUrl(mArticle.getUrl() + (mArticle.getUrl().contains("?") ? "&" : "?") + "noheader&utm_source=app&utm_medium=sms&utm_campaign=com.lefigaro.madamefigaro", null, "externalLink");

                } else {
                    Map<String, Object> map = new HashMap<>();
                    map.put("url", mArticle.getUrl() + "?noheader&utm_source=app&utm_medium=sms&utm_campaign=com.lefigaro.madamefigaro");
                    map.put("type", "externalLink");

                    ((LeFenbelixApplicationInterface) v.getContext().getApplicationContext()).openActivity(v.getContext(), 3, map);
                }

            } else if (id == R.id.article_new_favourite) {
                // An unsaved recipe with saved categories opens the collection picker; the
                // two-bookmarks system asks save or read later, except for recipes kept outside
                // it; removals and other cases toggle at once.
                if (ArticleCommons.SAVED_CATEGORIES_ENABLED && mArticle.getType() == ArticleType.RECIPE && mArticle.getRecipe() != null && !v.isSelected()) {
                    showRecipeSaveToCategory();

                } else if (ArticleCommons.TWO_BOOKMARKS_SYSTEM && !v.isSelected()) {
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
                handleRead("tabbar", ArticleCommons.READ_LATER_SAVED_CATEGORY);
                closeTwoBookmarks();

            } else if (id == R.id.article_new_copy_link_clickable) {
                if (mArticle != null && !TextUtils.isEmpty(mArticle.getUrl())) {
                    UtilsBase.copyToClipboard(getActivity(), mArticle.getUrl() + UtilsBase.getShareParams("copy"));

                    Map<String, Object> data = new HashMap<>();
                    data.put("article", mArticle);
                    StatsManager.handleStat(getActivity(), 91032, data);

                    // The copy button switches to its copied state and colour and stays so.
                    if (getView() != null && getView().findViewById(R.id.article_new_copy_link_background) != null) {
                        getView().findViewById(R.id.article_new_copy_link_background).setSelected(true);
                        ((TextView) getView().findViewById(R.id.article_new_copy_link_text)).setText(R.string.article_details_new_copied_link);
                        int selectedColor = UtilsBase.getColor(getResources(), R.color.article_details_new_share_text_selected);
                        ((TextView) getView().findViewById(R.id.article_new_copy_link_text)).setTextColor(selectedColor);
                        ((AppCompatImageView) getView().findViewById(R.id.article_new_copy_link_gfx)).setColorFilter(selectedColor);
                    }
                }

            } else if (id == R.id.article_new_share || id == R.id.article_new_share_clickable) {
                UtilsBase.setRateMeMinimumRequirement(getActivity());

                simpleShare(id == R.id.article_new_share ? "actionBar" : "button");

            } else if (id == R.id.article_new_comment || id == R.id.article_comment_button_text) {
                if (mArticle != null && mArticle.isCommentAllowed() && CommentsCommons.ARE_COMMENTS_ENABLED) {
                    StatsManager.handleStat(getActivity(), 9007, null);

                    Map<String, Object> data = new HashMap<>();
                    data.put("article", mArticle);
                    data.put("location", (id == R.id.article_new_comment ? "actionBar" : "article"));
                    StatsManager.handleStat(getActivity(), 20008, data);

                    if (getActivity() != null && getActivity() instanceof ArticleFragmentHostActivity) {
                        ((ArticleFragmentHostActivity) getActivity()).openComments(mArticle.getCommentCount(), mArticle.getUrl(), mArticle, (id == R.id.article_new_comment ? "tabbar" : "article"));
                    }
                }

            } else if (id == R.id.author_subscribe_clickable || id == R.id.article_more_author_layout) {
                // Toggles at once with system notifications on, otherwise parks the location and
                // asks for permission.
                if (mArticle != null) {
                    if (UtilsBase.areSystemNotificationEnabled(requireContext())) {
                        View topView = getView();

                        if (mLivePostAdapter != null && mLivePostAdapter.getTopView() != null) {
                            topView = mLivePostAdapter.getTopView();
                        }

                        handleAuthor(topView, false, (id == R.id.author_subscribe_clickable ? "article" : "tabbar"));

                    } else {
                        makeNullAllNotificationsData();

                        authorLocationToProceed = (id == R.id.author_subscribe_clickable ? "article" : "tabbar");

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
                        // Only the location string marks this action;
                        // notificationPermissionGranted checks it before the parked views.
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
                // Tapping the toolbar scrolls the live posts or the article back to the top.
                if (mLivePostAdapter != null) {
                    mLivePostAdapter.scrollToPositionWithOffset(0, 0);

                } else if (mScrollView != null) {
                    mScrollView.scrollTo(0, 0);
                }

            } else if (id == R.id.taboola_logo) {
                TaboolaApi.getInstance().handleAttributionClick(getActivity());

            } else if (id == R.id.article_button_open_webview) {
                if (!TextUtils.isEmpty(mUrl)) {
                    if (getActivity() instanceof ArticleFragmentHostActivity) {
                        ((ArticleFragmentHostActivity) getActivity()).openUrl(mUrl + (mUrl.contains("?") ? "&" : "?") + "noheader&utm_source=app&utm_medium=sms&utm_campaign=com.lefigaro.madamefigaro", null, "externalLink");

                    } else {
                        Map<String, Object> data = new HashMap<>();
                        data.put("url", mUrl + (mUrl.contains("?") ? "&" : "?") + "noheader&utm_source=app&utm_medium=sms&utm_campaign=com.lefigaro.madamefigaro");
                        data.put("type", "externalLink");
                        ((LeFenbelixApplicationInterface) v.getContext().getApplicationContext()).openActivity(v.getContext(), 3, data);
                    }
                }

            } else if (id == R.id.article_button_refresh) {
                // Downloads again only with a positive original category and an id or URL, hiding
                // the error message.
                if (getView() != null && getActivity() != null && mOriginalCategory > 0 && (!TextUtils.isEmpty(mUrl) || !TextUtils.isEmpty(mId))) {
                    GraphQLArticleWorker.Companion.scheduleWork(mUrl, mId, false);

                    getView().findViewById(R.id.article_error_occured).setVisibility(View.GONE);
                }

            } else if (id == R.id.article_live_post_update_clickable) {
                // The flag makes the next adapter setup scroll to the first post once the worker's
                // data arrives.
                if (mArticle != null && !TextUtils.isEmpty(mArticle.getUrl())) {
                    mLivePostUpdateButtonWasPressed = true;

                    GraphQLLivePostsWorker.Companion.scheduleWork(mArticle.getUrl());

                    if (getView() != null) {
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
                // The arrow's selection is the expanded state; expanding logs stat 91033 and
                // builds the panel or loads its data first.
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


                getView().findViewById(R.id.article_details_summary_show_more_clickable).setVisibility(View.GONE);
                getView().findViewById(R.id.article_details_summary_not_visible_items).setVisibility(View.VISIBLE);



            } else if (id == R.id.recipe_bookmark_layout || id == R.id.recipe_bookmark_close) {
                hideRecipeSaveToCategory();

            } else if (id == R.id.recipe_set_timer_cancel) {
                hideRecipeTimerDialog();

            } else if (id == R.id.recipe_set_timer_ok) {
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
                // Asks for confirmation before cancelling the timer through
                // onRecipeTimerDismissed.
                new AlertDialog.Builder(getActivity(), R.style.DefaultDialogTheme)
                        .setTitle(R.string.recipe_preparation_timer_cancel_header)
                        .setMessage(R.string.recipe_preparation_timer_cancel_text)
                        .setPositiveButton(R.string.recipe_preparation_timer_cancel_ok, (dialog, which) -> onRecipeTimerDismissed(dialog, which))
                        .setNegativeButton(R.string.recipe_preparation_timer_cancel_cancel, null)
                        .show();

            } else if (id == R.id.article_details_choose_author_background || id == R.id.article_details_choose_author_close) {
                getView().findViewById(R.id.article_details_choose_author_background).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Recomputes sizes after rotation and retries ads, which reuse cached items after the first
     * call.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        setDimensionsData();

        if (mArticle != null) {
            loadSponsoredAds();
        }
    }

    /**
     * Builds a CursorLoader on the article URI by id or by URL; unknown ids return null.
     */
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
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
            return null;
        }
    }

    /**
     * Inflates the layout and wires the views. Source 12 hides toolbar and bottom bar.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        final View v = inflater.inflate(R.layout.fragment_article, container, false);

        v.findViewById(R.id.srl_article_live_post).setEnabled(false);

        // The adapter belonged to the previous view, so it is dropped with it.
        mLivePostAdapter = null;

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

                if (mLivePostAdapter != null) {
                    int bottomViewHeight = mLivePostAdapter.getBottomViewHeight();

                    if (bottomViewHeight > 0) {
                        int currentScroll = recyclerView.computeVerticalScrollOffset();
                        int extent = recyclerView.computeVerticalScrollExtent();
                        int scrollRange = recyclerView.computeVerticalScrollRange();
                        int remaining = scrollRange - extent - bottomViewHeight;
                        // Progress ignores the bottom view. Example: range 10000, extent 2000,
                        // bottom 1000 leave 7000; offset 3500 gives 500.
                        int progress = remaining != 0 ? (1000 * currentScroll) / remaining : 1000;
                        if (progress < 0) {
                            progress = 0;
                        }
                        progress = progress <= 1000 ? progress : 1000;
                        handleProgress(progress);
                    }
                }
            }
        });

        mScrollView = v.findViewById(R.id.scroll_view);
        mScrollView.getViewTreeObserver().addOnScrollChangedListener(this::updateArticleBottomBar);

        mBottomOfArticle = v.findViewById(R.id.layout_change_colour2);

        // Flash categories hide the comment button when DIFFERENT_TREAT_FLASH is set.
        if (ArticleDetailsCommons.DIFFERENT_TREAT_FLASH) {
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
                setCreateRecipeCollectionViews();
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
                        int hours = Integer.parseInt(value);

                        // Clamps hours to 99; setText triggers the watcher again with the clamped
                        // value, which then passes.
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
                        int minutes = Integer.parseInt(value);

                        // Clamps minutes to 59; non-digit text becomes 0.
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
        swipe.setOnRefreshListener(this::scheduleLivePostsWork);

        // Sets up the notification pop-up inside the new layout.
        UtilsBase.handlePushPopUp(v, getActivity());

        return v;
    }

    @Override
    public void onDestroyView() {
        // Marking the fragment invisible first stops indexing and resets the stat gates before the
        // views go.
        setFragmentVisible(false);

        mScrollView = null;

        handleWebViewLifecycle(3);

        mLifecycleAdHandler.destroy();

        super.onDestroyView();
    }

    /**
     * Turns the loaded row into an Article and builds the screen once per new article. Live posts
     * go to the adapter; other articles get header, bottom blocks, body and paywall. Errors go to
     * the application's exception handler.
     */
    @Override
    public void onLoadFinished(Loader loader, Object data) {
        if (loader.getId() != getLoaderId() && loader.getId() != getUrlLoaderId()) {
            return;
        }

        if (data != null) {
            try {
                Cursor c = (Cursor) data;

                if (!c.isClosed() && c.moveToFirst()) {
                    Article article = Article.Companion.newInstance(c);

                    if (article != null && !article.equals(mArticle)) {
                        mArticle = article;
                        possiblyCheckIp();
                    } else {
                        return;
                    }

                    // Without title or view nothing is built; a failed download shows the error
                    // message.
                    if (mArticle == null || mArticle.getTitle() == null || mArticle.getTitle().isEmpty() || getView() == null) {
                        if (mArticle != null && mArticle.getHadIssuesDuringDownloading()) {
                            getView().findViewById(R.id.article_error_occured).setVisibility(View.VISIBLE);
                        }

                        return;
                    }

                    String adsId = mArticle.getAdsId();

                    if (TextUtils.isEmpty(adsId)) {
                        adsId = AdsUtils.getDefaultAdsId();
                    }

                    // Preprod builds always use a fixed test ads id.
                    if (CommonsBase.IS_PREPROD) {
                        adsId = "lefigaro_test-articles";
                    }

                    // Bloc type 2 serves both the bottom and top HTML banner, 4 the in-between one
                    // and 1 the smart banner.
                    String bottomHtmlBannerId = AdsUtils.getAdsBlocId(adsId, 2);
                    String betweenBannerId = AdsUtils.getAdsBlocId(adsId, 4);
                    String topHtmlBannerId = AdsUtils.getAdsBlocId(adsId, 2);
                    mSmartBannerId = AdsUtils.getAdsBlocId(adsId, 1);
                    mSmartDiaporamaId = AdsUtils.getDiaporamaAdsId(adsId);

                    // Category 74100 disables every ad id.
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

                        if (mArticle.isPremium() || UtilsBase.isPremium()) {
                            if (CommonsBase.sIsArticleRestricted) {
                                ((ProgressBar) getView().findViewById(R.id.progress_article)).setProgressDrawable(getResources().getDrawable(R.drawable.article_progress_drawable_premium));
                            }
                        }

                        // Old banners and web views are destroyed before the body is rebuilt.
                        mLifecycleAdHandler.destroyAllBanners((ViewGroup) getView().findViewById(R.id.layout_change_colour));
                        handleWebViewLifecycle(3);

                        // Body is built only for articles with parts, recipes, hotels or lives;
                        // others hide it.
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

                        getView().findViewById(R.id.container_article_body).setVisibility(View.VISIBLE);
                    }

                    // Runs 50 ms later so that it sees the body (or the live posts) after layout.
                    getView().findViewById(R.id.container_article_body).postDelayed(this::hideProgressContainer, 50L);

                    // The favourite button reflects the saved state from the database.
                    boolean isFavourite = ArticleDirectDatabase.isArticleFavourite(getActivity(), mArticle.getId());

                    getView().findViewById(R.id.article_new_favourite).setSelected(isFavourite);

                    ((TextView) getView().findViewById(R.id.article_new_share_text)).setText(mArticle.getShareCount() > 0 ? "+" + mArticle.getShareCount() : "");
                    ((TextView) getView().findViewById(R.id.article_new_comment_text)).setText(mArticle.getCommentCount() > 0 ? "+" + mArticle.getCommentCount() : "");
                    getView().findViewById(R.id.article_more_report_layout).setVisibility(mArticle.canShowReportMistakeInBodyOfArticle(getActivity()) ? View.VISIBLE : View.GONE);

                    // Visible when it is the host's current page or was added with the tag
                    // "article".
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

    /**
     * Reads the arguments written by newInstance or saveState.
     */
    @Override
    protected void populateArguments(Bundle args) {
        mPosition = args.getInt("position");
        mId = args.getString("article_id");
        mUrl = args.getString("url");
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

    /**
     * Resets session gates, refreshes sizes, sends the view stat when visible and restarts ads and
     * all four timers.
     */
    @Override
    public void onStart() {
        super.onStart();
        this.mRestrictionBlockStatWasSend = false;
        mCanSendStat = true;
        setDimensionsData();
        setCreateRecipeCollectionViews();
        sendStat();

        mLifecycleAdHandler.resume();
        handleWebViewLifecycle(1);

        possiblyStartLivePostRunnable(true);
        possiblyStartLiveMatchPostRunnable();
        possiblyStartHalfSubscriptionFragment();
        possiblyStartRecipeTimer();
    }

    /**
     * Pauses ads and web views and removes every pending runnable so nothing ticks in the
     * background.
     */
    @Override
    public void onStop() {
        super.onStop();

        mLifecycleAdHandler.pause();
        handleWebViewLifecycle(2);

        mTimerHandler.removeCallbacks(mTimerRunnable);
        mRecipeTimerHandler.removeCallbacks(mRecipeTimerRunnable);
        mLivePostHandler.removeCallbacks(mLivePostRunnable);
        mLiveMatchPostHandler.removeCallbacks(mLiveMatchPostRunnable);
    }

    @Override
    public void onRecommendationsFetched(TBRecommendationsResponse tbRecommendationsResponse) {
        // Items are read with the same placement name as in loadTaboola.
        this.mTaboolaItems = TaboolaUtils.getTaboolaItems(tbRecommendationsResponse, "Below Article App Feed Thumbnails X");
        proceedWithTaboolaRecommendationsSuccess();
    }

    @Override
    public void onRecommendationsFailed(Throwable throwable) {
        // Failures are passed to the application handler and logged as stat 6.
        FragmentActivity activity = getActivity();

        if (activity != null) {
            if (activity.getApplication() instanceof LeFenbelixApplicationInterface && throwable instanceof Exception) {
                ((LeFenbelixApplicationInterface) activity.getApplication()).handleException((Exception) throwable);
            }

            Map<String, Object> map = new HashMap<>();
            map.put("ad_provider", "Taboola");
            map.put("placement_id", "article");
            map.put("ad_error_code", throwable.toString());
            StatsManager.handleStat(activity, 6, map);
        }
    }

    @Override
    public void onOutbrainRecommendationsSuccess(OBRecommendationsResponse obRecommendationsResponse) {
        if (obRecommendationsResponse == null) {
            return;
        }

        // A null response keeps the previous items.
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

    /**
     * Builds the bottom blocks inside view, the fragment layout or the live-post bottom view.
     */
    public void proceedWithBottomPartOfArticle(View view) {
        processRecommendedArticles(view);
        proceedWithPartnerBottom(view);
        proceedWithCommentsBottomPart(view);

        handleElectionWidget(view);

        if (ArticleCommons.USE_KEYWORDS_AND_NOT_TAGS) {
            proceedWithSimpleKeywords(view);
            buildRelatedKeywordsView(view);
        } else {
            proceedWithTags(view);
        }

        proceedWithThm(view);

        TextView articleCommentButtonText = view.findViewById(R.id.article_comment_button_text);
        String articleCommentButtonTextLabel;
        if (mArticle.getCommentCount() > 0) {
            articleCommentButtonTextLabel = getString(R.string
                    .article_comments, mArticle.getCommentCount());
        } else {
            articleCommentButtonTextLabel = getString(R.string
                    .article_no_comments);
        }

        articleCommentButtonText.setText(articleCommentButtonTextLabel);

        // The no-comments message shows only with zero comments, comments enabled and source other
        // than 12.
        if (mArticle.getCommentCount() > 0 || mArticleFrom == 12 ||
                !CommentsCommons.ARE_COMMENTS_ENABLED) {
            view.findViewById(R.id.article_no_comments_layout).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.article_no_comments_layout).setVisibility(View.VISIBLE);
            int resId;
            if (mArticle.getType() == ArticleType.RECIPE) {
                resId = mArticle.isCommentAllowed() ? R.string.article_recipe_no_comments_info
                        : R.string.article_recipe_no_comments_possible;
            } else {
                resId = mArticle.isCommentAllowed() ? R.string.article_no_comments_info
                        : R.string.article_no_comments_possible;
            }

            ((TextView) view.findViewById(R.id.article_no_comments_info)).setText(resId);
        }

        if (ArticleCommons.SPECIAL_MADAME_CHANGES && !ArticleCommons.SPECIAL_GALA_CHANGES) {
            getView().findViewById(R.id.article_madame_bottom_line).setVisibility(View.VISIBLE);
        }

        ViewGroup reportIssueAfterBottomAds = view.findViewById(R.id.report_issue_after_bottom_ads);
        reportIssueAfterBottomAds.removeAllViews();

        ViewGroup reportIssueBeforeBottomAds = view.findViewById(R.id.report_issue_before_bottom_ads);
        reportIssueBeforeBottomAds.removeAllViews();

        ViewGroup destination;
        // The report block goes after or before the bottom ads as configured.
        if (mArticle.canShowReportMistakeInBodyOfArticle(getActivity()) &&
                mArticleFrom != 12) {
            if (CommonsBase.sConfiguration.isReportIssueAfterBottomAds()) {
                destination = reportIssueAfterBottomAds;
            } else {
                destination = reportIssueBeforeBottomAds;
            }

            View reportIssueView = LayoutInflater.from(getActivity()).inflate(R.layout.view_new_article_report_issue, null);
            destination.addView(reportIssueView);

            view.findViewById(R.id.article_button_report_issue).setOnClickListener(this);
        }
    }

    /**
     * Builds the header in topView; bottomView supplies the restricted block for the summary and
     * the recipe themes layout.
     */
    public void proceedWithTopPartOfArticle(View topView, View bottomView) {
    if (topView != null && mArticle != null) {
        // initial setup
        mSummaryClickable.clear();

        // set image
        View containerTopPhoto = topView.findViewById(R.id.container_top_photo);
        View imageView = containerTopPhoto.findViewById(R.id.image);


        if (mArticle != null && mArticle.getMainMedia() != null && mArticle.getMainMedia().getSlideShow() != null && mArticle.getMainMedia().getSlideShow().size() > 0) {
            imageView.setVisibility(View.GONE);
            imageView = topView.findViewById(R.id.container_top_photo).findViewById(R.id.image_flipper);
            imageView.setVisibility(View.VISIBLE);

        }

        // Aspect ratio -1 turns off the percent ratio so the explicit height below applies.
        if (mArticle.isSerie()) {
            ((PercentFrameLayout.LayoutParams) imageView.getLayoutParams()).getPercentLayoutInfo().aspectRatio = -1;
            imageView.getLayoutParams().height = (int) (UtilsBase.getScreenWidth(getContext()) / ArticleDetailsCommons.ARTICLE_DETAILS_SERIE_MAIN_IMAGE_ASPECT_RATIO);
        } else if (mArticle.isMagazine()) {
            ((PercentFrameLayout.LayoutParams) imageView.getLayoutParams()).getPercentLayoutInfo().aspectRatio = -1;

            // Magazine image fills the screen minus toolbar and status bar. Example: 2400 − 168 −
            // 72 = 2160, title area 1080.
            int height = UtilsBase.getScreenHeight(getContext());
            height -= getResources().getDimensionPixelSize(R.dimen.toolbar_default_height);
            height -= UtilsBase.getStatusBarHeight(getContext());

            imageView.getLayoutParams().height = height;

            topView.findViewById(R.id.article_magazine_title_layout).getLayoutParams().height = height / 2;

        } else if (mArticle.getMainMedia() != null && mArticle.getMainMedia().getType() != null && mArticle.getMainMedia().getType().isVideo()) {
            ((PercentFrameLayout.LayoutParams) imageView.getLayoutParams()).getPercentLayoutInfo().aspectRatio = -1;
            imageView.getLayoutParams().height = (int) (UtilsBase.getScreenWidth(getContext()) / ArticleDetailsCommons.ARTICLE_DETAILS_VIDEO_MAIN_IMAGE_ASPECT_RATIO);

        } else if (mArticle.getType() == ArticleType.RECIPE) {
            ((PercentFrameLayout.LayoutParams) imageView.getLayoutParams()).getPercentLayoutInfo().aspectRatio = -1;
            imageView.getLayoutParams().height = (int) (UtilsBase.getScreenWidth(getContext()) / ArticleDetailsCommons.ARTICLE_DETAILS_RECIPE_MAIN_IMAGE_ASPECT_RATIO);

        } else {
            ((PercentFrameLayout.LayoutParams) imageView.getLayoutParams()).getPercentLayoutInfo().aspectRatio = -1;
            imageView.getLayoutParams().height = (int) (UtilsBase.getScreenWidth(getContext()) / ArticleDetailsCommons.ARTICLE_DETAILS_MAIN_IMAGE_ASPECT_RATIO);
        }

        // MEDIA
        if (mArticle.getMainMedia() != null && mArticle.getMainMedia().getType() != MediaType.UNDEFINED) {
            MediaType type = mArticle.getMainMedia().getType();

                switch (type) {
                    case VIDEO_FENBELIX:
                        if (mArticle.isMagazine()) {
                            topView.findViewById(R.id.main_media_legend_magazine_top_layout).setVisibility(View.VISIBLE);

                            topView.findViewById(R.id.view_video_info_magazine_layout).setVisibility(View.VISIBLE);
                            topView.findViewById(R.id.main_video_info).setVisibility(View.GONE);
                        } else {
                            topView.findViewById(R.id.main_media_legend_magazine_top_layout).setVisibility(View.GONE);

                            topView.findViewById(R.id.main_video_info).setVisibility(View.VISIBLE);

                            // video time
                            String durationString = UtilsBase
                                    .getDurationString(mArticle.getMainMedia().getDuration());
                            if (!TextUtils.isEmpty(durationString)) {
                                topView.findViewById(R.id.main_video_info)
                                        .findViewById(R.id.article_video_time).setVisibility(View.VISIBLE);
                                ((TextView) getView().findViewById(R.id.main_video_info)
                                        .findViewById(R.id.article_video_time))
                                        .setText(durationString);
                            } else {
                                topView.findViewById(R.id.main_video_info)
                                        .findViewById(R.id.article_video_time).setVisibility(View.GONE);
                            }
                        }
                        break;

                    case DAILYMOTION:
                    case YOUTUBE:
                        if (mArticle.isMagazine()) {
                            topView.findViewById(R.id.main_media_legend_magazine_top_layout).setVisibility(View.VISIBLE);

                            topView.findViewById(R.id.view_video_info_magazine_layout).setVisibility(View.VISIBLE);
                            topView.findViewById(R.id.main_video_info).setVisibility(View.GONE);
                        } else {
                            topView.findViewById(R.id.main_media_legend_magazine_top_layout).setVisibility(View.GONE);
                            topView.findViewById(R.id.main_video_info).setVisibility(View.VISIBLE);
                        }
                        topView.findViewById(R.id.main_video_info).setVisibility(View.VISIBLE);
                        break;

                    case PHOTO:
                    case SLIDE_SHOW:
                        Image img = mArticle.getMainMedia().getImage();
                        String legend = mArticle.getMainMedia().getCaption();
                        String credit = mArticle.getMainMedia().getCredit();

                        Image cover = null;
                        if (img == null && mArticle.getMainMedia().getSlideShow() != null && mArticle.getMainMedia().getSlideShow().size() > 0 && mArticle.getMainMedia().getSlideShow().get(0) != null) {
                            cover = ((PhotoItem) mArticle.getMainMedia().getSlideShow().get(0)).getImage();
                        } else {
                            cover = img;
                        }

                        if (cover != null) {
                            if (mArticle.isMagazine()) {
                                topView.findViewById(R.id.main_media_legend_magazine_top_layout).setVisibility(View.VISIBLE);
                            } else {
                                topView.findViewById(R.id.main_media_legend_magazine_top_layout).setVisibility(View.GONE);
                            }

                            if (!TextUtils.isEmpty(legend) || !TextUtils.isEmpty(credit)) {

                                if (mArticle.isSerie()) {
                                    topView.findViewById(R.id.main_media_legend_layout).setVisibility(View.GONE);
                                    topView.findViewById(R.id.main_media_legend_magazine_layout).setVisibility(View.GONE);

                                } else if (mArticle.isMagazine()) {

                                    topView.findViewById(R.id.main_media_legend_layout).setVisibility(View.GONE);
                                    topView.findViewById(R.id.main_media_legend_magazine_layout).setVisibility(View.VISIBLE);

                                    if (!TextUtils.isEmpty(legend)) {
                                        topView.findViewById(R.id.main_media_legend_magazine).setVisibility(View.VISIBLE);
                                        ((TextView) topView.findViewById(R.id.main_media_legend_magazine)).setText(Html.fromHtml(legend));
                                    } else {
                                        topView.findViewById(R.id.main_media_legend_magazine).setVisibility(View.GONE);
                                    }
                                    if (!TextUtils.isEmpty(credit)) {
                                        topView.findViewById(R.id.main_media_credit_magazine).setVisibility(View.VISIBLE);
                                        ((TextView) topView.findViewById(R.id.main_media_credit_magazine)).setText(Html.fromHtml(credit));
                                    } else {
                                        topView.findViewById(R.id.main_media_credit_magazine).setVisibility(View.GONE);
                                    }

                                } else {
                                    topView.findViewById(R.id.main_media_legend_layout).setVisibility(View.VISIBLE);
                                    topView.findViewById(R.id.main_media_legend_magazine_layout).setVisibility(View.GONE);

                                    if (!TextUtils.isEmpty(legend) && ArticleDetailsCommons.SHOW_LEGEND_MAIN_MEDIA) {
                                        topView.findViewById(R.id.main_media_legend).setVisibility(View.VISIBLE);
                                        ((TextView) topView.findViewById(R.id.main_media_legend)).setText(Html.fromHtml(legend));
                                    } else {
                                        topView.findViewById(R.id.main_media_legend).setVisibility(View.GONE);
                                    }
                                    if (!TextUtils.isEmpty(credit)) {
                                        topView.findViewById(R.id.main_media_credit).setVisibility(View.VISIBLE);
                                        ((TextView) topView.findViewById(R.id.main_media_credit)).setText(Html.fromHtml(credit));
                                    } else {
                                        topView.findViewById(R.id.main_media_credit).setVisibility(View.GONE);
                                    }
                                }
                            }

                            if (mArticle.getMainMedia().getType() == MediaType.SLIDE_SHOW) {
                                if (mArticle.isMagazine()) {
                                    topView.findViewById(R.id.main_diaporma_layout).setVisibility(View.GONE);
                                    topView.findViewById(R.id.view_diaporama_info_magazine_layout).setVisibility(View.VISIBLE);
                                } else {
                                    topView.findViewById(R.id.main_diaporma_layout).setVisibility(View.VISIBLE);
                                    topView.findViewById(R.id.main_media_full_screen).setVisibility(View.GONE);
                                }
                            }
                        }
                }

                if (mArticle != null && mArticle.getMainMedia() != null && mArticle.getMainMedia().getSlideShow() != null && mArticle.getMainMedia().getSlideShow().size() > 0) {

                    ViewFlipper mainFlipper = ((ViewFlipper) topView.findViewById(R.id.container_top_photo).findViewById(R.id.image_flipper));
                    UtilsBase.initialSetupOfFlipper(mainFlipper);

                    // get dimension of image in flipper
                    Size sizeOfImages = UtilsBase.getImageViewSize(mainFlipper);

                    // A single-slide show stores a timestamp as tag so the flipper is not started;
                    // several slides leave it null.
                    if (mArticle.getMainMedia().getSlideShow().size() > 1) {
                        mainFlipper.setTag(null);
                    } else {
                        // single image in slideshow -> disable resume flipping
                        mainFlipper.setTag(System.currentTimeMillis());
                    }

                    int i = 0;
                    // Limited by both the fixed number of flipper images and the number of slides.
                    while (i < CommonsBase.DIAPORAMA_FLIPPER_IMAGE_IDS.length && i < mArticle.getMainMedia().getSlideShow().size()) {
                        ImageView v = ((ImageView) mainFlipper.findViewById(CommonsBase.DIAPORAMA_FLIPPER_IMAGE_IDS[i]));
                        v.setVisibility(View.VISIBLE);

                        String fullPathImage = UtilsBase.buildImageUrl(((PhotoItem) mArticle.getMainMedia().getSlideShow()
                                .get(i)).getImage().getUrl(), sizeOfImages.getWidth(), sizeOfImages.getHeight(), false, false);
                        v.setTag(fullPathImage);
                        UtilsBase.setImage(v, fullPathImage, true);


                        i++;
                    }

                    // prepare flipper to resume
                    if (isResumed()) {
                        if (mainFlipper.getTag() == null) {
                            mainFlipper.startFlipping();
                        }
                    }
                } else {
                    // Other media load into the plain image view.
                    handleImageFromMedia((ImageView) getView().findViewById(R.id.image), mArticle.getMainMedia(), true);
                }
        } else {
            topView.findViewById(R.id.container_top_photo).setVisibility(View.GONE);
        }

        // MEDIA --> END

        if (mArticle.isPremium() && CommonsBase.sIsArticleRestricted) {
            if (mArticle.isSerie()) {
                topView.findViewById(R.id.article_details_premium_magazine_gfx).setVisibility(View.GONE);
                topView.findViewById(R.id.article_details_premium_gfx).setVisibility(View.GONE);
            } else if (mArticle.isMagazine()) {
                topView.findViewById(R.id.article_details_premium_magazine_gfx).setVisibility(View.VISIBLE);
                topView.findViewById(R.id.article_details_premium_gfx).setVisibility(View.GONE);
            } else {
                topView.findViewById(R.id.article_details_premium_gfx).setVisibility(View.VISIBLE);
                topView.findViewById(R.id.article_details_premium_magazine_gfx).setVisibility(View.GONE);
            }
        }

        // title
        if (mArticleFrom != 12) {
            if (mArticle.isSerie()) {
                topView.findViewById(R.id.article_magazine_title_layout).setVisibility(View.GONE);
                topView.findViewById(R.id.article_title).setVisibility(View.GONE);
                topView.findViewById(R.id.article_serie_title_layout).setVisibility(View.VISIBLE);

                String premium = "";

                if (mArticle.isPremium() && CommonsBase.sIsArticleRestricted) {
                    premium = " " + CommonsBase.CHAR_FENBELIX_PREMIUM;
                }

                ((TextView) topView.findViewById(R.id.article_serie_title)).setText(Html.fromHtml(mArticle.getTitle() + premium));

                if (mArticle.getSerie() != null) {
                    TextView textView = ((TextView) topView.findViewById(R.id.article_details_serie_number));

                    ArticleDetailsUtils.applyGradientOnSerieNumber(textView);

                    textView.setText(String.valueOf(mArticle.getSerie().getNumber()));

                    topView.findViewById(R.id.serie_topic_layout).setVisibility(View.VISIBLE);
                    ((TextView) topView.findViewById(R.id.serie_topic)).setText(Html.fromHtml(mArticle.getSerie().getTitle()));
                }
            } else if (mArticle.isMagazine()) {
                topView.findViewById(R.id.article_magazine_title_layout).setVisibility(View.VISIBLE);
                topView.findViewById(R.id.article_title).setVisibility(View.GONE);
                topView.findViewById(R.id.article_serie_title_layout).setVisibility(View.GONE);

                ((TextView) topView.findViewById(R.id.article_magazine_title)).setText(Html.fromHtml(mArticle.getTitle()));

                if (!ArticleCommons.SPECIAL_MADAME_CHANGES) {
                    topView.findViewById(R.id.article_magazine_author_separator_top).setVisibility(View.VISIBLE);
                }
                if (!ArticleCommons.SPECIAL_CUISINE_CHANGES) {
                    topView.findViewById(R.id.article_magazine_content_top_margin).setVisibility(View.VISIBLE);
                }
                topView.findViewById(R.id.article_separator)
                        .setBackgroundColor(UtilsBase.getColor(getResources(), R.color.article_exergue_magazine_separator));
            } else {
                topView.findViewById(R.id.article_magazine_title_layout).setVisibility(View.GONE);
                topView.findViewById(R.id.article_title).setVisibility(View.VISIBLE);
                topView.findViewById(R.id.article_serie_title_layout).setVisibility(View.GONE);


                CharSequence title = new SpannableString(Html.fromHtml(mArticle.getTitle()));

                // live status icon in front of the title
                if (mArticle.isLivePostEligible() && mArticle.getLiveStatusEnum() != LiveStatus.UNDEFINED) {
                    TextView articleTitle = ((TextView) topView.findViewById(R.id.article_title));
                    articleTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.article_live_post_important_text));
                    SpannableStringBuilder liveMarkup = new SpannableStringBuilder("  ");
                    liveMarkup.setSpan(new ImageSpan(getContext(), mArticle.getLiveStatusEnum().getGfxId(),
                            UtilsBase.getImageSpan()), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    title = TextUtils.concat(liveMarkup, title);
                }
                ((TextView) topView.findViewById(R.id.article_title)).setText(title);
            }
        } else {
            topView.findViewById(R.id.article_magazine_title_layout).setVisibility(View.GONE);
            topView.findViewById(R.id.article_title).setVisibility(View.GONE);
        }


        // sub-title
        if (!TextUtils.isEmpty(mArticle.getSubTitle())) {
            TextView textView = (TextView) topView.findViewById(R.id.article_snippet);
            TextView textViewAfterAuthor = null;
            // For recipes the subtitle moves below the author line.
            if (mArticle.getType() == ArticleType.RECIPE) {
                textViewAfterAuthor = textView;
                textView = (TextView) topView.findViewById(R.id.article_snippet_after_author);
                textViewAfterAuthor.setVisibility(View.GONE);
            }

            textView.setVisibility(View.VISIBLE);

            int fontIdx = UtilsBase.getFontSizeIndex(getActivity());
            // Text size follows the user's font size index.
            textView.setTextSize(ArticleDetailsCommons.TEXT_SNIPPET_MULTIPLIER * CommonsBase.FONT_SIZES[fontIdx][0]);
            textView.setLineSpacing(UtilsBase.getLineSpacing(fontIdx, getResources()), 1);

            textView.setText(ArticleBodyBuilder.applyStyleForLinks(getActivity(), mArticle.getSubTitle(), false));

            textView.setLinksClickable(true);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            topView.findViewById(R.id.article_snippet).setVisibility(View.GONE);
            topView.findViewById(R.id.article_snippet_after_author).setVisibility(View.GONE);
        }

        topView.findViewById(R.id.article_button_live_layout).setVisibility(View.GONE);
        topView.findViewById(R.id.article_button_topic).setOnClickListener(this);
        topView.findViewById(R.id.article_button_lnk).setOnClickListener(this);
        topView.findViewById(R.id.article_button_live).setOnClickListener(view -> {
            onLiveEventClicked(view);
        });
        // The header banner needs network, ads allowed, a banner id and configuration; otherwise
        // the separator shows only for recipes and topics.
        if (UtilsBase.isNetworkAvailable(getActivity())
                && AdsUtils.canShowAds() && !TextUtils.isEmpty(mSmartBannerId)
                && mArticle.canDisplayAds() && CommonsBase.sConfiguration.isNexusEnable() && CommonsBase.sConfiguration.isBannerArticleEnable()) {
            topView.findViewById(R.id.article_separator).setVisibility(View.GONE);

            ((ViewGroup) topView.findViewById(R.id.banner_ad)).removeAllViews();

            ArticleBodyBuilder.createAdsBlock((ViewGroup) topView.findViewById(R.id.banner_ad), mSmartBannerId, 1, mArticle, this, 1);
        } else {
            ((ViewGroup) topView.findViewById(R.id.banner_ad)).removeAllViews();
            if (mArticle.getType() == ArticleType.RECIPE || mArticle.getType() == ArticleType.TOPIC) {
                topView.findViewById(R.id.article_separator).setVisibility(View.VISIBLE);
            } else {
                topView.findViewById(R.id.article_separator).setVisibility(View.GONE);
            }
        }

        processArticleType(topView);

        // sub-partner
        proceedWithPartnerTop(topView);

        // sub-summary
        proceedWithSummary(topView, bottomView);

        // sub - tags
        if (ArticleCommons.USE_KEYWORDS_AND_NOT_TAGS) {
            if (mMainKeywords != null) {
                mArticle.setKeywords(mMainKeywords);
            }
            buildMainKeywordsView(topView);
        } else {
            proceedWithHotTags(topView);
        }

        proceedWithOtherApps(topView);

        // sub - poll
        proceedWithPoll(topView);

        // sub - match
        proceedWithMatchWidget(topView);

        // get authors names
        String authors = mArticle.getAuthorsString();
        String authorsNew = mArticle.getNewAuthorsString(getString(R.string.author_color));

        // get date
        long dateUpdated = mArticle.getModifiedTimestamp();
        long dateCreated = mArticle.getCreatedTimestamp();

        // dates
        if (dateUpdated == 0) {
            dateUpdated = dateCreated;
        }
        if (dateCreated == 0) {
            dateCreated = dateUpdated;
        }

        // true only displays stored subscribe states.
        handleAuthor(topView, true, "");

        // handle chef
        handleChef(topView, true, "");

        // handle live post workshop
        handleLivePostPush(topView, true);

        // Recipes with a chef hide the author line; proceedWithRecipe shows the chef there.
        if (TextUtils.isEmpty(authors)
                || (mArticle.getType() == ArticleType.RECIPE && mArticle.getRecipe() != null && !TextUtils.isEmpty(mArticle.getRecipe().getChef()))) {
            topView.findViewById(R.id.article_authors).setVisibility(View.GONE);
            topView.findViewById(R.id.article_authors_partner_layout).setVisibility(View.GONE);
        } else {
            if (mArticle.isPartnerArticle() && mArticle.getType() != ArticleType.HOTEL) {
                topView.findViewById(R.id.article_authors).setVisibility(View.GONE);
                topView.findViewById(R.id.article_authors_partner_layout).setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(authorsNew)) {
                    ((TextView) topView.findViewById(R.id.article_authors_partner))
                            .setText(Html.fromHtml(authorsNew));
                } else {
                    ((TextView) topView.findViewById(R.id.article_authors_partner))
                            .setText(getString(R.string.author_partner, authors));
                }
            } else {
                topView.findViewById(R.id.article_authors).setVisibility(View.VISIBLE);
                topView.findViewById(R.id.article_authors_partner_layout).setVisibility(View.GONE);

                if (mArticle.isMultiAuthor()) {
                    if (!TextUtils.isEmpty(authorsNew)) {
                        ((TextView) topView.findViewById(R.id.article_authors))
                                .setText(Html.fromHtml(authorsNew));
                    } else {
                        ((TextView) topView.findViewById(R.id.article_authors))
                                .setText(Html.fromHtml(getString(R.string.author_multi,
                                        getString(R.string.author_color),
                                        mArticle.getAuthorsWithoutLast(),
                                        mArticle.getLastAuthor())));
                    }

                    List authorsTopOpen = mArticle.getAuthorsTopOpen();

                    // Several authors become clickable only when authors are openable and the
                    // feature is active.
                    if (authorsTopOpen.size() > 0
                            && CommonsBase.sConfiguration.isMoreAuthorChiefActivated()) {
                        getView().findViewById(R.id.article_authors)
                                .setOnClickListener(view ->  {
                                    if (getActivity() instanceof ArticleActivity) {
                                        onAuthorsClicked(authorsTopOpen, view);
                                    }
                                });
                    }
                } else {
                    // single journalist author --> clickable
                    if (mArticle.getAuthor() != null && !TextUtils.isEmpty(mArticle.getAuthor().getId())
                            && mArticle.getAuthor().getType() == AuthorType.JOURNALIST
                            && CommonsBase.sConfiguration.isMoreAuthorChiefActivated()) {
                        if (CommonsBase.ARTICLE_DETAILS_IS_AUTHOR_CLICKABLE_UNDERLINED) {
                            authors = "<u>" + authors + "</u>";
                        }

                        topView.findViewById(R.id.article_authors).setOnClickListener(view -> {
                            if (getActivity() instanceof ArticleActivity) {
                                onMainAuthorClicked(view);
                            }
                        });
                    }

                    // check if special photo needed
                    handleImageFromMedia((ImageView) getView().findViewById(R.id.image), mArticle.getMainMedia(), true);

                    if (!TextUtils.isEmpty(authorsNew)) {
                        ((TextView) topView.findViewById(R.id.article_authors))
                                .setText(Html.fromHtml(authorsNew));
                    } else {
                        ((TextView) topView.findViewById(R.id.article_authors)).setText(
                                Html.fromHtml(getString(R.string.author_single,
                                        getString(R.string.author_color),
                                        authors)));
                    }
                }
            }
        }

        proceedWithRecipe(topView, bottomView);

        topView.findViewById(R.id.article_details_madame_layout).setVisibility(
                (mArticle.isMadameDomain() && ArticleCommons.SPECIAL_CUISINE_CHANGES) ?
                        View.VISIBLE : View.GONE);

        // set editor's source
        if (!TextUtils.isEmpty(mArticle.getEditorialSource())
                && TextUtils.isEmpty(authorsNew)) {
            topView.findViewById(R.id.article_editor_source).setVisibility(View.VISIBLE);
            ((TextView) topView.findViewById(R.id.article_editor_source)).setText(
                    Html.fromHtml(getString(R.string.new_article_editor_source,
                            mArticle.getEditorialSource())));
        } else {
            topView.findViewById(R.id.article_editor_source).setVisibility(View.GONE);
        }

        // set date
        if (dateCreated <= 0 || mArticle.getType() == ArticleType.RECIPE) {
            topView.findViewById(R.id.article_date).setVisibility(View.GONE);
        } else {
            // A later update shows both dates.
            if (dateUpdated > dateCreated) {
                ((TextView) topView.findViewById(R.id.article_date)).setText(
                        getString(R.string.new_article_date_created_updated,
                                getFormattedDate(dateCreated), getFormattedDate(dateUpdated)));
            } else {
                ((TextView) topView.findViewById(R.id.article_date))
                        .setText(getString(R.string.new_article_date_created,
                                getFormattedDate(dateCreated)));
            }
        }

        // set share
        if (mArticle.getType() != ArticleType.HOTEL && mArticle.getType() != ArticleType.RECIPE && mArticle.getType() != ArticleType.TOPIC) {
            topView.findViewById(R.id.article_new_share_copy).setVisibility(View.VISIBLE);
            topView.findViewById(R.id.article_new_copy_link_clickable).setOnClickListener(this);
            topView.findViewById(R.id.article_new_share_clickable).setOnClickListener(this);
        }

        // Opens the live page once per directly opened article, 50 ms later.
        if (mArticle.getType() == ArticleType.LIVE && !mArticle.isLivePostEligible()) {
            // set visible live button
            topView.findViewById(R.id.article_button_live_layout).setVisibility(View.VISIBLE);

            // send again, try to open live
            if (getActivity() != null && getActivity() instanceof ArticleActivity && ((ArticleActivity) getActivity()).getArticleId() != null
                    && ((ArticleActivity) getActivity()).getArticleId().equals(mArticle.getId())
                    && !((ArticleActivity) getActivity()).wasDirectArticleOpened()) {
                ((ArticleActivity) getActivity()).setDirectArticleOpened();
                topView.findViewById(R.id.article_button_live).postDelayed(
                        () -> onLiveEventOpenedFromSms(), 50);
            }
        }

        if (mArticle.getType() == ArticleType.TOPIC) {
            topView.findViewById(R.id.article_button_topic_layout).setVisibility(View.VISIBLE);
        }
  }
    }

    /**
     * Magazines fetch a suggested article, other articles their cross links.
     */
    public void proceedWithTopPartOfArticleAfterCreatingBody() {
        if (mArticle.isMagazine()) {
            proceedWithSuggestedArticlesCall();
        } else {
            proceedWithCrossLinkCall();
        }
    }

    /**
     * Called by the body builder; it replaces the restricted-block target set by
     * proceedWithSummary.
     */
    @Override
    public void putSummaryHeader(String url, View view) {
        if (!TextUtils.isEmpty(url)) {
            mSummaryClickable.put(url, view);
        }
    }

    @Override
    protected void restoreState(Bundle state) {
        populateArguments(state);
    }

    @Override
    protected void saveState(Bundle state) {
        state.putString("article_id", mId);
        state.putString("url", mUrl);
        state.putString("article_post_id", mPostIdToScroll);
        state.putLong("original_category", mOriginalCategory);
        state.putInt("article_position_type", mArticlePositionType);
        state.putInt("position", mPosition);
        state.putInt("articles_from", mArticleFrom);
    }

    /**
     * Scrolls so the view sits a quarter of the screen from the top. Example: at 1500 on a 2000
     * screen, scroll by 1000.
     */
    public void scrollToView(View view) {
        if (view != null && mScrollView != null) {
            int[] coordinates = new int[2];
            view.getLocationOnScreen(coordinates);
            mScrollView.smoothScrollBy(0, coordinates[1] - UtilsBase.getScreenHeight(getActivity()) / 4);
        }
    }

    /**
     * Starting a visible session allows the end stat again and starts indexing, ads, audience and
     * the view stat.
     */
    @Override
    public void setFragmentVisible(boolean value) {
        mIsFragmentVisible = value;
        if (value) {
            mBottomStatWasSent = false;
            startIndexing();
            loadSponsoredAds();
            loadOnePlusXAudience();
            sendStat();
        } else {
            mCanSendStat = true;
            mRestrictionBlockStatWasSend = false;
            stopIndexing();
        }
    }

    @Override
    public void setOnePlusXAudience(Map<String, String> params) {
        mOnePlusXAudience = params;
    }

    public void setTopArticleClickListeners(View v) {
        if (v != null) {
            v.findViewById(R.id.author_subscribe_clickable).setOnClickListener(this);
            v.findViewById(R.id.chef_subscribe_clickable).setOnClickListener(this);
            v.findViewById(R.id.live_post_subscribe_clickable).setOnClickListener(this);
            v.findViewById(R.id.hotel_grade_info).setOnClickListener(this);
            v.findViewById(R.id.article_details_summary_show_more_clickable).setOnClickListener(this);
            v.findViewById(R.id.serie_topic_more).setOnClickListener(this);
            v.findViewById(R.id.serie_open_topic).setOnClickListener(this);
        }
    }

    public void setWasRecipeIngredientsCopied(boolean state) {
        mWasRecipeIngredientsCopied = state;
    }

    public void setWasRecipeIngredientsExpanded(boolean state) {
        mWasRecipeIngredientsExpanded = state;
    }

    /**
     * Opens the timer dialog when exact alarms are allowed, else their settings screen. Example:
     * 5400 s gives 1 h 30 min; 3725 s gives 1 h 2 min.
     */
    public void showRecipeTimerDialog(String text, int seconds) {
        if (getView() == null || getActivity() == null) {
            return;
        }

        AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);

        //noinspection DataFlowIssue
        if (alarmManager != null) {
            if (!UtilsBase.hasS() || alarmManager.canScheduleExactAlarms()) {
                getView().findViewById(R.id.recipe_set_timer_layout).setVisibility(View.VISIBLE);
                mRecipeStepTimer = text;
                int m = (seconds / 60) % 60;
                int h = seconds / 3600;

                ((EditText) getView().findViewById(R.id.recipe_set_timer_hours)).setText(String.valueOf(h));
                ((EditText) getView().findViewById(R.id.recipe_set_timer_minutes)).setText(String.valueOf(m));
            } else {
                Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
                getActivity().startActivity(intent);
            }
        }

    }

    /**
     * The int receives snack durations from handleRead and 0 from the shorter overloads.
     */
    public void showSnackMessage(String text, int action, String actionTitle, View.OnClickListener listener) {
        showSnackMessage(text, action, actionTitle, listener, false);
    }

    public boolean wasRecipeIngredientsCopied() {
        return mWasRecipeIngredientsCopied;
    }

    public boolean wasRecipeIngredientsExpanded() {
        return mWasRecipeIngredientsExpanded;
    }

    public void showSnackMessage(String text, int action, String actionTitle, View.OnClickListener listener, boolean showForever) {
        if (getView() != null) {
            UtilsBase.showNewSnack(getActivity(), getView().findViewById(R.id.container), R.id.view_article_bottom_bar, action, text, actionTitle, listener, showForever);
        }
    }

    public void showSnackMessage(String text) {
        showSnackMessage(text, false);
    }

    public void showSnackMessage(String text, boolean showForever) {
        showSnackMessage(text, 0, null, null, showForever);
    }



    @Override
    public void onLoaderReset(Loader loader) {

    }



    /**
     * Lists serie episodes; the current one is marked and not clickable.
     */
    private class SerieInnerAdapter extends RecyclerView.Adapter<SerieInnerAdapter.ViewHolder> {

        private List<ArticleBase> mItems;

        public SerieInnerAdapter(List<ArticleBase> items) {
            mItems = items;
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int pos) {
            View v = holder.itemView;

            final ArticleBase item = mItems.get(pos);

            String text = item.getTitle();

            if (item.isPremium() && CommonsBase.sIsArticleRestricted) {
                text += " " + CommonsBase.CHAR_FENBELIX_PREMIUM;
            }

            ((TextView) v.findViewById(R.id.serie_inner_title)).setText(Html.fromHtml(text));

            if (mArticle != null && item.getId().equals(mArticle.getId())) {
                v.findViewById(R.id.serie_inner_current).setVisibility(View.VISIBLE);
                v.findViewById(R.id.serie_inner_main_view).setOnClickListener(null);
            } else {
                v.findViewById(R.id.serie_inner_current).setVisibility(View.GONE);
                v.findViewById(R.id.serie_inner_main_view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getActivity() instanceof ArticleFragmentHostActivity) {
                            ((ArticleFragmentHostActivity) getActivity()).openSingleArticleByUrl(item.getUrl());
                        } else {
                            ArticleActivityHelper.openSingleArticleUrlActivity(getActivity(), mOriginalCategory, item.getUrl(), mArticleFrom);
                        }
                    }
                });
            }

            String url = null;

            if (item.getImage() != null) {
                url = item.getImage().getUrl();
            }

            if (!TextUtils.isEmpty(url)) {
                UtilsBase.setImage((ImageView) v.findViewById(R.id.serie_inner_image), UtilsBase.buildImageUrl(url, getResources().getDimensionPixelSize(R.dimen.article_serie_inner_image_width), getResources().getDimensionPixelSize(R.dimen.article_serie_inner_image_height), true, false), true);
            } else {
                ((ImageView) v.findViewById(R.id.serie_inner_image)).setImageResource(R.drawable.placeholder);
            }

            TextView serieNumber = v.findViewById(R.id.serie_inner_number);

            if (item.getSerie() != null) {
                serieNumber.setVisibility(View.VISIBLE);
                serieNumber.setText(String.valueOf(item.getSerie().getNumber()));
                ArticleDetailsUtils.applyGradientOnSerieNumberWithoutOpacity(serieNumber);
            } else {
                serieNumber.setVisibility(View.GONE);
            }

            // Margins are reset because holders are reused for other positions.
            if (pos == 0) {
                ((ViewGroup.MarginLayoutParams) v.getLayoutParams()).leftMargin = getResources().getDimensionPixelSize(R.dimen.default_items_padding);
            } else {
                ((ViewGroup.MarginLayoutParams) v.getLayoutParams()).leftMargin = 0;
            }

            if (pos == mItems.size() - 1) {
                ((ViewGroup.MarginLayoutParams) v.getLayoutParams()).rightMargin = getResources().getDimensionPixelSize(R.dimen.default_items_padding);
            } else {
                ((ViewGroup.MarginLayoutParams) v.getLayoutParams()).rightMargin = 0;
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_single_serie_episode_inner, parent, false));
        }

        public class ViewHolder extends RecyclerView.ViewHolder  {
            public ViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
