// Stand-in for the Amazon Publisher Services SDK (com.amazon.device.ads), which no registry serves: only what the app calls.
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;

/** Has no bid: a request ends in onFailure on the main thread. */
public class DTBAdRequest {
    public void setSizes(DTBAdSize... sizes) {
    }

    public void loadAd(DTBAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onFailure(new AdError("No fill: SDK stand-in")));
    }
}
