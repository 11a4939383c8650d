/*
 * Wraps one writable connection to the message table and converts between its rows and
 * LDCustomeMessage objects. The constructor opens the database through CustomeMsgDBHelper, which
 * creates or rebuilds the table when needed. Every later call reuses that connection until closeDB
 * closes it, after which the manager can no longer be used. Reads go through queryTheCursor or
 * queryByIdTheCursor and copy each column by name into a new message object; writes bind the
 * object's fields as parameters.
 */
package com.veltevan.livingcosts.app.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veltevan.livingcosts.app.db.model.detail.LDCustomeMessage;

import java.util.ArrayList;
import java.util.List;

public class CustomeMsgDBManager {

	private CustomeMsgDBHelper helper;
	private SQLiteDatabase db;
	private static final String TABLE_CUSTOME_MSG = "table_custome_msg";

	public CustomeMsgDBManager(Context context) {
		helper = new CustomeMsgDBHelper(context);
		db = helper.getWritableDatabase();
	}

	public void add(LDCustomeMessage message) {
		db.beginTransaction();
		try {
			// Values bind by position, so their order must follow the table's column order, and
			// the leading null lets AUTOINCREMENT assign _id. If the insert throws, endTransaction
			// runs without setTransactionSuccessful and the insert is rolled back.
			db.execSQL("INSERT INTO " + TABLE_CUSTOME_MSG
					+ " VALUES(?,?,?,?,?,?,?,?,?)", new Object[] { null,
					message.uin, message.nick_name, message.logo_url,
					message.action_type, message.action_id, message.content,
					message.time, message.is_read, });
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void updateMsg(int _id, LDCustomeMessage message) {
		ContentValues cv = new ContentValues();
		cv.put("uin", message.uin);
		cv.put("nick_name", message.nick_name);
		cv.put("logo_url", message.logo_url);
		cv.put("action_type", message.action_type);
		cv.put("action_id", message.action_id);
		cv.put("content", message.content);
		cv.put("time", message.time);
		cv.put("is_read", message.is_read);
		// The row is chosen by the _id argument, not by message._id, and the _id column itself is
		// never rewritten.
		db.update(TABLE_CUSTOME_MSG, cv, "_id = ?",
				new String[] { String.valueOf(_id) });
	}
	
	/**
	 * Marks every message read: rows inserted through add get positive AUTOINCREMENT ids, so the
	 * condition _id > -1 matches each of them.
	 */
	public void updateMsg() {
		ContentValues cv = new ContentValues();
		cv.put("is_read", 1);
		db.update(TABLE_CUSTOME_MSG, cv, "_id > -1",null);
	}

	public void deleteMsg(LDCustomeMessage msg) {
		db.delete(TABLE_CUSTOME_MSG, "_id = ?",
				new String[] { String.valueOf(msg._id) });
	}

	public void deleteAll() {
		db.delete(TABLE_CUSTOME_MSG, "_id >-1", null);
	}

	@SuppressLint("Recycle")
	public List<LDCustomeMessage> query() {
		ArrayList<LDCustomeMessage> chat_list = new ArrayList<LDCustomeMessage>();
		Cursor c = queryTheCursor();
		// A fresh cursor sits before the first row, so moveToNext both advances and ends the loop;
		// an empty table yields an empty list.
		while (c.moveToNext()) {
			LDCustomeMessage msg = new LDCustomeMessage();
			msg._id = c.getInt(c.getColumnIndex("_id"));
			msg.uin = c.getString(c.getColumnIndex("uin"));
			msg.nick_name = c.getString(c.getColumnIndex("nick_name"));
			msg.logo_url = c.getString(c.getColumnIndex("logo_url"));
			msg.action_type = c.getString(c.getColumnIndex("action_type"));
			msg.action_id = c.getString(c.getColumnIndex("action_id"));
			msg.content = c.getString(c.getColumnIndex("content"));
			msg.time = c.getString(c.getColumnIndex("time"));
			msg.is_read = c.getInt(c.getColumnIndex("is_read"));
			chat_list.add(msg);
		}
		c.close();
		return chat_list;
	}
	
	@SuppressLint("Recycle")
	public LDCustomeMessage getMsg(){
		Cursor c = queryTheCursor();
		// Takes the row the cursor yields last, and with no ORDER BY which row comes last is left
		// to SQLite. On an empty cursor moveToLast just returns false, and the count check below
		// handles that case.
		c.moveToLast();
		LDCustomeMessage msg =  null;
		if(c.getCount() == 0){
			c.close();
			return null;
		}else{
			msg = new LDCustomeMessage();
			msg._id = c.getInt(c.getColumnIndex("_id"));
			msg.uin = c.getString(c.getColumnIndex("uin"));
			msg.nick_name = c.getString(c.getColumnIndex("nick_name"));
			msg.logo_url = c.getString(c.getColumnIndex("logo_url"));
			msg.action_type = c.getString(c.getColumnIndex("action_type"));
			msg.action_id = c.getString(c.getColumnIndex("action_id"));
			msg.content = c.getString(c.getColumnIndex("content"));
			msg.time = c.getString(c.getColumnIndex("time"));
			msg.is_read = c.getInt(c.getColumnIndex("is_read"));
			c.close();
		}
		return msg;
	}

	/**
	 * Returns an open cursor over all rows; callers that use it directly must close it themselves.
	 */
	public Cursor queryTheCursor() {
		return db.rawQuery("SELECT * FROM " + TABLE_CUSTOME_MSG, null);
	}

	@SuppressLint("Recycle")
	public LDCustomeMessage queryMsgById(int id) {
		LDCustomeMessage msg = new LDCustomeMessage();
		Cursor c = queryByIdTheCursor(id);
		// At most one row can match because _id is the primary key, and no match gives null rather
		// than an empty object.
		if (c.getCount() == 0) {
			c.close();
			return null;
		}else{
			c.moveToFirst();
			msg._id = c.getInt(c.getColumnIndex("_id"));
			msg.uin = c.getString(c.getColumnIndex("uin"));
			msg.nick_name = c.getString(c.getColumnIndex("nick_name"));
			msg.logo_url = c.getString(c.getColumnIndex("logo_url"));
			msg.action_type = c.getString(c.getColumnIndex("action_type"));
			msg.action_id = c.getString(c.getColumnIndex("action_id"));
			msg.content = c.getString(c.getColumnIndex("content"));
			msg.time = c.getString(c.getColumnIndex("time"));
			msg.is_read = c.getInt(c.getColumnIndex("is_read"));
			c.close();
		}
		return msg;
	}

	public Cursor queryByIdTheCursor(int id) {
		return db.rawQuery("SELECT * FROM " + TABLE_CUSTOME_MSG
				+ " WHERE _id = ?", new String[] { id + "" });
	}

	public void closeDB() {
		db.close();
	}
}
