/*
 * Takes parsed GraphQL responses for sections, searches, tags, topics, flashes and single articles
 * and writes them into the local article and section tables through the app's writable database,
 * then signals observers on the matching content URIs. Most public entry points pull articles and
 * HP items out of their response and hand them to proceedWithArticleAndHpItems. That method first
 * stores the articles, merging the read, favourite and posts state kept locally, and then stores
 * the HP items as ordered section rows for a category id. Search-like responses pass through
 * innerProceedWithSearchAndTagResponse, which adds a loading or empty-result row and shifts the
 * offset by one so that later pages append instead of replacing. The application context is cast
 * to the app's database and exception-handling interfaces, so callers must pass that application
 * object. The most-popular handler also builds and posts a daily notification from the articles it
 * stores.
 */
package fr.fentefen.lefigarov3.data.work

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.text.Html
import android.webkit.URLUtil
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import fr.fentefen.articlebase.R
import fr.fentefen.lefigarov3.ArticleCommons
import fr.fentefen.lefigarov3.CommonsBase
import fr.fentefen.lefigarov3.CommonsLowerBase
import fr.fentefen.lefigarov3.data.ArticleDatabaseContract.ArticleEntry
import fr.fentefen.lefigarov3.data.ArticleDatabaseContract.SectionEntry
import fr.fentefen.lefigarov3.data.ArticleDatabaseService
import fr.fentefen.lefigarov3.data.ArticleDirectDatabase
import fr.fentefen.lefigarov3.data.graphql.GraphQLDatabaseInterface
import fr.fentefen.lefigarov3.data.model.graphql.Article
import fr.fentefen.lefigarov3.data.model.graphql.ArticleType
import fr.fentefen.lefigarov3.data.model.graphql.HPItem
import fr.fentefen.lefigarov3.data.model.graphql.HPItemType
import fr.fentefen.lefigarov3.data.model.graphql.OtherHpItemObject
import fr.fentefen.lefigarov3.data.model.graphql.SerieInfo
import fr.fentefen.lefigarov3.data.model.graphql.helper.FlashesResponse
import fr.fentefen.lefigarov3.data.model.graphql.helper.KeywordAssociatedResourceResponse
import fr.fentefen.lefigarov3.data.model.graphql.helper.MaUneResponse
import fr.fentefen.lefigarov3.data.model.graphql.helper.MainResponse
import fr.fentefen.lefigarov3.data.model.graphql.helper.MostPopularResourceResponse
import fr.fentefen.lefigarov3.data.model.graphql.helper.SearchAuthorResourceResponse
import fr.fentefen.lefigarov3.data.model.graphql.helper.SearchChiefResourceResponse
import fr.fentefen.lefigarov3.data.model.graphql.helper.SearchResourceResponse
import fr.fentefen.lefigarov3.data.model.graphql.helper.SingleArticleResponse
import fr.fentefen.lefigarov3.data.model.graphql.helper.TagResourceResponse
import fr.fentefen.lefigarov3.data.model.graphql.helper.TopicResourceResponse
import fr.fentefen.lefigarov3.data.model.graphql.post.PostData
import fr.fentefen.lefigarov3.ui.activities.helper.LeFenbelixApplicationInterface
import fr.fentefen.lefigarov3.utils.UtilsBase
import fr.fentefen.lefigarov3.utils.UtilsLowerBase

import java.io.File
import java.text.ParseException
import java.util.Calendar
import java.util.Date

import org.apache.commons.lang3.time.FastDateFormat

