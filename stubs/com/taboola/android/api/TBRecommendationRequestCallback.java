// Stand-in for the Taboola SDK (com.taboola.android.api), which no registry serves: only what the app calls.
package com.taboola.android.api;

public interface TBRecommendationRequestCallback {
    void onRecommendationsFetched(TBRecommendationsResponse response);

    void onRecommendationsFailed(Throwable throwable);
}
