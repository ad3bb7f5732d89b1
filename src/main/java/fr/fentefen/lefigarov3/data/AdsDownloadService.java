/*
 * Fetches Amazon bid data for one ad slot on a background worker thread. The static
 * getAmazonAdsInfo packs an action code and a size index into an Intent. onHandleIntent dispatches
 * on that code, and the private getAmazonAdsInfo checks the shared AdsCommons.sAmazonBannerAdsInfo
 * cache at that index. It sends a request only when the entry is missing or invalid and Amazon use
 * is allowed. A complete response is cached, and each outcome is recorded as ad debug info.
 */
package fr.fentefen.lefigarov3.data;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.text.TextUtils;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;

import fr.fentefen.lefigarov3.AdsCommons;
import fr.fentefen.lefigarov3.CommonsBase;
import fr.fentefen.lefigarov3.data.model.AmazonAdsInfo;
import fr.fentefen.lefigarov3.data.model.helper.SimpleAdInfo;
import fr.fentefen.lefigarov3.data.stats.StatsManager;
import fr.fentefen.lefigarov3.utils.AdsUtils;
import fr.fentefen.lefigarov3.utils.UtilsBase;

public class AdsDownloadService extends IntentService {

    /**
     * Also names the IntentService worker thread.
     */
    private static final String TAG = "AdsDownloadService";

    /**
     * Sent in EXTRA_TEXT to select the action in onHandleIntent.
     */
    public static final int GET_AMAZON_ADS_INFO = 1;

    public AdsDownloadService() {
        super(TAG);
    }

    /**
     * Any exception from startService is swallowed, so callers are never disturbed when the
     * service cannot start.
     */
    public static void getAmazonAdsInfo(Context context, int adSize) {
        try {
            Intent intent = new Intent(context, AdsDownloadService.class);
            intent.putExtra(Intent.EXTRA_TEXT, GET_AMAZON_ADS_INFO);
            intent.putExtra("amazon_size", adSize);
            context.startService(intent);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Lowers the priority of the worker thread so ad fetching yields to foreground work.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        if (intent == null) {
            return;
        }

        // A missing action extra reads as 0, which matches no case and throws.
        int action = intent.getIntExtra(Intent.EXTRA_TEXT, 0);
        switch (action) {
            case GET_AMAZON_ADS_INFO: {
                // A missing size extra reads as 0, which selects the interstitial slot.
                getAmazonAdsInfo(intent.getIntExtra("amazon_size", 0));
                break;
            }

            default: {
                throw new UnsupportedOperationException("Download Service hasn't recognized: " + action);
            }
        }
    }

    private void getAmazonAdsInfo(final int adSize) {
        // The size index is also the cache index; values at or past the array length are ignored.
        if (adSize < AdsCommons.sAmazonBannerAdsInfo.length) {
            AmazonAdsInfo adsInfo = AdsCommons.sAmazonBannerAdsInfo[adSize];
            // For example, a valid cached entry at index 2 skips the request, while a null or
            // invalid one triggers a new fetch if sCanUseAmazon is set.
            if ((adsInfo == null || !adsInfo.isValid()) && StatsManager.sCanUseAmazon) {
                try {
                    DTBAdRequest request = new DTBAdRequest();
                    String amazonSlotId = "";
                    // Index 0 requests an interstitial, index 1 a 728x90 banner on tablets or
                    // 320x50 on phones, and index 2 a 300x250. getProdIndex picks the slot id
                    // within each array.
                    switch (adSize) {
                        case 0: {
                            amazonSlotId = AdsCommons.AMAZON_INTERSTITIAL_SLOT_ID[UtilsBase.getProdIndex()];
                            request.setSizes(new DTBAdSize.DTBInterstitialAdSize(AdsCommons.AMAZON_INTERSTITIAL_SLOT_ID[UtilsBase.getProdIndex()]));
                            break;
                        }

                        case 1: {
                            if (CommonsBase.sIsTabletVersion) {
                                amazonSlotId = AdsCommons.AMAZON_SLOT_ID_SMALL_TABLET[UtilsBase.getProdIndex()];
                                request.setSizes(new DTBAdSize(728, 90, AdsCommons.AMAZON_SLOT_ID_SMALL_TABLET[UtilsBase.getProdIndex()]));
                            } else {
                                amazonSlotId = AdsCommons.AMAZON_SLOT_ID_SMALL[UtilsBase.getProdIndex()];
                                request.setSizes(new DTBAdSize(320, 50, AdsCommons.AMAZON_SLOT_ID_SMALL[UtilsBase.getProdIndex()]));
                            }
                            break;
                        }

                        case 2: {
                            amazonSlotId = AdsCommons.AMAZON_SLOT_ID_BIG[UtilsBase.getProdIndex()];
                            request.setSizes(new DTBAdSize(300, 250, AdsCommons.AMAZON_SLOT_ID_BIG[UtilsBase.getProdIndex()]));
                            break;
                        }
                    }
                    // A final copy lets the anonymous callback capture the slot id for its debug
                    // messages.
                    final String finaAdId = amazonSlotId;

                    // The callbacks fire later, so the cache is filled after onHandleIntent may
                    // have returned.
                    request.loadAd(new DTBAdCallback() {
                        @Override
                        public void onFailure(AdError adError) {
                            AdsUtils.finalAddAdDebugInfo(new SimpleAdInfo("AmazonId: " + finaAdId + " Error: " + adError.getMessage()));
                        }

                        @Override
                        public void onSuccess(DTBAdResponse dtbAdResponse) {
                            String price = dtbAdResponse.getDefaultPricePoints();
                            String bidId = dtbAdResponse.getBidId();
                            String host = dtbAdResponse.getHost();
                            // Price, bid id and host must all be non-empty; otherwise the cache is
                            // left as it was, so the next call for this size tries again.
                            if (TextUtils.isEmpty(price) || TextUtils.isEmpty(bidId) || TextUtils.isEmpty(host)) {
                                AdsUtils.finalAddAdDebugInfo(new SimpleAdInfo("AmazonId: " + finaAdId + "\nNot enough data"));
                                return;
                            }
                            // Stored under the same index checked above, so later calls skip the
                            // request while this entry stays valid.
                            AdsCommons.sAmazonBannerAdsInfo[adSize] = new AmazonAdsInfo(price, bidId, host);
                            AdsUtils.finalAddAdDebugInfo(new SimpleAdInfo("AmazonId: " + finaAdId + "\n" + AdsCommons.sAmazonBannerAdsInfo[adSize].toString()));
                        }
                    });
                } catch (Exception e) {
                }
            }
        }
    }
}
