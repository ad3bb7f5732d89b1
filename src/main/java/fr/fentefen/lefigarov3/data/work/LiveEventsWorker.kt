/*
 * Refreshes the shared list of live events. doWork fetches all lives and, when a body arrives,
 * rebuilds ArticleCommons.sLiveEvents and sIsThereAnyLive. It leaves out lives whose key is stored
 * as canceled in shared preferences, sorts the list and broadcasts that lives were downloaded.
 */
package fr.fentefen.lefigarov3.data.work

import android.content.Context
import android.text.TextUtils

import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import fr.fentefen.lefigarov3.ArticleCommons
import fr.fentefen.lefigarov3.communication.ArticleRestClient
import fr.fentefen.lefigarov3.data.model.Live
import fr.fentefen.lefigarov3.utils.UtilsBase

import retrofit2.Call
import retrofit2.Response

import java.io.IOException

class LiveEventsWorker(context: Context,
                       params: WorkerParameters)
    : Worker(context, params) {

    /**
     * An IOException from execute() is not caught here and propagates out of doWork.
     */
    @Throws(IOException::class)
    override fun doWork(): Result {
        // start download
        val liveCall: Call<MutableList<Live>> = ArticleRestClient.getGazette().getLive()
        val response: Response<MutableList<Live>> = liveCall.execute()
        // With a null body, the previous list, flag and receivers stay unchanged, and no broadcast
        // is sent.
        if (response.body() != null) {
            // live events code
            ArticleCommons.sLiveEvents.clear()
            ArticleCommons.sIsThereAnyLive = false
            if (response.body() != null && response.body()!!.size > 0) {
                // Canceled lives are read as a set of keys, and a missing set defaults to empty.
                val canceledLives: Set<String>? = applicationContext
                        .getSharedPreferences("com.lefigaro.madamefigaro.data", Context.MODE_PRIVATE)
                        .getStringSet("com.lefigaro.madamefigaro.data.live_canceled", HashSet<String>())
                for (live: Live in response.body()!!) {
                    // A live counts only if its key, title and stream url are all non-empty.
                    if (!TextUtils.isEmpty(live.key) && !TextUtils.isEmpty(live.title) && !TextUtils.isEmpty(live.streamUrl)) {
                        if (!canceledLives!!.contains(live.key)) {
                            ArticleCommons.sLiveEvents.add(live)
                        }
                        // The flag is set even for a canceled live. It reports whether any valid
                        // live exists, not whether one is shown.
                        ArticleCommons.sIsThereAnyLive = true
                    }
                }
            }
            // Sorting uses the list's natural element order and happens before the broadcast, so
            // receivers see the final order.
            ArticleCommons.sLiveEvents.sort()

            // broadcast
            UtilsBase.sendBroadcast(applicationContext, "fenbelix.action.live_downloaded")
        }

        return Result.success()
    }

    companion object {
        fun scheduleWork() {
            val workRequest = OneTimeWorkRequest.Builder(LiveEventsWorker::class.java)
                    .build()
            WorkManager.getInstance().enqueue(workRequest)
        }
    }
}
