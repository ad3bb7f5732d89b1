/*
 * Starts the app from two links and checks which screen each one ends on.
 */
package fr.fentefen.lefigarov3;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fr.fentefen.lefigarov3.ui.activities.ArticleActivity;
import fr.fentefen.lefigarov3.ui.activities.WebViewActivity;

/**
 * Links go through MainDeeplinkActivity, which asks the server what the linked resource is.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    @Test
    public void aLinkToAKnownArticleOpensItAndAnUnknownPageOpensInTheWebView() throws Exception {
        Activity activity = StartApp.startApp("madamefigaro://resource?url=https://www.daily-news.example/a1");
        assertTrue(activity instanceof ArticleActivity);
        // The article's headline is on screen, so its content loaded and not just its activity.
        assertTrue(StartApp.shownTexts(activity.getWindow().getDecorView()).contains("Le festival d'automne ouvre ses portes"));

        // A link on another host, given as a plain web address rather than in the app's scheme.
        activity = StartApp.startApp("https://mag.news.example/nowhere");
        // On failure, the message names the activity that opened.
        assertTrue(String.valueOf(activity), activity instanceof WebViewActivity);
    }
}
