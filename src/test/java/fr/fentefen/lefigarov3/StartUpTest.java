/*
 * Robolectric tests that start the whole app through the StartApp helpers and check what start-up
 * leaves behind: the menu's categories, a push token sent to StandInServer, stored hot tags, a
 * site link opening its category list, the list widget's rows, the restored user and the ad
 * splash. Several tests wait for background work by idling the main looper in bounded polling
 * loops. The ad-splash test writes a remote configuration file and sets the static configuration
 * and campaign list; the @After method deletes and resets them so later tests start without the ad
 * splash.
 */
package fr.fentefen.lefigarov3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fr.fentefen.lefigarov3.data.fcm.FcmListenerService;
import fr.fentefen.lefigarov3.data.model.Configuration;
import fr.fentefen.lefigarov3.data.model.graphql.User;
import fr.fentefen.lefigarov3.data.widget.WidgetList;
import fr.fentefen.lefigarov3.data.widget.WidgetService;
import fr.fentefen.lefigarov3.data.workers.StandInServer;
import fr.fentefen.lefigarov3.ui.activities.AdSplashscreenActivity;
import fr.fentefen.lefigarov3.ui.activities.MainActivity;
import fr.fentefen.lefigarov3.ui.activities.SingleSectionCategoryActivity;
import fr.fentefen.lefigarov3.utils.AdsUtils;
import fr.fentefen.lefigarov3.utils.UtilsBase;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * What the app's start joins: the server's categories in the menu, the home-screen widget's rows,
 * the user signed in at the last run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    @Test
    public void theMenuListsTheServersVisibleCategoriesOnly() throws Exception {
        Activity activity = StartApp.startApp(null);
        StartApp.findView(activity.getWindow().getDecorView(), "Menu").performClick();
        // settle can return a different activity from the one it was given, because the click may
        // bring another screen to the front, so the variable is reassigned.
        activity = StartApp.settle(activity);
        List<String> texts = StartApp.shownTexts(activity.getWindow().getDecorView());
        // Passing the whole text list as the message shows on failure what was actually on screen;
        // "Archives" must be absent, which checks that categories the server does not mark visible
        // are filtered out.
        assertTrue(texts.toString(), texts.contains("Mode") && !texts.contains("Archives"));
    }

    @Test
    public void aNewPushTokenIsRegisteredWithTheServerUnderTheDevicesId() throws Exception {
        Activity activity = StartApp.startApp(null);
        // The service is built and given the new token directly, as the messaging library would
        // do; the following settle lets the upload finish before push.json is read.
        Robolectric.buildService(FcmListenerService.class).create().get().onNewToken("token-new");
        StartApp.settle(activity);
        JSONArray registered = new JSONArray(StandInServer.read("push.json"));
        // The last entry is checked because the array can already hold registrations made during
        // start-up.
        JSONObject last = registered.getJSONObject(registered.length() - 1);
        assertEquals("token-new", last.getString("token"));
        // The expected id comes from UtilsBase itself, so the test holds whatever way the device
        // id is produced.
        assertEquals(UtilsBase.getDeviceId(RuntimeEnvironment.getApplication()), last.getString("device_id"));
    }

    @Test
    public void theHotTagsJobScheduledAtStartStoresTheServersTags() throws Exception {
        StartApp.startApp(null);
        // There is no settle here, so the hot-tags job must have finished within startApp; a
        // missing preference reads as "" and fails the check.
        String tags = RuntimeEnvironment.getApplication().getSharedPreferences("com.lefigaro.madamefigaro.settings", 0).getString("com.lefigaro.madamefigaro.settings.all_hot_tags", "");
        // The && short-circuits, so an empty sTagsFamily fails the assertion instead of throwing
        // on get(0).
        assertTrue(tags, !ArticleCommons.sTagsFamily.isEmpty() && tags.contains(ArticleCommons.sTagsFamily.get(0).getTags().get(0).getTopicName()));
    }

    @Test
    public void aKnownCategorysSiteLinkOnAFreshStartOpensItsList() throws Exception {
        // A fresh start carrying a section link must land directly on the category's list activity
        // rather than on MainActivity.
        Activity activity = StartApp.startApp("madamefigaro://section?url=https://mag.publisher.example/mode");
        List<String> texts = StartApp.shownTexts(activity.getWindow().getDecorView());
        assertTrue(activity + " " + texts, activity instanceof SingleSectionCategoryActivity && texts.contains("La mode des manteaux longs"));
    }

    @Test
    public void aPlacedListWidgetShowsTheStoredHomeArticlesInItsRows() throws Exception {
        StartApp.startApp(null);
        // The host places the widget (APPWIDGET_UPDATE), then asks the widget's service for its rows.
        int widgetId = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).createWidget(WidgetList.class, R.layout.widget_list);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WidgetService.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId).putExtra("widget_type", 1);
        // The factory comes from a service built with the same intent that carries the widget id
        // and type, as the host would pass it.
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.buildService(WidgetService.class, intent).create().get().onGetViewFactory(intent);
        rows.onCreate();
        // Rows load asynchronously: up to 100 rounds of idling plus 20 ms, about 2 seconds, until
        // the first row appears.
        for (int wait = 0; wait < 100 && rows.getCount() == 0; wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // onDataSetChanged is called before the rows are read, as the host does after a data
        // change.
        rows.onDataSetChanged();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            // Each row's RemoteViews is inflated into a fresh FrameLayout parent so that its title
            // TextView can be read.
            FrameLayout row = new FrameLayout(RuntimeEnvironment.getApplication());
            titles.add(((TextView) rows.getViewAt(i).apply(RuntimeEnvironment.getApplication(), row).findViewById(R.id.widget_title)).getText().toString());
        }
        assertTrue(titles.toString(), titles.contains("Le festival d'automne ouvre ses portes") && titles.contains("La mode des manteaux longs"));
    }

    @Test
    public void theUserSignedInAtTheLastRunIsSignedInAfterTheNextStart() {
        // The user is saved from a static field, the field is cleared, and Application.onCreate is
        // run again, so the final assertion passes only if the user is restored from storage.
        CommonsBase.sUser = CommonsLowerBase.sGson.fromJson("{\"email\": \"lecteur@example.org\"}", User.class);
        UtilsBase.saveUser(RuntimeEnvironment.getApplication());
        CommonsBase.sUser = null;
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals("lecteur@example.org", CommonsBase.sUser.getEmail());
    }

    @Test
    public void aValidCampaignOfTheAdServerShowsTheAdSplashAtTheNextStart() throws Exception {
        // The data folder's remote configuration turns the ad splash on. At the first start its
        // real-time update fetches it and downloads the campaigns after SplashActivity has decided.
        Files.write(REMOTE_CONFIG.toPath(), "{\"templateVersion\": 1, \"entries\": {\"useAdSplashscreen\": \"true\"}}".getBytes("UTF-8"));
        // The first start still opens MainActivity, because the splash decision is made before the
        // configuration and campaigns arrive.
        assertTrue(StartApp.startApp(null) instanceof MainActivity);
        // Waits up to 300 rounds of 100 ms, about 30 seconds, until both the configuration flag
        // and a valid campaign are present.
        for (int wait = 0; wait < 300 && !(CommonsBase.sConfiguration.isUseAdSplashscreen() && AdsUtils.isThereValidAdSplashCampaign()); wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(StartApp.startAgain(null) instanceof AdSplashscreenActivity);
    }

    /**
     * The folder comes from the app.server.data system property; if it is unset, File treats the
     * null parent as absent and uses the bare file name.
     */
    private static final File REMOTE_CONFIG = new File(System.getProperty("app.server.data"), "remote_config.json");

    @After
    public void forgetTheCampaigns() {
        // Each test is followed by deleting the file and resetting both statics, so an ad-splash
        // state never carries into the next test.
        REMOTE_CONFIG.delete();
        CommonsBase.sConfiguration = new Configuration();
        AdsCommons.sAdSplashCampaigns = new ArrayList<>();
    }
}
