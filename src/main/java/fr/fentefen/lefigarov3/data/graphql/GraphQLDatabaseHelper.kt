/*
 * Concrete helper for the madame_graphql.db file that fills the category table with hard-coded
 * rows from Commons when the database is created. On upgrades from versions below 14 it rewrites
 * the name of the category at index 1. Instances come only from getInstance, which keeps a single
 * one in the base class's shared slot.
 */
package fr.fentefen.lefigarov3.data.graphql

import android.content.Context
import android.database.sqlite.SQLiteDatabase

import fr.fentefen.lefigarov3.Commons
import fr.fentefen.lefigarov3.utils.UtilsBase

class GraphQLDatabaseHelper private constructor(context: Context) : GraphQLAbstractDatabaseHelper(context, DATABASE) {

    /**
     * Each INSERT takes entry i from parallel arrays in Commons, using the id as both _id and
     * position. All inserts share one transaction: on any exception, including an array shorter
     * than the ids, endTransaction runs without success and no row is kept.
     */
    private fun insertBaseCategories(sQLiteDatabase: SQLiteDatabase) {
        sQLiteDatabase.beginTransaction()
        try {
            val length = Commons.HARD_CODED_CATEGORY_IDS.size
            for (i in 0 until length) {
                sQLiteDatabase.execSQL("INSERT INTO category (_id, position, name, ranking_type, domain, server_id, url) values(" + Commons.HARD_CODED_CATEGORY_IDS[i] + ", " + Commons.HARD_CODED_CATEGORY_IDS[i] + ", '" + Commons.HARD_CODED_CATEGORY_NAMES[i] + "', '" + Commons.HARD_CODED_RANKING_TYPES[i] + "', '" + Commons.HARD_CODED_DOMAINS[i] + "', '" + Commons.HARD_CODED_SERVER_IDS[i] + "', '" + Commons.HARD_CODED_URLS[i] + "');")
            }
            sQLiteDatabase.setTransactionSuccessful()
        } catch (e: Exception) {
            UtilsBase.handleException(e)
        } finally {
            sQLiteDatabase.endTransaction()
        }
    }

    /**
     * With a null database nothing is run; otherwise only the name of the row whose _id matches
     * HARD_CODED_CATEGORY_IDS[index] changes, in its own transaction.
     */
    private fun updateNameOfCategory(sQLiteDatabase: SQLiteDatabase?, index: Int) {
        if (sQLiteDatabase != null) {
            sQLiteDatabase.beginTransaction()
        }
        try {
            if (sQLiteDatabase != null) {
                sQLiteDatabase.execSQL("UPDATE category SET name =  '" + Commons.HARD_CODED_CATEGORY_NAMES[index] + "' WHERE _id =  " + Commons.HARD_CODED_CATEGORY_IDS[index] + ";")
            }
            sQLiteDatabase?.setTransactionSuccessful()
        } catch (e: Exception) {
            UtilsBase.handleException(e)
        } finally {
            sQLiteDatabase?.endTransaction()
        }
    }

    override fun postOnCreate(sQLiteDatabase: SQLiteDatabase?) {
        // The !! throws NullPointerException if the database is null.
        insertBaseCategories(sQLiteDatabase!!)
    }

    override fun postOnUpgrade(sQLiteDatabase: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        if (oldVersion < 14) {
            // Index 1 selects the second entry of the parallel category arrays.
            updateNameOfCategory(sQLiteDatabase, 1)
        }
    }

    override fun preOnUpgrade(sQLiteDatabase: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {}

    companion object {

        const val DATABASE = "madame_graphql.db"

        /**
         * Synchronized so concurrent first calls build only one helper; the context passed on
         * later calls is ignored.
         */
        @Synchronized
        fun getInstance(context: Context): GraphQLAbstractDatabaseHelper {
            if (GraphQLAbstractDatabaseHelper.sInstance == null) {
                GraphQLAbstractDatabaseHelper.sInstance = GraphQLDatabaseHelper(context)
            }
            return GraphQLAbstractDatabaseHelper.sInstance!!
        }
    }
}
