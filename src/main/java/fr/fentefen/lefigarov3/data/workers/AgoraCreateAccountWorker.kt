/*
 * Creates a user account in the background: scheduleWork packs the sign-up fields into WorkManager
 * input Data under fixed keys, and doWork reads them back by the same keys. doWork first fetches a
 * token with the app client credentials, then posts the user fields as JSON to the account
 * endpoint with that token as a Bearer header. A missing response body together with a non-empty
 * error body ends the work as failure, carrying that raw error text under "error"; the other paths
 * return success. Both REST calls run synchronously on the worker thread.
 */
package fr.fentefen.lefigarov3.data.workers

import android.content.Context
import android.util.Log

import androidx.work.Data
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import fr.fentefen.lefigarov3.AgoraCommons
import fr.fentefen.lefigarov3.CommonsLowerBase
import fr.fentefen.lefigarov3.communication.AgoraRestClient
import fr.fentefen.lefigarov3.data.model.agora.helper.CreateAccountErrorResponse
import fr.fentefen.lefigarov3.data.model.agora.helper.CreateUser

import java.io.IOException

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

class AgoraCreateAccountWorker(context: Context, params: WorkerParameters)
    : Worker(context, params) {

    @Throws(IOException::class)
    override fun doWork(): Result {

        val mail = inputData.getString("mail")
        val password = inputData.getString("password")
        val userName = inputData.getString("user_name")
        val firstName: String? = inputData.getString("first_name")
        val lastName: String? = inputData.getString("last_name")
        val gender: String? = inputData.getString("gender")

        // Mail, password and user name are required; if any is null or empty, no request is sent
        // and the work succeeds, while first name, last name and gender may be null.
        if (!mail.isNullOrEmpty() && !password.isNullOrEmpty() && !userName.isNullOrEmpty()) {

            val restConnect = AgoraRestClient.REST_CONNECT

            // REST_CONNECT may be null, in which case the ?. chain yields a null response and
            // token, and the work ends as success.
            var response = restConnect?.getCreateAccountToken(AgoraCommons.clientId,
                AgoraCommons.secretId)?.execute()

            val tokenResponse = response?.body()

            val token = tokenResponse?.token
            if (!token.isNullOrEmpty()) {
                // create account
                val mediaType: MediaType? = "application/json; charset=utf-8".toMediaTypeOrNull()
                val createUserRequestBody = CommonsLowerBase.sGson.toJson(CreateUser(mail = mail,
                    userName = userName, password = password, gender = gender,
                    firstName = firstName, lastName = lastName))
                val body =
                    RequestBody.create(mediaType, createUserRequestBody)
                // The header reuses the token from the first response, which cannot be null here
                // since the token was read from it; a token "abc" gives "Bearer abc".
                val createUserResponse = AgoraRestClient.REST_USER?.createAccount("Bearer ${response!!.body()?.token}",
                    body)?.execute()
                // The error body can be read only once, so its text is kept in errorBodyStr for
                // both the check and the failure output.
                val errorBodyStr = createUserResponse?.errorBody()?.string()

                // Both conditions are needed: an error status with a non-empty body gives failure,
                // while an error status with an empty body falls through to success.
                if (createUserResponse?.body() == null && !errorBodyStr.isNullOrEmpty()) {
                    val errorResponse = CommonsLowerBase.sGson
                        .fromJson(errorBodyStr, CreateAccountErrorResponse::class.java)
                    Log.d("", "")
                    return Result.failure(Data.Builder().putString("error", errorBodyStr).build())
                }
                Log.d("", "") // TODO: handle request failure!
            }
        }
        // Returns success on the remaining paths, so WorkManager never retries this work.
        return Result.success()
    }

    companion object {
        /**
         * Null optional values are still put into Data under their keys, so doWork reads them back
         * as null.
         */
        fun scheduleWork(mail: String, password: String, userName: String, fistName: String?,
             lastName: String?, gender: String?) {
            val data = Data.Builder()
                .putString("mail", mail)
                .putString("password", password)
                .putString("user_name", userName)
                .putString("first_name", fistName)
                .putString("last_name", lastName)
                .putString("gender", gender)
                .build()

            val request = OneTimeWorkRequestBuilder<AgoraCreateAccountWorker>()
                .setInputData(data)
                .build()

            // The no-argument getInstance needs WorkManager to be initialized before this call.
            WorkManager.getInstance().enqueue(request)
        }
    }

}
