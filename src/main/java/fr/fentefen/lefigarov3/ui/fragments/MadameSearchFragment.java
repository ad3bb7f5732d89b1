/*
 * Runs a search screen with a text field above two tabbed result pages, which are HPFragment
 * instances fetched from the application with ids 74091L and 74093L. Input is debounced through a
 * Handler: each edit cancels the pending runnable and, once the text has at least three
 * characters, posts it again one second later. When it runs, the runnable clears both pages, then
 * schedules one GraphQLSearchWorker job per id if the network is up, or runs a local
 * ArticleDatabaseService search if not. onCreateView must run before the other callbacks, because
 * they use the edit text and mFragments it sets up.
 */
package fr.fentefen.lefigarov3.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import fr.fentefen.lefigarov3.R;
import fr.fentefen.lefigarov3.data.ArticleDatabaseService;
import fr.fentefen.lefigarov3.data.stats.StatsManager;
import fr.fentefen.lefigarov3.data.work.GraphQLSearchWorker;
import fr.fentefen.lefigarov3.ui.fragments.helpers.SearchSentence;
import fr.fentefen.lefigarov3.utils.UtilsBase;

import java.util.HashMap;
import java.util.Map;

public class MadameSearchFragment extends Fragment implements SearchSentence {
    private static final int SEARCH_MINIMAL_CHARACTERS = 3;

    /**
     * Used only to delay and cancel mInputRunnable, so a search starts one second after the last
     * qualifying keystroke.
     */
    private Handler mInputHandler = new Handler();
    private EditText mSentenceEditText;
    // index 0: articles, index 1: recipes
    private HPFragment[] mFragments = new HPFragment[2];
    /**
     * The runnable may fire after the view is gone, so it checks the view and detached state
     * before touching any widget.
     */
    private Runnable mInputRunnable = new Runnable() {
        @Override
        public void run() {
            if (getView() != null && !isDetached()) {
                // The Handler posts on untrimmed length, so this check also catches blank text.
                // Three spaces pass the posting check, but trim() empties them here, so the tabs
                // stay hidden and no search starts.
                if (mSentenceEditText.getText().toString().trim().isEmpty() || mSentenceEditText.getText().toString().length() < SEARCH_MINIMAL_CHARACTERS) {
                    enableTab(false);
                    return;
                }

                enableTab(true);
                // Both pages are emptied before new results are requested, so results from an
                // earlier query never mix with the new ones.
                mFragments[0].clearItems();
                mFragments[0].resetView();
                mFragments[1].clearItems();
                mFragments[1].resetView();

                if (UtilsBase.isNetworkAvailable(getActivity())) {
                    // These ids are the same ones passed to getHPFragment in onCreateView, so each
                    // job pairs with one result page.
                    GraphQLSearchWorker.Companion.scheduleWork(mSentenceEditText.getText().toString(), 0, 74091L);
                    GraphQLSearchWorker.Companion.scheduleWork(mSentenceEditText.getText().toString(), 0, 74093L);
                } else {
                    ArticleDatabaseService.searchArticles(getActivity(), mSentenceEditText.getText().toString());
                }
            }
        }
    };

    public static MadameSearchFragment newInstance() {
        return new MadameSearchFragment();
    }

    @Override
    public String isSearchValid() {
        // Unlike the runnable, this check does not trim, so three spaces return a non-null string
        // here.
        if (getView() != null && mSentenceEditText != null && mSentenceEditText.getText().toString().length() >= SEARCH_MINIMAL_CHARACTERS) {
            return mSentenceEditText.getText().toString();
        }
        return null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle bundle) {
        super.onActivityCreated(bundle);
        // getView() is non-null here because onCreateView has already returned the inflated
        // layout.
        TabLayout tabLayout = getView().findViewById(R.id.tab);
        ViewPager pager = getView().findViewById(R.id.pager);
        enableTab(false);
        pager.setAdapter(new SearchPagerAdapter(getChildFragmentManager()));
        tabLayout.setupWithViewPager(pager);
        showKeyboard();
        mSentenceEditText.requestFocus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_madame_search, container, false);

        // The cast fails with ClassCastException if the application does not implement
        // HPFragmentInterface.
        mFragments[0] = ((HPFragment.HPFragmentInterface) getActivity().getApplication()).getHPFragment(74091L, true);
        mFragments[1] = ((HPFragment.HPFragmentInterface) getActivity().getApplication()).getHPFragment(74093L, true);

