/*
 * Builds and migrates a SQLite schema of seven tables, each with its own key column plus the
 * non-key columns listed as name/type pairs in that table's CREATE_UPDATE_TABLE array in
 * ArticleDatabaseContract. onCreate drops and recreates every table, then calls postOnCreate so a
 * subclass can seed data, and onDowngrade reuses onCreate. onUpgrade calls preOnUpgrade, tries to
 * add every listed column to the existing tables, recreates tables that did not exist before given
 * versions, and finally calls postOnUpgrade. The companion holds the schema version passed to
 * SQLiteOpenHelper and an instance slot that subclasses fill.
 */
package fr.fentefen.lefigarov3.data.graphql

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import fr.fentefen.lefigarov3.data.ArticleDatabaseContract

/**
 * Subclasses choose only the file name and the three hooks; the version is always
 * DATABASE_VERSION, so SQLiteOpenHelper picks onCreate, onUpgrade or onDowngrade by comparing it
 * with the version stored in the file.
 */
abstract class GraphQLAbstractDatabaseHelper(context: Context, name: String) : SQLiteOpenHelper(context, name, null, DATABASE_VERSION) {

    /**
     * Drops any article table, losing its rows, then creates it with a TEXT _id key followed by
     * one column per array row, where row[0] is the name and row[1] the type clause; rows
     * [["title","TEXT"],["date","INTEGER"]] give "CREATE TABLE article (_id TEXT PRIMARY KEY,
     * title TEXT, date INTEGER );".
     */
    private fun createArticles(sQLiteDatabase: SQLiteDatabase?) {
        try {
            // With a null database every statement is skipped through the safe call, so nothing is
            // created and no error is raised.
            sQLiteDatabase?.execSQL("DROP TABLE IF EXISTS article")
            val stringBuilder = StringBuilder("CREATE TABLE article (_id TEXT PRIMARY KEY")
            val length = ArticleDatabaseContract.ArticleEntry.CREATE_UPDATE_TABLE.size
            var i = 0
            while (i < length) {
                // The separator goes before each column, so the key column needs no trailing comma
                // and an empty array yields a table with only _id.
                stringBuilder.append(", ")
                stringBuilder.append(ArticleDatabaseContract.ArticleEntry.CREATE_UPDATE_TABLE[i][0]).append(" ").append(ArticleDatabaseContract.ArticleEntry.CREATE_UPDATE_TABLE[i][1])
                i++
            }
            stringBuilder.append(" );")
            sQLiteDatabase?.execSQL(stringBuilder.toString())
        } catch (e: Exception) {
            e.printStackTrace()
            // Rethrowing after logging stops onCreate or onUpgrade at this table, so the failure
            // reaches SQLiteOpenHelper rather than leaving later steps to run on a half-built
            // schema.
            throw e
        }

    }

    /**
     * Same build as createArticles, but the key is INTEGER, which matches the numeric ids the
     * subclass inserts when seeding categories.
     */
    private fun createCategories(sQLiteDatabase: SQLiteDatabase?) {
        try {
            sQLiteDatabase?.execSQL("DROP TABLE IF EXISTS category")
            val stringBuilder = StringBuilder("CREATE TABLE category (_id INTEGER PRIMARY KEY")
            val length = ArticleDatabaseContract.CategoryEntry.CREATE_UPDATE_TABLE.size
            var i = 0
            while (i < length) {
                stringBuilder.append(", ")
                stringBuilder.append(ArticleDatabaseContract.CategoryEntry.CREATE_UPDATE_TABLE[i][0]).append(" ").append(ArticleDatabaseContract.CategoryEntry.CREATE_UPDATE_TABLE[i][1])
                i++
            }
            stringBuilder.append(" );")
            sQLiteDatabase?.execSQL(stringBuilder.toString())
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }

    }

