// Stand-in for the Taboola SDK (com.taboola.android.api), which no registry serves: only what the app calls.
package com.taboola.android.api;

import java.util.ArrayList;
import java.util.List;

public class TBPlacement {
    public List<TBRecommendationItem> getItems() {
        return new ArrayList<>();
    }
}
