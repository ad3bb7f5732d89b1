/*
 * Lists the articles stored under one category id, with each article in its own single-article
 * section. A CursorLoader keyed by getLoaderId queries them with PROJECTION, and onLoadFinished
 * rebuilds mItems from the cursor, adds ads and formats events before notifying the adapter.
 * onCreateView sets up the loading area by category: a top margin below the toolbar, a placeholder
 * for the main feed, and for the search category hot tag chips that write into a parent
 * SearchSentence. When the cursor is empty the loading area comes back; in search it then shows
 * either the chips or a message based on the parent's search state.
 */
package fr.fentefen.lefigarov3.ui.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import fr.fentefen.article_hp.R;
import fr.fentefen.lefigarov3.ArticleCommons;
import fr.fentefen.lefigarov3.ArticleHpCommons;
import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.data.ArticleDirectDatabase;
import fr.fentefen.lefigarov3.data.DatabaseContract;
import fr.fentefen.lefigarov3.data.model.Article;
import fr.fentefen.lefigarov3.data.model.Section;
import fr.fentefen.lefigarov3.data.model.helper.SectionType;
import fr.fentefen.lefigarov3.data.model.tags.Tag;
import fr.fentefen.lefigarov3.data.model.tags.TagFamily;
import fr.fentefen.lefigarov3.ui.fragments.helpers.SearchSentence;
import fr.fentefen.lefigarov3.ui.views.RowLayout;
import fr.fentefen.lefigarov3.utils.UtilsBase;

import java.util.ArrayList;
import java.util.List;

public class NewArticlesFragment extends SectionsArticlesFragment {
    /**
     * Columns the loader returns for each article row; every row is handed to Article.newInstance
     * through UtilsBase.getHashtable in onLoadFinished.
     */
    public static final String[] PROJECTION = new String[]{"_id",
            "title",
            "profile",
            "category_id",
            "read",
            "restricted",
            "type",
            "date_created",
            "remote_id",
            "main_qcm",
            "url",
            "sections"};
    /**
     * Set in onCreateView once chips were added; on an empty search result the chips are shown
     * instead of a message, unless the parent returns a non-null isSearchValid value.
     */
    private boolean mIsThereAnyHotTagsToShow = false;


    /**
     * The visible flag is only stored in the arguments here; this class reads back only the
     * category id in what it uses.
     */
    public static NewArticlesFragment newInstance(long categoryId, boolean visible) {
        NewArticlesFragment fragment = new NewArticlesFragment();

        Bundle args = new Bundle();
        args.putLong("category_id", categoryId);
        args.putBoolean("visible", visible);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The cast applies before the addition, e.g. category 1773 gives loader id 13773;
     * onCreateLoader and onLoadFinished ignore any other id.
     */
    protected int getLoaderId() {
        return (int) mCategoryId + 12000;
    }

    @Override
    protected void fillView(View view, int position) {

    }

    @Override
    protected void bindView(View view, int position, Section item, int swipeState) {

    }

    @Override
    protected Pair<Integer, String> getViewData(int position) {
        return null;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (id == getLoaderId()) {
            // The main feed sorts by creation date alone, newest first; other categories sort news
            // first, then by position, then newest update and creation.
            String sortOrder = mCategoryId == CommonsBase.MAIN_MA_UNE_CATEGORY_ID ? "date_created DESC" : "is_news DESC, position, update_timestamp DESC, date_created DESC";
            return new CursorLoader(
                    getActivity(),
                    DatabaseContract.ArticleEntry.buildArticleCategory(mCategoryId),
                    PROJECTION,
                    null,
                    null,
                    sortOrder
            );
        }
        // Returns no loader for an id that does not belong to this category.
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {

        View view = layoutInflater.inflate(R.layout.fragment_new_articles, container, false);

        handleSwipeRefreshLayout(view);

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.findViewById(R.id.loading_layout).getLayoutParams();

        // For categories other than search and the main feed, the margin adds the toolbar height
        // and on KitKat or later the status bar, e.g. 16 + 56 + 24 = 96 pixels.
        int margins = getResources().getDimensionPixelSize(R.dimen.activity_margin);

        if (mCategoryId != CommonsBase.MAIN_SEARCH_CATEGORY_ID && mCategoryId != CommonsBase.MAIN_MA_UNE_CATEGORY_ID) {
            margins += getResources().getDimensionPixelSize(R.dimen.toolbar_default_height);
            if (UtilsBase.hasKitKat()) {
                margins += UtilsBase.getStatusBarHeight(getActivity());
            }
        }

        // The main feed keeps the layout's own top margin, hides the loading text and shows a
        // placeholder view inside the loading layout instead.
        if (mCategoryId != CommonsBase.MAIN_MA_UNE_CATEGORY_ID) {
            params.topMargin = margins;
        } else {
            view.findViewById(R.id.loading).setVisibility(View.GONE);
            View mauUneView = layoutInflater.inflate(R.layout.view_ma_une_articles_placeholder, null);
            ViewGroup viewGroup = (ViewGroup) view.findViewById(R.id.loading_layout);
            viewGroup.addView(mauUneView);
        }

        if (mCategoryId == CommonsBase.MAIN_SEARCH_CATEGORY_ID) {
            List<String> tagNames = new ArrayList<>();
            // Collects tag names from families flagged as search, skipping null tags and empty
            // names; a name found in several families is added once.
            if (ArticleCommons.sTagsFamily != null) {
                for (TagFamily tagFamily : ArticleCommons.sTagsFamily) {
                    if (tagFamily.isSearch() && tagFamily.getTags() != null) {
                        for (Tag tag : tagFamily.getTags()) {
                            if (tag != null && !TextUtils.isEmpty(tag.getName()) && !tagNames.contains(tag.getName())) {
                                tagNames.add(tag.getName());
                            }
                        }
                    }
                }
            }

            // Chips are shown only when at least one name exists and the parent implements
            // SearchSentence, since each chip click writes into that parent.
            if (tagNames.size() > 0 && getParentFragment() != null && getParentFragment() instanceof SearchSentence) {
                mIsThereAnyHotTagsToShow = true;
                view.findViewById(R.id.hot_tags_view).setVisibility(View.VISIBLE);
                final RowLayout layout = (RowLayout) view.findViewById(R.id.hot_tags_layout);
                layout.removeAllViews();
                for (final String tagName : tagNames) {
                    View rowView = layoutInflater.inflate(R.layout.view_hot_tag_single_search, null);
                    ((TextView) rowView.findViewById(R.id.hot_tag_name)).setText(tagName);
                    // Tapping a chip puts its name into the parent's search sentence.
                    rowView.findViewById(R.id.hot_tag_name).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ((SearchSentence) getParentFragment()).setSearchSentence(tagName);
                        }
                    });
                    layout.addView(rowView);
                }
            }
        }


