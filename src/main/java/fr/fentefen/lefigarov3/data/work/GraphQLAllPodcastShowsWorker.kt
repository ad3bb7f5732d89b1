/*
 * Downloads the first page of podcast shows in one synchronous GraphQL request, saves them through
 * PodcastDatabaseUtils, and then queues BuildHPPodcastShowsWorker. When the list has entries, it
 * also records the download time for section 74110 in the shared section-info map.
 */
package fr.fentefen.lefigarov3.data.work

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import fr.fentefen.lefigarov3.ArticleCommons
import fr.fentefen.lefigarov3.communication.GraphQLRestClient
import fr.fentefen.lefigarov3.data.model.SectionInfo

class GraphQLAllPodcastShowsWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): ListenableWorker.Result {
        // Only page 1 is requested, with up to SHOWS_PER_PAGE (200) shows; no further pages are
        // fetched.
        val response = GraphQLRestClient.getRestGraphQL().getAllPodcasts(String.format("{\"limit\":%d,\"page\":%d}", SHOWS_PER_PAGE, 1)).execute()
        // apply runs even when the body or the list is null, so saveShows gets a possibly null
        // list and the follow-up worker is queued in every case.
        response.body()?.allPodcasts.apply {
            PodcastDatabaseUtils.saveShows(applicationContext, this)
            BuildHPPodcastShowsWorker.scheduleWork()
            if (!this.isNullOrEmpty()) {
                // set the update time
                val sectionInfo = SectionInfo()
                sectionInfo.lastSectionDownloadTime = System.currentTimeMillis()
                // A new SectionInfo replaces any earlier entry under this key, carrying only the
                // download time.
                ArticleCommons.sSectionInfo.put(74110L, sectionInfo)
            }
        }

        return ListenableWorker.Result.success()
    }

    companion object {
        private const val SHOWS_PER_PAGE = 200
        fun scheduleWork() {
            val workRequest = OneTimeWorkRequest
                    .Builder(GraphQLAllPodcastShowsWorker::class.java)
                    .build()
            WorkManager.getInstance().enqueue(workRequest)
        }
    }
}
