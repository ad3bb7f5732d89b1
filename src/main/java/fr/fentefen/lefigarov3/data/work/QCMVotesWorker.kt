/*
 * Refreshes missing poll vote counts for stored articles as a background WorkManager job. For each
 * article id it reads the article's main_qcm and medias JSON and looks at every media poll whose
 * answers all have zero votes. For each such poll it fetches counts synchronously through
 * QCMRestClient and copies them into that poll, and into the article's main poll when the ids
 * match. When a category id is given, the category's sections are loaded first so that their
 * stored articles JSON can be rewritten with the refreshed poll. Content observers are then
 * notified, and scheduleWork builds the input that doWork reads.
 */
package fr.fentefen.lefigarov3.data.work

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import fr.fentefen.lefigarov3.CommonsLowerBase
import fr.fentefen.lefigarov3.data.ArticleAbstractDatabaseHelper
import fr.fentefen.lefigarov3.data.DatabaseContract
import fr.fentefen.lefigarov3.data.communication.QCMRestClient
import fr.fentefen.lefigarov3.data.model.Article
import fr.fentefen.lefigarov3.data.model.Media
import fr.fentefen.lefigarov3.data.model.QCMData
import fr.fentefen.lefigarov3.data.model.Section
import fr.fentefen.lefigarov3.data.model.helper.VotesResponse
import fr.fentefen.lefigarov3.ui.activities.helper.LeFenbelixApplicationInterface
import fr.fentefen.lefigarov3.utils.UtilsBase
import retrofit2.Response

class QCMVotesWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    /**
     * Returns failure only when the writable database cannot be obtained. Null or empty article
     * ids, missing rows and responses without votes all end in success.
     */
    override fun doWork(): Result {
        // -1 means no category was given, and both the section pass and the section notification
        // skip it.
        val categoryId = inputData.getLong("category_id", -1)
        val articlesIds = inputData.getLongArray("articles_ids")
        val sectionArticles: ArrayList<Section> = ArrayList()
        if(articlesIds != null && articlesIds.isNotEmpty()) {
            // The application context must implement ArticleDatabaseInterface. If the cast or the
            // open throws, the exception is passed to the application handler when one exists, and
            // the job fails.
            val db: SQLiteDatabase = try {
                (applicationContext as ArticleAbstractDatabaseHelper.ArticleDatabaseInterface).database.writableDatabase
            } catch (e: Exception) {
                if(applicationContext is LeFenbelixApplicationInterface) {
                    (applicationContext as LeFenbelixApplicationInterface).handleException(e)
                }
                return Result.failure()
            }
            if(categoryId != -1L) {
                var cursor = db.query("section", arrayOf("_id", "articles"), "category_id = ?", arrayOf(categoryId.toString()), null, null, null)
                if(cursor != null && !cursor.isClosed && cursor.moveToFirst()) {
                    while(!cursor.isAfterLast) {
                        // A section is kept only when its first article has a main poll, because
                        // the later match reads only articles[0].mainQcmData.id.
                        val section = Section.newInstance(UtilsBase.getHashtable(cursor))
                        if(section.articles.isNotEmpty() && section.articles[0] != null && section.articles[0].mainQcmData != null) {
                            sectionArticles.add(section)
                        }
                        cursor.moveToNext()
                    }
                }
                cursor?.close()
            }
            for (articleId in articlesIds) {
                // Each id is queried on its own, and an id with no row is skipped.
                var cursor: Cursor? = db.query("article", arrayOf("main_qcm", "medias"), "_id = ?", arrayOf(articleId.toString()), null, null, null)
                if(cursor != null && !cursor.isClosed && cursor.moveToFirst()) {
                    val qcmJson = cursor.getString(0)
                    val mediasJson = cursor.getString(1)
                    // Both JSON columns must be non-empty, and both must parse to non-null values,
                    // before any poll is examined.
                    if(qcmJson.isNotEmpty() && mediasJson.isNotEmpty()) {
                        val mainQcm = CommonsLowerBase.sGson.fromJson(qcmJson, QCMData::class.java)
                        val medias: Array<Media>? = CommonsLowerBase.sGson.fromJson(mediasJson, Array<Media>::class.java)
                        if(mainQcm != null && medias != null) {
                            // Becomes true once any vote-less poll has been queried, even when the
                            // response carried no votes, so the article row is written in that
                            // case too.
                            var update = false
                            for (media in medias) {
                                val qcmData = media.qcmData
                                if(qcmData != null) {
                                    // For answers with votes 0, 0 and 0 a fetch is made. For
                                    // answers with 0, 3 and 0 the first positive count ends the
                                    // check and the poll is left alone.
                                    var updateNeeded: Boolean = true
                                    // Vérifie s'il y'a des votes pour chaque réponses
                                    for (answer in qcmData.answers) {
                                        if(answer.votes > 0) {
                                            updateNeeded = false
                                            break
                                        }
                                    }
                                    // S'il n'y a aucun votes pour la réponses du QCM, on demande à mettre à jour les votes
                                    if (updateNeeded) {
                                        // Runs as a blocking call on the worker thread. A null
                                        // client, call or body leaves sondage null, and then no
                                        // counts are copied.
                                        var response: Response<VotesResponse>? = QCMRestClient.getQcm()?.getVotes(qcmData.id)?.execute()
                                        val votesResult = response?.body()
                                        val sondage = votesResult?.sondage
                                        if(sondage != null && sondage.votes?.isNotEmpty() == true) {
                                            // Each returned entry is matched to an answer by id,
                                            // and any answer without an entry keeps its current
                                            // count.
                                            for (votes in sondage.votes) {
                                                // Met à jour les votes du QCM principal
                                                if(mainQcm.id == media.qcmData.id) {
                                                    for(answer in mainQcm.answers) {
                                                        if(answer.id == votes.id) {
                                                            answer.votes = votes.votes
                                                            break
                                                        }
                                                    }
                                                }
                                                // Met à jour les votes du QCMs
                                                for(answer in media.qcmData.answers) {
                                                    if(answer.id == votes.id) {
                                                        answer.votes = votes.votes
                                                        break
                                                    }
                                                }
                                            }
                                            // Met à jour les QCM des articles de la catégorie si besoin
                                            for (sectionArticle in sectionArticles) {
                                                // Si l'id dans le QCM avec id principal est égale alors il faut mettre à jour le QCM
                                                if(sectionArticle.articles[0].mainQcmData.id == media.qcmData.id) {
                                                    // Points the section's first article at this media
                                                    // poll's object, then serializes and stores the
                                                    // section's whole articles list.
                                                    sectionArticle.articles[0].mainQcmData = media.qcmData
                                                    val values = ContentValues()
                                                    values.put("articles", CommonsLowerBase.sGson.toJson(sectionArticle.articles))
                                                    db.update("section", values, "_id = ?", arrayOf(sectionArticle.id.toString()))
                                                }
                                            }
                                        }
                                        update = true
                                    }
                                }
                            }
                            // Both columns are written from the objects changed in place above.
                            if(update) {
                                val values = ContentValues()
                                values.put("main_qcm", CommonsLowerBase.sGson.toJson(mainQcm))
                                values.put("medias", CommonsLowerBase.sGson.toJson(medias))
                                db.update("article", values, "_id = ?", arrayOf(articleId.toString()))
                            }
                        }
                    }
                }
                cursor?.close()
            }
            // Observers of this category's sections are notified whether or not any section row
            // changed.
            if(categoryId != -1L) {
                applicationContext.contentResolver.notifyChange(DatabaseContract.SectionEntry.buildSectionCategory(categoryId), null)
            }
            applicationContext.contentResolver.notifyChange(DatabaseContract.ArticleEntry.CONTENT_URI, null)
        }
        return Result.success()
    }

    companion object {

        /**
         * Pass -1 as categoryId to skip the section updates. An empty array gives a job that does
         * nothing and succeeds.
         */
        fun scheduleWork(categoryId: Long, articleIds: LongArray) {
            val data = Data.Builder()
                    .putLong("category_id", categoryId)
                    .putLongArray("articles_ids", articleIds)
                    .build()
            val worker = OneTimeWorkRequest.Builder(QCMVotesWorker::class.java)
                    .setInputData(data)
                    .build()
            // Enqueues a one-off request with no constraints. The no-argument getInstance needs
            // WorkManager to be initialized already.
            WorkManager.getInstance().enqueue(worker)
        }
    }
}
