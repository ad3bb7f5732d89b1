/*
 * Runs one page of an author search in the background and passes the result to SectionUtils.
 * scheduleWork stores the author id under "search" and the offset under "offset". doWork reads
 * both back, builds the JSON arguments with a fixed domain list, and calls the API synchronously.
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

class GraphQLSearchAuthorWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
	companion object {
		/**
		 * Sent as the limit of every author search request.
		 */
		const val ARTICLES_PER_PAGE = 20

		fun scheduleWork(authorId: String?, offset: Int) {
			if (authorId != null && authorId.isNotEmpty()) {
				val inputData = Data.Builder()
					.putString("search", authorId)
					.putInt("offset", offset)
					.build()

				// Create a OneTimeWorkRequest
				val workRequest: WorkRequest = OneTimeWorkRequest.Builder(GraphQLSearchAuthorWorker::class.java)
					.setInputData(inputData)
					.build()

				WorkManager.getInstance().enqueue(workRequest)
			}
		}
	}

	override fun doWork(): Result {
		val searchAuthor = inputData.getString("search")
		// A missing offset falls back to 0, the first page.
		val offset = inputData.getInt("offset", 0)
		if (searchAuthor != null && searchAuthor.isNotEmpty()) {
			val domains = "\"AVIS_VIN\",\"BOURSE\",\"ETUDIANT\",\"EXPLORIMMO\",\"GOLF\",\"IMMOBILIER\",\"LEFIGARO\",\"LEPARTICULIER\",\"MADAME\",\"PROPRIETES\",\"SANTE\",\"TVMAG\",\"VIDEO\",\"GUIDE_ACHAT\",\"EMPLOI\""

			// For example, id abc and offset 20 produce {"id": "abc","limit": 20,"offset":
			// 20,"domains": [...]}, with the domain list above.
			val response = GraphQLRestClient.getRestGraphQL().getGraphQLAuthorSearch(String.format("{\"id\": \"%s\",\"limit\": %d,\"offset\": %d,\"domains\": [%s]}", searchAuthor, ARTICLES_PER_PAGE, offset, domains)).execute()
			// The body may be null on an HTTP error response. It is passed on unchanged, together
			// with the offset.
			SectionUtils.proceedWithSearchAuthorResponse(applicationContext, response.body(), offset)
		}

		return Result.success()
	}
}
