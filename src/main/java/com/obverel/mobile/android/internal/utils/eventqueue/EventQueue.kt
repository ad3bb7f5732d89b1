/*
 * Declares a string-keyed queue of events, where each event is wrapped with a pending, failed or
 * in-progress state, plus operations to add events and flush them.
 */
package com.obverel.mobile.android.internal.utils.eventqueue

import com.obverel.mobile.android.internal.utils.tracker.Event

internal interface EventQueue {
    val queue: Map<String, EventWrapper>

    fun add(event: Event, sendImmediately: Boolean)

    fun sendPendingEvents(skipCacheChecks: Boolean = false)

    enum class State(val value: String) {
        PENDING("pending"),
        FAILED("failed"),
        IN_PROGRESS("in_progress")
    }

    data class EventWrapper(val event: Event, val state: State)
}
