package fr.fentefen.lefigarov3.helpers;

import java.util.Map;

/**
 * The place that shows a banner ad.
 */
public interface BannerHostListener {

    void adFailed();

    /**
     * Audience keywords of the page for the ad request; null lets the last fetched payload be used.
     */
    default Map<String, String> getOnePlusXAudience() {
        return null;
    }
}
