/*
 * Robolectric tests that start the app through StartApp and check its home screen: the articles
 * listed at launch, the menu, an article opened from the list, the Shopping tab, an empty search
 * and the audience counter's pages. Each test alternates a click with StartApp.settle. A click
 * goes to a view found by id name or by shown text. Settle runs the looper, due work and started
 * activities, then returns the activity on top, so the activity reference is replaced after each
 * settle. Assertions read the texts shown under the decor view and pass that list as the message,
 * so a failure prints what the screen held.
 */
package fr.fentefen.lefigarov3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import fr.fentefen.lefigarov3.data.workers.StandInServer;
import fr.fentefen.lefigarov3.ui.activities.ArticleActivity;
import fr.fentefen.lefigarov3.ui.activities.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeListTest {

    @Test
    public void theLauncherListsTheHomeArticlesTheSectionWorkerDownloadedAndItsMenuOpens() throws Exception {
        // A null link makes startApp open the launcher intent rather than a VIEW of a link.
        Activity activity = StartApp.startApp(null);
        assertTrue(activity instanceof MainActivity);
        List<String> texts = StartApp.shownTexts(activity.getWindow().getDecorView());
        // Both home titles must appear and a third title must not, so a screen showing every
        // article would fail.
        assertTrue(texts.toString(), texts.contains("Le festival d'automne ouvre ses portes")
                && texts.contains("La mode des manteaux longs") && !texts.contains("Un prix pour le roman de l'année"));

        // "Menu" is tried as an id name first; otherwise findView climbs from the text view
        // showing it to the nearest clickable ancestor.
        StartApp.findView(activity.getWindow().getDecorView(), "Menu").performClick();
        // The reassignment makes the lookup below run on whichever activity settle leaves on top.
        activity = StartApp.settle(activity);
        View settings = activity.findViewById(R.id.menu_settings);
        assertTrue(settings != null && settings.isShown());
    }

    @Test
    public void anArticleOfTheHomeListOpensWithItsTitleAndStandfirst() throws Exception {
        Activity activity = StartApp.startApp(null);
        // "clickable" resolves as an id name, so the first view with that id in the hierarchy is
        // clicked, which is the first home article here.
        StartApp.findView(activity.getWindow().getDecorView(), "clickable").performClick();
        activity = StartApp.settle(activity);
        assertTrue(activity instanceof ArticleActivity);
        List<String> texts = StartApp.shownTexts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Le festival d'automne ouvre ses portes")
                && texts.contains("Trois semaines de théâtre et de danse."));
    }

    @Test
    public void theShoppingTabListsTheArticlesTaggedShopping() throws Exception {
        Activity activity = StartApp.startApp(null);
        StartApp.findView(activity.getWindow().getDecorView(), "Shopping").performClick();
        activity = StartApp.settle(activity);
        List<String> texts = StartApp.shownTexts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Les plus beaux costumes de la saison")
                && !texts.contains("Le festival d'automne ouvre ses portes"));
    }

    @Test
    public void aMenuSearchThatFindsNothingSaysSo() throws Exception {
        Activity activity = StartApp.startApp(null);
        StartApp.findView(activity.getWindow().getDecorView(), "Menu").performClick();
        activity = StartApp.settle(activity);
        activity.findViewById(R.id.menu_search).performClick();
        activity = StartApp.settle(activity);
        ((EditText) activity.findViewById(R.id.search_edit_text)).setText("xyzzy");
        activity = StartApp.settle(activity);
        List<String> texts = StartApp.shownTexts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Aucun résultat pour « xyzzy »"));
    }

    @Test
    public void theAudienceCounterCountsTheHomePageTheMenuOnceAndTheSectionAndArticleOpenedFromIt() throws Exception {
        // The hits file can already hold entries from earlier starts in the same run, so only the
        // hits added after this count are compared.
        int before = audienceHits().size();
        Activity activity = StartApp.startApp(null);
        // Each click is settled before the next, so "Culture" is looked up in the menu that "Menu"
        // opened, and "clickable" in the section that "Culture" opened.
        for (String click : new String[]{"Menu", "Culture", "clickable"}) {
            StartApp.findView(activity.getWindow().getDecorView(), click).performClick();
            activity = StartApp.settle(activity);
        }
        List<String> hits = audienceHits();
        assertEquals(Arrays.asList("https://mag.publisher.example/", "MenuView", "https://mag.publisher.example/culture",
                "https://www.daily-news.example/a1"), hits.subList(before, hits.size()));
    }

    /** The pages the stand-in's audience counter has counted, in order. */
    private static List<String> audienceHits() throws Exception {
        List<String> pages = new ArrayList<>();
        // Before any hit is counted the file is absent, and parsing "[]" gives an empty list
        // instead of a read failure.
        boolean any = new File(System.getProperty("app.server.data"), "audience-hits.json").exists();
        JSONArray hits = new JSONArray(any ? StandInServer.read("audience-hits.json") : "[]");
        for (int i = 0; i < hits.length(); i++) {
            // Only each hit's ParaPage field is kept, in file order.
            pages.add(hits.getJSONObject(i).getString("ParaPage"));
        }
        return pages;
    }
}
