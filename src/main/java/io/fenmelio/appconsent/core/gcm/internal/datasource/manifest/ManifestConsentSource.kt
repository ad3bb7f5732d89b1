/*
 * Loads up to four default consent flags from the app's manifest meta-data once, when the object
 * is built, and serves them through ConsentSource getters. The constructor fetches the app's
 * meta-data bundle from the package manager. readMetaData copies only the keys that are present
 * into a read-only map, and each getter looks up its own key. A flag missing from the manifest, or
 * any failure while reading it, gives null rather than a default.
 */
package io.fenmelio.appconsent.core.gcm.internal.datasource.manifest

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle

class ManifestConsentSource(context: Context) : ConsentSource {

    /**
     * Starts empty and is replaced whole by readMetaData, so every getter returns null until a
     * bundle has been read.
     */
    private var consentValues: Map<String, Boolean> = mapOf()

    init {
        // If the application context is null, nothing is read and the map stays empty.
        context.applicationContext?.let { appContext ->
            try {
                appContext.packageManager.getApplicationInfo(
                    appContext.packageName,
                    PackageManager.GET_META_DATA
                )?.metaData?.let {
                    readMetaData(it)
                }
            } catch (e: Throwable) {
                // Unreadable manifest metadata leaves the values empty
            }
        }
    }

    override fun getAdStorage(): Boolean? = consentValues.getValueOrNull(
        "google_analytics_default_allow_ad_storage"
    )

    override fun getAdPersonalizationSignals(): Boolean? = consentValues.getValueOrNull(
        "google_analytics_default_allow_ad_personalization_signals"
    )

    override fun getAnalyticsStorage(): Boolean? = consentValues.getValueOrNull(
        "google_analytics_default_allow_analytics_storage"
    )

    override fun getAdUserData(): Boolean? = consentValues.getValueOrNull(
        "google_analytics_default_allow_ad_user_data"
    )

    private fun readMetaData(bundle: Bundle) {
        // A key whose value is not a boolean still counts as present; Bundle.getBoolean then
        // returns false, so that flag is stored as false rather than skipped.
        consentValues = mutableMapOf<String, Boolean>().apply {
            if(bundle.containsKey("google_analytics_default_allow_analytics_storage")) {
                bundle.getBoolean("google_analytics_default_allow_analytics_storage").let { value ->
                    put("google_analytics_default_allow_analytics_storage", value)
                }
            }

            if(bundle.containsKey("google_analytics_default_allow_ad_storage")) {
                bundle.getBoolean("google_analytics_default_allow_ad_storage").let { value ->
                    put("google_analytics_default_allow_ad_storage", value)
                }
            }

            if(bundle.containsKey("google_analytics_default_allow_ad_user_data")) {
                bundle.getBoolean("google_analytics_default_allow_ad_user_data").let { value ->
                    put("google_analytics_default_allow_ad_user_data", value)
                }
            }

            if(bundle.containsKey("google_analytics_default_allow_ad_personalization_signals")) {
                bundle.getBoolean("google_analytics_default_allow_ad_personalization_signals").let { value ->
                    put("google_analytics_default_allow_ad_personalization_signals", value)
                }
            }
        }.toMap()
    }

    /**
     * A present key returns its stored true or false; an absent key returns null, which callers
     * can tell apart from an explicit false.
     */
    private fun Map<String, Boolean>.getValueOrNull(key: String): Boolean? =
        if (this.containsKey(key)) {
            this[key]
        } else {
            null
        }
}
