/*
 * Runs the optional before hook and then the optional after hook on the Default dispatcher.
 */
package app.queue

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

open class Operation(
    val before: (suspend () -> Unit)? = null,
    val after: (suspend () -> Unit)? = null
) {

    suspend fun execute() {
        withContext(Dispatchers.Default) {
            before?.invoke()
            after?.invoke()
        }
    }
}
