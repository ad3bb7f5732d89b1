// Stand-in for the AppConsent v3 consent notice SDK (com.fenmelio.appconsentv3), which no registry serves: only what the app calls.
package com.fenmelio.appconsentv3.ui

import android.os.Handler
import android.os.Looper
import com.fenmelio.appconsentv3.ui.listener.OnPresentNoticeListener

/**
 * No consent is given: the stand-in has no notice to show, so a request to show it ends in the
 * listener's error callback and the user's choice stays unset.
 */
class AppConsent internal constructor() {
    private var listener: OnPresentNoticeListener? = null

    fun clearCache() {}

    fun setOnPresentNoticeListener(listener: OnPresentNoticeListener?) {
        this.listener = listener
    }

    fun consentGiven(): Boolean = false

    fun isAllConsentablesAllowed(): Boolean = false

    fun clearConsent() {}

    fun tryToDisplayNotice(force: Boolean) {
        Handler(Looper.getMainLooper()).post {
            listener?.presentConsentError(IllegalStateException("No consent notice: SDK stand-in"))
        }
    }

    fun checkForUpdate(onResult: (Boolean) -> Unit, onError: (Throwable) -> Unit) {
        Handler(Looper.getMainLooper()).post { onResult(false) }
    }
}
