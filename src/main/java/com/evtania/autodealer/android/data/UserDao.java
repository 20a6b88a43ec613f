/*
 * Keeps usernames in the user table. insert adds one row, isExist reports whether a name is
 * present, and deleteAlls empties the table.
 */
package com.evtania.autodealer.android.data;

import static com.evtania.autodealer.android.data.DBConstraint.*;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public class UserDao extends DBDAOBase {

	private final String[] mColumns = { USERNAME };

	public UserDao(Context context) {
		super(context);
	}

	/*
	 * Delete all records
	 */
	public void deleteAlls() {
		db.delete(USER_TABLE, null, null);
	}

	/*
	 * Insert new user
	 */
	public long insert(String username) {
		ContentValues values = new ContentValues();
		values.put(USERNAME, username);
		// insertOrThrow throws on failure, for example a constraint violation, rather than
		// returning -1.
		return db.insertOrThrow(USER_TABLE, null, values);
	}

	/*
	 * Check data is exist
	 */
	public boolean isExist(String username) {
		Cursor cursor = null;
		try {
			// The username is a bound argument. moveToFirst is true when at least one row matches;
			// a query error is printed and the method falls through to false.
			cursor = db.query(USER_TABLE, mColumns,
					USERNAME + " = ?", new String[] { username }, null, null, null);
			if (cursor.moveToFirst()) {
				return true;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}			
		}

		return false;
	}
}
