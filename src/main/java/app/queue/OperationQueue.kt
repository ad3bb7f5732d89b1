/*
 * Passes operations through a rendezvous channel to one collector coroutine started at
 * construction, which executes them one at a time in the order their sends reach the channel.
 * Exceptions other than cancellation are swallowed so later operations still run. enqueue launches
 * the send in the queue's scope and returns once that coroutine is launched, before the operation
 * runs.
 */
package app.queue

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class OperationQueue(val scope: CoroutineScope = CoroutineScope(Dispatchers.Default)) {
    /**
     * Unbuffered, so each pending send stays suspended in its own coroutine until the collector
     * takes it.
     */
    private val channel = Channel<Operation>()

    init {
        scope.launch {
            channel.receiveAsFlow().collect { operation ->
                if (!this@OperationQueue.isStopped()) {
                    // A failing operation must not stop the queue.
                    try {
                        operation.execute()
                    } catch (e: CancellationException) {
                        // Rethrown so that cancelling the scope ends the collector rather than
                        // being swallowed.
                        throw e
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }

    fun enqueue(operation: Operation) {
        runBlocking {
            scope.launch {
                sendOperation(operation)
            }
        }
    }

    // Assurer l'envoi asynchrone de l'opération
    private suspend fun sendOperation(operation: Operation) {
        channel.send(operation)
    }

    // Méthode pour gérer l'arrêt de la queue
    private fun isStopped(): Boolean {
        return false
    }
}
