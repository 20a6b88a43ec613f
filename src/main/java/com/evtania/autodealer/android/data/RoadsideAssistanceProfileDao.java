package com.evtania.autodealer.android.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.evtania.autodealer.android.object.RoadsideAssistanceInfo;
import com.evtania.autodealer.android.object.RoadsideAssitanceXmlResult;

/**
 * DAO for the RoadsideAssistanceProfile table; each row maps to one RoadsideAssistanceInfo.
 */
public class RoadsideAssistanceProfileDao extends DBDAOBase {

    private static final String TAG = RoadsideAssistanceProfileDao.class.getSimpleName();

    private final String[] mColumns = {"roadside_assistance_id", "roadside_assistance_profile_id",
            "roadside_assistance_carrier", "roadside_assistance_policy",
            "roadside_assistance_phone"};

    public RoadsideAssistanceProfileDao(Context context) {
        super(context);
    }

    public void deleteAlls() {
        db.delete("RoadsideAssistanceProfile", null, null);
    }

    /**
     * Deletes every row whose profile id equals the given one.
     */
    public void delete(String roadsideAssistanceProfileId) {
        db.delete("RoadsideAssistanceProfile", "roadside_assistance_profile_id" + " = ?",
                new String[] { roadsideAssistanceProfileId });
    }

    /**
     * Returns every row; on an empty table or any query error the result list is empty (or holds
     * the rows read before the error).
     */
    public RoadsideAssitanceXmlResult selectAlls() {
        RoadsideAssitanceXmlResult roadsideAssitanceProfiles = new RoadsideAssitanceXmlResult();
        RoadsideAssistanceInfo roadsideAssitance;
        Cursor cursor = null;
        try {
            cursor = db.query("RoadsideAssistanceProfile", mColumns, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    roadsideAssitance = new RoadsideAssistanceInfo();
                    roadsideAssitance.setId(cursor.getInt(cursor.getColumnIndex("roadside_assistance_id")));
                    roadsideAssitance.setRoadsideAssistanceId(cursor.getInt(cursor
                            .getColumnIndex("roadside_assistance_profile_id")));
                    roadsideAssitance.setRoadsideCarrier(cursor.getString(cursor
                            .getColumnIndex("roadside_assistance_carrier")));
                    roadsideAssitance.setRoadsidePolicy(cursor.getString(cursor
                            .getColumnIndex("roadside_assistance_policy")));
                    roadsideAssitance.setRoadsidePhone(cursor.getString(cursor
                            .getColumnIndex("roadside_assistance_phone")));
                    roadsideAssitanceProfiles.getListRoadside().add(roadsideAssitance);
                } while (cursor.moveToNext());
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return roadsideAssitanceProfiles;
    }

    /**
     * Returns all rows whose roadside_assistance_profile_id equals the given id; one profile can
     * have several rows.
     */
    public RoadsideAssitanceXmlResult select(int roadsideAssistanceId) {
        RoadsideAssitanceXmlResult roadsideAssitance = new RoadsideAssitanceXmlResult();
        RoadsideAssistanceInfo roadsideInfo;
        Cursor cursor = null;
        try {
            // The id is an int, so the inlined where clause only ever holds digits and an optional
            // minus sign.
            cursor = db.query("RoadsideAssistanceProfile", mColumns,
                    "roadside_assistance_profile_id" + " = " + Integer.toString(roadsideAssistanceId), null,
                    null, null, null);

            Log.d(TAG, "cursor:" + cursor);
            if (cursor.moveToFirst()) {
                do {
                    roadsideInfo = new RoadsideAssistanceInfo();
                    roadsideInfo.setId(cursor.getInt(cursor.getColumnIndex("roadside_assistance_id")));
                    roadsideInfo.setRoadsideAssistanceId(cursor.getInt(cursor
                            .getColumnIndex("roadside_assistance_profile_id")));
                    roadsideInfo.setRoadsideCarrier(cursor.getString(cursor
                            .getColumnIndex("roadside_assistance_carrier")));
                    roadsideInfo.setRoadsidePolicy(cursor.getString(cursor
                            .getColumnIndex("roadside_assistance_policy")));
                    roadsideInfo.setRoadsidePhone(cursor.getString(cursor
                            .getColumnIndex("roadside_assistance_phone")));
                    roadsideAssitance.getListRoadside().add(roadsideInfo);
                } while (cursor.moveToNext());
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return roadsideAssitance;
    }

    public long insert(RoadsideAssistanceInfo roadsideAssitance) {
        Log.d(TAG, "insert");
        // roadside_assistance_id is not in the values, so the database assigns it; the returned
        // row id is -1 never, as insertOrThrow throws instead.
        return db.insertOrThrow("RoadsideAssistanceProfile", null, createContent(roadsideAssitance));
    }

    public long update(RoadsideAssistanceInfo roadsideAssitance) {
        Log.d(TAG, "update");
        // Rows are located by roadside_assistance_id, which createContent never writes, so an
        // update cannot change a row's id. Returns the number of rows changed.
        return db.update("RoadsideAssistanceProfile", createContent(roadsideAssitance),
                "roadside_assistance_id" + " = " + String.valueOf(roadsideAssitance.getId()), null);
    }

    public long deleteRoadside(RoadsideAssistanceInfo roadsideAssitance) {
        Log.d(TAG, "delete");
        return db.delete("RoadsideAssistanceProfile",
                "roadside_assistance_id" + "=" + String.valueOf(roadsideAssitance.getId()), null);
    }

    /**
     * Shared by insert and update; leaves out roadside_assistance_id on purpose so it stays the
     * key.
     */
    private ContentValues createContent(RoadsideAssistanceInfo roadsideAssitance) {
        ContentValues values = new ContentValues();
        values.put("roadside_assistance_profile_id", roadsideAssitance.getRoadsideAssistanceId());
        values.put("roadside_assistance_carrier", roadsideAssitance.getRoadsideCarrier());
        values.put("roadside_assistance_policy", roadsideAssitance.getRoadsidePolicy());
        values.put("roadside_assistance_phone", roadsideAssitance.getRoadsidePhone());
        return values;
    }
}