object SectionUtils {
    /**
     * Marks an article as failed to download. The row is looked up by id when an id is given,
     * otherwise by url. An existing row is rewritten with the flag set and keeps its last-access
     * timestamp; a missing one is inserted as a bare article with only the id, url and flag.
     * Nothing happens when both id and url are null or empty.
     */
    private fun informAboutIssuesDuringDownloadingArticle(
        applicationContext: Context,
        articleId: String?,
        articleUrl: String?
    ) {
        if (!articleId.isNullOrEmpty() || !articleUrl.isNullOrEmpty()) {
            val database = (applicationContext as GraphQLDatabaseInterface).graphQLDatabase.writableDatabase
            var cursor: Cursor? = null
            try {
                // Holds the column name and its value. The id wins when both are present, so an id
                // plus a url still gives an _id = ? lookup.
                val whereClause = when {
                    !articleId.isNullOrEmpty() -> arrayOf("_id", articleId)
                    else -> arrayOf("url", articleUrl)
                }
                cursor = applicationContext.contentResolver.query(
                    ArticleEntry.CONTENT_URI,
                    null,
                    "${whereClause[0]} = ?",
                    arrayOf(whereClause[1]),
                    null)
                // The provider may return a null or closed cursor, so both cases are checked
                // before the first row is read.
                if (cursor != null && !cursor.isClosed && cursor.moveToFirst()) {
                    val currentArticle = Article.newInstance(cursor)
                    currentArticle?.hadIssuesDuringDownloading = true
                    database.update("article",
                        currentArticle?.let { it.getContentValues(it.lastTimeAccessedTimestamp) },
                        "${whereClause[0]} = ?",
                        arrayOf(whereClause[1])
                    )
                } else {
                    // without an id, the article is stored under the hash of its url
                    val newArticleId = if (articleId.isNullOrEmpty()) UtilsBase.SHA1(articleUrl) else articleId
                    // The url falls back to an empty string so that a row can still be inserted
                    // when only the id is known.
                    Article(newArticleId, url = articleUrl ?: "").apply {
                        this.hadIssuesDuringDownloading = true
                        database.insert("article", null,
                            this.getContentValues(System.currentTimeMillis()))
                    }
                }
                // Observers may watch either the id URI or the url URI, so each key that is known
                // gets a change signal, whether the row was updated or inserted.
                if (!articleId.isNullOrEmpty()) {
                    applicationContext.contentResolver.notifyChange(
                        ArticleEntry.buildArticleUri(articleId),
                        null)
                }
                if (!articleUrl.isNullOrEmpty()) {
                    applicationContext.contentResolver.notifyChange(
                        ArticleEntry.buildArticleUrl(articleUrl),
                        null)
                }
            } catch (ex: Exception) {
                (applicationContext as LeFenbelixApplicationInterface).handleException(ex)
            } finally {
                cursor?.close()
            }
        }
    }

    // main response renders slightly different content, depending on the case

    private fun innerProceedWithSearchAndTagResponse(
        applicationContext: Context,
        hpItems: ArrayList<HPItem>?,
        articles: List<Article>?,
        categoryId: Long,
        offset: Int
    ) {
        // Search, tag, author, chef and keyword responses all come through here. Old
        // SEARCH_LOADING rows of the category are dropped first, so the loading row of an earlier
        // page does not remain among the rows.
        val database = (applicationContext as GraphQLDatabaseInterface).graphQLDatabase.writableDatabase

        // remove loading state previously added to HP items and proceed as if it is main response

        database.delete("section",
            "category_id = ? AND json_type = ?",
            arrayOf(categoryId.toString(), "SEARCH_LOADING")
        )

        // A non-empty page gets a SEARCH_LOADING item appended at its end. The exception is a page
        // made of one item with neither an item nor sub-items, which is stored as it is.
        if (hpItems.isNullOrEmpty().not()) {
            // a single container item without content gets no loading item
            if (hpItems!!.size == 1 && hpItems[0].item == null) {
                if (hpItems[0].items.isNullOrEmpty()) {
                    proceedWithArticleAndHpItems(applicationContext, hpItems, articles, categoryId, offset + 1)
                    return
                }
            }
            hpItems.add(HPItem(HPItemType.SEARCH_LOADING,
                null,
            null,
            null,
            null,
            null,
            null))
        } else {
            // this is not first page, so just update existing adapter with existing content
            if (offset != 0) {
                // An empty page after the first adds nothing. Observers are still signalled so
                // that the loading row deleted above disappears from what they show.
                applicationContext.contentResolver.notifyChange(
                    SectionEntry.buildSectionCategory(categoryId),
                    null)
                return
            } else {
                hpItems?.clear() // clear any entries if previously were set
                // An empty first page is stored as a single NO_SEARCH_RESULT row.
                hpItems?.add(HPItem(HPItemType.NO_SEARCH_RESULT,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null))
            }
        }
        // Rows are numbered from offset + 1. Offset 0 gives startOffset 1, which makes
        // proceedWithDownloadedHpItems delete the category's stale rows, while offset 20 numbers
        // rows from 21 and keeps the earlier pages.
        proceedWithArticleAndHpItems(applicationContext, hpItems, articles, categoryId, offset + 1)
    }

