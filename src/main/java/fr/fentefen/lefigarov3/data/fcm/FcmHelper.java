package fr.fentefen.lefigarov3.data.fcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import fr.fentefen.lefigarov3.CommonsBase;

public class FcmHelper {

    /**
     * Any exception from the availability check counts as "not available".
     */
    private static boolean checkPlayServices(Context context) {
        try {
            int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
            if (resultCode != ConnectionResult.SUCCESS) {
                return false;
            }

        } catch (Exception ignored) {
            return false;

        }

        return true;
    }

    /**
     * Marks GCM_PUSH_CLASSES_AVAILABLE[i] true for each listed activity class that exists. Index 0
     * is never checked, and missing classes keep their previous flag.
     */
    public static void defineAvailablePushClasses() {
        // Check of classes availability
        for (int i = 1; i < CommonsBase.GCM_PUSH_CLASSES.length; i++) {
            try {
                Class.forName("fr.fentefen.lefigarov3.ui.activities." + CommonsBase.GCM_PUSH_CLASSES[i]);
                CommonsBase.GCM_PUSH_CLASSES_AVAILABLE[i] = true;
            } catch (Exception e) {
                // no class available
            }
        }
    }

    //==============================================================================================
    // GCM/FCM
    //==============================================================================================

    /**
     * Gets the current registration ID for application on GCM service, if there is one.
     *
     * @return registration ID, or empty string if there is no existing
     * registration ID.
     */
    private static String getRegistrationId(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(
                "com.lefigaro.madamefigaro.data", Context.MODE_PRIVATE);
        String registrationId = prefs.getString("com.lefigaro.madamefigaro.data.token", "");
        if (registrationId.isEmpty()) {
            return "";
        }
        // Adjust receives the stored token before the version checks, even when the token is about
        // to be treated as stale.
        Adjust.setPushToken(registrationId, context);
        // Check if app was updated; if so, the stored registration ID is treated as missing
        int registeredVersion = prefs.getInt("com.lefigaro.madamefigaro.data.version", Integer.MIN_VALUE);
        // If the package lookup fails, currentVersion stays 0, so a stored nonzero version forces
        // re-registration.
        int currentVersion = 0;
        try {
            currentVersion = context.getPackageManager().getPackageInfo(context.getApplicationContext().getPackageName(), 0).versionCode;
        } catch (Exception ignored) {
        }
        if (registeredVersion != currentVersion) {
            return "";
        }

        // Check if Android OS was updated; if so, the stored registration ID is treated as missing
        int registeredOsVersion = prefs.getInt("com.lefigaro.madamefigaro.data.os_version", Integer.MIN_VALUE);
        if (registeredOsVersion != Build.VERSION.SDK_INT) {
            return "";
        }
        return registrationId;
    }

    /**
     * Returns true when Play Services are available and no valid push token is stored.
     */
    public static boolean setupFCM(Context context) {
        // True means a new token should be requested. That is the case only when Play Services
        // work and no current token is stored.
        return checkPlayServices(context) && TextUtils.isEmpty(getRegistrationId(context));
    }
}