    /**
     * Same drop-and-create build as createArticles, with a TEXT key; the podcast tables are built
     * only at creation or on upgrades from versions below 13.
     */
    private fun createPodcastEpisode(sQLiteDatabase: SQLiteDatabase?) {
        try {
            sQLiteDatabase?.execSQL("DROP TABLE IF EXISTS podcast_episode")
            val stringBuilder = StringBuilder("CREATE TABLE podcast_episode (_id TEXT PRIMARY KEY")
            val length = ArticleDatabaseContract.PodcastEpisodeEntry.CREATE_UPDATE_TABLE.size
            var i = 0
            while (i < length) {
                stringBuilder.append(", ")
                stringBuilder.append(ArticleDatabaseContract.PodcastEpisodeEntry.CREATE_UPDATE_TABLE[i][0]).append(" ").append(ArticleDatabaseContract.PodcastEpisodeEntry.CREATE_UPDATE_TABLE[i][1])
                i++
            }
            stringBuilder.append(" );")
            sQLiteDatabase?.execSQL(stringBuilder.toString())
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }

    }

    private fun createPodcastShow(sQLiteDatabase: SQLiteDatabase?) {
        try {
            sQLiteDatabase?.execSQL("DROP TABLE IF EXISTS podcast_show")
            val stringBuilder = StringBuilder("CREATE TABLE podcast_show (_id TEXT PRIMARY KEY")
            val length = ArticleDatabaseContract.PodcastShowEntry.CREATE_UPDATE_TABLE.size
            var i = 0
            while (i < length) {
                stringBuilder.append(", ")
                stringBuilder.append(ArticleDatabaseContract.PodcastShowEntry.CREATE_UPDATE_TABLE[i][0]).append(" ").append(ArticleDatabaseContract.PodcastShowEntry.CREATE_UPDATE_TABLE[i][1])
                i++
            }
            stringBuilder.append(" );")
            sQLiteDatabase?.execSQL(stringBuilder.toString())
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }

    }

    /**
     * Same build with a TEXT key; it also runs on upgrades from versions below 9, which wipes the
     * table.
     */
    private fun createSavedCategory(sQLiteDatabase: SQLiteDatabase?) {
        try {
            sQLiteDatabase?.execSQL("DROP TABLE IF EXISTS saved_category")
            val stringBuilder = StringBuilder("CREATE TABLE saved_category (_id TEXT PRIMARY KEY")
            val length = ArticleDatabaseContract.SavedCategoryEntry.CREATE_UPDATE_TABLE.size
            var i = 0
            while (i < length) {
                stringBuilder.append(", ")
                stringBuilder.append(ArticleDatabaseContract.SavedCategoryEntry.CREATE_UPDATE_TABLE[i][0]).append(" ").append(ArticleDatabaseContract.SavedCategoryEntry.CREATE_UPDATE_TABLE[i][1])
                i++
            }
            stringBuilder.append(" );")
            sQLiteDatabase?.execSQL(stringBuilder.toString())
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }

    }

    /**
     * AUTOINCREMENT makes SQLite assign _id values that are never reused, even after rows are
     * deleted.
     */
    private fun createSavedCategoryRelation(sQLiteDatabase: SQLiteDatabase?) {
        try {
            sQLiteDatabase?.execSQL("DROP TABLE IF EXISTS saved_category_relation")
            val stringBuilder = StringBuilder("CREATE TABLE saved_category_relation (_id INTEGER PRIMARY KEY AUTOINCREMENT")
            val length = ArticleDatabaseContract.SavedCategoryRelationEntry.CREATE_UPDATE_TABLE.size
            var i = 0
            while (i < length) {
                stringBuilder.append(", ")
                stringBuilder.append(ArticleDatabaseContract.SavedCategoryRelationEntry.CREATE_UPDATE_TABLE[i][0]).append(" ").append(ArticleDatabaseContract.SavedCategoryRelationEntry.CREATE_UPDATE_TABLE[i][1])
                i++
            }
            stringBuilder.append(" );")
            sQLiteDatabase?.execSQL(stringBuilder.toString())
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }

    }

