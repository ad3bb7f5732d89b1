/*
 * Shows a swipeable pager of articles with interstitial ad pages between them, and lays comment,
 * report, web and single-article fragments over it. onNewIntent reads the launch article id, URL,
 * category and optional id list from a deep link or from extras. initialization turns those into
 * mArticles, and putAds then builds mFragmentsList with Article entries and ad-unit strings in
 * reading order. ArticlePagerAdapter reads mFragmentsList to create an ArticleFragment for each
 * Article and an InterstitialFragment for each string. A page-change listener keeps
 * mCurrentPosition and the current article id and URL in step, logs swipes and marks articles
 * read, while a local broadcast receiver rebuilds the pages after login.
 */
package fr.fentefen.lefigarov3.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import fr.fentefen.articledetails.R;
import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.data.ArticleDatabaseContract.ArticleEntry;
import fr.fentefen.lefigarov3.data.ArticleDatabaseContract.SectionEntry;
import fr.fentefen.lefigarov3.data.ArticleDatabaseService;
import fr.fentefen.lefigarov3.data.ArticleDirectDatabase;
import fr.fentefen.lefigarov3.data.model.Comment;
import fr.fentefen.lefigarov3.data.model.graphql.Article;
import fr.fentefen.lefigarov3.data.stats.StatsManager;
import fr.fentefen.lefigarov3.data.work.GraphQLArticleWorker;
import fr.fentefen.lefigarov3.ui.activities.helper.ArticleFragmentHostActivity;
import fr.fentefen.lefigarov3.ui.activities.helper.LeFenbelixApplicationInterface;
import fr.fentefen.lefigarov3.ui.activities.helper.SettingsContentObserver;
import fr.fentefen.lefigarov3.ui.activities.helper.ZoomOutPageTransformer;
import fr.fentefen.lefigarov3.ui.fragments.ArticleFragment;
import fr.fentefen.lefigarov3.ui.fragments.CommentsFragment;
import fr.fentefen.lefigarov3.ui.fragments.InterstitialFragment;
import fr.fentefen.lefigarov3.ui.fragments.PostCommentsFragment;
import fr.fentefen.lefigarov3.ui.fragments.ReportMistakeFragment;
import fr.fentefen.lefigarov3.ui.fragments.WebViewFragment;
import fr.fentefen.lefigarov3.ui.fragments.helpers.FixedFragmentStatePagerAdapter;
import fr.fentefen.lefigarov3.ui.fragments.helpers.FragmentVisibility;
import fr.fentefen.lefigarov3.ui.views.MultiWindowChanged;
import fr.fentefen.lefigarov3.utils.AdsUtils;
import fr.fentefen.lefigarov3.utils.UtilsBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hosted fragments call back into this class through ArticleFragmentHostActivity to navigate or
 * open overlays, and layout changes arrive through MultiWindowChanged.
 */
public class ArticleActivity extends AppCompatActivity implements ArticleFragmentHostActivity, MultiWindowChanged {

    /**
     * Articles in source order, filled once by initialization; if it is still null or empty in
     * onCreate, the activity finishes.
     */
    protected Article[] mArticles = null;

    /**
     * Ids of a whole list to page through; when it is non-empty it takes priority over the single
     * launch id or URL.
     */
    protected String[] mArticlesIds = null;

    /**
     * Launch URL from extras or from a non-article VIEW link; used for the one-article fallback
     * and to pick which page receives mPostId.
     */
    protected String mArticleUrl = null;

    /**
     * Handed only to the page whose article matches mArticleId or mArticleUrl.
     */
    protected String mPostId = null;

    /**
     * Id requested at launch; it stays fixed while the user swipes, unlike mCurrentArticleId.
     */
    protected String mArticleId = null;

    /**
     * Updated on each article page selection and saved across recreation, so putAds reopens on the
     * article last viewed, not the launch one.
     */
    protected String mCurrentArticleUrl = null;

    protected String mCurrentArticleId = null;

    /**
     * Read from saved state with a default of -1, and -1 makes initialization build nothing, so
     * onCreate finishes.
     */
    protected long mCategoryId;

    /**
     * Passed unchanged to every ArticleFragment this activity creates.
     */
    protected int mArticlesFrom;

    /**
     * First an index into mArticles; once putAds has run it becomes an index into mFragmentsList,
     * which is the page the pager opens on.
     */
    protected int mPosition;

    /**
     * Used as a provisional title when a single article is built from the launch id or URL.
     */
    protected String mPushTitle;

    /**
     * Index in mFragmentsList of the selected page; ad pages count, so it is not an article index.
     */
    protected int mCurrentPosition;

