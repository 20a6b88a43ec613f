/*
 * Maps rows of the roadside assistance profile table to RoadsideAssistanceInfo objects and back,
 * using the db handle inherited from DBDAOBase. The two reads walk a cursor and append one
 * RoadsideAssistanceInfo per row to the list of a new RoadsideAssitanceXmlResult. The two writes
 * build their values through createContent. Rows are matched two ways. update and deleteRoadside
 * use the row id column ROADSIDE_ASSISTANCE_ID. delete and select use the profile id column
 * ROADSIDE_ASSISTANCE_PROFILE_ID, which several rows can share.
 */
package com.evtania.autodealer.android.data;

import static com.evtania.autodealer.android.data.DBConstraint.*;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.evtania.autodealer.android.object.RoadsideAssistanceInfo;
import com.evtania.autodealer.android.object.RoadsideAssitanceXmlResult;

public class RoadsideAssistanceProfileDao extends DBDAOBase {

    private static final String TAG = RoadsideAssistanceProfileDao.class.getSimpleName();

    /**
     * Projection shared by both reads. Values are fetched by column name, so the order here does
     * not matter. A column dropped from this list makes getColumnIndex return -1; the read then
     * throws inside the try, and the caller gets only the rows read before that point.
     */
    private final String[] mColumns = {ROADSIDE_ASSISTANCE_ID, ROADSIDE_ASSISTANCE_PROFILE_ID,
            ROADSIDE_ASSISTANCE_CARRIER, ROADSIDE_ASSISTANCE_POLICY,
            ROADSIDE_ASSISTANCE_PHONE};

    public RoadsideAssistanceProfileDao(Context context) {
        super(context);
    }

    /**
     * A null where clause removes every row of the table, whatever its profile id.
     */
    public void deleteAlls() {
        db.delete(ROADSIDE_ASSISTANCE_PROFILE_TABLE_NAME, null, null);
    }

    /**
     * Deletes every row whose profile id equals the given one.
     */
    public void delete(String roadsideAssistanceProfileId) {
        db.delete(ROADSIDE_ASSISTANCE_PROFILE_TABLE_NAME, ROADSIDE_ASSISTANCE_PROFILE_ID + " = ?",
                new String[] { roadsideAssistanceProfileId });
    }

