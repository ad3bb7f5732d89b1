/*
 * Runs a newsletter subscribe or unsubscribe request as a one-off WorkManager job, so the network
 * call happens off the caller's thread. scheduleWork stores the newsletter id and subscribe flag
 * as the job's input data, and doWork reads them back under the same key strings, so those keys
 * must match in both places. doWork depends on the shared token in CommonsBase and the
 * REST_NEWSLETTER service being set before the job runs.
 */
package fr.fentefen.lefigarov3.data.workers

import android.content.Context

import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import fr.fentefen.lefigarov3.CommonsBase
import fr.fentefen.lefigarov3.communication.AgoraRestClient
import fr.fentefen.lefigarov3.data.model.agora.helper.NewsletterUpdate

class NewsletterSubscribeWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    companion object {
        fun scheduleWork(newsletterId: String, isSubscribe: Boolean) {
            val data = Data.Builder()
                .putString("newsletter_id", newsletterId)
                .putBoolean("is_subscribe", isSubscribe)
                .build()

            val request = OneTimeWorkRequest.Builder(NewsletterSubscribeWorker::class.java)
                .setInputData(data)
                .build()

            WorkManager.getInstance().enqueue(request)
        }
    }

    override fun doWork(): Result {
        val newsletterId = inputData.getString("newsletter_id")
        // A missing flag is read as false.
        val isSubscribe = inputData.getBoolean("is_subscribe", false)

        if (!newsletterId.isNullOrEmpty() && !CommonsBase.sAgoraToken.isNullOrEmpty()) {
            val restNewsletter = AgoraRestClient.REST_NEWSLETTER
            if (restNewsletter != null) {
                val call = restNewsletter.subscribeToNewsletter(
                    "Bearer ${CommonsBase.sAgoraToken}",
                    NewsletterUpdate(isSubscribe, newsletterId).getRequestBody()
                )
                // execute blocks on the worker's background thread; an exception it throws is not
                // caught here and leaves doWork.
                val response = call?.execute()
                // A null call gives a null response, which falls through to success like a skipped
                // request.
                if (response != null && !response.isSuccessful) {
                    return Result.retry()
                }
            }
        }
        // Skipped calls return success; a call the server answers unsuccessfully is retried
        // by WorkManager.
        return Result.success()
    }
}
