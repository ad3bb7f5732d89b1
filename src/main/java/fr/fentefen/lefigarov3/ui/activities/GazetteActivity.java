/*
 * Turns a story URL into a numeric story id through a GraphQL lookup, then starts a cursor loader
 * on that story's cards and asks GazetteDownloadService to download them. Each delivered cursor
 * rebuilds mPages from scratch. The old card views are stopped and the ad fragment is removed,
 * then one view is built per row in position order, with an empty FrameLayout inserted before the
 * END card to host the ad. The pager adapter reads mPages directly and marks every item as
 * changed, so each rebuild re-creates all pages. Errors from the lookup, or broadcast for the same
 * story id, show the error view only while no page exists.
 */
package fr.fentefen.lefigarov3.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.json.JSONObject;

import fr.fentefen.base.R;
import fr.fentefen.lefigarov3.communication.GraphQLRestClient;
import fr.fentefen.lefigarov3.data.GazetteDatabaseContract;
import fr.fentefen.lefigarov3.data.GazetteDownloadService;
import fr.fentefen.lefigarov3.data.model.gazette.Card;
import fr.fentefen.lefigarov3.data.model.gazette.CardType;
import fr.fentefen.lefigarov3.data.model.gazette.graphql.GazetteSlide;
import fr.fentefen.lefigarov3.data.model.gazette.graphql.GazetteSlideType;
import fr.fentefen.lefigarov3.data.model.graphql.ArticleBase;
import fr.fentefen.lefigarov3.data.model.graphql.ArticleType;
import fr.fentefen.lefigarov3.data.model.graphql.helper.SingleArticleResponse;
import fr.fentefen.lefigarov3.ui.fragments.StoryAdFragment;
import fr.fentefen.lefigarov3.ui.views.gazette.DefaultCardView;
import fr.fentefen.lefigarov3.ui.views.gazette.EndCardView;
import fr.fentefen.lefigarov3.ui.views.gazette.FirstCardView;
import fr.fentefen.lefigarov3.ui.views.gazette.FullCardView;
import fr.fentefen.lefigarov3.ui.views.gazette.FullVideoCardView;
import fr.fentefen.lefigarov3.ui.views.gazette.FullXrgCardView;
import fr.fentefen.lefigarov3.ui.views.gazette.NormalCardView;
import fr.fentefen.lefigarov3.ui.views.gazette.NormalHtmlCardView;
import fr.fentefen.lefigarov3.ui.views.gazette.QCMCardView;
import fr.fentefen.lefigarov3.utils.UtilsBase;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A story (gazette) opened by its URL (gazette_url, with gazette_title or a push's push_title as
 * the stats title): the resource at that URL gives the gazette id ("story-N"), its cards are
 * downloaded by GazetteDownloadService and read back in position order, one card view per page,
 * the native story ad page before the closing card.
 */
