/*
 * Shows a swipeable pager of horoscope detail pages for every sign sharing the requested sign's
 * type, with ad pages placed between them. The sign and home-page info come from a deep link, from
 * intent extras, or from saved state. onCreate builds mCurrentTab, then putAds expands it into
 * mFragmentsList, the list the adapter pages over, and selects the requested sign's page. The page
 * listener keeps mHoroscopeSign and mPosition in step with the visible page, and
 * onSaveInstanceState persists that sign. The toolbar scroll listener is rebuilt in each onStart
 * and dropped in onStop, with its shown state carried across.
 */
package fr.fentefen.lefigarov3.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import fr.fentefen.horoscope.R;
import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.data.model.horoscope.HoroscopeHpInfo;
import fr.fentefen.lefigarov3.data.model.horoscope.HoroscopeSign;
import fr.fentefen.lefigarov3.data.stats.StatsManager;
import fr.fentefen.lefigarov3.ui.activities.helper.LeFenbelixApplicationInterface;
import fr.fentefen.lefigarov3.ui.activities.helper.MaterialScroll;
import fr.fentefen.lefigarov3.ui.activities.helper.SettingsContentObserver;
import fr.fentefen.lefigarov3.ui.activities.helper.ZoomOutPageTransformer;
import fr.fentefen.lefigarov3.ui.fragments.HoroscopeDetailFragment;
import fr.fentefen.lefigarov3.ui.fragments.InterstitialFragment;
import fr.fentefen.lefigarov3.ui.fragments.helpers.FixedFragmentStatePagerAdapter;
import fr.fentefen.lefigarov3.utils.HoroscopeActivityHelper;
import fr.fentefen.lefigarov3.utils.UtilsBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class HoroscopeDetailActivity extends AppCompatActivity implements MaterialScroll.FenbelixScrollListenerHolder {

    /**
     * Every sign whose type matches the requested sign, in HoroscopeSign.values() order; putAds
     * builds the page list from this.
     */
    private List<HoroscopeSign> mCurrentTab = new ArrayList<>();
    /**
     * Index in mFragmentsList of the selected page once onCreate finishes; inside putAds it
     * briefly holds an index into mCurrentTab instead.
     */
    private int mPosition;
    private HoroscopeHpInfo mHoroscopeHpInfo;
    private HoroscopeSign mHoroscopeSign;
    private SettingsContentObserver mObserver;
    private boolean mIsFromHoroscopeHp;
    private MaterialScroll.SimpleFenbelixScrollListener mSimpleScrollListener;
    /**
     * Toolbar visibility saved in onStop and reapplied in onStart; it starts as shown.
     */
    private boolean mSimpleScrollListenerState = true;
    /**
     * Pager model mixing HoroscopeSign entries (detail pages) with non-sign marker objects (ad
     * pages); the adapter and page listener tell them apart with instanceof.
     */
    private List<Object> mFragmentsList = new ArrayList<>();

    /**
     * Returns null between onStop and the next onStart, because onStop clears the listener.
     */
    @Override
    public MaterialScroll.FenbelixScrollListener getListener() {
        return mSimpleScrollListener;
    }

    /**
     * Returns the first index holding the current sign, or 0 if none does; marker entries never
     * equal a sign, so only sign pages can match.
     */
    private int getInitialTab() {
        int pos = 0;
        for (int i = 0; i < mFragmentsList.size(); i++) {
            if (mFragmentsList.get(i).equals(mHoroscopeSign)) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    /**
     * Rebuilds mFragmentsList around the current sign, which goes in first; signs after it are
     * appended and earlier signs are prepended, with an ad slot added whenever the step counter j
     * modulo the ad interval equals the initial counter. Example with 12 signs, current index 3,
     * counter 1, interval 3: forward gives s3,s4,ad,s5,s6,s7,ad,s8,...; backward gives s0,s1,ad,s2
     * in front, so mPosition becomes 3.
     */
    private void putAds() {
        if (mCurrentTab != null && mCurrentTab.size() > 0) {
            for (int i = 0; i < mCurrentTab.size(); i++) {
                if (mCurrentTab.get(i).equals(mHoroscopeSign)) {
                    mPosition = i;
                    break;
                }
            }
            // If the sign is not found, mPosition keeps its earlier value, so it is clamped to a
            // valid index and falls back to 0.
            mPosition = (mPosition >= 0 && mPosition < mCurrentTab.size()) ? mPosition : 0;
            mFragmentsList.clear();
            // The interval is used as a modulo divisor, so a zero value throws
            // ArithmeticException.
            int nexusCounter = CommonsBase.sConfiguration.getInitialNexusCounter();
            int nexusAds = CommonsBase.sConfiguration.getNexusAds();
            mFragmentsList.add(mCurrentTab.get(mPosition));
            for (int i = mPosition + 1, j = 0; i < mCurrentTab.size(); i++, j++) {
                if (j % nexusAds == nexusCounter) {
                    mFragmentsList.add("YOUR_PLACEMENT_ID");
                }
                mFragmentsList.add(mCurrentTab.get(i));
            }
            // Each prepend goes to index 0, and the marker is inserted before its sign, so it ends
            // up on the sign's right side, between it and the starting sign.
            for (int i = mPosition - 1, j = 0; i >= 0; i--, j++) {
                if (j % nexusAds == nexusCounter) {
                    mFragmentsList.add(0, new Object());
                }
                mFragmentsList.add(0, mCurrentTab.get(i));
            }
            // Prepending shifted the current sign, so its new index is searched for again.
            mPosition = 0;
            for (int i = 0; i < mFragmentsList.size(); i++) {
                if (mFragmentsList.get(i) instanceof HoroscopeSign && mFragmentsList.get(i).equals(mHoroscopeSign)) {
                    mPosition = i;
                    break;
                }
            }
        }
    }

    /**
     * onFlingDown also runs the override from onStart, which shows the backgrounded back button;
     * the two visibility calls that follow must come after it to undo that change.
     */
    private void resetToolbar() {
        if (mSimpleScrollListener != null) {
            mSimpleScrollListener.onFlingDown(null);
        }
        findViewById(R.id.horoscope_back_button_background).setVisibility(View.INVISIBLE);
        findViewById(R.id.horoscope_back_button_without_background).setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_horoscope_detail);
        // A fresh start reads the launching intent; a recreated activity restores the ids that
        // onSaveInstanceState stored.
        if (savedInstanceState == null) {
            onNewIntent(getIntent());
        } else {
            mHoroscopeHpInfo = HoroscopeHpInfo.getHoroscopeHpInfoById(savedInstanceState.getString("horoscope_hp_info"));
            mHoroscopeSign = HoroscopeSign.getHoroscopeSignById(savedInstanceState.getString("horoscope_sign"));
            mIsFromHoroscopeHp = savedInstanceState.getBoolean("is_from_horoscope_hp", false);
        }

        // Check horoscope sign and info before opening the activity
        if ((mHoroscopeSign == null) || (mHoroscopeHpInfo == null)) {
            // Both values are needed to build the pages and are saved later in
            // onSaveInstanceState, so the activity closes when either could not be resolved.
            finish();
        } else {
            for (HoroscopeSign horoscopeSign : HoroscopeSign.values()) {
                if (horoscopeSign.getHoroscopeType().equals(mHoroscopeSign.getHoroscopeType())) {
                    mCurrentTab.add(horoscopeSign);
                }
            }
            putAds();
            ViewPager pager = (ViewPager) findViewById(R.id.pager);
            final HoroscopeDetailPagerAdapter horoscopeDetailPagerAdapter = new HoroscopeDetailPagerAdapter(getSupportFragmentManager());
            pager.setAdapter(horoscopeDetailPagerAdapter);
            // Selects the requested sign's page; this gives the same index putAds already
            // computed.
            mPosition = getInitialTab();
            pager.setCurrentItem(mPosition);
            /*
            Set zoom out animation
             */
            pager.setPageTransformer(true, new ZoomOutPageTransformer());
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Any page change resets the toolbar, so it reappears when the user swipes.
                    resetToolbar();
                    // mPosition still points to the previous page here, so it is used to hide that
                    // fragment before the new one is shown.
                    try {
                        // Hide the previous HoroscopeDetailFragment
                        if (mFragmentsList.get(mPosition) instanceof HoroscopeSign) {
                            ((HoroscopeDetailFragment) horoscopeDetailPagerAdapter.instantiateItem(null, mPosition)).setFragmentVisible(false);
                        }
                        // Ad pages leave mHoroscopeSign unchanged, so the last sign viewed is the
                        // one saved on recreation.
                        if (mFragmentsList.get(position) instanceof HoroscopeSign) {
                            // Update the current HoroscopeSign and show its HoroscopeDetailFragment
                            mHoroscopeSign = (HoroscopeSign) mFragmentsList.get(position);
                            ((HoroscopeDetailFragment) horoscopeDetailPagerAdapter.instantiateItem(null, position)).setFragmentVisible(true);
                        }
                    } catch (Exception e) {
                        if (getApplication() instanceof LeFenbelixApplicationInterface) {
                            ((LeFenbelixApplicationInterface) getApplication()).handleException(e);
                        }
                    }
                    // Updated last so the hide step above could use the previous index and so
                    // isCurrentPosition reflects the new page.
                    mPosition = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            findViewById(R.id.horoscope_back_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            // On KitKat and later the toolbar is moved down by the status bar height.
            if (UtilsBase.hasKitKat()) {
                View actionBar = findViewById(R.id.horoscope_toolbar);
                int heightStatusBar = UtilsBase.getStatusBarHeight(this);
                actionBar.setY(heightStatusBar);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            String action = intent.getAction();
            String uriString = intent.getDataString();
            // Takes the path segments after the one equal to the deep-link segment; for
            // ".../<segment>/abc/def" the ids are "abc" (home-page info) and "def" (sign).
            if (Intent.ACTION_VIEW.equals(action) && uriString != null && uriString.contains(getString(R.string.astro_detail_deeplink))) {
                StringTokenizer tokenizer = new StringTokenizer(uriString, "/");
                List<String> listIdsEncode = new ArrayList<>();
                boolean numberDetected = false;
                while (tokenizer.hasMoreTokens()) {
                    String token = tokenizer.nextToken();
                    if (!TextUtils.isEmpty(token)) {
                        if (numberDetected) {
                            listIdsEncode.add(token);
                        } else if (token.equals(getString(R.string.astro_detail_deeplink_without_slash))) {
                            numberDetected = true;
                        }
                    }
                }
                // Any other number of trailing segments leaves the fields unchanged, so onCreate
                // finishes if they were never set.
                if (listIdsEncode.size() == 2) {
                    mIsFromHoroscopeHp = false;
                    mHoroscopeHpInfo = HoroscopeHpInfo.getHoroscopeHpInfoById(listIdsEncode.get(0));
                    mHoroscopeSign = HoroscopeSign.getHoroscopeSignById(listIdsEncode.get(1));
                }
            } else if (intent.getExtras() != null) {
                mHoroscopeHpInfo = HoroscopeHpInfo.getHoroscopeHpInfoById(intent.getStringExtra("horoscope_hp_info"));
                mHoroscopeSign = HoroscopeSign.getHoroscopeSignById(intent.getStringExtra("horoscope_sign"));
                mIsFromHoroscopeHp = intent.getBooleanExtra("is_from_horoscope_hp", false);

                // Horoscope opened from a push notification
                if (intent.getBooleanExtra("is_from_push", false)) {
                    String pushTitle = intent.getStringExtra("push_title");
                    if (!TextUtils.isEmpty(pushTitle)) {
                        // Stats push opened
                        Map<String, Object> map = new HashMap<>();
                        // The sign is concatenated through its string form to build a prefixed
                        // title, while the raw title goes in separately.
                        map.put("push_title", "astro_" + mHoroscopeSign + "_" + pushTitle);
                        map.put("push_title_new", pushTitle);
                        map.put("push_channel", intent.getStringExtra("push_channel_name"));
                        map.put("push_source", intent.getStringExtra("push_source"));
                        map.put("push_format", intent.getStringExtra("push_format"));
                        map.put("push_id", intent.getStringExtra("push_id"));
                        map.put("push_info", intent.getStringExtra("push_info"));
                        map.put("push_date", intent.getStringExtra("push_date"));
                        map.put("push_hour", intent.getStringExtra("push_hour"));
                        StatsManager.handleStat(this, 2, map);
                    }
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both fields are non-null once onCreate has passed its null check.
        outState.putString("horoscope_hp_info", mHoroscopeHpInfo.getId());
        outState.putString("horoscope_sign", mHoroscopeSign.getId());
        outState.putBoolean("is_from_horoscope_hp", mIsFromHoroscopeHp);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The returned observer is kept so onStop can unregister it.
        mObserver = UtilsBase.defineOrientationAndSetListener(this);
        mSimpleScrollListener = new MaterialScroll.SimpleFenbelixScrollListener(findViewById(R.id.horoscope_toolbar)) {
            @Override
            public void onFlingDown(View v) {
                super.onFlingDown(v);
                findViewById(R.id.horoscope_back_button_background).setVisibility(View.VISIBLE);
                findViewById(R.id.horoscope_back_button_without_background).setVisibility(View.INVISIBLE);
            }
        };
        // Restores the toolbar state captured in the last onStop, or shown on first start.
        mSimpleScrollListener.setViewShown(mSimpleScrollListenerState);
    }

    @Override
    protected void onStop() {
        super.onStop();
        UtilsBase.unRegisterListener(this, mObserver);
        if (mSimpleScrollListener != null) {
            // Saved before the listener is dropped so the next onStart recreates it in the same
            // state.
            mSimpleScrollListenerState = mSimpleScrollListener.isViewShown();
        }
        mSimpleScrollListener = null;
    }

    /**
     * When opened from the horoscope home page, this returns the chosen info id to the caller
     * through a result; otherwise it starts the horoscope activity directly. Either way this
     * screen closes.
     */
    public void openHoroscopeHp(HoroscopeHpInfo horoscopeHpInfo) {
        if (mIsFromHoroscopeHp) {
            Intent data = new Intent();
            data.putExtra("horoscope_hp_info", horoscopeHpInfo.getId());
            setResult(7643, data);
        } else {
            HoroscopeActivityHelper.openHoroscopeActivity(this, horoscopeHpInfo);
        }
        finish();
    }

    /**
     * Compares with the index of the page last selected in the pager.
     */
    public boolean isCurrentPosition(int position) {
        return (mPosition == position);
    }

    /**
     * Pager adapter showing a HoroscopeDetailFragment for each sign and an
     * InterstitialFragment for each ad slot.
     */
    private class HoroscopeDetailPagerAdapter extends FixedFragmentStatePagerAdapter {

        public HoroscopeDetailPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        /**
         * A sign entry becomes a detail fragment that is also given its page index; any other
         * entry becomes an ad fragment.
         */
        @Override
        public Fragment getItem(int position) {
            return (mFragmentsList.get(position) instanceof HoroscopeSign) ?
                    HoroscopeDetailFragment.newInstance((HoroscopeSign) mFragmentsList.get(position), mHoroscopeHpInfo, position) :
                    InterstitialFragment.newInstance("YOUR_PLACEMENT_ID");
        }

        @Override
        public int getCount() {
            return mFragmentsList.size();
        }

        /**
         * Fragment tags are the page index, so a tag follows the page's position in
         * mFragmentsList.
         */
        @Override
        public String getTag(int position) {
            return String.valueOf(position);
        }

        /**
         * Tells ViewPager that existing pages never move or disappear, so they are not recreated
         * when the adapter is notified of changes.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_UNCHANGED;
        }
    }
}
