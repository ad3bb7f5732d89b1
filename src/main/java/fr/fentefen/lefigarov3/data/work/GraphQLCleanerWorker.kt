/*
 * Deletes rows from the GraphQL article table that ArticleDirectDatabase lists as possibly
 * removable but that no section still contains. It builds the candidate collection, subtracts
 * every article found in a section, then deletes the remaining ids one statement at a time.
 */
package fr.fentefen.lefigarov3.data.work

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import fr.fentefen.lefigarov3.data.ArticleDirectDatabase
import fr.fentefen.lefigarov3.data.graphql.GraphQLDatabaseInterface

class GraphQLCleanerWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): ListenableWorker.Result {

        val graphQLToRemove = ArticleDirectDatabase.getArticlesPossiblyToRemove(applicationContext)
        val graphToKeep = ArticleDirectDatabase.getAllArticlesInSections(applicationContext)
        // remove articles to keep from possible to remove
        for (graphQLArticle in graphToKeep) {
            // Each article still in a section is taken out of the candidates, so an article that
            // is both a candidate and in a section is kept.
            graphQLToRemove.remove(graphQLArticle)
        }
        val graphQLDatabase = applicationContext
        // Deletion happens only when candidates remain and the application object exposes the
        // GraphQL database; otherwise nothing changes and the run still succeeds.
        if (graphQLToRemove.size > 0 && graphQLDatabase is GraphQLDatabaseInterface) {
            val graphQLWritableDatabase = graphQLDatabase.getGraphQLDatabase().writableDatabase
            for (graphQLArticleToRemove in graphQLToRemove) {
                // The id is bound as a selection argument matched against _id; an id with no
                // matching row deletes nothing.
                graphQLWritableDatabase.delete("article", "_id = ?", arrayOf(graphQLArticleToRemove));
            }
        }

        return ListenableWorker.Result.success()
    }

    companion object {
        fun scheduleWork() {
            val workRequest = OneTimeWorkRequest
                    .Builder(GraphQLCleanerWorker::class.java)
                    .build()
            WorkManager.getInstance().enqueue(workRequest)
        }
    }
}