        view.findViewById(R.id.back).setOnClickListener(view1 -> getActivity().onBackPressed());
        mSentenceEditText = view.findViewById(R.id.search_edit_text);
        mSentenceEditText.requestFocus();
        mSentenceEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Dropping the pending runnable first means fast typing runs only the last search.
                mInputHandler.removeCallbacks(mInputRunnable);

                if (editable.toString().length() >= SEARCH_MINIMAL_CHARACTERS) {
                    mInputHandler.postDelayed(mInputRunnable, 1000);
                } else {
                    enableTab(false);
                    // Going below three characters discards stored search results, so the pages do
                    // not show stale matches.
                    ArticleDatabaseService.removeSearchArticles(getActivity());
                    mFragments[0].resetView();
                    mFragments[1].resetView();

                }

                // The close button depends only on the text being non-empty, so a single character
                // such as "a" shows it even though no search runs.
                if (getView() != null) {
                    if (!TextUtils.isEmpty(editable.toString())) {
                        getView().findViewById(R.id.search_close).setVisibility(View.VISIBLE);
                    } else {
                        getView().findViewById(R.id.search_close).setVisibility(View.GONE);
                    }
                }

            }
        });
        // Records statistic 26 with the query when Done is pressed on a valid query. It returns
        // false, so the event is not consumed and default handling still takes place.
        mSentenceEditText.setOnEditorActionListener((textView, i, keyEvent) -> {
            if (i == EditorInfo.IME_ACTION_DONE && mSentenceEditText.getText().toString().length() >= SEARCH_MINIMAL_CHARACTERS) {
                Map<String, Object> params = new HashMap<>();
                params.put("query", mSentenceEditText.getText().toString());
                StatsManager.handleStat(getActivity(), 26, params);
            }
            return false;
        });
        // On Nougat and above, the no-suggestions flag is OR-ed into the input type only if it is
        // not already set.
        if (UtilsBase.hasNougat() && (mSentenceEditText.getInputType() & EditorInfo.TYPE_TEXT_FLAG_NO_SUGGESTIONS) != EditorInfo.TYPE_TEXT_FLAG_NO_SUGGESTIONS) {
            mSentenceEditText.setInputType(mSentenceEditText.getInputType() | EditorInfo.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        }
        // Clearing the text fires afterTextChanged with an empty string, which hides the tabs and
        // removes the search articles.
        view.findViewById(R.id.search_close).setOnClickListener(view12 -> mSentenceEditText.setText(""));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stored search results are removed whenever the view is torn down, as well as when the
        // input gets short.
        ArticleDatabaseService.removeSearchArticles(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();

        StatsManager.handleStat(getActivity(), 25, null);
    }

    @Override
    public void onStop() {
        super.onStop();
        hideKeyboard();
    }

    @Override
    public void setSearchSentence(String s) {
        // setText fires the TextWatcher, so a sentence of three or more characters starts the
        // delayed search. setSelection then places the cursor at the end.
        mSentenceEditText.setText(s);
        mSentenceEditText.setSelection(s.length());
        hideKeyboard();
    }

    /**
     * Shows or hides the tab strip and its shadow together. It does nothing when the view is gone.
     */
    private void enableTab(boolean enable) {
        if (getView() != null) {
            if (enable) {
                getView().findViewById(R.id.tab).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.elevation_shadow).setVisibility(View.VISIBLE);
            } else {
                getView().findViewById(R.id.tab).setVisibility(View.GONE);
                getView().findViewById(R.id.elevation_shadow).setVisibility(View.GONE);
            }
        }
    }

    private void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(mSentenceEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void showKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(mSentenceEditText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Serves the two fixed HPFragment pages from mFragments rather than creating new fragments.
     */
    private class SearchPagerAdapter extends FragmentStatePagerAdapter {

        public SearchPagerAdapter(FragmentManager fm) {
            // With this behaviour, only the visible page is moved to the RESUMED state.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public Fragment getItem(int i) {
            return mFragments[i];
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 gets the articles title and any other position gets the recipes title.
            return getString(position == 0 ? R.string.favourites_articles : R.string.favourites_recipes);
        }
    }
}
