/*
 * Hosts a tabbed ViewPager with one page per HoroscopeHpInfo value, in enum order, and remembers
 * which value is showing. The value comes from arguments or saved state, falls back to
 * NORMAL_DAILY, and picks the starting tab. After that, swiping updates it, and each real change
 * sends a horoscope stat, as does every onStart. The pager, tabs and listener are wired in
 * onActivityCreated, so setCurrentHoroscope has an effect only once the view exists.
 */
package fr.fentefen.lefigarov3.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import fr.fentefen.horoscope.R;
import fr.fentefen.lefigarov3.data.model.horoscope.HoroscopeHpInfo;
import fr.fentefen.lefigarov3.data.stats.StatsManager;
import fr.fentefen.lefigarov3.ui.activities.helper.ZoomOutPageTransformer;

import java.util.HashMap;
import java.util.Map;

public class HoroscopeHPFragment extends BaseFragment {

    HoroscopeHpInfo mHoroscopeHpInfo;
    boolean mShowBackButton = false;

    @Override
    protected void populateArguments(Bundle mArguments) {
        // Arguments and saved state use the same keys, so argument parsing reuses restoreState,
        // including its NORMAL_DAILY fallback.
        restoreState(mArguments);
    }

    @Override
    protected void restoreState(Bundle mSavedInstanceState) {
        mHoroscopeHpInfo = HoroscopeHpInfo.getHoroscopeHpInfoById(
                mSavedInstanceState.getString("horoscope_hp_info"));
        mShowBackButton = mSavedInstanceState.getBoolean("show_back_button", false);

        // The default keeps getInitialTab and sendStat working on a known value when the lookup
        // gives null.
        if (mHoroscopeHpInfo == null) {
            mHoroscopeHpInfo = HoroscopeHpInfo.NORMAL_DAILY;
        }
    }

    @Override
    protected void saveState(Bundle mSavedInstanceState) {
        // Skipping null leaves the key absent, and restoreState turns that back into NORMAL_DAILY.
        if (mHoroscopeHpInfo != null) {
            mSavedInstanceState.putString("horoscope_hp_info", mHoroscopeHpInfo.getId());
        }
        mSavedInstanceState.putBoolean("show_back_button", mShowBackButton);
    }

    public static HoroscopeHPFragment newInstance(String horoscopeHpInfo, boolean showBackButton) {
        HoroscopeHPFragment fragment = new HoroscopeHPFragment();

        Bundle args = new Bundle();
        args.putBoolean("show_back_button", showBackButton);
        args.putString("horoscope_hp_info", horoscopeHpInfo);

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Null input, or a call made while the fragment has no view, is ignored.
     */
    public void setCurrentHoroscope(HoroscopeHpInfo horoscopeHpInfo) {
        if (horoscopeHpInfo != null && getView() != null) {
            // The field is swapped only so getInitialTab can find the requested value's index,
            // then put back; the stored value changes when the pager moves and onPageSelected
            // runs.
            HoroscopeHpInfo previousInfo = mHoroscopeHpInfo;
            mHoroscopeHpInfo = horoscopeHpInfo;
            int tab = getInitialTab();
            mHoroscopeHpInfo = previousInfo;
            ViewPager viewPager = getView().findViewById(R.id.pager);
            viewPager.setCurrentItem(tab);
        }
    }

    /**
     * Linear search for the current value's position in values(), which is also the pager order; a
     * null value gives 0, the first tab.
     */
    private int getInitialTab() {
        int tabIndex = 0;
        if (mHoroscopeHpInfo != null) {
            for (int i = 0; i < HoroscopeHpInfo.values().length; ++i) {
                if (HoroscopeHpInfo.values()[i].equals(mHoroscopeHpInfo)) {
                    tabIndex = i;
                    break;
                }
            }
        }
        return tabIndex;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_horoscope_hp, container, false);

        if (this.mShowBackButton) {
            root.findViewById(R.id.back).setOnClickListener(v -> getActivity().onBackPressed());
        } else {
            root.findViewById(R.id.back).setVisibility(View.GONE);
        }

        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() is set here because onCreateView always returns an inflated root.
        ViewPager viewPager = getView().findViewById(R.id.pager);
        viewPager.setAdapter(new HoroscopeHpPagerAdapter(getChildFragmentManager()));
        // The item is set before the listener is added, so the starting tab sends no stat through
        // onPageSelected; onStart reports it instead.
        viewPager.setCurrentItem(getInitialTab());
        TabLayout tabLayout = getView().findViewById(R.id.tab);
        // The tabs are built from the adapter's page titles, one per enum value.
        tabLayout.setupWithViewPager(viewPager);

        viewPager.setPageTransformer(true, new ZoomOutPageTransformer());

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // Identity comparison is enough for enum constants, and it stops a re-selection of
                // the same value from sending a duplicate stat.
                if (mHoroscopeHpInfo != HoroscopeHpInfo.values()[position]) {
                    mHoroscopeHpInfo = HoroscopeHpInfo.values()[position];
                    sendStat();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        sendStat();
    }

    /**
     * Does nothing while no value is held; 7003 and the period and type ids go to StatsManager as
     * they are.
     */
    private void sendStat() {
        if (mHoroscopeHpInfo != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("horoscope_period", mHoroscopeHpInfo.getPeriodType().getId());
            params.put("horoscope_type", mHoroscopeHpInfo.getHoroscopeType().getId());

            StatsManager.handleStat(getActivity(), 7003, params);
        }
    }

    /**
     * Builds one HoroscopeSingleHPFragment per enum value, titled from its string resource;
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the shown page and holds its neighbours
     * at started.
     */
    private class HoroscopeHpPagerAdapter extends FragmentPagerAdapter {

        public HoroscopeHpPagerAdapter(FragmentManager fm) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public int getCount() {
            return HoroscopeHpInfo.values().length;
        }

        @Override
        public Fragment getItem(int position) {
            return HoroscopeSingleHPFragment.newInstance(HoroscopeHpInfo.values()[position]);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(HoroscopeHpInfo.values()[position].getTitleId());
        }
    }

}
