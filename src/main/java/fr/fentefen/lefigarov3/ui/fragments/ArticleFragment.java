package fr.fentefen.lefigarov3.ui.fragments;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.widget.NestedScrollView;
import androidx.loader.app.LoaderManager;
import com.outbrain.OBSDK.Entities.OBRecommendation;
import com.outbrain.OBSDK.FetchRecommendations.RecommendationsListener;
import com.taboola.android.api.TBRecommendationRequestCallback;

import fr.fentefen.articledetails.R;
import fr.fentefen.lefigarov3.ArticleCommons;
import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.CommonsLowerBase;
import fr.fentefen.lefigarov3.data.ArticleDirectDatabase;
import fr.fentefen.lefigarov3.data.LifecycleAdHandler;
import fr.fentefen.lefigarov3.data.RecipeBackgroundUpdateReceiver;
import fr.fentefen.lefigarov3.data.model.TaboolaItem;
import fr.fentefen.lefigarov3.data.model.graphql.Article;
import fr.fentefen.lefigarov3.data.model.graphql.ArticleBase;
import fr.fentefen.lefigarov3.data.model.graphql.Author;
import fr.fentefen.lefigarov3.data.model.graphql.CrossLink;
import fr.fentefen.lefigarov3.data.model.graphql.Keyword;
import fr.fentefen.lefigarov3.data.model.graphql.Link;
import fr.fentefen.lefigarov3.data.model.graphql.RecipeTimer;
import fr.fentefen.lefigarov3.data.model.graphql.SuggestedResource;
import fr.fentefen.lefigarov3.data.model.graphql.livescore.ArticleDetailsMatch;
import fr.fentefen.lefigarov3.data.model.tags.Tag;
import fr.fentefen.lefigarov3.data.stats.StatsManager;
import fr.fentefen.lefigarov3.helpers.OnePlusXHostListener;
import fr.fentefen.lefigarov3.helpers.SummaryHost;
import fr.fentefen.lefigarov3.ui.fragments.helpers.FragmentVisibility;
import fr.fentefen.lefigarov3.ui.views.article.LivePostAdapter;
import fr.fentefen.lefigarov3.utils.ArticleDetailsUtils;
import fr.fentefen.lefigarov3.utils.UtilsBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.time.FastDateFormat;

public class ArticleFragment extends BaseFragment implements LoaderManager.LoaderCallbacks, View.OnClickListener, FragmentVisibility, TBRecommendationRequestCallback, OnePlusXHostListener, SummaryHost, RecommendationsListener {

    private static final int MAX_RECIPE_TIMER_DELAY = 5;

    /**
     * Refresh intervals are in milliseconds: 20 s while live and 15 s while scheduled.
     */
    private static final int LIVE_POST_UPDATE_INTERVAL_LIVE = 20 * 1000;
    private static final int LIVE_POST_UPDATE_INTERVAL_SCHEDULED = 15 * 1000;

    private static final int SUMMARY_VISIBLE_ITMES = 3;

    /**
     * "kk" is the 1–24 hour field, so midnight is printed as 24:00, not 00:00.
     */
    private static final FastDateFormat BASIC_FORMAT = FastDateFormat.getInstance("'à' kk:mm");
    private static final FastDateFormat FULL_FORMAT = FastDateFormat.getInstance("'le' dd/MM/yyyy 'à' kk:mm");

    private Keyword singleKeywordToProceed;
    private View singleKeywordViewToProceed;
    private Author singlePopUpAuthorToProceed;
    private View singlePopUpAuthorViewToProceed;
    private Tag singleTagToProceed;
    private View singleTagViewToProceed;
    private String authorLocationToProceed;
    private String chiefLocationToProceed;
    private String livePostLocationToProceed;

    private Article mArticle;
    private int mArticlePositionType;
    private View mBottomOfArticle;
    private boolean mCanSendStat;
    private boolean mIsFragmentVisible;
    private String mMainMediaImageUrl;
    private Map<String, String> mOnePlusXAudience;
    private long mOriginalCategory;
    private int mPosition;
    private NestedScrollView mScrollView;
    private String mSmartBannerId;
    private String mSmartDiaporamaId;
    private int mTaboolaImageWidth;
    private String mUrl;