    /**
     * Stores articles, replacing any existing rows, and returns the ids of those whose stored row
     * is marked read. Before writing, each article takes is_read, favourite_timestamp and
     * is_fully_read from its stored row, and takes posts_data only when the response has none. A
     * positive force_favourite_timestamp then overrides the favourite time. An article with no
     * stored row keeps the values it came with.
     */
    private fun proceedWithDownloadedArticles(
        applicationContext: Context,
        database: SQLiteDatabase,
        articles: List<Article>?,
        force_favourite_timestamp: Long = 0L
    ): List<String> {
        val readArticles = arrayListOf<String>()
        articles?.forEach {
            var cursor: Cursor? = null
            try {
                // main response from API does not contain these fields,
                // so clients itself fill these fields
                cursor = applicationContext.contentResolver.query(
                    ArticleEntry.buildArticleUri(it.id),
                    arrayOf("is_read", "favourite_timestamp", "is_fully_read", "posts_data"),
                    null,
                    null,
                    null
                )
                // Only an existing row contributes local state. A failure while reading one
                // article is reported, and the loop goes on with the next one.
                if (cursor != null && cursor!!.isClosed.not() && cursor!!.moveToFirst()) {
                    val map = UtilsLowerBase.getHashtable(cursor)
                    val postsDataString = map["posts_data"]
                    // Stored posts data fills in only when the response carries none, so posts
                    // sent by the server take precedence.
                    if (it.postsData == null && postsDataString != null && postsDataString.isNotEmpty()) {
                        try {
                            it.postsData = CommonsLowerBase.sGson.fromJson(postsDataString, PostData::class.java)
                        } catch (ex: Exception) {
                            (applicationContext as LeFenbelixApplicationInterface).handleException(ex)
                        }
                    }
                    it.isRead = UtilsLowerBase.getBooleanFromString(map["is_read"])
                    // A missing favourite value becomes 0. A non-numeric one throws and is
                    // reported by the catch below, which leaves is_fully_read of this article
                    // unmerged.
                    it.favouriteTimestamp = map["favourite_timestamp"]?.toLong() ?: 0L
                    it.isFullyRead = UtilsLowerBase.getBooleanFromString(map["is_fully_read"])
                    if (it.isRead) {
                        readArticles.add(it.id)
                    }
                }
            } catch (ex: Exception) {
                (applicationContext as LeFenbelixApplicationInterface).handleException(ex)
            } finally {
                cursor?.close()
            }
            // Applied after the merge, so the forced value replaces whatever the stored row held,
            // even when the lookup failed.
            if (force_favourite_timestamp > 0L) {
                it.favouriteTimestamp = force_favourite_timestamp
            }
        }

        if (articles != null) {
            try {
                // Deletes and inserts run in one transaction, so the batch either commits as a
                // whole or, after any exception, is rolled back because setTransactionSuccessful
                // is never reached.
                database.beginTransaction()
                // One timestamp is passed to getContentValues for every row of the batch.
                val currentTime = System.currentTimeMillis()
                articles.forEach {
                    // Delete-then-insert replaces each row wholesale, which is why the local
                    // fields were merged into the objects beforehand.
                    database.delete(
                        "article",
                        "_id = ?",
                        arrayOf(it.id)
                    )
                    // for a single article, also remove entries with the same url
                    if (articles.size == 1) {
                        // This removes a row kept under a different id for the same url, such as
                        // the one informAboutIssuesDuringDownloadingArticle inserts under the
                        // url's SHA1 when no id was known.
                        database.delete(
                            "article",
                            "url = ?",
                            arrayOf(it.url)
                        )
                    }
                    database.insert(
                        "article",
                        "_id",
                        it.getContentValues(currentTime)
                    )
                }
                // A forced favourite on a recipe also registers it in the saved categories when
                // that feature is enabled. Only the first article of the list is checked.
                if (force_favourite_timestamp > 0L && (articles?.size ?: 0) > 0) {
                    if (articles!![0].type == ArticleType.RECIPE && ArticleCommons.SAVED_CATEGORIES_ENABLED) {
                        // save recipe into saved categories section
                        ArticleDatabaseService.setFavouriteArticleByUrl(applicationContext, articles[0].url, true)
                    }
                }
                // Elvis binds tighter than ==, so this is true only for exactly one article. Two
                // articles give 2 == 1, which is false, and a null list gives 0 == 1.
                val article = articles?.size ?: 0 == 1
                if (article) {
                    // A single-article store signals both the id URI and the url URI, the same two
                    // keys informAboutIssuesDuringDownloadingArticle uses. Batch stores send no
                    // article signal here.
                    applicationContext.contentResolver.notifyChange(
                        ArticleEntry.buildArticleUri(articles!![0].id),
                        null)
                    applicationContext.contentResolver.notifyChange(
                        ArticleEntry.buildArticleUrl(articles[0].url),
                        null)
                }
                database.setTransactionSuccessful()
            } catch (ex: Exception) {
                (applicationContext as LeFenbelixApplicationInterface).handleException(ex)
            } finally {
                database.endTransaction()
            }
        }
        // The list reflects stored read flags only; articles with no stored row never appear in
        // it.
        return readArticles
    }

