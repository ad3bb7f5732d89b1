// Stand-in for the Taboola SDK (com.taboola.android.api), which no registry serves: only what the app calls.
package com.taboola.android.api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class TBRecommendationItem {
    public TBTextView getTitleView(Context context) {
        return new TBTextView(context);
    }

    public void handleClick(Context context) {
    }

    /** The stand-in's items carry no extra data. */
    public Map<String, String> getExtraDataMap() {
        return new HashMap<>();
    }
}
