/*
 * Shows the user's favourite recipes, grouped under day headers, with a title search and two ways
 * to remove entries. A CursorLoader reads favourited rows from the article content provider.
 * onLoadFinished parses each row's JSON into an ArticleBase, keeps those with a recipe and sorts
 * them newest favourite first. formatArticles then filters them and builds the mixed
 * header-and-card list that the adapter copies. Swiping a card removes it from view at once but
 * only queues its id in mListToRemove, which is deleted in onStop. In remove mode, ids checked in
 * mListToRemoveDirectly are deleted when the remove button is pressed.
 */
package fr.fentefen.lefigarov3.ui.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.material.snackbar.Snackbar;
import com.h6ah4i.android.widget.advrecyclerview.animator.SwipeDismissItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.RecyclerViewSwipeManager;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultAction;
import com.h6ah4i.android.widget.advrecyclerview.touchguard.RecyclerViewTouchActionGuardManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractSwipeableItemViewHolder;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;

import fr.fentefen.lefigarov3.ArticleHpCommons;
import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.CommonsLowerBase;
import fr.fentefen.lefigarov3.R;
import fr.fentefen.lefigarov3.data.ArticleDatabaseContract;
import fr.fentefen.lefigarov3.data.ArticleDatabaseService;
import fr.fentefen.lefigarov3.data.ArticleDirectDatabase;
import fr.fentefen.lefigarov3.data.model.graphql.ArticleBase;
import fr.fentefen.lefigarov3.data.model.graphql.ArticleInternalType;
import fr.fentefen.lefigarov3.data.model.graphql.ArticleType;
import fr.fentefen.lefigarov3.data.stats.StatsManager;
import fr.fentefen.lefigarov3.ui.activities.helper.LeFenbelixApplicationInterface;
import fr.fentefen.lefigarov3.ui.views.CustomTypefaceSpan;
import fr.fentefen.lefigarov3.utils.ArticleUtils;
import fr.fentefen.lefigarov3.utils.UtilsBase;
import fr.fentefen.lefigarov3.utils.UtilsLowerBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.time.FastDateFormat;

/**
 * Recipes list.
 */
public class MadameFavouritesFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {

    /**
     * Search text shorter than this shows every recipe, and filtering starts at this length. For
     * example, "ta" lists everything while "tar" keeps only titles containing "tar".
     */
    private final static int SEARCH_MINIMAL_CHARACTERS = 3;
    /**
     * Half-width of the window of ids passed when an article is opened. Lists of fewer than twice
     * this many ids, 50, are passed whole.
     */
    private final static int MAX_ARTICLES_TO_OPEN_LEFT_RIGHT = 25;

    /**
     * Day-header format in the French locale, shared statically because FastDateFormat is
     * thread-safe.
     */
    private static final FastDateFormat DATE_FORMAT = FastDateFormat.getInstance("dd/MM/yyyy", Locale.FRANCE);

    /**
     * Identifies the only loader, so onCreateLoader and onLoadFinished can ignore any other id.
     */
    private int getLoaderId() {
        return 86092;
    }

    /**
     * Columns requested from the provider: the article JSON and the time it was favourited.
     * onLoadFinished reads them by these same names.
     */
    public static final String[] PROJECTION = {"article_base", "favourite_timestamp"};

    /**
     * Display list mixing String day headers and ArticleBase cards. formatArticles rebuilds it,
     * swipe removal mirrors the adapter into it, and getArticlesToOpen and handleOtherVisibility
     * read it.
     */
    private List<Object> mRecipesItems = new ArrayList<>();
    /**
     * Every recipe favourite from the last load, sorted newest favourite first. Swiping removes
     * entries so that the empty state can be detected before the database changes.
     */
    private List<ArticleBase> mArticles = new ArrayList<>();
    /**
     * Ids swiped away but not yet deleted. They are written out in onStop, or when remove mode
     * ends with at least one checked row, and then cleared.
     */
    private List<String> mListToRemove = new ArrayList<>();

    private RecyclerView mRecipesRecyclerView;
    private RecyclerView.Adapter mRecipesWrappedAdapter;
    private RecyclerViewSwipeManager mRecipesRecyclerViewSwipeManager;
    private RecyclerViewTouchActionGuardManager mRecipesRecyclerViewTouchActionGuardManager;
    private FavouritesAdapter mRecipesAdapter;

    private EditText mSentenceEditText;

    /**
     * While true, cards show a checkbox instead of the trash icon, no row can be swiped and the
     * remove button replaces the modify button.
     */
    private boolean mIsRemoveMode = false;
    /**
     * Ids checked while in remove mode, deleted from the database when the remove button is
     * pressed.
     */
    private List<String> mListToRemoveDirectly = new ArrayList<>();

