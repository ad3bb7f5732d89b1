/*
 * Fills a full-page ad slot shown between articles. It asks AdsManager to load an ad for a
 * placement id; when a native result arrives, it puts a PleiadsFragment in the native container.
 * An impression is recorded if the ad lands on a visible page, or later when the host makes the
 * page visible. Visibility is pushed in through setFragmentVisible and passed on to the child ad
 * fragment. A LifecycleAdHandler is resumed, paused and destroyed along with onStart, onStop and
 * onDestroyView, and back and next buttons work only under an ArticleFragmentHostActivity.
 */
package fr.fentefen.lefigarov3.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.google.android.gms.ads.nativead.NativeCustomFormatAd;

import fr.fenbelix.pleiads.ui.fragments.PleiadsFragment;
import fr.fentefen.ads.R;
import fr.fentefen.lefigarov3.data.AdsManager;
import fr.fentefen.lefigarov3.data.LifecycleAdHandler;
import fr.fentefen.lefigarov3.data.PleiadsAdListener;
import fr.fentefen.lefigarov3.ui.activities.helper.ArticleFragmentHostActivity;
import fr.fentefen.lefigarov3.ui.fragments.helpers.FragmentVisibility;

public class InterstitialFragment extends BaseFragment implements FragmentVisibility {


    private String mPlacementId;
    /**
     * Starts from the visible argument; after that the host changes it through setFragmentVisible.
     */
    private boolean mIsFragmentVisible = false;
    private PleiadsFragment mPleiadsFragment = null;
    private NativeCustomFormatAd mNativeCustomFromatAd = null;
    /**
     * One handler per fragment instance; it is handed to AdsManager and driven by this fragment's
     * lifecycle callbacks.
     */
    private LifecycleAdHandler mLifecycleAdHandler = new LifecycleAdHandler();

    @Override
    protected void populateArguments(Bundle mArguments) {
        mPlacementId = mArguments.getString("placement_id");
        // newInstance never sets visible, so a new fragment starts hidden until the host says
        // otherwise.
        mIsFragmentVisible = mArguments.getBoolean("visible", false);
    }

    @Override
    protected void restoreState(Bundle mSavedInstanceState) {
        populateArguments(mSavedInstanceState);
    }

    @Override
    protected void saveState(Bundle mSavedInstanceState) {
        mSavedInstanceState.putString("placement_id", mPlacementId);
        mSavedInstanceState.putBoolean("visible", mIsFragmentVisible);
    }

    @Override
    public void setFragmentVisible(boolean isFragmentVisible) {
        mIsFragmentVisible = isFragmentVisible;
        if (mPleiadsFragment != null) {
            mPleiadsFragment.setFragmentVisible(mIsFragmentVisible);
        }

        // An impression is recorded on every call that marks the page visible while a native ad is
        // held.
        if (mNativeCustomFromatAd != null && mIsFragmentVisible) {
            mNativeCustomFromatAd.recordImpression();
        }
    }

    public static InterstitialFragment newInstance(String placementId) {
        InterstitialFragment interstitialFragment = new InterstitialFragment();

        Bundle args = new Bundle();
        args.putString("placement_id", placementId);

        interstitialFragment.setArguments(args);
        return interstitialFragment;
    }

    @Override
    public void onActivityCreated(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Resumed here as well as in onStart, because onActivityCreated runs first, and the
        // handler should be active before loadAd passes it on.
        mLifecycleAdHandler.resume();
        loadAd();
    }


    private void loadAd() {
        // The nulls, the zeros and the 3 go to AdsManager unchanged.
        AdsManager.initializeAndLoadAd(getActivity(),getView(), mPlacementId, 0, null, null,
                null, mLifecycleAdHandler, new PleiadsAdListener() {
                    @Override
                    public void gotPleiads(String pleiads, NativeCustomFormatAd nativeCustomFormatAd) {
                        mNativeCustomFromatAd = nativeCustomFormatAd;
                        // The child starts with the current visibility, so it is in step with a
                        // page that is already showing.
                        mPleiadsFragment = PleiadsFragment.newInstance(pleiads, null, mIsFragmentVisible);
                        if (getView() != null) {
                            getView().findViewById(R.id.native_container).setVisibility(View.VISIBLE);
                        }
                        if (getActivity() != null && isAdded()) {
                            // commitAllowingStateLoss keeps a late callback from throwing when
                            // state has already been saved.
                            getChildFragmentManager().beginTransaction()
                                    .replace(R.id.native_container, mPleiadsFragment)
                                    .commitAllowingStateLoss();
                        }

                        if (mNativeCustomFromatAd != null && mIsFragmentVisible) {
                            mNativeCustomFromatAd.recordImpression();
                        }
                    }
                }, 0, 3);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_interstitial, container, false);
        // Navigation goes through the host activity's article methods; under any other host, both
        // buttons are hidden.
        if (getActivity() instanceof ArticleFragmentHostActivity) {
            root.findViewById(R.id.ads_back).setOnClickListener(
                    view -> {
                        ((ArticleFragmentHostActivity) getActivity()).moveToPreviousArticle();
                    }
            );

            root.findViewById(R.id.ads_next).setOnClickListener(
                    view -> {
                        ((ArticleFragmentHostActivity) getActivity()).moveToNextArticle();
                    }
            );
        } else {
            root.findViewById(R.id.ads_back).setVisibility(View.GONE);
            root.findViewById(R.id.ads_next).setVisibility(View.GONE);
        }
        return root;
    }


    @Override
    public void onDestroyView() {
        // Runs on every view teardown; when a new view is made, onActivityCreated resumes the
        // handler and calls loadAd again.
        mLifecycleAdHandler.destroy();
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        mLifecycleAdHandler.resume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paused on each stop and resumed in onStart, so the handler is active only while the
        // fragment is started.
        mLifecycleAdHandler.pause();
    }
}
