/*
 * Shows one news category as a scrolling list of cards, built from a list of Section objects
 * (mItems) that a Cursor loader fills in subclasses. For each section,
 * SectionsAdapter.getItemViewType picks a card type from the section type, its articles' profiles,
 * the category id and a few flags. onCreateViewHolder inflates a layout for that type and marks it
 * full-span or single-column, and onBindViewHolder fills it, mostly through proceedWithArticle,
 * proceedWithGazette, proceedWithAd and the Taboola and event helpers. Subclasses supply the
 * loader id and the layout, setup and binding for their own card types through the four abstract
 * methods. After loading, addAds fills or inserts ad slots and then appends a Taboola section, and
 * formatEvents adds or removes event-push cards; each of these changes mItems directly. On tablets
 * the list is a two-column staggered grid whose side margins are kept right by
 * onViewAttachedToWindow and mLayoutListener.
 */
package fr.fentefen.lefigarov3.ui.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.taboola.android.api.TBPlacementRequest;
import com.taboola.android.api.TBRecommendationRequestCallback;
import com.taboola.android.api.TBRecommendationsRequest;
import com.taboola.android.api.TBRecommendationsResponse;
import com.taboola.android.api.TaboolaApi;

import fr.fentefen.article_hp.R;
import fr.fentefen.lefigarov3.AdsCommons;
import fr.fentefen.lefigarov3.ArticleCommons;
import fr.fentefen.lefigarov3.ArticleHpCommons;
import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.data.AdsManager;
import fr.fentefen.lefigarov3.data.LifecycleAdHandler;
import fr.fentefen.lefigarov3.data.ArticleDirectDatabase;
import fr.fentefen.lefigarov3.data.ArticleDownloadService;
import fr.fentefen.lefigarov3.data.BaseDownloadService;
import fr.fentefen.lefigarov3.data.model.Article;
import fr.fentefen.lefigarov3.data.model.Category;
import fr.fentefen.lefigarov3.data.model.Event;
import fr.fentefen.lefigarov3.data.model.QCMData;
import fr.fentefen.lefigarov3.data.model.Section;
import fr.fentefen.lefigarov3.data.model.SectionInfo;
import fr.fentefen.lefigarov3.data.model.Skin;
import fr.fentefen.lefigarov3.data.model.TaboolaItem;
import fr.fentefen.lefigarov3.data.model.helper.SectionType;
import fr.fentefen.lefigarov3.data.model.helper.SectionUpdate;
import fr.fentefen.lefigarov3.data.stats.StatsManager;
import fr.fentefen.lefigarov3.helpers.BannerHostListener;
import fr.fentefen.lefigarov3.ui.activities.helper.LeFenbelixApplicationInterface;
import fr.fentefen.lefigarov3.ui.activities.helper.MainActivityInterface;
import fr.fentefen.lefigarov3.ui.activities.helper.SectionsContainerHost;
import fr.fentefen.lefigarov3.ui.fragments.helpers.HpFragmentContainer;
import fr.fentefen.lefigarov3.ui.views.FenbelixHPScroll;
import fr.fentefen.lefigarov3.ui.views.FenbelixHPScrollReceiver;
import fr.fentefen.lefigarov3.ui.views.FocusPointImageView;
import fr.fentefen.lefigarov3.utils.AdsUtils;
import fr.fentefen.lefigarov3.utils.ArticleUtils;
import fr.fentefen.lefigarov3.utils.QCMUtils;
import fr.fentefen.lefigarov3.utils.RateMeUtils;
import fr.fentefen.lefigarov3.utils.TaboolaUtils;
import fr.fentefen.lefigarov3.utils.UtilsBase;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

/**
 * Base fragment for the section lists; it is its own loader callback, Taboola recommendation
 * callback and SectionUpdate target. onLoaderReset is the only loader callback defined here, so
 * subclasses provide onCreateLoader and onLoadFinished. They must also implement the four abstract
 * methods below.
 */