    Handler mTimerHandler = new Handler();
    /**
     * Reposts itself every second only while the fragment has a view, so ticking stops by itself
     * once the view is destroyed.
     */
    Runnable mTimerRunnable = new Runnable() {
        @Override
        public void run() {
            if (ArticleFragment.this.getView() != null) {
                ArticleFragment.accessSetCountDown(ArticleFragment.this);
                ArticleFragment.this.mTimerHandler.postDelayed(this, 1000L);
            }
        }
    };

    Handler mLivePostHandler = new Handler();
    Runnable mLivePostRunnable = () -> onLivePostTimer();

    private Map<String, View> mSummaryClickable = new HashMap<>();

    Handler mLiveMatchPostHandler = new Handler();
    Runnable mLiveMatchPostRunnable = () -> onLiveMatchPostTimer();

    Handler mRecipeTimerHandler = new Handler();
    /**
     * Ticks once per second while time remains. When the time reaches zero or the timer is gone,
     * it calls the finished handler (only if a timer exists) and hides the top timer layout
     * instead of reposting.
     */
    Runnable mRecipeTimerRunnable = new Runnable() {
        @Override
        public void run() {
            if (ArticleFragment.this.getView() != null) {
                ArticleFragment.accessSetRecipeCounter(ArticleFragment.this);
                if (ArticleFragment.accessRecipeTimer(ArticleFragment.this) != null
                        && ArticleFragment.accessRecipeTimer(ArticleFragment.this).getRemainingTime() > 0L) {
                    ArticleFragment.this.mRecipeTimerHandler.postDelayed(this, 1000L);
                } else {
                    if (ArticleFragment.accessRecipeTimer(ArticleFragment.this) != null) {
                        ArticleFragment.accessOnRecipeTimerFinished(ArticleFragment.this);
                    }
                    if (ArticleFragment.this.getView() != null) {
                        ArticleFragment.this.getView().findViewById(R.id.recipe_timer_top_layout).setVisibility(View.GONE);
                    }
                }
            }
        }
    };

    private boolean mIsKeywordImagesCallMade = false;
    private boolean mIsKeywordRelatedCallMade = false;
    private boolean mAutoWebViewWasOpened = false;

    private boolean mTaboolaWasCalled = false;
    private boolean mOutbrainWasCalled = false;
    private boolean mWasRecipeIngredientsCopied = false;
    private boolean mWasRecipeIngredientsExpanded = false;
    private boolean mBottomStatWasSent = false;
    private String mRecipeStepTimer = null;

    private boolean mRestrictionBlockStatWasSend = false;
    private boolean mCanCallLivePosts = true;
    private boolean mLivePostUpdateButtonWasPressed = false;
    private LivePostAdapter mLivePostAdapter = null;
    private int mScreenHeight = 0;

    // required public no-argument constructor for fragment re-creation
    public ArticleFragment() {
    }

    /**
     * These static accessors let other classes in the package reach private members and methods of
     * a given fragment.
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
     * Does nothing for a null or empty list, which leaves any existing rows in place. Otherwise it
     * clears the parent first, so repeated calls never duplicate rows.
     */
    private void buildKeywordItems(ViewGroup parent, List<Keyword> keywords, int layout) {

        if (parent != null && keywords != null && keywords.size() > 0) {
            parent.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(getActivity());

            for (final Keyword keyword : keywords) {
                final View container = inflater.inflate(layout, parent, false);

                //set image and name
                ((TextView) container.findViewById(R.id.keyword_name)).setText(keyword.getName());

                int size = getResources().getDimensionPixelSize(R.dimen.article_details_keyword_avatar_size);
                if (!TextUtils.isEmpty(keyword.getImageUrl())) {
                    UtilsBase.setImage(((ImageView) container.findViewById(R.id.keyword_avatar)), UtilsBase.buildImageUrl(keyword.getImageUrl(), size, size, true, false), true);
                } else {
                    ((ImageView) container.findViewById(R.id.keyword_avatar)).setImageResource(R.drawable.placeholder);
                }

                //handle subscribe state
                handleSingleSubscribeView(container, UtilsBase.isKeywordSubscribed(getActivity(), true, keyword.getId()));

                //set click events
                container.findViewById(R.id.checkbox_clickable).setOnClickListener(v -> onKeywordSubscribeClick(container, keyword, v));
                container.findViewById(R.id.keyword_clickable).setOnClickListener(v -> onKeywordClick(keyword, v));

                //add the view to parent
                parent.addView(container);
            }
        }
    }

