// Stand-in for the Taboola SDK (com.taboola.android.api), which no registry serves: only what the app calls.
package com.taboola.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

/** Has no recommendations: every request ends in onRecommendationsFailed on the main thread. */
public class TaboolaApi {
    private static final TaboolaApi INSTANCE = new TaboolaApi();

    public static TaboolaApi getInstance() {
        return INSTANCE;
    }

    public TaboolaApi init(Context context, String publisherId, String apiKey, Map<String, String> extraProperties) {
        return this;
    }

    public void fetchRecommendations(TBRecommendationsRequest request, TBRecommendationRequestCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onRecommendationsFailed(new IllegalStateException("No fill: SDK stand-in")));
    }

    public void handleAttributionClick(Context context) {
    }
}
