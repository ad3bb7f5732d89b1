/*
 * Fetches this week's most-read articles from the GraphQL service in a background job and passes
 * the response body to SectionUtils. scheduleWork enqueues a one-time request, and WorkManager
 * later runs doWork, which makes one blocking call and returns success unless that call throws.
 */
package fr.fentefen.lefigarov3.data.work

import android.content.Context
import android.text.TextUtils

import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import fr.fentefen.lefigarov3.communication.GraphQLRestClient

class GraphQLMostPopularWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        // The query variables sort by reads over THIS_WEEK with a cap of 20 articles; the second
        // form adds a domains array to narrow the results.
        val featured = if (TextUtils.isEmpty("MADAME")) {
            String.format("{\"sort\": \"READ\",\"period\": \"%s\",\"limit\": 20}", "THIS_WEEK")
        } else {
            String.format(
                "{\"sort\": \"READ\",\"domains\": [\"%s\"],\"period\": \"%s\",\"limit\": 20}",
                "MADAME", "THIS_WEEK"
            )
        }
        val mostPopularResponse =  GraphQLRestClient.getRestGraphQL().getGraphQLMostPopular(featured)
            .execute()
        SectionUtils.proceedWithMostPopularResponse(applicationContext, mostPopularResponse.body())
        return Result.success()
    }

    companion object {
        /**
         * Each call enqueues a new, independent request with no constraints and no unique name, so
         * repeated calls can run in parallel.
         */
        fun scheduleWork() {
            val mostPopularRequest = OneTimeWorkRequest
                .Builder(GraphQLMostPopularWorker::class.java)
                .build()
            WorkManager.getInstance()
                .enqueue(mostPopularRequest)
        }
    }

}
