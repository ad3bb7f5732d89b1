/*
 * Fans a list of category ids out to per-category downloads and keeps the user informed with
 * notifications. scheduleWork packs the ids into a long array in the worker's input Data. doWork
 * walks the ids in order and posts a progress notification for each category whose name it can
 * resolve. It then picks the download route by id: four flash ids go to GraphQLFlashesWorker at
 * page 0, 74090 goes to GraphQLMaUneWorker, and any other id goes to
 * GraphQLSectionWorker.makeDownload. The flash downloads are only enqueued here, so the final
 * notification marks the end of scheduling rather than of those downloads.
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

import fr.fentefen.articlebase.R
import fr.fentefen.lefigarov3.utils.ArticleUtils
import fr.fentefen.lefigarov3.utils.UtilsBase

class GraphQLDownloadAllWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): ListenableWorker.Result {
        // A missing key gives null here. A null or empty array posts no notification and still
        // returns success.
        val categoryIds: LongArray? = inputData.getLongArray(CATEGORY_IDS)
        if (categoryIds != null && categoryIds.isNotEmpty()) {
            for (i in categoryIds.indices) {
                val categoryId = categoryIds[i]
                val category = ArticleUtils.getGraphQLCategory(applicationContext, categoryId)
                val name = category?.name

                // TextUtils.isEmpty also covers null, so a category that cannot be resolved gets
                // no progress notification but is still downloaded below.
                if (!TextUtils.isEmpty(name)) {
                    UtilsBase.makeSimpleNotification(applicationContext,
                        applicationContext.resources.getString(R.string.download_all_notification_header),
                        applicationContext.resources.getString(R.string.download_all_progress, name),
                        true)
                }

                // Scheduling works
                when (categoryId) {
                    1000002L -> GraphQLFlashesWorker.scheduleWork(page = 0, categoryId = categoryId)
                    1000003L -> GraphQLFlashesWorker.scheduleWork(page = 0, categoryId = categoryId)
                    1000001L -> GraphQLFlashesWorker.scheduleWork(page = 0, categoryId = categoryId)
                    1000004L -> GraphQLFlashesWorker.scheduleWork(page = 0, categoryId = categoryId)
                    74090L -> GraphQLMaUneWorker.scheduleWork()
                    else -> GraphQLSectionWorker.makeDownload(applicationContext, categoryId, null, null)
                }

                // When it was final category (thus i is equal to last category in array) then post confirmation
                if (i == categoryIds.size - 1) {
                    // This is checked inside the loop against the last index. For three ids, the
                    // closing notification follows the scheduling of index 2. With a single id,
                    // the progress and closing notifications are posted in the same pass.
                    UtilsBase.makeSimpleNotification(applicationContext,
                        applicationContext.resources.getString(R.string.download_all_notification_header),
                        applicationContext.resources.getString(R.string.download_all_all_downloaded),
                        false)
                }
            }
        }
        return ListenableWorker.Result.success()
    }

    companion object {

        private const val CATEGORY_IDS = "category_ids"

        fun scheduleWork(categoryIds: List<Long>) {

            // Data stores primitive arrays, so the list is converted to a LongArray. Order and
            // duplicates are kept, so a repeated id is downloaded twice.
            val inputData = Data.Builder().putLongArray(CATEGORY_IDS, categoryIds.toLongArray()).build()

            val workRequest = OneTimeWorkRequest.Builder(GraphQLDownloadAllWorker::class.java)
                .setInputData(inputData)
                .build()
            WorkManager.getInstance().enqueue(workRequest)
        }
    }
}
