// Stand-in for the Outbrain SDK (com.outbrain.OBSDK), which no registry serves: only what the app calls.
package com.outbrain.OBSDK;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.outbrain.OBSDK.Entities.OBRecommendation;
import com.outbrain.OBSDK.FetchRecommendations.OBRequest;
import com.outbrain.OBSDK.FetchRecommendations.RecommendationsListener;

/** Has no recommendations: every request ends in the failure callback on the main thread. */
public class Outbrain {
    public static void register(Context context, String partnerKey) {
    }

    public static void setTestMode(boolean testMode) {
    }

    public static String getOutbrainAboutURL() {
        return "about:blank";
    }

    public static void fetchRecommendations(OBRequest request, RecommendationsListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onOutbrainRecommendationsFailure(new IllegalStateException("No fill: SDK stand-in")));
    }

    public static String getUrl(OBRecommendation recommendation) {
        return null;
    }

    public static void configureViewabilityPerListingFor(View view, OBRecommendation recommendation) {
    }
}
