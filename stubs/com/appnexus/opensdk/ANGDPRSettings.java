// Stand-in for the AppNexus SDK (com.appnexus.opensdk), which no registry serves: only what the app calls.
package com.appnexus.opensdk;

import android.content.Context;

public class ANGDPRSettings {
    public static void reset(Context context) {
    }

    public static void setConsentRequired(Context context, Boolean required) {
    }

    public static void setConsentString(Context context, String consent) {
    }

    public static void setPurposeConsents(Context context, String purposeConsents) {
    }
}
