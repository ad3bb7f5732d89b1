/*
 * Each test starts the app through StartApp on the tall screen set in @Config, then clicks and
 * settles. It checks the shown texts, the saved preferences or the intents that Robolectric
 * records as started, without a real store or mail app. The poll test reads the vote total
 * straight from the server before voting, so its expected count holds whatever earlier runs left
 * there. The rate-me tests prepare the card's conditions before the start because the home list is
 * built at launch.
 */
package fr.fentefen.lefigarov3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

import fr.fentefen.lefigarov3.data.communication.QCMRestClient;
import fr.fentefen.lefigarov3.data.model.helper.VotesResponse;
import fr.fentefen.lefigarov3.ui.activities.HoroscopeHPActivity;
import fr.fentefen.lefigarov3.utils.RateMeUtils;
import fr.fentefen.lefigarov3.utils.UtilsBase;

/**
 * The home page's rows of other kinds than a single article, from the sample ranking (a tall
 * screen lays every row out).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h3000dp")
public class HomeRowsTest {

    /**
     * Searches start at the window's decor view, so the tabs and toolbar are covered along with
     * the list.
     */
    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    @Test
    public void theGalleryRowListsEachOfItsArticlesAndTheListBlockEndsWithItsLink() throws Exception {
        // shownTexts keeps duplicates, so Collections.frequency counts every row that shows the
        // same title.
        List<String> texts = StartApp.shownTexts(root(StartApp.startApp(null)));
        // The gallery shows both home articles again, and the list block the second a third time.
        assertTrue(texts.toString(), Collections.frequency(texts, "Le festival d'automne ouvre ses portes") == 2
                && Collections.frequency(texts, "La mode des manteaux longs") == 3 && texts.contains("Toute la culture"));
    }

    @Test
    public void aVoteInThePollRowShowsInItsResultsAtTheNextStart() throws Exception {
        int total = 0;
        // The count before voting is the sum of the poll "p1" vote counts, read synchronously with
        // execute(); with 41 votes, 42 is expected after the click.
        for (VotesResponse.Vote vote : QCMRestClient.getQcm().getVotes("p1").execute().body().getSondage().getVotes()) total += vote.getVotes();
        Activity activity = StartApp.startApp(null);
        assertTrue(StartApp.shownTexts(root(activity)).contains("Porterez-vous un manteau long cet hiver ?"));
        // The choice is found by its shown text, and its clickable ancestor takes the click.
        StartApp.findView(root(activity), "Oui").performClick();
        StartApp.settle(activity);
        // The answer is stored in private preferences under the poll id, as the lowercase "oui".
        assertEquals("oui", activity.getSharedPreferences("com.lefigaro.madamefigaro.qcm_answers", Context.MODE_PRIVATE).getString("p1", null));
        // The server's answer shows the results in place of the choices, this vote counted.
        assertTrue(StartApp.shownTexts(root(activity)).toString(), StartApp.shownTexts(root(activity)).contains((total + 1) + " votes"));
        // The next start's list gives the counts the server keeps, this vote's included.
        activity = StartApp.startAgain(null);
        // startAgain finishes every started activity and relaunches, so this count comes from a
        // fresh list and not from the row updated in place.
        assertTrue(StartApp.shownTexts(root(activity)).toString(), StartApp.shownTexts(root(activity)).contains((total + 1) + " votes"));
    }

    /**
     * Both preparations run before startApp because the card's presence is decided when the home
     * page is built.
     */
    private Activity startWithRateMe() throws Exception {
        // Reading an article is what makes the card due.
        UtilsBase.setRateMeMinimumRequirement(RuntimeEnvironment.getApplication());
        RateMeUtils.INSTANCE.resetVisibilityInfo();
        return StartApp.startApp(null);
    }

    @Test
    public void aHappyAnswerToTheRateMeCardOpensTheStoreAndHidesTheCard() throws Exception {
        Activity activity = startWithRateMe();
        activity.findViewById(R.id.rate_me_happy_clickable).performClick();
        // getNextStartedActivity pops the intent the click started; its data must name the package
        // that the store page is opened for.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(String.valueOf(store), store.getDataString().contains("com.example.magazine"));
        StartApp.settle(activity);
        // A null lookup means the card's views were removed from the hierarchy, not merely hidden.
        assertNull(activity.findViewById(R.id.rate_me_happy_clickable));
    }

    @Test
    public void anUnhappyAnswerAsksWhyAndMailsTheChosenReason() throws Exception {
        Activity activity = startWithRateMe();
        activity.findViewById(R.id.rate_me_not_happy_clickable).performClick();
        // The popup is checked right after the click with no settle, so it is shown synchronously.
        assertTrue(activity.findViewById(R.id.rate_me_pop_up_background).isShown());
        // The first reason is taken from the resources, so the test does not depend on the wording
        // in a locale.
        String reason = activity.getResources().getStringArray(R.array.hp_rate_me_not_happy_options)[0];
        StartApp.findView(activity.findViewById(R.id.rate_me_pop_up_items), reason).performClick();
        Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The started intent carries the mail intent in EXTRA_INTENT, as a chooser does.
        Intent send = mail.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, send.getAction());
        assertEquals("mailto", send.getData().getScheme());
        assertEquals(View.GONE, activity.findViewById(R.id.rate_me_pop_up_background).getVisibility());
    }

    @Test
    public void theHoroscopeRowOpensTheHoroscopeWithItsSigns() throws Exception {
        Activity activity = StartApp.startApp(null);
        RecyclerView list = activity.findViewById(R.id.recycler);
        // Only bound rows are children of the RecyclerView, which is why the tall screen matters
        // here.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (StartApp.shownTexts(list.getChildAt(i)).contains(activity.getString(R.string.horoscope_normal_daily_title))) {
                // There is no break, so every row that shows the horoscope title has its clickable
                // view clicked.
                list.getChildAt(i).findViewById(R.id.clickable).performClick();
            }
        }
        activity = StartApp.settle(activity);
        assertTrue(activity instanceof HoroscopeHPActivity);
        // The first sign in HoroscopeSign's declaration order must be among the shown texts.
        assertTrue(StartApp.shownTexts(root(activity)).contains(activity.getString(fr.fentefen.lefigarov3.data.model.horoscope.HoroscopeSign.values()[0].getStringId())));
    }
}
