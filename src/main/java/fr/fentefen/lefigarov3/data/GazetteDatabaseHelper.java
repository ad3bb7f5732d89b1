/*
 * Opens the SQLite database that holds the card table, through one helper shared by the whole
 * process. Creating or downgrading rebuilds the table from the column list in the contract.
 * Upgrading only adds each listed column in place, so existing rows survive an upgrade.
 */
package fr.fentefen.lefigarov3.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class GazetteDatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Created on the first getInstance call; every later call returns this same helper, whatever
	 * Context it is passed.
	 */
	private static GazetteDatabaseHelper sInstance;
	private static final String DATABASE_RELEASE_NAME = "gazette.db";
	/**
	 * Raising this makes an existing database run onUpgrade on its next open; lowering it runs
	 * onDowngrade, which rebuilds the table and loses its rows.
	 */
	private static final int DATABASE_VERSION = 5;

	private GazetteDatabaseHelper(Context context){
		super(context, getDatabase(), null, DATABASE_VERSION);
	}

	public static synchronized GazetteDatabaseHelper getInstance(Context context) {
		if (sInstance == null){ sInstance = new GazetteDatabaseHelper(context); }
		return sInstance;
	}

	private static String getDatabase() {
		return DATABASE_RELEASE_NAME;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createGazette(db);
	}

	@Override
	public void onDowngrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
		onCreate(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		upgradeGazette(db);
	}

	/**
	 * Drops and rebuilds the card table, so any call, including a downgrade via onCreate, discards
	 * all stored cards. Errors are rethrown so the open fails and the version is not recorded.
	 */
	private void createGazette(SQLiteDatabase db){
		try {
			db.execSQL("DROP TABLE IF EXISTS card");
			StringBuilder stringBuilder = new StringBuilder("CREATE TABLE card (_id INTEGER PRIMARY KEY");

			// Each row of the contract array gives a column name at index 0 and its SQL type at
			// index 1, appended after the _id primary key.
			for (int i = 0; i<GazetteDatabaseContract.CardEntry.CREATE_UPDATE_TABLE.length; i++){
				stringBuilder.append(", ");
				stringBuilder.append(GazetteDatabaseContract.CardEntry.CREATE_UPDATE_TABLE[i][0]);
				stringBuilder.append(" ");
				stringBuilder.append(GazetteDatabaseContract.CardEntry.CREATE_UPDATE_TABLE[i][1]);
			}
			stringBuilder.append(" );");
			db.execSQL(stringBuilder.toString());
		} catch (Exception e) { throw e; }
	}

	private void upgradeGazette(SQLiteDatabase db){
		// Each listed column is added in its own statement, and any failure is swallowed, for
		// example a column already present from an earlier version, so the remaining columns are
		// still tried.
		for (int i = 0; i< GazetteDatabaseContract.CardEntry.CREATE_UPDATE_TABLE.length; i++){
			try {
				db.execSQL("ALTER TABLE card ADD COLUMN " + GazetteDatabaseContract.CardEntry.CREATE_UPDATE_TABLE[i][0]+ " " + GazetteDatabaseContract.CardEntry.CREATE_UPDATE_TABLE[i][1] + ";");
			}catch(Exception e){ }
		}
	}
}
