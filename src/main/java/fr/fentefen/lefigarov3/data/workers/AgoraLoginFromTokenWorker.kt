/*
 * Reloads the signed-in account once through WorkManager, after the delay passed to scheduleWork.
 * doWork fetches the user and then that user's newsletters, stores both in CommonsBase and the
 * companion, refreshes the stats properties and broadcasts result 1. When the user call yields
 * nothing, it broadcasts nothing and still reports success.
 */
package fr.fentefen.lefigarov3.data.workers

import android.content.Context

import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import fr.fentefen.lefigarov3.CommonsBase
import fr.fentefen.lefigarov3.communication.AgoraRestClient
import fr.fentefen.lefigarov3.data.stats.StatsManager
import fr.fentefen.lefigarov3.utils.UtilsBase

import java.util.concurrent.TimeUnit

/**
 * Reloads the signed-in user and its newsletters with the stored Agora token, then tells the screens the result.
 */
class AgoraLoginFromTokenWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        val authorization = "Bearer " + CommonsBase.sAgoraToken
        // Blocking execute() is acceptable here because Worker runs doWork on a background thread.
        // A null client, or an error response with no body, leaves me null.
        val me = AgoraRestClient.REST_USER?.getMe(authorization)?.execute()?.body()
        if (me != null) {
            userNewsletters = AgoraRestClient.REST_NEWSLETTER?.getUserNewsletters(authorization)?.execute()?.body()
            CommonsBase.sUser = me.getUser()
            CommonsBase.sUser!!.newsLetters = userNewsletters
            UtilsBase.saveUser(applicationContext)
            StatsManager.updateGlobalProperties(applicationContext)
            sendLoginRequestResult(applicationContext, 1)
        }
        return Result.success()
    }

    companion object {
        /** The newsletters of the signed-in user, as its last reload gave them. */
        var userNewsletters: List<String>? = null

        fun scheduleWork(delayMinutes: Long) {
            WorkManager.getInstance().enqueue(
                OneTimeWorkRequestBuilder<AgoraLoginFromTokenWorker>()
                    .setInitialDelay(delayMinutes, TimeUnit.MINUTES)
                    .build()
            )
        }

        /**
         * Forwards to UtilsBase so that other code can report a login result through the worker's
         * companion.
         */
        fun sendLoginRequestResult(context: Context, result: Int) {
            UtilsBase.sendLoginRequestResult(context, result)
        }
    }
}
