// Stand-in for the AppConsent v3 consent notice SDK (com.fenmelio.appconsentv3), which no registry serves: only what the app calls.
package com.fenmelio.appconsentv3.ui

import android.os.Handler
import android.os.Looper
import com.fenmelio.appconsentv3.ui.model.ACConfiguration

object AppConsentSDK {
    /** Hands the consent object over on the main thread, as a callback after the call. */
    @JvmStatic
    fun initialize(appKey: String, configuration: ACConfiguration, onReady: (AppConsent) -> Unit) {
        val consent = AppConsent()
        Handler(Looper.getMainLooper()).post { onReady(consent) }
    }
}
