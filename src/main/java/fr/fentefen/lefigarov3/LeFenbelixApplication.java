/*
 * Sets up the app once per process and implements the interfaces through which screens, fragments
 * and jobs reach app-wide services. onCreate runs a fixed sequence: Firebase and WorkManager, the
 * configuration and stored state, the SDK and stats, ads, notification channels, pushes,
 * background jobs and old-content cleanup. The other methods mostly hand off to UtilsBase,
 * AdsUtils, FcmHelper, the database helpers and the activity helpers, and consentInfoChanged
 * repeats the ads and stats steps of onCreate. downloadAdSplash is the only method here that
 * starts its own thread, and it writes the shared AdsCommons.sAdSplashCampaigns.
 */
package fr.fentefen.lefigarov3;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.evernote.android.job.JobManager;
import com.facebook.FacebookSdk;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import fr.fentefen.lefigarov3.communication.AdRestClient;
import fr.fentefen.lefigarov3.data.ArticleAbstractDatabaseHelper;
import fr.fentefen.lefigarov3.data.ArticleDatabaseContract;
import fr.fentefen.lefigarov3.data.ArticleDatabaseHelper;
import fr.fentefen.lefigarov3.data.ArticleDatabaseService;
import fr.fentefen.lefigarov3.data.ArticleDownloadService;
import fr.fentefen.lefigarov3.data.DatabaseService;
import fr.fentefen.lefigarov3.data.OtherDownloadService;
import fr.fentefen.lefigarov3.data.fcm.FcmHelper;
import fr.fentefen.lefigarov3.data.graphql.GraphQLAbstractDatabaseHelper;
import fr.fentefen.lefigarov3.data.graphql.GraphQLDatabaseHelper;
import fr.fentefen.lefigarov3.data.graphql.GraphQLDatabaseInterface;
import fr.fentefen.lefigarov3.data.model.AdSplashCampaign;
import fr.fentefen.lefigarov3.data.model.AdSplashscreenItem;
import fr.fentefen.lefigarov3.data.model.Article;
import fr.fentefen.lefigarov3.data.scheduler.FenbelixJobCreator;
import fr.fentefen.lefigarov3.data.scheduler.HotTagsSyncJob;
import fr.fentefen.lefigarov3.data.scheduler.WeeklyNewsSyncJob;
import fr.fentefen.lefigarov3.data.stats.StatsManager;
import fr.fentefen.lefigarov3.data.workers.RegisterTokenWorker;
import fr.fentefen.lefigarov3.ui.activities.SearchActivity;
import fr.fentefen.lefigarov3.ui.activities.helper.LeFenbelixApplicationInterface;
import fr.fentefen.lefigarov3.ui.dialogs.LoginFreeDialog;
import fr.fentefen.lefigarov3.ui.fragments.HPFragment;
import fr.fentefen.lefigarov3.ui.fragments.SectionsGraphQLFragment;
import fr.fentefen.lefigarov3.utils.ActivityHelper;
import fr.fentefen.lefigarov3.utils.AdsUtils;
import fr.fentefen.lefigarov3.utils.BaseActivityHelper;
import fr.fentefen.lefigarov3.utils.Utils;
import fr.fentefen.lefigarov3.utils.UtilsBase;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/**
 * The application: starts the configuration, stats, notification channels, pushes and background
 * jobs, and gives the screens and jobs their shared entry points.
 */
