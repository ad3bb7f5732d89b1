/*
 * Downloads one page of articles for a tag. scheduleWork queues a request only for a non-empty
 * tag. doWork repeats that check, posts the tag query with a fixed page size and the given offset,
 * and passes the body to SectionUtils under the category id. Any exception is reported to the
 * application handler, and the fragment is notified.
 */
package fr.fentefen.lefigarov3.data.work

import android.content.Context
import android.text.TextUtils

import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import fr.fentefen.lefigarov3.communication.GraphQLApiCalls
import fr.fentefen.lefigarov3.communication.GraphQLRestClient
import fr.fentefen.lefigarov3.data.model.graphql.helper.TagResourceResponse
import fr.fentefen.lefigarov3.ui.activities.helper.LeFenbelixApplicationInterface

import retrofit2.Call
import retrofit2.Response

class GraphQLTagWorker (context: Context,
                        params: WorkerParameters)
    : Worker(context, params) {

    override fun doWork(): Result {
        val tag = inputData.getString("tag")
        // This default matches the default in scheduleWork, so a request built without an id is
        // still filed under the same category.
        val categoryId = inputData.getLong("category_id", 74094L)
        val offset = inputData.getInt("offset", 0)

        // With an empty or missing tag, no request is made and doWork still returns success.
        if (tag != null && tag.isNotEmpty()) {
            // download articles for a specific tag from graphQL
            try {
                val graphQLRestClient: GraphQLApiCalls = GraphQLRestClient.getRestGraphQL()
                // For tag "shopping" at offset 0, the body is {"tag": "shopping","filter":
                // "ALL","limit": 30,"offset": 0}. The next page would use offset 30.
                val requestBody = String.format("{\"tag\": \"%s\",\"filter\": \"ALL\",\"limit\": %d,\"offset\": %d}",
                        tag, 30, offset)

                val call: Call<TagResourceResponse> = graphQLRestClient.getGraphQLTag(requestBody)
                val response: Response<TagResourceResponse> = call.execute()
                // The offset is passed along so SectionUtils knows which page of the tag this body
                // holds.
                SectionUtils.proceedWithTagResponse(applicationContext, response.body(), categoryId, offset)
            } catch (ex: Exception) {
                val appContext: Context? = applicationContext
                if (appContext is LeFenbelixApplicationInterface) {
                    appContext.handleException(ex)
                }
                SectionUtils.possiblyInformFragmentAboutFailure(applicationContext, categoryId)
            }
        }
        // Success is returned after both download and failure, so a failed page is never retried
        // by WorkManager.
        return Result.success()
    }

    companion object {
        /**
         * A null or empty tag enqueues nothing.
         */
        fun scheduleWork(tag: String?, offset: Int, categoryId: Long = 74094L) {
            if (!TextUtils.isEmpty(tag)) {
                val data = Data.Builder()
                        .putString("tag", tag)
                        .putInt("offset", offset)
                        .putLong("category_id", categoryId)
                        .build()

                val workRequest = OneTimeWorkRequest.Builder(GraphQLTagWorker::class.java)
                        .setInputData(data)
                        .build()
                WorkManager.getInstance().enqueue(workRequest)
            }
        }
    }
}
