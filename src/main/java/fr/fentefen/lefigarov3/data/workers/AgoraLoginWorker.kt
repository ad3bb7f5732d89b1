/*
 * Logs a user in with mail and password in the background and reports the outcome through
 * AgoraLoginFromTokenWorker.sendLoginRequestResult. doWork requests a login token with the app
 * client credentials. On success it stores the token, refresh token and expiry in CommonsBase,
 * persists them with UtilsBase.saveAgoraToken, and hands over to AgoraLoginFromTokenWorker. The
 * only value doWork returns is success, so the outcome reaches callers through result codes, not
 * WorkManager state.
 */
package fr.fentefen.lefigarov3.data.workers

import android.content.Context

import androidx.work.Data
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import fr.fentefen.lefigarov3.AgoraCommons
import fr.fentefen.lefigarov3.CommonsBase
import fr.fentefen.lefigarov3.communication.AgoraRestClient
import fr.fentefen.lefigarov3.utils.UtilsBase

import java.io.IOException

class AgoraLoginWorker(context: Context, params: WorkerParameters):
    Worker(context, params) {

    @Throws(IOException::class)
    override fun doWork(): Result {

        val mail = inputData.getString("mail")
        val password = inputData.getString("password")

        // If mail or password is missing or empty, no request is sent and no result code is
        // reported.
        if (!mail.isNullOrEmpty() && !password.isNullOrEmpty()) {

            val restConnect = AgoraRestClient.REST_CONNECT

            // An IOException from execute becomes a null response, so it takes the network-error
            // branch instead of failing the worker.
            var response = try {
                restConnect?.getLoginToken(mail, password, AgoraCommons.clientId,
                    AgoraCommons.secretId)?.execute()
            } catch (e: IOException) {
                null
            }
            response?.errorBody()?.string()

            val tokenResponse = response?.body()
            // The order matters: a null response or a 500-or-higher status is checked before the
            // token, so status 503 reports 4, while status 401 with no token reports 3.
            if (response == null || response.code() >= 500) {
                // No answer or a server error: the dialog shows the network toast.
                AgoraLoginFromTokenWorker.sendLoginRequestResult(applicationContext, 4)
            } else if (tokenResponse?.token.isNullOrEmpty()) {
                // Wrong mail or password.
                AgoraLoginFromTokenWorker.sendLoginRequestResult(applicationContext, 3)
            } else {
                // The earlier branch already handled a null or empty token, so tokenResponse is
                // non-null here.
                CommonsBase.sAgoraToken = tokenResponse!!.token
                CommonsBase.sAgoraRefreshToken = tokenResponse.refreshToken
                CommonsBase.sAgoraExpirationTimestamp = tokenResponse.expirationTimestamp
                UtilsBase.saveAgoraToken(applicationContext)
                // The login dialog prefills this mail next time.
                applicationContext.getSharedPreferences("com.lefigaro.madamefigaro.data", Context.MODE_PRIVATE).edit()
                    .putString("com.lefigaro.madamefigaro.data.login", mail).apply()
                // Loads the user with the new token and sends the success result.
                AgoraLoginFromTokenWorker.scheduleWork(0)
            }
        }
        return Result.success()
    }

    companion object {
        /**
         * Enqueues a one-time request with no constraints, storing mail and password under the
         * keys that doWork reads.
         */
        fun scheduleWork(mail: String, password: String) {
            val data = Data.Builder()
                .putString("mail", mail)
                .putString("password", password)
                .build()

            val request = OneTimeWorkRequestBuilder<AgoraLoginWorker>()
                .setInputData(data)
                .build()

            // The no-argument getInstance needs WorkManager to be initialized before this call.
            WorkManager.getInstance().enqueue(request)
        }
    }

}
