/*
 * Wraps Timber under the tag "Ope" and drops every message unless Ope reports that console logging
 * is enabled. Each call rechecks that flag, so toggling it takes effect at once.
 */
package com.obverel.mobile.android.internal.utils

import com.obverel.mobile.android.Ope
import org.json.JSONObject
import timber.log.Timber

internal object Logger {

    private const val SPACES_TO_INDENT_EACH_LVL = 4
    private fun canLog(): Boolean {
        return Ope.getShouldLogToConsole()
    }

    fun d(message: String) {
        if (canLog()) {
            Timber.tag("Ope").d(message)
        }
    }

    fun e(message: String) {
        if (canLog()) {
            Timber.tag("Ope").e(message)
        }
    }

    fun e(error: Throwable) {
        if (canLog()) {
            Timber.tag("Ope").e(error)
        }
    }

    fun e(error: Throwable, message: String) {
        if (canLog()) {
            Timber.tag("Ope").e(error, message)
        }
    }

    fun i(message: String) {
        if (canLog()) {
            Timber.tag("Ope").i(message)
        }
    }

    fun logEventPayload(eventName: String, payload: Map<String, Any?>) {
        if (canLog()) {
            kotlin.runCatching {
                // Pretty-prints the payload with four spaces per nesting level, then strips every
                // backslash, including any that escape quotes or slashes. A conversion failure is
                // logged as an error rather than thrown.
                val jsonPayload = JSONObject(payload)
                    .toString(SPACES_TO_INDENT_EACH_LVL)
                    .replace("\\", "")
                this.d(jsonPayload)
            }.onFailure { Logger.e(it) }
        }
    }
}
