/*
 * Opens the application's SQLite database for every DAO subclass. The constructor opens the
 * database immediately, so a DAO is usable as soon as it is built. The nested OpenHelper creates
 * the schema on first use and rebuilds it whenever the version changes.
 */
package com.evtania.autodealer.android.data;

import static com.evtania.autodealer.android.data.DBConstraint.*;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBDAOBase
{
	protected SQLiteDatabase db;
	protected OpenHelper mOpenHelper;
	private final Context context;

	public DBDAOBase(Context context)
	{
		this.context = context;
		mOpenHelper = new OpenHelper(this.context);
		// Getting the writable database is what triggers onCreate or onUpgrade on a first run or
		// after a version change.
		db = mOpenHelper.getWritableDatabase();
	}

	/**
	 * Replaces both the helper and the handle, so a DAO can be reused after close.
	 */
	public void open() {
		mOpenHelper = new OpenHelper(context);
		db = mOpenHelper.getWritableDatabase();
	}

	public SQLiteDatabase getDb() {
		return db;
	}

	public void close() {
		if (mOpenHelper != null) {
			mOpenHelper.close();
		}
	}

	private static class OpenHelper extends SQLiteOpenHelper {

		public OpenHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATE_TABLE_INSURANCE_PROFILE);
			db.execSQL(CREATE_TABLE_ROADSIDE_ASSISTANCE_PROFILE);
			db.execSQL(CREATE_TABLE_USER_PROFILE);
			db.execSQL(CREATE_TABLE_CAR_PROFILE);
			db.execSQL(CREATE_PASSWORD_PROFILE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Drops every table and recreates it whatever oldVersion and newVersion are, so no
			// data carries across versions.
			for (String table : tables) {
				db.execSQL("DROP TABLE IF EXISTS " + table);
			}
			onCreate(db);
		}
	}
}