    /**
     * Also uses an AUTOINCREMENT key; onUpgrade recreates it for versions below 11, discarding
     * existing sections.
     */
    private fun createSections(sQLiteDatabase: SQLiteDatabase?) {
        try {
            sQLiteDatabase?.execSQL("DROP TABLE IF EXISTS section")
            val stringBuilder = StringBuilder("CREATE TABLE section (_id INTEGER PRIMARY KEY AUTOINCREMENT")
            val length = ArticleDatabaseContract.SectionEntry.CREATE_UPDATE_TABLE.size
            var i = 0
            while (i < length) {
                stringBuilder.append(", ")
                stringBuilder.append(ArticleDatabaseContract.SectionEntry.CREATE_UPDATE_TABLE[i][0]).append(" ").append(ArticleDatabaseContract.SectionEntry.CREATE_UPDATE_TABLE[i][1])
                i++
            }
            stringBuilder.append(" );")
            sQLiteDatabase?.execSQL(stringBuilder.toString())
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }

    }

    /**
     * For each of the seven tables, tries one ALTER TABLE ADD COLUMN per listed column. SQLite
     * rejects a column that already exists, and the empty catch swallows that, so only new columns
     * are added and each column is tried independently. The same catch hides any other failure,
     * such as a missing table. Columns dropped from an array stay in the table, and a changed type
     * on an existing column is never applied.
     */
    private fun upgradeTables(sQLiteDatabase: SQLiteDatabase?) {

        // Update columns
        var j = ArticleDatabaseContract.ArticleEntry.CREATE_UPDATE_TABLE.size
        // Each block resets i to 0 and j to the size of the next table's array.
        var i = 0
        while (i < j) {
            try {
                sQLiteDatabase?.execSQL("ALTER TABLE article ADD COLUMN " + ArticleDatabaseContract.ArticleEntry.CREATE_UPDATE_TABLE[i][0] + " " + ArticleDatabaseContract.ArticleEntry.CREATE_UPDATE_TABLE[i][1] + ";")
            } catch (e: Exception) {
            }

            i++
        }
        // Update columns
        j = ArticleDatabaseContract.PodcastShowEntry.CREATE_UPDATE_TABLE.size
        i = 0
        while (i < j) {
            try {
                sQLiteDatabase?.execSQL("ALTER TABLE podcast_show ADD COLUMN " + ArticleDatabaseContract.PodcastShowEntry.CREATE_UPDATE_TABLE[i][0] + " " + ArticleDatabaseContract.PodcastShowEntry.CREATE_UPDATE_TABLE[i][1] + ";")
            } catch (e: Exception) {
            }

            i++
        }
        // Update columns
        j = ArticleDatabaseContract.PodcastEpisodeEntry.CREATE_UPDATE_TABLE.size
        i = 0
        while (i < j) {
            try {
                sQLiteDatabase?.execSQL("ALTER TABLE podcast_episode ADD COLUMN " + ArticleDatabaseContract.PodcastEpisodeEntry.CREATE_UPDATE_TABLE[i][0] + " " + ArticleDatabaseContract.PodcastEpisodeEntry.CREATE_UPDATE_TABLE[i][1] + ";")
            } catch (e: Exception) {
            }

            i++
        }
        // Update columns
        j = ArticleDatabaseContract.CategoryEntry.CREATE_UPDATE_TABLE.size
        i = 0
        while (i < j) {
            try {
                sQLiteDatabase?.execSQL("ALTER TABLE category ADD COLUMN " + ArticleDatabaseContract.CategoryEntry.CREATE_UPDATE_TABLE[i][0] + " " + ArticleDatabaseContract.CategoryEntry.CREATE_UPDATE_TABLE[i][1] + ";")
            } catch (e: Exception) {
            }

            i++
        }

        // Update columns
        j = ArticleDatabaseContract.SectionEntry.CREATE_UPDATE_TABLE.size
        i = 0
        while (i < j) {
            try {
                sQLiteDatabase?.execSQL("ALTER TABLE section ADD COLUMN " + ArticleDatabaseContract.SectionEntry.CREATE_UPDATE_TABLE[i][0] + " " + ArticleDatabaseContract.SectionEntry.CREATE_UPDATE_TABLE[i][1] + ";")
            } catch (e: Exception) {
            }

            i++
        }
        // Update columns
        j = ArticleDatabaseContract.SavedCategoryEntry.CREATE_UPDATE_TABLE.size
        i = 0
        while (i < j) {
            try {
                sQLiteDatabase?.execSQL("ALTER TABLE saved_category ADD COLUMN " + ArticleDatabaseContract.SavedCategoryEntry.CREATE_UPDATE_TABLE[i][0] + " " + ArticleDatabaseContract.SavedCategoryEntry.CREATE_UPDATE_TABLE[i][1] + ";")
            } catch (e: Exception) {
            }

            i++
        }
        // Update columns
        j = ArticleDatabaseContract.SavedCategoryRelationEntry.CREATE_UPDATE_TABLE.size
        i = 0
        while (i < j) {
            try {
                sQLiteDatabase?.execSQL("ALTER TABLE saved_category_relation ADD COLUMN " + ArticleDatabaseContract.SavedCategoryRelationEntry.CREATE_UPDATE_TABLE[i][0] + " " + ArticleDatabaseContract.SavedCategoryRelationEntry.CREATE_UPDATE_TABLE[i][1] + ";")
            } catch (e: Exception) {
            }

            i++
        }
    }