    /**
     * Match refresh intervals are in milliseconds: 45 s, 60 s and 180 s.
     */
    private static final int MATCH_LIVE_POST_UPDATE_INTERVAL_SCHEDULED_SOON = 45 * 1000;
    private static final int MATCH_LIVE_POST_UPDATE_INTERVAL_LIVE = 60 * 1000; //1m
    private static final int MATCH_LIVE_POST_UPDATE_INTERVAL_SCHEDULED = 3 * 60 * 1000; //3m

    /**
     * Runs only when keywords are used instead of tags. With a null keyword list, the layout's
     * visibility is left unchanged.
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

    private void buildBottomSerieTopicView() {
        if (getView() != null && mArticle != null && mArticle.getSerieTopicInfo() != null) {
            // Builds only while both the explore and next-episode blocks are hidden, so repeated
            // calls fill one of them at most once.
            if (getView().findViewById(R.id.serie_explore_layout).getVisibility() == View.GONE
                    && getView().findViewById(R.id.serie_next_episode_layout).getVisibility() == View.GONE) {
                ArticleBase nextEpisode = mArticle.getSerieTopicInfo().nextEpisode(mArticle.getId());
                if (nextEpisode != null) {
                    View nextEpisodeView = getView() != null ? getView().findViewById(R.id.serie_next_episode_layout) : null;
                    if (nextEpisodeView != null) {
                        getView().findViewById(R.id.serie_next_episode_layout).setVisibility(View.VISIBLE);

                        String title = nextEpisode.getTitle();
                        // The premium marker is appended only when the article is restricted.
                        if (nextEpisode.isPremium() && CommonsBase.sIsArticleRestricted) {
                            title = title + " " + CommonsBase.CHAR_FENBELIX_PREMIUM;
                        }
                        ((TextView) nextEpisodeView.findViewById(R.id.serie_next_episode_title)).setText(Html.fromHtml(title));
                        nextEpisodeView.findViewById(R.id.serie_next_episode_cta_button).setOnClickListener(v -> onNextEpisodeClick(nextEpisode, v));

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

                        // A zero timestamp hides the date instead of printing the epoch.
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
                    // The plural string is used only for more than one episode. One or zero
                    // episodes get the singular text.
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

    private View mMatchView = null;
    private ArticleDetailsMatch mMatch = null;

    private View.OnClickListener mOnRecommendationClickListener = v -> onRecommendationClick(v);

    private List<Keyword> mMainKeywords = null;
    private List<Keyword> mRelatedKeywords = null;

    private List<TaboolaItem> mTaboolaItems = null;
    private List<OBRecommendation> mOutbrainItems = null;
    private List<CrossLink> mCrossLinks = new ArrayList<>();
    private List<CrossLink> mBottomCrossLinks = new ArrayList<>();
    private List<CrossLink> mInContentCrossLinks = new ArrayList<>();
    private SuggestedResource mSuggestedMagazineArticle = null;

    private LifecycleAdHandler mLifecycleAdHandler = new LifecycleAdHandler();

    private boolean[] mScrollProgress = new boolean[3];

    private String mId;
    private String mPostIdToScroll = null;

    /**
     * Merges bottom cross links into the recommended articles, skipping any with the same title
     * and URL. For example, 3 existing links plus 2 cross links with one duplicate give 4 links.
     */
    private void addBottomCrossLinks() {
        if (mArticle != null && mBottomCrossLinks.size() > 0) {
            if (mArticle.getRecommendedArticles() == null) {
                mArticle.setRecommendedArticles(new ArrayList<>());
            }
            int size = mArticle.getRecommendedArticles().size();
            boolean skip = false;
            for (CrossLink crossLink : mBottomCrossLinks) {
                // Reset for each cross link so that one duplicate does not suppress the ones after
                // it.
                skip = false;
                for (Link link : mArticle.getRecommendedArticles()) {
                    if (link.getTitle().equals(crossLink.getTitle()) && link.getUrl().equals(crossLink.getUrl())) {
                        skip = true;
                        break;
                    }
                }
                if (!skip) {
                    mArticle.getRecommendedArticles().add(crossLink.getLink());
                }
            }

            // Re-renders only when something was added. It renders into the live-post adapter's
            // bottom view when one exists, otherwise into the fragment view.
            if (size != mArticle.getRecommendedArticles().size()) {
                View view = getView();
                if (mLivePostAdapter != null && mLivePostAdapter.getBottomView() != null) {
                    view = mLivePostAdapter.getBottomView();
                }
                processRecommendedArticles(view);
            }
        }
    }

