/*
 * Robolectric tests that open a story in GazetteActivity, either from a resource link at start-up
 * or from a row of the Stories tab, and check the texts its cards show. Further tests check the
 * error state for a story whose cards cannot be fetched, and that tapping a saved article's row on
 * the closing card removes it from the favourites.
 */
package fr.fentefen.lefigarov3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fr.fentefen.base.R;
import fr.fentefen.lefigarov3.ui.activities.GazetteActivity;
import fr.fentefen.lefigarov3.ui.activities.helper.LeFenbelixApplicationInterface;

import java.util.Arrays;
import java.util.List;

/**
 * A story's link resolves to its gazette, whose cards the stand-in server's gazette host gives.
 * The Stories tab lists the stories section's resources; a row opens its story the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class StoryTest {

    @Test
    public void aStoryOpensFromItsLinkWithItsCardsTexts() throws Exception {
        Activity activity = StartApp.startApp("madamefigaro://resource?url=https://mag.publisher.example/stories/s1");
        assertTrue(String.valueOf(activity), activity instanceof GazetteActivity);
        List<String> texts = StartApp.shownTexts(activity.getWindow().getDecorView());
        // containsAll lets the texts appear in any order and among any other shown texts.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList(
                "Le théâtre est un art vivant, il se partage.", "La directrice du festival", "Trois semaines de spectacles",
                "Quel spectacle irez-vous voir ?", "La pièce d'ouverture", "Le festival d'automne ouvre ses portes")));
    }

    @Test
    public void aStoryOfTheStoriesTabOpensWithItsCards() throws Exception {
        Activity activity = StartApp.startApp(null);
        StartApp.findView(activity.getWindow().getDecorView(), "Stories").performClick();
        activity = StartApp.settle(activity);
        // settle is called after each tap because the tap can bring a new activity to the front,
        // which is what the following lines inspect.
        StartApp.tap(StartApp.findText(activity.getWindow().getDecorView(), "Les coulisses du festival"));
        activity = StartApp.settle(activity);
        assertTrue(String.valueOf(activity), activity instanceof GazetteActivity);
        // The opened gazette must carry exactly the URL of the row that was tapped.
        assertEquals("https://mag.publisher.example/stories/s1", ((GazetteActivity) activity).getGazetteUrl());
        assertTrue(StartApp.shownTexts(activity.getWindow().getDecorView()).contains("La pièce d'ouverture"));
    }

    @Test
    public void aStoryWhoseCardsCannotBeDownloadedShowsTheErrorState() throws Exception {
        Activity activity = StartApp.startApp("madamefigaro://resource?url=https://mag.publisher.example/stories/s3");
        // The expected text is read from the base module's resources, so the check follows
        // whatever that string is.
        assertTrue(StartApp.shownTexts(activity.getWindow().getDecorView()).contains(activity.getString(R.string.gazette_error)));
    }

    @Test
    public void aSavedArticleOfTheClosingCardIsUnsavedByATapOnItsRow() throws Exception {
        Activity activity = StartApp.startApp(null);
        LeFenbelixApplicationInterface app = (LeFenbelixApplicationInterface) RuntimeEnvironment.getApplication();
        // The favourite is set through the application interface, and settle lets the write finish
        // before isArticleFavourite is checked.
        app.setFavouriteArticleByRemoteId("a1", 0, true);
        StartApp.settle(activity);
        assertTrue(app.isArticleFavourite("a1"));
        activity = StartApp.startAgain("madamefigaro://resource?url=https://mag.publisher.example/stories/s1");
        ((View) StartApp.findText(activity.getWindow().getDecorView(), "♥").getParent()).performClick();
        StartApp.settle(activity);
        assertFalse(app.isArticleFavourite("a1"));
    }
}
