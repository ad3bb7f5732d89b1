package fr.fentefen.lefigarov3.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Base helper for the article, section and category tables described by DatabaseContract. The
 * tables are built as "CREATE TABLE t (_id INTEGER PRIMARY KEY, col type, ... );".
 */
public abstract class ArticleAbstractDatabaseHelper extends SQLiteOpenHelper {

    public static final int DATABASE_VERSION = 1;

    /**
     * Implemented by the application, which hands out the one helper of this database.
     */
    public interface ArticleDatabaseInterface {
        ArticleAbstractDatabaseHelper getDatabase();
    }

    protected ArticleAbstractDatabaseHelper(Context context, String name) {
        super(context, name, null, DATABASE_VERSION);
    }

    private void createTable(SQLiteDatabase db, String table, String[][] columns) {
        try {
            db.execSQL("DROP TABLE IF EXISTS " + table);
            StringBuilder stringBuilder = new StringBuilder("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY");
            for (String[] column : columns) {
                stringBuilder.append(", ").append(column[0]).append(" ").append(column[1]);
            }
            stringBuilder.append(" );");
            db.execSQL(stringBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    private void createTables(SQLiteDatabase db) {
        createTable(db, DatabaseContract.CategoryEntry.TABLE_NAME, DatabaseContract.CategoryEntry.CREATE_UPDATE_TABLE);
        createTable(db, DatabaseContract.SectionEntry.TABLE_NAME, DatabaseContract.SectionEntry.CREATE_UPDATE_TABLE);
        createTable(db, DatabaseContract.ArticleEntry.TABLE_NAME, DatabaseContract.ArticleEntry.CREATE_UPDATE_TABLE);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    /**
     * The tables hold downloaded content only, so a version change rebuilds them.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        createTables(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        createTables(db);
    }
}
