/*
 * Downloads one page of a single podcast show's episodes, identified by a slug and a page number
 * passed in through the work input. The episodes are written to the database at the page's offset
 * before their audio URLs are known, then saved again as the URLs are filled in one by one. An
 * empty page is stored as a single end marker. A first-page refresh is throttled by the show's
 * last download time, which only page 1 updates.
 */
package fr.fentefen.lefigarov3.data.work

import android.content.Context

import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import fr.fentefen.lefigarov3.communication.GraphQLRestClient
import fr.fentefen.lefigarov3.data.model.graphql.podcast.PodcastEpisode

class GraphQLPodcastShowEpisodesWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        val slugId = inputData.getString("slug_id")
        // A missing page defaults to 0, which the guard below treats as nothing to do.
        val page = inputData.getInt("page", 0)
        val podcastShow = PodcastDatabaseUtils.getShow(applicationContext, slugId)
        // Page 1 is fetched again only after at least ten minutes since the recorded download,
        // while later pages are never throttled. A show without a timestamp counts as 0 and always
        // passes. Example: a download four minutes ago skips page 1 but still fetches page 2.
        if (!slugId.isNullOrEmpty() && page > 0) {
            (podcastShow?.lastDownloadTimestamp ?: 0).let { timeStamp ->
                if (page > 1 || System.currentTimeMillis() - timeStamp >= MINIMUM_TIME_BETWEEN_DOWNLOADING_FIRST_PAGE) {
                    val episodesResponse =  GraphQLRestClient.getRestGraphQL()
                        .getPodcastEpisodes(String.format("{\"slug\":\"%s\",\"limit\":%d,\"page\":%d}", slugId, EPISODES_PER_PAGE, page)).execute().body()
                    val episodes = episodesResponse?.allEpisodes
                    // Episodes without an image URL take the show's photo, provided the show has
                    // one.
                    if (podcastShow?.photo != null && episodes != null) {
                        episodes.forEach {
                            if (it?.photo?.image?.url.isNullOrEmpty()) {
                                it?.photo = podcastShow.photo
                            }
                        }
                    }
                    // The offset is (page - 1) × 20, so page 3 starts at 40. This first save makes
                    // the list visible before any asset URL is fetched.
                    PodcastDatabaseUtils.saveShowEpisodes(applicationContext, episodes, (page - 1) * EPISODES_PER_PAGE, slugId)
                    if (!episodes.isNullOrEmpty()) {
                        episodes.forEachIndexed { index, episode ->
                            val episodeAssets = GraphQLRestClient.getRestGraphQL()
                                .getPodcastEpisodeAssets(String.format("{\"slug\":\"%s\"}", episode?.slug)).execute().body()
                            episode?.url = episodeAssets?.url
                            // Indices 0, 5, 10 and 15 trigger an extra save just after that
                            // episode's URL is set, so URLs show up in batches.
                            if (index % 5 == 0) {
                                PodcastDatabaseUtils.saveShowEpisodes(applicationContext, episodes, (page - 1) * EPISODES_PER_PAGE, slugId)
                            }
                        }
                        // The final save covers the episodes filled in after the last batch save.
                        PodcastDatabaseUtils.saveShowEpisodes(applicationContext, episodes, (page - 1) * EPISODES_PER_PAGE, slugId)
                        if (page == 1) {
                            // Only page 1 records the download time that the ten-minute check
                            // above reads.
                            PodcastDatabaseUtils.saveShowLastDownloadTime(applicationContext, slugId)
                        }
                    } else {
                        // An empty page gets one marker episode whose ids are built from the slug.
                        // If the list is null, nothing is added and null is passed to the save.
                        episodes?.add(PodcastEpisode(PodcastEpisode.buildLastEpisodeId(slugId), PodcastEpisode.buildLastEpisodeId(slugId), null, null, 0, 0L))
                        PodcastDatabaseUtils.saveShowEpisodes(applicationContext, episodes, (page - 1) * EPISODES_PER_PAGE, slugId)
                    }
                }
            }
        }
        return Result.success()
    }

    companion object {
        private const val MINIMUM_TIME_BETWEEN_DOWNLOADING_FIRST_PAGE = (10 * 60 * 1000).toLong() // 10m
        private const val EPISODES_PER_PAGE = 20

        /**
         * A null or empty slug enqueues nothing. The page is not checked here, but doWork ignores
         * values below 1.
         */
        fun scheduleWork(slug: String?, page: Int) {
            if (!slug.isNullOrEmpty()) {
                val data: Data = Data.Builder()
                    .putString("slug_id", slug)
                    .putInt("page", page)
                    .build()

                val episodesRequest = OneTimeWorkRequest
                    .Builder(
                        GraphQLPodcastShowEpisodesWorker::class.java)
                    .setInputData(data)
                    .build()
                WorkManager.getInstance()
                    .enqueue(episodesRequest)
            }
        }
    }
}
