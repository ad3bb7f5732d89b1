/*
 * Loads the configuration bundled in the app assets rather than from the network, parses it with
 * Gson into a ConfigurationResponse, and hands it to CategoryUtils. A local broadcast then tells
 * listeners that the configuration is ready. scheduleWork enqueues a one-time run with no input.
 */
package fr.fentefen.lefigarov3.data.work

import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import fr.fentefen.lefigarov3.CommonsLowerBase
import fr.fentefen.lefigarov3.data.model.graphql.helper.ConfigurationResponse
import fr.fentefen.lefigarov3.utils.UtilsBase

class GraphQLOfflineCategoryWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    /**
     * LocalBroadcastManager delivers this intent only to receivers registered inside the same app
     * process.
     */
    private fun sendConfigurationDownloadResponse() {
        val intent = Intent()
        intent.action = "fenbelix.action.broadcast_configuration_downloaded"
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
    }

    override fun doWork(): Result {
        val configurationString = UtilsBase.loadFileFromAssets(applicationContext, "configuration.json")
        // If the asset is missing or empty, nothing is parsed and no broadcast is sent, but the
        // run still reports success.
        if (!configurationString.isNullOrEmpty()) {
            // Malformed JSON makes Gson throw, which escapes doWork.
            val response = CommonsLowerBase.sGson.fromJson<ConfigurationResponse>(configurationString, ConfigurationResponse::class.java)
            if (response != null) {
                CategoryUtils.proceedWithConfiguration(applicationContext, response)
            }
            // This broadcast goes out whenever the file had content, even if parsing produced null
            // and nothing was applied.
            sendConfigurationDownloadResponse()
        }
        return Result.success()
    }

    companion object {
        fun scheduleWork() {
            val categoryRequest = OneTimeWorkRequest
                .Builder(GraphQLOfflineCategoryWorker::class.java)
                .build()
            WorkManager.getInstance()
                .enqueue(categoryRequest)
        }
    }
}
