/*
 * Provides a process-wide tracking entry point whose companion object both implements the
 * interface and holds a single ElnovelTracker. init must run first and creates the tracker once.
 * send only checks that the tracker exists and hands the visit to an operation queue, so the
 * tracking itself runs later, outside the caller's call.
 */
package net.elnovel.sdk

import android.annotation.SuppressLint
import android.content.Context
import androidx.annotation.Keep
import app.queue.Operation
import app.queue.OperationQueue
import app.elnovel.AlreadyInitializedError
import app.elnovel.NotInitializedError
import app.elnovel.ElnovelTracker
import java.io.IOException
import java.security.GeneralSecurityException

@Keep
interface Elnovel {

    /**
     * The companion implements the interface, so callers use Elnovel.init and Elnovel.send
     * without holding an instance.
     */
    companion object: Elnovel {

        const val limiteStock = 500

        /**
         * Set once by init and never reset; Volatile makes the assignment visible to threads that
         * later call send.
         */
        @SuppressLint("StaticFieldLeak")
        @Volatile @Keep
        lateinit var instance: ElnovelTracker

        private val executionQueue = OperationQueue()

        @Keep
        @Throws(IOException::class, GeneralSecurityException::class)
        override fun init(
            context: Context,
            account: String,
        ): Result<Unit> {
            // A second call returns a failure instead of replacing the tracker, so the first
            // account stays in use.
            if (::instance.isInitialized) {
                return Result.failure(AlreadyInitializedError.error)
            }

            instance = ElnovelTracker(context, account)
            return Result.success(Unit)
        }

        @Keep
        override fun isInit(): Boolean = ::instance.isInitialized

        @Keep
        @Throws(InterruptedException::class)
        override fun send(
            page: String,
        ): Result<Boolean> {
           return if (!::instance.isInitialized) {
                Result.failure(NotInitializedError.error)
            } else {
               // The lambda reads instance when the queue runs it, not when send is called.
               executionQueue.enqueue(Operation(before = {
                   instance.trackVisit(page)
               }))

               // True means the visit was queued, not that it was delivered.
               Result.success(true)
           }
        }

        @Keep
        @Throws(InterruptedException::class)
        override fun send(
            page: String,
            counterExtranet: String,
        ): Result<Boolean> {
            return if (!::instance.isInitialized) {
                Result.failure(NotInitializedError.error)
            } else {
                // counterExtranet reaches the tracker as idParaRoi; otherwise this works exactly
                // like the one-argument send.
                executionQueue.enqueue(Operation(before = {
                    instance.trackVisit(page, idParaRoi = counterExtranet)
                }))

                Result.success(true)
            }
        }
    }

    @Keep
    @Throws(IOException::class, GeneralSecurityException::class)
    fun init(
        context: Context,
        account: String,
    ): Result<Unit>

    @Keep
    fun isInit(): Boolean

    @Keep
    @Throws(InterruptedException::class)
    fun send(
        page: String,
    ): Result<Boolean>

    @Keep
    @Throws(InterruptedException::class)
    fun send(
        page: String,
        counterExtranet: String,
    ): Result<Boolean>
}
