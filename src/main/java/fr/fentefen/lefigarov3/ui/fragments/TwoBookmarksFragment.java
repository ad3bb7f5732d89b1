/*
 * Shows the user's bookmarked articles in two tabs, saved and read-later, with a title search, day
 * headers and a multi-select mode for sharing, moving and removing. A cursor loader fetches every
 * article with a positive favourite timestamp. onLoadFinished parses each row into an ArticleBase,
 * sorts newest first, and splits the list by membership in the read-later saved category.
 * formatArticles then flattens the current tab into mItems, a mixed list of marker objects that
 * FavouritesAdapter maps to row types by their runtime class. Selected ids live in
 * mListOfArticles, shared by row binding, click handlers and the bottom bar, and every action
 * filters them to the current tab first.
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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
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
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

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
import fr.fentefen.lefigarov3.data.model.graphql.SavedCategory;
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

public class TwoBookmarksFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {

    /**
     * Columns read back in onLoadFinished: the article serialized as JSON, and the time it was
     * bookmarked, which becomes its update timestamp.
     */
    public static final String[] PROJECTION = {"article_base", "favourite_timestamp"};

    /**
     * Filtering starts at three typed characters; shorter queries still rebuild the list but keep
     * every article of the tab.
     */
    private static final int SEARCH_MINIMAL_CHARACTERS = 3;

    /**
     * Half-width of the window of article ids passed to the article viewer once the visible list
     * holds 50 or more articles; see getArticlesToOpen.
     */
    private static final int MAX_ARTICLES_TO_OPEN_LEFT_RIGHT = 25;

    /**
     * Day headers use the full weekday, day, month name and year in the French locale.
     * FastDateFormat is thread-safe, so a single static instance is shared.
     */
    private static final FastDateFormat DATE_FORMAT = FastDateFormat.getInstance("EEEE d MMMM yyyy", Locale.FRANCE);

    private FavouritesAdapter mAdapter;

    /**
     * Rows shown by the adapter, in a fixed order: index 0 is an empty String that stands for the
     * search row, then a String date header before each day's articles, then a Bundle as trailing
     * spacer. getItemViewType depends on this layout and on the runtime class of each entry.
     */
    private List<Object> mItems = new ArrayList<>();

    /**
     * Every loaded bookmark, sorted newest first. Share and remove look up selected ids here, so
     * both tabs are covered.
     */
    private List<ArticleBase> mArticles = new ArrayList<>();

    /**
     * Bookmarks not in the read-later category; this list backs the saved tab.
     */
    private List<ArticleBase> mSavedArticles = new ArrayList<>();

    /**
     * Bookmarks listed in the read-later category; this list backs the second tab.
     */
    private List<ArticleBase> mReadLaterArticles = new ArrayList<>();

    /**
     * While true, rows show checkboxes, a row click toggles selection instead of opening the
     * article, and the recycler is widened.
     */
    private boolean mIsSelectMode = false;

    /**
     * Ids the user has checked. Switching tabs does not clear it, so it can hold ids from both
     * tabs; read it through getListOfSelectedArticlesFromCurrentTab.
     */
    private List<String> mListOfArticles = new ArrayList<>();

    /**
     * Read-later category, fetched again on every load. Null is treated as an empty category, so
     * every article goes to the saved tab.
     */
    private SavedCategory mSavedCategory = null;

    /**
     * True for the saved tab. It comes from the arguments, is updated by the tab listener and is
     * written back in saveState.
     */
    private boolean mIsSavedTabMode = true;

    /**
     * Assigned only when the adapter inflates the search row, so it is null until then and every
     * reader checks for that.
     */
    private EditText mSentenceEditText;

    /**
     * The flag is stored under "is_saved_mode", the key that populateArguments and restoreState
     * read back.
     */
    public static TwoBookmarksFragment newInstance(boolean isSavedTabMode) {
        TwoBookmarksFragment retFragment = new TwoBookmarksFragment();

        Bundle arguments = new Bundle();
        arguments.putBoolean("is_saved_mode", isSavedTabMode);
        retFragment.setArguments(arguments);

        return retFragment;
    }

    /**
     * Rebuilds mItems from the current tab and the query, then refreshes the empty-state views,
     * the bottom bar and the adapter. Example with no query, articles A and B bookmarked today and
     * C yesterday: ["", today label, A, B, yesterday's date, C, Bundle].
     */
    private void formatArticles() {
        String sentence = "";

        if (mSentenceEditText != null) {
            sentence = mSentenceEditText.getText().toString();
        }

        List<ArticleBase> baseArticles = new ArrayList<>();
        if (mIsSavedTabMode) {
            baseArticles.addAll(mSavedArticles);
        } else {
            baseArticles.addAll(mReadLaterArticles);
        }

        mItems.clear();

        // The search row is added only when the tab has articles. An empty tab leaves mItems
        // empty, and a query with no hits leaves size 1; handleOtherVisibility treats both sizes
        // as nothing to show.
        if (baseArticles.size() > 0) {
            mItems.add("");
        }

        // Starting at 0 makes the first matching article emit a header. Because the list is sorted
        // by the same timestamp that gives the day, articles of one day are adjacent and each day
        // gets a single header.
        long dateToCompare = 0l;
        boolean isAboutToCreateItem = false;
        for (ArticleBase articleBase : baseArticles) {
            boolean isSearch = true;
            // The match is a case-insensitive substring test on the title with its HTML removed.
            // Titles that are empty once stripped never match.
            if (sentence.length() >= SEARCH_MINIMAL_CHARACTERS) {
                if (!TextUtils.isEmpty(Html.fromHtml(articleBase.getTitle()).toString()) && Html.fromHtml(articleBase.getTitle()).toString().toLowerCase().contains(sentence.toLowerCase())) {
                    isSearch = true;
                } else {
                    isSearch = false;
                }
            }

            if (isSearch) {
                long dateToInsert = getLastDate(articleBase);
                if (dateToCompare != dateToInsert) {
                    mItems.add(formatDate(dateToInsert));
                    dateToCompare = dateToInsert;
                }

                mItems.add(articleBase);
                isAboutToCreateItem = true;
            }
        }

        // The spacer is appended only if at least one article matched, which keeps the size-1 "no
        // results" case detectable.
        if (isAboutToCreateItem) {
            mItems.add(new Bundle());
        }

        // The clear button follows the raw query length, so it is shown even for one or two
        // characters, which do not filter yet.
        if (getView() != null && getView().findViewById(R.id.favourites_close) != null) {
            getView().findViewById(R.id.favourites_close).setVisibility(sentence.length() == 0 ? View.GONE : View.VISIBLE);
        }

        handleOtherVisibility();
        handleBottomBarVisibility();

        // This must come after mItems is rebuilt, because the adapter reads mItems directly for
        // its count and rows.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * dateToInsert is a start-of-day value from getLastDate. When it equals the start of the
     * current day, the "today" label replaces the formatted date.
     */
    private String formatDate(long dateToInsert) {
        String sdfDate = DATE_FORMAT.format(dateToInsert);
        if (UtilsBase.getTimeMillisOfStartDay(System.currentTimeMillis(), 0) == dateToInsert) {
            sdfDate = getString(R.string.two_bookmarks_today);
        }

        return sdfDate;
    }

    /**
     * Groups an article by the day of its update timestamp. onLoadFinished set that timestamp to
     * the favourite time, or to the creation time when the favourite time is missing.
     */
    private long getLastDate(ArticleBase articleBase) {
        long unixTimeOfStartDay = UtilsBase.getTimeMillisOfStartDay(articleBase.getUpdateTimestamp(), 0);

        return unixTimeOfStartDay;
    }

    /**
     * Keeps the selected ids that belong to the current tab: in the saved tab those outside the
     * read-later category, in the other tab those inside it. Example: selection {a, b}, category
     * holds b; the saved tab yields [a] and the read-later tab yields [b].
     */
    private List<String> getListOfSelectedArticlesFromCurrentTab() {
        List<String> listOfSelectedArticlesFromCurrentTab = new ArrayList<>();

        for (String article : mListOfArticles) {
            if (mIsSavedTabMode) {
                if (mSavedCategory == null || !mSavedCategory.getArticles().contains(article)) {
                    listOfSelectedArticlesFromCurrentTab.add(article);
                }
            } else {
                if (mSavedCategory != null && mSavedCategory.getArticles().contains(article)) {
                    listOfSelectedArticlesFromCurrentTab.add(article);
                }
            }
        }

        return listOfSelectedArticlesFromCurrentTab;
    }

    /**
     * The bottom action bar is visible only in select mode with at least one selected article in
     * the current tab. In every other case it is hidden, provided the view exists.
     */
    private void handleBottomBarVisibility() {
        if (getView() != null && mIsSelectMode) {
            if (getListOfSelectedArticlesFromCurrentTab().size() > 0) {
                getView().findViewById(R.id.two_bookmarks_bottom_layout).setVisibility(View.VISIBLE);
            } else {
                getView().findViewById(R.id.two_bookmarks_bottom_layout).setVisibility(View.GONE);
            }
        } else if (getView() != null) {
            getView().findViewById(R.id.two_bookmarks_bottom_layout).setVisibility(View.GONE);
        }
    }

    /**
     * One selected article shares its own share title as subject, plus its URL with the tracking
     * query. Several produce one text: the app title, then each title and URL in mArticles order.
     * Select mode is left and selection cleared afterwards, even when nothing was selected.
     */
    private void handleShare() {
        List<String> listOfSelectedArticlesFromCurrentTab = getListOfSelectedArticlesFromCurrentTab();
        if (listOfSelectedArticlesFromCurrentTab.size() == 1) {
            ArticleBase base = null;
            // The loop has no break, so if an id appeared twice the last match would be shared.
            for (ArticleBase articleBase : mArticles) {
                if (articleBase.getId().equals(listOfSelectedArticlesFromCurrentTab.get(0))) {
                    base = articleBase;
                }
            }

            if (base != null) {
                startActivity(Intent.createChooser(UtilsBase.buildSimpleShareIntent(base.getShareTitle(), base.getShareTitle() + "\n" + base.getUrl() + "?utm_source=app&utm_medium=sms&utm_campaign=com.lefigaro.madamefigaro"), getString(R.string.share_other_text)));
            }
        } else if (listOfSelectedArticlesFromCurrentTab.size() > 1) {
            String shareListOfArticles = getString(R.string.main_app_title) + "\n\n";
            for (ArticleBase articleBase : mArticles) {
                if (listOfSelectedArticlesFromCurrentTab.contains(articleBase.getId())) {
                    shareListOfArticles = shareListOfArticles + articleBase.getShareTitle() + "\n" + articleBase.getUrl() + "?utm_source=app&utm_medium=sms&utm_campaign=com.lefigaro.madamefigaro\n\n";
                }
            }

            startActivity(Intent.createChooser(UtilsBase.buildSimpleShareIntent(getString(R.string.main_app_title), shareListOfArticles), getString(R.string.share_other_text)));
        }

        // Leaving select mode here mirrors the cancel branch of onClick: flag off, selection
        // cleared, buttons swapped, recycler back to full width.
        mIsSelectMode = false;
        mListOfArticles.clear();
        mAdapter.notifyDataSetChanged();

        if (getView() != null) {
            getView().findViewById(R.id.select).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.cancel).setVisibility(View.GONE);
            getView().findViewById(R.id.recycler).getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        Map<String, Object> statParameters = new HashMap<>();
        if (mIsSavedTabMode) {
            statParameters.put("location", "savedArticles");
        } else {
            statParameters.put("location", "toBeRead");
        }
        // "number" counts only the selected articles of the current tab, not the whole selection.
        statParameters.put("number", listOfSelectedArticlesFromCurrentTab.size());
        StatsManager.handleStat(getActivity(), 90040, statParameters);
    }

    /**
     * Only shows the move confirmation overlay, with wording that depends on the direction. The
     * database change happens when two_bookmarks_move_ok is clicked.
     */
    private void handleMove() {
        if (getListOfSelectedArticlesFromCurrentTab().size() > 0 && getView() != null) {
            getView().findViewById(R.id.two_bookmarks_move_layout).setVisibility(View.VISIBLE);
            ((TextView) getView().findViewById(R.id.two_bookmarks_move_info)).setText(mIsSavedTabMode ? R.string.two_bookmarks_move_to_read_later_info : R.string.two_bookmarks_move_to_saved_info);

            Map<String, Object> statParameters = new HashMap<>();
            if (mIsSavedTabMode) {
                statParameters.put("location", "savedArticles");
            } else {
                statParameters.put("location", "toBeRead");
            }
            StatsManager.handleStat(getActivity(), 90037, statParameters);
        }
    }

    /**
     * Only shows the remove confirmation overlay. Deletion happens when two_bookmarks_remove_ok is
     * clicked.
     */
    private void handleRemove() {
        if (getListOfSelectedArticlesFromCurrentTab().size() > 0) {
            getView().findViewById(R.id.two_bookmarks_remove_layout).setVisibility(View.VISIBLE);

            Map<String, Object> statParameters = new HashMap<>();
            if (mIsSavedTabMode) {
                statParameters.put("location", "savedArticles");
            } else {
                statParameters.put("location", "toBeRead");
            }
            StatsManager.handleStat(getActivity(), 90035, statParameters);
        }
    }

    /**
     * The "no bookmarks" info shows only when nothing is bookmarked at all. The header text
     * switches between the no-bookmark wording and the no-search-result wording.
     */
    private void handleOtherVisibility() {
        if (getView() != null) {
            if (mArticles.size() == 0) {
                getView().findViewById(R.id.favourites_no_articles_info).setVisibility(View.VISIBLE);
                ((TextView) getView().findViewById(R.id.favourites_no_articles_header)).setText(R.string.two_bookmarks_no_articles_header);
            } else {
                getView().findViewById(R.id.favourites_no_articles_info).setVisibility(View.GONE);
                ((TextView) getView().findViewById(R.id.favourites_no_articles_header)).setText(R.string.two_bookmarks_no_articles_search_header);
            }

            // Size 0 means an empty tab and size 1 means only the search row, so there is nothing
            // to select. The select and cancel buttons are hidden, and otherwise the one matching
            // select mode is shown.
            if (mItems.size() == 0 || mItems.size() == 1) {
                getView().findViewById(R.id.favourites_no_match_layout).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.select).setVisibility(View.GONE);
                getView().findViewById(R.id.cancel).setVisibility(View.GONE);
            } else {
                getView().findViewById(R.id.favourites_no_match_layout).setVisibility(View.GONE);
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

    /**
     * The message passes through Html.fromHtml, so string resources may carry markup. The snackbar
     * is anchored to main_view and styled by UtilsBase.formatSnackBar before it is shown.
     */
    private void showSnackMessage(String message) {
        if (getView() != null) {
            Snackbar menuSnackBar = Snackbar.make(getView().findViewById(R.id.main_view), Html.fromHtml(message), ArticleCommons.TWO_BOOKMARKS_DEFAULT_SNACK_TIME);

            UtilsBase.formatSnackBar(menuSnackBar.getView());

            menuSnackBar.show();
        }
    }

    /**
     * Collects the ids of the articles currently listed, in display order, so search filtering and
     * tab apply. Below 50 ids the whole list is returned. Otherwise it returns a window of up to
     * 25 ids on each side of the clicked one. Example: 80 ids, clicked at index 60, gives start
     * 35, end 85 clamped to 79, and 45 ids. If the id is not found, the first 26 ids are returned.
     */
    private String[] getArticlesToOpen(String articleId) {
        List<String> listOfArticlesIds = new ArrayList<>();
        int articleIdPosition = -1;

        for (Object item : mItems) {
            if (item instanceof ArticleBase) {

                ArticleBase articleBase = (ArticleBase) item;
                listOfArticlesIds.add(articleBase.getId());
                // Only the first occurrence of the clicked id sets the position.
                if (articleIdPosition == -1 && articleId != null && articleId.equals(articleBase.getId())) {
                    articleIdPosition = listOfArticlesIds.size() - 1;
                }
            }
        }

        if (listOfArticlesIds.size() < MAX_ARTICLES_TO_OPEN_LEFT_RIGHT * 2) {
            return listOfArticlesIds.toArray(new String[listOfArticlesIds.size()]);
        }

        // Too many articles: only open a range around the selected one
        int startPositionToOpen = 0;
        int endPositionToOpen = MAX_ARTICLES_TO_OPEN_LEFT_RIGHT;
        if (articleIdPosition != -1) {
            if (articleIdPosition > MAX_ARTICLES_TO_OPEN_LEFT_RIGHT) {
                startPositionToOpen = articleIdPosition - MAX_ARTICLES_TO_OPEN_LEFT_RIGHT;
            }

            endPositionToOpen = articleIdPosition + MAX_ARTICLES_TO_OPEN_LEFT_RIGHT;
            if (endPositionToOpen >= listOfArticlesIds.size()) {
                endPositionToOpen = listOfArticlesIds.size() - 1;
            }
        }

        String[] retArticles = new String[endPositionToOpen - startPositionToOpen + 1];
        for (int i = 0; i < retArticles.length; i++) {
            retArticles[i] = listOfArticlesIds.get(i + startPositionToOpen);
        }

        return retArticles;
    }

    /**
     * The adapter is created before initLoader, so formatArticles, which calls
     * mAdapter.notifyDataSetChanged, only runs once mAdapter exists. initLoader reuses a loader
     * that already exists and delivers its last cursor again.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((RecyclerView) getView().findViewById(R.id.recycler)).setLayoutManager(new LinearLayoutManager(getActivity()));
        ((RecyclerView) getView().findViewById(R.id.recycler)).setAdapter(mAdapter = new FavouritesAdapter());

        hideKeyboard();

        LoaderManager.getInstance(this).initLoader(getLoaderId(), null, this);
    }

    /**
     * Dispatches clicks by view id for every button registered in onCreateView and for the search
     * row's clear button. Nothing is done once the fragment's view is gone.
     */
    @Override
    public void onClick(View view) {
        if (getView() != null) {
            if (view.getId() == R.id.select) {
                mIsSelectMode = true;

                mAdapter.notifyDataSetChanged();

                getView().findViewById(R.id.select).setVisibility(View.GONE);
                getView().findViewById(R.id.cancel).setVisibility(View.VISIBLE);

                // In select mode the recycler is set wider than the screen by the item padding
                // plus the checkbox size. It goes back to MATCH_PARENT on every exit from select
                // mode and is recomputed in onConfigurationChanged.
                getView().findViewById(R.id.recycler).getLayoutParams().width = UtilsBase.getScreenWidth(getActivity()) + getResources().getDimensionPixelSize(R.dimen.default_items_padding) + getResources().getDimensionPixelSize(R.dimen.favourite_checkbox_size);
            } else if (view.getId() == R.id.cancel) {
                mIsSelectMode = false;
                mListOfArticles.clear();
                mAdapter.notifyDataSetChanged();

                getView().findViewById(R.id.select).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.cancel).setVisibility(View.GONE);

                getView().findViewById(R.id.recycler).getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

                Map<String, Object> statParameters = new HashMap<>();
                if (mIsSavedTabMode) {
                    statParameters.put("location", "savedArticles");
                } else {
                    statParameters.put("location", "toBeRead");
                }
                // Cancelling also reruns handleOtherVisibility, which keeps the select and cancel
                // buttons in line with the number of rows.
                StatsManager.handleStat(getActivity(), 90034, statParameters);

                handleOtherVisibility();
            } else if (view.getId() == R.id.favourites_close) {
                if (mSentenceEditText != null) {
                    // Clearing the text fires the search field's TextWatcher, which calls
                    // formatArticles, so the full list comes back without an explicit rebuild.
                    mSentenceEditText.getText().clear();
                }
                hideKeyboard();
            } else if (view.getId() == R.id.two_bookmarks_move_layout || view.getId() == R.id.two_bookmarks_move_cancel) {
                getView().findViewById(R.id.two_bookmarks_move_layout).setVisibility(View.GONE);

                Map<String, Object> statParameters = new HashMap<>();
                if (mIsSavedTabMode) {
                    statParameters.put("location", "savedArticles");
                } else {
                    statParameters.put("location", "toBeRead");
                }
                StatsManager.handleStat(getActivity(), 90038, statParameters);
            } else if (view.getId() == R.id.two_bookmarks_remove_layout || view.getId() == R.id.two_bookmarks_remove_cancel) {
                getView().findViewById(R.id.two_bookmarks_remove_layout).setVisibility(View.GONE);

                Map<String, Object> statParameters = new HashMap<>();
                if (mIsSavedTabMode) {
                    statParameters.put("location", "savedArticles");
                } else {
                    statParameters.put("location", "toBeRead");
                }
                StatsManager.handleStat(getActivity(), 90036, statParameters);
            } else if (view.getId() == R.id.two_bookmarks_move_ok) {
                // In the saved tab the selected articles move into the read-later category; in the
                // read-later tab a null category is passed to move them back. Only the tab's own
                // selection is moved.
                mIsSelectMode = false;

                List<String> articlesToMove = getListOfSelectedArticlesFromCurrentTab();
                if (articlesToMove.size() > 0) {
                    if (mIsSavedTabMode) {
                        ArticleDatabaseService.moveFavouriteArticles(getActivity(), articlesToMove, ArticleCommons.READ_LATER_SAVED_CATEGORY);

                        if (articlesToMove.size() == 1) {
                            showSnackMessage(getString(R.string.two_bookmarks_moved_to_read_later_one));
                        } else {
                            showSnackMessage(getString(R.string.two_bookmarks_moved_to_read_later_many));
                        }
                    } else {
                        ArticleDatabaseService.moveFavouriteArticles(getActivity(), articlesToMove, null);

                        if (articlesToMove.size() == 1) {
                            showSnackMessage(getString(R.string.two_bookmarks_moved_to_saved_one));
                        } else {
                            showSnackMessage(getString(R.string.two_bookmarks_moved_to_saved_many));
                        }
                    }

                    // Here the adapter is not notified and mItems is not rebuilt; only the
                    // empty-selection branch below notifies the adapter.
                    mListOfArticles.clear();
                } else {
                    mListOfArticles.clear();
                    mAdapter.notifyDataSetChanged();
                }

                if (getView() != null) {
                    getView().findViewById(R.id.select).setVisibility(View.VISIBLE);
                    getView().findViewById(R.id.cancel).setVisibility(View.GONE);
                    getView().findViewById(R.id.recycler).getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

                    getView().findViewById(R.id.two_bookmarks_move_layout).setVisibility(View.GONE);
                }

                // The confirm statistic is sent even when no article was selected.
                Map<String, Object> statParameters = new HashMap<>();
                if (mIsSavedTabMode) {
                    statParameters.put("location", "savedArticles");
                } else {
                    statParameters.put("location", "toBeRead");
                }
                StatsManager.handleStat(getActivity(), 90039, statParameters);

                handleOtherVisibility();
            } else if (view.getId() == R.id.two_bookmarks_remove_ok) {
                mIsSelectMode = false;

                List<String> articlesToRemove = getListOfSelectedArticlesFromCurrentTab();
                if (articlesToRemove.size() > 0) {

                    // Statistics are sent for each removed article before removeFavouriteArticles
                    // runs, while mArticles still holds their ArticleBase objects.
                    for (ArticleBase deletedArticle : mArticles) {
                        if (articlesToRemove.contains(deletedArticle.getId())) {
                            Map<String, Object> statParameters = new HashMap<>();
                            statParameters.put("article_base", deletedArticle);
                            statParameters.put("is_subsribe", false);
                            if (mIsSavedTabMode) {
                                statParameters.put("location", "savedArticles");
                            } else {
                                statParameters.put("location", "toBeRead");
                            }
                            StatsManager.handleStat(getActivity(), 9009, statParameters);
                        }
                    }

                    // Removal uses only the current tab's selection, so checked ids from the other
                    // tab are cleared without being deleted.
                    ArticleDatabaseService.removeFavouriteArticles(getActivity(), articlesToRemove);

                    if (articlesToRemove.size() == 1) {
                        showSnackMessage(getString(R.string.two_bookmarks_removed_one));
                    } else {
                        showSnackMessage(getString(R.string.two_bookmarks_removed_many));
                    }

                    mListOfArticles.clear();
                } else {
                    mListOfArticles.clear();
                    mAdapter.notifyDataSetChanged();
                }

                if (getView() != null) {
                    getView().findViewById(R.id.select).setVisibility(View.VISIBLE);
                    getView().findViewById(R.id.cancel).setVisibility(View.GONE);
                    getView().findViewById(R.id.recycler).getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

                    getView().findViewById(R.id.two_bookmarks_remove_layout).setVisibility(View.GONE);
                }

                handleOtherVisibility();
            } else if (view.getId() == R.id.two_bookmarks_share) {
                handleShare();
            } else if (view.getId() == R.id.two_bookmarks_move) {
                handleMove();
            } else if (view.getId() == R.id.two_bookmarks_remove) {
                handleRemove();
            }
        }
    }

    /**
     * The widened select-mode width depends on the screen width, so it is recomputed when the
     * configuration changes, for example on rotation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (mIsSelectMode) {
            getView().findViewById(R.id.recycler).getLayoutParams().width = UtilsBase.getScreenWidth(getActivity()) + getResources().getDimensionPixelSize(R.dimen.default_items_padding) + getResources().getDimensionPixelSize(R.dimen.favourite_checkbox_size);
        }
    }

    /**
     * Selects every article with a favourite timestamp above 0, ordered by last access.
     * onLoadFinished re-sorts by favourite time anyway. Any other loader id gets null.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        if (i == getLoaderId()) {
            return new CursorLoader(getActivity(), ArticleDatabaseContract.ArticleEntry.INSTANCE.getCONTENT_URI(), PROJECTION, "favourite_timestamp > ?", new String[]{String.valueOf(0)}, "last_access_timestamp DESC");
        } else {
            return null;
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Only this fragment's loader is handled, and null or closed cursors are ignored.
        if (loader.getId() == getLoaderId() && cursor != null && !cursor.isClosed()) {
            mArticles.clear();

            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Turns the current row into a map from column name to string value.
                    Hashtable<String, String> articleFromDatabase = UtilsLowerBase.getHashtable(cursor);
                    // Rows without article JSON are skipped.
                    if (!TextUtils.isEmpty(articleFromDatabase.get("article_base"))) {
                        final ArticleBase articleBase = CommonsLowerBase.sGson.fromJson(articleFromDatabase.get("article_base"), ArticleBase.class);
                        // The favourite time replaces the update timestamp, falling back to
                        // creation time. This value drives sorting and the day headers.
                        if (!TextUtils.isEmpty(articleFromDatabase.get("favourite_timestamp"))) {
                            articleBase.setUpdateTimestamp(Long.parseLong(articleFromDatabase.get("favourite_timestamp")));
                        } else {
                            articleBase.setUpdateTimestamp(articleBase.getCreatedTimestamp());
                        }

                        // When this flag is set, articles that carry a recipe are left out of both
                        // tabs.
                        if (ArticleCommons.RECIPES_OUTSIDE_TWO_BOOKMARKS_SYSTEM) {
                            if (articleBase.getRecipe() == null) {
                                mArticles.add(articleBase);
                            }
                        } else {
                            mArticles.add(articleBase);
                        }
                    }
                    cursor.moveToNext();
                }
            }

            // Newest favourite first; formatArticles needs this order to give each day a single
            // header.
            Collections.sort(mArticles, new FavouriteComparator());

            mSavedArticles.clear();
            mReadLaterArticles.clear();
            // Articles in the read-later category go to the second tab and all others to the saved
            // tab.
            mSavedCategory = ArticleDirectDatabase.getSavedCategory(getActivity(), ArticleCommons.READ_LATER_SAVED_CATEGORY);
            if (mSavedCategory != null) {
                for (ArticleBase article : mArticles) {
                    if (mSavedCategory.getArticles().contains(article.getId())) {
                        mReadLaterArticles.add(article);
                    } else {
                        mSavedArticles.add(article);
                    }
                }
            } else {
                mSavedArticles.addAll(mArticles);
            }

            formatArticles();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Inflates the layout and routes every action button through onClick. It builds the two tabs
     * and prepares the empty-state label with an inline icon.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_two_bookmarks, container, false);

        rootView.findViewById(R.id.select).setOnClickListener(this);
        rootView.findViewById(R.id.cancel).setOnClickListener(this);

        rootView.findViewById(R.id.two_bookmarks_remove_layout).setOnClickListener(this);
        rootView.findViewById(R.id.two_bookmarks_remove_cancel).setOnClickListener(this);
        rootView.findViewById(R.id.two_bookmarks_remove_ok).setOnClickListener(this);

        rootView.findViewById(R.id.two_bookmarks_move_layout).setOnClickListener(this);
        rootView.findViewById(R.id.two_bookmarks_move_cancel).setOnClickListener(this);
        rootView.findViewById(R.id.two_bookmarks_move_ok).setOnClickListener(this);

        rootView.findViewById(R.id.two_bookmarks_share).setOnClickListener(this);
        rootView.findViewById(R.id.two_bookmarks_move).setOnClickListener(this);
        rootView.findViewById(R.id.two_bookmarks_remove).setOnClickListener(this);

        rootView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                getActivity().onBackPressed();
            }
        });

        TabLayout tabLayout = rootView.findViewById(R.id.tab);
        // Tabs are rebuilt from scratch. The first tab added becomes selected, so the read-later
        // tab is selected explicitly when needed. The listener is attached after this, so the
        // initial selection sends no statistic and triggers no rebuild.
        tabLayout.removeAllTabs();
        final TabLayout.Tab savedTab = tabLayout.newTab();
        savedTab.setText(R.string.two_bookmarks_saved);
        tabLayout.addTab(savedTab);
        final TabLayout.Tab readLaterTab = tabLayout.newTab();
        readLaterTab.setText(R.string.two_bookmarks_read_later);
        tabLayout.addTab(readLaterTab);

        if (!mIsSavedTabMode) {
            tabLayout.selectTab(readLaterTab);
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs are compared by reference against the saved tab created above.
                mIsSavedTabMode = tab == savedTab;

                Map<String, Object> statisticsParameters = new HashMap<>();
                if (mIsSavedTabMode) {
                    statisticsParameters.put("location", "savedArticles");
                } else {
                    statisticsParameters.put("location", "toBeRead");
                }
                StatsManager.handleStat(getActivity(), 90031, statisticsParameters);

                // Rebuilding with the new tab keeps the query, so the same search applies to the
                // other tab.
                formatArticles();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        SpannableStringBuilder favouriteLabel = new SpannableStringBuilder(getString(R.string.favourites_no_articles_info));
        ImageSpan is = new ImageSpan(getActivity(), R.drawable.article_new_favourite_off);
        // The icon replaces the third-from-last character of the string resource, which must be at
        // least three characters long.
        favouriteLabel.setSpan(is, favouriteLabel.length() - 3, favouriteLabel.length() - 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ((TextView) rootView.findViewById(R.id.favourites_no_articles_info)).setText(favouriteLabel, TextView.BufferType.SPANNABLE);

        return rootView;
    }

    /**
     * Each start increments a persisted view counter and reports it together with the current
     * number of bookmarked articles.
     */
    @Override
    public void onStart() {
        super.onStart();

        int numberOfFavouriteArticles = ArticleDirectDatabase.getNumberOFavouriteArticles(getActivity());

        SharedPreferences shared = getActivity().getSharedPreferences("com.lefigaro.madamefigaro.data", Context.MODE_PRIVATE);
        int numberOfFavouritesViews = shared.getInt("com.lefigaro.madamefigaro.data.number_of_favourites_view", 0) + 1;

        shared.edit().putInt("com.lefigaro.madamefigaro.data.number_of_favourites_view", numberOfFavouritesViews).apply();

        Map<String, Object> statParameters = new HashMap<>();
        statParameters.put("favourite_views", numberOfFavouritesViews);
        statParameters.put("favourite_articles", numberOfFavouriteArticles);
        StatsManager.handleStat(getActivity(), 21, statParameters);
    }

    @Override
    public void onStop() {
        super.onStop();

        hideKeyboard();
    }

    @Override
    protected void populateArguments(Bundle arguments) {
        // Defaults to the saved tab when the key is missing.
        mIsSavedTabMode = arguments.getBoolean("is_saved_mode", true);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        // Saved state uses the same key as the arguments, so the same reader serves both.
        populateArguments(savedInstanceState);
    }

    @Override
    protected void saveState(Bundle outState) {
        outState.putBoolean("is_saved_mode", mIsSavedTabMode);
    }

    /**
     * Fixed id, used both to start the loader and to recognise its callbacks.
     */
    private int getLoaderId() {
        return 86092;
    }

    /**
     * Does nothing until the search row exists, since the keyboard is hidden through the search
     * field's window token.
     */
    private void hideKeyboard() {
        if (mSentenceEditText != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mSentenceEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Binds one article row: title with optional premium marker and hotel review, image, recency
     * badge, type badge and separator. It also sets the click behaviour, which depends on select
     * mode at the time of the click.
     */
    private void proceedWithArticle(final View listChild, final ArticleBase articleBase, boolean displaySeparator) {
        if (listChild != null && articleBase != null) {
            // The premium marker is added only when the article is premium and
            // ArticleHpCommons.HP_CAN_HAVE_PREMIUM is set.
            CharSequence titleToDisplay = new SpannableString(Html.fromHtml(articleBase.getTitle() + (articleBase.isPremium() && ArticleHpCommons.HP_CAN_HAVE_PREMIUM ? CommonsBase.CHAR_FENBELIX_PREMIUM : "")));
            if (!TextUtils.isEmpty(articleBase.getHotelReview())) {
                // The hotel review is appended to the title, preceded by non-breaking spaces and a
                // symbol, and styled with its own font, size and colour.
                String hotelReviewWithSpace = "\u00a0\u266a\u00a0" + articleBase.getHotelReview();
                SpannableStringBuilder hotelReviewSsb = new SpannableStringBuilder(hotelReviewWithSpace);
                CustomTypefaceSpan customTypefaceSpan = new CustomTypefaceSpan("", ResourcesCompat.getFont(getContext(), R.font.sourcesanspro_semibold));
                hotelReviewSsb.setSpan(customTypefaceSpan, 0, hotelReviewWithSpace.length(), 0);
                hotelReviewSsb.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.default_text_medium_size)), 0, hotelReviewWithSpace.length(), 0);
                hotelReviewSsb.setSpan(new ForegroundColorSpan(UtilsBase.getColor(getResources(), R.color.hp_hotel_review)), 0, hotelReviewWithSpace.length(), 0);
                titleToDisplay = TextUtils.concat(titleToDisplay, hotelReviewSsb);
            }
            ((TextView) listChild.findViewById(R.id.title)).setText(titleToDisplay);

            final String articleImagePath = articleBase.getFavouriteImage();

            if (listChild.findViewById(R.id.image) != null) {
                // Both image views are hidden first because recycled rows may still show the
                // previous article's image.
                listChild.findViewById(R.id.image).setVisibility(View.GONE);

                if (listChild.findViewById(R.id.image_recipe) != null) {
                    listChild.findViewById(R.id.image_recipe).setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(articleImagePath)) {
                    if (listChild.findViewById(R.id.image_layout) != null) {
                        listChild.findViewById(R.id.image_layout).setVisibility(View.VISIBLE);
                    }

                    ImageView articleImageView = listChild.findViewById(R.id.image);

                    // Recipe articles use the image_recipe view when the layout has one; otherwise
                    // the standard image view is used.
                    if (listChild.findViewById(R.id.image_recipe) != null && articleBase.getInternalType() == ArticleInternalType.RECIPE) {
                        articleImageView = listChild.findViewById(R.id.image_recipe);
                    }

                    // The image URL is built for the measured size of the chosen view.
                    Size imageViewSize = UtilsBase.getImageViewSize(articleImageView);

                    articleImageView.setVisibility(View.VISIBLE);

                    UtilsBase.setImage(articleImageView, UtilsBase.buildImageUrl(articleImagePath, imageViewSize.getWidth(), imageViewSize.getHeight(), false, false), true);
                } else {
                    if (listChild.findViewById(R.id.image_layout) != null) {
                        listChild.findViewById(R.id.image_layout).setVisibility(View.GONE);
                    }
                }
            }

            // The badge shows only for articles published 0 to 119 minutes ago. Under 60 minutes
            // it shows the minute count, for example 45; from 60 to 119 it shows the generic hot
            // text. Future creation times give negative minutes and stay hidden.
            listChild.findViewById(R.id.hot).setVisibility(View.GONE);
            long articleCreatedToNow = System.currentTimeMillis() - articleBase.getCreatedTimestamp();
            long minutesAgoPublished = TimeUnit.MILLISECONDS.toMinutes(articleCreatedToNow);
            if (minutesAgoPublished >= 0 && minutesAgoPublished < 120) {
                listChild.findViewById(R.id.hot).setVisibility(View.VISIBLE);
                if (minutesAgoPublished < 60) {
                    ((TextView) listChild.findViewById(R.id.hot)).setText(getString(R.string.section_super_hot_time, minutesAgoPublished));
                } else {
                    ((TextView) listChild.findViewById(R.id.hot)).setText(getString(R.string.section_hot_time));
                }
            }

            // A graphics id of -1 means the type has no badge.
            if (articleBase.getInternalType() != null && articleBase.getInternalType().getGfxId() != -1) {
                listChild.findViewById(R.id.article_type_layout).setVisibility(View.VISIBLE);
                ((ImageView) listChild.findViewById(R.id.article_type_gfx)).setImageResource(articleBase.getInternalType().getGfxId());
                ((TextView) listChild.findViewById(R.id.article_type_title)).setText(articleBase.getInternalType().getStringId());
            } else {
                listChild.findViewById(R.id.article_type_layout).setVisibility(View.GONE);
            }

            // The adapter passes false right after a date header, so the first article of a day
            // has no separator above it.
            listChild.findViewById(R.id.separator).setVisibility(displaySeparator ? View.VISIBLE : View.GONE);

            // In select mode a click toggles the checkbox and the id's membership in
            // mListOfArticles. Otherwise it opens the article viewer with the clicked id and the
            // window of neighbouring ids from getArticlesToOpen.
            listChild.findViewById(R.id.clickable).setOnClickListener(view -> {
                if (mIsSelectMode) {
                    View checkBoxView = listChild.findViewById(R.id.checkbox);
                    checkBoxView.setSelected(!checkBoxView.isSelected());
                    listChild.findViewById(R.id.layout_margin).setSelected(checkBoxView.isSelected());

                    if (checkBoxView.isSelected()) {
                        mListOfArticles.add(articleBase.getId());
                    } else {
                        // List.remove(Object) removes only the first matching entry.
                        mListOfArticles.remove(articleBase.getId());
                    }

                    Map<String, Object> statParameters = new HashMap<>();
                    if (mIsSavedTabMode) {
                        statParameters.put("location", "savedArticles");
                    } else {
                        statParameters.put("location", "toBeRead");
                    }
                    StatsManager.handleStat(getActivity(), checkBoxView.isSelected() ? 90032 : 90033, statParameters);

                    handleBottomBarVisibility();
                } else {
                    // The article is opened only when the application implements
                    // LeFenbelixApplicationInterface; otherwise the click does nothing.
                    if (getActivity() != null && getActivity().getApplication() != null && getActivity().getApplication() instanceof LeFenbelixApplicationInterface) {
                        Map<String, Object> activityParameters = new HashMap<>();
                        activityParameters.put("category_id", 74092l);
                        activityParameters.put("article_id", articleBase.getId());
                        activityParameters.put("articles", getArticlesToOpen(articleBase.getId()));
                        // "article_from" tells the opened screen which tab the article came from:
                        // 10 for the saved tab, 11 for the other.
                        activityParameters.put("article_from", mIsSavedTabMode ? 10 : 11);
                        ((LeFenbelixApplicationInterface) getContext().getApplicationContext()).openActivity(getContext(), 4, activityParameters);
                    }
                }
            });
        }
    }

    /**
     * Renders mItems and chooses each row's layout from the entry's class: search row, date
     * header, article card or end spacer.
     */
    private class FavouritesAdapter extends RecyclerView.Adapter<FavouritesAdapter.ViewHolder> {

        private static final int TYPE_NORMAL = 1;

        private static final int TYPE_DATE = 2;

        private static final int TYPE_SEARCH = 3;

        private static final int TYPE_SPACE_IN_END = 4;

        public class ViewHolder extends RecyclerView.ViewHolder {

            public ViewHolder(View itemView) {
                super(itemView);
            }

        }

        public FavouritesAdapter() {

        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        /**
         * Rows are recycled, so visibility and checkbox state are set again on every bind, with
         * checked state taken from mListOfArticles.
         */
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            View view = holder.itemView;

            Object object = mItems.get(position);
            view.setVisibility(View.VISIBLE);

            if (getItemViewType(position) == TYPE_SEARCH) {
                // mSentenceEditText is assigned when this row's holder is created, which happens
                // before its first bind.
                view.findViewById(R.id.favourites_close).setVisibility(mSentenceEditText.getText().toString().length() == 0 ? View.GONE : View.VISIBLE);
            } else if (getItemViewType(position) == TYPE_DATE) {
                ((TextView) view.findViewById(R.id.date)).setText(object.toString());
            } else if (getItemViewType(position) == TYPE_NORMAL) {
                boolean displaySeparator = true;
                // An article right after a date header is the first of its day, so its separator
                // is hidden.
                if (position > 0 && getItemViewType(position - 1) == TYPE_DATE) {
                    displaySeparator = false;
                }

                if (mIsSelectMode) {
                    view.findViewById(R.id.checkbox).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.checkbox).setSelected(mListOfArticles.contains(((ArticleBase) object).getId()));
                    view.findViewById(R.id.layout_margin).setSelected(mListOfArticles.contains(((ArticleBase) object).getId()));
                } else {
                    view.findViewById(R.id.checkbox).setVisibility(View.GONE);
                    view.findViewById(R.id.layout_margin).setSelected(false);
                }
                view.findViewById(R.id.checkbox).setVisibility(mIsSelectMode ? View.VISIBLE : View.GONE);

                proceedWithArticle(view, (ArticleBase) object, displaySeparator);
            }
        }

        /**
         * The search row is the only one that wires behaviour. It stores its EditText in
         * mSentenceEditText and attaches a TextWatcher, and any type not matched above gets the
         * date header layout.
         */
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View retView = null;
            if (viewType == TYPE_NORMAL) {
                retView = LayoutInflater.from(parent.getContext()).inflate(CommonsBase.sIsTabletVersion ? R.layout.card_two_bookmarks_tablet : R.layout.card_two_bookmarks, parent, false);
            } else if (viewType == TYPE_SPACE_IN_END) {
                retView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_two_bookmarks_end_empty, parent, false);
            } else if (viewType == TYPE_SEARCH) {
                retView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_two_bookmarks_search, parent, false);

                // The clear button shares the fragment's onClick dispatcher.
                retView.findViewById(R.id.favourites_close).setOnClickListener(TwoBookmarksFragment.this);

                mSentenceEditText = retView.findViewById(R.id.search_edit_text);

                mSentenceEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                        // Non-empty queries are reported on every change, including ones shorter
                        // than the filter threshold.
                        if (mSentenceEditText != null) {
                            String sentence = mSentenceEditText.getText().toString();
                            if (!TextUtils.isEmpty(sentence)) {
                                Map<String, Object> statParameters = new HashMap<>();
                                if (mIsSavedTabMode) {
                                    statParameters.put("location", "savedArticles");
                                } else {
                                    statParameters.put("location", "toBeRead");
                                }
                                statParameters.put("query", sentence);
                                StatsManager.handleStat(getActivity(), 90041, statParameters);
                            }
                        }

                        // Every edit rebuilds the list; deleting characters below three restores
                        // the unfiltered tab.
                        formatArticles();

                    }
                });
            } else {
                retView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_two_bookmarks_date, parent, false);
            }
            return new ViewHolder(retView);
        }

        /**
         * Position 0 is always the search row, whatever it holds. After that, articles are cards,
         * a Bundle is the spacer, and anything else, meaning a date String, is a header.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_SEARCH;
            }
            if (mItems.get(position) instanceof ArticleBase) {
                return TYPE_NORMAL;
            }
            if (mItems.get(position) instanceof Bundle) {
                return TYPE_SPACE_IN_END;
            }
            return TYPE_DATE;
        }

    }

    /**
     * Orders articles by update timestamp, newest first. Explicit comparisons avoid casting a long
     * difference to int. Collections.sort is stable, so ties keep the cursor's order.
     */
    private class FavouriteComparator implements Comparator<ArticleBase> {

        public FavouriteComparator() {
        }

        @Override
        public int compare(ArticleBase o1, ArticleBase o2) {
            if (o1.getUpdateTimestamp() > o2.getUpdateTimestamp()) {
                return -1;
            }
            if (o1.getUpdateTimestamp() < o2.getUpdateTimestamp()) {
                return 1;
            }
            return 0;
        }
    }

}
