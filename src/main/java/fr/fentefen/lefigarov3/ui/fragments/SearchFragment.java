/*
 * Runs an article search from a text field, debouncing input and showing results in a child
 * HPFragment that the application supplies. Once the text reaches three characters and typing
 * pauses for one second, the search goes to GraphQLSearchWorker when the network is up, and to
 * ArticleDatabaseService otherwise. Shorter text removes stored search articles and resets the
 * child list. Voice input, launched by a long press or the voice button, feeds its first result
 * back through setSearchSentence. mQuery must be set from the "search" argument or saved state
 * before onCreateView, which reads its length, and mSentenceEditText is created there before
 * onActivityCreated uses it.
 */
package fr.fentefen.lefigarov3.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import fr.fentefen.article_hp.R;
import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.data.ArticleDatabaseService;
import fr.fentefen.lefigarov3.data.stats.StatsManager;
import fr.fentefen.lefigarov3.data.work.GraphQLSearchWorker;
import fr.fentefen.lefigarov3.ui.fragments.helpers.SearchSentence;
import fr.fentefen.lefigarov3.utils.UtilsBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchFragment extends BaseFragment implements SearchSentence {

    /**
     * Shared threshold for the debounced search, the IME stat and isSearchValid; for example, "ab"
     * clears results while "abc" schedules a search.
     */
    private static final int SEARCH_MINIMAL_CHARACTERS = 3;
    /**
     * Identifies the voice recognition result in onActivityResult.
     */
    private static final int REQUEST_CODE = 5346;

    /**
     * Debounces typing; every edit cancels the pending runnable before possibly reposting it.
     */
    private Handler mInputHandler = new Handler();
    private String mQuery;
    private EditText mSentenceEditText;
    private HPFragment mFragment;
    private boolean mIsVoiceRecognitionAvailable = false;

    /**
     * Re-checks the text when it fires: "   " (three spaces) passes the length test in
     * afterTextChanged but is dropped here by the trim check.
     */
    private Runnable mInputRunnable = new Runnable() {
        @Override
        public void run() {
            if (getView() == null || isDetached()) {
                return;
            }

            if (!mSentenceEditText.getText().toString().trim().isEmpty() && mSentenceEditText.getText().toString().length() >= SEARCH_MINIMAL_CHARACTERS) {
                // Empties and resets the child list before new results are requested, so old and
                // new hits never mix.
                mFragment.clearItems();
                mFragment.resetView();

                if (UtilsBase.isNetworkAvailable(getActivity())) {
                    // Uses offset 0 and the same section id that onCreateView passes to
                    // getHPFragment.
                    GraphQLSearchWorker.Companion.scheduleWork(mSentenceEditText.getText().toString(), 0, 74091L);
                } else {
                    ArticleDatabaseService.searchArticles(getActivity(), mSentenceEditText.getText().toString());
                }
            }
        }
    };

    private void hideKeyboard() {
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mSentenceEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public static SearchFragment newInstance(String search) {
        SearchFragment searchFragment = new SearchFragment();
        Bundle arguments = new Bundle();
        arguments.putString("search", search);

        searchFragment.setArguments(arguments);
        return searchFragment;
    }

    private void showKeyboard() {
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(mSentenceEditText, InputMethodManager.SHOW_IMPLICIT);
    }

    private void startVoiceRecognitionActivity() {
        CommonsBase.sStoppedActivitiesCounter--;
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Returns the current text once it has at least three characters; otherwise, or before the
     * view exists, it returns null.
     */
    @Override
    public String isSearchValid() {
        if (getView() != null && mSentenceEditText != null && mSentenceEditText.getText().toString().length() >= SEARCH_MINIMAL_CHARACTERS) {
            return mSentenceEditText.getText().toString();
        }

        return null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // setText fires the TextWatcher added in onCreateView, so an initial query of three or
        // more characters triggers a search after one second; a long query hides the keyboard,
        // while a short one shows it.
        mSentenceEditText.setText(mQuery);
        mSentenceEditText.setSelection(mQuery.length());
        if (mQuery.length() < SEARCH_MINIMAL_CHARACTERS) {
            showKeyboard();
            mSentenceEditText.requestFocus();
        } else {
            hideKeyboard();
        }

        // Voice availability is decided here once; until then the flag stays false and the long
        // press and voice button do nothing.
        PackageManager pm = getActivity().getPackageManager();
        List<ResolveInfo> activities = pm.queryIntentActivities(
                new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
        mIsVoiceRecognitionAvailable = activities.size() > 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            ArrayList<String> results = data.getStringArrayListExtra(
                    RecognizerIntent.EXTRA_RESULTS);
            // Only the first recognized phrase is used; an empty list leaves the field untouched.
            if (results.size() > 0) {
                setSearchSentence(results.get(0));
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = getActivity().getLayoutInflater().inflate(R.layout.fragment_search, container, false);

        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        // 74091 is the section id under which search results are listed
        mFragment = ((HPFragment.HPFragmentInterface) getActivity().getApplication()).getHPFragment(74091L, true);
        fragmentTransaction.replace(R.id.category_container, mFragment);
        // Allows the child commit to go through even after the activity's state was saved.
        fragmentTransaction.commitAllowingStateLoss();

        v.findViewById(R.id.back).setOnClickListener(v1 -> getActivity().onBackPressed());

        mSentenceEditText = (EditText) v.findViewById(R.id.search_edit_text);
        if (mQuery.length() < SEARCH_MINIMAL_CHARACTERS) {
            mSentenceEditText.requestFocus();
        }
        mSentenceEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Cancels the pending search on every edit, so typing "paris" quickly runs a
                // single search one second after the last key.
                mInputHandler.removeCallbacks(mInputRunnable);
                if (s.toString().length() >= SEARCH_MINIMAL_CHARACTERS) {
                    mInputHandler.postDelayed(mInputRunnable, 1000);
                } else {
                    // Below the threshold, stored search articles are removed and the child view
                    // is reset.
                    ArticleDatabaseService.removeSearchArticles(getActivity());
                    mFragment.resetView();
                }

                if (getView() != null) {
                    // Swaps in the close button when there is text, and the voice button when the
                    // field is empty.
                    if (!TextUtils.isEmpty(s.toString())) {
                        getView().findViewById(R.id.close).setVisibility(View.VISIBLE);
                        getView().findViewById(R.id.voice_search).setVisibility(View.GONE);
                    } else {
                        getView().findViewById(R.id.close).setVisibility(View.GONE);
                        getView().findViewById(R.id.voice_search).setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        mSentenceEditText.setOnEditorActionListener((TextView.OnEditorActionListener) (v1, actionId, event) -> {
            // The stat is recorded only for DONE with at least three characters, and returning
            // false leaves the editor's default handling of the action in place.
            if (actionId == EditorInfo.IME_ACTION_DONE && mSentenceEditText.getText().toString().length() >= SEARCH_MINIMAL_CHARACTERS) {
                final Map<String, Object> attributes = new HashMap<>();
                attributes.put("query", mSentenceEditText.getText().toString());
                StatsManager.handleStat(getActivity(), 26, attributes);
            }
            return false;
        });

        if (UtilsBase.hasNougat()) {
            // The bit test adds TYPE_TEXT_FLAG_NO_SUGGESTIONS only when it is missing, keeping the
            // other input type bits.
            if ((mSentenceEditText.getInputType() & InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS) != InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS) {
                mSentenceEditText.setInputType(mSentenceEditText.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            }
        }

        mSentenceEditText.setOnLongClickListener(v12 -> {
            if (mIsVoiceRecognitionAvailable) {
                startVoiceRecognitionActivity();
            }
            // The long press is consumed only when voice recognition launches; otherwise the
            // field's default long-press handling continues.
            return mIsVoiceRecognitionAvailable;
        });

        v.findViewById(R.id.voice_search).setOnClickListener(v13 -> {
            if (mIsVoiceRecognitionAvailable) {
                startVoiceRecognitionActivity();
            }
        });

        // Clearing fires the watcher, which cancels any pending search, clears results and shows
        // the voice button again.
        v.findViewById(R.id.close).setOnClickListener(v14 -> mSentenceEditText.setText(""));

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Removes stored search articles whenever the view goes away, so results do not outlive
        // the screen.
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
    protected void populateArguments(Bundle arguments) {
        mQuery = arguments.getString("search");
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        mQuery = savedInstanceState.getString("search");
    }

    @Override
    protected void saveState(Bundle outState) {
        outState.putString("search", mQuery);
    }

    @Override
    public void setSearchSentence(String sentence) {
        // setText fires the watcher, so a phrase of three or more characters starts the debounced
        // search.
        mSentenceEditText.setText(sentence);
        mSentenceEditText.setSelection(sentence.length());
        hideKeyboard();
    }
}