    /**
     * New instance.
     *
     * @return Fragment.
     */
    public static MadameFavouritesFragment newInstance() {
        return new MadameFavouritesFragment();
    }

    /**
     * Adapter over a mixed list: ArticleBase items render as cards, and any other object renders
     * as a date header through toString. It also implements the swipe callbacks, so swiping an
     * article row can drop it from the list and queue its removal.
     */
    private class FavouritesAdapter extends RecyclerView.Adapter<FavouritesAdapter.ViewHolder> implements SwipeableItemAdapter<FavouritesAdapter.ViewHolder> {
        private static final int TYPE_NORMAL = 1;
        private static final int TYPE_DATE = 2;

        /**
         * The adapter's own copy of the list. setItems replaces its contents, and onSwipeItem
         * edits it in place before copying it back into mRecipesItems.
         */
        private List<Object> items = new ArrayList<>();

        /**
         * Stored per adapter and passed to proceedWithArticle for each bound card.
         */
        private boolean isArticle;

        public FavouritesAdapter(boolean isArticle) {
            this.isArticle = isArticle;
            // Stable ids let RecyclerView and the swipe manager follow rows across full refreshes.
            // getItemId supplies them.
            setHasStableIds(true);
        }

        /**
         * Set items.
         *
         * @param items Items.
         */
        public void setItems(List<Object> items) {
            this.items.clear();
            this.items.addAll(items);
            // A full refresh is used because a new filter can change any row.
            notifyDataSetChanged();
        }

        /**
         * Get items count.
         *
         * @return Items count.
         */
        public int getItemCount() {
            return items.size();
        }

        @Override
        public long getItemId(int position) {
            // Position 0 always gets id 0. It is normally a date header, because formatArticles
            // puts a header before the first recipe.
            if (position == 0) {
                return 0;
            }

            if (items.get(position) instanceof ArticleBase) {
                // Articles are keyed by the hash of their id string, so the same article keeps its
                // row id across reloads and filter changes.
                return ((ArticleBase) items.get(position)).getId().hashCode();
            }

            // Headers are keyed by the hash of their text, and negative hashes are shifted up to a
            // non-negative value. For example, a hash of -5 becomes -5 + 2147483647 = 2147483642.
            long l = items.get(position).hashCode();
            if (l < 0) {
                l = l + Integer.MAX_VALUE;
            }

            return l;
        }

        @Override
        public int getItemViewType(int position) {
            // The view type comes from the item's class. onBindViewHolder and
            // onGetSwipeReactionType test the same thing.
            if (items.get(position) instanceof ArticleBase) {
                return TYPE_NORMAL;
            }

            return TYPE_DATE;
        }

        /**
         * Normal view holder.
         */
        public class ViewHolder extends AbstractSwipeableItemViewHolder {
            /**
             * One holder class serves both cards and headers. The only difference between them is
             * what the inflated layout contains.
             */
            public ViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public View getSwipeableContainerView() {
                // The swipe library slides this child view. Headers never slide, because
                // onGetSwipeReactionType returns 0 for them.
                return itemView.findViewById(R.id.card_view);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            // The card layout depends on the tablet flag. On phones the title size is also
            // overridden in raw pixels from a dimension resource.
            if (viewType == TYPE_NORMAL) {
                view = LayoutInflater.from(parent.getContext()).inflate(CommonsBase.sIsTabletVersion ? R.layout.card_new_article_favourite_tablet : R.layout.card_new_article_favourite, parent, false);

                if (!CommonsBase.sIsTabletVersion) {
                    TextView title = view.findViewById(R.id.title);
                    title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.hp_madame_ma_une_title));
                }
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_favourites_date, parent, false);
            }

            FavouritesAdapter.ViewHolder vh = new FavouritesAdapter.ViewHolder(view);

