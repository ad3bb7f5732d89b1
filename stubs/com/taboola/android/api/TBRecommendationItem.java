// Stand-in for the Taboola SDK (com.taboola.android.api), which no registry serves: only what the app calls.
package com.taboola.android.api;

import android.content.Context;

public class TBRecommendationItem {
    public TBTextView getTitleView(Context context) {
        return new TBTextView(context);
    }

    public void handleClick(Context context) {
    }
}
