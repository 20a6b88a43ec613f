/*
 * Maps InsuranceProfileXmlResult objects to rows of the InsuranceProfile FTS3 table. The
 * constructor opens the database through DBDAOBase, and every call works on that shared handle.
 * createContent builds the column values for both insert and update, so both write all five
 * columns, including the id supplied by the object. Reads copy each cursor column into a new
 * result object, looking the columns up by name.
 */
package com.evtania.autodealer.android.data;

import static com.evtania.autodealer.android.data.DBConstraint.*;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.evtania.autodealer.android.object.InsuranceProfileXmlResult;

import java.util.ArrayList;

public class InsuranceProfileDao extends DBDAOBase
{
	private static final String TAG = InsuranceProfileDao.class.getSimpleName();

	public InsuranceProfileDao(Context context)
	{
		super(context);
	}


	public void deleteAlls()
	{
		db.delete(INSURANCE_PROFILE_TABLE_NAME, null, null);
	}


	public void delete(String insuranceProfileId)
	{
		// MATCH runs a full-text query on the id column, so the id is passed as its text form.
		db.delete(INSURANCE_PROFILE_TABLE_NAME, INSURANCE_PROFILE_ID + " MATCH ?", new String[] { insuranceProfileId });
	}



	/**
	 * The order here differs from the order of the setters below, but each value is read through
	 * getColumnIndex by name, so the order has no effect.
	 */
	private final String mColumns[] = { INSURANCE_PROFILE_ID, INSURANCE_COMPANY, INSURANCE_POLICY, INSURANCE_AGENT_EMAIL, INSURANCE_AGENT_PHONE };

	/**
	 * Returns one object per row. Any exception is printed and swallowed, so the list may be
	 * partial or empty. The cursor is always closed.
	 */
	public ArrayList<InsuranceProfileXmlResult> selectAlls()
	{
		ArrayList<InsuranceProfileXmlResult> insuranceProfiles = new ArrayList<InsuranceProfileXmlResult>();

		Cursor cursor = null;
		try
		{
			cursor = db.query(INSURANCE_PROFILE_TABLE_NAME, mColumns, null, null, null, null, null);

			if (cursor.moveToFirst())
			{
				do
				{
					InsuranceProfileXmlResult insuranceProfile = new InsuranceProfileXmlResult();

					insuranceProfile.setInsuranceProfileId(cursor.getInt(cursor.getColumnIndex(INSURANCE_PROFILE_ID)));
					insuranceProfile.setInsuranceCompany(cursor.getString(cursor.getColumnIndex(INSURANCE_COMPANY)));
					insuranceProfile.setInsurancePolicy(cursor.getString(cursor.getColumnIndex(INSURANCE_POLICY)));
					insuranceProfile.setInsuranceAgentPhone(cursor.getString(cursor.getColumnIndex(INSURANCE_AGENT_PHONE)));
					insuranceProfile.setInsuranceAgentEmail(cursor.getString(cursor.getColumnIndex(INSURANCE_AGENT_EMAIL)));


					insuranceProfiles.add(insuranceProfile);
				}
				while (cursor.moveToNext());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(cursor != null)
			{
				cursor.close();
			}
		}
		return insuranceProfiles;
	}

	/**
	 * Never returns null: when no row matches, or when the query fails, the caller gets a fresh,
	 * unfilled object. For example, select(3) queries with "3", and if nothing matches, the
	 * getters logged below return whatever a new object holds.
	 */
	public InsuranceProfileXmlResult select(int id) {
		Log.d(TAG, "select");

		Log.d(TAG, "id:"+id);
		InsuranceProfileXmlResult insuranceProfile = new InsuranceProfileXmlResult();
		Cursor cursor = null;
		try {
			cursor = db.query(INSURANCE_PROFILE_TABLE_NAME, mColumns,
					INSURANCE_PROFILE_ID + " MATCH ?",
					new String[] { Integer.toString(id) }, null, null, null);

			Log.d(TAG, "cursor:"+cursor);
			// Only the first matching row is copied, even if the query returns more than one.
			if (cursor.moveToFirst()) {
				Log.d(TAG, "cursor.moveToFirst()");
				insuranceProfile.setInsuranceProfileId(cursor
						.getInt(cursor.getColumnIndex(INSURANCE_PROFILE_ID)));
				insuranceProfile.setInsuranceCompany(cursor.getString(cursor
						.getColumnIndex(INSURANCE_COMPANY)));
				insuranceProfile.setInsurancePolicy(cursor.getString(cursor
						.getColumnIndex(INSURANCE_POLICY)));
				insuranceProfile.setInsuranceAgentPhone(cursor.getString(cursor
						.getColumnIndex(INSURANCE_AGENT_PHONE)));
				insuranceProfile.setInsuranceAgentEmail(cursor.getString(cursor
						.getColumnIndex(INSURANCE_AGENT_EMAIL)));
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		Log.d(TAG, "insuranceProfile.getInsuranceCompany():"+insuranceProfile.getInsuranceCompany());
		Log.d(TAG, "insuranceProfile.getInsurancePolicy():"+insuranceProfile.getInsurancePolicy());
		Log.d(TAG, "insuranceProfile.getInsuranceAgentPhone():"+insuranceProfile.getInsuranceAgentPhone());
		Log.d(TAG, "insuranceProfile.getInsuranceAgentEmail():"+insuranceProfile.getInsuranceAgentEmail());
		return insuranceProfile;
	}



	/**
	 * Because createContent includes the id, the stored id comes from the object rather than being
	 * generated by the table.
	 */
	public long insert(InsuranceProfileXmlResult insuranceProfile)
	{
		Log.d(TAG, "insert");
		return db.insertOrThrow(INSURANCE_PROFILE_TABLE_NAME, null, createContent(insuranceProfile));
	}



	public long update(InsuranceProfileXmlResult insuranceProfile)
	{
		Log.d(TAG, "update");
		// Finds the row by the object's own id and overwrites all five columns. The return value
		// is the count of rows changed, so 0 means no row had that id.
		return db.update(INSURANCE_PROFILE_TABLE_NAME, createContent(insuranceProfile), INSURANCE_PROFILE_ID + " MATCH ?", new String[] { String.valueOf(insuranceProfile.getInsuranceProfileId()) });
	}

	private ContentValues createContent(InsuranceProfileXmlResult insuranceProfile)
	{
		ContentValues content = new ContentValues();

		content.put(INSURANCE_PROFILE_ID, insuranceProfile.getInsuranceProfileId());

		content.put(INSURANCE_COMPANY, insuranceProfile.getInsuranceCompany());

		content.put(INSURANCE_POLICY, insuranceProfile.getInsurancePolicy());

		content.put(INSURANCE_AGENT_PHONE, insuranceProfile.getInsuranceAgentPhone());

		content.put(INSURANCE_AGENT_EMAIL, insuranceProfile.getInsuranceAgentEmail());

		return content;
	}
}
