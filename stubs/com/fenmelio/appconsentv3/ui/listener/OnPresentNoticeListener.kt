// Stand-in for the AppConsent v3 consent notice SDK (com.fenmelio.appconsentv3), which no registry serves: only what the app calls.
package com.fenmelio.appconsentv3.ui.listener

interface OnPresentNoticeListener {
    fun presentConsentGiven()

    fun presentConsentError(throwable: Throwable?)
}
