/*
 * Keeps a single stored value in the pass table under the id "1". insert calls getPass first and
 * refuses a second row, update rewrites that row's content, and getPass reads it back.
 */
package com.evtania.autodealer.android.data;

import static com.evtania.autodealer.android.data.DBConstraint.*;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public class PassDao extends DBDAOBase {
	public PassDao(Context context) {
		super(context);
	}

	private final String mColumns[] = {
			PASS_ID, CONTENT,
	};

	public void deleteAlls()
	{
		db.delete(PASS, null, null);
	}

	/**
	 * Returns -1 without writing when a row with id "1" already exists, whatever passId is given;
	 * a later change therefore has to go through update.
	 */
	public long insert(String passId, String content)
	{
		String pass = getPass();
		if(pass != null)
		{
			return -1;
		}
		
		final ContentValues value = new ContentValues();
		value.put(PASS_ID, passId);
		value.put(CONTENT, content);
		
		return db.insertOrThrow(PASS, null, value);
	}

	public void update(String content)
	{
		final ContentValues value = new ContentValues();
		value.put(CONTENT, content);
		// This update selects the row with =, while getPass selects it with MATCH.
		db.update(PASS, value, PASS_ID + " = ?", new String[] { "1" });
	}

	/**
	 * Returns null when no row has the id "1". Unlike the other DAOs, there is no catch block, so
	 * a query exception reaches the caller; the finally block still closes the cursor.
	 */
	public String getPass()
	{
		String[] columns = {
				CONTENT
		};
		
		Cursor cursor = null;
		
		try
		{
			cursor = db.query(PASS, columns, PASS_ID + " MATCH ?", new String[] { "1" }, null, null, null);
			
			if(cursor.moveToFirst())
			{
				return cursor.getString(cursor.getColumnIndex(CONTENT));
			}
		}
		finally
		{
			if(cursor != null)
			{
				cursor.close();
			}
		}

		return null;
	}
}
