/*
 * Downloads one page of news flashes for a category through GraphQL and hands the response to
 * SectionUtils. scheduleWork stores the page and category id in input Data. doWork reads them
 * back, looks up the category's section slug, and picks one of three request shapes. Ids
 * 1000007–1000016 search by section slug, 1000004 searches the GOLF domain, and any other id uses
 * the flashes endpoint and records its download time in ArticleCommons.sSectionInfo. Pages hold 20
 * items, so the offset is page*20 and the position handed on is offset+1.
 */
package fr.fentefen.lefigarov3.data.work

import android.content.Context

import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import fr.fentefen.lefigarov3.ArticleCommons
import fr.fentefen.lefigarov3.CommonsLowerBase
import fr.fentefen.lefigarov3.communication.GraphQLRestClient
import fr.fentefen.lefigarov3.data.ArticleDirectDatabase
import fr.fentefen.lefigarov3.data.model.SectionInfo
import fr.fentefen.lefigarov3.data.model.graphql.helper.FlashWSCallHelper
import fr.fentefen.lefigarov3.ui.activities.helper.LeFenbelixApplicationInterface

class GraphQLFlashesWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): ListenableWorker.Result {
        // With no input, both values default to -1. That matches no branch below, so the worker
        // returns success without making a call.
        val page = inputData.getInt(PAGE, -1)
        val categoryId = inputData.getLong(CATEGORY_ID, -1)
        // The slug is looked up before branching, even though the 1000004 branch does not use it.
        val slug = ArticleDirectDatabase.getRankingTypeOfCategory(applicationContext, categoryId)

        try {
            when {
                categoryId in 1000007L..1000016L -> {
                    // For example, page 2 gives offset 40, and SectionUtils receives 41 as the
                    // first position.
                    val offset = page * 20
                    val jsonRequestFlash =
                        "{\"query\": \"\",\"sections\": [\"%s\"],\"resourcesType\": [\"NEWSFLASH\"],\"filter\": \"ALL\",\"limit\": 20,\"offset\": %d}"
                    val flashRequestString = String.format(jsonRequestFlash, slug, offset)
                    val response = GraphQLRestClient.getRestGraphQL().getGraphQLSearch(flashRequestString).execute()
                    
                    SectionUtils.proceedWithSpecialFlashResponse(applicationContext, response.body(), categoryId, offset + 1)
                }
                categoryId == 1000004L -> {
                    val offset = page * 20
                    val jsonRequestFlash =
                        "{\"query\": \"\",\"domains\": [%s],\"resourcesType\": [\"NEWSFLASH\"],\"filter\": \"ALL\",\"limit\": 20,\"offset\": %d}"
                    // The domain is passed with its own quotes because the template places %s
                    // inside bare array brackets.
                    val flashRequestString = String.format(jsonRequestFlash, "\"GOLF\"", offset)
                    val response = GraphQLRestClient.getRestGraphQL().getGraphQLSearch(flashRequestString).execute()
                   
                    SectionUtils.proceedWithSpecialFlashResponse(applicationContext, response.body(), categoryId, offset + 1)
                }
                // The special id ranges are tested first, so those categories never reach the
                // flashes endpoint even when they have a slug.
                slug != null && slug.isNotEmpty() && page >= 0 && categoryId >= 0 -> {

                    val restGraphQL = GraphQLRestClient.getRestGraphQL()
                    val offset = page*20
                    // The request body is the shared Gson serialization of FlashWSCallHelper,
                    // holding the slug, a limit of 20 and the offset.
                    val response =  restGraphQL.getGraphQLFlashes(
                        CommonsLowerBase.sGson.toJson(FlashWSCallHelper(slug, 20, offset))).execute()
                    // Here is variant for flashes only
                    saveSectionInfo(categoryId)
                    // The section's download time is recorded before the response is processed,
                    // and only on this branch.
                    SectionUtils.proceedWithFlashResponse(applicationContext, response.body(), categoryId, offset + 1)
                }
            }
            return ListenableWorker.Result.success()
        } catch(e: Exception) {

            // Failures still return success, so WorkManager never retries. The error goes to the
            // application handler when the application implements LeFenbelixApplicationInterface,
            // and the fragment is informed through possiblyInformFragmentAboutFailure.
            val applicationInterface = applicationContext
            if(applicationInterface is LeFenbelixApplicationInterface) {
                applicationInterface.handleException(e)
            }
            SectionUtils.possiblyInformFragmentAboutFailure(applicationContext, categoryId)

            return ListenableWorker.Result.success()
        }
    }

    /**
     * Replaces any earlier entry for the id with a fresh SectionInfo holding only the current time
     * in milliseconds.
     */
    private fun saveSectionInfo(categoryId: Long) {
        val sectionInfo = SectionInfo()
        sectionInfo.lastSectionDownloadTime = System.currentTimeMillis()
        ArticleCommons.sSectionInfo.put(categoryId, sectionInfo)
    }

    companion object {

        private const val PAGE = "page"
        private const val CATEGORY_ID = "category_id"

        /**
         * Enqueues the first page of three flash categories. 1000004 is not included.
         */
        fun downloadAllFlashes() {
            scheduleWork(0, 1000001L)
            scheduleWork(0, 1000002L)
            scheduleWork(0, 1000003L)
        }

        /**
         * Each call enqueues an independent one-time request with no uniqueness, so repeated calls
         * for the same page can run side by side.
         */
        fun scheduleWork(page: Int, categoryId: Long) {

            val inputData = Data.Builder()
                .putInt(PAGE, page)
                .putLong(CATEGORY_ID, categoryId)
                .build()

            val workRequest = OneTimeWorkRequest.Builder(GraphQLFlashesWorker::class.java)
                .setInputData(inputData)
                .build()
            WorkManager.getInstance().enqueue(workRequest)
        }
    }
}
