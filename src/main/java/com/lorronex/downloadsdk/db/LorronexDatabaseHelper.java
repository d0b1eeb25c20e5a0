/*
 * Opens the SDK's SQLite file through one process-wide helper and creates the download table when
 * the file is first made. getInstance builds the helper lazily; destory closes it and clears the
 * slot, so a later getInstance opens a fresh one.
 */
package com.lorronex.downloadsdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class LorronexDatabaseHelper extends SQLiteOpenHelper{
	
	/**
	 * volatile so that the unlocked null check in getInstance sees a fully built helper published
	 * by another thread.
	 */
	private static volatile LorronexDatabaseHelper databaseHelper;

	private static final String DATABASE_NAME = "lorronex.db";
	private static final int DB_VERSION = 1;
	
	/**
	 * Double-checked locking: the outer check skips the lock once the helper is set, and the inner
	 * check stops two threads that both passed the outer check from building two helpers. Only the
	 * first caller's context is used.
	 */
	static LorronexDatabaseHelper getInstance(Context context) {
		if (databaseHelper == null) {
			synchronized (LorronexDatabaseHelper.class) {
				if (databaseHelper == null) {
					// Keeps the application context rather than the caller's, so the singleton
					// does not hold on to an activity.
					databaseHelper = new LorronexDatabaseHelper(context.getApplicationContext());
				}
			}
		}
		return databaseHelper;
	}

	/**
	 * Synchronized on the class, the same lock getInstance uses, so closing and nulling cannot
	 * interleave with construction.
	 */
	public static synchronized void destory() {
		if (databaseHelper != null) {
			databaseHelper.close();
			databaseHelper = null;
		}
	}

	private LorronexDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file is first created.
		db.execSQL(DatabaseSQLManager.DownloadTable.getCreateSQL());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
}
