/*
 * Hosts one category screen: a title bar above a child NewArticlesFragment that lists the same
 * category id, and starts the download for that category. newInstance stores the arguments,
 * populateArguments reads them into fields, and saveState writes them back under the same keys.
 * onCreateView sets the title and the statistics type and map by category id, and for some ids it
 * first deletes stored rows. onActivityCreated then starts the matching download, and onStart
 * sends the statistic. setBarAlpha fades the bar background by the scroll offset relative to the
 * screen height taken in onStart and on configuration changes.
 */
package fr.fentefen.lefigarov3.ui.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import fr.fentefen.lefigarov3.Commons;
import fr.fentefen.lefigarov3.R;
import fr.fentefen.lefigarov3.data.ArticleDownloadService;
import fr.fentefen.lefigarov3.data.DatabaseContract;
import fr.fentefen.lefigarov3.data.stats.StatsManager;
import fr.fentefen.lefigarov3.ui.activities.SingleSectionCategoryActivity;
import fr.fentefen.lefigarov3.ui.fragments.helpers.ContainerStatsInfo;
import fr.fentefen.lefigarov3.ui.fragments.helpers.HpFragmentContainer;
import fr.fentefen.lefigarov3.ui.views.FenbelixHPScrollReceiver;
import fr.fentefen.lefigarov3.utils.ActivityHelper;
import fr.fentefen.lefigarov3.utils.FontUtils;
import fr.fentefen.lefigarov3.utils.UtilsBase;

import java.util.HashMap;
import java.util.Map;

public class ArticlesContainerFragment extends BaseFragment implements FenbelixHPScrollReceiver, HpFragmentContainer, ContainerStatsInfo {
    private long mCategoryId;
    private String mSearchTag;
    private String mRankingType;
    private String mSearchRecipe;
    private String mLabel;
    private String mSource;
    private String mRankingId;
    private String mPath;
    private String mType;
    /**
     * Screen height in pixels, refreshed in onStart and onConfigurationChanged; setBarAlpha uses
     * it both as the clamp limit and as the divisor.
     */
    private int mScreenHeight;
    /**
     * Filled in onCreateView with the keys title, source, remote_id and ranking_type; getStatsInfo
     * returns it and onStart sends it with mStatType.
     */
    private Map<String, Object> mStatMap = new HashMap<>();
    /**
     * Only the category branches in onCreateView set a non-zero value; at 0, onStart sends no
     * statistic.
     */
    private int mStatType = 0;

