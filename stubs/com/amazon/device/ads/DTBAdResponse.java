// Stand-in for the Amazon Publisher Services SDK (com.amazon.device.ads), which no registry serves: only what the app calls.
package com.amazon.device.ads;

public class DTBAdResponse {
    public String getDefaultPricePoints() {
        return null;
    }

    public String getBidId() {
        return null;
    }

    public String getHost() {
        return null;
    }
}