    /**
     * Runs at first open of the file; all seven tables exist before postOnCreate, so seeding may
     * write to any of them.
     */
    override fun onCreate(sQLiteDatabase: SQLiteDatabase?) {
        createCategories(sQLiteDatabase)
        createArticles(sQLiteDatabase)
        createSections(sQLiteDatabase)
        createSavedCategory(sQLiteDatabase)
        createSavedCategoryRelation(sQLiteDatabase)
        createPodcastShow(sQLiteDatabase)
        createPodcastEpisode(sQLiteDatabase)

        postOnCreate(sQLiteDatabase)
    }

    protected abstract fun postOnCreate(sQLiteDatabase: SQLiteDatabase?)

    protected abstract fun postOnUpgrade(sQLiteDatabase: SQLiteDatabase?, oldVersion: Int, newVersion: Int)

    protected abstract fun preOnUpgrade(sQLiteDatabase: SQLiteDatabase?, oldVersion: Int, newVersion: Int)

    /**
     * Recreates all tables from scratch.
     */
    override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Because onCreate drops every table first, a downgrade discards all stored data and then
        // reseeds through postOnCreate.
        onCreate(db)
    }

    /**
     * Tracing oldVersion 10: the saved tables are kept, upgradeTables adds new columns to the
     * existing tables, section is dropped and rebuilt because 10 < 11, and both podcast tables are
     * rebuilt because 10 < 13. Tables created in this method get every listed column, so any ALTER
     * that fails on them beforehand makes no difference.
     */
    override fun onUpgrade(sQLiteDatabase: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        preOnUpgrade(sQLiteDatabase, oldVersion, newVersion)
        // The saved tables are created before upgradeTables, so the ALTERs on them only hit
        // duplicate-column errors, which are swallowed.
        if (oldVersion < 9) {
            createSavedCategory(sQLiteDatabase)
            createSavedCategoryRelation(sQLiteDatabase)
        }
        upgradeTables(sQLiteDatabase)
        if (oldVersion < 11) {
            createSections(sQLiteDatabase)
        }
        if (oldVersion < 13) {
            createPodcastShow(sQLiteDatabase)
            createPodcastEpisode(sQLiteDatabase)
        }
        postOnUpgrade(sQLiteDatabase, oldVersion, newVersion)
    }

    companion object {
        /**
         * Raising this makes SQLiteOpenHelper call onUpgrade on older files; the oldVersion
         * thresholds in onUpgrade and postOnUpgrade are compared against the version stored in the
         * file.
         */
        const val DATABASE_VERSION = 14

        /**
         * getInstance in GraphQLDatabaseHelper writes this slot once and returns it on every later
         * call.
         */
        var sInstance: GraphQLAbstractDatabaseHelper? = null
    }
}
