// Stand-in for the AppNexus SDK (com.appnexus.opensdk), which no registry serves: only what the app calls.
package com.appnexus.opensdk;

public class ANAdResponseInfo {
    public String getAuctionId() {
        return null;
    }

    public String getCreativeId() {
        return null;
    }
}
