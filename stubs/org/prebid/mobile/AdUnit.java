// Stand-in for the Prebid Mobile SDK (org.prebid.mobile), which no registry serves: only what the app calls.
package org.prebid.mobile;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/** Has no bids: fetchDemand ends in NO_BIDS with no keywords, on the main thread. */
public abstract class AdUnit {
    private String pbAdSlot;

    public void addContextData(String key, String value) {
    }

    public void setPbAdSlot(String pbAdSlot) {
        this.pbAdSlot = pbAdSlot;
    }

    public String getPbAdSlot() {
        return pbAdSlot;
    }

    public void setAutoRefreshPeriodMillis(int periodMillis) {
    }

    public void fetchDemand(OnCompleteListener2 listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(ResultCode.NO_BIDS, new HashMap<>()));
    }
}
