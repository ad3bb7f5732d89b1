// Stand-in for the Amazon Publisher Services SDK (com.amazon.device.ads), which no registry serves: only what the app calls.
package com.amazon.device.ads;

public interface DTBAdCallback {
    void onFailure(AdError error);

    void onSuccess(DTBAdResponse response);
}
