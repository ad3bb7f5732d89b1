/*
 * Applies a configuration response. Policy keys go into their own preferences file, and sections
 * are stored as category rows and offered to Firebase App Indexing. The radio URL and default
 * ranking types go into CommonsBase globals. Valid events replace ArticleCommons.sEvents and are
 * saved as JSON in the settings preferences. proceedWithConfiguration is the entry point and calls
 * the private proceedWithCategories for the sections.
 */
package fr.fentefen.lefigarov3.data.work

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils

import com.google.firebase.appindexing.FirebaseAppIndex
import com.google.firebase.appindexing.Indexable

import fr.fentefen.lefigarov3.ArticleCommons
import fr.fentefen.lefigarov3.CommonsBase
import fr.fentefen.lefigarov3.CommonsLowerBase
import fr.fentefen.lefigarov3.data.ArticleDatabaseContract
import fr.fentefen.lefigarov3.data.graphql.GraphQLDatabaseInterface
import fr.fentefen.lefigarov3.data.model.Event
import fr.fentefen.lefigarov3.data.model.graphql.Category
import fr.fentefen.lefigarov3.data.model.graphql.helper.ConfigurationResponse
import fr.fentefen.lefigarov3.ui.activities.helper.LeFenbelixApplicationInterface
import fr.fentefen.lefigarov3.utils.ArticleUtils
import fr.fentefen.lefigarov3.utils.UtilsBase

object CategoryUtils {
    /**
     * Saves the received categories into the database and indexes them in Firebase App Indexing.
     */
    private fun proceedWithCategories(
        context: Context,
        items: MutableList<Category>,
    ) {
        // One timestamp is stamped on every category of this pass, and the later delete uses it to
        // drop rows below a fixed id bound that were not refreshed now.
        val timestamp = System.currentTimeMillis()
        var writableDatabase: SQLiteDatabase? = null
        try {
            // If the application does not implement GraphQLDatabaseInterface, the database stays
            // null and each database call below is skipped through the safe calls. Indexing and
            // the change notification still run.
            if (context.applicationContext is GraphQLDatabaseInterface) {
                val databaseInterface =
                    (context.applicationContext as GraphQLDatabaseInterface)
                writableDatabase = databaseInterface.graphQLDatabase.writableDatabase
            }
        } catch (e: Exception) {
            // A failure opening the database is reported, and the method returns before touching
            // items or indexing.
            if (context.applicationContext is LeFenbelixApplicationInterface) {
                (context.applicationContext as LeFenbelixApplicationInterface).handleException(e)
            }
            return
        }
        val contents = ArrayList<ContentValues>()
        val appIndexables = ArrayList<Indexable>()
        for (category in items) {
            category.setUpdateTimestamp(timestamp)
            // The chosen flag, user position and update date are copied from the stored row, so
            // the replace below does not reset them. A category not yet stored keeps the values
            // from the response.
            val localCategory = ArticleUtils.getGraphQLCategory(context, category.id)
            if (localCategory != null) {
                category.setIsChosen(localCategory.isChosen)
                category.userPosition = localCategory.userPosition
                category.dateUpdated = localCategory.dateUpdated
            }

            val categoryContentValues = category.contentValues
            contents.add(categoryContentValues)
            // Only categories with a non-empty name are indexed, each under a URL ending in its
            // id.
            if (!TextUtils.isEmpty(category.name)) {
                val indexable =
                    Indexable.Builder()
                        .setUrl("http://news.example/section/" + category.id)
                        .setName(category.name)
                        .build()
                appIndexables.add(indexable)
            }
        }
        try {
            writableDatabase?.beginTransaction()
            for (value in contents) {
                // CONFLICT_REPLACE overwrites a row that clashes on a unique key, so known
                // categories are updated rather than duplicated.
                writableDatabase?.insertWithOnConflict(
                    "category",
                    "_id",
                    value,
                    SQLiteDatabase.CONFLICT_REPLACE,
                )
            }
            // Delete the categories that have not been updated since last update
            writableDatabase?.delete(
                "category",
                "update_timestamp != ? AND _id < ?",
                arrayOf<String>(timestamp.toString(), "74088"),
            )
            // The transaction is marked successful before the index update, so an exception from
            // FirebaseAppIndex is reported but the database writes still commit in endTransaction.
            writableDatabase?.setTransactionSuccessful()
            FirebaseAppIndex.getInstance(context).update(*appIndexables.toTypedArray<Indexable>())
        } catch (e: Exception) {
            if (context.applicationContext is LeFenbelixApplicationInterface) {
                (context.applicationContext as LeFenbelixApplicationInterface).handleException(e)
            }
        } finally {
            writableDatabase?.endTransaction()
        }
        // Clearing items empties the caller's list, here configurationResponse.sections.
        items.clear()
        contents.clear()
        // Observers of the category URI are notified even when saving failed.
        context.contentResolver.notifyChange(ArticleDatabaseContract.CategoryEntry.CONTENT_URI, null)
    }

    fun proceedWithConfiguration(
        context: Context,
        configurationResponse: ConfigurationResponse?,
    ) {
        if (configurationResponse == null) {
            // Nothing to do, there is no response.
            return
        }
        // Save policy keys
        if (configurationResponse.policyKeys != null) {
            val policyKeysPreferencesEditor =
                context.getSharedPreferences(
                    "com.lefigaro.madamefigaro.policy_keys",
                    Context.MODE_PRIVATE,
                ).edit()
            val policyKeys = configurationResponse.policyKeys.keys
            // Keys from the response are added or overwritten, and keys already stored but absent
            // from the response stay in the file.
            for (key in policyKeys) {
                policyKeysPreferencesEditor.putString(key, configurationResponse.policyKeys[key])
            }
            policyKeysPreferencesEditor.apply()
        }

        // Proceed with sections
        if (configurationResponse.sections != null) {
            proceedWithCategories(context, configurationResponse.sections)
        }

        // Save radio URL
        CommonsBase.RADIO_URL = configurationResponse.radioUrl

        // Save default ranking types
        if (configurationResponse.rankingTypes != null) {
            CommonsBase.TOPIC_DEFAULT_RANKING_TYPE = configurationResponse.rankingTypes.defaultTopicRankingType
            CommonsBase.SECTION_DEFAULT_RANKING_TYPE =
                configurationResponse.rankingTypes.defaultSectionRankingType
            UtilsBase.saveDefaultRankingTypes(context)
        }

        if (configurationResponse.events != null) {
            // Events are rebuilt from scratch, keeping only events that are valid after
            // formatDate, keyed by topic. A later event with the same topic replaces an earlier
            // one.
            ArticleCommons.sEvents.clear()
            for (event in configurationResponse.events) {
                event.formatDate()
                if (event.isValid) {
                    ArticleCommons.sEvents[event.topic] = event
                }
            }
            // The map is saved synchronously with commit, unlike the apply used for policy keys.
            context.getSharedPreferences(
                "com.lefigaro.madamefigaro.settings",
                Context.MODE_PRIVATE,
            ).edit()
                .putString(
                    "com.lefigaro.madamefigaro.settings.events_data",
                    CommonsLowerBase.sGson.toJson(ArticleCommons.sEvents),
                ).commit()
        }
    }
}
