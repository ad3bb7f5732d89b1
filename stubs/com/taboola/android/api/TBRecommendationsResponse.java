// Stand-in for the Taboola SDK (com.taboola.android.api), which no registry serves: only what the app calls.
package com.taboola.android.api;

import java.util.HashMap;
import java.util.Map;

public class TBRecommendationsResponse {
    public Map<String, TBPlacement> getPlacementsMap() {
        return new HashMap<>();
    }
}
