/*
 * Runs one page of a search by slug in the background and passes the result to SectionUtils.
 * scheduleWork stores the slug and the offset in the input data. doWork turns the offset into a
 * page number for the request, but still passes the raw offset on to
 * SectionUtils.proceedWithSearchChiefResponse.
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
import kotlin.math.ceil

class GraphQLSearchChiefWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
	companion object {
		const val ARTICLES_PER_PAGE = 20

		fun scheduleWork(chiefSlug: String?, offset: Int) {
			if (chiefSlug != null && chiefSlug.isNotEmpty()) {
				val inputData = Data.Builder()
					.putString("search", chiefSlug)
					.putInt("offset", offset)
					.build()

				// Create a OneTimeWorkRequest
				val workRequest: WorkRequest = OneTimeWorkRequest.Builder(GraphQLSearchChiefWorker::class.java)
					.setInputData(inputData)
					.build()

				WorkManager.getInstance().enqueue(workRequest)
			}
		}
	}

	override fun doWork(): Result {
		val searchChief = inputData.getString("search")
		// A missing offset defaults to 0, which becomes page 1.
		val offset = inputData.getInt("offset", 0)
		if (searchChief != null && searchChief.isNotEmpty()) {
			// The API is paged, so the offset is turned into a 1-based page number
			val response = GraphQLRestClient.getRestGraphQL().getGraphQLChiefSearch(String.format("{\"slug\": \"%s\",\"limit\": %d,\"page\": %d}", searchChief, ARTICLES_PER_PAGE, ceil(offset / ARTICLES_PER_PAGE.toDouble()).toInt() + 1)).execute()
			// The body may be null on an HTTP error response, and it is passed on unchanged.
			SectionUtils.proceedWithSearchChiefResponse(applicationContext, response.body(), offset)
		}

		return Result.success()
	}
}
