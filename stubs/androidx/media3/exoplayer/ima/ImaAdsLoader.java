// Stand-in for the media3 IMA extension (androidx.media3:media3-exoplayer-ima, not served), which no registry serves: only what the app calls.
package androidx.media3.exoplayer.ima;

import androidx.media3.common.Player;
import androidx.media3.common.AdViewProvider;
import androidx.media3.datasource.DataSpec;
import androidx.media3.exoplayer.source.ads.AdsLoader;
import androidx.media3.exoplayer.source.ads.AdsMediaSource;

import java.io.IOException;

/** Loads no ads: every ad request is answered with an error, so playback goes on without ads. */
public class ImaAdsLoader implements AdsLoader {
    public void setPlayer(Player player) {
    }

    @Override
    public void setSupportedContentTypes(int... contentTypes) {
    }

    @Override
    public void start(AdsMediaSource adsMediaSource, DataSpec adTagDataSpec, Object adsId, AdViewProvider adViewProvider, EventListener eventListener) {
        eventListener.onAdLoadError(AdsMediaSource.AdLoadException.createForAllAds(new IOException("No fill: SDK stand-in")), adTagDataSpec);
    }

    @Override
    public void stop(AdsMediaSource adsMediaSource, EventListener eventListener) {
    }

    @Override
    public void release() {
    }

    @Override
    public void handlePrepareComplete(AdsMediaSource adsMediaSource, int adGroupIndex, int adIndexInAdGroup) {
    }

    @Override
    public void handlePrepareError(AdsMediaSource adsMediaSource, int adGroupIndex, int adIndexInAdGroup, IOException exception) {
    }
}