    private RecipeTimer mRecipeTimer = null;
    private int mArticleFrom;

    /**
     * An empty name is ignored silently. An existing name shows a toast and leaves the create form
     * open. Only a new name sends the stat and closes both panels.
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
                    handleRead("tabbar", collectionName);
                    hideCreateNewRecipeCollection();
                    hideRecipeSaveToCategory();
                }
            }
        }
    }

    /**
     * Creates, saves and schedules a recipe timer from the hours and minutes fields. Returns true
     * only when a timer with a positive duration was set up, and false when the fragment is
     * detached or has no article.
     */
    private boolean addRecipeTimer() {
        if (getActivity() != null && getView() != null && mArticle != null) {
            final String minutes = ((EditText) getView().findViewById(R.id.recipe_set_timer_minutes)).getText().toString();
            final String hours = ((EditText) getView().findViewById(R.id.recipe_set_timer_hours)).getText().toString();

            int minutesInt = 0;
            int hoursInt = 0;
            // An empty or non-digit field counts as 0. isDigitsOnly rejects "-" and ".", so "-5"
            // or "1.5" become 0 rather than throwing.
            if (!TextUtils.isEmpty(minutes) && TextUtils.isDigitsOnly(minutes)) {
                minutesInt = Integer.parseInt(minutes);
            }
            if (!TextUtils.isEmpty(hours) && TextUtils.isDigitsOnly(hours)) {
                hoursInt = Integer.parseInt(hours);
            }

            // When both fields are zero, no stat is sent, nothing is stored or scheduled, and the
            // method returns false.
            if (minutesInt > 0 || hoursInt > 0) {
                Map<String, Object> info = new HashMap<>();
                info.put("recipe_name", mArticle.getShareTitle());
                info.put("recipe_step_name", mRecipeStepTimer);
                StatsManager.handleStat(getActivity(), 22008, info);

                // Minutes are not capped at 59 and simply add on. For example, 90 minutes and 1
                // hour give 5400 + 3600 = 9000 seconds.
                int allSeconds = (int) (TimeUnit.MINUTES.toSeconds(minutesInt) + TimeUnit.HOURS.toSeconds(hoursInt));

                mRecipeTimer = new RecipeTimer(mArticle.getId(), mArticle.getShareTitle(), mRecipeStepTimer, mArticle.getUrl(), System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(allSeconds), allSeconds);

                // The timer is saved as JSON in shared preferences before the countdown starts.
                // apply() writes asynchronously.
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

                // FLAG_UPDATE_CURRENT rewrites the extras of an existing matching intent.
                // FLAG_IMMUTABLE is required for PendingIntents on recent Android versions.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity(), alarmCode, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
                //cancel any previous alarms
                alarmManager.cancel(pendingIntent);

                // RTC_WAKEUP with setExact fires at the wall-clock end time and wakes the device.
                // For example, 1 h 30 min gives 5400 s, so it fires 5,400,000 ms after the timer
                // was created.
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, mRecipeTimer.getEndTime(), pendingIntent);

                return true;
            }
        }

        return false;
    }

}
