// Stand-in for the Prebid Mobile SDK (org.prebid.mobile), which no registry serves: only what the app calls.
package org.prebid.mobile;

public class NativeAdUnit extends AdUnit {
    public NativeAdUnit(String configId) {
    }
}
