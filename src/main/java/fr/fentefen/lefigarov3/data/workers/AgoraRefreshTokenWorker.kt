/*
 * Renews the Agora access token in the background through WorkManager. The companion's
 * scheduleWork reads the stored expiry and enqueues a one-time run when a refresh is due. doWork
 * then calls the refresh endpoint synchronously on the worker thread. A valid answer replaces the
 * token, refresh token and expiry held in CommonsBase and persists them, and any other outcome
 * calls fullLogout.
 */
package fr.fentefen.lefigarov3.data.workers

import android.content.Context
import android.text.TextUtils
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import fr.fentefen.lefigarov3.AgoraCommons
import fr.fentefen.lefigarov3.CommonsBase
import fr.fentefen.lefigarov3.communication.AgoraRestClient
import fr.fentefen.lefigarov3.utils.UtilsBase
import java.util.concurrent.TimeUnit

class AgoraRefreshTokenWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    /**
     * Does nothing when no refresh token is held. It returns success on every path, logouts
     * included, so WorkManager does not retry a failed refresh, and another attempt only comes
     * from a later scheduleWork call.
     */
    override fun doWork(): Result {
        if (!TextUtils.isEmpty(CommonsBase.sAgoraRefreshToken)) {
            val apiInterface = AgoraRestClient.REST_CONNECT
            val response = apiInterface?.refreshToken(CommonsBase.sAgoraRefreshToken!!, AgoraCommons.clientId, AgoraCommons.secretId)?.execute()
            if (response == null) {
                UtilsBase.fullLogout(applicationContext)
            } else {
                val apiResponse = response.body()
                if (apiResponse == null) {
                    UtilsBase.fullLogout(applicationContext)
                } else if (TextUtils.isEmpty(apiResponse.token)) {
                    UtilsBase.fullLogout(applicationContext)
                } else if (TextUtils.isEmpty(apiResponse.refreshToken)) {
                    UtilsBase.fullLogout(applicationContext)
                } else if (apiResponse.expirationTimestamp > System.currentTimeMillis()) {
                    CommonsBase.sAgoraToken = apiResponse.token
                    CommonsBase.sAgoraRefreshToken = apiResponse.refreshToken
                    CommonsBase.sAgoraExpirationTimestamp = apiResponse.expirationTimestamp
                    UtilsBase.saveAgoraToken(applicationContext)
                } else {
                    UtilsBase.fullLogout(applicationContext)
                }
            }
        }

        return Result.success()
    }

    companion object {

        private const val TIME_EXPIRATION: Long = 30L

        fun scheduleWork() {
            // Refresh once the token is within TIME_EXPIRATION minutes of expiring
            val remainingTime = System.currentTimeMillis() - (CommonsBase.sAgoraExpirationTimestamp - TimeUnit.MINUTES.toMillis(TIME_EXPIRATION))
            if (remainingTime > 0L) {
                if (!TextUtils.isEmpty(CommonsBase.sAgoraRefreshToken)) {
                    val request = OneTimeWorkRequest.Builder(AgoraRefreshTokenWorker::class.java).build()
                    WorkManager.getInstance().enqueue(request)
                }
            }
        }
    }
}
