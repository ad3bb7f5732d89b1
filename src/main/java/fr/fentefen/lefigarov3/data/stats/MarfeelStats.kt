/*
 * Wraps a single Marfeel CompassTracking instance. initialize creates it once, and sendEvent turns
 * a screen name plus an optional bundle into page variables and a page or screen hit. Consent and
 * stop calls go to the same instance, and every call does nothing while the tracker is null.
 */
package fr.fentefen.lefigarov3.data.stats

import android.content.Context
import android.os.Bundle

import com.marfeel.compass.tracker.CompassTracking

import fr.fentefen.lefigarov3.CommonsBase

object MarfeelStats {

    private var tracker: CompassTracking? = null

    /**
     * Performs the initialization of Marfeel.
     */
    fun initialize(context: Context) {
        // Repeated calls are harmless. If initialization throws, tracker stays null and a later
        // call retries.
        if (tracker == null) {
            try {
                CompassTracking.initialize(context, CommonsBase.MARFEEL_ACCOUNT_ID)
                tracker = CompassTracking.getInstance()
            } catch (_: Exception) {
            }
        }
    }

    /**
     * Send a marfeel event.
     */
    fun sendEvent(screenName: String?, bundle: Bundle?) {
        if (!screenName.isNullOrEmpty()) {
            var newPageUrl: String? = null
            if (bundle != null) {
                // "url" is taken as the page address. Other keys become page variables only when
                // their value is a non-empty String, so numbers and booleans are skipped.
                for (key in bundle.keySet()) {
                    if (key == "url") {
                        newPageUrl = bundle.getString(key)
                    } else {
                        try {
                            val value = bundle[key]
                            if (value == null || value is String) {
                                val stringValue = bundle.getString(key)

                                if (!stringValue.isNullOrEmpty()) {
                                    tracker?.setPageVar(key, stringValue)
                                }
                            }
                        } catch (_: Exception) {
                        }
                    }
                }
            }

            // A bundle url wins: {"url": "/a", "section": "x"} sets section and tracks page "/a".
            // Without a url, the screen name is tracked.
            if (!newPageUrl.isNullOrEmpty()) {
                tracker?.trackNewPage(newPageUrl)
            } else {
                tracker?.trackScreen(screenName)
            }
        }
    }

    /**
     * Set the user consent
     */
    fun setConsent(isEnable: Boolean) {
        tracker?.setUserConsent(isEnable)
    }

    fun stopTracking() {
        tracker?.stopTracking()
    }

}
