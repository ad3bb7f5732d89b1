package fr.fentefen.lefigarov3.data.workers

import android.content.Context
import android.util.Log

import androidx.work.Data
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import fr.fentefen.lefigarov3.AgoraCommons
import fr.fentefen.lefigarov3.communication.AgoraRestClient

import java.io.IOException

class AgoraLoginWorker(context: Context, params: WorkerParameters):
    Worker(context, params) {

    /**
     * Requests a login token; nothing is sent unless both mail and password are non-empty.
     */
    @Throws(IOException::class)
    override fun doWork(): Result {

        val mail = inputData.getString("mail")
        val password = inputData.getString("password")

        if (!mail.isNullOrEmpty() && !password.isNullOrEmpty()) {

            val restConnect = AgoraRestClient.REST_CONNECT

            var response = restConnect?.getLoginToken(mail, password, AgoraCommons.clientId,
                AgoraCommons.secretId)?.execute()
            // string() consumes the error body, which can be read only once.
            response?.errorBody()?.string()

            Log.d("", "")
        }
        // Success is returned even when the request fails, so WorkManager schedules no retry.
        return Result.success()
    }

    companion object {
        /**
         * Keys must match those read in doWork.
         */
        fun scheduleWork(mail: String, password: String) {
            val data = Data.Builder()
                .putString("mail", mail)
                .putString("password", password)
                .build()

            val request = OneTimeWorkRequestBuilder<AgoraLoginWorker>()
                .setInputData(data)
                .build()

            WorkManager.getInstance().enqueue(request)
        }
    }

}