    /**
     * Sends the local broadcast hp_download_error, with the category id, when the category has no
     * HP item rows stored. In every case it then signals the section URI so that observers reload.
     */
    fun possiblyInformFragmentAboutFailure(applicationContext: Context, categoryId: Long) {
        // inform fragment that we failed to download anything
        // if there are no hpItems / notify change is sent
        if (ArticleDirectDatabase.isCategoryHasAnyHpItems(applicationContext, categoryId).not()) {
            LocalBroadcastManager
                .getInstance(applicationContext)
                .sendBroadcast(Intent().apply {
                    this.action = "hp_download_error"
                    this.putExtra("category_id", categoryId)
                })
        }
        applicationContext.contentResolver.notifyChange(
            SectionEntry.buildSectionCategory(categoryId),
            null)
    }

    /**
     * Main path for section responses. Articles are written first so that their read ids can be
     * passed into each HP item row; the HP items are then written for categoryId, starting at
     * startOffset.
     */
    fun proceedWithArticleAndHpItems(
        applicationContext: Context,
        hpItems: List<HPItem>?,
        articles: List<Article>?,
        categoryId: Long,
        startOffset: Int = 1
    ) {
        val database = (applicationContext as GraphQLDatabaseInterface).graphQLDatabase.writableDatabase
        val readArticles = proceedWithDownloadedArticles(applicationContext, database, articles)
        val forcedHPItem = ArticleCommons.FORCED_FIRST_HP_ITEM_TYPE
        // When a forced type is configured and the first item is a single-article type, that item
        // is retyped in place, which changes the caller's list. Any other first type is left as it
        // is.
        if (forcedHPItem != null && hpItems.isNullOrEmpty().not() && hpItems!![0].type.isSingleArticleType) {
            hpItems[0].type = forcedHPItem
        }

        // nothing to show: let the fragment know
        if (hpItems.isNullOrEmpty()) {
            // The check runs against the rows stored before this call, because the HP items are
            // only written afterwards.
            possiblyInformFragmentAboutFailure(applicationContext, categoryId)
        }
        // A null list writes nothing. An empty list with startOffset 1 inserts nothing but still
        // deletes the category's stale non-news rows.
        proceedWithDownloadedHpItems(applicationContext, database, hpItems, categoryId, readArticles, startOffset)
    }

    /**
     * Stores one article fetched on its own. A non-empty requested url overwrites the article's
     * url, and the list image is taken from its main media. A null article instead marks the
     * requested id or url as failed.
     */
    fun proceedWithArticleFromResponse(
        applicationContext: Context,
        articleDetails: Article?,
        articleId: String?,
        articleUrl: String?,
        favouriteTimestamp: Long = 0L
    ) {
        if (articleDetails != null) {
            if (articleUrl.isNullOrEmpty().not()) {
                // Keeping the requested url means the stored row answers later lookups by that
                // url.
                articleDetails.url = articleUrl!!
            }
            val listImage = articleDetails.mainMedia?.image
            articleDetails.listImage = listImage
            val articles = arrayListOf<Article>()
            articles.add(articleDetails)
            val database =
                (applicationContext as GraphQLDatabaseInterface).graphQLDatabase.writableDatabase
            // Because the list holds a single article, proceedWithDownloadedArticles also runs its
            // url-based delete and sends the id and url notifications.
            proceedWithDownloadedArticles(applicationContext, database, articles, favouriteTimestamp)
        } else {
            informAboutIssuesDuringDownloadingArticle(applicationContext, articleId, articleUrl)
        }
    }

    /**
     * Stores an article bundled with the welcome pack as it is, with no url override, no list
     * image and no forced favourite. Null is ignored.
     */
    fun proceedWithArticleFromWelcomePack(
        applicationContext: Context,
        articleFromWP: Article?
    ) {
        if (articleFromWP != null) {
            val articles = arrayListOf<Article>()
            articles.add(articleFromWP)
            val database =
                (applicationContext as GraphQLDatabaseInterface).graphQLDatabase.writableDatabase
            proceedWithDownloadedArticles(applicationContext, database, articles)
        }
    }

    fun proceedWithArticleResponse(
        applicationContext: Context,
        articleResponse: SingleArticleResponse?,
        articleId: String?,
        articleUrl: String?,
        favouriteTimestamp: Long = 0L
    ) {
        // A missing level anywhere in data.resource.article yields null, which takes the failure
        // path.
        val articleDetails = articleResponse?.data?.resource?.article
        proceedWithArticleFromResponse(applicationContext, articleDetails, articleId, articleUrl, favouriteTimestamp)
    }

