/*
 * Loads the sections of one category through a cursor loader and turns each row into a Section in
 * the inherited mItems list, ordered by the "position" column. After the rows are read, synthetic
 * items are added in a fixed order: a rate-me item, the subclass's own items from
 * handleMainLoaderItems, ads, event formatting and a favourites bloc, and only then is the adapter
 * refreshed. A second cursor with loader id 13000 fills mFavourites with at most five articles and
 * shows or hides the favourites bloc. The view setup also offsets content for non-"ma une"
 * categories and applies a dark background for the video and diaporama categories.
 */
package fr.fentefen.lefigarov3.ui.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;

import fr.fentefen.article_hp.R;
import fr.fentefen.lefigarov3.ArticleHpCommons;
import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.data.ArticleDirectDatabase;
import fr.fentefen.lefigarov3.data.DatabaseContract;
import fr.fentefen.lefigarov3.data.model.Article;
import fr.fentefen.lefigarov3.data.model.Section;
import fr.fentefen.lefigarov3.data.model.helper.SectionType;
import fr.fentefen.lefigarov3.utils.RateMeUtils;
import fr.fentefen.lefigarov3.utils.UtilsBase;

public abstract class SectionsAbstractFragment extends SectionsArticlesFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    @Override
    protected int getLoaderId() {
        // The id is the category id cast to int plus 3000, so category 1770 uses loader 4770; each
        // category fragment gets its own loader.
        return (int) mCategoryId + 3000;
    }

    @Nullable
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (id == getLoaderId()) {
            // Uses no projection or selection, and sorts by "position" so that mItems follows that
            // order.
            return new CursorLoader(getActivity(), DatabaseContract.SectionEntry.buildSectionCategory(mCategoryId), null, null, null, "position");
        }
        // Any other id gets no loader from this method.
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sections, container, false);
        handleSwipeRefreshLayout(view);
        // Outside the "ma une" category, the list and the refresh spinner are pushed down by the
        // activity margin plus the toolbar height, plus the status bar height on KitKat and later;
        // with 16, 56 and 24 px this gives 96 px.
        if (mCategoryId != CommonsBase.MAIN_MA_UNE_CATEGORY_ID) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.findViewById(R.id.news_layout).getLayoutParams();
            int paddingTop = getResources().getDimensionPixelSize(R.dimen.activity_margin) + getResources().getDimensionPixelSize(R.dimen.toolbar_default_height);
            if (UtilsBase.hasKitKat())
                paddingTop += UtilsBase.getStatusBarHeight(getActivity());
            // The spinner's start offset is 0 and its end offset matches the new top margin, so it
            // appears below the offset area.
            mSwipeRefreshLayout.setProgressViewOffset(false, 0,
                    paddingTop);
            layoutParams.topMargin = paddingTop;
        }
        // Both conditions must hold; mIsDarkTheme is only ever set to true here, never back to
        // false.
        if ((mCategoryId == CommonsBase.MAIN_VIDEO_CATEGORY_ID || mCategoryId == CommonsBase.MAIN_DIAPORAMA_CATEGORY_ID) && ArticleHpCommons.HP_HAS_POSSIBLE_DARK_THEME) {
            mIsDarkTheme = true;
            view.findViewById(R.id.section_main_view).setBackgroundColor(UtilsBase.getColor(getResources(), R.color.primary_grey_color14));
        }
        // The "ma une" category has its own placeholder layout, and every other category shares
        // the home one.
        View placeholder = inflater.inflate(mCategoryId == CommonsBase.MAIN_MA_UNE_CATEGORY_ID ? R.layout.view_ma_une_sections_placeholder : R.layout.view_hp_placeholder, null);
        ((ViewGroup)view.findViewById(R.id.hp_placeholder)).addView(placeholder);
        return view;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A null or closed cursor is ignored, and mItems keeps its previous contents.
        if (data != null && !data.isClosed()) {
            if (loader.getId() == getLoaderId() && getActivity() != null) {
                // Sections...
                mItems.clear();
                if (data.moveToFirst()) {
                    if (getView() != null) {
                        getView().findViewById(R.id.hp_placeholder).setVisibility(View.GONE);
                    }
                    while (!data.isAfterLast()) {
                        mItems.add(Section.newInstance(UtilsBase.getHashtable(data)));
                        data.moveToNext();
                    }
                }
                else {
                    if (getView() != null) {
                        getView().findViewById(R.id.hp_placeholder).setVisibility(View.VISIBLE);
                    }
                }

                // The rate-me item goes at index 2, so with five sections it becomes the third
                // item, and with exactly two sections it is appended last.
                if (mCategoryId == CommonsBase.MAIN_HP_CATEGORY_ID && mItems.size() >= 2 &&  RateMeUtils.INSTANCE.canShowRateMe(getActivity())) {
                    Section rateMe = new Section(SectionType.RATE_ME.toString(), "", "", null, "", null, null);
                    mItems.add(2, rateMe);
                }
                if (mCategoryId == CommonsBase.MAIN_MA_UNE_CATEGORY_ID) {
                    // Pull-to-refresh for "ma une" stays disabled until the database holds at
                    // least one such category.
                    mSwipeRefreshLayout.setEnabled(ArticleDirectDatabase.isThereAnyMauUneCategory(this.getContext()));
                }
                // The order matters: the favourites bloc position is computed after the subclass
                // items and ads are already in mItems, and false skips a per-item notify because
                // the full notifyDataSetChanged below redraws everything.
                handleMainLoaderItems();
                addAds();
                formatEvents();
                addFavouriteBloc(false);
                mSwipeRefreshLayout.setRefreshing(false);
                mAdapter.notifyDataSetChanged();
            } else if (loader.getId() == 13000) {
                // Favourites...
                mFavourites.clear();
                mIsMoreFavourites = false;
                if (data.moveToFirst()) {
                    // Only the first five rows become articles; any later row just sets
                    // mIsMoreFavourites, so seven rows give five articles and the flag set to
                    // true.
                    int count = 0;
                    while (!data.isAfterLast()) {
                        if (count < 5) {
                            mFavourites.add(Article.newInstance(UtilsBase.getHashtable(data)));
                        }
                        else {
                            mIsMoreFavourites = true;
                        }
                        count ++;
                        data.moveToNext();
                    }
                }
                // The bloc needs at least three favourites; here it is inserted with an item
                // notification because the section list is already on screen, otherwise any
                // existing bloc is hidden.
                if (mFavourites.size() >= 3) {
                    addFavouriteBloc(true);
                }
                else {
                    hideSection(SectionType.FAVOURITE_BLOC.toString());
                }
                // The favourites adapter may not exist yet, so it is only refreshed when set.
                if (mFavouriteAdapter != null)
                    mFavouriteAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Called after the section rows and the rate-me item are in mItems and before ads are added;
     * subclasses can append their own items here.
     */
    protected abstract void handleMainLoaderItems();

    /**
     * Inserts at most one bloc: it is skipped when one is already present, when mItems is empty,
     * with fewer than three favourites, with no activity, or when the visibility preference (true
     * by default) is off.
     */
    private void addFavouriteBloc(boolean isSectionsAdapterNotify) {
        if (getPositionOfSectionType(SectionType.FAVOURITE_BLOC.toString()) == -1 && mItems.size() > 0 && mFavourites.size() >= 3 && getActivity() != null) {
            SharedPreferences prefs = getActivity().getSharedPreferences("com.lefigaro.madamefigaro.data", Context.MODE_PRIVATE);
            boolean favouritesVisible = prefs.getBoolean("com.lefigaro.madamefigaro.data.favourites_visible", true);
            if (favouritesVisible) {
                // A negative configured position means the default: the end of the list, or the
                // Taboola section's index when that is above 1. A configured position past the
                // end of the list puts the bloc at the end.
                int favouriteBlocPosition = CommonsBase.sConfiguration.getFavouriteBlocPosition();
                // For example, with 10 items and that section at index 6 the bloc goes to 6; with
                // it at index 1 or absent, the bloc goes to 10.
                if (favouriteBlocPosition < 0) {
                    favouriteBlocPosition = mItems.size();
                    int taboolaPosition = getPositionOfSectionType(SectionType.TABOOLA.toString());
                    if (taboolaPosition > 1)
                        favouriteBlocPosition = taboolaPosition;
                }
                if (favouriteBlocPosition > mItems.size())
                    favouriteBlocPosition = mItems.size();
                mItems.add(favouriteBlocPosition, new Section(SectionType.FAVOURITE_BLOC.toString(), "", "", null, "", null, null));
                if (mAdapter != null && isSectionsAdapterNotify)
                    mAdapter.notifyItemInserted(favouriteBlocPosition);
            }

        }
    }
}
