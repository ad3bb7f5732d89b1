// Stand-in for the Marfeel Compass tracker (com.marfeel.compass), which no registry serves: only what the app calls.
package com.marfeel.compass.tracker;

import android.content.Context;

/** Records nothing remotely. */
public class CompassTracking {
    private static final CompassTracking INSTANCE = new CompassTracking();

    public static void initialize(Context context, String accountId) {
    }

    public static CompassTracking getInstance() {
        return INSTANCE;
    }

    public void setPageVar(String name, String value) {
    }

    public void trackNewPage(String url) {
    }

    public void trackScreen(String screen) {
    }

    public void setUserConsent(Boolean consent) {
    }

    public void stopTracking() {
    }
}
