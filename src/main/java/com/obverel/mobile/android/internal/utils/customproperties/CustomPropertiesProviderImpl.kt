/*
 * Holds custom properties in memory until they are cleared, and copies them into event payloads on
 * request.
 */
package com.obverel.mobile.android.internal.utils.customproperties

internal class CustomPropertiesProviderImpl : CustomPropertiesProvider {

    private val customPropertiesMap: MutableMap<String, String?> = mutableMapOf()

    override fun clearAllCustomProperties() {
        customPropertiesMap.clear()
    }

    override fun enrichPayload(payload: MutableMap<String, Any?>) {
        // Entries set to null are skipped, while non-null ones overwrite payload keys with the
        // same name.
        customPropertiesMap.entries.forEach { entry -> entry.value?.let { payload[entry.key] = it } }
    }

    override fun setCustomProperty(propertyName: String, propertyValue: String?) {
        customPropertiesMap[propertyName] = propertyValue
    }
}
