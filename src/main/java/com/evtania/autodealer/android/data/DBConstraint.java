/*
 * Defines the SQLite schema used by every DAO: the database file name and version, table and
 * column names, the list of tables that an upgrade drops, and the CREATE statements that
 * DBDAOBase.OpenHelper runs. Four tables are FTS3 virtual tables, and the roadside assistance
 * table is an ordinary table.
 */
package com.evtania.autodealer.android.data;

public class DBConstraint
{
	public static final String DATABASE_NAME = "autodealer.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which drops
	 * every table in the tables array and recreates it, so all stored rows are lost.
	 */
	public static final int DATABASE_VERSION = 7;

	public static final String INSURANCE_PROFILE_TABLE_NAME = "InsuranceProfile";
	public static final String INSURANCE_PROFILE_ID = "insurance_profile_id";
	public static final String INSURANCE_COMPANY = "insuranceCompany";
	public static final String INSURANCE_POLICY = "insurancePolicy";
	public static final String INSURANCE_AGENT_PHONE = "insuranceAgentPhone";
	public static final String INSURANCE_AGENT_EMAIL = "insuranceAgentEmail";

	public static final String ROADSIDE_ASSISTANCE_PROFILE_TABLE_NAME = "RoadsideAssistanceProfile";
	public static final String ROADSIDE_ASSISTANCE_ID = "roadside_assistance_id";
	public static final String ROADSIDE_ASSISTANCE_CARRIER = "roadside_assistance_carrier";
	public static final String ROADSIDE_ASSISTANCE_POLICY = "roadside_assistance_policy";
	public static final String ROADSIDE_ASSISTANCE_PHONE = "roadside_assistance_phone";
	public static final String ROADSIDE_ASSISTANCE_PROFILE_ID = "roadside_assistance_profile_id";

	public static final String USER_TABLE = "user";
	public static final String USERNAME = "username";

	public static final String CAR = "car";
	public static final String CAR_ID = "carId";
	public static final String NUMBER = "number";

	public static final String PASS = "pass";
	public static final String PASS_ID = "passId";
	public static final String CONTENT = "content";

	/**
	 * The upgrade path drops exactly these names. A table added to onCreate but not listed here
	 * would survive an upgrade and make its CREATE statement fail, because the table already
	 * exists.
	 */
	public static final String[] tables = { INSURANCE_PROFILE_TABLE_NAME,
			ROADSIDE_ASSISTANCE_PROFILE_TABLE_NAME, USER_TABLE, CAR, PASS };

	/**
	 * Because this is an FTS3 virtual table, the DAOs select it by id with MATCH, a full-text
	 * query, rather than with =.
	 */
	public static final String CREATE_TABLE_INSURANCE_PROFILE = "CREATE VIRTUAL TABLE "
			+ INSURANCE_PROFILE_TABLE_NAME
			+ " USING FTS3("
			+ INSURANCE_PROFILE_ID
			+ " INTEGER PRIMARY KEY, "
			+ INSURANCE_COMPANY
			+ " TEXT, "
			+ INSURANCE_POLICY
			+ " TEXT, "
			+ INSURANCE_AGENT_PHONE
			+ " TEXT, "
			+ INSURANCE_AGENT_EMAIL + " TEXT)";

	/**
	 * This is an ordinary table with AUTOINCREMENT, so SQLite assigns the id when the insert
	 * leaves it out.
	 */
	public static final String CREATE_TABLE_ROADSIDE_ASSISTANCE_PROFILE = "CREATE TABLE "
			+ ROADSIDE_ASSISTANCE_PROFILE_TABLE_NAME
			+ " ("
			+ ROADSIDE_ASSISTANCE_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ ROADSIDE_ASSISTANCE_CARRIER
			+ " TEXT, "
			+ ROADSIDE_ASSISTANCE_POLICY
			+ " TEXT, "
			+ ROADSIDE_ASSISTANCE_PHONE
			+ " TEXT, "
			+ ROADSIDE_ASSISTANCE_PROFILE_ID + " TEXT)";

	public static final String CREATE_TABLE_USER_PROFILE = "CREATE VIRTUAL TABLE " + USER_TABLE + " USING FTS3("
			+ USERNAME + " TEXT PRIMARY KEY)";

	public static final String CREATE_TABLE_CAR_PROFILE = "CREATE VIRTUAL TABLE " + CAR + " USING FTS3(" + CAR_ID
			+ " TEXT PRIMARY KEY, " + NUMBER + " TEXT)";

	/**
	 * PassDao keeps a single row in this table under the id "1".
	 */
	public static final String CREATE_PASSWORD_PROFILE = "CREATE VIRTUAL TABLE " + PASS + " USING FTS3(" + PASS_ID
			+ " TEXT PRIMARY KEY, " + CONTENT + " TEXT)";
}
