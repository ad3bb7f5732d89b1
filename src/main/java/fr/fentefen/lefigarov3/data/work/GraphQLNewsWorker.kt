/*
 * Polls for recently published articles and reports them to the news section. doWork derives a
 * look-back window from the section's last download time, floors its start to a five-minute
 * boundary, and asks the search query for up to five articles published after it. A non-empty
 * result is handed to SectionUtils, stored as the section's news count, and announced with a
 * broadcast. scheduleWork only enqueues a one-time run.
 */
package fr.fentefen.lefigarov3.data.work

import android.content.Context

import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import fr.fentefen.lefigarov3.ArticleCommons
import fr.fentefen.lefigarov3.CommonsBase
import fr.fentefen.lefigarov3.communication.GraphQLRestClient
import fr.fentefen.lefigarov3.utils.UtilsBase

import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

class GraphQLNewsWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    /**
     * Floors the time to the preceding five-minute mark and zeroes seconds and milliseconds, so
     * 10:37:42.512 becomes 10:35:00.000.
     */
    private fun roundToFiveMinutes(date: Date): Date {
        val calendar = Calendar.getInstance()
        calendar.time = date
        calendar[Calendar.MILLISECOND] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MINUTE] =
            calendar[Calendar.MINUTE] - calendar[Calendar.MINUTE] % 5
        return calendar.time
    }

    override fun doWork(): Result {
        val sectionId = 74088L
        val sectionInfo = ArticleCommons.sSectionInfo[sectionId]
        // The window is the number of minutes since the last download, clamped to 120. A missing
        // section, a negative gap from a future timestamp, or a gap over two hours all fall back
        // to 120. Example: a download 45 minutes ago gives 45.
        val noOfMinutes = (if (sectionInfo == null) 120L else
            TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis() - sectionInfo.getLastNewsDownloadedTimeNeededToDownload()))
            .let {
                if (it < 0 || it > 120L) 120L else it
            }
        val dateTime = CommonsBase.ARTICLE_WS_DATA_NEW_FORMAT.format(roundToFiveMinutes
            (Date(System.currentTimeMillis() -
                TimeUnit.MINUTES.toMillis(noOfMinutes))))
        // The format call binds only to the last literal, which holds the single %s, and the
        // concatenation happens after it.
        val searchLatestResponse = GraphQLRestClient.getRestGraphQL().getGraphQLSearch(
            "{\"query\": \"\"," +
                    "\"filter\": \"ALL\"," +
                    "\"limit\": 5," +
                    "\"publishedAfter\": \"%s\"}".format(
                                 dateTime)
        ).execute()
        val body = searchLatestResponse.body()
        val searchArticles = body?.data?.search?.articles
        // An empty or missing result ends the run without touching the section or sending a
        // broadcast.
        if (searchArticles.isNullOrEmpty()) return Result.success()
        // if we come here, the response has some news
        SectionUtils.proceedWithNewsResponse(applicationContext, searchLatestResponse.body())
        sectionInfo?.let {
            val articles =
                searchLatestResponse.body()?.let { body -> body?.data?.search?.articles }
            // The count is the number of returned articles, so it follows the requested limit of
            // five rather than a running total.
            it.numberOfNews = articles?.size ?: 0
        }
        // This broadcast is reached only when at least one article came back.
        UtilsBase.sendBroadcast(applicationContext,
            "fenbelix.news.downloaded"
        )
        return Result.success()
    }

    companion object {
        fun scheduleWork() {
            val newsRequest = OneTimeWorkRequest
                .Builder(GraphQLNewsWorker::class.java)
                .build()
            WorkManager.getInstance()
                .enqueue(newsRequest)
        }
    }
}
