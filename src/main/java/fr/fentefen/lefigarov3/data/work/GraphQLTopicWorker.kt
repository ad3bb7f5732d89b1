/*
 * Downloads a topic page for a category. scheduleWork stores the category id, url and ranking type
 * as input data. doWork runs only when all three are usable. It posts the same url and rankingType
 * body used for sections to the topic endpoint, and stores the topic name for one category. It
 * then passes the body to SectionUtils, reporting any exception to the application handler and the
 * fragment.
 */
package fr.fentefen.lefigarov3.data.work

import android.content.Context
import android.text.TextUtils

import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import fr.fentefen.lefigarov3.ArticleCommons
import fr.fentefen.lefigarov3.communication.GraphQLApiCalls
import fr.fentefen.lefigarov3.communication.GraphQLRestClient
import fr.fentefen.lefigarov3.data.model.graphql.helper.TopicResourceResponse
import fr.fentefen.lefigarov3.ui.activities.helper.LeFenbelixApplicationInterface
import fr.fentefen.lefigarov3.utils.UtilsBase

import retrofit2.Call
import retrofit2.Response

class GraphQLTopicWorker(context: Context,
                         params: WorkerParameters)
    : Worker(context, params) {
    override fun doWork(): Result {
        val url: String? = inputData.getString("url")
        val rankingType: String? = inputData.getString("ranking_type")
        // A missing id becomes 0, which fails the positive-id check below, so nothing is
        // downloaded.
        val categoryId = inputData.getLong("category_id", 0)
        // GraphQLSectionWorker hands over values only after checking them for null. Empty strings
        // reach this point and end here with success and no request.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(rankingType) && categoryId > 0) {
            try {
                // download topic from graphQL
                val graphQLRestClient: GraphQLApiCalls = GraphQLRestClient.getRestGraphQL()
                // The body has the same shape as the section request. The url is trimmed by
                // UtilsBase.trimUrlFromParams before formatting.
                val requestBody = String.format("{\n" +
                        "\"url\": \"%s\",\n" +
                        "\"rankingType\": \"%s\"\n" +
                        "}", UtilsBase.trimUrlFromParams(url), rankingType)

                val call: Call<TopicResourceResponse> = graphQLRestClient.getGraphQLTopic(requestBody)
                val response: Response<TopicResourceResponse> = call.execute()

                // the following will be done with topic name
                if (categoryId == 74096L) {
                    // The topic name is cached under the untrimmed url, and only for this id.
                    if (!TextUtils.isEmpty(response.body()?.getName())) {
                        ArticleCommons.sSectionsNames.put(url, response.body()?.getName())
                    }
                }

                // proceed with sections downloaded data
                SectionUtils.proceedWithTopicResponse(applicationContext, categoryId, response.body())
            } catch (ex: Exception) {
                val appContext: Context? = applicationContext
                if (appContext is LeFenbelixApplicationInterface) {
                    appContext.handleException(ex)
                }
                // The fragment is notified after every caught exception, whether or not the
                // application handler exists.
                SectionUtils.possiblyInformFragmentAboutFailure(applicationContext, categoryId)
            }
        }
        // Success is returned for skipped, completed and failed downloads alike.
        return Result.success()
    }

    companion object {
        /**
         * The parameters are stored without any checks, so doWork decides whether they are usable.
         */
        fun scheduleWork(categoryId: Long, url: String, rankingType: String) {
            val data = Data.Builder()
                    .putString("url", url)
                    .putLong("category_id", categoryId)
                    .putString("ranking_type", rankingType)
                    .build()

            val workRequest = OneTimeWorkRequest.Builder(GraphQLTopicWorker::class.java)
                    .setInputData(data)
                    .build()
            WorkManager.getInstance().enqueue(workRequest)
        }
    }
}