    /**
     * Returns every row of the table. On an empty table the result holds no added rows rather than
     * being null. Any exception is printed, and the rows mapped so far are returned.
     */
    public RoadsideAssitanceXmlResult selectAlls() {
        RoadsideAssitanceXmlResult roadsideAssitanceProfiles = new RoadsideAssitanceXmlResult();
        RoadsideAssistanceInfo roadsideAssitance;
        Cursor cursor = null;
        try {
            cursor = db.query(ROADSIDE_ASSISTANCE_PROFILE_TABLE_NAME, mColumns, null, null, null, null, null);
            // moveToFirst is false when the cursor has no rows, so the do-while body only runs
            // when there is at least one row to map.
            if (cursor.moveToFirst()) {
                do {
                    roadsideAssitance = new RoadsideAssistanceInfo();
                    roadsideAssitance.setId(cursor.getInt(cursor.getColumnIndex(ROADSIDE_ASSISTANCE_ID)));
                    roadsideAssitance.setRoadsideAssistanceId(cursor.getInt(cursor
                            .getColumnIndex(ROADSIDE_ASSISTANCE_PROFILE_ID)));
                    roadsideAssitance.setRoadsideCarrier(cursor.getString(cursor
                            .getColumnIndex(ROADSIDE_ASSISTANCE_CARRIER)));
                    roadsideAssitance.setRoadsidePolicy(cursor.getString(cursor
                            .getColumnIndex(ROADSIDE_ASSISTANCE_POLICY)));
                    roadsideAssitance.setRoadsidePhone(cursor.getString(cursor
                            .getColumnIndex(ROADSIDE_ASSISTANCE_PHONE)));
                    roadsideAssitanceProfiles.getListRoadside().add(roadsideAssitance);
                } while (cursor.moveToNext());
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            // The null check covers a query that threw before the cursor was assigned; otherwise
            // the cursor is closed whether mapping finished or failed.
            if (cursor != null) {
                cursor.close();
            }
        }
        return roadsideAssitanceProfiles;
    }

    /**
     * Same mapping as selectAlls, limited to rows whose profile id equals the argument. For
     * example, 7 gives the where clause "<profile id column> = 7". Every matching row is returned,
     * not just the first.
     */
    public RoadsideAssitanceXmlResult select(int roadsideAssistanceId) {
        RoadsideAssitanceXmlResult roadsideAssitance = new RoadsideAssitanceXmlResult();
        RoadsideAssistanceInfo roadsideInfo;
        Cursor cursor = null;
        try {
            cursor = db.query(ROADSIDE_ASSISTANCE_PROFILE_TABLE_NAME, mColumns,
                    ROADSIDE_ASSISTANCE_PROFILE_ID + " = " + Integer.toString(roadsideAssistanceId), null,
                    null, null, null);

            Log.d(TAG, "cursor:" + cursor);
            if (cursor.moveToFirst()) {
                do {
                    roadsideInfo = new RoadsideAssistanceInfo();
                    roadsideInfo.setId(cursor.getInt(cursor.getColumnIndex(ROADSIDE_ASSISTANCE_ID)));
                    roadsideInfo.setRoadsideAssistanceId(cursor.getInt(cursor
                            .getColumnIndex(ROADSIDE_ASSISTANCE_PROFILE_ID)));
                    roadsideInfo.setRoadsideCarrier(cursor.getString(cursor
                            .getColumnIndex(ROADSIDE_ASSISTANCE_CARRIER)));
                    roadsideInfo.setRoadsidePolicy(cursor.getString(cursor
                            .getColumnIndex(ROADSIDE_ASSISTANCE_POLICY)));
                    roadsideInfo.setRoadsidePhone(cursor.getString(cursor
                            .getColumnIndex(ROADSIDE_ASSISTANCE_PHONE)));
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
        // insertOrThrow raises an exception on failure instead of returning -1, so a returned
        // value is the new row's id.
        return db.insertOrThrow(ROADSIDE_ASSISTANCE_PROFILE_TABLE_NAME, null, createContent(roadsideAssitance));
    }

    /**
     * Matches on the object's row id and overwrites the profile id, carrier, policy and phone
     * columns. Returns the number of rows changed, which is 0 when no row has that id.
     */
    public long update(RoadsideAssistanceInfo roadsideAssitance) {
        Log.d(TAG, "update");
        return db.update(ROADSIDE_ASSISTANCE_PROFILE_TABLE_NAME, createContent(roadsideAssitance),
                ROADSIDE_ASSISTANCE_ID + " = " + String.valueOf(roadsideAssitance.getId()), null);
    }

    public long deleteRoadside(RoadsideAssistanceInfo roadsideAssitance) {
        Log.d(TAG, "delete");
        // Deletes by row id only; the result is the number of rows removed.
        return db.delete(ROADSIDE_ASSISTANCE_PROFILE_TABLE_NAME,
                ROADSIDE_ASSISTANCE_ID + "=" + String.valueOf(roadsideAssitance.getId()), null);
    }

    /**
     * Leaves ROADSIDE_ASSISTANCE_ID out, so update never rewrites a row's key and insert supplies
     * no id value of its own.
     */
    private ContentValues createContent(RoadsideAssistanceInfo roadsideAssitance) {
        ContentValues values = new ContentValues();
        values.put(ROADSIDE_ASSISTANCE_PROFILE_ID, roadsideAssitance.getRoadsideAssistanceId());
        values.put(ROADSIDE_ASSISTANCE_CARRIER, roadsideAssitance.getRoadsideCarrier());
        values.put(ROADSIDE_ASSISTANCE_POLICY, roadsideAssitance.getRoadsidePolicy());
        values.put(ROADSIDE_ASSISTANCE_PHONE, roadsideAssitance.getRoadsidePhone());
        return values;
    }
}
