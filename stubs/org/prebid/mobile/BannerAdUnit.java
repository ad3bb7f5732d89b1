// Stand-in for the Prebid Mobile SDK (org.prebid.mobile), which no registry serves: only what the app calls.
package org.prebid.mobile;

public class BannerAdUnit extends AdUnit {
    public BannerAdUnit(String configId, int width, int height) {
    }

    public void addAdditionalSize(int width, int height) {
    }
}
