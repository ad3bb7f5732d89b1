/*
 * Refreshes the newest podcast episodes across shows. doWork requests page 1 with a limit of
 * three, then makes one blocking request per episode to get its asset URL. It saves the list with
 * offset 0 and no show slug, and only then enqueues BuildHPPodcastShowsWorker. An empty or missing
 * list skips both the save and the follow-up job.
 */
package fr.fentefen.lefigarov3.data.work

import android.content.Context

import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import fr.fentefen.lefigarov3.communication.GraphQLRestClient

class GraphQLPodcastNewestEpisodesWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        val newestEpisodesResponse =  GraphQLRestClient.getRestGraphQL()
            .getNewestPodcastEpisodes(String.format("{\"limit\":%d,\"page\":%d}", NEWEST_EPISODES, 1)).execute().body()
        newestEpisodesResponse?.allPodcasts?.let { podcastEpisodes ->
            if (podcastEpisodes.isNotEmpty()) {
                // The asset requests run one after another, and a missing asset body sets the
                // episode's URL to null.
                podcastEpisodes.forEach {
                    val episodeAssets = GraphQLRestClient.getRestGraphQL()
                        .getPodcastEpisodeAssets(String.format("{\"slug\":\"%s\"}", it.slug)).execute().body()
                    it?.url = episodeAssets?.url
                }
                PodcastDatabaseUtils.saveShowEpisodes(applicationContext, podcastEpisodes, 0, null)
                // This job is enqueued only after the save call has returned.
                BuildHPPodcastShowsWorker.scheduleWork()
            }
        }
        return Result.success()
    }

    companion object {
        private const val NEWEST_EPISODES = 3

        fun scheduleWork() {
            val episodesRequest = OneTimeWorkRequest
                .Builder(GraphQLPodcastNewestEpisodesWorker::class.java)
                .build()
            WorkManager.getInstance()
                .enqueue(episodesRequest)
        }
    }
}
