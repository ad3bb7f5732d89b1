/*
 * Refreshes one live article's posts in the background. scheduleWork queues a one-off request that
 * carries the article URL under the key "url", and doWork reads it back. doWork fetches the full
 * live article, then asks for updates keyed on the article's externalId and version. It merges the
 * changed posts into the article's post list, re-sorts it, and hands the article and a simplified
 * post summary to SectionUtils and ArticleUtils. Any exception is swallowed and success is still
 * returned, so WorkManager does not retry the job.
 */
package fr.fentefen.lefigarov3.data.work

import android.content.Context

import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import fr.fentefen.lefigarov3.communication.GraphQLRestClient
import fr.fentefen.lefigarov3.data.model.graphql.LiveStatus
import fr.fentefen.lefigarov3.data.model.graphql.post.PostDataSimplified
import fr.fentefen.lefigarov3.data.model.graphql.post.PostStatus
import fr.fentefen.lefigarov3.utils.ArticleUtils
import fr.fentefen.lefigarov3.utils.UtilsBase

class GraphQLLivePostsWorker(context: Context, params: WorkerParameters)
    : Worker(context, params) {

    override fun doWork(): Result {
        val articleUrl = inputData.getString("url")

        try {
            if (!articleUrl.isNullOrEmpty()) {
                // Query parameters are stripped from the URL before it goes into the JSON "url"
                // variable.
                val singleArticleCall = GraphQLRestClient.getRestGraphQL()
                        .getGraphQLFullLive(String.format("{\n\"url\": \"%s\"}", UtilsBase.trimUrlFromParams(articleUrl)))
                var liveStatus: PostDataSimplified? = null
                val hpResponse = singleArticleCall.execute()
                val hpItem = hpResponse.body()?.data?.resource?.article
                // The update request runs only when the article has a non-empty externalId and
                // version; otherwise nothing is passed on or saved.
                if (hpItem != null && hpItem.postsData?.externalId.isNullOrEmpty().not() && hpItem.postsData?.version.isNullOrEmpty().not()) {
                    val updateLiveCall = GraphQLRestClient.getRestGraphQL()
                            .getGraphQLUpdateLive(String.format("{\"externalId\": \"%s\",\"version\": \"%s\"}",
                                    hpItem.postsData?.externalId,
                                    hpItem.postsData?.version));
                    val updateResponse = updateLiveCall.execute()
                    val updateItem = updateResponse?.body()?.data?.getPosts
                    // Merging happens only when the reply has a version and a status that
                    // LiveStatus maps to something other than UNDEFINED. Otherwise liveStatus
                    // stays null, yet the article is still passed on below.
                    if (updateItem?.version.isNullOrEmpty().not() && LiveStatus.getLiveStatus(updateItem?.status) != LiveStatus.UNDEFINED) {
                        hpItem.liveStatus = updateItem?.status
                        // The stored version becomes the reply's version, so the next run asks for
                        // changes after this one.
                        hpItem.postsData?.version = updateItem?.version!!
                        updateItem?.getUpdatedPosts()?.forEach {
                            when (it.status) {
                                // Removes the first post whose id matches; the break ends the loop
                                // right after the removal, so at most one post goes.
                                PostStatus.DELETED, PostStatus.UNPUBLISHED -> {
                                    for (postToRemove in hpItem.postsData?.posts!!) {
                                        if (postToRemove.id == it.id) {
                                            hpItem.postsData?.posts?.remove(postToRemove)
                                            break
                                        }
                                    }
                                }
                                // Upsert by id: a known post is replaced in place and a new one is
                                // appended. Example: posts [a, b] with b modified and c created
                                // give [a, b', c] before sorting.
                                PostStatus.CREATED, PostStatus.REPUBLISHED, PostStatus.MODIFIED -> {
                                    val postItemPosition = hpItem.postsData?.posts!!.indexOfFirst { postItem ->
                                        postItem.id == it.id
                                    }
                                    if (postItemPosition >= 0) {
                                        hpItem.postsData?.posts!![postItemPosition] = it
                                    } else {
                                        hpItem.postsData?.posts!!.add(it)
                                    }
                                }
                                else -> {}
                            }
                        }
                        // Appended posts land at the end, so the list is re-sorted newest first by
                        // date.
                        hpItem.postsData?.posts = ArrayList(hpItem.postsData?.posts!!.sortedByDescending { it.date })
                        liveStatus = hpItem.postsData?.getPostDataSimplified()
                    }
                    // This runs even when the update was not applied, and in that case the saved
                    // summary is null.
                    SectionUtils.proceedWithArticleFromResponse(applicationContext, hpItem, null, articleUrl, 0)
                    ArticleUtils.savePostDataSimplified(applicationContext, articleUrl, liveStatus)
                }
            }
        } catch (ignored: Exception) {

        }

        return Result.success()
    }

    companion object {
        /**
         * The "url" key must match the key doWork reads.
         */
        fun scheduleWork(url: String) {

            val dataBuilder = Data.Builder()
            val data = dataBuilder.putString("url", url).build()

            val downloadData = OneTimeWorkRequest.Builder(GraphQLLivePostsWorker::class.java)
                    .setInputData(data)
                    .build()
            WorkManager.getInstance().enqueue(downloadData)
        }
    }
}
