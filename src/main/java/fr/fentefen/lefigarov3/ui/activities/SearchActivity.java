/*
 * Hosts a single search fragment started with the query from the launching intent or from saved
 * state. When the categories are not yet stored and the network is available, it starts a
 * configuration download and attaches the fragment only after a local broadcast reports
 * completion. Otherwise it attaches the fragment right away unless the container already holds
 * one.
 */
package fr.fentefen.lefigarov3.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import fr.fentefen.lefigarov3.R;
import fr.fentefen.lefigarov3.data.ArticleDirectDatabase;
import fr.fentefen.lefigarov3.data.ArticleDownloadService;
import fr.fentefen.lefigarov3.ui.activities.helper.SettingsContentObserver;
import fr.fentefen.lefigarov3.ui.fragments.SearchFragment;
import fr.fentefen.lefigarov3.utils.UtilsBase;

public class SearchActivity extends FragmentActivity {

    private SettingsContentObserver mObserver;
    private String mSearch;
    /**
     * Non-null only while waiting for the download broadcast, so onDestroy knows whether to
     * unregister it.
     */
    private BroadcastReceiver mFeedbackReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_section);
        if (savedInstanceState == null) {
            onNewIntent(getIntent());
        } else {
            mSearch = savedInstanceState.getString("search");
        }

        // With no network the download is skipped and the fragment is attached at once, even
        // without categories.
        if (!ArticleDirectDatabase.isCategoriesDownloaded(this) && UtilsBase.isNetworkAvailable(this)) {
            //No data
            ArticleDownloadService.downloadNewConfiguration(this);
            mFeedbackReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    // Only the broadcast whose EXTRA_TEXT value is 13 ends the wait; other values
                    // on the same action are ignored.
                    if (action.equals("fenbelix.action.broadcast") && intent.getExtras() != null && intent
                            .getIntExtra(Intent.EXTRA_TEXT, 0) == 13) {
                        attachFragment();
                        LocalBroadcastManager.getInstance(context).unregisterReceiver(mFeedbackReceiver);
                        mFeedbackReceiver = null;
                    }
                }
            };
            IntentFilter mStatusIntentFilter = new IntentFilter();
            mStatusIntentFilter.addAction("fenbelix.action.broadcast");
            LocalBroadcastManager.getInstance(this).registerReceiver(mFeedbackReceiver, mStatusIntentFilter);
        } else if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            attachFragment();
        }
    }

    private void attachFragment() {
        SearchFragment searchFragment = SearchFragment.newInstance(mSearch);
        // The broadcast can arrive after state has been saved, when a plain commit would throw
        // IllegalStateException.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, searchFragment).commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mFeedbackReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mFeedbackReceiver);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (intent != null) {
            mSearch = intent.getStringExtra("search");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("search", mSearch);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mObserver = UtilsBase.defineOrientationAndSetListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        UtilsBase.unRegisterListener(this, mObserver);
    }
}