public class LeFenbelixApplication extends Application implements LeFenbelixApplicationInterface, HPFragment.HPFragmentInterface,
        GraphQLDatabaseInterface, ArticleAbstractDatabaseHelper.ArticleDatabaseInterface, Configuration.Provider {

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
        // Initialised on demand from getWorkManagerConfiguration, so the workers' WorkManager.getInstance() finds it.
        WorkManager.getInstance(this);
        UtilsBase.initializeConfiguration();
        // The stored state of the last run: night mode, signed-in user, IP check, half subscription.
        UtilsBase.setNightMode(this);
        UtilsBase.loadUser(this);
        UtilsBase.loadCheckIpData(this);
        UtilsBase.loadHalfSubscriptionData(this);
        // The library's init provider is not merged into this build's manifest: the stats need the SDK started.
        FacebookSdk.sdkInitialize(this);
        StatsManager.initialize(this);
        // The ads are set up once the stored consent is read, and again when it changes (consentInfoChanged).
        AdsUtils.initializeAds(this);
        StatsManager.setGlobalProperties(this);
        UtilsBase.handleStatStartOfApp(this);
        AdsUtils.loadAdCampaigns(this);
        UtilsBase.setupNotificationsChannels(this);
        UtilsBase.setupHoroscopeNotificationsChannels(this);
        UtilsBase.setupMatchNotificationsChannels(this);
        UtilsBase.setupBroadcastNotificationsChannels(this);
        // Fills CommonsBase.GCM_PUSH_CLASSES_AVAILABLE from GCM_PUSH_CLASSES before FCM is set up,
        // so each push type's availability is known by then.
        FcmHelper.defineAvailablePushClasses();
        FcmHelper.setupFCM(this);
        // The job manager exists with FenbelixJobCreator registered before the two sync jobs below
        // are scheduled.
        JobManager.create(this).addJobCreator(new FenbelixJobCreator());
        HotTagsSyncJob.scheduleJob();
        WeeklyNewsSyncJob.scheduleJob(this);
        DatabaseService.removeOldContent(this);
        Utils.startWidgetServicesIfNeeded(this);
    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        // Plain default WorkManager settings, with no custom worker factory or executor set.
        return new Configuration.Builder().build();
    }

    @Override
    public void openActivity(Context context, int activityCode, Map<String, Object> params) {
        // Codes 13, 15, 18 and 19 are handled here, and every other code goes to
        // ActivityHelper.openActivity with the same params.
        switch (activityCode) {
            case 13:
                Intent intent = new Intent(context, SearchActivity.class);
                // A null params map or a null search value opens the search screen with no query,
                // and any other value is sent as its toString().
                if (params != null && params.get("search") != null) {
                    intent.putExtra("search", params.get("search").toString());
                }
                context.startActivity(intent);
                break;
            case 15:
                // Location falls back to 0 unless params holds an Integer under location, so a
                // Long such as 2L gives 0. A missing url passes null.
                int location = params != null && params.get("location") instanceof Integer ? (Integer) params.get("location") : 0;
                String url = params != null && params.get("url") != null ? params.get("url").toString() : null;
                BaseActivityHelper.openLoginCreateSubscriptionActivity(context, location, url);
                break;
            case 18:
            case 19:
                // No screen of their own: a link given with them opens in the web view.
                if (params != null && params.get("url") != null) {
                    BaseActivityHelper.openWebViewActivity(context, params.get("url").toString(), null);
                }
                break;
            default:
                ActivityHelper.openActivity(context, activityCode, params);
                break;
        }
    }

    @Override
    public void handleException(Exception e) {
        UtilsBase.handleException(e);
    }

    @Override
    public boolean isArticleFavourite(String remoteId) {
        try (Cursor cursor = getContentResolver().query(ArticleDatabaseContract.ArticleEntry.INSTANCE.buildArticleUri(remoteId),
                new String[]{ArticleDatabaseContract.ArticleEntry.COLUMN_FAVOURITE_TIMESTAMP}, null, null, null)) {
            // True only when a row exists and its favourite timestamp is above 0, so an unknown
            // remote id or a timestamp of 0 gives false. A null cursor also gives false, and
            // try-with-resources skips closing a null resource.
            return cursor != null && cursor.moveToFirst() && cursor.getLong(0) > 0;
        }
    }

    @Override
    public void setFavouriteArticleByRemoteId(String remoteId, long categoryId, boolean favourite) {
        // The favourite flag goes to ArticleDatabaseService, with the two trailing arguments
        // passed as null.
        ArticleDatabaseService.setFavouriteArticle(this, remoteId, favourite, null, null);
    }

    @Override
    public void saveArticles(List<Article> articles, long categoryId) {
        // Stores the given articles under categoryId through the same processing that downloaded
        // articles take.
        ArticleDownloadService.proceedWithDownloadedArticles(this, articles, categoryId, false, 0);
    }

    @Override
    public void consentInfoChanged() {
        // Re-runs the two consent-dependent steps of onCreate in the same order: ads first, then
        // the stats global properties.
        AdsUtils.initializeAds(this);
        StatsManager.setGlobalProperties(this);
    }

    @Override
    public void setFirebaseUserProperties(FirebaseAnalytics analytics) {
        Utils.setFirebaseUserProperties(this, analytics);
    }

    @Override
    public void initFcm() {
        // FCM is set up again before the token is fetched and the token registration work is
        // scheduled.
        FcmHelper.setupFCM(this);
        OtherDownloadService.getFcmToken(this);
        RegisterTokenWorker.Companion.scheduleWork();
    }

    /**
     * Downloads the splash campaigns of the ad CDN and their assets into getDir("ads")/<campaign id>/,
     * marks each asset stored, then keeps the campaigns (AdsUtils.saveAdCampaigns).
     */
    @Override
    public void downloadAdSplash() {
        // Runs on its own thread because every call below blocks, since execute() waits for the
        // response.
        new Thread(() -> {
            try {
                List<AdSplashCampaign> campaigns = AdRestClient.INSTANCE.getREST().getAdSplashCampaigns().execute().body();
                // A null body, as on an unsuccessful response, ends the download and leaves the
                // stored campaigns as they were.
                if (campaigns == null) {
                    return;
                }
                // One client serves all asset downloads of this run.
                OkHttpClient client = UtilsBase.setupClient(false, null);
                for (AdSplashCampaign campaign : campaigns) {
                    File folder = new File(getDir("ads", MODE_PRIVATE), String.valueOf(campaign.getId()));
                    // An existing folder is reused, so assets of the same campaign id are written
                    // over on later runs.
                    folder.mkdirs();
                    for (AdSplashscreenItem item : campaign.getAssets()) {
                        try (Response response = client.newCall(new Request.Builder().url(item.getUrl()).build()).execute()) {
                            // Only a successful response with a body is written, and any other
                            // status leaves the asset's downloaded flag unchanged.
                            if (response.isSuccessful() && response.body() != null) {
                                // The whole body is read into memory, then written under the
                                // asset's resource name, replacing any file of that name.
                                Files.write(new File(folder, item.getResourceName()).toPath(), response.body().bytes());
                                item.setDownloaded(true);
                            }
                        }
                    }
                }
                // Reached only after every asset was tried, since an exception on any asset jumps
                // to the catch. In that case neither the shared list nor the stored campaigns
                // change in that run.
                AdsCommons.sAdSplashCampaigns = campaigns;
                AdsUtils.saveAdCampaigns(this);
            } catch (Exception e) {
                // Errors go to the same shared handler that handleException uses.
                UtilsBase.handleException(e);
            }
        }).start();
    }

    @Override
    public boolean isTabletVersion(double diagonalInches) {
        // The tablet decision for the given screen diagonal is left to Utils.
        return Utils.isTabletVersion(diagonalInches);
    }

    @Override
    public void subscribeToAllPushes() {
        OtherDownloadService.subscribeToAllPushes(this, false);
    }

    @Override
    public void openLoginDialog(FragmentActivity activity, int loginFrom, Map<String, Object> data) {
        // Shows the free login dialog for loginFrom under the tag login in the activity's fragment
        // manager.
        LoginFreeDialog.newInstance(loginFrom).show(activity.getSupportFragmentManager(), "login");
    }

    @Override
    public void bindElectionViewInArticle(ViewGroup container) {
        // The app has no election widget: the article keeps its container empty.
    }

    @Override
    public HPFragment getHPFragment(long categoryId, boolean visible) {
        // The home page fragment for any category is a SectionsGraphQLFragment, with visible
        // passed on.
        return SectionsGraphQLFragment.newInstance(categoryId, visible);
    }

    @Override
    public GraphQLAbstractDatabaseHelper getGraphQLDatabase() {
        // Both database accessors go through the helpers' getInstance with this application as
        // context.
        return GraphQLDatabaseHelper.Companion.getInstance(this);
    }

    @Override
    public ArticleAbstractDatabaseHelper getDatabase() {
        return ArticleDatabaseHelper.getInstance(this);
    }
}