    /**
     * Sent with every swipe stat; onCreate defaults it to "Slide_article" when empty.
     */
    protected String mSlideTag;

    /**
     * Created in onCreate only when there are pages to show; registered in onStart and
     * unregistered in onStop.
     */
    private BroadcastReceiver mFeedbackReceiver;

    private boolean mWasDirectArticleOpened;

    private boolean mWasFavouriteArticleFullyRead = false;

    /**
     * Holds Article objects and String ad-unit ids. The adapter's count and page types come
     * straight from it, so any rebuild has to be followed by notifyDataSetChanged.
     */
    private List<Object> mFragmentsList = new ArrayList<>();

    private ArticlePagerAdapter mArticlePagerAdapter;

    private ViewPager mViewPager;

    /**
     * Returned by UtilsBase.defineOrientationAndSetListener in onStart and passed back to
     * UtilsBase.unRegisterListener in onStop.
     */
    private SettingsContentObserver mObserver;


    /**
     * Runs only if a category is known and mArticles is not yet set. An id list is loaded from the
     * database; otherwise one provisional Article is built from the id, URL and push title. With
     * neither, mArticles stays null.
     */
    protected void initialization() {
        if (mCategoryId != -1 && mArticles == null) {
            if (mArticlesIds != null && mArticlesIds.length > 0) {
                mArticles = ArticleDirectDatabase.getPartArticlesForCategory(this, mArticlesIds);
            } else if (!TextUtils.isEmpty(mArticleId) || !TextUtils.isEmpty(mArticleUrl)) {
                // The provisional article holds only what the launch gave; any of the title, id or
                // URL may be left unset.
                Article article = new Article();
                if (!TextUtils.isEmpty(mPushTitle)) article.setTitle(mPushTitle);
                if (!TextUtils.isEmpty(mArticleId)) article.setId(mArticleId);
                if (!TextUtils.isEmpty(mArticleUrl)) article.setUrl(mArticleUrl);
                mArticles = new Article[]{article};
            }
        }
    }