    /**
     * Inserts HP items as section rows for a category, numbering the allowed ones consecutively
     * from startOffset. On a first page it also removes every older non-news row of the category.
     * A null list does nothing.
     */
    fun proceedWithDownloadedHpItems(
        applicationContext: Context,
        db: SQLiteDatabase,
        hpItems: List<HPItem>?,
        categoryId: Long,
        readArticleIds: List<String>,
        startOffset: Int = 1
    ) {
        if (hpItems != null) {
            // Taken once before the inserts and passed to every row's content values. The strict <
            // below compares against it, so only rows older than this call are removed.
            val currentTimestamp = System.currentTimeMillis()
            try {
                db.beginTransaction()
                var offset = startOffset
                // Disallowed types are skipped without using up a position. For example, items A,
                // a disallowed B and C from startOffset 1 get positions 1 and 2.
                hpItems.forEach {
                    if (CommonsBase.DISALLOWED_HP_ITEM_TYPES.contains(it.type).not()) {
                        db.insert("section", null,
                            it.getContentValues(offset, currentTimestamp, categoryId, readArticleIds))
                        offset ++
                    }
                }
                // Only a first page, startOffset 1, clears stale rows; later pages append. Rows
                // with is_news = 1 are left to proceedWithNewsResponse.
                if (startOffset == 1) {
                    // delete all stale items
                    db.delete("section",
                        "update_timestamp < ? AND category_id = ? AND is_news = ?",
                        arrayOf(currentTimestamp.toString(), categoryId.toString(), 0.toString())
                    )
                }
                db.setTransactionSuccessful()
                // Reached only if every insert and the delete succeeded. After an exception the
                // transaction rolls back and no change is signalled.
                applicationContext.contentResolver.notifyChange(
                    SectionEntry.buildSectionCategory(categoryId),
                    null)
            } catch (ex: Exception) {
                (applicationContext as LeFenbelixApplicationInterface).handleException(ex)
            } finally {
                db.endTransaction()
            }
        }
    }

    /**
     * Flash pages pass their offset straight through as the start position, unlike the
     * search-style handlers that add one, so here an offset of 1 is the one that clears stale
     * rows.
     */
    fun proceedWithFlashResponse(applicationContext: Context, flashesResponse: FlashesResponse?, categoryId: Long, offset: Int) {
        val articles = flashesResponse?.articles
        val hpItems = flashesResponse?.getHPItems()
        proceedWithArticleAndHpItems(applicationContext, hpItems, articles, categoryId, offset)
    }

    @Throws(ParseException::class)
    fun proceedWithKeywordResponse(
        applicationContext: Context,
        keywordResponse: KeywordAssociatedResourceResponse?,
        offset: Int
    ) {
        val articles = keywordResponse?.getArticles()
        // The first page, offset 0, stores every HP item of the keyword resource; later pages
        // store only article items. A null response still reaches the search path as an empty
        // list, which gives a NO_SEARCH_RESULT row on the first page.
        val hpItems = if (offset == 0) {
            keywordResponse?.getAllHpItems()
        } else {
            keywordResponse?.getArticleHPItems()
        }
        innerProceedWithSearchAndTagResponse(applicationContext, hpItems ?: arrayListOf(), articles,
            74112L, offset)
    }

    /**
     * List items and grid items built from the same chosen ids go to two fixed categories. The
     * articles are written once per call, so the second call rewrites the same article rows.
     */
    fun proceedWithMaUneResponse(applicationContext: Context, maUneResponse: MaUneResponse?, chosenIds: List<String>) {
        val articles = maUneResponse?.getArticles(chosenIds)
        val listItems = maUneResponse?.getListItems(chosenIds)
        val gridItems = maUneResponse?.getGridItems(chosenIds)
        proceedWithArticleAndHpItems(applicationContext, listItems, articles, 74090L)
        proceedWithArticleAndHpItems(applicationContext, gridItems, articles, 74089L)
    }

