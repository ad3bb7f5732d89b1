/*
 * Holds one ad bid's slot, bid and host values and records the time of construction. addAdsInfo
 * copies the three values into an ad request as custom keywords, and isValid reports whether the
 * bid is still inside its nine-minute window.
 */
package fr.fentefen.lefigarov3.data.model;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.admanager.AdManagerAdRequest;

import fr.fentefen.lefigarov3.utils.AdsUtils;

import java.util.concurrent.TimeUnit;

import org.prebid.mobile.AdUnit;

public class AmazonAdsInfo {
    private String slot;
    private String bid;
    private String host;
    private long timestamp;

    private static final int TIME_VALID = 9; // in minutes

    public AmazonAdsInfo(String slot, String bid, String host) {
        this.slot = slot;
        this.bid = bid;
        this.host = host;
        timestamp = System.currentTimeMillis();
    }

    /**
     * Passes each value to AdsUtils.addCustomKeyword under the keys "amzn_b", "amzn_h" and
     * "amznslots", with both the request builder and the Prebid ad unit.
     */
    public void addAdsInfo(AdManagerAdRequest.Builder builder, AdUnit adUnit) {
        AdsUtils.addCustomKeyword(builder, adUnit, "amzn_b", bid);
        AdsUtils.addCustomKeyword(builder, adUnit, "amzn_h", host);
        AdsUtils.addCustomKeyword(builder, adUnit, "amznslots", slot);
    }

    public boolean isValid() {
        // The strict comparison means a bid built at time t is valid at t plus 8 min 59 s but not
        // at exactly t plus 9 min, because then validTimeMillis equals timestamp.
        long validTimeMillis = System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(TIME_VALID);
        return validTimeMillis < timestamp;
    }

    @NonNull
    @Override
    public String toString() {
        return "bid: " + bid + ", host: " + host + ", slot: " + slot;
    }
}
