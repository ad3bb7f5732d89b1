// Stand-in for the Taboola SDK (com.taboola.android.api), which no registry serves: only what the app calls.
package com.taboola.android.api;

public class TBRecommendationsRequest {
    public TBRecommendationsRequest(String pageUrl, String sourceType) {
    }

    public TBRecommendationsRequest addPlacementRequest(TBPlacementRequest placementRequest) {
        return this;
    }
}
