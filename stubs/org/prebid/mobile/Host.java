// Stand-in for the Prebid Mobile SDK (org.prebid.mobile), which no registry serves: only what the app calls.
package org.prebid.mobile;

public enum Host {
    CUSTOM;

    private String hostUrl;

    public void setHostUrl(String hostUrl) {
        this.hostUrl = hostUrl;
    }
}
