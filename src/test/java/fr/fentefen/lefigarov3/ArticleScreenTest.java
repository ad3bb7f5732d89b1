package fr.fentefen.lefigarov3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import fr.fentefen.lefigarov3.ui.activities.ArticleActivity;
import fr.fentefen.lefigarov3.ui.fragments.ArticleFragment;

/**
 * The article screen as the start command opens it (on its screen size): from the home list, and a
 * live by its link.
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
        assertTrue(texts.toString(), texts.contains("Le théâtre du Châtelet rouvre ses portes")
                && texts.contains("La grande salle a retrouvé ses dorures et ses fauteuils rouges."));
        assertLoadingCoversGone(activity);
    }

    @Test
    public void aLiveArticleListsItsPostsWithTheirTitles() throws Exception {
        Activity activity = StartApp.startApp("madamefigaro://resource?url=https://www.daily-news.example/a5");
        assertTrue(activity instanceof ArticleActivity);
        List<String> texts = StartApp.shownTexts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Premier prix décerné") && texts.contains("Le prix du public revient à une jeune troupe.")
                && texts.contains("Le tapis rouge est déroulé devant le théâtre."));
        assertLoadingCoversGone(activity);
    }

    private static void assertLoadingCoversGone(Activity activity) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ArticleFragment) {
                assertEquals(View.GONE, fragment.getView().findViewById(R.id.progressContainer).getVisibility());
            }
        }
    }
}
