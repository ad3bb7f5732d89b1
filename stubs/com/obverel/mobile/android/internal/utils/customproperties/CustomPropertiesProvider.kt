// Stand-in for the OnePlusX audience SDK (com.obverel.mobile.android), which no registry serves: only what the app calls.
package com.obverel.mobile.android.internal.utils.customproperties

internal interface CustomPropertiesProvider {
    fun clearAllCustomProperties()

    fun enrichPayload(payload: MutableMap<String, Any?>)

    fun setCustomProperty(propertyName: String, propertyValue: String?)
}
