// Stand-in for the OnePlusX audience SDK (com.obverel.mobile.android), which no registry serves: only what the app calls.
package com.obverel.mobile.android.internal.utils.async

import java.util.concurrent.Executors

open class AsyncManager {
    private val executor = Executors.newSingleThreadExecutor()

    fun runAsync(block: () -> Unit) { executor.execute(block) }
}
