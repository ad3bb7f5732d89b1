/*
 * Sends a stored token with the device id, environment and version name to a registration endpoint
 * from a one-off WorkManager job. scheduleWork enqueues the job with no input; doWork reads the
 * token from shared preferences and compares all four values with those saved after the last
 * successful send. A request goes out only when at least one value differs, and the saved values
 * are rewritten only after a successful response, so clearing them forces a resend on the next
 * run.
 */
package fr.fentefen.lefigarov3.data.workers

import android.content.Context
import android.text.TextUtils

import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import fr.fentefen.lefigarov3.CommonsBase
import fr.fentefen.lefigarov3.communication.BaseRestClient
import fr.fentefen.lefigarov3.utils.UtilsBase

class RegisterTokenWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    companion object {
        fun scheduleWork() {
            val request = OneTimeWorkRequest.Builder(RegisterTokenWorker::class.java)
                .build()
            WorkManager.getInstance().enqueue(request)
        }
    }

    override fun doWork(): Result {
        val sharedPreferences = applicationContext.getSharedPreferences(
            "com.lefigaro.madamefigaro.data",
            Context.MODE_PRIVATE
        )

        // A missing token defaults to an empty string, which the check below treats as nothing to
        // send.
        val token = sharedPreferences.getString("com.lefigaro.madamefigaro.data.token", "")
        val deviceId = UtilsBase.getDeviceId(applicationContext)
        val env = if (CommonsBase.IS_PREPROD) "preprod" else "prod"
        // The version name is a fixed string that is part of the comparison, so changing it makes
        // each device register once more.
        val currentVersionName = "3.1.1"

        // When the network, token or device id is missing, the job ends with success and does not
        // retry; only a later scheduleWork call tries again.
        if (UtilsBase.isNetworkAvailable(applicationContext) && !TextUtils.isEmpty(token) && !TextUtils.isEmpty(deviceId)) {
            val lastSendDeviceId = sharedPreferences.getString("com.lefigaro.madamefigaro.data.last_send_device_id", "")
            val lastSendToken = sharedPreferences.getString("com.lefigaro.madamefigaro.data.last_send_token", "")
            val lastSendEnv = sharedPreferences.getString("com.lefigaro.madamefigaro.data.last_send_env", "")
            val lastSendVersion = sharedPreferences.getString("com.lefigaro.madamefigaro.data.last_send_version", "")

            // Only register again when something changed since the last send
            if (lastSendDeviceId != deviceId || lastSendToken != token || lastSendEnv != env || lastSendVersion != currentVersionName) {
                // The !! throws a NullPointerException if getRegisterToken returns null.
                val response = BaseRestClient.getRegisterToken()!!.registerToken(env, CommonsBase.CONFIGURATION_PROJECT, currentVersionName, deviceId, token).execute()

                // Saved only when the response is successful. If execute throws or the server
                // answers with an error, nothing is saved and the next run sends again.
                if (response.isSuccessful) {
                    sharedPreferences.edit()
                        .putString("com.lefigaro.madamefigaro.data.last_send_device_id", deviceId)
                        .putString("com.lefigaro.madamefigaro.data.last_send_token", token)
                        .putString("com.lefigaro.madamefigaro.data.last_send_env", env)
                        .putString("com.lefigaro.madamefigaro.data.last_send_version", currentVersionName)
                        .apply()
                }
            }
        }
        // Each run that finishes reports success, even after an unsuccessful response, so
        // WorkManager never retries this job.
        return Result.success()
    }
}
