/*
 * Files the first home article as read later and checks that the bookmarks screen lists it under
 * the read-later tab only. setFavouriteArticle starts ArticleDatabaseService, and the test runs
 * that service itself before opening the menu's favourites.
 */
package fr.fentefen.lefigarov3;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fr.fentefen.lefigarov3.data.ArticleDatabaseService;

@RunWith(RobolectricTestRunner.class)
public class ReadLaterTest {

    @Test
    public void anArticleFiledReadLaterIsListedInTheReadLaterTabAndNotUnderSaved() throws Exception {
        Activity activity = StartApp.startApp(null);
        // What the article's "read later" option files, run on the service as Android would.
        ArticleDatabaseService.setFavouriteArticle(activity, "a1", true, ArticleCommons.READ_LATER_SAVED_CATEGORY, "");
        Intent intent;
        // The loop drains Robolectric's started-service queue; intents for other services are
        // popped and dropped.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (ArticleDatabaseService.class.getName().equals(intent.getComponent().getClassName())) {
                Robolectric.buildService(ArticleDatabaseService.class, intent).create().startCommand(0, 1);
            }
        }
        StartApp.findView(activity.getWindow().getDecorView(), "Menu").performClick();
        StartApp.settle(activity);
        activity.findViewById(R.id.menu_favourites).performClick();
        StartApp.settle(activity);
        // The tab shown first must not list the article.
        assertFalse(StartApp.shownTexts(activity.getWindow().getDecorView()).contains("Le festival d'automne ouvre ses portes"));
        // The tab is found by its title from the resources, inside R.id.tab only.
        StartApp.findView(activity.findViewById(R.id.tab), activity.getString(R.string.two_bookmarks_read_later)).performClick();
        StartApp.settle(activity);
        assertTrue(StartApp.shownTexts(activity.findViewById(R.id.recycler).getRootView()).toString(),
                StartApp.shownTexts(activity.getWindow().getDecorView()).contains("Le festival d'automne ouvre ses portes"));
    }
}
