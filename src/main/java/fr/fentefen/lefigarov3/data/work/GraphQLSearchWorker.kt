/*
 * Runs one page of an article search in the background and passes the result to SectionUtils,
 * together with the offset and the category. scheduleWork and doWork apply the same gate: the work
 * goes ahead if the query is non-empty or the category is 74111, which needs no query. doWork then
 * chooses one of three argument shapes by category and calls the search synchronously.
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
import fr.fentefen.lefigarov3.utils.ArticleUtils
import org.json.JSONObject

class GraphQLSearchWorker(context: Context, params: WorkerParameters) : Worker(
	context,
	params
) {
	companion object {
		/**
		 * Sent as the limit in all three argument shapes.
		 */
		const val ARTICLES_PER_PAGE = 30

		fun scheduleWork(query: String?, offset: Int, categoryId: Long) {
			// For category 74111 the query may be null, so a null string can be stored under
			// "search".
			if ((query != null && query.isNotEmpty()) || categoryId == 74111L) {
				val inputData = Data.Builder()
					.putString("search", query)
					.putInt("offset", offset)
					.putLong("category_id", categoryId)
					.build()

				// Create a OneTimeWorkRequest
				val workRequest: WorkRequest = OneTimeWorkRequest.Builder(GraphQLSearchWorker::class.java)
					.setInputData(inputData)
					.build()

				WorkManager.getInstance().enqueue(workRequest)
			}
		}
	}

	override fun doWork(): Result {
		val search = inputData.getString("search")
		val offset = inputData.getInt("offset", 0)
		// A missing category reads as 74091, which falls into the general branch below.
		val categoryId = inputData.getLong("category_id", 74091L)
		if ((search != null && search.isNotEmpty()) || categoryId == 74111L) {
			// Category 74111 lists slideshows without a query, 74093 searches recipes only
			val arg = if (categoryId == 74111L) {
				"{\"query\": \"\",\"domains\": [\"MADAME\"],\"filter\": \"ALL\",\"limit\": $ARTICLES_PER_PAGE,\"offset\": $offset,\"resourcesType\": [\"SLIDESHOWRESOURCE\"],\"withAdvertorial\": true}"
			} else if (categoryId == 74093L) {
				"{\"query\": ${JSONObject.quote(search)},\"filter\": \"ALL\",\"limit\": $ARTICLES_PER_PAGE,\"offset\": $offset,\"resourcesType\": [\"RECIPE\"],\"withAdvertorial\": true}"
			} else {
				"{\"query\": ${JSONObject.quote(search)},\"domains\": [${ArticleUtils.getDomains()}],\"filter\": \"ALL\",\"limit\": $ARTICLES_PER_PAGE,\"offset\": $offset,\"withAdvertorial\": true}"
			}

			val response = GraphQLRestClient.getRestGraphQL().getGraphQLSearch(arg).execute()
			SectionUtils.proceedWithSearchResponse(applicationContext, response.body(), offset, categoryId)
		}

		// Success is returned whether or not a search was made.
		return Result.success()
	}
}
