/*
 * Builds the main screen around a TabLayout with one tab per hard-coded category plus a final menu
 * tab; each selection replaces the fragment in main_container. Pages opened from links, favourites
 * or sections go into fragment_container as back-stack entries. That container is shown when one
 * is opened and hidden when the back stack empties. Links arrive on first creation and through
 * onNewIntent, and handleIntent routes them to a tab, an overlay or a section. A local broadcast
 * on consent change can open the consent screen, and the music handler follows onStart/onStop.
 */
package fr.fentefen.lefigarov3.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.tabs.TabLayout;

import fr.fentefen.lefigarov3.ArticleCommons;
import fr.fentefen.lefigarov3.Commons;
import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.R;
import fr.fentefen.lefigarov3.data.ArticleDownloadService;
import fr.fentefen.lefigarov3.data.work.GraphQLConfigurationWorker;
import fr.fentefen.lefigarov3.data.work.GraphQLOfflineCategoryWorker;
import fr.fentefen.lefigarov3.ui.MusicServiceViewHandler;
import fr.fentefen.lefigarov3.ui.MusicServiceViewHandlerHost;
import fr.fentefen.lefigarov3.ui.activities.helper.LeFenbelixApplicationInterface;
import fr.fentefen.lefigarov3.ui.activities.helper.MainActivityInterface;
import fr.fentefen.lefigarov3.ui.activities.helper.SectionsContainerHost;
import fr.fentefen.lefigarov3.ui.fragments.HPFragment;
import fr.fentefen.lefigarov3.ui.fragments.HomePageFragment;
import fr.fentefen.lefigarov3.ui.fragments.MenuFragment;
import fr.fentefen.lefigarov3.ui.fragments.PodcastEpisodeDetailFragment;
import fr.fentefen.lefigarov3.ui.fragments.PodcastShowEpisodesFragment;
import fr.fentefen.lefigarov3.ui.fragments.SectionContainerFragment;
import fr.fentefen.lefigarov3.ui.fragments.TwoBookmarksFragment;
import fr.fentefen.lefigarov3.ui.fragments.settings.DebugFragment;
import fr.fentefen.lefigarov3.utils.UtilsBase;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The main screen: the home page and the category tabs, the menu, the overlay container the
 * fragments open their pages in, and the mini player.
 */
public class MainActivity extends AppCompatActivity implements MainActivityInterface, MusicServiceViewHandlerHost, SectionsContainerHost {

    /**
     * Built in onCreate on main_view with mode 1, started and stopped with the activity, and
     * exposed to fragments through getMusicServiceViewHandler.
     */
    private MusicServiceViewHandler mMusicServiceViewHandler;
    private TabLayout mTabs;

