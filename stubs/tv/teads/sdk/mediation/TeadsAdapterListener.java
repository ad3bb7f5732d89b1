// Stand-in for the Teads SDK (tv.teads.sdk), which no registry serves: only what the app calls.
package tv.teads.sdk.mediation;

import tv.teads.sdk.AdOpportunityTrackerView;
import tv.teads.sdk.AdRatio;

public interface TeadsAdapterListener {
    void adOpportunityTrackerView(AdOpportunityTrackerView trackerView);

    void onRatioUpdated(AdRatio adRatio);
}
