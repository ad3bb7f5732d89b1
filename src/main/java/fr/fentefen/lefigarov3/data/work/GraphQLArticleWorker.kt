/*
 * Fetches a single article by url or by resource id and stores it through SectionUtils, optionally
 * marking it as favourite. Before downloading by url, it compares the locally stored modified
 * timestamp with the one returned by the server's content-type query. When the two match, it skips
 * the download and only sets the favourite flag. Request or parsing errors are reported to the
 * application and still passed to SectionUtils with a null body, and every run ends in success.
 */
package fr.fentefen.lefigarov3.data.work

import android.content.Context
import android.text.TextUtils
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import fr.fentefen.lefigarov3.communication.GraphQLRestClient
import fr.fentefen.lefigarov3.data.ArticleDatabaseService
import fr.fentefen.lefigarov3.data.ArticleDirectDatabase
import fr.fentefen.lefigarov3.data.model.graphql.helper.SingleArticleResponse
import fr.fentefen.lefigarov3.ui.activities.helper.LeFenbelixApplicationInterface
import fr.fentefen.lefigarov3.utils.UtilsBase
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Response

class GraphQLArticleWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): ListenableWorker.Result {
        val url = inputData.getString("url")
        val id = inputData.getString("resource_id")
        val makeFavourite = inputData.getBoolean("article_favourite", false)
        // When both url and id are null or empty, nothing is done and the run still succeeds.
        if (!TextUtils.isEmpty(url) || !TextUtils.isEmpty(id)) {
            // The favourite flag becomes a timestamp: the current time in milliseconds when
            // requested, otherwise 0, and this value is what SectionUtils receives.
            val isFavourite : Long = if (makeFavourite) {
                System.currentTimeMillis()
            } else 0
            try {
                if (!TextUtils.isEmpty(url)) {
                    val timestamp:Long = ArticleDirectDatabase.getModifiedTimestamp(applicationContext, url)
                    // A stored timestamp of 0 or less skips the freshness check and goes straight
                    // to a full download.
                    if (timestamp > 0) {
                        val resultContentType = GraphQLRestClient.getRestGraphQL().getContentType(String.format("{\n\"url\": %s\n}", JSONObject.quote(UtilsBase.trimUrlFromParams(url)))).execute()
                        if (resultContentType.body() != null && resultContentType.body()!!.modifiedTimestamp == timestamp) {

                            // The local copy is current, so only the favourite flag is set, and
                            // only when requested; a false flag never clears it here.
                            if (isFavourite > 0 ) ArticleDatabaseService.setFavouriteArticleByUrl(applicationContext, url, true)
                            return ListenableWorker.Result.success()
                        }
                    }
                }
                val result: Call<SingleArticleResponse>
                // The id takes precedence over the url when both are given.
                result = if (!TextUtils.isEmpty(id)) {
                    GraphQLRestClient.getRestGraphQL().getGraphQLArticleId(String.format("{\n\"id\": %s}", JSONObject.quote(id)))
                } else {
                    val urlToRequest = JSONObject.quote(UtilsBase.trimUrlFromParams(url))
                    GraphQLRestClient.getRestGraphQL().getGraphQLArticleUrl(String.format("{\n\"url\": %s}", urlToRequest))
                }
                val response:Response<SingleArticleResponse> = result.execute()
                SectionUtils.proceedWithArticleResponse(applicationContext, response.body(), id, url, isFavourite)
            } catch (e: Exception) {
                val context = applicationContext
                if (context is LeFenbelixApplicationInterface) {
                    context.handleException(e)
                }
                // SectionUtils is still called, with a null body, so it receives this id, url and
                // favourite value even when the request failed.
                SectionUtils.proceedWithArticleResponse(applicationContext, null, id, url, isFavourite)
            }
        }
        return ListenableWorker.Result.success()
    }

    companion object {
        /**
         * makeFavourite defaults to false; a null url or id is stored as absent and reads back as
         * null in doWork.
         */
        fun scheduleWork(url: String?, id: String?, makeFavourite: Boolean = false) {
            val input = Data.Builder().putString("url", url).putString("resource_id", id).putBoolean("article_favourite", makeFavourite).build()
            val workRequest = OneTimeWorkRequest
                    .Builder(GraphQLArticleWorker::class.java)
                    .setInputData(input)
                    .build()
            WorkManager.getInstance().enqueue(workRequest)
        }
    }
}
