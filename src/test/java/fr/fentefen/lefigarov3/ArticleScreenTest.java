/*
 * Starts the app through StartApp, from its home screen or from a link, on a fixed 411×891 dp
 * xxhdpi screen, and checks the article screen by the texts it shows and by a few views. Several
 * tests replace the activity with what StartApp.settle returns after a tap, since the tap can
 * bring up another activity. CommonsBase.sUser is a static set before a start to choose a
 * signed-in or signed-out reader. The first column of FONT_SIZES gives the expected body text size
 * in sp for each setting.
 */
package fr.fentefen.lefigarov3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import fr.fentefen.lefigarov3.data.model.graphql.User;
import fr.fentefen.lefigarov3.ui.activities.ArticleActivity;
import fr.fentefen.lefigarov3.ui.fragments.ArticleFragment;
import fr.fentefen.lefigarov3.utils.UtilsBase;

/**
 * The article screen as the start command opens it (on its screen size): from the home list, and a
 * live or a premium article by its link; the largest text size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class ArticleScreenTest {

    @Test
    public void aPhotoArticleOfTheHomeListShowsItsHeadlineAndBodyOnceTheLoadingCoverIsGone() throws Exception {
        Activity activity = StartApp.startApp(null);
        StartApp.tap(StartApp.findText(activity.getWindow().getDecorView(), "Le théâtre du Châtelet rouvre ses portes"));
        activity = StartApp.settle(activity);
        assertTrue(activity instanceof ArticleActivity);
        List<String> texts = StartApp.shownTexts(activity.getWindow().getDecorView());
        // Both the headline and the body paragraph must be on screen; the failure message lists
        // every text found.
        assertTrue(texts.toString(), texts.contains("Le théâtre du Châtelet rouvre ses portes")
                && texts.contains("La grande salle a retrouvé ses dorures et ses fauteuils rouges."));
        assertLoadingCoversGone(activity);
    }

    @Test
    public void aPremiumArticleShowsItsPaywallToASignedOutReaderAndAFreeOneShowsNone() throws Exception {
        // A null user makes the reader signed out for both starts.
        CommonsBase.sUser = null;
        List<String> texts = StartApp.shownTexts(StartApp.startApp("madamefigaro://resource?url=https://www.daily-news.example/a10").getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Cet article est réservé aux abonnés", "S'abonner", "Se connecter")));
        texts = StartApp.shownTexts(StartApp.startApp("madamefigaro://resource?url=https://www.daily-news.example/a1").getWindow().getDecorView());
        // The free article must show neither the paywall line nor the sign-in button.
        assertFalse(texts.toString(), texts.contains("Cet article est réservé aux abonnés") || texts.contains("Se connecter"));
    }

    @Test
    public void anArticleWithNoCommentsOpensItsCommentListOnItsEmptyState() throws Exception {
        Activity activity = StartApp.startApp("madamefigaro://resource?url=https://www.daily-news.example/a2");
        StartApp.tap(StartApp.findText(activity.getWindow().getDecorView(), "Commenter"));
        activity = StartApp.settle(activity);
        // isShown is true only if the empty-state layout and all its ancestors are visible.
        assertTrue(activity.findViewById(R.id.comment_no_comment_layout).isShown());
    }

    @Test
    public void aLiveArticleShowsItsHeaderAboveItsPostsEachUnderItsTime() throws Exception {
        Activity activity = StartApp.startApp("madamefigaro://resource?url=https://www.daily-news.example/a5");
        assertTrue(activity instanceof ArticleActivity);
        List<String> texts = StartApp.shownTexts(activity.getWindow().getDecorView());
        // The expected time goes through the app's own date formatter, so the test holds whatever
        // time zone and format it uses.
        String time = UtilsBase.getBroadcastFormattedDate(CommonsBase.ARTICLE_WS_DATA_NEW_FORMAT.parse("2026-12-16T19:15:00+01:00").getTime());
        // The header (headline after its live mark, standfirst, author, follow button, date), then the newest post.
        List<String> header = texts.subList(texts.indexOf("  En direct : la cérémonie des prix"), texts.indexOf(time));
        // The header spans from the headline up to, but not including, the post time; a missing
        // text makes indexOf give -1, and subList then throws before this check.
        assertTrue(texts.toString(), header.containsAll(Arrays.asList("Suivez la remise des prix minute par minute.", "Par Jeanne Martin", "Suivre ce direct"))
                && header.stream().anyMatch(text -> text.startsWith("Publié le ")));
        // The text right after the time must be the newest post's title.
        assertEquals("Premier prix décerné", texts.get(texts.indexOf(time) + 1));
        assertTrue(texts.toString(), texts.contains("Le prix du public revient à une jeune troupe.") && texts.contains("Le tapis rouge est déroulé devant le théâtre."));
        assertLoadingCoversGone(activity);
    }

    @Test
    public void aLiveArticleOpensAtAStartAfterTheReaderConsentedToAds() throws Exception {
        // The consent notice stored the reader's choice (IAB TCF) at an earlier start.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("IABTCF_PurposeConsents", "11111").commit();
        // Running the application's onCreate again makes its start code read the consent now
        // stored, as at a later start.
        RuntimeEnvironment.getApplication().onCreate();
        List<String> texts = StartApp.shownTexts(StartApp.startApp("madamefigaro://resource?url=https://www.daily-news.example/a5").getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Suivre ce direct") && texts.contains("Premier prix décerné"));
    }

    @Test
    public void theLargestTextSizeChosenInSettingsOpensAnArticleAtItAndTheArticlesOwnChoiceRedrawsIt() throws Exception {
        Activity activity = StartApp.startApp(null);
        // Each tap is followed by settle, as a tap may open the next screen that the following tap
        // needs.
        for (String click : new String[]{"Menu", "menu_settings", "settings_text_size", "font_size_personal"}) {
            StartApp.tap(StartApp.findView(activity.getWindow().getDecorView(), click));
            activity = StartApp.settle(activity);
        }
        SeekBar slider = activity.findViewById(R.id.font_size_slider);
        long now = SystemClock.uptimeMillis();
        // A press and release at the slider's rightmost pixel, at mid-height and 50 ms apart,
        // moves it to its largest value.
        slider.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, slider.getWidth() - 1, slider.getHeight() / 2f, 0));
        slider.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, slider.getWidth() - 1, slider.getHeight() / 2f, 0));
        activity.onBackPressed();
        // The returned activity is not needed, since the next start opens a new one.
        StartApp.settle(activity);

        activity = StartApp.startApp("madamefigaro://resource?url=https://www.daily-news.example/a1");
        // The body opens at the last, largest size; the click goes to the page view that
        // assertBodyTextSize returns.
        assertBodyTextSize(activity, CommonsBase.FONT_SIZES.length - 1, "Énorme").findViewById(R.id.article_more_font_layout).performClick();
        // The article's ⋯ panel steps past the largest size to the smallest, and the article redraws.
        assertBodyTextSize(StartApp.settle(activity), 0, "Petite");
    }

    @Test
    public void aMistakeReportAnsweredAfterTheReaderLeftItsFormLeavesTheArticleOpen() throws Exception {
        // A signed-in reader known only by an email.
        CommonsBase.sUser = CommonsLowerBase.sGson.fromJson("{\"email\": \"lecteur@example.org\"}", User.class);
        Activity activity = StartApp.startApp("madamefigaro://resource?url=https://www.daily-news.example/a1");
        activity.findViewById(R.id.article_more_report_layout).performClick();
        activity = StartApp.settle(activity);
        ((EditText) activity.findViewById(R.id.report_mistake_body)).setText("Une coquille dans le titre");
        activity.findViewById(R.id.report_mistake_send).performClick();
        // Back is pressed right after sending and before settle runs, so the answer arrives after
        // the form has closed.
        activity.onBackPressed();
        // The server's answer reaches the form after it was closed.
        StartApp.settle(activity);
        // The static user is cleared before the assertion, so a failure still leaves later tests
        // with a signed-out reader.
        CommonsBase.sUser = null;
        assertFalse(activity.isFinishing());
    }

    /** The article page of the sample's first article, once its body paragraph has this size. */
    private static View assertBodyTextSize(Activity activity, int index, String label) {
        View page = StartApp.findText(activity.getWindow().getDecorView(), "Théâtre et danse pendant trois semaines. À lire aussi : La mode des manteaux longs.");
        // Expected pixels are the size's first column in sp times the screen's scaled density; at
        // xxhdpi with the default font scale, 16 sp would give 48 px.
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, CommonsBase.FONT_SIZES[index][0], page.getResources().getDisplayMetrics());
        assertEquals(size, ((TextView) page).getTextSize(), 0.01f);
        // Climbs from the paragraph to the first ancestor that holds the font option, which is the
        // page view returned to the caller.
        while (page.findViewById(R.id.article_more_font_option) == null) {
            page = (View) page.getParent();
        }
        assertEquals(label, ((TextView) page.findViewById(R.id.article_more_font_option)).getText().toString());
        return page;
    }

    private static void assertLoadingCoversGone(Activity activity) {
        // Every ArticleFragment must have hidden its loading cover; other fragments are skipped,
        // and with no ArticleFragment nothing is checked.
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ArticleFragment) {
                assertEquals(View.GONE, fragment.getView().findViewById(R.id.progressContainer).getVisibility());
            }
        }
    }
}
