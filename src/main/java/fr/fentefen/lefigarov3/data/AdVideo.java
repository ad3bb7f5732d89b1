/*
 * Loads and plays one IMA video ad in a host container. startVideo picks an ad tag from string
 * resources and adds the consent value. It then builds an ads loader on the container and sends
 * the request. When the ads manager loads, this object listens to it for errors and events, and
 * starts playback on LOADED. The host hears adFinished on an error or on a content-resume request.
 * onStart and onStop reach the manager only after it has loaded and before it is destroyed.
 */
package fr.fentefen.lefigarov3.data;

import android.content.res.Resources;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;

import fr.fentefen.ads.R;
import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.data.stats.StatsManager;
import fr.fentefen.lefigarov3.helpers.AdVideoListener;

/**
 * Plays one IMA video ad inside the given container. The host learns the ad is over only through
 * AdVideoListener.adFinished, on an error, a missing container or a content-resume request.
 */
public class AdVideo implements AdErrorEvent.AdErrorListener, AdEvent.AdEventListener {

    private ViewGroup mAdUiContainer;
    private boolean mIsPreroll;
    private ImaSdkFactory mSdkFactory;
    private AdsLoader mAdsLoader;
    /**
     * Stays null until onAdsManagerLoaded runs, and goes back to null after an error or
     * ALL_ADS_COMPLETED, so every use first checks it or runs only after it is set.
     */
    private com.google.ads.interactivemedia.v3.api.AdsManager mAdsManager;
    private AdVideoListener mAdVideoListener;

    public AdVideo(final AdVideoListener listener, ViewGroup adUiContainer, boolean isPreroll) {
        mAdUiContainer = adUiContainer;
        mAdVideoListener = listener;
        mIsPreroll = isPreroll;
    }

    public void startVideo() {
        String adTag;
        if (mAdUiContainer != null) {
            // Clears any views a previous ad left in the container before the new display
            // container is attached.
            mAdUiContainer.removeAllViews();
            final Resources resources = mAdUiContainer.getResources();
            // DEBUG wins over the other flags and always gives the test URL. Otherwise a preroll
            // on a tablet uses ad_tag_url_tablet and a preroll on a phone uses ad_tag_url. A
            // postroll uses ad_tag_url_post_tablet on a tablet and ad_tag_post_url on a phone.
            adTag = CommonsBase.DEBUG ? resources.getString(R.string.ad_tag_test_url) : mIsPreroll ? CommonsBase.sIsTabletVersion ? resources.getString(R.string.ad_tag_url_tablet) : resources.getString(R.string.ad_tag_url) : CommonsBase.sIsTabletVersion ? resources.getString(R.string.ad_tag_url_post_tablet) : resources.getString(R.string.ad_tag_post_url);
            // The npa parameter is joined with "&", which presumes the chosen resource URL already
            // carries a query string.
            adTag = adTag + "&npa=" + StatsManager.sAdConsentValue;
        } else {
            adTag = "";
            // Without a container there is no context to load into, so the ad ends here.
            if (mAdVideoListener != null) {
                mAdVideoListener.adFinished();
            }
            return;
        }

        mSdkFactory = ImaSdkFactory.getInstance();

        ImaSdkSettings imaSdkSettings = mSdkFactory.createImaSdkSettings();
        imaSdkSettings.setLanguage("fr");

        AdDisplayContainer adDisplayContainer = mSdkFactory.createAdDisplayContainer();
        adDisplayContainer.setAdContainer(mAdUiContainer);
        // The loader takes its context from the container, which is why a null container ends the
        // ad before this point.
        mAdsLoader = mSdkFactory.createAdsLoader(mAdUiContainer.getContext(), imaSdkSettings, adDisplayContainer);
        mAdsLoader.addAdErrorListener(this);
        // Runs asynchronously once requestAds gets a response; both listeners are attached before
        // the request is sent.
        mAdsLoader.addAdsLoadedListener(new AdsLoader.AdsLoadedListener() {
            @Override
            public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
                mAdsManager = adsManagerLoadedEvent.getAdsManager();
                mAdsManager.addAdErrorListener(AdVideo.this);
                mAdsManager.addAdEventListener(AdVideo.this);
                // init leads to the LOADED event, which onAdEvent answers by starting playback.
                mAdsManager.init();
            }
        });

        requestAds(adTag);
    }

    private void requestAds(String adTag) {
        AdDisplayContainer adDisplayContainer = mSdkFactory.createAdDisplayContainer();
        adDisplayContainer.setAdContainer(mAdUiContainer);

        // Create the ads request.
        AdsRequest request = mSdkFactory.createAdsRequest();
        request.setAdTagUrl(adTag);

        // Request the ad. After the ad is loaded, onAdsManagerLoaded() will be called.
        mAdsLoader.requestAds(request);
    }

    @Override
    public void onAdError(AdErrorEvent adErrorEvent) {
        // Errors can come from the loader before any manager exists, so the manager is torn down
        // only when one was loaded.
        if (mAdsManager != null) {
            mAdsManager.destroy();
            mAdsManager = null;
        }
        if (mAdVideoListener != null) {
            mAdVideoListener.adFinished();
        }
    }

    @Override
    public void onAdEvent(AdEvent adEvent) {
        switch (adEvent.getType()) {
            case LOADED:
                // Events arrive only from the manager registered in onAdsManagerLoaded, so
                // mAdsManager is set here.
                mAdsManager.start();
                break;
            // This is the host's normal signal that the ad is done and its own content should
            // continue.
            case CONTENT_RESUME_REQUESTED:
                if (mAdVideoListener != null) {
                    mAdVideoListener.adFinished();
                }
                break;
            // Only releases the manager; the host is not told again here.
            case ALL_ADS_COMPLETED:
                if (mAdsManager != null) {
                    mAdsManager.destroy();
                    mAdsManager = null;
                }
                break;
            default:
                break;
        }
    }

    public void onStart() {
        if (mAdsManager != null) {
            mAdsManager.resume();
        }
    }

    public void onStop() {
        if (mAdsManager != null) {
            mAdsManager.pause();
        }
    }
}
