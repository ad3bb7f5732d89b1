// Stand-in for the Amazon Publisher Services SDK (com.amazon.device.ads), which no registry serves: only what the app calls.
package com.amazon.device.ads;

import android.content.Context;

public class AdRegistration {
    private static final AdRegistration INSTANCE = new AdRegistration();

    public static AdRegistration getInstance(String appKey, Context context) {
        return INSTANCE;
    }

    public static void useGeoLocation(boolean use) {
    }

    public static void enableLogging(boolean enable) {
    }

    public static void enableTesting(boolean enable) {
    }
}
