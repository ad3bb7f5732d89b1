/*
 * Builds a poll's two panels inside a given view: a list of tappable choices and a list of results
 * with percentages, progress bars and a total-votes row. proceedWithQCM clears both containers and
 * inflates one row of each kind per answer. It then shows the results panel if the poll is closed
 * or the stored preferences already hold a vote for this poll id, and the choices panel otherwise.
 * Tapping a choice logs a stat, checks the network and posts a GraphQL vote mutation through
 * QCMRestClient. On success it stores the chosen answer id, recomputes the results locally with
 * the new vote added, animates the bars and swaps the panels.
 */
package fr.fentefen.lefigarov3.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.snackbar.Snackbar;

import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.data.communication.QCMRestClient;
import fr.fentefen.lefigarov3.data.model.graphql.Poll;
import fr.fentefen.lefigarov3.data.model.graphql.PollAnswer;
import fr.fentefen.lefigarov3.data.stats.StatsManager;
import fr.fentefen.lefigarov3.ui.views.animations.ProgressBarAnimation;
import fr.fentefen.qcm.R;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QCMUtils extends UtilsBase {

    /**
     * Shows an answer's share of the votes on its results row, with two decimals at most, e.g. 1
     * vote of 3 gives "33.33%" and 2 of 4 gives "50%", and its progress bar.
     */
    private static void showAnswerResult(View answerView, PollAnswer item, int count, int totalVotes, DecimalFormat format) {
        // Callers always pass a positive totalVotes: the first render checks it first, and the
        // post-vote refresh starts its total at 1, so this division never sees zero.
        String percent = format.format((float) (count * 100) / (float) totalVotes) + "%";
        // Two row layouts are handled: one with a separate percentage view, and one without it,
        // where the percent is appended to the answer text after three spaces.
        if (answerView.findViewById(R.id.percentage) != null) {
            ((TextView) answerView.findViewById(R.id.text)).setText(item.getText());
            ((TextView) answerView.findViewById(R.id.percentage)).setText(percent);
        } else {
            ((TextView) answerView.findViewById(R.id.text)).setText(item.getText() + "   " + percent);
        }
        ((ProgressBar) answerView.findViewById(R.id.progress_bar)).setMax(totalVotes * 100);
        ((ProgressBar) answerView.findViewById(R.id.progress_bar)).setProgress(count * 100);
    }

    /**
     * The view must contain both containers. The post-vote refresh also relies on the results
     * container holding one row per answer, in poll.getAnswers() order, followed by the total row.
     */
    public static void proceedWithQCM(LayoutInflater inflater, View view,
                                      Poll poll, boolean isGazette, String location) {
        // Stores one entry per voted poll, keyed by poll id, with the chosen answer id as the
        // value; the key being present is what marks the poll as answered.
        SharedPreferences prefs = view.getContext().getSharedPreferences("com.lefigaro.madamefigaro.qcm_answers", Context.MODE_PRIVATE);
        ViewGroup qcmContainer = view.findViewById(R.id.quiz_not_answered);
        ViewGroup qcmContainer2 = view.findViewById(R.id.quiz_answered);
        // Clearing both containers lets the method run again on the same view without duplicating
        // rows; hiding both means an empty poll shows nothing.
        qcmContainer.removeAllViews();
        qcmContainer2.removeAllViews();
        qcmContainer.setVisibility(View.GONE);
        qcmContainer2.setVisibility(View.GONE);

        // A null or empty answer list leaves both panels empty and hidden.
        if (poll == null || poll.getAnswers() == null || poll.getAnswers().size() <= 0) {
            return;
        }

        String qcmAnswer = prefs.getString(poll.getId(), null);
        DecimalFormat format = new DecimalFormat("#.##");
        int totalVotes = 0;
        PollAnswer mostVotedAnswer = null;
        // A single pass sums the votes and picks the most voted answer; the strict < keeps the
        // first answer on ties, so counts 5, 5, 2 pick the first one.
        for (PollAnswer item : poll.getAnswers()) {
            totalVotes += item.getVoteCount();
            if (mostVotedAnswer == null || mostVotedAnswer.getVoteCount() < item.getVoteCount()) {
                mostVotedAnswer = item;
            }
        }
        for (PollAnswer item : poll.getAnswers()) {
            // Each answer gets one results row and one choice row; isGazette selects the
            // alternative layouts.
            View answerView = inflater.inflate(isGazette ? R.layout.view_quiz_answered_single_item_gazette : R.layout.view_quiz_answered_single_item, null);
            View notAnwerView = inflater.inflate(isGazette ? R.layout.view_quiz_not_answered_single_item_gazette : R.layout.view_quiz_not_answered_single_item, null);
            // The answer id is stored as the tag so the post-vote code can find and select the
            // chosen row.
            answerView.setTag(item.getId());
            ((TextView) notAnwerView.findViewById(R.id.text)).setText(item.getText());
            // The stored answer's text is marked selected; when no vote is stored, qcmAnswer is
            // null and no row is selected.
            answerView.findViewById(R.id.text).setSelected(item.getId().equals(qcmAnswer));
            if (totalVotes > 0) {
                showAnswerResult(answerView, item, item.getVoteCount(), totalVotes, format);

            } else {
                // With no votes at all, every row shows "0%" and the bars keep their inflated
                // defaults.
                if (answerView.findViewById(R.id.percentage) != null) {
                    ((TextView) answerView.findViewById(R.id.text)).setText(item.getText());
                    ((TextView) answerView.findViewById(R.id.percentage)).setText("0%");
                } else {
                    ((TextView) answerView.findViewById(R.id.text)).setText(item.getText() + "   0%");
                }
            }
            // Only the most voted answer gets the semibold font; when there are no votes, the
            // first answer still counts as most voted.
            if (answerView.findViewById(R.id.percentage) != null) {
                ((TextView) answerView.findViewById(R.id.percentage)).setTypeface(ResourcesCompat.getFont(view.getContext(), item.equals(mostVotedAnswer) ? R.font.sourcesanspro_semibold : R.font.sourcesanspro_regular));
            }


            // The listener captures item, poll, prefs and both containers and runs later, on a
            // tap.
            notAnwerView.findViewById(R.id.text).setOnClickListener(v -> {
                Map<String, Object> eventValue = new HashMap<>();
                eventValue.put("location", location);
                eventValue.put("value", item.getText());
                eventValue.put("article_title", poll.getQuestion());
                eventValue.put("url", poll.getUrl());
                eventValue.put("graphql_id", poll.getId());
                // The stat is sent before the network check, so taps made offline are also
                // counted.
                StatsManager.handleStat(view.getContext(), 45, eventValue);

                // When offline, only a snackbar is shown; no request is sent and the panels stay
                // as they are.
                if (!isNetworkAvailable(view.getContext())) {
                    Snackbar snackbar = Snackbar.make(view, view.getContext().getString(R.string.network_no_connection), Snackbar.LENGTH_LONG);
                    formatSnackBar(snackbar.getView());
                    snackbar.show();
                    return;
                }

                // The body is a GraphQL mutation: the answer id goes in as the choice and the poll
                // id as the id, both inserted verbatim into the JSON text.
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), String.format("{\"variables\":{\"addVoteForPollInput\":{\"choice\":\"%s\"},\"id\":\"%s\"},\"query\":\"mutation AddVoteForPoll($id: ID!, $addVoteForPollInput: AddVoteForPollInput!) {addVoteForPoll(id: $id, input: $addVoteForPollInput){id}}\"}", item.getId(), poll.getId()));

                // enqueue runs the call asynchronously; Retrofit on Android delivers the callbacks
                // on the main thread, where the views below are updated.
                QCMRestClient.getQcm().qcmVote(body, CommonsBase.sIdfa).enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                        // A view with no parent has been detached, so the response is ignored and
                        // nothing is stored.
                        if (view != null && view.getParent() != null) {
                            // An unsuccessful HTTP status shows an error and stores nothing, so
                            // the choices panel stays visible.
                            if (response == null || !response.isSuccessful()) {
                                Snackbar snackbar = Snackbar.make(view, view.getContext().getString(R.string.qcm_unknown_error), Snackbar.LENGTH_LONG);
                                formatSnackBar(snackbar.getView());
                                snackbar.show();
                            } else {
                                if (view != null) {
                                    // commit writes synchronously; once stored, any later call for
                                    // this poll opens the results panel directly.
                                    prefs.edit().putString(poll.getId(), item.getId()).commit();
                                }
                                // The total starts at 1 to count the vote just cast, because the
                                // poll's own counts are not updated. For example, counts 2 and 1
                                // with the second answer chosen give a total of 4, and that answer
                                // shows 2 of 4, "50%".
                                int newTotal = 1;
                                for (PollAnswer answer : poll.getAnswers()) {
                                    newTotal += answer.getVoteCount();
                                }
                                // Row i of the results container is taken to be answer i, which
                                // holds because rows were added in the same order and the total
                                // row comes last.
                                int index = 0;
                                for (PollAnswer answer : poll.getAnswers()) {
                                    int count = answer.getVoteCount() + (answer.getId().equals(item.getId()) ? 1 : 0);
                                    showAnswerResult(qcmContainer2.getChildAt(index++), answer, count, newTotal, format);
                                }
                                ((TextView) qcmContainer2.findViewById(R.id.total_votes)).setText(view.getContext().getString(R.string.qcm_votes, newTotal));
                                // The loop also visits the total row; it has no tag, so only the
                                // chosen answer's row is selected, and the progress_bar check
                                // skips children without a bar.
                                for (int i = 0; i < qcmContainer2.getChildCount(); i++) {
                                    Object obj = qcmContainer2.getChildAt(i).getTag();
                                    if (obj != null && obj.equals(item.getId())) {
                                        qcmContainer2.getChildAt(i).findViewById(R.id.text).setSelected(true);
                                    }
                                    if (qcmContainer2.getChildAt(i).findViewById(R.id.progress_bar) != null) {
                                        ProgressBar progressBar = qcmContainer2.getChildAt(i).findViewById(R.id.progress_bar);

                                        // Each bar gets its own ProgressBarAnimation running for
                                        // 2000 ms.
                                        Animation a = new ProgressBarAnimation((progressBar));
                                        a.setDuration(2000);
                                        progressBar.startAnimation(a);
                                    }
                                }
                                qcmContainer.setVisibility(View.GONE);
                                qcmContainer2.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Object> call, Throwable throwable) {
                        if ((view != null) && (view.getParent() != null)) {
                            Snackbar snackbar = Snackbar.make(view, view.getContext().getString(R.string.network_no_connection), Snackbar.LENGTH_LONG);
                            formatSnackBar(snackbar.getView());
                            snackbar.show();
                        }
                    }
                });


            });
            qcmContainer.addView(notAnwerView);
            qcmContainer2.addView(answerView);
        }
        // The container is passed for layout params but not attached, then the row is added
        // explicitly after all answer rows.
        View totalView = inflater.inflate(R.layout.view_total_votes, qcmContainer2, false);
        ((TextView) totalView.findViewById(R.id.total_votes)).setText(view.getContext().getString(R.string.qcm_votes, totalVotes));
        qcmContainer2.addView(totalView);

        // A closed poll or one already voted on shows the results; otherwise the choices show and
        // the results stay hidden.
        if ((!poll.isActive() || prefs.contains(poll.getId()))) {
            qcmContainer.setVisibility(View.GONE);
            qcmContainer2.setVisibility(View.VISIBLE);
        } else {
            qcmContainer.setVisibility(View.VISIBLE);
        }
    }
}
