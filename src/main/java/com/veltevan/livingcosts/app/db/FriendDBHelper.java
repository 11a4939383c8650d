/*
 * Creates and versions the SQLite file for a table of user summaries keyed by an integer uin, with
 * logo, nick name and gender columns. A version change drops the table and recreates it empty,
 * losing the stored rows.
 */
package com.veltevan.livingcosts.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FriendDBHelper extends SQLiteOpenHelper{

	private static final String DATABASE_NAME = "friend.db";
	private static final int DATABASE_VERSION = 3;
	private static final String TABLE_FRIEND = "table_friend";
	
	/**
	 * uin is INTEGER PRIMARY KEY, so it serves as SQLite's rowid and no two rows can share a uin.
	 */
	private String CREATE_TABLE_FRIEND  = "CREATE TABLE IF NOT EXISTS "+TABLE_FRIEND+"("+"uin INTEGER PRIMARY KEY,"+"logo_url VARCHAR,"
    		+"nick_name VARCHAR,"+"gender INTEGER)";
	
	public FriendDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_FRIEND);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS "+TABLE_FRIEND);
		onCreate(db);
	}

}