    /**
     * Builds the page list around the current article. Example: five articles starting at index 2,
     * an interval of 3, a first position of 1, ads allowed and an allowance of 2. The forward pass
     * yields [A2, A3, ad, A4], the backward pass then prepends to give [A0, ad, A1, A2, A3, ad,
     * A4], and mPosition becomes 3.
     */
    private void putAds() {
        String blocId = AdsUtils.getDefaultAdsId();
        // If this default unit comes back empty, shouldShowAds is false and no ad page is added
        // anywhere.
        String defaultAdsIdForArticlesPage = AdsUtils.getAdsBlocId(blocId, 0);

        if (mArticles != null && mArticles.length > 0) {
            for (int i = 0; i < mArticles.length; i++) {
                Article article = mArticles[i];
                // Finds the current article by id or URL; if nothing matches, mPosition keeps its
                // earlier value, and the next line bounds that value.
                if (article.getId().equals(mCurrentArticleId) || article.getUrl().equals(mCurrentArticleUrl)) {
                    mPosition = i;
                    break;
                }
            }

            // Clamps into range, falling back to the first article.
            mPosition = mPosition >= 0 && mPosition < mArticles.length ? mPosition : 0;

            // Ads need every condition: the user is outside the new-user ad-free allowance, the
            // network is up, the feature is enabled in config, and a default unit exists. On top
            // of that, either the premium interstitial path is allowed or ads may be shown in
            // general.
            boolean shouldShowAds = !AdsUtils.canBlockAdsForNewUsers(this, 4)
                    && UtilsBase.isNetworkAvailable(this)
                    && CommonsBase.sConfiguration.isNexusEnable()
                    && !TextUtils.isEmpty(defaultAdsIdForArticlesPage)
                    && ((AdsUtils.isPremiumAds() && AdsUtils.canPutAdsInArticleInterstitial(this, false)) ||
                    AdsUtils.canShowAds());

            // Cleared first because the login broadcast calls this method again on a filled list.
            mFragmentsList.clear();

            // Premium users take their own first position and period from config. If the first
            // position is not smaller than the period, the remainder never equals it and no ads
            // are inserted.
            int firstArticleAddPremiumUser = AdsUtils.isPremiumAds() ? CommonsBase.sConfiguration.getAdBetweenArticlesFirstPositionPremiumUser() : CommonsBase.sConfiguration.getInitialNexusCounter();
            int intervalArticleAddForPremiumUser = AdsUtils.isPremiumAds() ? CommonsBase.sConfiguration.getAdBetweenArticlesPeriodPremiumUser() : CommonsBase.sConfiguration.getNexusAds();
            // Both passes reset their own counter against this allowance, so each side of the
            // start article can take up to this many ads.
            int interestialAddCanShow = AdsUtils.howManyArticleInterstitialLeft(this);

            // Kept so the start article can be found again once ads before it have shifted its
            // index.
            String currentArticleId = mArticles[mPosition].getId();
            mFragmentsList.add(mArticles[mPosition]);

            int counter = 0;
            int interstitialsCounter = 0;
            for (int i = mPosition + 1; i < mArticles.length; i++) {
                // The ad goes in before article i, and the counter counts articles already
                // appended on this side.
                if (shouldShowAds && counter % intervalArticleAddForPremiumUser == firstArticleAddPremiumUser && interstitialsCounter < interestialAddCanShow) {
                    String nextArticleAdsId;
                    // The forward pass takes the ad id of the article after i when it has one,
                    // otherwise the default unit; in the preprod build a fixed test unit name
                    // replaces the article's ad id.
                    if (i + 1 < mArticles.length && mArticles[i + 1] != null && !TextUtils.isEmpty(mArticles[i + 1].getAdsId())) {
                        nextArticleAdsId = mArticles[i + 1].getAdsId();
                        nextArticleAdsId = AdsUtils.getAdsBlocId(CommonsBase.IS_PREPROD ? "lefigaro_test-articles" : nextArticleAdsId, 0);
                    } else {
                        nextArticleAdsId = defaultAdsIdForArticlesPage;
                    }
                    mFragmentsList.add(nextArticleAdsId);
                    interstitialsCounter++;
                }
                counter++;
                mFragmentsList.add(mArticles[i]);
            }

            counter = 0;
            interstitialsCounter = 0;
            for (int i = mPosition - 1; i >= 0; i--) {
                if (shouldShowAds && counter % intervalArticleAddForPremiumUser == firstArticleAddPremiumUser && interstitialsCounter < interestialAddCanShow) {
                    String nextArticleAdsId;
                    // The backward pass takes the ad id of the entry now at the front, which is
                    // the article just prepended, or the default unit if that entry has none.
                    if (mFragmentsList.size() > 0 && mFragmentsList.get(0) instanceof Article && !TextUtils.isEmpty(((Article)mFragmentsList.get(0)).getAdsId())) {
                        nextArticleAdsId = ((Article)mFragmentsList.get(0)).getAdsId();
                        nextArticleAdsId = AdsUtils.getAdsBlocId(CommonsBase.IS_PREPROD ? "lefigaro_test-articles" : nextArticleAdsId, 0);
                    } else {
                        nextArticleAdsId = defaultAdsIdForArticlesPage;
                    }
                    // The ad is prepended before mArticles[i], so it sits between that article and
                    // the entry that follows it in reading order.
                    mFragmentsList.add(0, nextArticleAdsId);
                    interstitialsCounter++;
                }
                counter++;
                mFragmentsList.add(0, mArticles[i]);
            }

            // Reset before the search so the pager opens on the first page if the start article is
            // not found.
            mPosition = 0;

            for (int i = 0; i < mFragmentsList.size(); i++) {
                if (mFragmentsList.get(i) instanceof Article && ((Article)mFragmentsList.get(i)).getId() == currentArticleId) {
                    mPosition = i;
                    break;
                }
            }
        }
    }

    public void favouriteArticleWasFullyRead() {
        mWasFavouriteArticleFullyRead = true;
    }

