/*
 * Refreshes content for the keywords the user follows, each stored as JSON in a private
 * preferences file. Unless a forced download is asked for, a keyword fetched within the last 30
 * minutes reuses its cached HPItem, read from the database for category 74113L. Any other keyword
 * triggers a GraphQL request for its associated articles. Articles are deduplicated by id across
 * keywords, and each keyword yields at most one gallery item. After the loop, both lists go to
 * SectionUtils.proceedWithArticleAndHpItems in a single call.
 */
package fr.fentefen.lefigarov3.data.work

import android.content.Context

import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import fr.fentefen.lefigarov3.CommonsLowerBase
import fr.fentefen.lefigarov3.communication.GraphQLRestClient
import fr.fentefen.lefigarov3.data.ArticleDirectDatabase
import fr.fentefen.lefigarov3.data.model.graphql.Article
import fr.fentefen.lefigarov3.data.model.graphql.ArticleBaseLinkProfile
import fr.fentefen.lefigarov3.data.model.graphql.HPItem
import fr.fentefen.lefigarov3.data.model.graphql.HPItemType
import fr.fentefen.lefigarov3.data.model.graphql.Keyword
import fr.fentefen.lefigarov3.data.model.graphql.helper.KeywordAssociatedResourceResponse
import fr.fentefen.lefigarov3.utils.ArticleUtils
import fr.fentefen.lefigarov3.utils.UtilsBase

import java.io.IOException
import java.util.concurrent.TimeUnit

class GraphQLMainMesStarsWorker(context: Context, params: WorkerParameters)
    : Worker(context, params) {

    @Throws(IOException::class)
    override fun doWork(): Result {

        // Every entry in this preferences file is parsed as a Keyword; entry keys serve only to
        // look up the values.
        val sharedPreferences = applicationContext.getSharedPreferences("com.lefigaro.madamefigaro.keywords_stars", Context.MODE_PRIVATE)
        val allEntries = sharedPreferences?.all
        if (allEntries?.isNotEmpty() == true) {
            val forceDownload = inputData.getBoolean("force_download", false)
            val ma4Keywords: ArrayList<Keyword?> = arrayListOf()
            val ma4DateMap: ArrayList<HPItem> = arrayListOf()
            val mesStarsArticlesList: ArrayList<Article> = arrayListOf()
            val mesStarsArticlesIds: ArrayList<String?> = arrayListOf()
            var unwantedItemsPositions: HashMap<String?, HPItem> = hashMapOf()
            // A forced download skips the database read, and the empty map means no keyword can
            // reuse a cached item.
            val longerUrlToMa4DatePairs: Map<String, HPItem?> =
                if (forceDownload) hashMapOf() else ArticleDirectDatabase.getCategoryHpItemsUrlMap(applicationContext, 74113L)
            for (entry in allEntries.keys) {
                // An entry that fails to parse is reported and skipped, and the remaining entries
                // are still processed.
                val keyword = try {
                    CommonsLowerBase.sGson.fromJson(allEntries[entry]?.toString(), Keyword::class.java)
                } catch (e: Exception) {
                    UtilsBase.handleException(e)
                    null
                }
                if (keyword != null) {
                    ma4Keywords.add(keyword)
                    // A null timestamp counts as 0, so a keyword never downloaded is always
                    // fetched. Example: a keyword fetched 10 minutes ago gives 600000 ≤ 1800000
                    // ms, so with its URL in the map the cached item is reused.
                    if (!forceDownload
                            && System.currentTimeMillis() - (keyword.lastDownloadTimestamp ?: 0L) <= MINIMUM_TIME_BETWEEN_DOWNLOAD
                            && longerUrlToMa4DatePairs.containsKey(keyword.url)) {
                        unwantedItemsPositions[keyword.id] = longerUrlToMa4DatePairs[keyword.url]!!
                    }
                }
            }
            // Keywords are sorted by name, with null names first, so output order and the winner
            // among duplicate articles follow the names.
            if (ma4Keywords.size > 1) {
                ma4Keywords.sortBy { it?.name }
            }
            for (keyword in ma4Keywords) {
                if (unwantedItemsPositions.containsKey(keyword?.id)) {
                    ma4DateMap.add(unwantedItemsPositions[keyword?.id]!!)
                } else {
                    // Asks for the first ARTICLES_PER_PAGE (5) articles at offset 0, restricted to
                    // ArticleUtils.getDomains().
                    val singleCategoryCall = GraphQLRestClient.getRestGraphQL()
                            .getKeywordAssociated(String.format("{\n\"url\": \"%s\",\"limit\": %d,\"offset\": %d,\"domains\": [%s]\n}",
                                    keyword?.url, ARTICLES_PER_PAGE, 0, ArticleUtils.getDomains()));
                    // The call runs synchronously on the worker's thread.
                    var hpItem: KeywordAssociatedResourceResponse? = singleCategoryCall?.execute()?.body()
                    if (!hpItem?.getArticles().isNullOrEmpty()) {
                        for (article in hpItem?.getArticles()!!) {
                            // An article already added for an earlier keyword in name order is
                            // skipped.
                            if (mesStarsArticlesIds.contains(article.id).not()) {
                                mesStarsArticlesList.add(article)
                                mesStarsArticlesIds.add(article.id)
                            }
                        }
                    }
                    // A gallery item is built only when base articles came back, so such a keyword
                    // may add nothing to ma4DateMap.
                    if (!hpItem?.getArticlesBase().isNullOrEmpty()) {
                        val gallerySearchItems = ArrayList<ArticleBaseLinkProfile>()
                        for (item in hpItem?.getArticlesBase()!!)
                            gallerySearchItems.add(ArticleBaseLinkProfile(item, null))
                        val mesStarsDateItem: HPItem = HPItem(HPItemType.GALLERY_WITH_LINK, null, gallerySearchItems, keyword?.name, null, keyword?.url, null)
                        ma4DateMap.add(mesStarsDateItem)
                    }
                    // The new timestamp is set on the parsed object only; this worker does not
                    // write it back to preferences. The keyword is passed to
                    // handleKeywordSubscription only when isKeywordSubscribed is true.
                    keyword?.lastDownloadTimestamp = System.currentTimeMillis()
                    if (UtilsBase.isKeywordSubscribed(applicationContext, false, keyword?.id)) UtilsBase.handleKeywordSubscription(applicationContext, false, true, keyword)
                }
            }
            // This runs even when every keyword was served from the cache.
            SectionUtils.proceedWithArticleAndHpItems(applicationContext, ma4DateMap, mesStarsArticlesList, 74113L)
        }
        return Result.success()
    }

    companion object {
        private const val ARTICLES_PER_PAGE = 5
        /**
         * 30 minutes, which is 1,800,000 ms.
         */
        private val MINIMUM_TIME_BETWEEN_DOWNLOAD = TimeUnit.MINUTES.toMillis(30)

        /**
         * Passing true bypasses the 30-minute reuse window for every keyword.
         */
        fun scheduleWork(forceDownload: Boolean) {
            val dataBuilder = Data.Builder()
            val data = dataBuilder.putBoolean("force_download", forceDownload).build()

            val downloadData = OneTimeWorkRequest.Builder(GraphQLMainMesStarsWorker::class.java)
                    .setInputData(data)
                    .build()

            WorkManager.getInstance().enqueue(downloadData)
        }
    }
}
