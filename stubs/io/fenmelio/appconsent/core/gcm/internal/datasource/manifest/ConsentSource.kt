// Stand-in for a missing piece of the AppConsent Google consent mode SDK (io.fenmelio.appconsent), which no registry serves.
package io.fenmelio.appconsent.core.gcm.internal.datasource.manifest

interface ConsentSource {
    fun getAdStorage(): Boolean?

    fun getAdPersonalizationSignals(): Boolean?

    fun getAnalyticsStorage(): Boolean?

    fun getAdUserData(): Boolean?
}