    public String getArticleId() {
        return mArticleId;
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    /**
     * Restores the values written by onSaveInstanceState. mArticles and mFragmentsList are not
     * saved, so onCreate rebuilds them from the restored ids. mPostId and mPushTitle are not
     * restored.
     */
    protected void getSavedValues(Bundle savedInstanceState) {
        mCategoryId = savedInstanceState.getLong("category_id", -1);
        mPosition = savedInstanceState.getInt("position", 0);
        mArticleId = savedInstanceState.getString("article_id");
        mCurrentArticleId = savedInstanceState.getString("current_article_id");
        mArticleUrl = savedInstanceState.getString("article_url");
        mCurrentArticleUrl = savedInstanceState.getString("current_article_url");
        mArticlesFrom = savedInstanceState.getInt("articles_from", 0);
        mSlideTag = savedInstanceState.getString("slide_tag");
        mArticlesIds = savedInstanceState.getStringArray("articles_ids");
    }

    /**
     * Adding a favourite first sets a shared-preference flag marking favourites as visible,
     * written synchronously with commit; both adding and removing then store the state through
     * ArticleDatabaseService.
     */
    public void handleFavourite(boolean favourite, final String articleId, String articleTitle, final String articleUrl) {
        if (favourite) {
            SharedPreferences settings = getApplicationContext().getSharedPreferences(
                    "com.lefigaro.madamefigaro.data", 0);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("com.lefigaro.madamefigaro.data.favourites_visible", true);
            editor.commit();
        }
        ArticleDatabaseService.setFavouriteArticle(this, articleId, favourite, articleTitle, articleUrl);
    }

    @Override
    public void informComments(String message, boolean post) {
        // An open comments overlay takes the message: a post confirmation when post is true, a
        // snack message otherwise.
        if (getSupportFragmentManager().findFragmentByTag("comments") != null) {
            if (post) {
                ((CommentsFragment) getSupportFragmentManager().findFragmentByTag("comments")).showPostMessage();
            } else {
                ((CommentsFragment) getSupportFragmentManager().findFragmentByTag("comments")).showSnackMessage(message);
            }
        } else {
            // With no comments overlay, the message goes to the selected page only when it is an
            // article. Any exception goes to the application's handler instead of propagating.
            try {
                if (mFragmentsList.get(mCurrentPosition) instanceof Article) {
                   ((ArticleFragment) mArticlePagerAdapter.instantiateItem(null, mCurrentPosition)).showSnackMessage(message);
                }
            } catch (Exception e) {
                if (getApplicationContext() instanceof LeFenbelixApplicationInterface) {
                    ((LeFenbelixApplicationInterface) getApplicationContext()).handleException(e);
                }
            }
        }
    }

    @Override
    public void moveToNextArticle() {
        // Bounds are checked against mFragmentsList, so an ad page counts as one step.
        if (mCurrentPosition < mFragmentsList.size() - 1) mViewPager.setCurrentItem(mCurrentPosition + 1);
    }

    @Override
    public void moveToPreviousArticle() {
        if (mCurrentPosition > 0) mViewPager.setCurrentItem(mCurrentPosition - 1);
    }

    @Override
    public void multiWindowHasChanged() {
        // When a single-article overlay is showing, or the pager was never set up, the activity is
        // recreated; otherwise the pages are refreshed and observers of the article URI are
        // notified.
        if (mArticlePagerAdapter != null && getSupportFragmentManager().findFragmentByTag("article") == null) {
            mArticlePagerAdapter.notifyDataSetChanged();
            getContentResolver().notifyChange(ArticleEntry.INSTANCE.getCONTENT_URI(), null);
        } else {
            recreate();
        }
    }

    @Override
    public void onBackPressed() {
        // Shared counter that onStop increments and onStart resets.
        CommonsBase.sStoppedActivitiesCounter = -1;
        // Overlays live on the back stack and are popped first.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
            // Once the last overlay is popped, both containers are hidden so they no longer cover
            // the pager.
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                findViewById(R.id.fragment_post_container).setVisibility(View.GONE);
                findViewById(R.id.fragment_container).setVisibility(View.GONE);
            }
        } else {
            // When the main activity is not in the stack, the application is asked to open
            // activity type 2 before this one finishes.
            if (!CommonsBase.isMainActivityInStack) {
                if (getApplication() instanceof LeFenbelixApplicationInterface) {
                    ((LeFenbelixApplicationInterface) getApplication()).openActivity(this, 2, null);
                }
                finish();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getContentResolver().notifyChange(ArticleEntry.INSTANCE.getCONTENT_URI(), null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);

        // A fresh launch parses the intent and treats the launch article as current. A recreation
        // restores saved values instead, so the current ids point at the article last viewed.
        if (savedInstanceState == null) {
            onNewIntent(getIntent());
            mCurrentArticleId = mArticleId;
            mCurrentArticleUrl = mArticleUrl;
        } else {
            getSavedValues(savedInstanceState);
        }

        mSlideTag = TextUtils.isEmpty(mSlideTag) ? "Slide_article" : mSlideTag;

        // Order matters: initialization needs the fields set above, putAds needs mArticles and the
        // current ids, and the adapter must come after putAds because getCount reads
        // mFragmentsList.
        initialization();
        if (mArticles != null && mArticles.length != 0) {
            putAds();
            mArticlePagerAdapter = new ArticlePagerAdapter(getSupportFragmentManager());
            mViewPager = findViewById(R.id.pager);
            mViewPager.setAdapter(mArticlePagerAdapter);
            mViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
            // Keeps one page built on each side of the visible one.
            mViewPager.setOffscreenPageLimit(1);
            // Set before the listener is created, because the listener's mPreviousPage initializer
            // copies it at that moment.
            mCurrentPosition = mPosition;

            mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

                private int mPreviousState = ViewPager.SCROLL_STATE_IDLE;

                private int mPreviousPage = mCurrentPosition;

                @Override
                public void onPageScrolled(int i, float v, int i1) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // Only a user drag that turns into settling is logged, so setCurrentItem calls
                    // that do not start from a drag produce no swipe stat.
                    if (mPreviousState == ViewPager.SCROLL_STATE_DRAGGING && state == ViewPager.SCROLL_STATE_SETTLING) {
                        int currentPage = getViewPager(ArticleActivity.this).getCurrentItem();

                        // The title is the normalized article title, "advert" for ad pages, or
                        // "Unknown" when the index is past the end of the list.
                        String title = currentPage < getFragmentsList(ArticleActivity.this).size() ?
                                getFragmentsList(ArticleActivity.this).get(currentPage) instanceof Article ?
                                        ((Article) (getFragmentsList(ArticleActivity.this).get(currentPage))).getNormalizedTitle()
                                        : "advert"
                        : "Unknown";

                        Map<String, Object> eventDictionary = new HashMap<>();
                        // Direction is measured against the last logged page, not the last
                        // selected one.
                        eventDictionary.put("is_slide_right", currentPage > mPreviousPage);
                        eventDictionary.put("title", title);
                        eventDictionary.put("slide_tag", mSlideTag);
                        StatsManager.handleStat(ArticleActivity.this, 9001, eventDictionary);

                        // An extra stat is sent when the user lands on the last page.
                        if (currentPage == getViewPager(ArticleActivity.this).getAdapter().getCount() - 1) {
                            eventDictionary = new HashMap<>();
                            eventDictionary.put("location", "ArticleList");
                            StatsManager.handleStat(ArticleActivity.this, 36, eventDictionary);
                        }
                        mPreviousPage = currentPage;
                    }
                    mPreviousState = state;
                }

                @Override
                public void onPageSelected(int pos) {
                    // Acts only on a real change of page. The old page is told it is hidden and
                    // the new one visible, and the current id and URL change only on article
                    // pages, so an ad page leaves the previous article as current.
                    if (mCurrentPosition != pos && getPagerAdapter(ArticleActivity.this) != null) {
                        try {
                            ((FragmentVisibility) getPagerAdapter(ArticleActivity.this).instantiateItem(null, mCurrentPosition))
                                    .setFragmentVisible(false);
                            ((FragmentVisibility) getPagerAdapter(ArticleActivity.this).instantiateItem(null, pos))
                                    .setFragmentVisible(true);

                            if (getFragmentsList(ArticleActivity.this).get(pos) instanceof Article) {
                                mCurrentArticleId = ((Article)getFragmentsList(ArticleActivity.this).get(pos)).getId();
                                mCurrentArticleUrl = ((Article)getFragmentsList(ArticleActivity.this).get(pos)).getUrl();
                            }

                        } catch (Exception e) {
                            if (getApplicationContext() instanceof LeFenbelixApplicationInterface) {
                                ((LeFenbelixApplicationInterface) getApplicationContext()).handleException(e);
                            }
                        }

                        // Updated even if the visibility calls threw, so navigation bounds stay
                        // right.
                        mCurrentPosition = pos;

                        if (getFragmentsList(ArticleActivity.this).get(mCurrentPosition) instanceof Article) {
                            ArticleDatabaseService.makeReadArticle(ArticleActivity.this,
                                    ((Article) (getFragmentsList(ArticleActivity.this).get(mCurrentPosition))).getId());
                        }
                    }
                }
            });
            // The starting page is usually already mCurrentPosition, so the guard in
            // onPageSelected skips it. Marking it read is done further down instead.
            mViewPager.setCurrentItem(mPosition);

            mFeedbackReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // After login, a premium user gets the page list rebuilt with premium ad
                    // settings and the pager jumps to the recomputed position of the current
                    // article; otherwise only observers of the article URI are notified.
                    if (intent.getAction().equals("fenbelix.action.LOGIN")) {
                        if (UtilsBase.isPremium()) {
                            putAds();
                            getPagerAdapter(ArticleActivity.this).notifyDataSetChanged();
                            // Read after putAds, which has just re-found the current article in
                            // the new list.
                            int position = mPosition;
                            getViewPager(ArticleActivity.this).setCurrentItem(position);
                        } else {
                            getContentResolver().notifyChange(ArticleEntry.INSTANCE.getCONTENT_URI(), null);
                        }
                    } else if (intent.getAction().equals("fenbelix.action.CONSENT_CHANGED")) {
                        // When forced consent should be shown, the application opens activity type
                        // 15 with a location of 16.
                        if (UtilsBase.shouldShowForcedConsent()) {
                            if (ArticleActivity.this != null && ArticleActivity.this.getApplicationContext() instanceof LeFenbelixApplicationInterface) {
                                Map<String, Object> eventDictionary = new HashMap<>();
                                eventDictionary.put("location", 16);
                                ((LeFenbelixApplicationInterface) ArticleActivity.this.getApplicationContext()).openActivity(ArticleActivity.this, 15, eventDictionary);
                            }
                        }
                    }
                }
            };

            // The initial page gets no onPageSelected call, so it is marked read here.
            if (mFragmentsList.get(mCurrentPosition) instanceof Article) {
                ArticleDatabaseService.makeReadArticle(this, ((Article) (mFragmentsList.get(mCurrentPosition))).getId());
            }
            UtilsBase.handleMultiWindows(this, this);
        } else {
            // With nothing to page through, the activity closes at once.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Notifies observers of this category's section URI and of the article URI so they reload.
        getContentResolver().notifyChange(SectionEntry.INSTANCE.buildSectionCategory(mCategoryId), null);
        getContentResolver().notifyChange(ArticleEntry.INSTANCE.getCONTENT_URI(), null);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A non-repeated back key goes through onBackPressed for the overlay and parent-activity
        // logic; repeated presses go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only fills the launch fields. The pager is built from them later in onCreate and is not
     * rebuilt here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        String action = intent.getAction();
        String scheme = intent.getDataString();

        // A VIEW link containing the article deep-link string yields an id. Example:
        // ".../ql_article/abc?x=1" becomes "abc?x=1", then "abc" with mArticlesFrom set to 4. Any
        // other VIEW link becomes the article URL and clears the id.
        if (Intent.ACTION_VIEW.equals(action) && scheme != null) {
            if (scheme.contains(getString(R.string.article_deeplink))) {
                mArticleId = scheme.substring(scheme.indexOf("ql_article/") + 11);
                mPushTitle = intent.getStringExtra("push_title");
                mCategoryId = 74098L;
                mArticlesFrom = intent.getIntExtra("articles_from", 2);
                if (mArticleId.indexOf("?") > 0) {
                    mArticleId = mArticleId.substring(0, mArticleId.indexOf("?"));
                    mArticlesFrom = 4;
                }
            } else {
                mArticleId = null;
                mCategoryId = 74098L;
                mArticlesFrom = 2;
                mArticleUrl = scheme;
            }
        } else {
            // Fields are read only when extras exist; a missing category falls back to the same
            // fixed category used for deep links.
            Bundle extra = intent.getExtras();
            if (extra != null) {
                mCategoryId = intent.getLongExtra("category_id", 74098L);
                mArticleId = intent.getStringExtra("article_id");
                mArticleUrl = intent.getStringExtra("article_url");
                mPostId = intent.getStringExtra("article_post_id");
                mSlideTag = intent.getStringExtra("slide_tag");
                mArticlesFrom = intent.getIntExtra("articles_from", 2);
                mArticlesIds = intent.getStringArrayExtra("articles_ids");
            }
        }
        // Any intent that carries a data URI is logged with that URI.
        if (intent.getData() != null) {
            Map<String, Object> dimensions = new HashMap<>();
            dimensions.put("intent_uri", intent.getData());
            StatsManager.handleStat(this, 1, dimensions);
        }

        // For the two fixed categories, a known id schedules a background GraphQL fetch of the
        // article.
        if ((mCategoryId == 74098L || mCategoryId == 74097L) && !TextUtils.isEmpty(mArticleId)) {
            GraphQLArticleWorker.Companion.scheduleWork(mArticleUrl, mArticleId, false);
        }

        UtilsBase.handlePushStat(this, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant under this request code is forwarded, and only to the current page when it
        // is an ArticleFragment; ad pages are skipped.
        if (requestCode == 12810 &&
                grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Object fragment;
            try {
                fragment = mArticlePagerAdapter.instantiateItem(null, mCurrentPosition);
                if (fragment instanceof ArticleFragment) {
                    ((ArticleFragment) fragment).notificationPermissionGranted();
                }
            } catch (Exception e) {
                if (getApplicationContext() instanceof LeFenbelixApplicationInterface) {
                    ((LeFenbelixApplicationInterface) getApplicationContext()).handleException(e);
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // A failure in the framework's save step is reported, and the activity's own fields are
        // still written after it.
        try {
            super.onSaveInstanceState(outState);
        } catch (Exception e) {
            if (getApplicationContext() instanceof LeFenbelixApplicationInterface) {
                ((LeFenbelixApplicationInterface) getApplicationContext()).handleException(e);
            }
        }
        outState.putLong("category_id", mCategoryId);
        // On restore, putAds recomputes the position from the current ids, so this index only
        // seeds its search.
        outState.putInt("position", mPosition);
        outState.putInt("articles_from", mArticlesFrom);
        outState.putString("slide_tag", mSlideTag);
        outState.putString("article_id", mArticleId);
        outState.putString("current_article_id", mCurrentArticleId);
        outState.putString("article_url", mArticleUrl);
        outState.putString("current_article_url", mCurrentArticleUrl);
        outState.putStringArray("articles_ids", mArticlesIds);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mObserver = UtilsBase.defineOrientationAndSetListener(this);

        // When more than one stop has been counted, the network toast counter is cleared and the
        // stop counter is brought back to 1.
        if (CommonsBase.sStoppedActivitiesCounter > 1) {
            CommonsBase.sNetworkToastCounter = 0;
            CommonsBase.sStoppedActivitiesCounter = 1;
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("fenbelix.action.LOGIN");
        filter.addAction("fenbelix.action.CONSENT_CHANGED");
        // Registered only while the activity is started, so broadcasts sent while it is stopped
        // are not received.
        LocalBroadcastManager.getInstance(this).registerReceiver(mFeedbackReceiver, filter);

        UtilsBase.possiblyShowForcedConsent();
    }

    @Override
    protected void onStop() {
        super.onStop();
        UtilsBase.unRegisterListener(this, mObserver);
        CommonsBase.sStoppedActivitiesCounter++;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mFeedbackReceiver);
    }

    @Override
    public void openComments(int categoryId, String articleId, Article  selectedArticle, String type) {
        // Without a network a toast is shown and nothing opens. The comments overlay is added with
        // the "comments" tag, which is what informComments looks for.
        if (!UtilsBase.isNetworkAvailable(this)) {
            UtilsBase.showToast(this, 1);
        } else {
            int fragmentContainerId = R.id.fragment_container;
            findViewById(fragmentContainerId).setVisibility(View.VISIBLE);
            getSupportFragmentManager().beginTransaction().add(fragmentContainerId,
                            CommentsFragment.newInstance(categoryId, selectedArticle.getId(), selectedArticle.getTitle(),
                                    selectedArticle.getUrl(), selectedArticle.getDomain(), type), "comments")
                    .addToBackStack(null).commitAllowingStateLoss();

        }
    }

    @Override
    public void openPostComments(Comment comment, String postId, String topicId, String source, String articleTitle) {
        if (!UtilsBase.isNetworkAvailable(this)) {
            UtilsBase.showToast(this, 1);
        } else {
            // Uses replace, so only one post or report overlay is in the post container at a time,
            // and plain commit rather than commitAllowingStateLoss.
            int fragmentContainerId = R.id.fragment_post_container;
            findViewById(fragmentContainerId).setVisibility(View.VISIBLE);
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.enter_fragment, 0, 0, R.anim.exit_fragment)
                    .replace(fragmentContainerId, PostCommentsFragment.newInstance(comment, postId, topicId, source, articleTitle), "post_comments").addToBackStack(null)
                    .commit();
        }
    }

    @Override
    public void openReportMistake(Article article, String type) {
        if (!UtilsBase.isNetworkAvailable(this)) {
            UtilsBase.showToast(this, 1);
        } else {
            int fragmentContainerId = R.id.fragment_post_container;
            findViewById(fragmentContainerId).setVisibility(View.VISIBLE);
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.enter_fragment, 0, 0, R.anim.exit_fragment)
                    .replace(fragmentContainerId, ReportMistakeFragment.newInstance(article, type), "report_mistake").addToBackStack(null)
                    .commit();
        }
    }

    @Override
    public void openSingleArticleByUrl(String url) {
        // URLs containing "/fig-data/" open in a web view. Anything else opens a standalone
        // ArticleFragment tagged "article", whose presence makes multiWindowHasChanged recreate
        // the activity; there is no network check here.
        if (url != null && url.contains("/fig-data/")) {
            openUrl(url, null, "externalLink");
        } else {
            int fragmentContainerId = R.id.fragment_container;
            findViewById(fragmentContainerId).setVisibility(View.VISIBLE);
            getSupportFragmentManager().beginTransaction().add(fragmentContainerId,
                    ArticleFragment.newInstance(null, url, -1, mArticlesFrom, 74097L, 0, null), "article").addToBackStack(null).commitAllowingStateLoss();
        }
    }

    /**
     * With a top fragment and an empty back stack, the URL is handed to activity type 3, always
     * with type "externalLink", and this activity finishes. With a back stack, the top fragment is
     * removed and a web view is added. Without a top fragment, a web view is simply added on top.
     */
    @Override
    public void openUrl(String url, Fragment topFragment, String type) {
        if (!UtilsBase.isNetworkAvailable(this)) {
            UtilsBase.showToast(this, 1);
        } else {
            if (topFragment != null) {
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    if (getApplication() instanceof LeFenbelixApplicationInterface) {
                        HashMap<String, Object> fields = new HashMap<>();
                        fields.put("url", url);
                        fields.put("type", "externalLink");
                        ((LeFenbelixApplicationInterface) getApplication()).openActivity(this, 3, fields);
                    }
                    finish();
                } else {
                    int fragmentContainerId = R.id.fragment_container;
                    findViewById(fragmentContainerId).setVisibility(View.VISIBLE);
                    getSupportFragmentManager().beginTransaction().remove(topFragment).commitAllowingStateLoss();
                    getSupportFragmentManager().beginTransaction().add(fragmentContainerId,
                                    WebViewFragment.newInstance(url, type), "webview").addToBackStack(null)
                            .commitAllowingStateLoss();
                }
            } else {
                int fragmentContainerId = R.id.fragment_container;
                findViewById(fragmentContainerId).setVisibility(View.VISIBLE);
                getSupportFragmentManager().beginTransaction().add(fragmentContainerId,
                                WebViewFragment.newInstance(url, type), "webview").addToBackStack(null)
                        .commitAllowingStateLoss();
            }
        }
    }

    public void setDirectArticleOpened() {
        mWasDirectArticleOpened = true;
    }

    public boolean wasDirectArticleOpened() {
        return mWasDirectArticleOpened;
    }

    /**
     * Pages come from mFragmentsList: an Article entry becomes an ArticleFragment and any other
     * entry becomes an InterstitialFragment built from its string.
     */
    @SuppressWarnings("deprecation")
    private class ArticlePagerAdapter extends FixedFragmentStatePagerAdapter {

        public ArticlePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return getFragmentsList(ArticleActivity.this).size();
        }

        @Override
        public Fragment getItem(int position) {
            if (getFragmentsList(ArticleActivity.this).get(position) instanceof Article) {
                // 0: only page, 1: first, 2: middle, 3: last
                int fragmentType;
                // Example with three pages: position 0 gives 1, position 1 gives 2 and position 2
                // gives 3; a single page gives 0. Ad pages count toward these positions.
                if (position == 0) {
                    fragmentType = getCount() == 1 ? 0 : 1;
                } else {
                    fragmentType = position == getCount() - 1 ? 3 : 2;
                }

                // Only the page whose URL or id matches the launch values gets mPostId; every
                // other page gets null.
                String postId = null;
                if (mArticleUrl != null && mArticleUrl.equals(((Article) getFragmentsList(ArticleActivity.this).get(position)).getUrl())) {
                    postId = mPostId;
                } else if (mArticleId != null && mArticleId.equals(((Article) getFragmentsList(ArticleActivity.this).get(position)).getId())) {
                    postId = mPostId;
                }

                return ArticleFragment.newInstance(((Article)getFragmentsList(ArticleActivity.this).get(position)).getId(),
                        ((Article)getFragmentsList(ArticleActivity.this).get(position)).getUrl(), position, mArticlesFrom, mCategoryId, fragmentType, postId);
            } else {
                return InterstitialFragment.newInstance(getFragmentsList(ArticleActivity.this).get(position).toString());
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // When UtilsBase.hasNougat() is true, every page is rebuilt on notifyDataSetChanged;
            // otherwise existing pages are kept in place.
            return UtilsBase.hasNougat() ? POSITION_NONE : POSITION_UNCHANGED;
        }

        @Override
        public String getTag(int position) {
            // An article page is tagged by the tablet flag and its id, so the tag follows the
            // article when ads shift its position; an ad page is tagged by its position.
            if (getFragmentsList(ArticleActivity.this).get(position) instanceof Article) {
                return CommonsBase.sIsTabletVersion + "_" + ((Article)getFragmentsList(ArticleActivity.this).get(position)).getId();
            } else {
                return CommonsBase.sIsTabletVersion + "_ads_" + position;
            }
        }
    }

    /**
     * Static accessors used by the adapter, the page listener and the receiver to reach the
     * activity's private state.
     */
    static ArticlePagerAdapter getPagerAdapter(ArticleActivity activity) {
        return activity.mArticlePagerAdapter;
    }

    static List getFragmentsList(ArticleActivity activity) {
        return activity.mFragmentsList;
    }

    static ViewPager getViewPager(ArticleActivity activity) {
        return activity.mViewPager;
    }

    static void putAdsFor(ArticleActivity activity) {
        activity.putAds();
    }
}
