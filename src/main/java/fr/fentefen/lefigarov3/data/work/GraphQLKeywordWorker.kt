/*
 * Fetches a page of articles linked to a keyword URL and passes them to
 * SectionUtils.proceedWithKeywordResponse along with their starting offset. scheduleWork enqueues
 * a request only for a non-empty URL, storing the url and offset. doWork checks the URL again,
 * builds a JSON body with a 20-item limit, the offset and a domains list, and makes a blocking
 * call. It returns success whether or not a request was made.
 */
package fr.fentefen.lefigarov3.data.work

import android.content.Context

import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import fr.fentefen.lefigarov3.communication.GraphQLRestClient
import fr.fentefen.lefigarov3.utils.ArticleUtils

class GraphQLKeywordWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): ListenableWorker.Result {
        val url = inputData.getString("url")
        // A missing offset falls back to 0, the first page.
        val offset = inputData.getInt("offset", 0)

        if (url != null && url.isNotEmpty()) {
            val restGraphQL = GraphQLRestClient.getRestGraphQL()
            val keywordJson = "{\n" +
                    "\"url\": \"%s\"," +
                    "\"limit\": %d," +
                    "\"offset\": %d," +
                    "\"domains\": [%s]\n" +
                    "}"
            // getDomains is inserted raw between brackets, so its value must already be formatted
            // as JSON array entries.
            val dataSearch = String.format(keywordJson, url, ARTICLES_PER_PAGE, offset, ArticleUtils.getDomains())
            val response = restGraphQL.getKeywordAssociated(dataSearch).execute()
            SectionUtils.proceedWithKeywordResponse(applicationContext, response.body(), offset)
        }

        return ListenableWorker.Result.success()
    }

    companion object {
        /**
         * This page size is sent as the limit, so the next page starts at offset + 20.
         */
        const val ARTICLES_PER_PAGE = 20

        fun scheduleWork(url: String?, offset: Int) {
            if (url != null && url.isNotEmpty()) {

                val inputData = Data.Builder()
                    .putString("url", url)
                    .putInt("offset", offset)
                    .build()

                val workRequest = OneTimeWorkRequest.Builder(GraphQLKeywordWorker::class.java)
                    .setInputData(inputData)
                    .build()
                WorkManager.getInstance().enqueue(workRequest)
            }
        }
    }
}
