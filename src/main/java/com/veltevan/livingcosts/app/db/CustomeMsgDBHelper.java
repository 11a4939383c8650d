/*
 * Creates and versions the SQLite file that holds one table of message records, each with an
 * auto-assigned row id, sender fields, content, time and an integer read flag. Any version change
 * drops that table and rebuilds it.
 */
package com.veltevan.livingcosts.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CustomeMsgDBHelper extends SQLiteOpenHelper{

	private static final String DATABASE_NAME = "custome_msg.db";
	private static final int DATABASE_VERSION = 4;
	private static final String TABLE_CUSTOME_MSG = "table_custome_msg";
	
	private String CREATE_TABLE_CUSTOME_MSG  = "CREATE TABLE IF NOT EXISTS "+TABLE_CUSTOME_MSG+"(" + "_id INTEGER PRIMARY KEY AUTOINCREMENT," +"uin VARCHAR,"
    		+"nick_name VARCHAR,"+"logo_url VARCHAR,"+"action_type VARCHAR,"
    		+"action_id VARCHAR,"+"content VARCHAR,"+"time VARCHAR,"+"is_read INTEGER)";
	
	public CustomeMsgDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_CUSTOME_MSG);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every stored message is discarded on upgrade, because the table is dropped before
		// onCreate rebuilds it empty.
		db.execSQL("DROP TABLE IF EXISTS "+TABLE_CUSTOME_MSG);
		onCreate(db);
	}

}
