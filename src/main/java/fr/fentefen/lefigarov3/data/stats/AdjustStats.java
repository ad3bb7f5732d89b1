package fr.fentefen.lefigarov3.data.stats;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

/**
 * Sends Adjust events, only when the user's consent allows Adjust (StatsManager.sCanUseAdjust).
 */
public class AdjustStats {

    public static void trackEvent(String eventToken) {
        if (StatsManager.sCanUseAdjust) {
            Adjust.trackEvent(new AdjustEvent(eventToken));
        }
    }

    /**
     * An event whose value (an article id, a search query, a page title) goes to the Criteo
     * partner as its "criteo_p" parameter.
     */
    public static void addAdjustCriteoStat(String eventToken, String value) {
        if (StatsManager.sCanUseAdjust) {
            AdjustEvent event = new AdjustEvent(eventToken);
            event.addPartnerParameter("criteo_p", value);
            Adjust.trackEvent(event);
        }
    }
}
