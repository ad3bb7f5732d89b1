/*
 * Shows the user's saved recipes as a searchable list and lets them select several to share or
 * remove. A cursor loader reads saved articles, onLoadFinished keeps only recipes and sorts them,
 * and formatArticles turns mArticles into mItems, the flat list the adapter draws: a search
 * header, the article rows, then a trailing spacer. The search box, row taps and the toolbar
 * buttons all feed back into formatArticles or into the shared selection state (mIsSelectMode and
 * mListOfArticles), which the adapter reads on every bind. Counters and actions are reported
 * through StatsManager with a numeric event id and a map of details.
 */
package fr.fentefen.lefigarov3.ui.fragments;

import android.content.Context;
import android.content.Intent;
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
import android.util.Size;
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

import com.google.android.material.snackbar.Snackbar;

import fr.fentefen.article_hp.R;
import fr.fentefen.lefigarov3.ArticleCommons;
import fr.fentefen.lefigarov3.ArticleHpCommons;
import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.CommonsLowerBase;
import fr.fentefen.lefigarov3.data.ArticleDatabaseContract;
import fr.fentefen.lefigarov3.data.ArticleDatabaseService;
import fr.fentefen.lefigarov3.data.ArticleDirectDatabase;
import fr.fentefen.lefigarov3.data.model.graphql.ArticleBase;
import fr.fentefen.lefigarov3.data.model.graphql.ArticleInternalType;
import fr.fentefen.lefigarov3.data.stats.StatsManager;
import fr.fentefen.lefigarov3.ui.activities.helper.LeFenbelixApplicationInterface;
import fr.fentefen.lefigarov3.ui.views.CustomTypefaceSpan;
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

