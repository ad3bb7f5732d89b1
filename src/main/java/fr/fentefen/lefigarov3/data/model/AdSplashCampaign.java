package fr.fentefen.lefigarov3.data.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A splash-screen ad campaign (AdsCommons.sAdSplashCampaigns, saved as JSON in the prefs). Its assets are stored
 * under getDir("ads")/<id>/; it shows between startDate and endDate (ms).
 */
public class AdSplashCampaign {

    private long id;
    private long startDate;
    private long endDate;
    private List<AdSplashscreenItem> assets = new ArrayList<>();

    public long getId() { return id; }

    public long getStartDate() { return startDate; }

    public long getEndDate() { return endDate; }

    public List<AdSplashscreenItem> getAssets() { return assets; }
}