public class GazetteActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Kept exactly as received in the intent, possibly null; only the copy sent to the lookup is
     * trimmed and quoted.
     */
    private String mGazetteUrl;
    private String mPushTitle;
    /**
     * Set once the lookup succeeds; onCreateLoader and the error receiver both read it, so it must
     * be assigned before initLoader runs.
     */
    private long mGazetteId;
    /**
     * Follows onStart/onStop so that views built by a load while the activity is visible can be
     * started at once instead of waiting for the next onStart.
     */
    private boolean mIsStarted;
    private ViewPager mViewPager;
    /**
     * Shared by the adapter, the lifecycle loops and showVisiblePage; it holds card views plus at
     * most one plain FrameLayout ad page, which is why every loop checks instanceof
     * DefaultCardView.
     */
    private final List<View> mPages = new ArrayList<>();

    private final BroadcastReceiver mErrorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Errors broadcast for other stories are ignored; a missing extra reads as 0.
            if (intent.getLongExtra("gazette_id", 0) == mGazetteId) {
                showError();
            }
        }
    };

    /**
     * Returns the unmodified intent URL, not the trimmed one used in the lookup.
     */
    public String getGazetteUrl() {
        return mGazetteUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGazetteUrl = getIntent().getStringExtra("gazette_url");
        // The app's openers send gazette_title; a story push sends its message as push_title.
        mPushTitle = getIntent().hasExtra("gazette_title") ? getIntent().getStringExtra("gazette_title")
                : getIntent().getStringExtra("push_title");
        // The adapter is attached while mPages is still empty, so the pager starts with zero pages
        // until the first load.
        setContentView(R.layout.activity_gazette);
        mViewPager = findViewById(R.id.pager);
        mViewPager.setAdapter(new CardPagerAdapter());
        // Only the selected page is told it is visible; every selection re-evaluates all pages.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showVisiblePage();
            }
        });
        // Registered for the whole activity lifetime, not just while started, and unregistered in
        // onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(mErrorReceiver, new IntentFilter("fenbelix.gazette.error"));

        // JSONObject.quote escapes the URL and wraps it in double quotes, so the variables read
        // {"url": "<trimmed url>"} with a newline after the brace; String.valueOf turns a missing
        // URL into the text null rather than throwing.
        String variables = String.format("{\n\"url\": %s}", JSONObject.quote(UtilsBase.trimUrlFromParams(String.valueOf(mGazetteUrl))));
        GraphQLRestClient.getRestGraphQL().getGraphQLArticleUrl(variables).enqueue(new Callback<SingleArticleResponse>() {
            @Override
            public void onResponse(Call<SingleArticleResponse> call, Response<SingleArticleResponse> response) {
                // A response without a usable body, such as a non-2xx reply where Retrofit gives a
                // null body, reaches storyResolved as null and ends in showError.
                runOnUiThread(() -> storyResolved(response.body()));
            }

            @Override
            public void onFailure(Call<SingleArticleResponse> call, Throwable t) {
                runOnUiThread(() -> showError());
            }
        });
    }

    /**
     * Each link of the response chain is null-checked. A resource that is not of type STORY, or an
     * activity already finishing, shows the error instead of starting the loader and the download.
     */
    private void storyResolved(SingleArticleResponse body) {
        ArticleBase story = body != null && body.getData() != null && body.getData().getResource() != null
                ? body.getData().getResource().getArticleBase() : null;
        if (isFinishing() || story == null || story.getType() != ArticleType.STORY) {
            showError();
            return;
        }
        mGazetteId = Long.parseLong(story.getId());
        // Loader id 0 with no args; the URI comes from mGazetteId, set on the line above.
        LoaderManager.getInstance(this).initLoader(0, null, this);
        // The download is requested after the loader is created; pages appear only once the loader
        // delivers a cursor with at least one row.
        GazetteDownloadService.downloadCards(this, mGazetteId);
    }

    private void showError() {
        // Once any page exists, later errors keep the cards on screen instead of covering them.
        if (mPages.isEmpty()) {
            findViewById(R.id.gazette_error).setVisibility(View.VISIBLE);
        }
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // No projection or selection; the story's card URI scopes the rows and they are sorted by
        // position, lowest first.
        return new CursorLoader(this, GazetteDatabaseContract.CardEntry.buildCardCategory(mGazetteId), null, null, null,
                GazetteDatabaseContract.CardEntry.COLUMN_POSITION + " ASC");
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        // An empty or closed cursor leaves the current pages untouched, so a reload that returns
        // nothing does not blank the story.
        if (data == null || data.isClosed() || !data.moveToFirst()) {
            return;
        }
        // Old views are stopped before being dropped, so none is left running after the list is
        // cleared.
        for (View page : mPages) {
            if (page instanceof DefaultCardView) {
                ((DefaultCardView) page).onStop();
            }
        }
        // The ad fragment lives in the old ad page's container; it is removed synchronously so
        // that instantiateItem finds no fragment and adds a fresh one to the new FrameLayout with
        // the same id.
        Fragment ad = getSupportFragmentManager().findFragmentById(R.id.native_container);
        if (ad != null) {
            getSupportFragmentManager().beginTransaction().remove(ad).commitNowAllowingStateLoss();
        }
        mPages.clear();
        // continue inside this do-while jumps to moveToNext, so a row with no matching view is
        // skipped without ending the loop.
        do {
            Card card = Card.newInstance(data);
            GazetteSlide slide = GazetteSlide.fromCard(card);
            DefaultCardView view = newCardView(card.getEnumType(), slide.getType());
            if (view == null) {
                continue;
            }
            // The ad page goes in front of the closing card. For example, rows FIRST, STANDARD,
            // END give four pages: first, standard, ad, end.
            if (card.getEnumType() == CardType.END) {
                FrameLayout adPage = new FrameLayout(this);
                adPage.setId(R.id.native_container);
                mPages.add(adPage);
            }
            view.setPushTitle(mPushTitle);
            // A row that maps to a known slide type is bound as a slide; otherwise the raw card is
            // bound.
            if (slide.getType() != GazetteSlideType.UNDEFINED) {
                view.setSlide(slide);
            } else {
                view.setCard(card);
            }
            // Views created while the activity is stopped are started later by onStart's loop over
            // mPages.
            if (mIsStarted) {
                view.onStart();
            }
            mPages.add(view);
        } while (data.moveToNext());
        findViewById(R.id.gazette_error).setVisibility(View.GONE);
        // Because getItemPosition returns POSITION_NONE, this makes the pager destroy and
        // re-instantiate every page from the new list.
        mViewPager.getAdapter().notifyDataSetChanged();
        // Keeps every page attached off screen, at least 1, so no view or ad container is torn
        // down while paging; for example, 4 pages give a limit of 4.
        mViewPager.setOffscreenPageLimit(Math.max(1, mPages.size()));
        showVisiblePage();
    }

    /**
     * The card type picks the view; a photo, video or poll card is read as a slide.
     */
    private DefaultCardView newCardView(CardType type, GazetteSlideType slideType) {
        // The card type is checked first. The slide type decides only when none of these five
        // types matches, and an UNDEFINED or other slide type yields null, so the row is skipped.
        if (type == CardType.FIRST) return new FirstCardView(this);
        if (type == CardType.STANDARD) return new NormalCardView(this);
        if (type == CardType.STANDARD_HTML) return new NormalHtmlCardView(this);
        if (type == CardType.FULL_XRG) return new FullXrgCardView(this);
        if (type == CardType.END) return new EndCardView(this);
        switch (slideType) {
            case PHOTO: return new FullCardView(this);
            case VIDEO: return new FullVideoCardView(this);
            case POLL: return new QCMCardView(this);
            default: return null;
        }
    }

    /**
     * Exactly one card view, the one at the pager's current item, is marked visible; the ad page
     * is skipped.
     */
    private void showVisiblePage() {
        for (int i = 0; i < mPages.size(); i++) {
            if (mPages.get(i) instanceof DefaultCardView) {
                ((DefaultCardView) mPages.get(i)).setViewVisible(i == mViewPager.getCurrentItem());
            }
        }
    }

    /**
     * Nothing is released here; the pages built from the old cursor stay until the next load
     * replaces them.
     */
    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set before the loop, so a load finishing from here on also starts its views.
        mIsStarted = true;
        for (View page : mPages) {
            if (page instanceof DefaultCardView) {
                ((DefaultCardView) page).onStart();
            }
        }
    }

    @Override
    protected void onStop() {
        // Cleared first, so any view built after this point is not started until the next onStart.
        mIsStarted = false;
        for (View page : mPages) {
            if (page instanceof DefaultCardView) {
                ((DefaultCardView) page).onStop();
            }
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mErrorReceiver);
        super.onDestroy();
    }

    /**
     * Pages are the mPages views themselves, so the object returned from instantiateItem is the
     * view, and identity is enough to match them.
     */
    private class CardPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mPages.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Positions index mPages directly and are valid only against the list the last
            // notifyDataSetChanged announced.
            View page = mPages.get(position);
            container.addView(page);
            // The ad page holds the story's native ad fragment, added once it is on screen.
            if (page.getId() == R.id.native_container && getSupportFragmentManager().findFragmentById(R.id.native_container) == null) {
                // Added only when absent, so re-instantiating the ad page does not stack a second
                // ad fragment; commitNow attaches it before the page is returned.
                getSupportFragmentManager().beginTransaction().add(R.id.native_container, StoryAdFragment.Companion.newInstance()).commitNowAllowingStateLoss();
            }
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Only the view is detached; the ad fragment, if any, stays registered until the next
            // load removes it.
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Every page is treated as gone on each data change, forcing a full rebuild from
            // mPages.
            return POSITION_NONE;
        }
    }
}