    /**
     * The keys used here must match those read in populateArguments and written in saveState; a
     * null string argument is stored and read back as null.
     */
    public static ArticlesContainerFragment newInstance(long categoryId,
                                                        String searchTag,
                                                        String rankingType,
                                                        String searchRecipe,
                                                        String label,
                                                        String source,
                                                        String rankingId,
                                                        String path,
                                                        String type) {
        ArticlesContainerFragment fragment = new ArticlesContainerFragment();

        Bundle args = new Bundle();
        args.putLong("category_id", categoryId);
        args.putString("search", searchTag);
        args.putString("ranking_type", rankingType);
        args.putString("search_recipe", searchRecipe);
        args.putString("label", label);
        args.putString("source", source);
        args.putString("ranking_id", rankingId);
        args.putString("path", path);
        args.putString("type", type);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Last index used in the colour table; setBarAlpha skips the view lookup while the computed
     * alpha stays equal to it, so an offset of 0 before any other scroll sets no colour.
     */
    private int mLastAlphaSet = 0;

    public String getLabel() {
        return mLabel;
    }

    public String getSearchTag() {
        return mSearchTag;
    }

    @Override
    public Map<String, Object> getStatsInfo() {
        return mStatMap;
    }

    @Override
    public String getUrl() {
        // Resolves the URL from the category id alone, so the search, path and ranking arguments
        // have no effect on it.
        return fr.fentefen.lefigarov3.data.ArticleDirectDatabase.getCategoryUrl(getActivity(), mCategoryId);
    }

    /**
     * The title is set once from the category in onCreateView; refreshed items change nothing here.
     */
    @Override
    public void itemsRefreshed() {
    }

    @Override
    public void makeDownload() {
        // Picks the download by category id: 1773 searches by tag, 1775 searches recipes, 1774
        // tries path, then ranking id, then label and type, and 1771 downloads sections; any other
        // id, including 1766, starts nothing.
        if (mCategoryId == 1773L) {
            ArticleDownloadService.searchTag(getActivity(), mSearchTag, mRankingType, null);
        } else if (mCategoryId == 1775L) {
            ArticleDownloadService.searchRecipes(getActivity(), mSearchRecipe, mCategoryId);
        } else if (mCategoryId == 1774L) {
            // A non-empty path wins; with both a path and a ranking id set, only the path download
            // runs.
            if (!TextUtils.isEmpty(mPath)) {
                ArticleDownloadService.downloadArticlesWithPath(getActivity(), mPath, mCategoryId);
            } else if (!TextUtils.isEmpty(mRankingId)) {
                ArticleDownloadService.downloadArticles(getActivity(), mSource, mRankingId, mCategoryId);
            } else {
                ArticleDownloadService.downloadUncategorizedArticlesByOldWay(getActivity(), mSource, mLabel, mType);
            }
        } else if (mCategoryId == 1771L) {
            ArticleDownloadService.downloadSections(getActivity(), mCategoryId);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView in the fragment lifecycle, so the row deletions made there
        // finish before this download is started.
        makeDownload();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Keeps setBarAlpha's range in step with the new orientation; otherwise the old height
        // would scale the fade.
        mScreenHeight = UtilsBase.getScreenHeight(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_articles_container, viewGroup, false);
        TextView categoryTitle = (TextView) rootView.findViewById(R.id.category_title);
        FontUtils.applyLatoMediumFont(categoryTitle);
        // Each branch sets the title, the statistic type and the four map entries; an id matching
        // no branch leaves the title unset, the map empty and mStatType at 0.
        if (mCategoryId == 1766L) {
            categoryTitle.setText(getString(R.string.daily_news_category_title));
            mStatType = 13006;
            mStatMap.put("title", getString(R.string.daily_news_category_title));
            mStatMap.put("source", "magazine.example");
            mStatMap.put("remote_id", getString(R.string.daily_news_category_title));
            mStatMap.put("ranking_type", "");
        } else if (mCategoryId == 1773L) {
            categoryTitle.setText(mSearchTag);
            // Removes the sections and articles stored under this category id, so the child list,
            // which queries by that id, does not show rows from an earlier query.
            getActivity().getContentResolver().delete(DatabaseContract.SectionEntry.CONTENT_URI, "category_id = ?", new String[]{String.valueOf(mCategoryId)});
            getActivity().getContentResolver().delete(DatabaseContract.ArticleEntry.CONTENT_URI, "category_id = ?", new String[]{String.valueOf(mCategoryId)});
            mStatType = 13007;
            mStatMap.put("title", mSearchTag);
            mStatMap.put("source", "magazine.example");
            mStatMap.put("remote_id", mSearchTag);
            mStatMap.put("ranking_type", "");
        } else if (mCategoryId == 1775L) {
            categoryTitle.setText(mSearchRecipe);
            getActivity().getContentResolver().delete(DatabaseContract.SectionEntry.CONTENT_URI, "category_id = ?", new String[]{String.valueOf(mCategoryId)});
            getActivity().getContentResolver().delete(DatabaseContract.ArticleEntry.CONTENT_URI, "category_id = ?", new String[]{String.valueOf(mCategoryId)});
            mStatType = 13007;
            mStatMap.put("title", mSearchRecipe);
            mStatMap.put("source", "magazine.example");
            mStatMap.put("remote_id", mSearchRecipe);
            mStatMap.put("ranking_type", "");
        } else if (mCategoryId == 1774L) {
            categoryTitle.setText(mLabel);
            // Same clearing as in the branches above, with the id written as a literal that equals
            // mCategoryId inside this branch.
            getActivity().getContentResolver().delete(DatabaseContract.SectionEntry.CONTENT_URI, "category_id = ?", new String[]{String.valueOf(1774L)});
            getActivity().getContentResolver().delete(DatabaseContract.ArticleEntry.CONTENT_URI, "category_id = ?", new String[]{String.valueOf(1774L)});
            mStatType = 13006;
            mStatMap.put("title", mLabel);
            mStatMap.put("source", mSource);
            mStatMap.put("remote_id", mRankingId);
            mStatMap.put("ranking_type", "");
        } else if (mCategoryId == 1771L) {
            // Overwrites the label argument, so saveState stores this string and a restored
            // fragment keeps it.
            mLabel = getString(R.string.menu_shopping);
            categoryTitle.setText(mLabel);
            mStatType = 13006;
            mStatMap.put("title", mLabel);
            mStatMap.put("source", "magazine.example");
            mStatMap.put("remote_id", mLabel);
            mStatMap.put("ranking_type", "");
        }

        // The child queries articles stored under the same category id; commitAllowingStateLoss
        // lets the replace run even if the host state was already saved.
        NewArticlesFragment fragment = NewArticlesFragment.newInstance(mCategoryId, true);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.category_container, fragment);
        transaction.commitAllowingStateLoss();

        ImageView displayButton = (ImageView) rootView.findViewById(R.id.menu_burger);
        displayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A single-section activity has no main screen beneath it to return to, so the
                // main activity is opened and this one finished; elsewhere the button acts as
                // back.
                if (getActivity() instanceof SingleSectionCategoryActivity) {
                    ActivityHelper.openMainActivity(getActivity());
                    getActivity().finish();
                } else {
                    getActivity().onBackPressed();
                }
            }
        });
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        mScreenHeight = UtilsBase.getScreenHeight(getActivity());
        // Sends the statistic on every start, so returning to the screen reports it again.
        if (mStatType > 0) StatsManager.handleStat(getActivity(), mStatType, mStatMap);
    }

    @Override
    protected void populateArguments(Bundle args) {
        mCategoryId = args.getLong("category_id");
        mSearchTag = args.getString("search");
        mRankingType = args.getString("ranking_type");
        mSearchRecipe = args.getString("search_recipe");
        mSource = args.getString("source");
        mLabel = args.getString("label");
        mRankingId = args.getString("ranking_id");
        mPath = args.getString("path");
        mType = args.getString("type");
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        // saveState writes the same keys populateArguments reads, so the saved bundle is parsed
        // exactly like the original arguments.
        populateArguments(savedInstanceState);
    }

    @Override
    protected void saveState(Bundle bundle) {
        bundle.putLong("category_id", mCategoryId);
        bundle.putString("search", mSearchTag);
        bundle.putString("ranking_type", mRankingType);
        bundle.putString("search_recipe", mSearchRecipe);
        bundle.putString("source", mSource);
        bundle.putString("label", mLabel);
        bundle.putString("ranking_id", mRankingId);
        bundle.putString("path", mPath);
        bundle.putString("type", mType);
    }

    @Override
    public void setBarAlpha(int dY) {
        if (getView() != null) {
            // Clamps dY to the range 0 to mScreenHeight so the computed alpha stays within 0 to
            // 255, the index range used in Commons.sAlphaColours.
            if (dY > (mScreenHeight * 1.0F)) {
                dY = (int) (mScreenHeight * 1.0F);
            }

            if (dY < 0) {
                dY = 0;
            }

            // Integer scaling, e.g. with a height of 2000 and dY 1000, 1000 * 255 / 2000 gives
            // 127; dY equal to the height gives 255.
            int alpha = (dY * 255) / mScreenHeight;

            // Only touches the view when the index changes, since many scroll events map to the
            // same alpha.
            if (alpha != mLastAlphaSet) {
                mLastAlphaSet = alpha;
                getView().findViewById(R.id.alpha_background).setBackgroundColor(Commons.sAlphaColours[mLastAlphaSet]);
            }
        }
    }
}
