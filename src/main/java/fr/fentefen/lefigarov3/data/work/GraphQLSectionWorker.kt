/*
 * Downloads the content of one section and routes special categories to other workers. The
 * companion's scheduleWork queues this worker with the category id, plus a url and ranking type
 * when the caller has them. doWork hands these to makeDownload, which can also be called directly.
 * When url or ranking type is missing, makeDownload takes them from the stored category. It then
 * schedules a dedicated worker or downloads the page itself, records the section name and download
 * time in ArticleCommons, and passes the body to SectionUtils.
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
import fr.fentefen.lefigarov3.data.model.SectionInfo
import fr.fentefen.lefigarov3.data.model.graphql.Category
import fr.fentefen.lefigarov3.data.model.graphql.helper.MainResponse
import fr.fentefen.lefigarov3.ui.activities.helper.LeFenbelixApplicationInterface
import fr.fentefen.lefigarov3.utils.ArticleUtils
import fr.fentefen.lefigarov3.utils.UtilsBase

import retrofit2.Call
import retrofit2.Response

class GraphQLSectionWorker(context: Context,
                           params: WorkerParameters)
    : Worker(context, params) {
    /**
     * A missing category_id becomes -1, which makeDownload treats as unknown. The result is
     * success even when nothing was downloaded or the request failed, because makeDownload reports
     * failures itself, so WorkManager never retries.
     */
    override fun doWork(): Result {
        val url: String? = inputData.getString("url")
        val rankingType: String? = inputData.getString("ranking_type")
        val categoryId = inputData.getLong("category_id", -1)
        makeDownload(applicationContext, categoryId, url, rankingType)
        return Result.success()
    }

    companion object {
        /**
         * The two ids below never enqueue this worker. A null url or ranking type is allowed,
         * because makeDownload looks both up from the stored category.
         */
        fun scheduleWork(categoryId: Long, url: String? = null, rankingType: String? = null) {
            when (categoryId) {
                // these categories are handled by the main page worker
                74089L, 74090L ->
                    GraphQLMaUneWorker.scheduleWork()
                else -> {
                    val data = Data.Builder()
                            .putString("url", url)
                            .putString("ranking_type", rankingType)
                            .putLong("category_id", categoryId)
                            .build()

                    val workRequest = OneTimeWorkRequest.Builder(GraphQLSectionWorker::class.java)
                            .setInputData(data)
                            .build()
                    WorkManager.getInstance().enqueue(workRequest)
                }
            }
        }

        /**
         * The page request runs through execute(), which blocks. Callers therefore need a
         * background thread, as doWork provides.
         */
        fun makeDownload(context: Context, categoryId: Long, urlInput: String? = null, rankingTypeInput: String? = null) {
            var url: String? = urlInput
            var rankingType: String? = rankingTypeInput
            val isTopic: Boolean
            /*
             * when only the category id is known, url and ranking type
             * are looked up from the stored category
             */
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(rankingType)) {

                // The lookup runs only for positive ids. If the category is absent, url and
                // rankingType stay null, and only the special ids below can still lead to any
                // work.
                if (categoryId > 0) {
                    val category: Category? = ArticleUtils.getGraphQLCategory(context, categoryId)
                    url = category?.url
                    rankingType = category?.rankingType
                    category?.name
                    // isTopic is true only for a found category flagged as a topic.
                    // Caller-supplied url and ranking type always take the non-topic path.
                    isTopic = category?.isTopic == true
                } else {
                    isTopic = false
                }
            } else {
                // params are provided
                isTopic = false
            }

            // The special ids are matched before the url is checked, so they schedule their
            // workers even when no url is known.
            when (categoryId) {
                // podcasts
                74110L -> {
                    GraphQLAllPodcastShowsWorker.scheduleWork()
                    GraphQLPodcastNewestEpisodesWorker.scheduleWork()
                }
                // shopping tag
                74105L -> {
                    GraphQLTagWorker.scheduleWork("shopping", 0, 74105L)
                }
                else -> {
                    // A topic is handed to GraphQLTopicWorker instead of being downloaded here;
                    // that worker skips empty strings, which this check lets through. Otherwise
                    // all three values are required. For example, doWork with only category_id 0
                    // skips the lookup, leaves url null and does nothing.
                    if (isTopic && url != null && rankingType != null) GraphQLTopicWorker.scheduleWork(categoryId, url, rankingType) else if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(rankingType) && categoryId != -1L) {
                        try {
                            // download sections from graphQL
                            val graphQLRestClient: GraphQLApiCalls = GraphQLRestClient.getRestGraphQL()
                            // With rankingType "R", the body becomes {"url": "<trimmed url>",
                            // "rankingType": "R"}. The name is later stored under the untrimmed
                            // url.
                            val requestBody = String.format("{\n" +
                                    "\"url\": \"%s\",\n" +
                                    "\"rankingType\": \"%s\"\n" +
                                    "}", UtilsBase.trimUrlFromParams(url), rankingType)

                            val categoriesCall: Call<MainResponse> = graphQLRestClient.getGraphQLPage(requestBody)
                            // Network errors thrown here, and any exception from the steps below,
                            // go to the catch block.
                            val response: Response<MainResponse> = categoriesCall.execute()

                            // remember the section name
                            if (categoryId == 74097L) {
                                // The name is cached only for this one id, and only when the body
                                // carries a non-empty name.
                                if (!TextUtils.isEmpty(response.body()?.name)) {
                                    ArticleCommons.sSectionsNames.put(url, response.body()?.name)
                                }
                            }

                            // update timestamp
                            ArticleCommons.sSectionInfo[categoryId] = SectionInfo().apply {
                                // This replaces any earlier SectionInfo for the id. It is set once
                                // execute returns, even if body() is null for an unsuccessful
                                // response.
                                this.lastSectionDownloadTime = System.currentTimeMillis()
                            }

                            // proceed with sections downloaded data
                            SectionUtils.proceedWithResponse(context, response.body(), categoryId)
                        } catch (ex: Exception) {
                            // The exception goes to the application's handler only if the
                            // application implements the interface. The fragment is notified
                            // either way.
                            val appContext: Context? = context.applicationContext
                            if (appContext is LeFenbelixApplicationInterface) {
                                appContext.handleException(ex)
                            }
                            SectionUtils.possiblyInformFragmentAboutFailure(context, categoryId)
                        }
                    }
                }
            }
        }
    }
}
