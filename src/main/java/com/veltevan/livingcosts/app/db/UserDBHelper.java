/*
 * Creates and versions the SQLite file that holds a single user table. SQLiteOpenHelper calls
 * onCreate the first time the file is opened, and calls onUpgrade whenever DATABASE_VERSION is
 * higher than the version stored in the file.
 */
package com.veltevan.livingcosts.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens user.db, which caches the logged-in user in table_user. UserDBManager inserts positional
 * values, so the column order here must match its INSERT.
 */
public class UserDBHelper extends SQLiteOpenHelper{

	private static final String DATABASE_NAME = "user.db";
	/**
	 * Raising this number runs onUpgrade, which drops the table and so discards the cached user.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_USER = "table_user";
	
	/**
	 * Twenty-six columns with uin as primary key, so a second row with the same uin conflicts; IF
	 * NOT EXISTS makes a repeated run harmless.
	 */
	private String CREATE_TABLE_USER  = "CREATE TABLE IF NOT EXISTS "+TABLE_USER+"("+"uin INTEGER PRIMARY KEY,"
			+"cost INTEGER,"+"keep INTEGER,"+"place VARCHAR,"+"follow_num INTEGER,"+"fans_num INTEGER,"
			+"is_vip INTEGER,"+"free_view INTEGER,"+"mobile VARCHAR,"+"income INTEGER,"+"signature VARCHAR,"
			+"birth_date VARCHAR,"+"work_area VARCHAR,"+"job INTEGER,"+"freq_place VARCHAR,"+"age INTEGER,"
			+"ry_token VARCHAR,"+"distance INTEGER,"+"logo_url VARCHAR,"+"bg_url VARCHAR,"+"nick_name VARCHAR,"
			+"gender INTEGER,"+"coins INTEGER,"+"voice_url VARCHAR,"+"voice_time INTEGER,"+"is_video_auth INTEGER)";
	
	public UserDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_USER);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade drops and recreates the table; the user is fetched again after login.
		db.execSQL("DROP TABLE IF EXISTS "+TABLE_USER);
		onCreate(db);
	}

}
