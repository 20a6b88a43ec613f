/*
 * Reads and writes the car table, which maps a lowercase car id to a phone number. The constructor
 * opens the shared writable database through DBDAOBase. insertAll seeds a fixed list of entries
 * and uses selectAlls to skip the seeding once any row exists.
 */
package com.evtania.autodealer.android.data;

import static com.evtania.autodealer.android.data.DBConstraint.*;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;

public class CarDao extends DBDAOBase
{
	public CarDao(Context context)
	{
		super(context);
	}

	/**
	 * Only these two columns are read, and selectAlls finds them by name, so their order here does
	 * not matter.
	 */
	private final String mColumns[] = {
			CAR_ID, NUMBER,
	};

	public void deleteAlls()
	{
		db.delete(CAR, null, null);
	}

	/**
	 * insertOrThrow raises a SQLException on failure instead of returning -1; on success it
	 * returns the new row id.
	 */
	public long insert(String carId, String number)
	{
		final ContentValues content = new ContentValues();
		content.put(CAR_ID, carId);
		content.put(NUMBER, number);
		return db.insertOrThrow(CAR, null, content);
	}

	/**
	 * Builds a map with the car id as key and the number as value. If two rows share a car id,
	 * HashMap.put keeps the later row's number. A query or cursor error is printed and swallowed,
	 * so the caller gets whatever was read so far, possibly an empty map; the finally block closes
	 * the cursor in every case.
	 */
	public Map<String, String> selectAlls()
	{
		Map<String, String> cars = new HashMap<String, String>();

		Cursor cursor = null;

		try
		{
			cursor = db.query(CAR, mColumns, null, null, null, null, null);

			if (cursor.moveToFirst())
			{
				do
				{
					cars.put(cursor.getString(cursor.getColumnIndex(CAR_ID)),
							cursor.getString(cursor.getColumnIndex(NUMBER)));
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

		return cars;
	}

	/**
	 * Seeding runs only on an empty table, so repeated calls never duplicate rows. Keys are
	 * lowercased before storing, so any lookup in the map that selectAlls returns must use a
	 * lowercased id. For example, a lookup with "ford" finds an entry, while "Ford" does not.
	 * Several entries share the same number.
	 */
	public void insertAll()
	{
		Map<String, String> cars = selectAlls();
		if(cars.size() > 0)
		{
			return;
		}

		insert("Acura".toLowerCase(), "800-594-8500");
		insert("Audi".toLowerCase(), "800-822-2834");
		insert("BMW".toLowerCase(), "800-831-1117");
		insert("Buick".toLowerCase(), "800-252-1112");
		insert("Cadillac".toLowerCase(), "800-882-1112");
		insert("Chevrolet".toLowerCase(), "800-243-8872");
		insert("Chrysler".toLowerCase(), "800-521-2779");
		insert("Dodge".toLowerCase(), "800-521-2779");
		insert("Ferrari".toLowerCase(), "201-816-2600");
		insert("Fiat".toLowerCase(), "888-242-6342");
		insert("Ford".toLowerCase(), "800-241-3673");
		insert("GMC".toLowerCase(), "800-462-8782");
		insert("Honda".toLowerCase(), "800-554-9876");
		insert("Hummer".toLowerCase(), "866-486-6376");
		insert("Hyundai".toLowerCase(), "800-243-7766");
		insert("Infiniti".toLowerCase(), "800-662-6200");
		insert("Isuzu".toLowerCase(), "800-444-0303");
		insert("Jaguar".toLowerCase(), "866-923-1221");
		insert("Jeep".toLowerCase(), "800-521-2779");
		insert("Kia".toLowerCase(), "800-333-4542");
		insert("Land Rover".toLowerCase(), "866-923-1217");
		insert("Lexus".toLowerCase(), "800-255-3987");
		insert("Lincoln".toLowerCase(), "800-521-4140");
		insert("Mazda".toLowerCase(), "800-866-1998");
		insert("Mercedes".toLowerCase(), "800-367-6372");
		insert("Mercedes-Benz".toLowerCase(), "800-367-6372");
		insert("Mercury".toLowerCase(), "800-241-3673");
		insert("Mini".toLowerCase(), "866-646-4772");
		insert("Mitsubishi".toLowerCase(), "888-648-7820");
		insert("Nissan".toLowerCase(), "800-647-7261");
		insert("Oldsmobile".toLowerCase(), "800-442-6537");
		insert("Plymouth".toLowerCase(), "800-992-1997");
		insert("Pontiac".toLowerCase(), "800-762-3743");
		insert("Porsche".toLowerCase(), "800-767-7243");
		insert("Range Rover".toLowerCase(), "800-637-6837");
		insert("Saab".toLowerCase(), "800-852-9001");
		insert("Saturn".toLowerCase(), "800-268-6800");
		insert("Scion".toLowerCase(), "866-707-2466");
		insert("Smart".toLowerCase(), "800-762-7887");
		insert("Subaru".toLowerCase(), "800-261-2155");
		insert("Suzuki".toLowerCase(), "877-794-8853");
		insert("Toyota".toLowerCase(), "800-444-4195");
		insert("Volkswagen".toLowerCase(), "800-411-6688");
		insert("Volvo".toLowerCase(), "800-638-6586");
	}
}