public abstract class SectionsArticlesFragment extends BaseFragment implements FenbelixHPScroll, TBRecommendationRequestCallback,
        LoaderManager.LoaderCallbacks<Cursor>, SectionUpdate {

    /**
     * Minutes that fetched Taboola items are reused before onBindTaboola fetches again:
     * TimeUnit.MINUTES.toMillis(30) gives 1,800,000 ms, and that is compared against
     * mTaboolaResponseTime.
     */
    private static final int TABOOLA_MAX_CACHE = 30;

    /**
     * Read from the "category_id" argument or saved state, and compared against the CommonsBase
     * category constants to choose card types, spacers, click targets, refresh rules and ad
     * labels.
     */
    protected long mCategoryId;
    /**
     * When true, new holders get a grey main background, article cards are bound in dark mode, and
     * hot labels and the Taboola header turn white.
     */
    protected boolean mIsDarkTheme;
    /**
     * Favourite articles shown in the horizontal favourites bloc through the shared
     * mFavouriteAdapter; when mIsMoreFavourites is true a trailing "see more" cell is added.
     */
    protected List<Article> mFavourites = new ArrayList<>();
    protected boolean mIsMoreFavourites = false;
    /**
     * Default width in pixels for image requests, set by defineCardsMargin to the screen width
     * minus both landscape side margins; the ad scale and the Taboola thumbnail size are also
     * derived from it.
     */
    protected int mImageWidth;
    /**
     * The only list behind SectionsAdapter; addAds, addTaboola, formatEvents, hideSection,
     * hideEvent and updateSection all change it in place, so any change must be followed by an
     * adapter notification.
     */
    protected List<Section> mItems = new ArrayList<>();
    protected FavouritesAdapter mFavouriteAdapter;
    protected SectionsAdapter mAdapter;
    protected RecyclerView mRecyclerView;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Sum of vertical scroll deltas, clamped at zero, that is passed to setBarAlpha;
     * getScrollValue resets it when the list is truly at the top.
     */
    private int mScrollOffset = 0;
    /**
     * Side margin in pixels, zero in portrait; used by the tablet column margin logic and by
     * defineCardsMargin to narrow mImageWidth.
     */
    private int mCardsMargin = 0;
    /**
     * Whether the fragment is on screen; it decides whether app indexing starts and is saved under
     * "visible" so it survives recreation.
     */
    private boolean mIsFragmentVisible;
    /**
     * Last view bound as the Taboola card; proceedWithTaboolaItems renders into it when a response
     * arrives.
     */
    private View mTaboolaView;
    /**
     * Cached Taboola recommendations; null until the first response arrives, after which they are
     * reused for TABOOLA_MAX_CACHE minutes.
     */
    private List<TaboolaItem> mTaboolaItems = null;
    /**
     * Handed to every ad load, and resumed, paused and destroyed along with onStart, onStop and
     * onDestroyView.
     */
    private final LifecycleAdHandler mLifecycleAdHandler = new LifecycleAdHandler();
    /**
     * Time in milliseconds of the last non-empty Taboola response; zero means no response yet,
     * which always makes the cache look expired.
     */
    private long mTaboolaResponseTime = 0;
    /**
     * Used to post requestLayout from mLayoutListener so that the request runs after the current
     * layout pass rather than inside it.
     */
    private Handler mLayoutHandler = new Handler();

    /**
     * Binds the card types that belong to subclasses (news, flash, game, weather data, both astro
     * types, game app, elections) each time a holder is bound; the weather setup card is never
     * passed here.
     */
    protected abstract void bindView(final View view, int type, Section section, int position);

    /**
     * Returns the layout id and the view tag for a subclass card type; a null result falls back to
     * the article image layout with the "card_normal" tag. The tag must not be null, because
     * tablet attach logic calls toString on it.
     */
    protected abstract Pair<Integer, String> getViewData(int type);

    /**
     * One-time setup of a freshly inflated subclass card, the weather setup card included, before
     * it becomes a holder.
     */
    protected abstract void fillView(View view, int type);

    /**
     * Id under which onActivityCreated starts this fragment's Cursor loader.
     */
    protected abstract int getLoaderId();

    /**
     * The four article slot ids in the block and grill layouts; every bind hides them all first,
     * because holders are recycled with the previous section's slots shown.
     */
    private static final int[] BLOCK_ARTICLES_ALL = {R.id.article_1, R.id.article_2, R.id.article_3, R.id.article_4};
    /**
     * Slots to use for a block, indexed by article count capped at four; for example, two articles
     * go into slots 1 and 4, leaving the middle pair hidden.
     */
    private static final int[][] BLOCK_ARTICLES = {
            {}, // 0 article
            {R.id.article_1}, // 1 article
            {R.id.article_1, R.id.article_4}, // 2 articles
            {R.id.article_1, R.id.article_2, R.id.article_3}, // 3 articles
            {R.id.article_1, R.id.article_2, R.id.article_3, R.id.article_4} // 4 articles
    };

    /**
     * Half-width image flags, indexed first by the number of slots used and then by slot position;
     * for three articles, slot 1 gets a full-width image and slots 2 and 3 half-width ones.
     */
    private static final boolean[][] BLOCK_ARTICLES_HALF_IMAGES = {
            {}, // 0 article
            {false}, // 1 article
            {false, false}, // 2 articles
            {false, true, true}, // 3 articles
            {false, true, true, false} // 4 articles
    };

    /**
     * Nothing is released here; mItems keeps its last content until a subclass replaces it.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * Adapter over mItems that maps each section to a card type, inflates a layout per type and
     * binds it; the view type is recomputed on each bind from the current section and settings.
     */
    protected class SectionsAdapter extends RecyclerView.Adapter<SectionsAdapter.ViewHolder> {

        /**
         * View type ids; each must stay distinct, because onCreateViewHolder and onBindViewHolder
         * switch on them. The protected ones are the types that subclasses handle through
         * getViewData, fillView and bindView.
         */
        static final int CARD_TYPE_FIRST = 0;
        static final int CARD_TYPE_EMPHASIS = 1;
        static final int CARD_TYPE_NORMAL = 2;
        static final int CARD_TYPE_NO_IMAGE = 3;
        static final int CARD_TYPE_TOPIC = 4;
        static final int CARD_TYPE_BLOCK = 5;
        static final int CARD_TYPE_GRILL = 6;
        static final int CARD_TYPE_LIVE = 8;
        static final int CARD_TYPE_ADS = 11;
        static final int CARD_TYPE_RATE_ME = 15;
        static final int CARD_TYPE_TABOOLA = 16;
        static final int CARD_TYPE_GAZETTE = 19;
        static final int CARD_TYPE_SMS = 20;
        static final int CARD_TYPE_LONG = 21;
        static final int CARD_TYPE_QCM = 22;
        static final int CARD_TYPE_GAZETTE_MAIN = 23;
        static final int CARD_TYPE_GAZETTE_EMPHASIS = 24;
        static final int CARD_TYPE_GAZETTE_TOPIC = 25;
        static final int CARD_TYPE_FAVOURITE_BLOC = 26;
        static final int CARD_TYPE_EVENT_PUSH = 27;
        static final int CARD_TYPE_ASTRO_IN_HP = 28;
        static final int CARD_TYPE_ASTRO = 29;
        protected static final int CARD_TYPE_NEWS = 7;
        protected static final int CARD_TYPE_FLASH = 9;
        protected static final int CARD_TYPE_GAME = 10;
        protected static final int CARD_TYPE_WEATHER_SETUP = 17;
        protected static final int CARD_TYPE_WEATHER_DATA = 18;
        protected static final int CARD_TYPE_GAME_APP = 30;
        protected static final int CARD_TYPE_ELECTIONS = 31;

        /**
         * Checks run in a fixed order and the first match wins. A list section whose first article
         * carries a QCM with an id becomes a QCM card before any other list rule applies, and the
         * search category overrides only FIRST_LIST, LIST and unknown types, because it is tested
         * after all the special types.
         */
        @Override
        public int getItemViewType(int position) {
            String type = mItems.get(position).getType();
            // For LIST sections, the first article is read without a size check, so list sections
            // must hold at least one article.
            if (type.equals(SectionType.LIST.toString()) && mItems.get(position).getArticles().get(0).getMainQcmData() != null &&
                    !TextUtils.isEmpty(mItems.get(position).getArticles().get(0).getMainQcmData().getId())) { // QCM
                return CARD_TYPE_QCM;
            } else if (type.equals(SectionType.BLOC.toString())) {
                // A bloc whose skin is exactly "video" becomes a grill; any other skin, or none,
                // becomes a plain block.
                if (!TextUtils.isEmpty(mItems.get(position).getSkin()) &&
                        "video".equals(mItems.get(position).getSkin())) { // Grill/Video
                    return CARD_TYPE_GRILL;
                } else { // Block
                    return CARD_TYPE_BLOCK;
                }
            } else if (type.equals(SectionType.TOPIC.toString())) {
                return CARD_TYPE_TOPIC;
            } else if (type.equals(SectionType.ASTRO_IN_HP.toString())) { // Horoscope in HP
                return CARD_TYPE_ASTRO_IN_HP;
            } else if (type.equals(SectionType.ASTRO.toString())) { // Horoscope
                return CARD_TYPE_ASTRO;
            } else if (type.equals(SectionType.FAVOURITE_BLOC.toString())) { // Favourites bloc
                return CARD_TYPE_FAVOURITE_BLOC;
            } else if (type.equals(SectionType.NEW_GAZETTE.toString())) {
                Section section = mItems.get(position);
                if (section != null && section.getArticles() != null) {
                    if (section.getArticles().size() > 1) { // Gazette topic
                        return CARD_TYPE_GAZETTE_TOPIC;
                    } else if (section.getArticles().size() > 0 && section.getArticles().get(0) != null &&
                            section.getArticles().get(0).getProfile() != null) {
                        String profile = section.getArticles().get(0).getProfile().getType();
                        if (!CommonsBase.sIsTabletVersion && Article.DEFAULT_PROFILE.N82.toString().equals(profile)) { // Main for smartphone
                            return CARD_TYPE_GAZETTE_MAIN;
                        } else { // Emphasis
                            return CARD_TYPE_GAZETTE_EMPHASIS;
                        }
                    }
                }
            } else if (type.equals(SectionType.NEWS.toString())) {
                return CARD_TYPE_NEWS;
            } else if (type.equals(SectionType.FLASH.toString())) { // Flash
                return CARD_TYPE_FLASH;
            } else if (type.equals(SectionType.GAME.toString())) { // Game
                return CARD_TYPE_GAME;
            } else if (type.equals(SectionType.GAME_APP.toString())) { // Game
            return CARD_TYPE_GAME_APP;
            } else if (type.equals(SectionType.ELECTIONS.toString())) { // Elections
                return CARD_TYPE_ELECTIONS;
            } else if (type.equals(SectionType.ADS.toString())) {
                return CARD_TYPE_ADS;
            } else if (type.equals(SectionType.RATE_ME.toString())) {
                return CARD_TYPE_RATE_ME;
            } else if (mItems.get(position).getType().equals(SectionType.EVENT_PUSH.toString())) { // Event push
                return CARD_TYPE_EVENT_PUSH;
            } else if (type.equals(SectionType.GAZETTE.toString())) {
                return CARD_TYPE_GAZETTE;
            } else if (type.equals(SectionType.SMS_VIEW.toString())) {
                return CARD_TYPE_SMS;
            } else if (type.equals(SectionType.LONG.toString())) {
                return CARD_TYPE_LONG;
            } else if (type.equals(SectionType.WEATHER.toString())) {
                // Weather card type depends on whether a zip code is saved in the settings
                // preferences: non-empty gives the data card, empty gives the setup card. Saving a
                // zip code therefore changes the type on the next bind.
                String zipCode = getActivity().getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE).
                        getString("com.lefigaro.madamefigaro.settings.weather_zip_code", "");
                if (!TextUtils.isEmpty(zipCode)) {
                    return CARD_TYPE_WEATHER_DATA;
                } else {
                    return CARD_TYPE_WEATHER_SETUP;
                }
            } else if (type.equals(SectionType.TABOOLA.toString())) {
                return CARD_TYPE_TABOOLA;
            } else if (mCategoryId == CommonsBase.MAIN_SEARCH_CATEGORY_ID) {
                if (CommonsBase.sIsTabletVersion) {
                    return CARD_TYPE_EMPHASIS;
                }
                return CARD_TYPE_NORMAL;
            } else if (type.equals(SectionType.FIRST_LIST.toString())) {
                if (mCategoryId == CommonsBase.MAIN_VIDEO_CATEGORY_ID && ArticleHpCommons.HP_HAS_POSSIBLE_DARK_THEME) {
                    return CARD_TYPE_EMPHASIS;
                } else if (mCategoryId == CommonsBase.MAIN_MA_UNE_CATEGORY_ID) {
                    if (CommonsBase.sIsTabletVersion) {
                        return CARD_TYPE_EMPHASIS;
                    }
                    return CARD_TYPE_NORMAL;
                }
                return CARD_TYPE_FIRST;
            } else if (type.equals(SectionType.LIST.toString())) { // List
                // Plain list sections follow the first article. Default articles with profile N82
                // or N83 get an image card (emphasis on tablets, normal on phones), and other
                // default profiles get no image. Lives with an image get the live card or emphasis
                // depending on HP_HAS_LIVE_CARDS, lives without one get no image, and every other
                // article type gets emphasis.
                Article article = mItems.get(position).getArticles().get(0);
                if (article.getRemoteId().equals("f55b44dd-8d99-11e9-8750-525400f230f5")) {
                    Log.d("", "");
                }
                if (Article.ARTICLE_TYPE.DEFAULT == article.getArticleType()) {
                    String profile = article.getProfile().getType();
                    if (Article.DEFAULT_PROFILE.N82.toString().equals(profile) || Article.DEFAULT_PROFILE.N83.toString().equals(profile)) { // Main for tablets
                        if (CommonsBase.sIsTabletVersion) {
                            return CARD_TYPE_EMPHASIS;
                        }
                        return CARD_TYPE_NORMAL;
                    }
                    return CARD_TYPE_NO_IMAGE;
                } else if (article.getType() == Article.TYPE.LIV) { // Live
                    if (article.getProfile() != null && !TextUtils.isEmpty(article.getProfile().getImage())) {
                        if (ArticleHpCommons.HP_HAS_LIVE_CARDS) { // Live
                            return CARD_TYPE_LIVE;
                        } else { // Image
                            return CARD_TYPE_EMPHASIS;
                        }
                    }
                    return CARD_TYPE_NO_IMAGE;
                }
                return CARD_TYPE_EMPHASIS;
            }
            // Types not recognised above, and new gazette sections that matched no branch, fall
            // back to the normal image card.
            return CARD_TYPE_NORMAL;
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        /**
         * Binds by the freshly computed type and resolves the section's skin once for the block,
         * grill and topic cases. Every visibility and span setting is written in both branches,
         * because recycled holders keep the previous section's state.
         */
        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            View view = holder.itemView;
            int type = getItemViewType(position);
            final Section section = mItems.get(position);
            final Skin skin = ArticleUtils.getSkin(section.getSkin());
            switch (type) {
                case CARD_TYPE_FIRST:
                    // Main card: titles and hot/live labels are centred horizontally when the
                    // article has an image and left-aligned when it does not; hot and live are
                    // optional in the layout.
                    proceedWithArticle(view, section.getArticles().get(0), false, mIsDarkTheme);
                    if (!TextUtils.isEmpty(section.getArticles().get(0).getProfile().getImage())) {
                        ((TextView) view.findViewById(R.id.title)).setGravity(Gravity.CENTER_HORIZONTAL);
                        if (view.findViewById(R.id.hot) != null) {
                            ((TextView) view.findViewById(R.id.hot)).setGravity(Gravity.CENTER_HORIZONTAL);
                        }
                        if (view.findViewById(R.id.live) != null) {
                            ((LinearLayout.LayoutParams) view.findViewById(R.id.live).getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;
                        }
                    } else {
                        ((TextView) view.findViewById(R.id.title)).setGravity(Gravity.LEFT);
                        if (view.findViewById(R.id.hot) != null) {
                            ((TextView) view.findViewById(R.id.hot)).setGravity(Gravity.LEFT);
                        }
                        if (view.findViewById(R.id.live) != null) {
                            ((LinearLayout.LayoutParams) view.findViewById(R.id.live).getLayoutParams()).gravity = Gravity.LEFT;
                        }
                    }
                    break;
                case CARD_TYPE_EMPHASIS:
                    proceedWithArticle(view, section.getArticles().get(0), false, mIsDarkTheme);
                    // Emphasis card: on tablets the first item spans both columns and shows the
                    // top spacer, and later items take one column without it.
                    StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                    if (position == 0) {
                        view.findViewById(R.id.top_margin_view).setVisibility(View.VISIBLE);
                        params.setFullSpan(true);
                    } else {
                        view.findViewById(R.id.top_margin_view).setVisibility(View.GONE);
                        params.setFullSpan(false);
                    }
                    break;
                case CARD_TYPE_TOPIC:
                    ((TextView) view.findViewById(R.id.main_title)).setText(section.getTitle());
                    // Topic card: a new horizontal TopicAdapter is built on each bind, so the
                    // nested list always shows this section's articles.
                    RecyclerView recycler = (RecyclerView) view.findViewById(R.id.recycler);
                    recycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
                    recycler.setAdapter(new TopicAdapter(section.getArticles()));
                    if (ArticleHpCommons.HP_BLOCKS_CHANGING_COLORS) {
                        // Color.parseColor needs skin colours in a form it accepts, such as
                        // #RRGGBB; otherwise it throws IllegalArgumentException.
                        view.findViewById(R.id.main_view).setBackgroundColor(Color.parseColor(skin.getBackgroundColor()));
                        ((TextView) view.findViewById(R.id.main_title)).setTextColor(Color.parseColor(skin.getMainColor()));
                    }
                    if (position == 0) {
                        view.findViewById(R.id.top_margin_view).setVisibility(View.VISIBLE);
                    } else {
                        view.findViewById(R.id.top_margin_view).setVisibility(View.GONE);
                    }
                    break;
                case CARD_TYPE_NORMAL:
                case CARD_TYPE_NO_IMAGE:
                case CARD_TYPE_LIVE:
                    // Normal, no-image and live cards bind only the first article, and skip
                    // binding when the section has none.
                    if (section.getArticles() != null && section.getArticles().size() > 0) {
                        proceedWithArticle(view, section.getArticles().get(0), false, mIsDarkTheme);
                    }
                    break;
                case CARD_TYPE_BLOCK:
                case CARD_TYPE_GRILL:
                    // Starts with all four slots, the title and the logo hidden; the branches
                    // below then show only what this section needs.
                    for (int articleId : BLOCK_ARTICLES_ALL) {
                        view.findViewById(articleId).setVisibility(View.GONE);
                    }
                    view.findViewById(R.id.main_title).setVisibility(View.GONE);
                    if (view.findViewById(R.id.main_image) != null) {
                        view.findViewById(R.id.main_image).setVisibility(View.GONE);
                    }

                    // Header priority: the section title; then a default video title in the video
                    // category with a "video" skin; then the skin logo when the layout has an
                    // image for it; then the skin title. When none applies, the header stays
                    // hidden.
                    if (!TextUtils.isEmpty(section.getTitle())) {
                        view.findViewById(R.id.main_title).setVisibility(View.VISIBLE);
                        ((TextView) view.findViewById(R.id.main_title)).setText(section.getTitle());
                    } else if (mCategoryId == CommonsBase.MAIN_VIDEO_CATEGORY_ID &&
                            !TextUtils.isEmpty(section.getSkin()) && section.getSkin().equals("video")) {
                        view.findViewById(R.id.main_title).setVisibility(View.VISIBLE);
                        ((TextView) view.findViewById(R.id.main_title)).setText(getString(R.string.news_card_video_default_title));
                    } else if (!TextUtils.isEmpty(skin.getLogo()) && view.findViewById(R.id.main_image) != null) {
                        view.findViewById(R.id.main_image).setVisibility(View.VISIBLE);
                        // The logo is first looked for in the private "skins" directory under the
                        // name URLUtil guesses from its URL; if no such file exists it is loaded
                        // remotely, sized to the header image height.
                        File skinsDirectory = view.getContext().getDir("skins", Context.MODE_PRIVATE);
                        File imageFile = new File(skinsDirectory, URLUtil.guessFileName(skin.getLogo(), null, null));
                        if (imageFile.exists()) {
                            ((ImageView) view.findViewById(R.id.main_image)).setImageBitmap(BitmapFactory.decodeFile(imageFile.toString(),
                                    new BitmapFactory.Options()));
                        } else {
                            UtilsBase.setImage((ImageView) view.findViewById(R.id.main_image), UtilsBase.buildImageUrl(
                                    skin.getLogo(),
                                    0,
                                    getResources().getDimensionPixelSize(R.dimen.new_card_topic_header_image_height), false, true),
                                    false);
                        }
                    } else if (!TextUtils.isEmpty(skin.getTitle())) {
                        view.findViewById(R.id.main_title).setVisibility(View.VISIBLE);
                        ((TextView) view.findViewById(R.id.main_title)).setText(skin.getTitle());
                    }

                    // A block takes its slot set from the article count, while a grill always uses
                    // all four slots with half-width images. For example, a block with three
                    // articles binds slots 1 to 3 with half flags false, true, true; a grill with
                    // two articles fills slots 1 and 2 and stops, since the loop is bounded by
                    // both lengths.
                    int[] articles = BLOCK_ARTICLES_ALL;
                    if (type == CARD_TYPE_BLOCK) {
                        int numberOfArticles = section.getArticles().size() < BLOCK_ARTICLES_ALL.length ?
                                section.getArticles().size() : BLOCK_ARTICLES_ALL.length;
                        articles = BLOCK_ARTICLES[numberOfArticles];
                    }
                    for (int index = 0; index < section.getArticles().size() && index < articles.length; index++) {
                        view.findViewById(articles[index]).setVisibility(View.VISIBLE);
                        // For grills the half-image table is never read, because the left side of
                        // || is already true; dark mode applies to video categories or video
                        // skins, and only when HP_HAS_POSSIBLE_DARK_THEME is set.
                        proceedWithArticle(view.findViewById(articles[index]), section.getArticles().get(index),
                                type == CARD_TYPE_GRILL || BLOCK_ARTICLES_HALF_IMAGES[articles.length][index],
                                (mCategoryId == CommonsBase.MAIN_VIDEO_CATEGORY_ID ||
                                        (!TextUtils.isEmpty(section.getSkin()) && section.getSkin().equals("video")))
                                        && ArticleHpCommons.HP_HAS_POSSIBLE_DARK_THEME);
                    }

                    if (view.findViewById(R.id.arrow_right) != null) {
                        ((ImageView) view.findViewById(R.id.arrow_right)).setImageResource(R.drawable.bloc_grill_arrow);
                    }
                    // A positive type shows the round button and makes the title tappable. Type 1
                    // opens the section's MaUne category, type 2 its configuration category, and
                    // types 3 and 4 open activity code 7 for uncategorised articles, labelled with
                    // the first non-empty of section title, skin title and skin name; type 3
                    // passes a path, type 4 a source and ranking.
                    final int fidjiSectionType = section.getFidjiType(getActivity(), getActivity() instanceof MainActivityInterface);
                    if (fidjiSectionType > 0) {
                        view.findViewById(R.id.fab_layout).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.title_clickable).setClickable(true);
                        view.findViewById(R.id.title_clickable).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (getActivity() != null && getActivity().getApplication() instanceof LeFenbelixApplicationInterface) {
                                    switch (fidjiSectionType) {
                                        case 1:
                                            if (getActivity() instanceof SectionsContainerHost) {
                                                ((SectionsContainerHost) getActivity()).openSection(section.getMaUneCategoryId());
                                            }
                                            break;
                                        case 2:
                                            if (getActivity() instanceof SectionsContainerHost) {
                                                ((SectionsContainerHost) getActivity()).openSection(
                                                        section.getConfigurationCategoryId(getActivity()));
                                            }
                                            break;
                                        case 3:
                                            String title = "";
                                            if (!TextUtils.isEmpty(section.getTitle())) {
                                                title = section.getTitle();
                                            } else if (!TextUtils.isEmpty(skin.getTitle())) {
                                                title = skin.getTitle();
                                            } else if (!TextUtils.isEmpty(section.getSkin())) {
                                                title = section.getSkin();
                                            }
                                            Map<String, Object> data = new HashMap<>();
                                            data.put("articles_type", 0);
                                            data.put("category_id", CommonsBase.MAIN_UNCATEGORIZED_CATEGORY_ID);
                                            data.put("label", title);
                                            data.put("path", section.getFidjiArticleCall());
                                            ((LeFenbelixApplicationInterface) getActivity().getApplication()).openActivity(getContext(), 7, data);
                                            break;
                                        case 4:
                                            title = "";
                                            if (!TextUtils.isEmpty(section.getTitle())) {
                                                title = section.getTitle();
                                            } else if (!TextUtils.isEmpty(skin.getTitle())) {
                                                title = skin.getTitle();
                                            } else if (!TextUtils.isEmpty(section.getSkin())) {
                                                title = section.getSkin();
                                            }
                                            data = new HashMap<>();
                                            data.put("articles_type", 0);
                                            data.put("category_id", CommonsBase.MAIN_UNCATEGORIZED_CATEGORY_ID);
                                            data.put("label", title);
                                            data.put("source", section.getFidjiSource());
                                            data.put("euid", section.getFidjiRanking());
                                            ((LeFenbelixApplicationInterface) getActivity().getApplication()).openActivity(getContext(), 7, data);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                        });
                    } else {
                        view.findViewById(R.id.fab_layout).setVisibility(View.GONE);
                        view.findViewById(R.id.title_clickable).setClickable(false);
                    }
                    // A numeric remote id naming another existing category replaces any listener
                    // set above with one that opens that category's article list. A non-numeric id
                    // throws, the exception is swallowed, and the earlier button state stays.
                    if (!TextUtils.isEmpty(section.getRemoteId())) {
                        try {
                            final long categoryId = Long.parseLong(section.getRemoteId());
                            if (categoryId > 0 && categoryId != mCategoryId &&
                                    ArticleDirectDatabase.isCategoryExisting(getActivity(), categoryId)) {
                                view.findViewById(R.id.fab_layout).setVisibility(View.VISIBLE);
                                view.findViewById(R.id.title_clickable).setClickable(true);
                                view.findViewById(R.id.title_clickable).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (getActivity() != null && getActivity().getApplication() instanceof LeFenbelixApplicationInterface) {
                                            Map<String, Object> data = new HashMap<>();
                                            data.put("articles_type", 1);
                                            data.put("category_id", categoryId);
                                            ((LeFenbelixApplicationInterface) getActivity().getApplication()).openActivity(
                                                    getContext(), 7, data);
                                        }
                                    }
                                });
                            }
                        } catch (Exception ignored) {
                        }
                    }
                    // With changing colours, the button oval takes the skin's secondary colour,
                    // the card its background colour and the top line its main colour; the title
                    // is white on dark-themed video blocks and in the main colour otherwise.
                    if (ArticleHpCommons.HP_BLOCKS_CHANGING_COLORS) {
                        UtilsBase.setBackground(view.findViewById(R.id.fab_layout),
                                UtilsBase.getOvalDrawable(Color.parseColor(skin.getSecondaryColor()),
                                        getResources().getDimensionPixelSize(R.dimen.new_card_topic_header_fab_size)));
                        view.findViewById(R.id.main_view).setBackgroundColor(Color.parseColor(skin.getBackgroundColor()));
                        view.findViewById(R.id.top_line).setBackgroundColor(Color.parseColor(skin.getMainColor()));
                        if ((mCategoryId == CommonsBase.MAIN_VIDEO_CATEGORY_ID ||
                                (!TextUtils.isEmpty(section.getSkin()) && section.getSkin().equals("video"))) &&
                                ArticleHpCommons.HP_HAS_POSSIBLE_DARK_THEME) {
                            ((TextView) view.findViewById(R.id.main_title)).setTextColor(Color.WHITE);
                        } else {
                            ((TextView) view.findViewById(R.id.main_title)).setTextColor(Color.parseColor(skin.getMainColor()));
                        }
                    }
                    // Forces a white title on dark-themed video blocks whether or not
                    // HP_BLOCKS_CHANGING_COLORS is set.
                    if ((mCategoryId == CommonsBase.MAIN_VIDEO_CATEGORY_ID ||
                            (!TextUtils.isEmpty(section.getSkin()) && section.getSkin().equals("video"))) &&
                            ArticleHpCommons.HP_HAS_POSSIBLE_DARK_THEME) {
                        ((TextView) view.findViewById(R.id.main_title)).setTextColor(Color.WHITE);
                    }
                    // Cards below the top always hide the spacer; the top card shows it unless the
                    // category is MAIN_MA_UNE_CATEGORY_ID.
                    if (position == 0) {
                        if (mCategoryId != CommonsBase.MAIN_MA_UNE_CATEGORY_ID) {
                            view.findViewById(R.id.top_margin_view).setVisibility(View.VISIBLE);
                        }
                    } else {
                        view.findViewById(R.id.top_margin_view).setVisibility(View.GONE);
                    }
                    break;
                case CARD_TYPE_ADS:
                    // The ad slot's id is the section's remote id, assigned earlier by addAds.
                    proceedWithAd(view, section);
                    break;
                case CARD_TYPE_NEWS:
                case CARD_TYPE_FLASH:
                case CARD_TYPE_GAME:
                case CARD_TYPE_WEATHER_DATA:
                case CARD_TYPE_ASTRO_IN_HP:
                case CARD_TYPE_ASTRO:
                case CARD_TYPE_GAME_APP:
                case CARD_TYPE_ELECTIONS:
                    // Subclass-owned types are bound by the subclass; the weather setup card is
                    // not listed, so it gets only the fillView setup done at creation.
                    bindView(view, type, section, position);
                    break;
                case CARD_TYPE_RATE_ME:
                    // Records that the rate-me widget was shown, once for every bind of that card.
                    RateMeUtils.INSTANCE.userHasSeenWidget(getActivity());
                    break;
                case CARD_TYPE_TABOOLA:
                    onBindTaboola(view);
                    break;
                case CARD_TYPE_GAZETTE:
                case CARD_TYPE_SMS:
                case CARD_TYPE_LONG:
                    // Gazette, SMS and long-read cards are built from the section's metas:
                    // optional image with focus point, title, and a click target chosen by card
                    // type.
                    if (section != null && section.getMetas() != null) {
                        if (!TextUtils.isEmpty(section.getMetas().getImage())) {
                            if (section.getMetas().getFocusPoint() != null) {
                                ((FocusPointImageView) view.findViewById(R.id.image)).setFocusPoint(
                                        section.getMetas().getFocusPoint().getX(), section.getMetas().getFocusPoint().getY());
                            }
                            UtilsBase.setImage((ImageView) view.findViewById(R.id.image), UtilsBase.buildImageUrl(
                                    section.getMetas().getImage(), mImageWidth, 0, false, false), true);
                        }
                        ((TextView) view.findViewById(R.id.title)).setText(section.getMetas().getTitle());
                        view.findViewById(R.id.clickable).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (getActivity() != null && getActivity().getApplication() instanceof LeFenbelixApplicationInterface) {
                                    // Gazette opens activity code 8 with the metas id and title,
                                    // SMS opens code 9 with them as conversation fields, and long
                                    // read opens code 3 with the metas URL, but only when that URL
                                    // is non-empty.
                                    switch (type) {
                                        case CARD_TYPE_GAZETTE:
                                            Map<String, Object> data = new HashMap<>();
                                            data.put("gazette_id", section.getMetas().getId());
                                            data.put("gazette_title", section.getMetas().getTitle());
                                            ((LeFenbelixApplicationInterface) getActivity().getApplication()).openActivity(
                                                    getActivity(), 8, data);
                                            break;
                                        case CARD_TYPE_SMS:
                                            data = new HashMap<>();
                                            data.put("convo_id", section.getMetas().getId());
                                            data.put("convo_title", section.getMetas().getTitle());
                                            ((LeFenbelixApplicationInterface) getActivity().getApplication()).openActivity(
                                                    getActivity(), 9, data);
                                            break;
                                        case CARD_TYPE_LONG:
                                            if (!TextUtils.isEmpty(section.getMetas().getUrl())) {
                                                data = new HashMap<>();
                                                data.put("url", section.getMetas().getUrl());
                                                ((LeFenbelixApplicationInterface) getActivity().getApplication()).openActivity(
                                                        getActivity(), 3, data);
                                            }
                                            break;
                                    }
                                }
                            }
                        });
                        // In search results only the first card gets a top margin of the default
                        // padding, so later cards sit flush.
                        if (mCategoryId == CommonsBase.MAIN_SEARCH_CATEGORY_ID) {
                            if (view.findViewById(R.id.card_view) != null) {
                                ViewGroup.MarginLayoutParams cardParams =
                                        (ViewGroup.MarginLayoutParams) view.findViewById(R.id.card_view).getLayoutParams();
                                if (position == 0) {
                                    cardParams.topMargin = getResources().getDimensionPixelSize(R.dimen.default_items_padding);
                                } else {
                                    cardParams.topMargin = 0;
                                }
                            }
                        }
                        // As for emphasis cards, only position 0 spans both columns and shows the
                        // top spacer.
                        params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                        if (position == 0) {
                            view.findViewById(R.id.top_margin_view).setVisibility(View.VISIBLE);
                            params.setFullSpan(true);
                        } else {
                            view.findViewById(R.id.top_margin_view).setVisibility(View.GONE);
                            params.setFullSpan(false);
                        }
                    }
                    break;
                case CARD_TYPE_QCM:
                    // The QCM is taken from the first article; getItemViewType already checked
                    // that it exists and has an id.
                    proceedWithQCM(view, section.getArticles().get(0).getMainQcmData());
                    if (position == 0) {
                        view.findViewById(R.id.top_margin_view).setVisibility(View.VISIBLE);
                    } else {
                        view.findViewById(R.id.top_margin_view).setVisibility(View.GONE);
                    }
                    break;
                case CARD_TYPE_GAZETTE_MAIN:
                case CARD_TYPE_GAZETTE_EMPHASIS:
                    // The article's default image is used only on tablet emphasis cards whose
                    // profile is not N82; all other cases use the profile image.
                    boolean defaultImage = CommonsBase.sIsTabletVersion && type == CARD_TYPE_GAZETTE_EMPHASIS &&
                            !Article.DEFAULT_PROFILE.N82.toString().equals(section.getArticles().get(0).getProfile().getType());
                    proceedWithGazette(view, section.getArticles().get(0), defaultImage);
                    if (position == 0) {
                        view.findViewById(R.id.top_margin_view).setVisibility(View.VISIBLE);
                    } else {
                        view.findViewById(R.id.top_margin_view).setVisibility(View.GONE);
                    }
                    break;
                case CARD_TYPE_GAZETTE_TOPIC:
                    recycler = (RecyclerView) view.findViewById(R.id.recycler);
                    recycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
                    recycler.setAdapter(new GazetteTopicAdapter(section.getArticles()));
                    // The alert icon appears only when gazette notifications are off in settings
                    // (on by default). Tapping it turns them on, hides the icon, subscribes to the
                    // gazette push topic and shows a snackbar.
                    if (getActivity().getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE).
                            getBoolean("com.lefigaro.madamefigaro.settings.notifications.gazette", true)) {
                        view.findViewById(R.id.gazette_alert_icon).setVisibility(View.GONE);
                    } else {
                        view.findViewById(R.id.gazette_alert_icon).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.gazette_alert_icon).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getActivity().getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE).edit().
                                        putBoolean("com.lefigaro.madamefigaro.settings.notifications.gazette", true).commit();
                                view.findViewById(R.id.gazette_alert_icon).setVisibility(View.GONE);
                                BaseDownloadService.subscribePush(getActivity(), CommonsBase.GCM_SUBSCRIBE_GAZETTE, true);
                                showSnack(getString(R.string.news_card_gazette_snack_info));
                            }
                        });
                    }
                    // With a title the header shows text and hides the image; without one it shows
                    // the layout's header image instead.
                    if (!TextUtils.isEmpty(section.getTitle())) {
                        view.findViewById(R.id.main_title).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.main_image).setVisibility(View.GONE);
                        ((TextView) view.findViewById(R.id.main_title)).setText(section.getTitle());
                    } else {
                        view.findViewById(R.id.main_title).setVisibility(View.GONE);
                        view.findViewById(R.id.main_image).setVisibility(View.VISIBLE);
                    }
                    if (position == 0) {
                        view.findViewById(R.id.top_margin_view).setVisibility(View.VISIBLE);
                    } else {
                        view.findViewById(R.id.top_margin_view).setVisibility(View.GONE);
                    }
                    break;
                case CARD_TYPE_EVENT_PUSH:
                    // The section's remote id is the key of the event in ArticleCommons.sEvents.
                    bindEvent(holder.itemView, section.getRemoteId());
                    break;
            }
        }

        /**
         * On tablets, cards that are not tagged "card_full_span" get side margins on their
         * layout_margin child so that the two columns stay inside mCardsMargin. Full-span cards
         * get both margins, column 0 only the left and column 1 only the right; for example, with
         * a 420 px margin a card in column 1 gets left 0 and right 420. Single-column cards also
         * get mLayoutListener and a span-index tag so that a later column change is corrected.
         */
        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            // Handle the case for Tablet, so the double list gets the correct margins on scroll
            if (CommonsBase.sIsTabletVersion) {
                if (!TextUtils.isEmpty(holder.itemView.getTag().toString()) &&
                        !holder.itemView.getTag().toString().equals("card_full_span")) {
                    ViewGroup.MarginLayoutParams marginParams =
                            (ViewGroup.MarginLayoutParams) holder.itemView.findViewById(R.id.layout_margin).getLayoutParams();
                    StaggeredGridLayoutManager.LayoutParams params =
                            (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                    if (params.isFullSpan()) {
                        marginParams.leftMargin = mCardsMargin;
                        marginParams.rightMargin = mCardsMargin;
                    } else {
                        holder.itemView.addOnLayoutChangeListener(mLayoutListener);
                        holder.itemView.setTag(R.id.span_index, params.getSpanIndex());
                        if (params.getSpanIndex() == 0) {
                            marginParams.leftMargin = mCardsMargin;
                            marginParams.rightMargin = 0;
                        } else {
                            marginParams.leftMargin = 0;
                            marginParams.rightMargin = mCardsMargin;
                        }
                    }
                }
            }
        }

        /**
         * Chooses the layout and a tag per type; the tag both marks full-span cards here and
         * steers margin handling on attach, and "card_normal" cards occupy one column on tablets.
         */
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            int layout;
            String tag = "card_normal";
            switch (viewType) {
                case CARD_TYPE_FIRST:
                    layout = R.layout.card_new_article_main;
                    tag = "card_full_span";
                    break;
                case CARD_TYPE_EMPHASIS:
                    layout = R.layout.card_new_article_emphasis;
                    break;
                case CARD_TYPE_NORMAL:
                    layout = R.layout.card_new_article_image;
                    break;
                case CARD_TYPE_NO_IMAGE:
                    layout = R.layout.card_new_article_no_image;
                    break;
                case CARD_TYPE_TOPIC:
                    layout = R.layout.card_new_article_topic;
                    tag = "card_full_span_margins";
                    break;
                case CARD_TYPE_BLOCK:
                    layout = R.layout.card_new_article_block;
                    tag = "card_full_span_margins";
                    break;
                case CARD_TYPE_GRILL:
                    layout = R.layout.card_new_article_grill;
                    tag = "card_full_span_margins";
                    break;
                case CARD_TYPE_LIVE:
                    layout = R.layout.card_new_article_live;
                    tag = "card_full_span_margins";
                    break;
                case CARD_TYPE_ADS:
                    if (CommonsBase.sIsTabletVersion) {
                        layout = R.layout.view_combined_ads_small;
                    } else {
                        layout = R.layout.view_combined_ads_big;
                    }
                    tag = "card_full_span_margins";
                    break;
                case CARD_TYPE_RATE_ME:
                    if (CommonsBase.sIsTabletVersion) {
                        layout = R.layout.card_rate_me_tablet;
                    } else {
                        layout = R.layout.card_rate_me;
                    }
                    tag = "card_full_span_margins";
                    break;
                case CARD_TYPE_TABOOLA:
                    layout = R.layout.view_taboola_article_smartphone;
                    tag = "card_full_span_margins";
                    break;
                case CARD_TYPE_GAZETTE:
                case CARD_TYPE_SMS:
                case CARD_TYPE_LONG:
                    layout = R.layout.card_special_hp_item;
                    break;
                case CARD_TYPE_NEWS:
                case CARD_TYPE_FLASH:
                case CARD_TYPE_GAME:
                case CARD_TYPE_WEATHER_SETUP:
                case CARD_TYPE_WEATHER_DATA:
                case CARD_TYPE_ASTRO_IN_HP:
                case CARD_TYPE_ASTRO:
                case CARD_TYPE_GAME_APP:
                case CARD_TYPE_ELECTIONS:
                    Pair<Integer, String> data = getViewData(viewType);
                    if (data != null) {
                        layout = data.first;
                        tag = data.second;
                    } else {
                        layout = R.layout.card_new_article_image;
                    }
                    break;
                case CARD_TYPE_QCM:
                    layout = R.layout.card_new_article_qcm;
                    tag = "card_full_span_margins";
                    break;
                case CARD_TYPE_GAZETTE_MAIN:
                    layout = R.layout.card_gazette_main;
                    tag = "card_full_span_margins";
                    break;
                case CARD_TYPE_GAZETTE_EMPHASIS:
                    if (CommonsBase.sIsTabletVersion) {
                        layout = R.layout.card_gazette_emphasis_tablet;
                    } else {
                        layout = R.layout.card_gazette_emphasis;
                    }
                    tag = "card_full_span_margins";
                    break;
                case CARD_TYPE_GAZETTE_TOPIC:
                    if (CommonsBase.sIsTabletVersion) {
                        layout = R.layout.card_gazette_topic_tablet;
                    } else {
                        layout = R.layout.card_gazette_topic;
                    }
                    tag = "card_full_span_margins";
                    break;
                case CARD_TYPE_FAVOURITE_BLOC:
                    layout = R.layout.card_favourite_bloc;
                    tag = "card_full_span_margins";
                    break;
                case CARD_TYPE_EVENT_PUSH:
                    layout = R.layout.card_event_push_susbcribe;
                    tag = "card_full_span_margins";
                    break;
                default:
                    layout = R.layout.card_new_article_image;
                    break;
            }

            // Inflated against the parent without attaching, so the parent's layout params are
            // created and can be replaced below.
            View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            view.setTag(tag);
            // Both full-span tags get new StaggeredGridLayoutManager params with full span set,
            // which makes these cards cross both tablet columns.
            if (tag.equals("card_full_span") || tag.equals("card_full_span_margins")) {
                StaggeredGridLayoutManager.LayoutParams params =
                        new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setFullSpan(true);
                view.setLayoutParams(params);
            }
            if (mIsDarkTheme && view.findViewById(R.id.main_view) != null) {
                view.findViewById(R.id.main_view).setBackgroundColor(UtilsBase.getColor(getResources(), R.color.primary_grey_color3));
            }

            switch (viewType) {
                case CARD_TYPE_FIRST:
                    // When media is not allowed in the main card, the media view is removed
                    // outright rather than hidden; this assumes the layout root is a ViewGroup.
                    if (!ArticleHpCommons.HP_HAS_MEDIA_IN_MAIN_CARD && view.findViewById(R.id.media) != null) {
                        ((ViewGroup) view).removeView(view.findViewById(R.id.media));
                    }
                    break;
                case CARD_TYPE_ADS:
                    formatTopMargin(view);
                    if (view.findViewById(R.id.close_ads) != null) {
                        view.findViewById(R.id.close_ads).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Builds a label for the login dialog: fixed names for the search,
                                // favourites, daily and search-tag ids, compared after casting to
                                // int, otherwise the category name from the database, then the
                                // parent container's label, then "Unknown". The label is passed
                                // doubled as "name::name", and the stat 8001 is logged even when
                                // no dialog can be opened.
                                String name = "Unknown";
                                if ((int) mCategoryId == (int) CommonsBase.MAIN_SEARCH_CATEGORY_ID) {
                                    name = "Search";
                                } else if ((int) mCategoryId == (int) CommonsBase.MAIN_FAVOURITE_CATEGORY_ID) {
                                    name = "Favourites";
                                } else if ((int) mCategoryId == (int) CommonsBase.MAIN_DAILY_NEWS_CATEGORY_ID) {
                                    name = "Daily";
                                } else if ((int) mCategoryId == (int) CommonsBase.MAIN_SEARCH_TAG_CATEGORY_ID) {
                                    name = "SearchTag";
                                } else {
                                    name = ArticleDirectDatabase.getCategoryName(getActivity(), mCategoryId);
                                }
                                if (TextUtils.isEmpty(name) && getParentFragment() != null &&
                                        getParentFragment() instanceof HpFragmentContainer) {
                                    name = ((HpFragmentContainer) getParentFragment()).getLabel();
                                }
                                if (TextUtils.isEmpty(name)) {
                                    name = "Unknown";
                                }
                                if (getActivity() != null &&
                                        getActivity().getApplication() instanceof LeFenbelixApplicationInterface) {
                                    Map<String, Object> data = new HashMap<>();
                                    data.put("label", name + "::" + name);
                                    ((LeFenbelixApplicationInterface) getActivity().getApplication()).
                                            openLoginDialog(getActivity(), 1, data);
                                }
                                Map<String, Object> data = new HashMap<>();
                                data.put("value", "hpAdBloc");
                                StatsManager.handleStat(getActivity(), 8001, data);
                            }
                        });
                    }
                    // The listener waits on the card for proceedWithAd, which loads the ad.
                    view.setTag(R.id.banner_holder, new BannerHostListener() {
                        // On ad failure, layouts with a premium block show it and the banner
                        // container, and its backfill area opens activity code 13 with location 5;
                        // layouts without one hide the whole card.
                        @Override
                        public void adFailed() {
                            if (view.findViewById(R.id.premium_info) != null) {
                                view.findViewById(R.id.premium_info).setVisibility(View.VISIBLE);
                                view.findViewById(R.id.combined_ads_banner).setVisibility(View.VISIBLE);
                                view.findViewById(R.id.premium_backfill_clickable).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (getActivity() != null && getActivity().getApplication() instanceof LeFenbelixApplicationInterface) {
                                            Map<String, Object> data = new HashMap<>();
                                            data.put("location", 5);
                                            ((LeFenbelixApplicationInterface) getActivity().getApplication()).openActivity(getActivity(), 13, data);
                                        }
                                    }
                                });
                            } else {
                                view.setVisibility(View.GONE);
                            }
                        }
                    });
                    break;
                case CARD_TYPE_EMPHASIS:
                    formatTopMargin(view);
                    break;
                case CARD_TYPE_LIVE:
                case CARD_TYPE_NORMAL:
                case CARD_TYPE_NO_IMAGE:
                    formatTopMargin(view);
                    break;
                case CARD_TYPE_TOPIC:
                    formatTopMargin(view);
                    break;
                case CARD_TYPE_BLOCK:
                case CARD_TYPE_GRILL:
                    // Grill slots get a grey background once at creation, since that colour never
                    // changes for this card type.
                    for (int articleId : BLOCK_ARTICLES_ALL) {
                        if (viewType == CARD_TYPE_GRILL) {
                            view.findViewById(articleId).findViewById(R.id.main_view).setBackgroundColor(UtilsBase.getColor(getResources(), R.color.primary_grey_color3));
                        }
                    }
                    formatTopMargin(view);
                    break;
                case CARD_TYPE_NEWS:
                case CARD_TYPE_FLASH:
                case CARD_TYPE_GAME:
                case CARD_TYPE_WEATHER_SETUP:
                case CARD_TYPE_WEATHER_DATA:
                case CARD_TYPE_ASTRO_IN_HP:
                case CARD_TYPE_ASTRO:
                case CARD_TYPE_GAME_APP:
                case CARD_TYPE_ELECTIONS:
                    fillView(view, viewType);
                    break;
                case CARD_TYPE_RATE_ME:
                    // The rate-me card is formatted against the fragment's root view.
                    RateMeUtils.INSTANCE.formatView(view, getView(), null);
                    break;
                case CARD_TYPE_TABOOLA:
                    // The Taboola card always shows its bottom ad area; dark theme turns the
                    // header white and the bottom area dark grey.
                    view.findViewById(R.id.bottom_ad).setVisibility(View.VISIBLE);
                    if (mIsDarkTheme) {
                        ((TextView) view.findViewById(R.id.taboola_header)).setTextColor(Color.WHITE);
                        view.findViewById(R.id.bottom_ad).setBackgroundColor(
                                UtilsBase.getColor(getResources(), R.color.primary_grey_color27));
                    }
                    break;
                case CARD_TYPE_GAZETTE:
                case CARD_TYPE_SMS:
                case CARD_TYPE_LONG:
                    formatTopMargin(view);
                    break;
                case CARD_TYPE_QCM:
                    formatTopMargin(view);
                    break;
                case CARD_TYPE_GAZETTE_MAIN:
                    formatTopMargin(view);
                    break;
                case CARD_TYPE_GAZETTE_EMPHASIS:
                    formatTopMargin(view);
                    break;
                case CARD_TYPE_GAZETTE_TOPIC:
                    formatTopMargin(view);
                    break;
                case CARD_TYPE_FAVOURITE_BLOC:
                    formatTopMargin(view);
                    // Every favourites bloc holder shares one FavouritesAdapter, created on first
                    // use, which reads mFavourites directly.
                    if (mFavouriteAdapter == null) {
                        mFavouriteAdapter = new FavouritesAdapter();
                    }
                    ((RecyclerView) view.findViewById(R.id.recycler)).setLayoutManager(
                            new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
                    ((RecyclerView) view.findViewById(R.id.recycler)).setAdapter(mFavouriteAdapter);
                    view.findViewById(R.id.favourite_close).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Closing the bloc stores a false flag in the data preferences and
                            // removes the bloc section from the list.
                            v.getContext().getSharedPreferences("com.lefigaro.madamefigaro.data", Context.MODE_PRIVATE).edit().
                                    putBoolean("com.lefigaro.madamefigaro.data.favourites_visible", false).commit();
                            hideSection(SectionType.FAVOURITE_BLOC.toString());
                        }
                    });
                    break;
            }
            return new ViewHolder(view);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public ViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * Horizontal list inside topic cards; each article gets an image or a no-image cell depending
     * on whether its profile has an image, so every article must have a non-null profile.
     */
    private class TopicAdapter extends RecyclerView.Adapter<TopicAdapter.ViewHolder> {

        private static final int CARD_TYPE_IMAGE = 1;
        private static final int CARD_TYPE_NO_IMAGE = 3;
        private List<Article> mArticles;

        public TopicAdapter(List<Article> articles) {
            mArticles = articles;
        }

        @Override
        public int getItemViewType(int position) {
            if (!TextUtils.isEmpty(mArticles.get(position).getProfile().getImage())) {
                return CARD_TYPE_IMAGE;
            }
            return CARD_TYPE_NO_IMAGE;
        }

        @Override
        public int getItemCount() {
            return mArticles.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            ViewGroup.MarginLayoutParams mainCardParams = (ViewGroup.MarginLayoutParams) holder.itemView.
                    findViewById(R.id.card_view).getLayoutParams();
            // Only the last cell gets a right margin, so the row ends with the same padding as the
            // cards while inner cells sit flush.
            if (position == mArticles.size() - 1) {
                mainCardParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.card_items_padding);
            } else {
                mainCardParams.rightMargin = 0;
            }
            proceedWithArticle(holder.itemView, mArticles.get(position), false, mIsDarkTheme);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            int layout;
            switch (viewType) {
                case CARD_TYPE_IMAGE:
                    layout = R.layout.card_new_article_topic_single_image;
                    break;
                case CARD_TYPE_NO_IMAGE:
                    layout = R.layout.card_new_article_topic_single_no_image;
                    break;
                default:
                    layout = R.layout.card_new_article_topic_single_no_image;
                    break;
            }

            View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            return new ViewHolder(view);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public ViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * Horizontal favourites row over the fragment's mFavourites, with an optional "see more" cell
     * after them. For example, five favourites with mIsMoreFavourites set give a count of six, and
     * position 5 is the see-more cell.
     */
    protected class FavouritesAdapter extends RecyclerView.Adapter<FavouritesAdapter.ViewHolder> {

        private static final int CARD_TYPE_IMAGE = 1;
        private static final int CARD_TYPE_NO_IMAGE = 2;
        private static final int CARD_TYPE_SEE_MORE = 3;

        @Override
        public int getItemViewType(int position) {
            if (position < mFavourites.size()) {
                if (mFavourites.get(position).getProfile() != null &&
                        !TextUtils.isEmpty(mFavourites.get(position).getProfile().getImage())) {
                    return CARD_TYPE_IMAGE;
                }
                return CARD_TYPE_NO_IMAGE;
            } else { // See more
                return CARD_TYPE_SEE_MORE;
            }
        }

        @Override
        public int getItemCount() {
            int size = mFavourites.size();
            if (mIsMoreFavourites) {
                size++;
            }
            return size;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            ViewGroup.MarginLayoutParams mainCardParams = (ViewGroup.MarginLayoutParams) holder.itemView.
                    findViewById(R.id.card_view).getLayoutParams();
            // The last cell gets the right padding, whether it is an article or the see-more cell;
            // see-more cells are not bound further.
            if (position == getItemCount() - 1) {
                mainCardParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.card_items_padding);
            } else {
                mainCardParams.rightMargin = 0;
            }

            if (position < mFavourites.size()) {
                proceedWithFavouriteArticle(holder.itemView, mFavourites.get(position));
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            int layout;
            switch (viewType) {
                case CARD_TYPE_IMAGE:
                    layout = R.layout.card_new_article_topic_single_image;
                    break;
                case CARD_TYPE_NO_IMAGE:
                    layout = R.layout.card_new_article_topic_single_no_image;
                    break;
                case CARD_TYPE_SEE_MORE:
                    layout = R.layout.card_favourite_bloc_see_more;
                    break;
                default:
                    layout = R.layout.card_new_article_topic_single_no_image;
                    break;
            }

            View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);

            // The see-more cell opens favourites only if the activity implements
            // MainActivityInterface when the cell is created; otherwise it gets no click listener.
            if (viewType == CARD_TYPE_SEE_MORE) {
                if (getActivity() != null && getActivity() instanceof MainActivityInterface) {
                    view.findViewById(R.id.clickable).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (getActivity() != null) {
                                ((MainActivityInterface) getActivity()).openFavourites();
                            }
                        }
                    });
                }
            }

            return new ViewHolder(view);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public ViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * Horizontal list of gazette articles inside the gazette topic card, with tablet and phone
     * single-item layouts; each item is bound with its profile image.
     */
    private class GazetteTopicAdapter extends RecyclerView.Adapter<GazetteTopicAdapter.ViewHolder> {

        private List<Article> mArticles;

        public GazetteTopicAdapter(List<Article> articles) {
            mArticles = articles;
        }

        @Override
        public int getItemCount() {
            return mArticles.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            proceedWithGazette(holder.itemView, mArticles.get(position), false);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).
                    inflate(CommonsBase.sIsTabletVersion ? R.layout.card_gazette_topic_single_tablet : R.layout.card_gazette_topic_single,
                            parent,
                            false);
            return new ViewHolder(view);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public ViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * Runs after a tagged single-column card is laid out at a new left position, which happens
     * when it moves between columns. It recomputes margins from the current span index and changes
     * them only if they differ, then posts requestLayout to the next message. Because the margins
     * match after that relayout, the listener does not trigger again.
     */
    View.OnLayoutChangeListener mLayoutListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (left != oldLeft && view.getTag(R.id.span_index) != null) {
                StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) view.findViewById(R.id.layout_margin).getLayoutParams();
                int leftMargin = 0, rightMargin = 0;
                if (params.getSpanIndex() == 0) {
                    leftMargin = mCardsMargin;
                } else {
                    rightMargin = mCardsMargin;
                }
                if (marginParams.leftMargin != leftMargin || marginParams.rightMargin != rightMargin) {
                    marginParams.leftMargin = leftMargin;
                    marginParams.rightMargin = rightMargin;
                    mLayoutHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            view.requestLayout();
                        }
                    });
                }
            }
        }
    };

    /**
     * Reads the category id and visibility flag from the bundle; saveState writes the same keys,
     * so restoreState can reuse this method.
     */
    @Override
    protected void populateArguments(Bundle args) {
        mCategoryId = args.getLong("category_id");
        mIsFragmentVisible = args.getBoolean("visible");
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        populateArguments(savedInstanceState);
    }

    @Override
    protected void saveState(Bundle outState) {
        outState.putLong("category_id", mCategoryId);
        outState.putBoolean("visible", mIsFragmentVisible);
    }

    /**
     * Wires the list once the view exists: a scroll listener that accumulates the offset and
     * reports it to a scroll receiver, which is the parent fragment if it is one and otherwise the
     * activity. The layout manager is a vertical staggered grid with two columns on tablets and
     * one on phones. The loader starts even when there is no view, in which case mAdapter stays
     * null.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getView() != null) {
            mRecyclerView = (RecyclerView) getView().findViewById(R.id.recycler);
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (dy != 0) {
                        // The running offset can drift, so it is clamped at zero here and
                        // corrected again in getScrollValue.
                        mScrollOffset += dy;
                        if (mScrollOffset < 0) {
                            mScrollOffset = 0;
                        }
                        if (getParentFragment() != null && getParentFragment() instanceof FenbelixHPScrollReceiver) {
                            ((FenbelixHPScrollReceiver) getParentFragment()).setBarAlpha(mScrollOffset);
                        } else if (getActivity() instanceof FenbelixHPScrollReceiver) {
                            ((FenbelixHPScrollReceiver) getActivity()).setBarAlpha(mScrollOffset);
                        }
                    }
                }
            });
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(
                    (CommonsBase.sIsTabletVersion ? 2 : 1), StaggeredGridLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(layoutManager);
            mAdapter = new SectionsAdapter();
            mRecyclerView.setAdapter(mAdapter);
        }

        if (mIsFragmentVisible) {
            startIndexing();
        }
        LoaderManager.getInstance(this).initLoader(getLoaderId(), null, this);
    }

    @Override
    public void onDestroyView() {
        // Destroys loaded ads and stops app indexing before the view goes away.
        mLifecycleAdHandler.destroy();
        setFragmentVisible(false);
        super.onDestroyView();
    }

    /**
     * Resumes ads, recomputes margins for the current orientation, and starts a download when the
     * category's data is more than 15 minutes old. Age comes from the in-memory SectionInfo, or
     * from the database if there is none. For example, data 16 minutes old gives 16 > 15 and
     * triggers a download, while exactly 15 does not. The uncategorised category is never
     * refreshed here.
     */
    @Override
    public void onStart() {
        super.onStart();

        mLifecycleAdHandler.resume();
        defineCardsMargin();
        if (mCategoryId != CommonsBase.MAIN_UNCATEGORIZED_CATEGORY_ID) {
            long updated;
            SectionInfo sectionInfo = ArticleCommons.sSectionInfo.get(mCategoryId);
            if (sectionInfo != null) {
                updated = sectionInfo.getLastSectionDownloadTime();
            } else {
                updated = ArticleDirectDatabase.getCategoryUpdated(getActivity(), mCategoryId);
            }
            if (TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis() - updated) > 15L) {
                if (UtilsBase.isNetworkAvailable(getActivity())) {
                    if (ArticleHpCommons.HP_HAS_PAGE_DIVERSION) {
                        ArticleDownloadService.downloadSectionOrPage(getActivity(), mCategoryId);
                    } else {
                        ArticleDownloadService.downloadSections(getActivity(), mCategoryId);
                    }
                } else {
                    // With no network a toast of kind 1 is shown and nothing is downloaded.
                    UtilsBase.showToast(getActivity(), 1);
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        mLifecycleAdHandler.pause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Recomputes margins and rebinds every card, since image widths and column margins depend
        // on orientation.
        super.onConfigurationChanged(newConfig);

        defineCardsMargin();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * In landscape the side margin is half of width minus height, so the content is as wide as the
     * screen is tall. For example, 1920 by 1080 gives a margin of 420 and mImageWidth 1080; in
     * portrait the margin is 0 and mImageWidth is the full width.
     */
    private void defineCardsMargin() {
        if (UtilsBase.isLandscapeOrientation(getActivity())) { // Leave some space on the sides in landscape orientation
            mCardsMargin = (UtilsBase.getScreenWidth(getActivity()) - UtilsBase.getScreenHeight(getActivity())) / 2;
        } else {
            mCardsMargin = 0;
        }
        mImageWidth = UtilsBase.getScreenWidth(getActivity()) - mCardsMargin * 2; // The margins from right and left
    }

    /**
     * Trusts the list's real offset when it is at the top, resetting any drift in the accumulated
     * value to 0.
     */
    @Override
    public int getScrollValue() {
        if (mRecyclerView != null && mRecyclerView.computeVerticalScrollOffset() == 0) {
            mScrollOffset = 0;
        }
        return mScrollOffset;
    }

    public void setScrollValue(int value) {
        mScrollOffset = value;
    }

    /**
     * Shared binder for article cards and block slots; it needs a non-null view, article and
     * profile, and the layout must contain title, read_frame and clickable views. The title is
     * parsed as HTML, and restricted articles get a coloured font mark when premium is possible.
     * The title's selected state carries the dark mode flag.
     */
    protected void proceedWithArticle(final View view, final Article article, boolean halfImage, boolean darkMode) {
        if (view != null && article != null && article.getProfile() != null) {
            ((TextView) view.findViewById(R.id.title)).setText(Html.fromHtml(article.getProfile().getTitle() +
                    (article.isRestricted() && ArticleHpCommons.HP_CAN_HAVE_PREMIUM ? " <font color=#e9b528>\u0181</font>" : "")));
            view.findViewById(R.id.title).setSelected(darkMode);
            if (view.findViewById(R.id.image) != null) {
                if (!TextUtils.isEmpty(article.getProfile().getImage())) {
                    view.findViewById(R.id.image).setVisibility(View.VISIBLE);
                    String image = article.getProfile().getImage();
                    // Image size rule: a card with a fixed height requests by that height, an
                    // image view with a fixed width requests by that width, and otherwise
                    // mImageWidth is used, or half of it for half-image slots. For example, 1080
                    // becomes 540.
                    if (view.getLayoutParams().height > 0) {
                        image = UtilsBase.buildImageUrl(image, 0, view.getLayoutParams().height, false, false);
                    } else if (view.findViewById(R.id.image).getLayoutParams().width > 0) {
                        image = UtilsBase.buildImageUrl(image, view.findViewById(R.id.image).getLayoutParams().width, 0, false, false);
                    } else {
                        image = UtilsBase.buildImageUrl(image, halfImage ? mImageWidth / 2 : mImageWidth, 0, false, false);
                    }
                    UtilsBase.setImage((ImageView) view.findViewById(R.id.image), image, true);
                    if (view.findViewById(R.id.media) != null) {
                        ((ImageView) view.findViewById(R.id.media)).setImageResource(article.getType().getImage());
                        view.findViewById(R.id.media).setVisibility(article.getType().getVisibility());
                    }

                    if (view.findViewById(R.id.media_layout) != null) {
                        view.findViewById(R.id.media_layout).setVisibility(mCategoryId == CommonsBase.MAIN_VIDEO_CATEGORY_ID ? View.VISIBLE : View.GONE);
                    }
                } else {
                    view.findViewById(R.id.image).setVisibility(View.GONE);
                    if (view.findViewById(R.id.media) != null) {
                        view.findViewById(R.id.media).setVisibility(View.GONE);
                    }
                }
            }

            // The section label is the main label, or the second label when
            // HP_IS_USING_2ND_SECTION is set, and is shown only when HP_HAS_SECTION_INFO allows
            // it.
            String section = article.getMainLabel();
            if (ArticleHpCommons.HP_IS_USING_2ND_SECTION) {
                section = article.getLabel();
            }
            if (!TextUtils.isEmpty(section) && ArticleHpCommons.HP_HAS_SECTION_INFO) {
                if (view.findViewById(R.id.section_layout) != null) {
                    view.findViewById(R.id.section_layout).setVisibility(View.VISIBLE);
                }
                if (view.findViewById(R.id.section) != null) {
                    view.findViewById(R.id.section).setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(R.id.section)).setText(section);
                }
            } else {
                if (view.findViewById(R.id.section_layout) != null) {
                    view.findViewById(R.id.section_layout).setVisibility(View.GONE);
                }
                if (view.findViewById(R.id.section) != null) {
                    view.findViewById(R.id.section).setVisibility(View.GONE);
                }
            }
            // STY articles get the gazette label. Other labelled articles get their main label in
            // upper case, or a black partner label. Outside the home category, non-partner labels
            // are made INVISIBLE rather than GONE, so the space remains and cards stay aligned.
            if (view.findViewById(R.id.label_layout) != null) {
                if (!TextUtils.isEmpty(article.getRealType()) && article.getRealType().equals(Article.TYPE.STY.toString())) {
                    view.findViewById(R.id.label_layout).setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(R.id.label)).setText(R.string.new_article_gazette_label);
                } else if (!TextUtils.isEmpty(article.getMainLabel())) {
                    view.findViewById(R.id.label_layout).setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(R.id.label)).setText(article.getMainLabel().toUpperCase());
                    if (article.isPartnerArticle()) {
                        view.findViewById(R.id.label_layout).setBackgroundColor(Color.BLACK);
                        ((TextView) view.findViewById(R.id.label)).setText(R.string.article_special_category);
                    } else {
                        view.findViewById(R.id.label_layout).setBackgroundColor(UtilsBase.getColor(getResources(), R.color.main_color));
                    }
                    if (mCategoryId != CommonsBase.MAIN_HP_CATEGORY_ID && !article.isPartnerArticle()) { // Needed for alignment
                        view.findViewById(R.id.label_layout).setVisibility(View.INVISIBLE);
                    }
                } else { // Needed for alignment
                    view.findViewById(R.id.label_layout).setVisibility(View.INVISIBLE);
                }
            }
            // Hot and live indicators are hidden first, so a recycled card never keeps another
            // article's markers.
            if (view.findViewById(R.id.hot) != null) {
                view.findViewById(R.id.hot).setVisibility(View.GONE);
            }
            if (view.findViewById(R.id.live) != null) {
                view.findViewById(R.id.live).setVisibility(View.GONE);
            }
            if (view.findViewById(R.id.live_image) != null) {
                view.findViewById(R.id.live_image).setVisibility(View.GONE);
            }
            if (article.getType() != Article.TYPE.LIV) {
                if (view.findViewById(R.id.hot) != null) {
                    // The hot label shows the minutes since creation when that is from 0 to 59;
                    // for example, 25 minutes ago shows 25, and future dates give negative values
                    // and stay hidden. In dark theme the text colour is white even when the label
                    // is hidden.
                    long publishDate = TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis() - article.getDateCreated());
                    if (publishDate >= 0 && publishDate < 60L) {
                        view.findViewById(R.id.hot).setVisibility(View.VISIBLE);
                        ((TextView) view.findViewById(R.id.hot)).setText(getString(R.string.section_hot_time, publishDate));
                        ((TextView) view.findViewById(R.id.hot)).setTextColor(UtilsBase.getColor(getResources(), R.color.news_hot_color));
                    }
                    if (mIsDarkTheme) {
                        ((TextView) view.findViewById(R.id.hot)).setTextColor(Color.WHITE);
                    }
                }
            } else {
                // Lives show live_image when the layout has it and otherwise the live view, and
                // only when HP_HAS_LIVE_CARDS is set.
                if (ArticleHpCommons.HP_HAS_LIVE_CARDS) {
                    if (view.findViewById(R.id.live_image) != null) {
                        view.findViewById(R.id.live_image).setVisibility(View.VISIBLE);
                    } else if (view.findViewById(R.id.live) != null) {
                        view.findViewById(R.id.live).setVisibility(View.VISIBLE);
                    }
                }
            }
            if (darkMode && view.findViewById(R.id.main_view) != null) {
                view.findViewById(R.id.main_view).setBackgroundColor(
                        UtilsBase.getColor(getResources(), R.color.hp_background_dark));
            }
            view.findViewById(R.id.read_frame).setVisibility(article.isRead() ? View.VISIBLE : View.GONE);
            view.findViewById(R.id.clickable).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null && getActivity().getApplication() instanceof LeFenbelixApplicationInterface) {
                        // STY articles with a source id open gazette activity code 8; a
                        // non-numeric id is reported through handleException instead of crashing.
                        if (!TextUtils.isEmpty(article.getRealType()) && article.getRealType().equals(Article.TYPE.STY.toString()) &&
                                !TextUtils.isEmpty(article.getSrcId())) { // Gazette
                            try {
                                Map<String, Object> data = new HashMap<>();
                                data.put("gazette_id", Long.parseLong(article.getSrcId()));
                                data.put("gazette_title", article.getProfile().getTitle());
                                ((LeFenbelixApplicationInterface) getActivity().getApplication()).openActivity(
                                        getActivity(), 8, data);
                            } catch (NumberFormatException ex) {
                                ((LeFenbelixApplicationInterface) getActivity().getApplication()).handleException(ex);
                            }
                        } else if (article.getType() == Article.TYPE.LIV && !TextUtils.isEmpty(article.getUrl())) {
                            Map<String, Object> data = new HashMap<>();
                            // Live and link URLs get query parameters appended with "&" when they
                            // already contain "?" and with "?" otherwise, so a URL without a query
                            // becomes "...?noheader&utm_source=...".
                            data.put("url", article.getUrl() + (article.getUrl().contains("?") ? "&" : "?") + "noheader&utm_source=app&utm_medium=sms&utm_campaign=com.lefigaro.madamefigaro");
                            data.put("type", "liveEvent");
                            ((LeFenbelixApplicationInterface) getActivity().getApplication()).openActivity(
                                    getActivity(), 3, data);
                        } else if (article.getType() == Article.TYPE.LNK && !TextUtils.isEmpty(article.getUrl())) {
                            Map<String, Object> data = new HashMap<>();
                            data.put("url", article.getUrl() + (article.getUrl().contains("?") ? "&" : "?") + "noheader&utm_source=app&utm_medium=sms&utm_campaign=com.lefigaro.madamefigaro");
                            data.put("type", "lnk");
                            ((LeFenbelixApplicationInterface) getActivity().getApplication()).openActivity(
                                    getActivity(), 3, data);
                        } else {
                            // All other articles open code 4 by local id; the origin value is 7
                            // for NewArticlesFragment in the MaUne category and 0 otherwise.
                            int articleFrom = 0;
                            if (mCategoryId == CommonsBase.MAIN_MA_UNE_CATEGORY_ID
                                    && SectionsArticlesFragment.this instanceof NewArticlesFragment) {
                                articleFrom = 7;
                            }
                            if (getActivity() != null && getActivity().getApplication() instanceof LeFenbelixApplicationInterface) {
                                Map<String, Object> data = new HashMap<>();
                                data.put("category_id", mCategoryId);
                                data.put("article_id", article.getId());
                                data.put("remote_id", "");
                                data.put("article_from", articleFrom);
                                ((LeFenbelixApplicationInterface) getContext().getApplicationContext()).
                                        openActivity(getContext(), 4, data);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Binds a gazette card: HTML title if present, and an image chosen from the default or profile
     * image. The image is sized by the same height, then width, then mImageWidth rule as articles,
     * but with no half-width option. A click opens gazette code 8 with the numeric source id; any
     * parse or null failure goes to handleException.
     */
    protected void proceedWithGazette(final View view, final Article article, boolean defaultImage) {
        if (view != null && article != null && article.getProfile() != null) {
            if (view.findViewById(R.id.title) != null) {
                ((TextView) view.findViewById(R.id.title)).setText(Html.fromHtml(article.getProfile().getTitle()));
            }
            String image;
            if (defaultImage) {
                image = article.getDefaultImage();
            } else {
                image = article.getProfile().getImage();
            }

            if (!TextUtils.isEmpty(image)) {
                if (view.getLayoutParams().height > 0) {
                    image = UtilsBase.buildImageUrl(image, 0, view.getLayoutParams().height, false, false);
                } else if (view.findViewById(R.id.image).getLayoutParams().width > 0) {
                    image = UtilsBase.buildImageUrl(image, view.findViewById(R.id.image).getLayoutParams().width, 0, false, false);
                } else {
                    image = UtilsBase.buildImageUrl(image, mImageWidth, 0, false, false);
                }
                UtilsBase.setImage((ImageView) view.findViewById(R.id.image), image, true);
            }
            view.findViewById(R.id.clickable).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null && getActivity().getApplication() instanceof LeFenbelixApplicationInterface) {
                        try {
                            Map<String, Object> data = new HashMap<>();
                            data.put("gazette_id", Long.parseLong(article.getSrcId()));
                            data.put("gazette_title", article.getProfile().getTitle());
                            ((LeFenbelixApplicationInterface) getActivity().getApplication()).openActivity(
                                    getActivity(), 8, data);
                        } catch (Exception ex) {
                            ((LeFenbelixApplicationInterface) getActivity().getApplication()).handleException(ex);
                        }
                    }
                }
            });
        }
    }

    /**
     * Shows the question text and lets QCMUtils build the answers from the poll form of the data,
     * with "hp" as origin; nothing happens when the fragment is detached or the layout has no text
     * view.
     */
    protected void proceedWithQCM(final View view, final QCMData qcmData) {
        if (getActivity() != null) {
            if (view.findViewById(R.id.text) != null) {
                ((TextView) view.findViewById(R.id.text)).setText(qcmData.getQuestion());
                QCMUtils.proceedWithQCM(LayoutInflater.from(getActivity()), view, qcmData.toPoll(), false, "hp");
            }
        }
    }

    /**
     * The ad width is mImageWidth minus twice the side padding (activity margin on phones, item
     * padding on tablets). The premium block is hidden and scaled so its fixed design width of 300
     * dp on phones or 320 dp on tablets fills that width. For example, 1000 px over 900 px (300 dp
     * at density 3) gives about 1.11.
     */
    protected void proceedWithAd(View view, Section section) {
        int width = mImageWidth - 2 *
                ((!CommonsBase.sIsTabletVersion ?
                        getResources().getDimensionPixelSize(R.dimen.activity_margin) :
                        getResources().getDimensionPixelSize(R.dimen.default_items_padding)));
        if (SectionType.ADS.toString().equals(section.getType())) {
            if (view.findViewById(R.id.premium_info) != null) {
                View premium = view.findViewById(R.id.premium_info);
                premium.setVisibility(View.GONE);
                float ratio = (float) width / UtilsBase.dpToPx(getActivity(), (CommonsBase.sIsTabletVersion ? 320.0f : 300.0f));
                premium.setScaleX(ratio);
                premium.setScaleY(ratio);
            }

            // The category URL is sent as the ad's content address, with a fixed fallback address
            // when the category has none.
            String url = ArticleDirectDatabase.getCategoryUrl(getActivity(), mCategoryId);
            if (TextUtils.isEmpty(url)) {
                url = "http://www.news.example/";
            }
            // The ad unit is the section's remote id, and the failure listener is the one stored
            // on the card in onCreateViewHolder.
            AdsManager.initializeAndLoadAd(getActivity(), view, section.getRemoteId(),
                    (CommonsBase.sIsTabletVersion ? 1 : 2), null, url,
                    (BannerHostListener) view.getTag(R.id.banner_holder), mLifecycleAdHandler, null, 1, 0);
        }
    }

    /**
     * The ids array has sNumberOfHpAdsIds entries, and entries 0 and 1 are written
     * unconditionally, so at least two are expected; entry 2 is filled only when there are more
     * than two. Ids come from the default ads id with bloc numbers 3, 4 and 7.
     */
    protected void addAds() {
        int numberOfAdsIds = AdsCommons.sNumberOfHpAdsIds;
        String[] adsIds = new String[numberOfAdsIds];
        adsIds[0] = AdsUtils.getAdsBlocId(AdsUtils.getDefaultAdsId(), 3);
        adsIds[1] = AdsUtils.getAdsBlocId(AdsUtils.getDefaultAdsId(), 4);
        if (AdsCommons.sNumberOfHpAdsIds > 2) {
            adsIds[2] = AdsUtils.getAdsBlocId(AdsUtils.getDefaultAdsId(), 7);
        }
        // For a category unknown to ArticleUtils, ids come from category 1000001, using its
        // adjusted ids when tablet and phone share ids; empty ids keep the defaults.
        if (ArticleUtils.getCategory(getActivity(), mCategoryId) == null) { // Fall back to the ids of the default category
            Category category = ArticleUtils.getCategory(getActivity(), 1000001L);
            if (category != null) {
                if (AdsCommons.sAdsIdsTabletAndSmartphoneTogether) {
                    if (!TextUtils.isEmpty(category.getNexusHPBlockIdAdjusted())) {
                        adsIds[0] = category.getNexusHPBlockIdAdjusted();
                    }
                    if (!TextUtils.isEmpty(category.getNexusHPBlock2IdAdjusted())) {
                        adsIds[1] = category.getNexusHPBlock2IdAdjusted();
                    }
                    if (!TextUtils.isEmpty(category.getNexusHPBlock3IdAdjusted()) && AdsCommons.sNumberOfHpAdsIds > 2) {
                        adsIds[2] = category.getNexusHPBlock3IdAdjusted();
                    }
                } else {
                    if (!TextUtils.isEmpty(category.getNexusHPBlockId())) {
                        adsIds[0] = category.getNexusHPBlockId();
                    }
                    if (!TextUtils.isEmpty(category.getNexusHPBlock2Id())) {
                        adsIds[1] = category.getNexusHPBlock2Id();
                    }
                    if (!TextUtils.isEmpty(category.getNexusHPBlock3Id()) && AdsCommons.sNumberOfHpAdsIds > 2) {
                        adsIds[2] = category.getNexusHPBlock3Id();
                    }
                }
            }
        }
        int adIndex = 0;
        // Section fragments outside MaUne already carry ADS placeholder sections. Each gets the
        // next id in round-robin order, or all of them are removed when ads cannot be shown or
        // Nexus is off.
        if (this instanceof SectionsAbstractFragment && mCategoryId != CommonsBase.MAIN_MA_UNE_CATEGORY_ID) {
            // Ads slots come with the sections, fill them or drop them
            List<Section> adsToRemove = new ArrayList<>();
            for (Section section : mItems) {
                if (section.getType().equals(SectionType.ADS.toString())) {
                    if (UtilsBase.canShowAds() && CommonsBase.sConfiguration.isNexusEnable()) {
                        section.setRemoteId(adsIds[adIndex % numberOfAdsIds]);
                        adIndex++;
                    } else {
                        adsToRemove.add(section);
                    }
                }
            }
            mItems.removeAll(adsToRemove);
        } else if (CommonsBase.sConfiguration.getAdHpPositionFirst() > 0 &&
                CommonsBase.sConfiguration.getAdHpPositionPeriod() > 1 && CommonsBase.sConfiguration.isNexusEnable() &&
                UtilsBase.canShowAds()) {
            // Other lists get ads inserted at the configured first position and then every period
            // positions, counting the inserted ads. For example, first 3, period 5 and 12 items
            // insert at 3, 8 and 13, then stop at 18 because the list has 15 items, leaving four
            // content sections between ads.
            int position = CommonsBase.sConfiguration.getAdHpPositionFirst();
            while (position < mItems.size()) {
                mItems.add(position, new Section(SectionType.ADS.toString(), adsIds[adIndex % numberOfAdsIds], "", null, "",
                        null, null));
                position += CommonsBase.sConfiguration.getAdHpPositionPeriod();
                adIndex++;
            }
        }
        // The Taboola card is appended last whichever ad path ran; callers must notify the adapter
        // afterwards.
        addTaboola();
    }

    /**
     * Adds a single Taboola section at the end, only for a non-empty list on a phone with network
     * access and bottom ads enabled.
     */
    protected void addTaboola() {
        if (mItems.size() > 0 && UtilsBase.isNetworkAvailable(getActivity()) && !CommonsBase.sIsTabletVersion &&
                ArticleHpCommons.HP_HAS_BOTTOM_ADS) {
            mItems.add(new Section(SectionType.TABOOLA.toString(), "", "", null, "", null, null));
        }
    }

    /**
     * Keeps the bound view for later rendering. It fetches two recommendations when none are
     * cached or the cache is older than 30 minutes, and otherwise renders the cached items at
     * once. Thumbnails are half the image width by half of width/1.7; for example, 1080 gives 540
     * by 317, since (int) 635.29 is 635 and 635/2 is 317. The response arrives through
     * onRecommendationsFetched or onRecommendationsFailed.
     */
    protected void onBindTaboola(View taboolaView) {
        mTaboolaView = taboolaView;
        if (mTaboolaItems == null || System.currentTimeMillis() - mTaboolaResponseTime > TimeUnit.MINUTES.toMillis(TABOOLA_MAX_CACHE)) {
            String mainUrl = ArticleDirectDatabase.getCategoryUrl(getActivity(), mCategoryId);
            if (TextUtils.isEmpty(mainUrl)) {
                mainUrl = "http://www.news.example";
            }
            TBPlacementRequest placementRequest = new TBPlacementRequest("Home Page App Thumbnails X", 2).
                    setThumbnailSize(mImageWidth / 2, ((int) (mImageWidth / (1.7f)) / 2)).setTargetType("mix");
            TBRecommendationsRequest request = new TBRecommendationsRequest(mainUrl, "home");
            request.addPlacementRequest(placementRequest);
            TaboolaApi.getInstance().fetchRecommendations(request, this);

            taboolaView.findViewById(R.id.taboola_logo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TaboolaApi.getInstance().handleAttributionClick(getActivity());
                }
            });
        } else {
            proceedWithTaboolaItems();
        }
    }

    @Override
    public void onRecommendationsFetched(final TBRecommendationsResponse tbRecommendationsResponse) {
        // An empty or missing response removes the Taboola card; a non-empty one is timestamped
        // for the cache and rendered into the last bound Taboola view.
        mTaboolaItems = TaboolaUtils.getTaboolaItems(tbRecommendationsResponse, "Home Page App Thumbnails X");
        if (mTaboolaItems != null && mTaboolaItems.size() > 0) {
            mTaboolaResponseTime = System.currentTimeMillis();
            proceedWithTaboolaItems();
        } else {
            hideSection(SectionType.TABOOLA.toString());
        }
    }

    @Override
    public void onRecommendationsFailed(Throwable throwable) {
        // On failure the card is removed, stat 6 records the error text, and Exception instances
        // are also reported through handleException.
        hideSection(SectionType.TABOOLA.toString());
        if (throwable != null) {
            Map<String, Object> data = new HashMap<>();
            data.put("ad_provider", "Taboola");
            data.put("placement_id", "List");
            data.put("ad_error_code", throwable.toString());
            StatsManager.handleStat(getActivity(), 6, data);
            if (throwable instanceof Exception && getActivity() != null &&
                    getActivity().getApplication() instanceof LeFenbelixApplicationInterface) {
                ((LeFenbelixApplicationInterface) getActivity().getApplication()).handleException((Exception) throwable);
            }
        }
    }

    private void proceedWithTaboolaItems() {
        // Renders into the most recently bound Taboola view using the smartphone column count.
        TaboolaUtils.proceedWithTaboolaItems(getActivity(), mTaboolaView, AdsCommons.TABOOLA_COLUMNS_SMARTPHONE, mTaboolaItems);
    }

    /**
     * Binds an event-push card from ArticleCommons.sEvents by id: title, optional image and
     * optional info text.
     */
    private void bindEvent(final View view, final String eventId) {
        final Event event = ArticleCommons.sEvents.get(eventId);
        if (event != null) {
            ((TextView) view.findViewById(R.id.push_title)).setText(event.getTitle());
            if (!TextUtils.isEmpty(event.getImage())) {
                view.findViewById(R.id.push_image).setVisibility(View.VISIBLE);
                UtilsBase.setImage((ImageView) view.findViewById(R.id.push_image), UtilsBase.buildImageUrl(event.getImage(),
                        getResources().getDimensionPixelSize(R.dimen.new_card_push_image_width), 0, false, true), false);
            } else {
                view.findViewById(R.id.push_image).setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(event.getInfo())) {
                view.findViewById(R.id.push_info).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.push_info)).setText(event.getInfo());
            } else {
                view.findViewById(R.id.push_info).setVisibility(View.GONE);
            }

            final View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies the stored set before adding to it, since the set returned by
                    // getStringSet must not be modified in place. The event is subscribed only if
                    // it is not already subscribed and still exists. Subscribing saves the id,
                    // subscribes to the push topic, logs stat 35, removes the card and shows a
                    // snackbar.
                    SharedPreferences sharedPref = getActivity().getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE);
                    Set<String> events = new TreeSet<>(sharedPref.getStringSet(
                            "com.lefigaro.madamefigaro.settings.events_subscribed", new TreeSet<>()));
                    if (!events.contains(eventId) && ArticleCommons.sEvents.containsKey(eventId)) {
                        events.add(eventId);
                        getActivity().getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE).edit().
                                putStringSet("com.lefigaro.madamefigaro.settings.events_subscribed", events).commit();
                        BaseDownloadService.subscribePush(getActivity(), CommonsBase.GCM_PREFIX_EVENTS + eventId, true);
                        Map<String, Object> data = new HashMap<>();
                        data.put("event_name", ArticleCommons.sEvents.get(eventId).getTitle());
                        data.put("topic_value", CommonsBase.GCM_PREFIX_EVENTS + eventId);
                        data.put("is_subsribe", true);
                        StatsManager.handleStat(getActivity(), 35, data);

                        hideEvent(eventId);
                        showSnack(getString(R.string.event_subscribe_snack, ArticleCommons.sEvents.get(eventId).getTitle()));
                    }
                }
            };

            // With a button text only the button is tappable; without one, the whole card is.
            if (!TextUtils.isEmpty(event.getButton())) {
                view.findViewById(R.id.push_button_layout).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.push_button)).setText(event.getButton());
                view.findViewById(R.id.push_button).setClickable(true);
                view.findViewById(R.id.push_main_clickable).setClickable(false);
                view.findViewById(R.id.push_button).setOnClickListener(listener);
            } else {
                view.findViewById(R.id.push_button_layout).setVisibility(View.GONE);
                view.findViewById(R.id.push_button).setClickable(false);
                view.findViewById(R.id.push_main_clickable).setClickable(true);
                view.findViewById(R.id.push_main_clickable).setOnClickListener(listener);
            }
        }
    }

    /**
     * Removes the first event-push section for this id and animates its removal; other events
     * stay.
     */
    private void hideEvent(final String eventId) {
        if (mItems == null || eventId == null) {
            return;
        }
        for (int i = 0; i < mItems.size(); i++) {
            if (SectionType.EVENT_PUSH.toString().equals(mItems.get(i).getType()) && eventId.equals(mItems.get(i).getRemoteId())) {
                mItems.remove(i);
                mAdapter.notifyItemRemoved(i);
                break;
            }
        }
    }

    /**
     * Binds a favourites row cell: HTML title, image sized by the cell's height, and a click that
     * opens code 4 in the favourites category with origin 0.
     */
    private void proceedWithFavouriteArticle(final View view, final Article article) { // Used for favourites
        if (view != null && article != null && article.getProfile() != null) {
            ((TextView) view.findViewById(R.id.title)).setText(Html.fromHtml(article.getProfile().getTitle()));
            if (!TextUtils.isEmpty(article.getProfile().getImage())) {
                String image = UtilsBase.buildImageUrl(article.getProfile().getImage(), 0, view.getLayoutParams().height,
                        false, false);
                UtilsBase.setImage((ImageView) view.findViewById(R.id.image), image, true);
            }
            view.findViewById(R.id.clickable).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null && getActivity().getApplication() instanceof LeFenbelixApplicationInterface) {
                        Map<String, Object> data = new HashMap<>();
                        data.put("category_id", CommonsBase.MAIN_FAVOURITE_CATEGORY_ID);
                        data.put("article_id", article.getId());
                        data.put("remote_id", "");
                        data.put("article_from", 0);
                        ((LeFenbelixApplicationInterface) getContext().getApplicationContext()).
                                openActivity(getContext(), 4, data);
                    }
                }
            });
        }
    }

    /**
     * Event cards are added only to the home list of NewArticlesFragment, and only while
     * notifications are on (default on). Each ongoing, unsubscribed event is inserted at its
     * configured position if the list is longer than that position. Since each insertion shifts
     * later items, positions depend on key iteration order. Other lists instead drop event cards
     * that have no id, an unknown or finished event, or an already subscribed event. Neither path
     * notifies the adapter.
     */
    protected void formatEvents() {
        if (getActivity() != null) {
            if (mCategoryId == CommonsBase.MAIN_HP_CATEGORY_ID &&
                    SectionsArticlesFragment.this instanceof NewArticlesFragment) {
                if (ArticleCommons.sEvents.size() > 0 &&
                        getActivity().getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE).
                                getBoolean("com.lefigaro.madamefigaro.settings.notifications", true)) {
                    Set<String> events = getActivity().getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE).
                            getStringSet("com.lefigaro.madamefigaro.settings.events_subscribed", new TreeSet<>());
                    for (String event : ArticleCommons.sEvents.keySet()) {
                        if (ArticleCommons.sEvents.get(event).isCurrentlyOngoing() && !events.contains(event)) {
                            if (mItems.size() > ArticleCommons.sEvents.get(event).getPosition()) {
                                mItems.add(ArticleCommons.sEvents.get(event).getPosition(), new Section(
                                        SectionType.EVENT_PUSH.toString(), event, "", null, "", null, null));
                            }
                        }
                    }
                }
            } else {
                List<Section> eventsToRemove = new ArrayList<>();
                Set<String> events = null;
                for (Section section : mItems) {
                    if (SectionType.EVENT_PUSH.toString().equals(section.getType())) {
                        if (events == null) {
                            events = new TreeSet<>(getActivity().getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE).
                                    getStringSet("com.lefigaro.madamefigaro.settings.events_subscribed", new TreeSet<>()));
                        }
                        if (TextUtils.isEmpty(section.getRemoteId()) || ArticleCommons.sEvents.get(section.getRemoteId()) == null ||
                                !ArticleCommons.sEvents.get(section.getRemoteId()).isCurrentlyOngoing() ||
                                events.contains(section.getRemoteId())) {
                            eventsToRemove.add(section);
                        }
                    }
                }

                for (Section eventToRemove : eventsToRemove) {
                    mItems.remove(eventToRemove);
                }
            }
        }
    }

    /**
     * Clears the list and shows the placeholder, or the loading layout when there is no
     * placeholder; nothing happens before the adapter exists.
     */
    public void clearItems() {
        if (mAdapter != null) {
            mItems.clear();
            mAdapter.notifyDataSetChanged();
            if (getView() != null) {
                if (getView().findViewById(R.id.hp_placeholder) != null) {
                    getView().findViewById(R.id.hp_placeholder).setVisibility(View.VISIBLE);
                } else { // Use loader by default
                    getView().findViewById(R.id.loading_layout).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Anchors the snackbar on the parent fragment's view when there is a parent, so it is placed
     * over the container rather than this list.
     */
    protected void showSnack(final String text) {
        View view = getView();
        if (getParentFragment() != null) {
            view = getParentFragment().getView();
        }
        if (view != null) {
            Snackbar snackbar = Snackbar.make(view, text, Snackbar.LENGTH_LONG);
            UtilsBase.formatSnackBar(snackbar.getView());
            snackbar.show();
        }
    }

    /**
     * Sets the top spacer's height to the item padding, plus the status bar height on KitKat and
     * later with a transparent status bar, plus the toolbar height unless the category has no bar.
     * For example, 48 + 72 + 168 px gives 264 px.
     */
    protected void formatTopMargin(View view) {
        if (view.findViewById(R.id.top_margin_view) != null) {
            android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams)
                    view.findViewById(R.id.top_margin_view).getLayoutParams();
            int height = getResources().getDimensionPixelSize(R.dimen.default_items_padding);
            if (UtilsBase.hasKitKat() && ArticleHpCommons.HP_HAS_TRANSPARENT_STATUS_BAR) {
                height += UtilsBase.getStatusBarHeight(getActivity());
            }
            if (!ArticleHpCommons.HP_CATEGORIES_WITHOUT_BAR.contains(mCategoryId)) {
                height += getResources().getDimensionPixelSize(R.dimen.toolbar_default_height);
            }

            params.height = height;
        }
    }

    /**
     * Starts or stops app indexing to match visibility; onDestroyView calls this with false.
     */
    public void setFragmentVisible(boolean fragmentVisible) {
        mIsFragmentVisible = fragmentVisible;
        if (mIsFragmentVisible) {
            startIndexing();
        } else {
            stopIndexing();
        }
    }

    /**
     * Builds an indexing ViewAction from the category name and a section address ending in the
     * category id; with no name it returns null, and indexing is skipped.
     */
    private Action getAction() {
        String name = ArticleDirectDatabase.getCategoryName(getActivity(), mCategoryId);
        if (!TextUtils.isEmpty(name)) {
            return new Action.Builder("ViewAction").setObject(name, "http://news.example/section/" + mCategoryId).build();
        }
        return null;
    }

    private void startIndexing() {
        Action action = getAction();
        if (action != null) {
            FirebaseUserActions.getInstance().start(action);
        }
    }

    private void stopIndexing() {
        Action action = getAction();
        if (action != null) {
            FirebaseUserActions.getInstance().end(action);
        }
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * Acts only on the first section of the given type: update 1 rebinds it, update 2 removes it,
     * and other values change nothing.
     */
    @Override
    public void updateSection(SectionType type, int update) {
        if (mItems != null && type != null) {
            for (int i = 0; i < mItems.size(); i++) {
                if (type.toString().equals(mItems.get(i).getType())) {
                    switch (update) {
                        case 1:
                            mAdapter.notifyItemChanged(i);
                            break;
                        case 2:
                            mItems.remove(i);
                            mAdapter.notifyItemRemoved(i);
                            break;
                    }
                    break;
                }
            }
        }
    }

    /**
     * Index of the first section of the given type, or -1 when there is none or the type is null.
     */
    protected int getPositionOfSectionType(final String sectionType) {
        if (sectionType != null) {
            for (int i = 0; i < mItems.size(); i++) {
                if (sectionType.equals(mItems.get(i).getType())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Removes only the first section of that type; mAdapter must already exist.
     */
    protected void hideSection(final String sectionType) {
        if (sectionType == null) {
            return;
        }
        int position = getPositionOfSectionType(sectionType);
        if (position >= 0) {
            mItems.remove(position);
            mAdapter.notifyItemRemoved(position);
        }
    }

    @Override
    public void scrollToTop() {
        if (mRecyclerView != null) {
            mRecyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * Pull to refresh is disabled for MaUne when no MaUne category exists, and for
     * NewArticlesFragment in search, recipe search, tag search and daily news. Elsewhere a refresh
     * first logs stat 23 with a name, then starts a download, or shows a toast and stops the
     * spinner when offline.
     */
    protected void handleSwipeRefreshLayout(View view) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_main);
        if (mCategoryId == CommonsBase.MAIN_MA_UNE_CATEGORY_ID &&
                !ArticleDirectDatabase.isThereAnyMauUneCategory(getActivity())) {
            mSwipeRefreshLayout.setEnabled(false);
        } else if (SectionsArticlesFragment.this instanceof NewArticlesFragment &&
                (mCategoryId == CommonsBase.MAIN_SEARCH_CATEGORY_ID ||
                        mCategoryId == CommonsBase.MAIN_SEARCH_RECIPE_CATEGORY_ID ||
                        mCategoryId == CommonsBase.MAIN_SEARCH_TAG_CATEGORY_ID ||
                        mCategoryId == CommonsBase.MAIN_DAILY_NEWS_CATEGORY_ID)) {
            mSwipeRefreshLayout.setEnabled(false);
        } else {
            mSwipeRefreshLayout.setEnabled(true);
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    Category category = ArticleUtils.getCategory(getActivity(), mCategoryId);
                    // The stat name is the category name or "Unknown", replaced for MaUne by a
                    // name that depends on the fragment kind, and for tag search by "Tag_" plus
                    // the current search tag; the ranking goes in as remote_id.
                    String name = "Unknown";
                    String ranking = "";
                    if (category != null) {
                        name = category.getName();
                        if (category.getRanking() != null) {
                            ranking = category.getRanking();
                        }
                    }
                    if ((int) mCategoryId == (int) CommonsBase.MAIN_MA_UNE_CATEGORY_ID) {
                        if (SectionsArticlesFragment.this instanceof NewArticlesFragment) {
                            name = "Ma_Une_dernier_article";
                        } else {
                            name = "Ma_Une_par_rubrique";
                        }
                    } else if ((int) mCategoryId == (int) CommonsBase.MAIN_SEARCH_TAG_CATEGORY_ID && getParentFragment() != null &&
                            SectionsArticlesFragment.this.getParentFragment() instanceof HpFragmentContainer) {
                        name = "Tag_" + ((HpFragmentContainer) SectionsArticlesFragment.this.getParentFragment()).getSearchTag();
                    }
                    Map<String, Object> data = new HashMap<>();
                    data.put("title", name);
                    data.put("gtm_title", name);
                    data.put("remote_id", ranking);
                    StatsManager.handleStat(getActivity(), 23, data);
                    if (UtilsBase.isNetworkAvailable(getActivity())) {
                        // Uncategorised lists inside a container let the container download; all
                        // others use the download service, by page or by sections depending on
                        // HP_HAS_PAGE_DIVERSION.
                        if (mCategoryId == CommonsBase.MAIN_UNCATEGORIZED_CATEGORY_ID && getParentFragment() != null &&
                                getParentFragment() instanceof HpFragmentContainer) {
                            ((HpFragmentContainer) getParentFragment()).makeDownload();
                        } else {
                            if (ArticleHpCommons.HP_HAS_PAGE_DIVERSION) {
                                ArticleDownloadService.downloadSectionOrPage(getActivity(), mCategoryId);
                            } else {
                                ArticleDownloadService.downloadSections(getActivity(), mCategoryId);
                            }
                        }
                    } else {
                        UtilsBase.showToast(getActivity(), 1);
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
        }
    }
}
