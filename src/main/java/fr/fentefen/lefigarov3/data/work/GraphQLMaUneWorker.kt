/*
 * Downloads the "ma une" categories in one GraphQL call. It reads the stored categories, collects
 * their server ids and the subset marked chosen, and passes the response with the chosen ids to
 * SectionUtils. On any failure the exception goes to the application when it implements
 * LeFenbelixApplicationInterface, and SectionUtils is told for two fixed ids. It always reports
 * success.
 */
package fr.fentefen.lefigarov3.data.work

import android.content.Context

import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import fr.fentefen.lefigarov3.CommonsLowerBase
import fr.fentefen.lefigarov3.communication.GraphQLRestClient
import fr.fentefen.lefigarov3.data.ArticleDirectDatabase
import fr.fentefen.lefigarov3.data.model.graphql.Category
import fr.fentefen.lefigarov3.ui.activities.helper.LeFenbelixApplicationInterface

class GraphQLMaUneWorker(context: Context, params: WorkerParameters)
    : Worker(context, params) {

    override fun doWork(): Result {
        val maUneItemsList: List<Category?> = ArticleDirectDatabase.getInfoForMaUneDownload(applicationContext)
        // An empty list means no request and no failure notice.
        if (maUneItemsList.isNotEmpty()) {
            val mainMaUneIds = ArrayList<String>()
            val chosenMaUneIds = ArrayList<String>()
            for (maUneItem in maUneItemsList) {
                // Entries with a null or empty serverId are left out of both lists, so the chosen
                // ids are always a subset of the main ids.
                if (maUneItem?.serverId.isNullOrEmpty().not()) {
                    mainMaUneIds.add(maUneItem?.serverId!!)
                    if (maUneItem.isChosen) {
                        chosenMaUneIds.add(maUneItem.serverId!!)
                    }
                }
            }
            // Sorting makes the request body depend only on the set of ids, not on database order;
            // for example ["b","a"] is sent as ["a","b"].
            mainMaUneIds.sort()
            try {
                // Gson writes the ids as a JSON array, giving a body such as {"ids": ["a","b"]}.
                val maUnesCall = GraphQLRestClient.getRestGraphQL().getMaUne(
                    String.format("{\n\"ids\": %s}", CommonsLowerBase.sGson.toJson(mainMaUneIds)))
                val maUnes = maUnesCall.execute()
                SectionUtils.proceedWithMaUneResponse(applicationContext, maUnes?.body(), chosenMaUneIds)
            } catch (e: Exception) {
                if (applicationContext is LeFenbelixApplicationInterface) {
                    (applicationContext as LeFenbelixApplicationInterface).handleException(e)
                }
                // Both ids are notified on any exception from the call or from handling its
                // response.
                SectionUtils.possiblyInformFragmentAboutFailure(applicationContext, 74089L)
                SectionUtils.possiblyInformFragmentAboutFailure(applicationContext, 74090L)
            }
        }
        return Result.success()
    }

    companion object {
        fun scheduleWork() {
            val downloadData = OneTimeWorkRequest.Builder(GraphQLMaUneWorker::class.java).build()
            WorkManager.getInstance().enqueue(downloadData)
        }
    }
}
