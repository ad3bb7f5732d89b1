/*
 * Moves favourite articles from the local article table into the GraphQL-backed storage in two
 * stages. An integer step counter in the data preferences tracks progress: 0 means not started, 1
 * means copied to the migration file, and 2 means done. Stage one reads the url and update
 * timestamp of every article in the main favourite category and writes them as url-to-timestamp
 * pairs into a separate migration preferences file, then sets the counter to 1. Stage two requests
 * each url still in that file through the GraphQL article query, passes the response and saved
 * timestamp to SectionUtils, and removes the entry once an article came back. The counter reaches
 * 2 only when no request in a run came back without an article.
 */
package fr.fentefen.lefigarov3.data.work

import android.annotation.SuppressLint
import android.content.Context
import android.database.Cursor
import android.text.TextUtils
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import fr.fentefen.lefigarov3.CommonsBase
import fr.fentefen.lefigarov3.communication.GraphQLRestClient
import fr.fentefen.lefigarov3.data.ArticleAbstractDatabaseHelper
import fr.fentefen.lefigarov3.ui.activities.helper.LeFenbelixApplicationInterface
import fr.fentefen.lefigarov3.utils.UtilsBase
import org.json.JSONObject

class FavouriteMigrationWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    /**
     * Every preference write uses commit, which is synchronous, hence the lint suppression; each
     * step is on disk before the next, so a worker stopped midway resumes from the last stored
     * step.
     */
    @SuppressLint("ApplySharedPref")
    override fun doWork(): ListenableWorker.Result {

        val applicationPreference = applicationContext.getSharedPreferences("com.lefigaro.madamefigaro.data", Context.MODE_PRIVATE)
        // A missing key reads as 0, so a fresh install starts with stage one; a value of 2 or more
        // skips the whole body and reports success.
        val migrationPointer = applicationPreference.getInt("com.lefigaro.madamefigaro.settings.favourite_migration", 0)
        if (migrationPointer < 2) {
            var context = applicationContext
            // Stage one runs only when the application object exposes the article database;
            // otherwise control goes straight to stage two with whatever the migration file
            // already holds.
            if (migrationPointer == 0 && context is ArticleAbstractDatabaseHelper.ArticleDatabaseInterface) {
                // articles
                val database = context.getDatabase()
                val articlesReadableDatabase = database.readableDatabase
                // urls and timestamps are parallel lists filled row by row, so index i in one
                // belongs to index i in the other.
                val urls: MutableList<String> = ArrayList()
                val timestamps: MutableList<Long> = ArrayList()
                if (articlesReadableDatabase != null) {
                    var cursor: Cursor? = null
                    try {
                        cursor = articlesReadableDatabase.query("article",
                                arrayOf("url", "update_timestamp"),
                                "category_id = ?", arrayOf(CommonsBase.MAIN_FAVOURITE_CATEGORY_ID.toString()),
                                null, null, null)
                        // On an empty result moveToFirst returns false, leaving both lists empty,
                        // and stage one then writes an empty migration file.
                        if (cursor != null && !cursor.isClosed && cursor.moveToFirst()) {
                            while (!cursor.isAfterLast) {
                                urls.add(cursor.getString(0))
                                timestamps.add(cursor.getLong(1))
                                cursor.moveToNext()
                            }
                        }
                    } catch (e: Exception) {
                        context = applicationContext
                        if (context is LeFenbelixApplicationInterface) {
                            context.handleException(e)
                        }
                        // On a query failure the counter stays 0 and the migration file is
                        // untouched, so the retried run repeats stage one from scratch; the
                        // finally block still closes the cursor.
                        return ListenableWorker.Result.retry()
                    } finally {
                        cursor?.close()
                    }
                }
                val editor =  applicationContext.getSharedPreferences("com.lefigaro.madamefigaro.favourite_migration", Context.MODE_PRIVATE).edit()
                // Clearing first drops leftovers of any earlier partial stage one, so the file
                // holds exactly the rows just read; a duplicated url keeps only its last
                // timestamp.
                editor.clear()
                var i = 0
                for (url in urls) {
                    editor.putLong(url, timestamps[i])
                    i++
                }
                editor.commit()
                // The counter moves to 1 only after the migration file is committed, so stage one
                // is never skipped while that file is incomplete.
                applicationContext.getSharedPreferences("com.lefigaro.madamefigaro.data", Context.MODE_PRIVATE).edit().putInt("com.lefigaro.madamefigaro.settings.favourite_migration", 1).commit()
            }
            // proceed with tmp file
            var converted = true
            val articlesToRequest = ArrayList<String>()
            val articlesCache = applicationContext.getSharedPreferences("com.lefigaro.madamefigaro.favourite_migration", Context.MODE_PRIVATE)
            // Keys are copied into a list first because entries are removed from the same
            // preferences inside the loop.
            for (key in articlesCache.all.keys) {
                articlesToRequest.add(key)
            }
            if (articlesToRequest.isNotEmpty()) {
                for (url in articlesToRequest) {
                    if (!TextUtils.isEmpty(url)) {
                        // The scheme is switched from http to https before trimming, and
                        // JSONObject.quote wraps the result in escaped double quotes so it can be
                        // spliced into the JSON variables string on the next line.
                        val urlToRequest = JSONObject.quote(UtilsBase.trimUrlFromParams(url?.replace("http://", "https://")))
                        val response = GraphQLRestClient.getRestGraphQL().getGraphQLArticleUrl(String.format("{\n\"url\": %s}", urlToRequest)).execute()
                        val article = response.body()?.data?.resource?.article
                        if (article == null) {
                            // A url that yields no article stays in the migration file and keeps
                            // the counter below 2, so a later run asks for it again.
                            converted = false
                        } else {
                            // The timestamp saved in stage one is handed on; getLong falls back to
                            // 0 if the entry is missing.
                            SectionUtils.proceedWithArticleResponse(applicationContext, response.body(), null, url, articlesCache.getLong(url, 0))
                            articlesCache.edit().remove(url).commit()
                            try {
                                // A one-second pause after each converted article spaces out the
                                // requests; an interrupted sleep is ignored and the loop
                                // continues.
                                Thread.sleep(1000)
                            } catch (e: Exception) {
                            }
                        }
                    }
                }
            }
            if (converted) {
                applicationContext.getSharedPreferences("com.lefigaro.madamefigaro.data", Context.MODE_PRIVATE).edit().putInt("com.lefigaro.madamefigaro.settings.favourite_migration", 2).commit()
            }
        }
        // Success is returned even when some urls failed, so WorkManager does not retry; the
        // remaining entries wait for the next scheduled run.
        return ListenableWorker.Result.success()
    }

    companion object {
        fun scheduleWork() {
            val workRequest = OneTimeWorkRequest
                    .Builder(FavouriteMigrationWorker::class.java)
                    .build()
            WorkManager.getInstance().enqueue(workRequest)
        }
    }
}