            return vh;
        }

        @Override
        public void onBindViewHolder(final FavouritesAdapter.ViewHolder holder, final int position) {
            View pv = holder.itemView;
            // Visibility is reset because onSwipeItem hides the swiped row's view, and recycled
            // holders would otherwise stay hidden.
            pv.setVisibility(View.VISIBLE);

            final Object item = items.get(position);

            if (getItemViewType(position) == TYPE_DATE) {
                ((TextView) pv.findViewById(R.id.date)).setText(item.toString());
            } else {
                // In remove mode the checkbox replaces the trash icon. Its selected state is
                // restored from mListToRemoveDirectly, so a recycled row shows the right state
                // after scrolling.
                if (mIsRemoveMode) {
                    pv.findViewById(R.id.trash).setVisibility(View.GONE);
                    pv.findViewById(R.id.checkbox).setVisibility(View.VISIBLE);

                    pv.findViewById(R.id.checkbox).setSelected(mListToRemoveDirectly.contains(((ArticleBase) item).getId()));
                    // Toggles the checkbox and keeps mListToRemoveDirectly in step with it. The
                    // stat sends is_subsribe as the opposite of the selection, so checking a row
                    // reports it as unfavourited.
                    pv.findViewById(R.id.checkbox).setOnClickListener(view -> {
                        view.setSelected(!view.isSelected());

                        if (view.isSelected()) {
                            mListToRemoveDirectly.add(((ArticleBase) item).getId());
                        } else {
                            mListToRemoveDirectly.remove(((ArticleBase) item).getId());
                        }

                        HashMap<String, Object> properties = new HashMap<>();
                        properties.put("article_base", ((ArticleBase) item));
                        properties.put("is_subsribe", !view.isSelected());
                        properties.put("location", "favoriteView");
                        StatsManager.handleStat(getActivity(), 9009, properties);
                    });
                } else {
                    pv.findViewById(R.id.checkbox).setVisibility(View.GONE);
                    pv.findViewById(R.id.trash).setVisibility(View.VISIBLE);
                }
                // Sets the same checkbox visibility already chosen in the branch above.
                pv.findViewById(R.id.checkbox).setVisibility(mIsRemoveMode ? View.VISIBLE : View.GONE);
                // Card content is filled in after the mode-specific icons, whichever mode is
                // active.
                proceedWithArticle(pv, (ArticleBase) item, isArticle);
            }

            // Clears any slide offset left on this recycled holder by an earlier swipe.
            holder.setSwipeItemHorizontalSlideAmount(0);
        }

        @Override
        public int onGetSwipeReactionType(FavouritesAdapter.ViewHolder holder, int position, int x, int y) {
            // Only article rows outside remove mode are swipeable and get reaction type 2.
            // Headers, and every row while in remove mode, get 0.
            if (items.get(position) instanceof ArticleBase && !mIsRemoveMode) {
                return 2;
            }

            return 0;
        }

        @Override
        public void onSetSwipeBackground(FavouritesAdapter.ViewHolder holder, int position, int type) {
        }

        @Override
        public void onSwipeItemStarted(FavouritesAdapter.ViewHolder holder, int position) {
            // Forces every row to rebind when a swipe begins.
            notifyDataSetChanged();
        }

        @Override
        public SwipeResultAction onSwipeItem(FavouritesAdapter.ViewHolder holder, final int position, int result) {
            // Only result 2 removes the row. Any other result returns without changing anything.
            switch (result) {
                case 2:
                    // Hides the row immediately; onBindViewHolder makes the view visible again
                    // when the holder is reused.
                    holder.itemView.setVisibility(View.GONE);

                    if (items.get(position) instanceof ArticleBase) {
                        ArticleBase article = (ArticleBase) items.get(position);
                        // queue for removal from database
                        HashMap<String, Object> properties = new HashMap<>();
                        properties.put("article_base", article);
                        properties.put("is_subsribe", false);
                        properties.put("location", "favoriteView");
                        StatsManager.handleStat(getActivity(), 9009, properties);
                        // The article leaves mArticles now so the empty state is noticed, but the
                        // database deletion is deferred through mListToRemove.
                        mArticles.remove(article);
                        mListToRemove.add(article.getId());
                    }

                    // The preceding date header is also removed when the swiped article was its
                    // only entry, meaning the item before is a header and the item after is either
                    // absent or another header. Example: in [H1, A, H2, B], swiping A at position
                    // 1 finds H1 before it and H2 after it, so positions 0 and 1 are removed
                    // together.
                    final boolean removeDate = position > 0 && !(items.get(position - 1) instanceof ArticleBase)
                            && (position >= items.size() - 1 || !(items.get(position + 1) instanceof ArticleBase));

                    // The article is removed first, so its header still sits at position - 1 for
                    // the second removal.
                    items.remove(position);

                    if (removeDate) {
                        items.remove(position - 1);
                        // One range notification covers both the header and the article, matching
                        // the two removals above.
                        mRecipesAdapter.notifyItemRangeRemoved(position - 1, 2);
                    } else {
                        mRecipesAdapter.notifyItemRemoved(position);
                    }

                    // mRecipesItems mirrors the adapter list so that handleOtherVisibility and
                    // getArticlesToOpen see the removal.
                    mRecipesItems.clear();
                    mRecipesItems.addAll(items);
                    // If articles remain, only visibility is updated. When the last one goes,
                    // formatArticles rebuilds the list, which shows the empty state.
                    if (mArticles.size() > 0) {
                        handleOtherVisibility();
                    } else {
                        formatArticles();
                    }
                    // The snackbar only shows a message; no action is attached to it here.
                    showSnackMessage();
                    break;
                default:
            }

            return null;
        }
    }

    /**
     * Rebuilds mRecipesItems from mArticles, adding a day header whenever an article's
     * start-of-day differs from the previous one. Because mArticles is sorted newest first, each
     * day's recipes are adjacent and each day gets a single header. For example, two recipes
     * favourited today and one yesterday give [today label, A, B, yesterday label, C].
     */
    private void formatArticles() {
        // Display recipes.
        String searchSentence = "";

        if (mSentenceEditText != null) {
            searchSentence = mSentenceEditText.getText().toString();
        }

        mRecipesItems.clear();
        long lastDate = 0;
        for (ArticleBase article : mArticles) {
            // Only recipes are listed. The search applies from 3 typed characters on. The title is
            // stripped of HTML and lowercased, and the query is lowercased too.
            if (article.getInternalType() == ArticleInternalType.RECIPE
                    && (searchSentence.length() < SEARCH_MINIMAL_CHARACTERS
                    || (!TextUtils.isEmpty(Html.fromHtml(article.getTitle()).toString()) && Html.fromHtml(article.getTitle()).toString().toLowerCase().contains(searchSentence.toLowerCase())))) {

                // lastDate starts at 0, so the first recipe kept normally opens a new header.
                long currentDate = getLastDate(article);
                if (lastDate != currentDate) {
                    lastDate = currentDate;
                    mRecipesItems.add(formatDate(currentDate));
                }

                mRecipesItems.add(article);
            }
        }

        // The clear button appears as soon as any text is typed, even below the three-character
        // filter threshold.
        if (getView() != null && getView().findViewById(R.id.favourites_close) != null) {
            getView().findViewById(R.id.favourites_close).setVisibility(searchSentence.length() == 0 ? View.GONE : View.VISIBLE);
        }

        // mRecipesItems is already rebuilt at this point, so the visibility checks see the new
        // result before the adapter is refreshed.
        handleOtherVisibility();

        mRecipesAdapter.setItems(mRecipesItems);
    }

    /**
     * Builds a header label as an uppercased day/month/year date. It is replaced by the today or
     * yesterday string when the timestamp equals the start of today or of the previous day. Exact
     * equality works because getLastDate produces start-of-day values the same way.
     */
    private String formatDate(long timestamp) {
        String formattedDate = DATE_FORMAT.format(timestamp).toUpperCase();
        long currentTime = System.currentTimeMillis();
        if (UtilsBase.getTimeMillisOfStartDay(currentTime, 0) == timestamp) {
            formattedDate = getString(R.string.favourites_today);
        } else if (UtilsBase.getTimeMillisOfStartDay(currentTime, -1) == timestamp) {
            formattedDate = getString(R.string.favourites_yesterday);
        }

        return formattedDate;
    }

    /**
     * Returns the ids of the listed recipes in display order, skipping headers, as the set the
     * reader can move through. Lists shorter than 50 ids are returned whole. Longer lists are cut
     * to a window of up to 25 ids on each side of the tapped article.
     */
    private String [] getArticlesToOpen(String articleId, boolean isArticle) {
        List<String> ids = new ArrayList<>();
        int indexOfArticle = -1;
        for (Object object : mRecipesItems) {
            if (object instanceof ArticleBase) {
                // articleBases.
                ArticleBase article = (ArticleBase)object;
                ids.add(article.getId());

                // Only the first match is recorded, so a duplicated id centres the window on its
                // earliest position.
                if (indexOfArticle == -1 && articleId != null && articleId.equals(article.getId())) {
                    indexOfArticle = ids.size() - 1;
                }
            }
        }

        if (ids.size() < MAX_ARTICLES_TO_OPEN_LEFT_RIGHT * 2) {
            // Return all.
            return ids.toArray(new String[ids.size()]);

        } else {
            // We need to take only MAX_ARTICLES_TO_OPEN_LEFT_RIGHT before and after.
            int start = 0;
            int finish = MAX_ARTICLES_TO_OPEN_LEFT_RIGHT;

            // If the tapped id is not in the list, the defaults stay and the first 26 ids are
            // returned.
            if (indexOfArticle != -1) {
                start = 0;

                if (indexOfArticle > MAX_ARTICLES_TO_OPEN_LEFT_RIGHT) {
                    start = indexOfArticle - MAX_ARTICLES_TO_OPEN_LEFT_RIGHT;
                }

                finish = indexOfArticle + MAX_ARTICLES_TO_OPEN_LEFT_RIGHT;
                if (finish >= ids.size()) {
                    finish = ids.size() - 1;
                }
            }

            // The window is inclusive at both ends. With 60 ids and the tapped article at index
            // 40: start = 15, finish = 65 clamped to 59, giving 45 ids. At index 10: start = 0,
            // finish = 35, giving 36 ids.
            int length = finish - start + 1;
            String[] ar = new String[length];
            for (int i = 0; i < length; i++) {
                ar[i] = ids.get(i + start);
            }

            return ar;
        }

    }

    /**
     * Buckets an article by the start of the day of its update timestamp. onLoadFinished sets that
     * timestamp to the favourite time, or to the creation time when none is stored.
     */
    private long getLastDate(ArticleBase article) {
        return UtilsBase.getTimeMillisOfStartDay(article.getUpdateTimestamp(), 0);
    }

    /**
     * Makes two independent checks. If mArticles is empty, the whole favourites layout is hidden
     * and the no-articles header is shown. If mRecipesItems is empty, because nothing matches or
     * no recipe passed the filter, the no-match layout replaces the list and both mode buttons are
     * hidden. Otherwise the current mode picks between remove and modify.
     */
    private void handleOtherVisibility() {
        if (getView() != null) {
            // Check view visibility. No articles yet.
            if (mArticles.size() == 0) {
                getView().findViewById(R.id.favourites_full_layout).setVisibility(View.GONE);

                ((TextView) getView().findViewById(R.id.favourites_no_articles_header)).setText(R.string.favourites_no_articles_header);
            } else {
                getView().findViewById(R.id.favourites_full_layout).setVisibility(View.VISIBLE);

                ((TextView) getView().findViewById(R.id.favourites_no_articles_header)).setText(R.string.favourites_no_articles_search_header);
            }

            // Check view visibility. No results.
            if (mRecipesItems.size() == 0) {
                getView().findViewById(R.id.favourites_no_match_layout).setVisibility(View.VISIBLE);
                mRecipesRecyclerView.setVisibility(View.GONE);
                getView().findViewById(R.id.modify).setVisibility(View.GONE);
                getView().findViewById(R.id.remove).setVisibility(View.GONE);
            } else {
                getView().findViewById(R.id.favourites_no_match_layout).setVisibility(View.GONE);
                mRecipesRecyclerView.setVisibility(View.VISIBLE);

                if (mIsRemoveMode) {
                    getView().findViewById(R.id.remove).setVisibility(View.VISIBLE);
                    getView().findViewById(R.id.modify).setVisibility(View.GONE);
                } else {
                    getView().findViewById(R.id.remove).setVisibility(View.GONE);
                    getView().findViewById(R.id.modify).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Fills one card. Every optional part (image, hot badge, type badge, recipe details) is
     * explicitly set to visible or gone, so a recycled card never keeps state from a previous
     * article. Null views or articles are skipped.
     */
    private void proceedWithArticle(View cardView, ArticleBase article, boolean isArticle) {
        if (cardView != null && article != null) {
            // The premium mark is appended before the HTML is parsed, so it becomes part of the
            // parsed title.
            String title = article.getTitle() + ((article.isPremium() && ArticleHpCommons.HP_CAN_HAVE_PREMIUM) ? CommonsBase.CHAR_FENBELIX_PREMIUM : "");
            CharSequence titleText = new SpannableString(Html.fromHtml(title));

            // Check review.
            if (!TextUtils.isEmpty(article.getHotelReview())) {
                // The review suffix starts with non-breaking spaces around a separator glyph. All
                // three spans cover its whole length: semibold font, medium size and the review
                // colour.
                String reviews = "\u00A0\u266A\u00A0" + article.getHotelReview();
                SpannableStringBuilder ssReviews = new SpannableStringBuilder(reviews);
                ssReviews.setSpan(new CustomTypefaceSpan("", ResourcesCompat.getFont(getContext(), R.font.sourcesanspro_semibold)),
                        0, reviews.length(), 0);

                ssReviews.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.default_text_medium_size)),
                        0, reviews.length(), 0);

                ssReviews.setSpan(new ForegroundColorSpan(UtilsBase.getColor(getResources(), R.color.hp_hotel_review)),
                        0, reviews.length(), 0);

                titleText = TextUtils.concat(titleText, ssReviews);
            }

            ((TextView) cardView.findViewById(R.id.title)).setText(titleText);

            if (article.getImage() != null && !TextUtils.isEmpty(article.getImage().getUrl())) {
                ImageView imageViewUsed = cardView.findViewById(R.id.image);
                // Recipes use the image_recipe view and other types use image, and the unused view
                // is hidden. The URL is built from the chosen view's layout width and height.
                if (article.getType() == ArticleType.RECIPE) {
                    cardView.findViewById(R.id.image).setVisibility(View.GONE);
                    imageViewUsed = cardView.findViewById(R.id.image_recipe);
                } else {
                    cardView.findViewById(R.id.image_recipe).setVisibility(View.GONE);
                }

                imageViewUsed.setVisibility(View.VISIBLE);
                UtilsBase.setImage(imageViewUsed, UtilsBase.buildImageUrl(article.getImage().getUrl(), imageViewUsed.getLayoutParams().width, imageViewUsed.getLayoutParams().height, false, false),
                        true);
            } else {
                cardView.findViewById(R.id.image).setVisibility(View.GONE);
                cardView.findViewById(R.id.image_recipe).setVisibility(View.GONE);
            }

            // Hidden first, so only cards within the two-hour window show the badge.
            cardView.findViewById(R.id.hot).setVisibility(View.GONE);

            // Hot.
            long elapsedTime = System.currentTimeMillis() - article.getCreatedTimestamp();
            // Articles created under two hours ago show a hot badge. Under 60 minutes it shows the
            // minute count: for example, 45 elapsed minutes gives the super-hot text with 45. At
            // 90 minutes it shows the plain hot text. A creation time in the future gives a
            // negative value, and no badge is shown.
            long elapsedTimeInMinutes = TimeUnit.MILLISECONDS.toMinutes(elapsedTime);

            if (elapsedTimeInMinutes >= 0 && elapsedTimeInMinutes < 60 * 2) {
                cardView.findViewById(R.id.hot).setVisibility(View.VISIBLE);

                if (elapsedTimeInMinutes < 60) {
                    ((TextView) cardView.findViewById(R.id.hot)).setText(getString(R.string.section_super_hot_time, elapsedTimeInMinutes));
                } else {
                    ((TextView) cardView.findViewById(R.id.hot)).setText(getString(R.string.section_hot_time));
                }
            }

            // Check type.
            if (article.getInternalType() != null && article.getInternalType().getGfxId() != -1) {
                // The type badge appears only when the internal type has a graphic id other than
                // -1.
                cardView.findViewById(R.id.article_type_layout).setVisibility(View.VISIBLE);
                ((ImageView) cardView.findViewById(R.id.article_type_gfx)).setImageResource(article.getInternalType().getGfxId());
                ((TextView) cardView.findViewById(R.id.article_type_title)).setText(article.getInternalType().getStringId());
            } else {
                cardView.findViewById(R.id.article_type_layout).setVisibility(View.GONE);
            }

            // Check recipe.
            if (article.getRecipe() != null) {
                cardView.findViewById(R.id.recipe_layout).setVisibility(View.VISIBLE);

                // The separator dot appears only when both the preparation time and the difficulty
                // are shown.
                if (article.getRecipe().getPreparationTime() > 0 && !TextUtils.isEmpty(article.getRecipe().getDifficultyName())) {
                    cardView.findViewById(R.id.recipe_dot).setVisibility(View.VISIBLE);
                } else {
                    cardView.findViewById(R.id.recipe_dot).setVisibility(View.GONE);
                }

                if (article.getRecipe().getPreparationTime() > 0) {
                    cardView.findViewById(R.id.recipe_preparation).setVisibility(View.VISIBLE);
                    ((TextView) cardView.findViewById(R.id.recipe_preparation)).setText(ArticleUtils.getRecipeTimeFormatted(article.getRecipe().getPreparationTime()));

                } else {
                    cardView.findViewById(R.id.recipe_preparation).setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(article.getRecipe().getDifficultyName())) {
                    cardView.findViewById(R.id.recipe_difficulty).setVisibility(View.VISIBLE);
                    ((TextView) cardView.findViewById(R.id.recipe_difficulty)).setText(article.getRecipe().getDifficultyName());

                } else {
                    cardView.findViewById(R.id.recipe_difficulty).setVisibility(View.GONE);
                }
            } else {
                cardView.findViewById(R.id.recipe_layout).setVisibility(View.GONE);
            }

            // Click.
            cardView.findViewById(R.id.clickable).setOnClickListener(view->{
                // The click is ignored when detached or when the application does not implement
                // LeFenbelixApplicationInterface.
                if (getActivity() != null && getActivity().getApplication() instanceof LeFenbelixApplicationInterface) {
                    // Opens the article screen with the id window from getArticlesToOpen, so the
                    // reader can move through neighbouring favourites. The category id, screen
                    // code and origin are passed as fixed values.
                    Map<String, Object> utils = new HashMap<>();
                    utils.put("category_id", 74092L);
                    utils.put("article_id", article.getId());
                    utils.put("articles", getArticlesToOpen(article.getId(), isArticle));
                    utils.put("article_from", 0);
                    ((LeFenbelixApplicationInterface) getContext().getApplicationContext()).openActivity(getContext(), 4, utils);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Pressing modify enters remove mode. It rebinds every row to show checkboxes, swaps the
        // buttons and widens the list past the screen width by the padding plus the checkbox size.
        int id = v.getId();
        if (id == R.id.modify) {
            mIsRemoveMode = true;
            mRecipesAdapter.notifyDataSetChanged();

            if (getView() != null) {
                getView().findViewById(R.id.modify).setVisibility(View.GONE);
                getView().findViewById(R.id.remove).setVisibility(View.VISIBLE);

                mRecipesRecyclerView.getLayoutParams().width = UtilsBase.getScreenWidth(getActivity()) + getResources().getDimensionPixelSize(R.dimen.default_items_padding) +
                        getResources().getDimensionPixelSize(R.dimen.favourite_checkbox_size);
            }
        } else if (id == R.id.remove) {
            mIsRemoveMode = false;

            // Pressing remove deletes both the checked ids and any pending swiped ids, then clears
            // both lists. The adapter is rebound here only when nothing was checked.
            if (mListToRemoveDirectly.size() > 0) {
                ArticleDatabaseService.removeFavouriteArticles(getActivity(), mListToRemoveDirectly);
                ArticleDatabaseService.removeFavouriteArticles(getActivity(), mListToRemove);
                mListToRemove.clear();
                mListToRemoveDirectly.clear();
            } else {
                mRecipesAdapter.notifyDataSetChanged();
            }

            if (getView() != null) {
                getView().findViewById(R.id.modify).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.remove).setVisibility(View.GONE);

                // The list returns to the parent's width when remove mode ends.
                mRecipesRecyclerView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            }

            handleOtherVisibility();
        } else if (id == R.id.favourites_close) {
            if (mSentenceEditText != null) {
                // Clearing the text fires afterTextChanged, which reruns formatArticles with an
                // empty query.
                mSentenceEditText.getText().clear();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The wider remove-mode width depends on screen width, so it is recomputed when the
        // configuration changes.
        if (mIsRemoveMode) {
            mRecipesRecyclerView.getLayoutParams().width = UtilsBase.getScreenWidth(getActivity()) + getResources().getDimensionPixelSize(R.dimen.default_items_padding) +
                    getResources().getDimensionPixelSize(R.dimen.favourite_checkbox_size);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with the activity's inflater rather than the one passed in.
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_madame_favourites, container, false);

        mRecipesRecyclerView = view.findViewById(R.id.recyclerview);

        view.findViewById(R.id.modify).setOnClickListener(this);
        view.findViewById(R.id.remove).setOnClickListener(this);
        view.findViewById(R.id.back).setOnClickListener((v) -> {
            // The keyboard is hidden before leaving, while the search field's window token is
            // still valid.
            hideKeyboard();
            getActivity().onBackPressed();
        });
        view.findViewById(R.id.favourites_close).setOnClickListener(this);

        mSentenceEditText = view.findViewById(R.id.search_edit_text);
        // Every edit to the search field rebuilds the filtered list.
        mSentenceEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                formatArticles();
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Setup order: wrap the adapter in the swipe manager, give the RecyclerView the wrapped
        // adapter and animator, attach the touch guard and then the swipe manager, and only then
        // start the loader that fills the list.
        mRecipesRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // touch guard manager  (this class is required to suppress scrolling while swipe-dismiss animation is running)
        mRecipesAdapter = new FavouritesAdapter(false);
        mRecipesRecyclerViewTouchActionGuardManager = new RecyclerViewTouchActionGuardManager();
        mRecipesRecyclerViewTouchActionGuardManager.setInterceptVerticalScrollingWhileAnimationRunning(true);
        mRecipesRecyclerViewTouchActionGuardManager.setEnabled(true);

        // swipe manager
        mRecipesRecyclerViewSwipeManager = new RecyclerViewSwipeManager();

        mRecipesWrappedAdapter = mRecipesRecyclerViewSwipeManager.createWrappedAdapter(mRecipesAdapter);      // wrap for swiping

        // This animator plays the removal animation when a swiped card is dismissed.
        final SimpleItemAnimator animator = new SwipeDismissItemAnimator();

        // Disable the change animation in order to make turning back animation of swiped item works properly.
        animator.setSupportsChangeAnimations(false);

        mRecipesRecyclerView.setAdapter(mRecipesWrappedAdapter);  // requires *wrapped* adapter
        mRecipesRecyclerView.setItemAnimator(animator);

        // Attach order: touch guard first, then swipe.
        mRecipesRecyclerViewTouchActionGuardManager.attachRecyclerView(mRecipesRecyclerView);
        mRecipesRecyclerViewSwipeManager.attachRecyclerView(mRecipesRecyclerView);

        hideKeyboard();

        // Get data.
        LoaderManager.getInstance(this).initLoader(getLoaderId(), null, this);
    }

    /**
     * Uses the search field's window token. It does nothing before onCreateView has assigned the
     * field.
     */
    private void hideKeyboard() {
        if (mSentenceEditText != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);

            imm.hideSoftInputFromWindow(mSentenceEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Selects rows whose favourite timestamp is greater than 0, sorted by last access time.
        // onLoadFinished re-sorts them by favourite time.
        if (id == getLoaderId()) {
            return new CursorLoader(getActivity(), ArticleDatabaseContract.ArticleEntry.INSTANCE.getCONTENT_URI(), PROJECTION,
                    "favourite_timestamp > ?", new String[]{String.valueOf(0)},
                    "last_access_timestamp DESC");
        }

        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Rebuilds mArticles from scratch on every delivery. Rows with empty JSON are skipped. The
        // favourite timestamp, or the creation time if it is missing, is stored as the update
        // timestamp so that sorting and day headers use it. Only articles with a recipe are kept.
        // Long.parseLong throws on non-numeric text.
        if (loader.getId() == getLoaderId() && data != null && !data.isClosed()) {
            mArticles.clear();
            if (data.moveToFirst()) {
                while (!data.isAfterLast()) {
                    Hashtable table = UtilsLowerBase.getHashtable(data);
                    if (!TextUtils.isEmpty((CharSequence) table.get("article_base"))) {
                        ArticleBase articleBase = CommonsLowerBase.sGson.fromJson((String) table.get("article_base"), ArticleBase.class);
                        if (!TextUtils.isEmpty((CharSequence) table.get("favourite_timestamp"))) {
                            articleBase.setUpdateTimestamp(Long.parseLong((String) table.get("favourite_timestamp")));
                        } else {
                            articleBase.setUpdateTimestamp(articleBase.getCreatedTimestamp());
                        }

                        if (articleBase.getRecipe() != null) {
                            mArticles.add(articleBase);
                        }
                    }

                    data.moveToNext();
                }
            }

            // Newest favourite first. formatArticles depends on this order to group each day under
            // one header.
            Collections.sort(mArticles, new FavouriteComparator());

            formatArticles();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onDestroyView() {
        // Releases in order: both managers, then the RecyclerView's animator and adapter, then the
        // wrapper chain, and finally the plain adapter. All of it happens before
        // super.onDestroyView.
        if (mRecipesRecyclerViewSwipeManager != null) {
            mRecipesRecyclerViewSwipeManager.release();
            mRecipesRecyclerViewSwipeManager = null;
        }

        if (mRecipesRecyclerViewTouchActionGuardManager != null) {
            mRecipesRecyclerViewTouchActionGuardManager.release();
            mRecipesRecyclerViewTouchActionGuardManager = null;
        }

        if (mRecipesRecyclerView != null) {
            mRecipesRecyclerView.setItemAnimator(null);
            mRecipesRecyclerView.setAdapter(null);
            mRecipesRecyclerView = null;
        }

        if (mRecipesWrappedAdapter != null) {
            WrapperAdapterUtils.releaseAll(mRecipesWrappedAdapter);
            mRecipesWrappedAdapter = null;
        }

        mRecipesAdapter = null;

        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Starts each visible session with no pending swipe deletions.
        mListToRemove.clear();

        int articlesCount = ArticleDirectDatabase.getNumberOFavouriteArticles(getActivity());

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("com.lefigaro.madamefigaro.data", Context.MODE_PRIVATE);
        // Counts how many times this screen has been opened in private preferences, then reports
        // that count with the favourite total as stat 21.
        int visitTimes = sharedPreferences.getInt("com.lefigaro.madamefigaro.data.number_of_favourites_view", 0);
        visitTimes += 1;

        sharedPreferences.edit().putInt("com.lefigaro.madamefigaro.data.number_of_favourites_view", visitTimes).apply();

        HashMap<String, Object> properties = new HashMap<>();
        properties.put("favourite_views", visitTimes);
        properties.put("favourite_articles", articlesCount);

        StatsManager.handleStat(getActivity(), 21, properties);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Commits pending swipe deletions whenever the fragment stops, then clears the queue so
        // the same ids are not sent twice.
        ArticleDatabaseService.removeFavouriteArticles(getActivity(), mListToRemove);
        mListToRemove.clear();
        hideKeyboard();
    }

    private void showSnackMessage() {
        if (getView() != null) {
            Snackbar snackbar = Snackbar
                    .make(getView(), Html.fromHtml(getString(R.string.favourite_article_remove_body)), Snackbar.LENGTH_LONG);

            UtilsBase.formatSnackBar(snackbar.getView());

            snackbar.show();
        }
    }

    /**
     * Sorts by update timestamp, newest first, with equal timestamps treated as ties. It compares
     * values directly instead of subtracting them, which avoids overflow of long timestamps.
     */
    private class FavouriteComparator implements Comparator<ArticleBase> {
        @Override
        public int compare(ArticleBase left, ArticleBase right) {
            if (left.getUpdateTimestamp() > right.getUpdateTimestamp()) {
                return -1;
            } else if (left.getUpdateTimestamp() < right.getUpdateTimestamp()) {
                return 1;
            } else {
                return 0;
            }
        }
    }
}
