/*
 * Manages pager pages as fragments keyed by a string tag and keeps each page's saved state per
 * tag. instantiateItem looks for a fragment first in mFragments, then in the fragment manager, and
 * creates one from getItem only if both miss, queuing its add in a shared transaction. destroyItem
 * saves the page's state under its tag and queues its removal. finishUpdate commits that
 * transaction, so startUpdate, then instantiateItem or destroyItem, then finishUpdate must run in
 * that order, as ViewPager calls them. saveState and restoreState carry the per-tag states across
 * the host's state save.
 */
package fr.fentefen.lefigarov3.ui.fragments.helpers;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A fragment state pager adapter that keys its pages by getTag(position) instead of by position,
 * so a page keeps its fragment and saved state when pages are inserted before it (ad pages).
 * instantiateItem(null, position) gives the page's fragment without adding it to a container,
 * which lets the host reach the current page.
 */
@SuppressWarnings("deprecation")
public abstract class FixedFragmentStatePagerAdapter extends PagerAdapter {
    /**
     * Prefixes each tag in the saved bundle, so restoreState can tell page states from other keys.
     */
    private static final String STATE_PREFIX = "tag:";

    private final FragmentManager mFragmentManager;
    /**
     * Opened by the first add or remove of an update and committed in finishUpdate.
     */
    private FragmentTransaction mCurTransaction = null;
    private final Map<String, Fragment> mFragments = new HashMap<>();
    private final Map<String, Fragment.SavedState> mSavedState = new HashMap<>();
    /**
     * Fragments queued in the open transaction but not yet committed; their isAdded() is still
     * false, so this set stops a second add of the same fragment before the commit.
     */
    private final Set<Fragment> mBeingAdded = new HashSet<>();
    private Fragment mCurrentPrimaryItem = null;

    public FixedFragmentStatePagerAdapter(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    public abstract Fragment getItem(int position);

    /**
     * The key of the page at this position; the same page must keep the same key.
     */
    public abstract String getTag(int position);

    @Override
    public void startUpdate(ViewGroup container) {
        // The container id is the target of each add, so a pager without an id cannot host pages.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String tag = getTag(position);
        Fragment fragment = mFragments.get(tag);
        if (fragment == null) {
            // Restored by the fragment manager after a configuration change.
            fragment = mFragmentManager.findFragmentByTag(tag);
        }
        if (fragment == null) {
            // A new fragment gets the state saved when its tag was last destroyed; e.g. a page
            // that moves from position 3 to 4 after an ad page is inserted keeps its state because
            // its tag is unchanged.
            fragment = getItem(position);
            Fragment.SavedState state = mSavedState.get(tag);
            if (state != null) {
                fragment.setInitialSavedState(state);
            }
            // New pages start hidden; setPrimaryItem shows the current one.
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        mFragments.put(tag, fragment);
        // A null container only returns the fragment, which lets the host reach a page without
        // adding it.
        if (container != null && !fragment.isAdded() && !mBeingAdded.contains(fragment)) {
            if (mCurTransaction == null) {
                mCurTransaction = mFragmentManager.beginTransaction();
            }
            mCurTransaction.add(container.getId(), fragment, tag);
            mBeingAdded.add(fragment);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        String tag = fragment.getTag();
        // A fragment whose add has not been committed has no tag yet, so the map is searched by
        // identity.
        if (tag == null) {
            for (Map.Entry<String, Fragment> entry : mFragments.entrySet()) {
                if (entry.getValue() == fragment) {
                    tag = entry.getKey();
                }
            }
        }
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        if (tag != null) {
            // A page destroyed before it was added stores null, so an older state for that tag is
            // dropped instead of reused.
            mSavedState.put(tag, fragment.isAdded() ? mFragmentManager.saveFragmentInstanceState(fragment) : null);
            mFragments.remove(tag);
        }
        mBeingAdded.remove(fragment);
        mCurTransaction.remove(fragment);
        if (fragment == mCurrentPrimaryItem) {
            mCurrentPrimaryItem = null;
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Only a change of page toggles visibility, so repeated calls for the same page do
        // nothing.
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            mCurrentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            // Committed at once, so fragments are added before the next update looks them up;
            // state loss is allowed so the commit also runs after the host has saved its state.
            mCurTransaction.commitNowAllowingStateLoss();
            mCurTransaction = null;
        }
        // Pending adds are done once committed, so the set starts empty for the next update.
        mBeingAdded.clear();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        Bundle state = new Bundle();
        for (Map.Entry<String, Fragment.SavedState> entry : mSavedState.entrySet()) {
            if (entry.getValue() != null) {
                state.putParcelable(STATE_PREFIX + entry.getKey(), entry.getValue());
            }
        }
        return state;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            bundle.setClassLoader(loader);
            // Replaces any states held before, keeping only prefixed keys with the prefix removed.
            mSavedState.clear();
            for (String key : bundle.keySet()) {
                if (key.startsWith(STATE_PREFIX)) {
                    mSavedState.put(key.substring(STATE_PREFIX.length()), bundle.getParcelable(key));
                }
            }
        }
    }
}
