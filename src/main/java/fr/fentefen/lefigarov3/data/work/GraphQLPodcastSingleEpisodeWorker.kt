/*
 * Fetches one podcast episode by slug in the background and stores it locally. scheduleWork puts
 * the slug into WorkManager input data under "slug_id", and doWork reads it back from the same
 * key. doWork first requests the episode, then requests its assets and copies their url onto the
 * episode before saving it. The asset request has to come second because it uses the slug returned
 * by the first response.
 */
package fr.fentefen.lefigarov3.data.work

import android.content.Context
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkRequest
import androidx.work.Worker
import androidx.work.WorkerParameters
import fr.fentefen.lefigarov3.communication.GraphQLRestClient
import kotlin.collections.listOf

class GraphQLPodcastSingleEpisodeWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

	companion object {
		fun scheduleWork(slug: String?) {
			if (slug != null && slug.isNotEmpty()) {
				val inputData = Data.Builder()
					.putString("slug_id", slug)
					.build()

				// Create a OneTimeWorkRequest
				val workRequest: WorkRequest = OneTimeWorkRequest.Builder(GraphQLPodcastSingleEpisodeWorker::class.java)
					.setInputData(inputData)
					.build()

				WorkManager.getInstance().enqueue(workRequest)
			}
		}
	}

	override fun doWork(): Result {
		val podcastSlug = inputData.getString("slug_id")

		if (podcastSlug != null && podcastSlug.isNotEmpty()) {
			// execute() runs the call synchronously on the worker thread. A null body or a null
			// podcast skips the asset request and the save.
			val podcastResponse = GraphQLRestClient.getRestGraphQL().getSinglePodcastEpisode(String.format("{\"slug\":\"%s\"}", podcastSlug)).execute().body()
			val singlePodcast = podcastResponse?.getPodcast()
			if (singlePodcast != null) {
				val assetResponse =
					GraphQLRestClient.getRestGraphQL().getPodcastEpisodeAssets(String.format("{\"slug\":\"%s\"}", singlePodcast.slug)).execute().body()
				// If the asset response is null, url is set to null instead of keeping any value
				// it already had.
				singlePodcast.url = assetResponse?.url
				PodcastDatabaseUtils.saveShowEpisodes(applicationContext, listOf(singlePodcast), 0, null)
			}
		}

		// Success is returned whether or not anything was saved, so an empty slug or an empty
		// response is not retried.
		return Result.success()
	}
}
