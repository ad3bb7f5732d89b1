// Stand-in for the OnePlusX audience SDK (com.obverel.mobile.android), which no registry serves: only what the app calls.
package com.obverel.mobile.android.internal.utils.remoteconfig

interface RemoteConfigProvider {
    fun getRemoteConfig(): RemoteConfig?
}

class RemoteConfig(
    val consentType: String,
    val customIdentifiersHashingConfig: Map<String, Boolean>?,
    val customIdentifierGeneratedUUID: String?,
)
