/*
 * Presents a form for reporting a mistake in an article. The article travels as JSON through
 * CommonsLowerBase.sGson, alongside any highlighted text, under the keys "article" and
 * "highlighted_text". newInstance, restoreState and saveState all share these keys, so arguments
 * and saved state are read the same way. On send, a non-empty body is combined with the selected
 * mistake type, the highlighted text and the article URL into a ReportMistake. It is then posted
 * through ArticleRestClient. A correct answer informs the host, records a stat and goes back; any
 * other answer shows a snackbar.
 */
package fr.fentefen.lefigarov3.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.material.snackbar.Snackbar;

import fr.fentefen.articledetails.R;
import fr.fentefen.lefigarov3.CommonsLowerBase;
import fr.fentefen.lefigarov3.communication.ArticleRestClient;
import fr.fentefen.lefigarov3.data.model.ReportMistake;
import fr.fentefen.lefigarov3.data.model.graphql.Article;
import fr.fentefen.lefigarov3.data.model.helper.ReportMistakeResponse;
import fr.fentefen.lefigarov3.data.stats.StatsManager;
import fr.fentefen.lefigarov3.ui.activities.helper.ArticleFragmentHostActivity;
import fr.fentefen.lefigarov3.utils.UtilsBase;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressWarnings("FieldCanBeLocal")
public class ReportMistakeFragment extends BaseFragment {

    private static final String TAG = "ReportMistakeFragment";

    /**
     * Filled by restoreState from either the arguments or saved state; null or empty hides the
     * highlighted-text view.
     */
    private String mHighlightedText;
    private Article mArticle;

    /**
     * Checks getView first because it is called from click callbacks; it uses the body field's
     * window token to close the keyboard.
     */
    private void hideKeyboard() {
        if (getView() != null) {
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getView().findViewById(R.id.report_mistake_body).getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static ReportMistakeFragment newInstance(Article article, String highlightedText) {
        ReportMistakeFragment reportFragment = new ReportMistakeFragment();
        Bundle arguments = new Bundle();
        // Stored as a JSON string and parsed back in restoreState with the same Gson instance.
        arguments.putString("article", CommonsLowerBase.sGson.toJson(article));
        arguments.putString("highlighted_text", highlightedText);
        reportFragment.setArguments(arguments);
        return reportFragment;
    }

    /**
     * Returns silently once the view is gone, for example when the answer arrives after teardown.
     */
    private void showSnackMessage(String text) {
        if (getView() == null) {
            return;
        }

        Snackbar snackbarFav = Snackbar.make(getView(), text, Snackbar.LENGTH_LONG);
        UtilsBase.formatSnackBar(snackbarFav.getView());
        snackbarFav.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = getActivity().getLayoutInflater().inflate(R.layout.fragment_report_mistake, container, false);

        v.findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                getActivity().onBackPressed();
            }
        });

        if (!TextUtils.isEmpty(mHighlightedText)) {
            v.findViewById(R.id.report_mistake_highlighted_text).setVisibility(View.VISIBLE);
            ((TextView) v.findViewById(R.id.report_mistake_highlighted_text)).setText(mHighlightedText);
        } else {
            v.findViewById(R.id.report_mistake_highlighted_text).setVisibility(View.GONE);
        }

        v.findViewById(R.id.report_mistake_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getView() == null) {
                    return;
                }

                final String mistakeBody = ((EditText) getView().findViewById(R.id.report_mistake_body)).getText().toString();
                // An empty body sends nothing and keeps the keyboard open, so the user can keep
                // typing.
                if (!TextUtils.isEmpty(mistakeBody)) {
                    hideKeyboard();
                    // The mistake type is taken from the string array at the spinner's position,
                    // so the spinner entries and article_signal_error_values must share order and
                    // length; position 2 picks the third value.
                    final ReportMistake reportMistake = new ReportMistake(
                            getResources().getStringArray(R.array.article_signal_error_values)[((Spinner) getView().findViewById(R.id.report_mistake_type)).getSelectedItemPosition()],
                            mistakeBody,
                            getHighlightedText(),
                            getArticle().getUrl());

                    // The request is asynchronous, so the callbacks may run after the user has
                    // left the form, which is why onResponse checks isAdded first.
                    ArticleRestClient.getReportMistake().reportMistake(reportMistake.getRequestBody()).enqueue(new Callback<ReportMistakeResponse>() {
                        @Override
                        public void onResponse(Call<ReportMistakeResponse> call, Response<ReportMistakeResponse> response) {
                            // The reader may have left the form before the answer came.
                            if (!isAdded()) {
                                return;
                            }
                            // A null body and a body whose isCorrect is false both end in the
                            // "Error" snackbar.
                            if (response.body() != null && response.body().isCorrect()) {
                                // Only a host of type ArticleFragmentHostActivity gets the
                                // confirmation text; any other host still records the stat and
                                // goes back.
                                if (getActivity() instanceof ArticleFragmentHostActivity) {
                                    ((ArticleFragmentHostActivity) getActivity()).informComments(
                                            getString(R.string.article_signal_error_answer), false);
                                }

                                final Map<String, Object> data = new HashMap<>();
                                data.put("article", getArticle());
                                data.put("mistake_type", reportMistake.getType());
                                StatsManager.handleStat(getActivity(), 9013, data);

                                // Closes the form only after a correct answer, so a failed report
                                // leaves the typed text in place.
                                getActivity().onBackPressed();
                            } else {
                                showSnackMessage("Error");
                            }
                        }

                        // A transport failure leaves the form unchanged and shows no message.
                        @Override
                        public void onFailure(Call<ReportMistakeResponse> call, Throwable t) {
                        }
                    });
                }
            }
        });

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        // mArticle can be null here if the arguments held no article string, and it is passed to
        // the stat as is.
        Map<String, Object> statsData = new HashMap<>();
        statsData.put("article", mArticle);
        StatsManager.handleStat(getActivity(), 9012, statsData);
    }

    @Override
    protected void populateArguments(Bundle arguments) {
        this.restoreState(arguments);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        // Serves both populateArguments and saved-state restore because both bundles use the keys
        // written by newInstance and saveState.
        mHighlightedText = savedInstanceState.getString("highlighted_text");
        String articleString = savedInstanceState.getString("article");
        // A missing or empty article string leaves mArticle unchanged instead of replacing it with
        // null.
        if (!TextUtils.isEmpty(articleString)) {
            mArticle = CommonsLowerBase.sGson.fromJson(articleString, Article.class);
        }
    }

    @Override
    protected void saveState(Bundle outState) {
        outState.putString("article", CommonsLowerBase.sGson.toJson(mArticle));
        outState.putString("highlighted_text", mHighlightedText);
    }

    private String getHighlightedText() {
        return mHighlightedText;
    }

    private Article getArticle() {
        return mArticle;
    }
}
