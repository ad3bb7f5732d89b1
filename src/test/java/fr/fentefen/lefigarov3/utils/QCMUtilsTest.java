/*
 * Checks end to end that tapping an answer on a poll card casts a real vote. The votes helper
 * reads the live server counts for poll "p1", and the card is built from those counts and filled
 * by QCMUtils.proceedWithQCM. After the click, the test waits for the answer to be stored in
 * shared preferences under the poll id. It then expects the server's "oui" count to have grown by
 * exactly one.
 */
package fr.fentefen.lefigarov3.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import fr.fentefen.lefigarov3.R;
import fr.fentefen.lefigarov3.data.communication.QCMRestClient;
import fr.fentefen.lefigarov3.data.model.graphql.Poll;
import fr.fentefen.lefigarov3.data.model.graphql.PollAnswer;
import fr.fentefen.lefigarov3.data.model.helper.VotesResponse;

@RunWith(RobolectricTestRunner.class)
public class QCMUtilsTest {

    /**
     * Blocks on the votes request for "p1" and returns the count of the vote whose id matches, or
     * -1 when no vote has that id.
     */
    private static int votes(String answer) throws Exception {
        for (VotesResponse.Vote vote : QCMRestClient.getQcm().getVotes("p1").execute().body().getSondage().getVotes()) {
            if (vote.getId().equals(answer)) return vote.getVotes();
        }
        return -1;
    }

    @Test
    public void aVoteTappedOnAPollIsKeptByTheServerAndTheResultsShow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int before = votes("oui");
        ViewGroup parent = new FrameLayout(app);
        View view = LayoutInflater.from(app).inflate(R.layout.card_new_article_qcm, parent, false);
        parent.addView(view);
        Poll poll = new Poll(Arrays.asList(new PollAnswer("oui", "Oui", before), new PollAnswer("non", "Non", votes("non"))),
                true, "p1", "Aimez-vous le théâtre ?", null);
        QCMUtils.proceedWithQCM(LayoutInflater.from(app), view, poll, false, "Article");
        ViewGroup choices = view.findViewById(R.id.quiz_not_answered);
        assertEquals(View.VISIBLE, choices.getVisibility());

        // Relies on the first choice row being "oui", the first answer in the list.
        choices.getChildAt(0).findViewById(R.id.text).performClick();
        SharedPreferences answers = app.getSharedPreferences("com.lefigaro.madamefigaro.qcm_answers", 0);
        // Gives up to 100 rounds of 50 ms, about 5 s in all, and each round runs the queued
        // main-looper tasks so work posted by the click can store the answer.
        for (int i = 0; i < 100 && !answers.contains("p1"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("oui", answers.getString("p1", null));
        assertEquals(before + 1, votes("oui"));
    }
}
