/*
 * Moves saved authors from an older preferences store into a new one, at most once, guarded by a
 * boolean flag in the settings preferences. When the flag is false and the old store has entries,
 * its keys are sent as author ids in a GraphQL request. Each returned author is stored as id to
 * name in the new store and subscribed to push on a topic made of GCM_PREFIX_AUTHORS and the id,
 * and then the flag is set. An empty old store sets the flag directly, and scheduleWork enqueues
 * one run.
 */
package fr.fentefen.lefigarov3.data.work

import android.content.Context
import android.content.SharedPreferences

import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import fr.fentefen.lefigarov3.CommonsBase
import fr.fentefen.lefigarov3.CommonsLowerBase
import fr.fentefen.lefigarov3.communication.GraphQLRestClient
import fr.fentefen.lefigarov3.data.BaseDownloadService

class AuthorsMigrationWorker(
    context: Context,
    params: WorkerParameters,
) : Worker(context, params) {
    /**
     * Returns success in every case, including when the flag was already set or the request
     * failed.
     */
    override fun doWork(): Result {
        val sharedPreferences = applicationContext.getSharedPreferences(
            "com.lefigaro.madamefigaro.settings",
            Context.MODE_PRIVATE,
        )
        if (!sharedPreferences.getBoolean(
                "com.lefigaro.madamefigaro.settings.authors_migration",
                false,
            )
        ) {
            val oldSaveSharedPreferences: SharedPreferences =
                applicationContext.getSharedPreferences(
                    "com.lefigaro.madamefigaro.author_save",
                    Context.MODE_PRIVATE,
                )
            val oldSaveSharedPreferencesMap = oldSaveSharedPreferences.all
            if (oldSaveSharedPreferencesMap.isNotEmpty()) {
                // Only the keys of the old store are used as ids; its stored values are not read.
                val authorsIds = oldSaveSharedPreferencesMap.keys
                // The id set is serialized by Gson, so ids a and b give a body made of an opening
                // brace, a newline, then "ids": ["a","b"]}.
                val response = GraphQLRestClient.getRestGraphQL().getAuthorsMigration(
                    "{\n" +
                        "\"ids\": ${CommonsLowerBase.sGson.toJson(authorsIds)}}",
                ).execute()
                if (response.isSuccessful && response.body() != null) {
                    val data = response.body()!!
                    val authorsMigration = data.getAuthors()
                    val newSaveSharedPreferences =
                        applicationContext.getSharedPreferences(
                            "com.lefigaro.madamefigaro.author_save_new",
                            Context.MODE_PRIVATE,
                        )
                    // All author names go through one editor and are saved by a single apply after
                    // the loop, while each push subscription is requested inside the loop.
                    with(newSaveSharedPreferences.edit()) {
                        for (author in authorsMigration) {
                            putString(
                                author.id,
                                author.name,
                            )
                            BaseDownloadService.subscribePush(
                                applicationContext,
                                CommonsBase.GCM_PREFIX_AUTHORS + author.id,
                                true,
                            )
                        }
                        apply()
                    }
                    // The flag is set only in the success branch, so an unsuccessful or empty
                    // response leaves it false and a later run tries again.
                    with(sharedPreferences.edit()) {
                        putBoolean("com.lefigaro.madamefigaro.settings.authors_migration", true)
                        apply()
                    }
                    oldSaveSharedPreferencesMap.clear()
                }
            } else {
                with(sharedPreferences.edit()) {
                    putBoolean("com.lefigaro.madamefigaro.settings.authors_migration", true)
                    apply()
                }
                oldSaveSharedPreferencesMap.clear()
            }
        }
        return Result.success()
    }

    companion object {
        fun scheduleWork() {
            val request = OneTimeWorkRequestBuilder<AuthorsMigrationWorker>().build()
            WorkManager.getInstance().enqueue(request)
        }
    }
}
