/*
 * Downloads the app configuration in the background and, when the response carries a body, passes
 * it to CategoryUtils.proceedWithConfiguration and then announces completion with a local
 * broadcast. scheduleWork enqueues a single one-time run with no input. doWork makes a blocking
 * call on the worker thread and returns success whenever that call completes, so WorkManager never
 * retries it.
 */
package fr.fentefen.lefigarov3.data.work

import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import fr.fentefen.lefigarov3.communication.ArticleRestClient

class GraphQLConfigurationWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): ListenableWorker.Result {
        val response = ArticleRestClient.getConfiguration().getConfiguration().execute()
        // The broadcast is sent only after the configuration has been processed, so receivers see
        // it already applied. A response without a body sends nothing.
        if (response.body() != null) {

            CategoryUtils.proceedWithConfiguration(applicationContext, response.body())
            sendConfigurationDownloadResponse()
        }
        return ListenableWorker.Result.success()
    }

    private fun sendConfigurationDownloadResponse() {
        val localBroadcastManager = LocalBroadcastManager.getInstance(applicationContext)
        val responseIntent = Intent()
        // Receivers must register for this exact action with LocalBroadcastManager, because the
        // broadcast stays inside the app process.
        responseIntent.action = "fenbelix.action.broadcast_configuration_downloaded"
        localBroadcastManager.sendBroadcast(responseIntent)
    }

    companion object {

        fun scheduleWork() {
            val workRequest = OneTimeWorkRequest.Builder(GraphQLConfigurationWorker::class.java)
                .build()
            WorkManager.getInstance().enqueue(workRequest)
        }
    }
}