public class RecipesBookmarksFragment extends Fragment implements
        View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Columns requested by the loader; onLoadFinished reads both by these exact names from each
     * row.
     */
    public static final String[] PROJECTION = {"article_base", "favourite_timestamp"};

    /**
     * Half-width of the id window handed to the article reader; getArticlesToOpen passes the whole
     * list only when it holds fewer than twice this many ids.
     */
    private static final int MAX_ARTICLES_TO_OPEN_LEFT_RIGHT = 25;
    /**
     * Queries shorter than this do not filter at all, so typing the first two letters still shows
     * every saved recipe.
     */
    private static final int SEARCH_MINIMAL_CHARACTERS = 3;
    private static final FastDateFormat DATE_FORMAT = FastDateFormat.getInstance("EEEE d MMMM yyyy", Locale.FRANCE);

    private FavouritesAdapter mAdapter;
    private EditText mSentenceEditText;

    /**
     * Rows the adapter draws, rebuilt by formatArticles: an empty String at index 0 for the search
     * header, ArticleBase rows, and a Bundle as the trailing spacer.
     */
    private List<Object> mItems = new ArrayList<>();
    /**
     * All loaded recipes, newest saved first; unaffected by the search text, which only filters
     * what is copied into mItems.
     */
    private List<ArticleBase> mArticles = new ArrayList<>();

    /**
     * True while the user is picking rows; the adapter shows checkboxes and row taps toggle
     * selection instead of opening the article.
     */
    private boolean mIsSelectMode = false;
    /**
     * Ids of the selected articles, in tap order; share and remove act on these and every exit
     * from select mode clears the list.
     */
    private List<String> mListOfArticles = new ArrayList<>();

    public static RecipesBookmarksFragment newInstance() {
        return new RecipesBookmarksFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Every toolbar and confirmation control routes to onClick, which dispatches on the view
        // id.
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_recipes_bookmarks, container, false);
        view.findViewById(R.id.select).setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        view.findViewById(R.id.two_bookmarks_remove_layout).setOnClickListener(this);
        view.findViewById(R.id.two_bookmarks_remove_cancel).setOnClickListener(this);
        view.findViewById(R.id.two_bookmarks_remove_ok).setOnClickListener(this);
        view.findViewById(R.id.two_bookmarks_share).setOnClickListener(this);
        view.findViewById(R.id.two_bookmarks_remove).setOnClickListener(this);
        // The keyboard is hidden before leaving so it does not stay open over the previous screen.
        view.findViewById(R.id.back).setOnClickListener(view1 -> {
            hideKeyboard();
            getActivity().onBackPressed();
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The list and loader are set up here because they need getView(), which is only available
        // once onCreateView has returned.
        super.onActivityCreated(savedInstanceState);
        ((RecyclerView) getView().findViewById(R.id.recycler)).setLayoutManager(new LinearLayoutManager(getActivity()));
        ((RecyclerView) getView().findViewById(R.id.recycler)).setAdapter(mAdapter = new FavouritesAdapter());
        hideKeyboard();
        // initLoader reuses an existing loader with this id when the fragment is recreated, so the
        // last cursor is delivered again instead of querying anew.
        LoaderManager.getInstance(this).initLoader(getLoaderId(), null, this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the screen becomes visible: counts saved favourites and bumps a persisted
        // visit counter, e.g. a stored 4 becomes 5, and both values are reported.
        int counter = ArticleDirectDatabase.getNumberOFavouriteArticles(getActivity());
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("com.lefigaro.madamefigaro.data", Context.MODE_PRIVATE);
        int numberOfVisits = 1 + sharedPreferences.getInt("com.lefigaro.madamefigaro.data.number_of_favourites_view", 0);
        sharedPreferences.edit().putInt("com.lefigaro.madamefigaro.data.number_of_favourites_view", numberOfVisits).apply();
        Map<String, Object> data = new HashMap<>();
        data.put("favourite_views", numberOfVisits);
        data.put("favourite_articles", counter);
        StatsManager.handleStat(getActivity(), 21, data);
    }

    @Override
    public void onStop() {
        super.onStop();
        hideKeyboard();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicks can arrive after the view is destroyed; every branch below needs getView(), so
        // nothing is done then.
        if (getView() == null) {
            return;
        }

        if (id == R.id.select) {
            // The adapter is refreshed so every bound row redraws with its checkbox visible.
            mIsSelectMode = true;
            mAdapter.notifyDataSetChanged();
            getView().findViewById(R.id.select).setVisibility(View.GONE);
            getView().findViewById(R.id.cancel).setVisibility(View.VISIBLE);
            // The list is widened to screen width plus the item padding and checkbox size;
            // onConfigurationChanged repeats this sum because the screen width changes on
            // rotation.
            getView().findViewById(R.id.recycler).getLayoutParams().width = UtilsBase.getScreenWidth(getActivity())
                    + getResources().getDimensionPixelSize(R.dimen.default_items_padding)
                    + getResources().getDimensionPixelSize(R.dimen.favourite_checkbox_size);
        } else if (id == R.id.cancel) {
            // Cancelling drops the whole selection, restores the normal width and lets
            // handleOtherVisibility decide whether select or the empty state is shown.
            mIsSelectMode = false;
            mListOfArticles.clear();
            mAdapter.notifyDataSetChanged();
            getView().findViewById(R.id.select).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.cancel).setVisibility(View.GONE);
            getView().findViewById(R.id.recycler).getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            Map<String, Object> data = new HashMap<>();
            data.put("location", "recipes");
            StatsManager.handleStat(getActivity(), 90034, data);
            handleOtherVisibility();
        } else if (id == R.id.favourites_close) {
            if (mSentenceEditText != null) {
                // Clearing the text fires the search TextWatcher, which calls formatArticles and
                // so restores the unfiltered list.
                mSentenceEditText.getText().clear();
            }
            hideKeyboard();
        } else if (id == R.id.two_bookmarks_move_layout || id == R.id.two_bookmarks_move_cancel) {
            getView().findViewById(R.id.two_bookmarks_move_layout).setVisibility(View.GONE);
            Map<String, Object> data = new HashMap<>();
            data.put("location", "recipes");
            StatsManager.handleStat(getActivity(), 90038, data);
        } else if (id == R.id.two_bookmarks_remove_layout || id == R.id.two_bookmarks_remove_cancel) {
            getView().findViewById(R.id.two_bookmarks_remove_layout).setVisibility(View.GONE);
            Map<String, Object> data = new HashMap<>();
            data.put("location", "recipes");
            StatsManager.handleStat(getActivity(), 90036, data);
        } else if (id == R.id.two_bookmarks_remove_ok) {
            // Confirmed removal: each selected article is reported on its own before the ids are
            // passed to the database service, then the snackbar wording follows the count, one
            // versus several.
            mIsSelectMode = false;
            List<String> currentList = mListOfArticles;
            if (currentList.size() > 0) {
                for (ArticleBase article : mArticles) {
                    if (currentList.contains(article.getId())) {
                        Map<String, Object> data = new HashMap<>();
                        data.put("article_base", article);
                        data.put("is_subsribe", false);
                        data.put("location", "recipes");
                        StatsManager.handleStat(getActivity(), 9009, data);
                    }
                }

                ArticleDatabaseService.removeFavouriteArticles(getActivity(), currentList);
                if (currentList.size() == 1) {
                    showSnackMessage(getString(R.string.two_bookmarks_removed_one));
                } else {
                    showSnackMessage(getString(R.string.two_bookmarks_removed_many));
                }
                mListOfArticles.clear();
            } else {
                // Confirming with nothing selected just leaves select mode and redraws the rows
                // without checkboxes.
                mListOfArticles.clear();
                mAdapter.notifyDataSetChanged();
            }
            // getView() is checked again because the service and snackbar calls above run in
            // between.
            if (getView() != null) {
                getView().findViewById(R.id.select).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.cancel).setVisibility(View.GONE);
                getView().findViewById(R.id.recycler).getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                getView().findViewById(R.id.two_bookmarks_remove_layout).setVisibility(View.GONE);
            }
            handleOtherVisibility();
        } else if (id == R.id.two_bookmarks_share) {
            handleShare();
        } else if (id == R.id.two_bookmarks_remove) {
            handleRemove();
        }
    }

    private void handleRemove() {
        // The confirmation overlay is shown only when at least one row is selected; with an empty
        // selection the button does nothing.
        if (mListOfArticles.size() > 0) {
            getView().findViewById(R.id.two_bookmarks_remove_layout).setVisibility(View.VISIBLE);
            Map<String, Object> data = new HashMap<>();
            data.put("location", "recipes");
            StatsManager.handleStat(getActivity(), 90035, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only select mode uses a computed pixel width, so only then must it be recomputed for the
        // new screen width.
        if (mIsSelectMode) {
            getView().findViewById(R.id.recycler).getLayoutParams().width = UtilsBase.getScreenWidth(getActivity())
                    + getResources().getDimensionPixelSize(R.dimen.default_items_padding)
                    + getResources().getDimensionPixelSize(R.dimen.favourite_checkbox_size);
        }
    }

    private void handleShare() {
        List<String> currentList = mListOfArticles;
        // With one selected id, the matching article is found in mArticles and shared as its share
        // title plus its link with tracking query parameters; if no article matches nothing is
        // shared.
        if (currentList.size() == 1) {
            ArticleBase tappedArticle = null;
            for (ArticleBase article : mArticles) {
                if (article.getId().equals(currentList.get(0))) {
                    tappedArticle = article;
                }
            }
            if (tappedArticle != null) {
                startActivity(Intent.createChooser(UtilsBase.buildSimpleShareIntent(tappedArticle.getShareTitle(),
                        tappedArticle.getShareTitle() + "\n" + tappedArticle.getUrl()
                                + "?utm_source=app&utm_medium=sms&utm_campaign=com.lefigaro.madamefigaro"), getString(R.string.share_other_text)));
            }
        } else if (currentList.size() > 1) {
            // Several selected ids are shared as one text under the app title, one title-and-link
            // block per article in mArticles order, which is newest saved first rather than tap
            // order.
            String content = getString(R.string.main_app_title) + "\n\n";
            for (ArticleBase article : mArticles) {
                if (currentList.contains(article.getId())) {
                    content += article.getShareTitle() + "\n" + article.getUrl()
                            + "?utm_source=app&utm_medium=sms&utm_campaign=com.lefigaro.madamefigaro\n\n";
                }
            }
            startActivity(Intent.createChooser(UtilsBase.buildSimpleShareIntent(getString(R.string.main_app_title), content),
                    getString(R.string.share_other_text)));
        }
        // The count is taken before the list is cleared so the report carries it; with zero
        // selected nothing is shared but select mode is still left and a zero is reported.
        int sharedCount = currentList.size();
        mIsSelectMode = false;
        mListOfArticles.clear();
        mAdapter.notifyDataSetChanged();
        if (getView() != null) {
            getView().findViewById(R.id.select).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.cancel).setVisibility(View.GONE);
            getView().findViewById(R.id.recycler).getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        Map<String, Object> data = new HashMap<>();
        data.put("location", "recipes");
        data.put("number", sharedCount);
        StatsManager.handleStat(getActivity(), 90040, data);
    }

    private int getLoaderId() {
        // Fixed id tying initLoader to the matching checks in onCreateLoader and onLoadFinished.
        return 86092;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (id == getLoaderId()) {
            // Selects rows whose favourite_timestamp is above zero, i.e. saved articles; the
            // database ordering is later replaced by FavouriteComparator, which keeps it only
            // among equal timestamps because Collections.sort is stable.
            return new CursorLoader(getActivity(), ArticleDatabaseContract.ArticleEntry.INSTANCE.getCONTENT_URI(), PROJECTION, "favourite_timestamp > ?", new String[]{String.valueOf(0)}, "last_access_timestamp DESC");
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // The list is rebuilt from scratch on every delivery; a null or closed cursor leaves the
        // previous list untouched.
        if (loader.getId() == getLoaderId() && cursor != null && !cursor.isClosed()) {
            mArticles.clear();
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    Hashtable table = UtilsLowerBase.getHashtable(cursor);
                    // Each row stores its article as JSON text; rows with empty JSON are skipped.
                    if (!TextUtils.isEmpty((String) table.get("article_base"))) {
                        ArticleBase article = CommonsLowerBase.sGson.fromJson((String) table.get("article_base"), ArticleBase.class);
                        // The save time becomes the update timestamp used for sorting and day
                        // grouping, falling back to the creation time when the column is empty; a
                        // non-numeric value would make Long.parseLong throw.
                        if (!TextUtils.isEmpty((String) table.get("favourite_timestamp"))) {
                            article.setUpdateTimestamp(Long.parseLong((String) table.get("favourite_timestamp")));
                        } else {
                            article.setUpdateTimestamp(article.getCreatedTimestamp());
                        }
                        // Only articles carrying recipe data are kept, so other saved articles
                        // never appear on this screen.
                        if (article.getRecipe() != null) {
                            mArticles.add(article);
                        }
                    }
                    cursor.moveToNext();
                }
            }

            Collections.sort(mArticles, new FavouriteComparator());
            formatArticles();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * Single adapter for all row kinds; it has no data of its own and reads mItems, mIsSelectMode
     * and mListOfArticles from the fragment on every call.
     */
    private class FavouritesAdapter extends RecyclerView.Adapter<FavouritesAdapter.ViewHolder> {
        private static final int TYPE_NORMAL = 1;
        private static final int TYPE_DATE = 2;
        private static final int TYPE_SEARCH = 3;
        private static final int TYPE_SPACE_IN_END = 4;

        public FavouritesAdapter() {
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Index 0 is always the search header whatever it holds; after that the Java type of
            // the entry picks the layout, and anything that is neither article nor Bundle is drawn
            // as a date row from its toString().
            if (position == 0) {
                return TYPE_SEARCH;
            } else if (mItems.get(position) instanceof ArticleBase) {
                return TYPE_NORMAL;
            } else if (mItems.get(position) instanceof Bundle) {
                return TYPE_SPACE_IN_END;
            } else {
                return TYPE_DATE;
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            View view = holder.itemView;
            Object item = mItems.get(position);

            // Rows are recycled, so visibility is reset to visible before being set per row.
            view.setVisibility(View.VISIBLE);
            if (getItemViewType(position) == TYPE_SEARCH) {
                // Relies on mSentenceEditText, which is assigned when the header holder is created
                // and so exists before position 0 is bound.
                view.findViewById(R.id.favourites_close).setVisibility(mSentenceEditText.getText().toString().length() == 0 ? View.GONE : View.VISIBLE);
            } else if (getItemViewType(position) == TYPE_DATE) {
                ((TextView) view.findViewById(R.id.date)).setText(item.toString());
            } else if (getItemViewType(position) == TYPE_NORMAL) {
                boolean showSeparator = true;
                // No separator directly under a date or the search header; e.g. the first article
                // at position 1 follows the header and has none.
                if (position > 0 && (getItemViewType(position - 1) == TYPE_DATE || getItemViewType(position - 1) == TYPE_SEARCH)) {
                    showSeparator = false;
                }
                // Checkbox and highlight state are derived from mListOfArticles on every bind, so
                // a recycled view never keeps another row's selection.
                if (mIsSelectMode) {
                    view.findViewById(R.id.checkbox).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.checkbox).setSelected(mListOfArticles.contains(((ArticleBase) item).getId()));
                    view.findViewById(R.id.layout_margin).setSelected(mListOfArticles.contains(((ArticleBase) item).getId()));
                } else {
                    view.findViewById(R.id.checkbox).setVisibility(View.GONE);
                    view.findViewById(R.id.layout_margin).setSelected(false);
                }
                view.findViewById(R.id.checkbox).setVisibility(mIsSelectMode ? View.VISIBLE : View.GONE);
                proceedWithArticle(view, (ArticleBase) item, showSeparator);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            if (viewType == TYPE_NORMAL) {
                view = LayoutInflater.from(parent.getContext()).inflate(CommonsBase.sIsTabletVersion ? R.layout.card_two_bookmarks_tablet : R.layout.card_two_bookmarks, parent, false);
            } else if (viewType == TYPE_SPACE_IN_END) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_two_bookmarks_end_empty, parent, false);
            } else if (viewType == TYPE_SEARCH) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_two_bookmarks_search, parent, false);
                // The header is created once per holder; this is where the fragment gets its
                // reference to the search field.
                view.findViewById(R.id.favourites_close).setOnClickListener(RecipesBookmarksFragment.this::onClick);
                mSentenceEditText = view.findViewById(R.id.search_edit_text);
                mSentenceEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // A non-empty query is reported on every keystroke, then formatArticles
                        // re-filters; deleting all text skips the report but still re-filters.
                        if (RecipesBookmarksFragment.this.mSentenceEditText != null) {
                            String query = RecipesBookmarksFragment.this.mSentenceEditText.getText().toString();
                            if (!TextUtils.isEmpty(query)) {
                                Map<String, Object> data = new HashMap<>();
                                data.put("location", "recipes");
                                data.put("query", query);
                                StatsManager.handleStat(getActivity(), 90041, data);
                            }
                        }
                        formatArticles();
                    }
                });
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_two_bookmarks_date, parent, false);
            }
            return new ViewHolder(view);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public ViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    private void proceedWithArticle(View root, ArticleBase article, boolean showSeparator) {
        // Bound views and the tap listener are set up only for a real view and article.
        if (root == null || article == null) {
            return;
        }
        // The premium marker is appended only when the article is premium and the home page allows
        // premium marks; the title is then parsed as HTML.
        String titleToBeDisplayed = article.getTitle() + ((article.isPremium() && ArticleHpCommons.HP_CAN_HAVE_PREMIUM)
                ? CommonsBase.CHAR_FENBELIX_PREMIUM : "");
        CharSequence title = new SpannableString(Html.fromHtml(titleToBeDisplayed));
        if (!TextUtils.isEmpty(article.getHotelReview())) {
            // A non-empty hotel review is appended after a separator prefix, with its own font,
            // size and colour spans covering the whole review string.
            String hotelReview = "\u00a0\u266a\u00a0" + article.getHotelReview();
            SpannableStringBuilder reviewSpannable = new SpannableStringBuilder(hotelReview);
            reviewSpannable.setSpan(new CustomTypefaceSpan("", ResourcesCompat.getFont(getContext(), R.font.sourcesanspro_semibold)), 0, hotelReview.length(), 0);
            reviewSpannable.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.default_text_medium_size)), 0, hotelReview.length(), 0);
            reviewSpannable.setSpan(new ForegroundColorSpan(UtilsBase.getColor(getResources(), R.color.hp_hotel_review)), 0, hotelReview.length(), 0);
            title = TextUtils.concat(title, reviewSpannable);
        }
        ((TextView) root.findViewById(R.id.title)).setText(title);
        String imageUrl = article.getFavouriteImage();
        if (root.findViewById(R.id.image) != null) {
            // Both image views are hidden first so a recycled row does not keep the previous
            // article's picture.
            root.findViewById(R.id.image).setVisibility(View.GONE);
            if (root.findViewById(R.id.image_recipe) != null) {
                root.findViewById(R.id.image_recipe).setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(imageUrl)) {
                if (root.findViewById(R.id.image_layout) != null) {
                    root.findViewById(R.id.image_layout).setVisibility(View.VISIBLE);
                }
                ImageView toBeUsedImageView = (ImageView) root.findViewById(R.id.image);
                // The recipe-specific image view is preferred when the layout has one and the
                // article's internal type is RECIPE.
                if (root.findViewById(R.id.image_recipe) != null && article.getInternalType() == ArticleInternalType.RECIPE) {
                    toBeUsedImageView = (ImageView) root.findViewById(R.id.image_recipe);
                }
                // The chosen view's size is measured so the requested image URL matches its width
                // and height.
                Size size = UtilsBase.getImageViewSize(toBeUsedImageView);
                toBeUsedImageView.setVisibility(View.VISIBLE);
                UtilsBase.setImage(toBeUsedImageView, UtilsBase.buildImageUrl(imageUrl, size.getWidth(), size.getHeight(), false, false), true);
            } else {
                if (root.findViewById(R.id.image_layout) != null) {
                    root.findViewById(R.id.image_layout).setVisibility(View.GONE);
                }
            }
        }

        root.findViewById(R.id.hot).setVisibility(View.GONE);
        // The badge shows for articles created less than two hours ago: 45 minutes gives the
        // minutes text with 45, 90 minutes gives the generic text, and a negative age from a
        // future timestamp keeps it hidden.
        long minutes = TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis() - article.getCreatedTimestamp());
        if (minutes >= 0 && minutes < 120) {
            root.findViewById(R.id.hot).setVisibility(View.VISIBLE);
            if (minutes < 60) {
                ((TextView) root.findViewById(R.id.hot)).setText(getString(R.string.section_super_hot_time, minutes));
            } else {
                ((TextView) root.findViewById(R.id.hot)).setText(getString(R.string.section_hot_time));
            }

        }
        // A type with a graphic id of -1 means no badge for that type, as does a null type.
        if (article.getInternalType() != null && article.getInternalType().getGfxId() != -1) {
            root.findViewById(R.id.article_type_layout).setVisibility(View.VISIBLE);
            ((ImageView) root.findViewById(R.id.article_type_gfx)).setImageResource(article.getInternalType().getGfxId());
            ((TextView) root.findViewById(R.id.article_type_title)).setText(article.getInternalType().getStringId());
        } else {
            root.findViewById(R.id.article_type_layout).setVisibility(View.GONE);
        }

        root.findViewById(R.id.separator).setVisibility(showSeparator ? View.VISIBLE : View.GONE);

        // The listener is replaced on each bind and captures this root and article, so it always
        // acts on the item currently bound.
        root.findViewById(R.id.clickable).setOnClickListener(v -> {
            if (mIsSelectMode) {
                // In select mode a tap flips the checkbox, mirrors it on the row highlight and
                // adds or removes the id, then reports which way it went and updates the bottom
                // bar.
                root.findViewById(R.id.checkbox).setSelected(!root.findViewById(R.id.checkbox).isSelected());
                root.findViewById(R.id.layout_margin).setSelected(root.findViewById(R.id.checkbox).isSelected());
                if (root.findViewById(R.id.checkbox).isSelected()) {
                    mListOfArticles.add(article.getId());
                } else {
                    mListOfArticles.remove(article.getId());
                }
                Map<String, Object> data = new HashMap<>();
                data.put("location", "recipes");
                StatsManager.handleStat(getActivity(), root.findViewById(R.id.checkbox).isSelected()
                        ? 90032 : 90033, data);
                handleBottomBarVisibility();
            } else if (getActivity() != null && getActivity().getApplication() instanceof LeFenbelixApplicationInterface) {
                Map<String, Object> parameters = new HashMap<>();
                parameters.put("category_id", 74092L);
                parameters.put("article_id", article.getId());
                parameters.put("articles", getArticlesToOpen(article.getId()));
                parameters.put("article_from", 10);
                ((LeFenbelixApplicationInterface) getContext().getApplicationContext()).openActivity(getContext(), 4, parameters);
            }
        });
    }

    /**
     * Collects the ids of the currently listed articles, i.e. after search filtering, and returns
     * them all when fewer than twice MAX_ARTICLES_TO_OPEN_LEFT_RIGHT, otherwise a window around
     * the tapped one.
     */
    private String[] getArticlesToOpen(String articleId) {
        List<String> ids = new ArrayList<>();
        int currentIndex = -1;
        for (Object object : mItems) {
            if (object instanceof ArticleBase) {
                ArticleBase article = (ArticleBase) object;
                ids.add(article.getId());
                // Only the first match is recorded, so a duplicated id keeps its earliest
                // position.
                if (currentIndex == -1 && articleId != null && articleId.equals(article.getId())) {
                    currentIndex = ids.size() - 1;
                }
            }
        }
        if (ids.size() < (MAX_ARTICLES_TO_OPEN_LEFT_RIGHT * 2)) {
            return (String[]) ids.toArray(new String[ids.size()]);
        } else {
            // Window example with 60 ids: tapped index 40 gives start 15 and end 65 clamped to 59,
            // 45 ids; index 10 gives start 0 and end 35, 36 ids; an id not found keeps start 0 and
            // end 25, 26 ids.
            int startIndex = 0;
            int endIndex = MAX_ARTICLES_TO_OPEN_LEFT_RIGHT;
            if (currentIndex != -1) {
                if (currentIndex > MAX_ARTICLES_TO_OPEN_LEFT_RIGHT) {
                    startIndex = currentIndex - MAX_ARTICLES_TO_OPEN_LEFT_RIGHT;
                }
                endIndex = MAX_ARTICLES_TO_OPEN_LEFT_RIGHT + currentIndex;
                if (endIndex >= ids.size()) {
                    endIndex = ids.size() - 1;
                }
            }
            int newSize = endIndex - startIndex + 1;
            String[] returnList = new String[newSize];
            for (int i = 0; i < newSize; i++) {
                returnList[i] = ids.get(i + startIndex);
            }
            return returnList;
        }
    }

    private void formatArticles() {
        // Before the header row is first created there is no search field, so the query counts as
        // empty and nothing is filtered.
        final String sentence;
        if (mSentenceEditText != null) {
            sentence = mSentenceEditText.getText().toString();
        } else {
            sentence = "";
        }
        mItems.clear();
        // The header row is added only when there are saved recipes, so with none mItems stays
        // empty and the empty-state layout takes over.
        if (mArticles.size() > 0) {
            // first item stands for the search header
            mItems.add("");
        }
        long currentDate = 0;
        boolean hasArticles = false;
        for (ArticleBase article : mArticles) {
            // Matching is a case-insensitive substring test on the title with HTML removed, and
            // applies only from three characters; e.g. "ta" keeps every recipe, "tar" keeps only
            // titles containing it.
            if (sentence.length() < SEARCH_MINIMAL_CHARACTERS || (!TextUtils.isEmpty(Html.fromHtml(article.getTitle()).toString()) &&
                    Html.fromHtml(article.getTitle()).toString().toLowerCase().contains(sentence.toLowerCase()))) {
                long date = getLastDate(article);
                if (currentDate != date) {
                    currentDate = date;
                }
                mItems.add(article);
                hasArticles = true;
            }
        }

        // The spacer row follows only when at least one article is listed, so a search with no
        // match leaves just the header.
        if (hasArticles) {
            // trailing empty space item
            mItems.add(new Bundle());
        }

        // The clear button is shown as soon as there is any text, even below the filtering
        // threshold.
        if (getView() != null && getView().findViewById(R.id.favourites_close) != null) {
            getView().findViewById(R.id.favourites_close).setVisibility(sentence.length() == 0 ? View.GONE : View.VISIBLE);
        }
        // The visibility helpers read the freshly built mItems, so they must run after the loop
        // and before the adapter is notified.
        handleOtherVisibility();
        handleBottomBarVisibility();
        mAdapter.notifyDataSetChanged();
    }

    private void handleOtherVisibility() {
        if (getView() != null) {
            // The empty-state wording depends on the cause: nothing saved at all versus saved
            // recipes that match no search.
            if (mArticles.size() == 0) {
                ((TextView) getView().findViewById(R.id.favourites_no_articles_header)).setText(R.string.recipes_no_articles_header);
                ((ImageView) getView().findViewById(R.id.favourites_no_articles_gfx)).setImageResource(R.drawable.favourites_no_articles);
            } else {
                ((TextView) getView().findViewById(R.id.favourites_no_articles_header)).setText(R.string.two_bookmarks_no_articles_search_header);
                ((ImageView) getView().findViewById(R.id.favourites_no_articles_gfx)).setImageResource(R.drawable.favourites_no_articles_search);
            }
            // Size 0 means nothing saved and size 1 means only the header is left, i.e. no match;
            // either way the empty state shows and there is nothing to select.
            if (mItems.size() == 0 || mItems.size() == 1) {
                getView().findViewById(R.id.favourites_no_match_layout).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.select).setVisibility(View.GONE);
                getView().findViewById(R.id.cancel).setVisibility(View.GONE);
            } else {
                getView().findViewById(R.id.favourites_no_match_layout).setVisibility(View.GONE);
                // With rows present, the toolbar shows cancel while selecting and select
                // otherwise.
                if (mIsSelectMode) {
                    getView().findViewById(R.id.cancel).setVisibility(View.VISIBLE);
                    getView().findViewById(R.id.select).setVisibility(View.GONE);
                } else {
                    getView().findViewById(R.id.cancel).setVisibility(View.GONE);
                    getView().findViewById(R.id.select).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void handleBottomBarVisibility() {
        if (getView() != null) {
            // The share/remove bar shows only in select mode with at least one row ticked.
            if (mIsSelectMode) {
                if (mListOfArticles.size() > 0) {
                    getView().findViewById(R.id.two_bookmarks_bottom_layout).setVisibility(View.VISIBLE);
                } else {
                    getView().findViewById(R.id.two_bookmarks_bottom_layout).setVisibility(View.GONE);
                }
            } else {
                getView().findViewById(R.id.two_bookmarks_bottom_layout).setVisibility(View.GONE);
            }
        }
    }

    private long getLastDate(ArticleBase article) {
        // Reduces the save time to the start of its day, the key used to group articles by day.
        return UtilsBase.getTimeMillisOfStartDay(article.getUpdateTimestamp(), 0);
    }

    private String formatDate(long date) {
        // Formats the day in French long form, e.g. weekday, day, month and year, and replaces it
        // with the "today" string when the day equals the start of the current day.
        String humanReadableDate = DATE_FORMAT.format(date);
        if (UtilsBase.getTimeMillisOfStartDay(System.currentTimeMillis(), 0) == date) {
            humanReadableDate = getString(R.string.two_bookmarks_today);
        }
        return humanReadableDate;
    }

    /**
     * Orders articles by update timestamp, largest first, so the most recently saved recipe comes
     * first; equal timestamps compare as 0.
     */
    private class FavouriteComparator implements Comparator<ArticleBase> {
        @Override
        public int compare(ArticleBase paperArticle1, ArticleBase paperArticle2) {
            if (paperArticle1.getUpdateTimestamp() > paperArticle2.getUpdateTimestamp()) {
                return -1;
            } else if (paperArticle1.getUpdateTimestamp() < paperArticle2.getUpdateTimestamp()) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    private void hideKeyboard() {
        // The search field exists only after the header row is created; before that there is no
        // keyboard to hide and no window token to use.
        if (mSentenceEditText != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mSentenceEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void showSnackMessage(String line) {
        if (getView() != null) {
            // The message is parsed as HTML and anchored on the main view, and the snackbar view
            // is styled before showing; nothing is shown once the view is gone.
            Snackbar snackbar = Snackbar.make(getView().findViewById(R.id.main_view), Html.fromHtml(line), ArticleCommons.TWO_BOOKMARKS_DEFAULT_SNACK_TIME);
            UtilsBase.formatSnackBar(snackbar.getView());
            snackbar.show();
        }
    }
}
