/*
 * Fetches one podcast show by slug in the background and stores it. scheduleWork enqueues a
 * one-time request that carries the slug under "slug_id", the key doWork reads back. doWork makes
 * a single GraphQL call and passes the returned show to PodcastDatabaseUtils.saveShow.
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

class GraphQLPodcastSingleShowWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

	companion object {
		fun scheduleWork(slug: String?) {
			if (slug != null && slug.isNotEmpty()) {
				val inputData = Data.Builder()
					.putString("slug_id", slug)
					.build()

				// Create a OneTimeWorkRequest
				val workRequest: WorkRequest = OneTimeWorkRequest.Builder(GraphQLPodcastSingleShowWorker::class.java)
					.setInputData(inputData)
					.build()

				WorkManager.getInstance().enqueue(workRequest)
			}
		}
	}

	override fun doWork(): Result {
		val podcastSlug = inputData.getString("slug_id")

		if (podcastSlug != null && podcastSlug.isNotEmpty()) {
			// The safe calls on the call and on execute() mean that a null at any step leaves
			// response null, so nothing is saved.
			val response =
				GraphQLRestClient.getRestGraphQL().getSinglePodcastShow(String.format("{\"slug\":\"%s\"}", podcastSlug))?.execute()?.body()
			val singleShow = response?.getPodcast()
			if (singleShow != null) {
				PodcastDatabaseUtils.saveShow(applicationContext, singleShow)
			}
		}

		// Success is returned even when no show was found.
		return Result.success()
	}
}