    /**
     * Stores the most popular section, then builds a daily notification from the same articles. It
     * clears the image directory and uses the first article image that downloads. It fills the
     * title slots starting from that article and posts the notification only if at least one title
     * was set.
     */
    fun proceedWithMostPopularResponse(
        applicationContext: Context,
        mostPopularResponse: MostPopularResourceResponse?
    ) {
        val articles = mostPopularResponse?.data?.articles
        val hpItems = mostPopularResponse?.data?.getHPItems()
        proceedWithArticleAndHpItems(applicationContext, hpItems, articles, 74095L)

        var bitmap : Bitmap? = null
        val titles = arrayOfNulls<String>(ArticleCommons.GCM_DAILY_TITLES.size)

        // The square size in pixels requested for the notification image.
        val imageSize = applicationContext.resources.getDimensionPixelSize(R.dimen.push_image_size)
        val imagesDir = applicationContext.getDir("daily_news", Context.MODE_PRIVATE)
        // Images left from earlier runs are deleted first, so they do not pile up in the
        // directory.
        UtilsBase.removeFiles(imagesDir, imagesDir.list().asList())

        // the first article whose image could be downloaded gives the notification image
        var skippedFirst = 0
        if (articles != null) {
            // skippedFirst counts the articles passed over before the one whose image was used. If
            // only the third article's image downloads, it ends at 2; if none download, it equals
            // the list size.
            for (article in articles) {
                val listImage = article.mainMedia?.image
                val url = listImage?.url ?: ""
                if (url.isNotEmpty()) {
                    val image = File(imagesDir, URLUtil.guessFileName(url, null, null))
                    val downloadedImage = UtilsBase.downloadAndSaveImage(
                            UtilsBase.buildImageUrl(url, imageSize, imageSize, true, false),
                            image)
                    if (downloadedImage != null) {
                        bitmap = BitmapFactory.decodeFile(image.absolutePath)
                        break
                    }
                }
                skippedFirst ++
            }
        }
        var refreshOptimization = false
        // Titles start at that same article. With skippedFirst 2 and five articles, the slots take
        // articles 2, 3 and 4 in turn, up to the number of slots in GCM_DAILY_TITLES, and any
        // remaining slots stay null. If no image downloaded, no slot is filled.
        for (i in titles.indices) {
            if (i + skippedFirst >= (articles?.size ?: 0)) {
                break
            }
            val article = (articles ?: arrayListOf())[i + skippedFirst]
            titles[i] = article.title
            refreshOptimization = true
        }
        // True only when at least one title slot was filled; otherwise no notification is posted.
        if (refreshOptimization) {
            // initiate daily notification
            val intent = applicationContext.packageManager
                .getLaunchIntentForPackage("com.lefigaro.madamefigaro")
            // The launch intent of the named package is null when that package has no launchable
            // activity, and then nothing is posted.
            if (intent != null) {
                // The launch intent is turned into a view of the app URI for the same category id
                // used above for the stored items, so tapping the notification opens that section.
                intent.data = CommonsBase.CATEGORY_APP_URI.buildUpon()
                    .appendPath(74095L.toString()).build()
                intent.action = Intent.ACTION_VIEW
                // FLAG_IMMUTABLE is set because recent Android versions require pending intents to
                // declare their mutability.
                val pendingIntent = PendingIntent.getActivity(
                    applicationContext,
                    0,
                    intent,
                    PendingIntent.FLAG_IMMUTABLE)
                val builder = NotificationCompat.Builder(applicationContext, "news_channel_notifications")
                    .setSmallIcon(R.drawable.notification_icon)
                    .setContentTitle(applicationContext.getString(R.string.push_app_title))
                    .setStyle(NotificationCompat.BigTextStyle()
                        .bigText(applicationContext.getString(R.string.daily_news_subTitle))
                    )
                    .setContentText(applicationContext.getString(R.string.daily_news_subTitle))
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setColor(UtilsBase.getColor(applicationContext.resources, R.color.notification_color))

                // Before Oreo, lights, vibration and sound are set on the notification itself.
                // From Oreo on, the notification channel governs them.
                if (UtilsBase.hasOreo().not()) {
                    builder.setLights(UtilsBase.getColor(applicationContext.resources, R.color.notification_lights_color), 1000, 1000)
                    // The vibration preference defaults to on. When it is off, a single
                    // zero-length pattern is set instead of the default vibration.
                    if (applicationContext.getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE)
                            .getBoolean("com.lefigaro.madamefigaro.settings.notifications.vibration", true)) {
                        builder.setDefaults(Notification.DEFAULT_VIBRATE)
                    } else {
                        builder.setVibrate(longArrayOf(0L))
                    }
                    // Sound is set only from 06:00 to 21:59 local hour and when the sound
                    // preference, which defaults to on, is enabled. At 22:10 the hour is 22, so no
                    // sound is set.
                    if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 6 &&
                        Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 22 &&
                        applicationContext.getSharedPreferences("com.lefigaro.madamefigaro.settings", Context.MODE_PRIVATE)
                            .getBoolean("com.lefigaro.madamefigaro.settings.notifications.sound", true)) {
                        builder.setSound(Uri.parse("android.resource://com.lefigaro.madamefigaro/${R.raw.har}"))
                    }
                }

                val remoteViews = RemoteViews(applicationContext.packageName, R.layout.view_notification_daily)

                // kk is the 1 to 24 hour field, so a notification just after midnight shows 24:05
                // rather than 00:05.
                remoteViews.setTextViewText(R.id.notification_hour, FastDateFormat.getInstance("kk:mm").format(Date()))
                // The large icon and the image in the expanded view are set only when an image was
                // decoded.
                if (bitmap != null) {
                    builder.setLargeIcon(bitmap)
                    remoteViews.setImageViewBitmap(R.id.image, bitmap)
                }

                // Each slot pairs a view id from GCM_DAILY_TITLES with the title at the same
                // index. Null slots keep the layout's own text, and Html.fromHtml turns each
                // title's markup into plain text.
                for (i in ArticleCommons.GCM_DAILY_TITLES.indices) {
                    val title = titles[i]
                    if (title != null) {
                        remoteViews.setTextViewText(
                            ArticleCommons.GCM_DAILY_TITLES[i],
                            Html.fromHtml(title).toString()
                        )
                    }
                }

                val notificationInternal = builder.build()
                // The custom layout becomes the expanded view only where hasJellyBean reports
                // support.
                if (UtilsBase.hasJellyBean()) {
                    notificationInternal.bigContentView = remoteViews
                }

                // With the fixed id 0, each new daily notification replaces the previous one.
                NotificationManagerCompat
                    .from(applicationContext)
                    .notify(0, notificationInternal)
            }
        }
    }

    /**
     * Stores search articles plus a single news HP item for the fixed news category. Unlike
     * proceedWithDownloadedHpItems, it writes the section rows outside a transaction and sends no
     * section change signal here.
     */
    fun proceedWithNewsResponse(
        applicationContext: Context,
        newsResponse: SearchResourceResponse?) {
        val articles = newsResponse?.data?.search?.articles
        val newsHPItem = newsResponse?.data?.search?.newsHPItem
        val database =
            (applicationContext as GraphQLDatabaseInterface).graphQLDatabase.writableDatabase
        val readArticles = proceedWithDownloadedArticles(applicationContext, database, articles)
        // remove outdated items and slot for news
        database.delete("section", "category_id = ? AND is_news = ? AND is_not_active = ?",
            arrayOf("74088", 1.toString(), 1.toString()))
        // insert the news HP item into the database, which will be the element rendered in the list
        if (newsHPItem != null) {
            // Position 0 puts this row ahead of the rows the other handlers number from 1. The
            // read ids collected above are passed in as well.
            database.insert("section", null, newsHPItem.getContentValues(
                0, System.currentTimeMillis(), 74088L, readArticles, true
            ))
        }
    }

    /**
     * Stores a section response. A non-empty ad id from the section is saved in the shared
     * per-category ad map and persisted before the items are written. An empty or missing one
     * leaves any earlier entry for the category in place.
     */
    fun proceedWithResponse(applicationContext: Context, response: MainResponse?, categoryId: Long) {
        val articles = response?.articles
        val hpItems = response?.getHPItems()
        val ad = response?.data?.section?.adId
        if (ad.isNullOrEmpty().not()) {
            // save custom ad
            CommonsBase.sAdsCategories[categoryId] = ad!!
            UtilsBase.saveAdsInfo(applicationContext)
        }
        proceedWithArticleAndHpItems(applicationContext, hpItems, articles, categoryId)
    }

    /**
     * Author pages build their HP items with the offset and then go through the search path under
     * a fixed category id.
     */
    fun proceedWithSearchAuthorResponse(
        applicationContext: Context,
        response: SearchAuthorResourceResponse?,
        offset: Int
    ) {
        val articles = response?.data?.accountQueries?.journalistById?.articles
        val hpItems = response?.data?.accountQueries?.journalistById?.getHPItems(offset)
        innerProceedWithSearchAndTagResponse(applicationContext, hpItems ?: arrayListOf(), articles,
            74107L, offset)
    }

    /**
     * Works like the author handler, except that the HP items are built without the offset.
     */
    fun proceedWithSearchChiefResponse(
        applicationContext: Context,
        response: SearchChiefResourceResponse?,
        offset: Int
    ) {
        val articles = response?.data?.recipeChefBySlug?.recipes?.articles
        val hpItems = response?.data?.recipeChefBySlug?.recipes?.getHPItems()
        innerProceedWithSearchAndTagResponse(applicationContext, hpItems ?: arrayListOf(), articles,
            74108L, offset)
    }

    /**
     * The category id is both passed to getHPItems and used for the rows, so separate searches
     * keep separate sets of rows.
     */
    fun proceedWithSearchResponse(
        applicationContext: Context,
        searchResponse: SearchResourceResponse?,
        offset: Int,
        categoryId: Long) {
        val articles = searchResponse?.data?.search?.articles
        val hpItems = searchResponse?.data?.search?.getHPItems(offset, categoryId)
        innerProceedWithSearchAndTagResponse(applicationContext, hpItems ?: arrayListOf(), articles,
            categoryId, offset)
    }

    /**
     * Extracts data the same way as proceedWithSearchResponse but stores it directly. No loading
     * or empty-result row is added, and the offset is used as the start position as given.
     */
    fun proceedWithSpecialFlashResponse(applicationContext: Context, flashResponse: SearchResourceResponse?, flashId: Long, offset: Int) {
        val articles = flashResponse?.data?.search?.articles
        val hpItems = flashResponse?.data?.search?.getHPItems(offset, flashId)
        proceedWithArticleAndHpItems(applicationContext, hpItems, articles, flashId, offset)
    }

    fun proceedWithTagResponse(
        applicationContext: Context,
        response: TagResourceResponse?,
        categoryId: Long,
        offset: Int
    ) {
        val articles = response?.data?.tagResources?.articles
        val hpItems = response?.data?.tagResources?.getHPItems()
        innerProceedWithSearchAndTagResponse(applicationContext, hpItems ?: arrayListOf(), articles, categoryId, offset)
    }

    /**
     * Stores a topic page. When a first item exists, a header item goes in front of the HP items,
     * with its type chosen as magazine first, then serie. A closing partner item with non-empty
     * text is appended after the content. A topic whose ranking produced no items but may hold
     * unsupported ones gets a web view item for its url. The topic's ad id is saved as in
     * proceedWithResponse.
     */
    fun proceedWithTopicResponse(
        applicationContext: Context,
        categoryId: Long,
        response: TopicResourceResponse?
    ) {
        val articles = response?.data?.topic?.articles
        val adId = response?.data?.topic?.adId
        // The first argument is false only when SPECIAL_MADAME_CHANGES is on and the topic is a
        // magazine. With the flag off it is true for every topic.
        val hpItems = response?.data?.topic?.getHPItems(
            !ArticleCommons.SPECIAL_MADAME_CHANGES || response?.data?.topic?.isMagazine != true, true)
        val topic = response?.data?.topic
        val firstItem = response?.getTopicFirstItem()
        // Without a first item, the HP items pass through unchanged, with no header and no closing
        // item.
        if (firstItem != null && hpItems != null) {
            // no items could be built from a ranking with unsupported items: offer the topic page in a web view
            if (hpItems.isNullOrEmpty()) {
                if (topic?.ranking?.wasAnyItemPossiblyNotSupported() == true) {
                    if (topic?.url?.isEmpty() == false) {
                        // The web view item carries only the topic url and is added only when that
                        // url is non-empty.
                        hpItems.add(HPItem(HPItemType.OPEN_WEBVIEW,
                            null,
                            null,
                            null,
                            null,
                            null,
                            OtherHpItemObject(null, topic?.url, null)))
                    }
                }
            }
            // A topic flagged as both magazine and serie gets the magazine header.
            val firstItemHpItem = HPItem(
                if (topic?.isMagazine == true) HPItemType.TOPIC_FIRST_ITEM_MAGAZINE
                else if (topic?.isSerie == true) HPItemType.TOPIC_FIRST_ITEM_SERIE
                else HPItemType.TOPIC_FIRST_ITEM,
                null,
                null,
                null,
                null,
                null,
                OtherHpItemObject(firstItem, null, false)
            )

            // a serie header shows the episode count and the first listed article
            if (firstItemHpItem.type == HPItemType.TOPIC_FIRST_ITEM_SERIE) {
                // Read before the header is inserted at index 0, so hpItems[0] is still the first
                // content item. The article is null when the list is empty or that item has no
                // article, as with the web view item.
                val nextArticleFromLastHP = if (hpItems.isNotEmpty() && hpItems[0].item?.articleBase != null && hpItems[0].item != null) {
                    hpItems[0].item?.articleBase!!
                } else {
                    null
                }
                firstItemHpItem.otherHpItemObject?.topicFirstItem?.serieInfo =
                    SerieInfo(topic?.editorialSerie?.episodesCount ?: 0, nextArticleFromLastHP)
            }
            // From here on the header is item 0. A topic with a first item therefore never reaches
            // proceedWithArticleAndHpItems with an empty list, so the failure broadcast is not
            // sent for it.
            hpItems.add(0, firstItemHpItem)

            if (firstItemHpItem.type == HPItemType.TOPIC_FIRST_ITEM ||
                firstItemHpItem.type == HPItemType.TOPIC_FIRST_ITEM_MAGAZINE ||
                firstItemHpItem.type == HPItemType.TOPIC_FIRST_ITEM_SERIE) {
                // The closing item is appended after all content items, so it ends the list.
                val lastItem = response?.getLastItem()
                if (lastItem != null && lastItem.text?.isEmpty() == false) {
                    hpItems.add(
                        HPItem(
                            HPItemType.PARTNER_TOPIC_LAST_ITEM,
                            null,
                            null,
                            lastItem.text,
                            null,
                            null,
                            null)
                    )
                }
            }
        }

        // As in proceedWithResponse, a missing or empty ad id keeps any earlier entry for this
        // category.
        if (adId.isNullOrEmpty().not()) {
            // save custom ad
            CommonsBase.sAdsCategories[categoryId] = adId!!
            UtilsBase.saveAdsInfo(applicationContext)
        }
        proceedWithArticleAndHpItems(applicationContext, hpItems, articles, categoryId)
    }
}
