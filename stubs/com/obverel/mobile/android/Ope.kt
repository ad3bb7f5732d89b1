// Stand-in for the OnePlusX audience SDK (com.obverel.mobile.android), which no registry serves: only what the app calls.
package com.obverel.mobile.android

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.obverel.mobile.android.external.OpeKey
import com.obverel.mobile.android.external.RemoteConfigDefaults
import com.obverel.mobile.android.internal.managers.OpePreferenceManager

/**
 * Records nothing remotely: page views and properties go nowhere, and an audience request ends in
 * no audiences (null) on the main thread.
 */
object Ope {
    private var customerId = ""
    private var logging = false
    private var enabled = true

    fun start(
        context: Context,
        customerId: String,
        enableLogging: Boolean,
        remoteConfigDefaults: RemoteConfigDefaults,
        enableDeviceId: Boolean,
    ) {
        this.customerId = customerId
        logging = enableLogging
        OpePreferenceManager.init(context)
    }

    fun enable() { enabled = true }

    fun disable() { enabled = false }

    fun trackPageView(
        uriTemplate: String,
        pageContext: Map<OpeKey, String>,
        customProperties: MutableMap<String, Any?>,
        resetViewComponents: Boolean,
    ) {}

    fun clearAllCustomProperties() {}

    fun login(account: String, idSpace: String) {}

    fun logout() {}

    fun setCustomProperty(propertyName: String, propertyValue: String?) {}

    fun fetchAudiences(uri: String, callback: (Map<String, Any>?) -> Unit) {
        Handler(Looper.getMainLooper()).post { callback(null) }
    }

    fun getShouldLogToConsole(): Boolean = logging

    fun getClientId(): String = customerId
}