        // Video and slideshow categories switch to a dark grey background only when the shared
        // dark theme flag is set.
        if ((mCategoryId == CommonsBase.MAIN_VIDEO_CATEGORY_ID || mCategoryId == CommonsBase.MAIN_DIAPORAMA_CATEGORY_ID) && ArticleHpCommons.HP_HAS_POSSIBLE_DARK_THEME) {
            mIsDarkTheme = true;

            view.findViewById(R.id.section_main_view).setBackgroundColor(UtilsBase.getColor(getResources(), R.color.primary_grey_color14));
        }

        return view;
    }

    public void setLoadingInfo(String info) {
        // Does nothing once the view is gone.
        if (getView() != null) {
            ((TextView) getView().findViewById(R.id.loading)).setText(info);
            // Inside a search parent the text replaces the chips. Anywhere else there are no
            // chips, so the text is shown and the chip area stays hidden.
            if (getParentFragment() instanceof SearchSentence) {
                getView().findViewById(R.id.loading).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.hot_tags_view).setVisibility(View.GONE);
            } else {
                getView().findViewById(R.id.loading).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.hot_tags_view).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Ignores a closed or null cursor and results from another loader id.
        if (data == null || data.isClosed() || loader.getId() != getLoaderId()) {
            return;
        }

        // Cleared first so a reload replaces the list rather than appending to it.
        mItems.clear();

        if (data.moveToFirst()) {
            if (getView() != null) {
                getView().findViewById(R.id.loading_layout).setVisibility(View.GONE);
            }
            boolean isFirst = true;
            while (!data.isAfterLast()) {
                List<Article> articles = new ArrayList<>();
                // One section per row, holding a single article; only the first row's section is
                // typed FIRST_LIST, the rest LIST.
                articles.add(Article.newInstance(UtilsBase.getHashtable(data)));
                Section section = new Section(isFirst ? SectionType.FIRST_LIST.toString() : SectionType.LIST.toString(), "", "", articles, null, null, null);
                mItems.add(section);

                data.moveToNext();
                isFirst = false;
            }

            addAds();

            formatEvents();

            // After a new search result, scrolls back to the top so the first match is in view.
            if (mCategoryId == CommonsBase.MAIN_SEARCH_CATEGORY_ID) {
                mRecyclerView.smoothScrollToPosition(0);
            }

        } else if (getView() != null) {
            // An empty cursor shows the loading area again; outside search it keeps whatever text
            // it had.
            getView().findViewById(R.id.loading_layout).setVisibility(View.VISIBLE);

            if (mCategoryId == CommonsBase.MAIN_SEARCH_CATEGORY_ID && getParentFragment() != null && getParentFragment() instanceof SearchSentence) {
                // A non-null isSearchValid value is put into the no-results message; with a null
                // value and no chips the generic search hint is shown, and with chips the chips
                // replace the text.
                if (((SearchSentence) getParentFragment()).isSearchValid() != null || !mIsThereAnyHotTagsToShow) {
                    getView().findViewById(R.id.hot_tags_view).setVisibility(View.GONE);
                    getView().findViewById(R.id.loading).setVisibility(View.VISIBLE);
                    if (((SearchSentence) getParentFragment()).isSearchValid() != null) {
                        ((TextView) getView().findViewById(R.id.loading)).setText(getString(R.string.search_no_results, ((SearchSentence) getParentFragment()).isSearchValid()));
                    } else {
                        ((TextView) getView().findViewById(R.id.loading)).setText(R.string.search_info);
                    }
                } else {
                    getView().findViewById(R.id.loading).setVisibility(View.GONE);
                    getView().findViewById(R.id.hot_tags_view).setVisibility(View.VISIBLE);
                }
            }
        }

        // Pull to refresh on the main feed is allowed only while the database reports at least one
        // category of that kind.
        if (mCategoryId == CommonsBase.MAIN_MA_UNE_CATEGORY_ID && getActivity() != null) {
            mSwipeRefreshLayout.setEnabled(ArticleDirectDatabase.isThereAnyMauUneCategory(getActivity()));
        }

        mAdapter.notifyDataSetChanged();

        // Stops the refresh spinner for both full and empty results.
        mSwipeRefreshLayout.setRefreshing(false);
    }

}
