/*
 * Fetches newsletters for a fixed set of categories through a GraphQL request. When a list comes
 * back, it replaces CommonsBase.NEWSLETTERS with that list sorted by position and saves it through
 * ArticleUtils. scheduleWork enqueues one run.
 */
package fr.fentefen.lefigarov3.data.work

import android.content.Context

import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import fr.fentefen.lefigarov3.CommonsBase
import fr.fentefen.lefigarov3.communication.GraphQLRestClient
import fr.fentefen.lefigarov3.utils.ArticleUtils

class DownloadNewslettersWorker(
    context: Context,
    params: WorkerParameters,
) : Worker(context, params) {
    override fun doWork(): Result {
        // Download newsletters
        val allNewsletters =
            GraphQLRestClient.getRestGraphQL().getNewsletters(
                "{\"categories\":[\"actualite\",\"culture_loisirs\",\"économie\",\"premium\"]," +
                    "\"premium\":\"PREMIUM\"}",
            ).execute().body()?.data?.allNewsletters?.newsletters
        // A missing body or nested field yields null, which leaves the current list untouched,
        // while an empty list still clears it.
        if (allNewsletters != null) {
            CommonsBase.NEWSLETTERS.clear()
            CommonsBase.NEWSLETTERS.addAll(allNewsletters.sortedBy { it.position })
            ArticleUtils.saveNewsletters(applicationContext)
        }
        return Result.success()
    }

    companion object {
        fun scheduleWork() {
            val request = OneTimeWorkRequestBuilder<DownloadNewslettersWorker>().build()
            WorkManager.getInstance().enqueue(request)
        }
    }
}