    /**
     * Opens activity code 15 with location 16 through the application, only when
     * shouldShowForcedConsent holds at the moment of the broadcast.
     */
    private final BroadcastReceiver mConsentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (UtilsBase.shouldShowForcedConsent()) {
                Map<String, Object> params = new HashMap<>();
                params.put("location", 16);
                ((LeFenbelixApplicationInterface) getApplication()).openActivity(MainActivity.this, 15, params);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Static flag that stays true until onDestroy clears it.
        CommonsBase.isMainActivityInStack = true;
        mMusicServiceViewHandler = new MusicServiceViewHandler(findViewById(R.id.main_view), this, 1);

        mTabs = findViewById(R.id.main_tabs);
        for (String name : Commons.HARD_CODED_CATEGORY_NAMES) {
            // Tabs are added unselected so that no showTab runs before setup finishes.
            mTabs.addTab(mTabs.newTab().setText(name), false);
        }
        mTabs.addTab(mTabs.newTab().setText(R.string.main_menu), false);
        mTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Popping the last overlay hides fragment_container again; openOverlay is what makes it
        // visible.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                findViewById(R.id.fragment_container).setVisibility(View.GONE);
            }
        });
        // Runs only on a fresh start, so the scheduled work, downloads, link handling and
        // permission prompt are not repeated on recreation.
        if (savedInstanceState == null) {
            // The categories: the bundled ones, then the server's (GraphQL and the older configuration).
            GraphQLOfflineCategoryWorker.Companion.scheduleWork();
            GraphQLConfigurationWorker.Companion.scheduleWork();
            ArticleDownloadService.downloadNewConfiguration(this);
            // Tab 0 is selected first, which shows the home page through showTab; handleIntent may
            // then switch to another tab or open an overlay on top.
            mTabs.selectTab(mTabs.getTabAt(0));
            handleIntent(getIntent());
            UtilsBase.handleAppConsentOnStart();
            if (UtilsBase.shouldShowNotificationPopUpOnStart(this)) {
                UtilsBase.requestNotificationPermission(this);
            }
        }
        // Registered on every creation and unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(mConsentReceiver, new IntentFilter("fenbelix.action.CONSENT_CHANGED"));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so later getIntent calls see the newest link, then routed like the launch intent.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mMusicServiceViewHandler.onStart();
        // Checked at every start, not only on first creation.
        UtilsBase.possiblyShowForcedConsent();
    }

    @Override
    protected void onStop() {
        mMusicServiceViewHandler.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mConsentReceiver);
        CommonsBase.isMainActivityInStack = false;
        super.onDestroy();
    }

    /**
     * Tabs 0 to 3 are the categories of Commons.HARD_CODED_*, the last one is the menu.
     */
    private void showTab(int position) {
        Fragment fragment;
        // Position 0 always shows the home page, even though HARD_CODED_CATEGORY_IDS has an entry
        // at index 0.
        if (position == 0) {
            fragment = HomePageFragment.newInstance();
        } else if (position < Commons.HARD_CODED_CATEGORY_IDS.length) {
            // For example, position 2 asks the application for the fragment of
            // HARD_CODED_CATEGORY_IDS[2].
            fragment = ((HPFragment.HPFragmentInterface) getApplication()).getHPFragment(Commons.HARD_CODED_CATEGORY_IDS[position], true);
        } else {
            fragment = MenuFragment.Companion.newInstance();
        }
        // commitNow attaches the fragment before sendStat is called on it.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment).commitNow();
        // The home page's stat; the menu sends its own when it is created.
        if (fragment instanceof HomePageFragment) {
            ((HomePageFragment) fragment).sendStat();
        }
    }

    /**
     * Finds the tab whose hard-coded id matches; for example, an id equal to
     * HARD_CODED_CATEGORY_IDS[1] selects tab 1, and an id matching none opens the section overlay
     * instead.
     */
    private void selectCategory(long categoryId) {
        for (int i = 0; i < Commons.HARD_CODED_CATEGORY_IDS.length; i++) {
            if (Commons.HARD_CODED_CATEGORY_IDS[i] == categoryId) {
                mTabs.selectTab(mTabs.getTabAt(i));
                return;
            }
        }
        openSection(categoryId);
    }

    private void openOverlay(Fragment fragment) {
        findViewById(R.id.fragment_container).setVisibility(View.VISIBLE);
        // replace keeps one overlay fragment in the container while each opening adds a back-stack
        // entry; allowing state loss keeps the commit from throwing after state is saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).addToBackStack(null).commitAllowingStateLoss();
    }

    /**
     * The links MainDeeplinkActivity and the notifications send: hp, videos, stories, favourite,
     * read_later, debug_menu, section/<id>, the podcast episode and show links and
     * CATEGORY_APP_URI/<categoryId>.
     */
    private void handleIntent(Intent intent) {
        Uri data = intent.getData();
        // Intents without a URI, such as a plain launch, change nothing beyond the tab already
        // selected.
        if (data == null) {
            return;
        }
        String link = data.toString();
        // The last path segment must parse as a long, or parseLong throws.
        if (link.startsWith(CommonsBase.CATEGORY_APP_URI.toString() + "/")) {
            selectCategory(Long.parseLong(data.getLastPathSegment()));
            return;
        }
        String path = (data.getScheme() != null && data.getScheme().startsWith("http") ? "" : TextUtils.isEmpty(data.getHost()) ? "" : data.getHost())
                + (data.getPath() != null ? data.getPath() : "");
        // Leading slashes are removed so the comparisons below match videos rather than /videos.
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        // getQueryParameter throws on opaque URIs, hence the hierarchy check.
        String slug = data.isHierarchical() ? data.getQueryParameter("slug") : null;
        // Podcast links need a non-empty slug; without one they fall through to the later cases
        // and usually land on the home tab.
        if (path.startsWith(CommonsBase.PODCAST_EPISODE_DEEPLINK) && !TextUtils.isEmpty(slug)) {
            openOverlay(PodcastEpisodeDetailFragment.Companion.newInstance(slug, 3));
        } else if (path.startsWith(CommonsBase.PODCAST_SHOW_DEEPLINK) && !TextUtils.isEmpty(slug)) {
            openOverlay(PodcastShowEpisodesFragment.Companion.newInstance(slug, true));
        } else if (path.equals("videos")) {
            selectCategory(Commons.HARD_CODED_CATEGORY_IDS[Commons.VIDEO_HARDCODED_INDEX]);
        } else if (path.equals("stories")) {
            // Index 2 of the hard-coded ids is the tab the stories link selects.
            selectCategory(Commons.HARD_CODED_CATEGORY_IDS[2]);
        } else if (path.equals("favourite") || path.equals("read_later")) {
            openOverlay(TwoBookmarksFragment.newInstance(path.equals("favourite")));
        } else if (path.equals("debug_menu")) {
            openOverlay(DebugFragment.newInstance());
        } else if (path.startsWith("section/") && TextUtils.isDigitsOnly(data.getLastPathSegment())) {
            openSection(Long.parseLong(data.getLastPathSegment()));
        } else {
            mTabs.selectTab(mTabs.getTabAt(0));
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the podcast options layer, if shown, before popping overlays or
        // leaving.
        if (findViewById(R.id.podcast_options_background).getVisibility() == View.VISIBLE) {
            findViewById(R.id.podcast_options_background).setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void openFavourites() {
        openOverlay(TwoBookmarksFragment.newInstance(true));
    }

    /**
     * Remembers the live the user closed so that it is not offered again.
     */
    @Override
    public void cancelLive(boolean cancel) {
        // Records only the first live event's key, and only when cancel is true and that event
        // exists.
        if (cancel && !ArticleCommons.sLiveEvents.isEmpty() && ArticleCommons.sLiveEvents.get(0) != null) {
            SharedPreferences prefs = getSharedPreferences("com.lefigaro.madamefigaro.data", Context.MODE_PRIVATE);
            // The set from SharedPreferences is copied before adding, because the returned
            // instance must not be modified in place.
            Set<String> canceled = new HashSet<>(prefs.getStringSet("com.lefigaro.madamefigaro.data.live_canceled", new HashSet<>()));
            canceled.add(ArticleCommons.sLiveEvents.get(0).getKey());
            prefs.edit().putStringSet("com.lefigaro.madamefigaro.data.live_canceled", canceled).apply();
        }
    }

    @Override
    public void openSection(long categoryId) {
        // Only the id is passed; label, display label, URL and ranking type are null.
        openOverlay(SectionContainerFragment.newInstance(categoryId, null, null, null, null, false));
    }

    @Override
    public MusicServiceViewHandler getMusicServiceViewHandler() {
        return mMusicServiceViewHandler;
    }
}
