/*
 * Opens and versions one SQLite file holding the horoscope table, shared by the provider and the
 * download service through a lazily created singleton. Creation drops and rebuilds the table from
 * the contract's column list. An upgrade tries to add each listed column. A downgrade rebuilds the
 * table from scratch, discarding the stored rows.
 */
package fr.fentefen.lefigarov3.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database helper used to manage databases metadata
 */
@SuppressWarnings({"WeakerAccess"})
public class HoroscopeDatabaseHelper extends SQLiteOpenHelper {

    private static HoroscopeDatabaseHelper sInstance;
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_RELEASE_NAME = "horoscope.db";

    private HoroscopeDatabaseHelper(Context context) {
        super(context, getDatabase(), null, DATABASE_VERSION);
    }

    // Synchronized so that concurrent first callers from the provider and the service receive the
    // same instance, and therefore the same open database.
    public static synchronized HoroscopeDatabaseHelper getInstance(Context context) {
        if(sInstance == null) {
            sInstance = new HoroscopeDatabaseHelper(context);
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createHoroscope(db);
    }

    private static String getDatabase() {
        return DATABASE_RELEASE_NAME;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs when DATABASE_VERSION is raised above the stored version; it only adds columns,
        // never drops or retypes them.
        upgradeHoroscope(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Recreating through onCreate drops the table first, so every stored row is lost on a
        // downgrade.
        onCreate(db);
    }

    private void createHoroscope(SQLiteDatabase db){

        try {
            db.execSQL("DROP TABLE IF EXISTS " + HoroscopeDatabaseContract.HoroscopeEntry.TABLE_NAME);

            StringBuilder createTable = new StringBuilder();

            // With the current list this builds CREATE TABLE horoscope (_id INTEGER PRIMARY KEY,
            // date TEXT, ..., update_timestamp INTEGER NOT NULL DEFAULT 0 ); INTEGER PRIMARY KEY
            // aliases SQLite's rowid, so insert returns it as the new id.
            createTable.append("CREATE TABLE ").append(HoroscopeDatabaseContract.HoroscopeEntry.TABLE_NAME).append(" (")
                    .append(HoroscopeDatabaseContract.HoroscopeEntry._ID).append(" INTEGER PRIMARY KEY");
            for(String[] column : HoroscopeDatabaseContract.HoroscopeEntry.CREATE_UPDATE_TABLE) {
                createTable.append(", ").append(column[0])
                        .append(" ").append(column[1]);
            }
            createTable.append(" );");
            db.execSQL(createTable.toString());
        } catch(Exception ex) {
            // Rethrowing unchecked makes the open fail rather than succeed with no table.
            throw new RuntimeException(ex);
        }
    }

    private void upgradeHoroscope(SQLiteDatabase db) {
        for (String [] column : HoroscopeDatabaseContract.HoroscopeEntry.CREATE_UPDATE_TABLE){
            // Each column gets its own try block, so one failed ALTER does not stop the remaining
            // columns from being attempted.
            try {
                //These may throw an exception at times so we'll just sit in a try/catch state
                db.execSQL("ALTER TABLE " + HoroscopeDatabaseContract.HoroscopeEntry.TABLE_NAME + " ADD COLUMN " + column[0] + " " + column[1] + ";");
            } catch (Exception ex) {
                //Column already exists
            }
        }
    }
}
