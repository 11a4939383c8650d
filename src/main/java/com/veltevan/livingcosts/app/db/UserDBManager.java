/*
 * Keeps one writable connection to the local user table, opened through UserDBHelper in the
 * constructor and shared by every method until closeDB. It moves whole UserInfoModel profiles,
 * including nested voice and video fields, in and out of that table. add writes all columns in one
 * positional insert. updateUser rewrites one row's profile columns and touches the voice and video
 * columns only when the model carries data for them. The readers copy each column by name into a
 * new model. The nested mSoundInfoModel and video objects are dereferenced directly, so they must
 * exist on every model passed in or created.
 */
package com.veltevan.livingcosts.app.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veltevan.livingcosts.app.db.model.detail.UserInfoModel;
import com.veltevan.livingcosts.helper.ConfigUtil;

import java.util.ArrayList;
import java.util.List;

public class UserDBManager {

	private UserDBHelper helper;
	private SQLiteDatabase db;
	private static final String TABLE_USER = "table_user";

	public UserDBManager(Context context) {
		helper = new UserDBHelper(context);
		db = helper.getWritableDatabase();
	}

	public void add(UserInfoModel user) {
		db.beginTransaction();
		try {
			// Each value binds to the next placeholder, so the list must follow the table's column
			// order exactly, with uin first and the video auth flag last. Adding a column means
			// adding a placeholder and a value at the matching place. If execSQL throws,
			// setTransactionSuccessful is skipped and endTransaction rolls the insert back.
			db.execSQL("INSERT INTO " + TABLE_USER
					+ " VALUES(?,?,?,?,?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?,?, ?,?, ?,?,?)",
					new Object[] { user.uin, user.cost, user.keep, user.place,
							user.follow_num, user.fans_num, user.is_vip,
							user.free_view, user.mobile, user.income,
							user.signature, user.birth_date, user.work_area,
							user.job, user.freq_place, user.age, user.ry_token,
							user.distance, user.logo_url, user.bg_url,
							user.nick_name, user.gender, user.coins,user.mSoundInfoModel.url,user.mSoundInfoModel.time,user.video.is_auth });
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * The row is selected by the uin argument, and the uin column itself is not written.
	 */
	public void updateUser(int uin, UserInfoModel user) {
		ContentValues cv = new ContentValues();
		cv.put("cost", user.cost);
		cv.put("keep", user.keep);
		cv.put("place", user.place);
		cv.put("follow_num", user.follow_num);
		cv.put("fans_num", user.fans_num);
		cv.put("is_vip", user.is_vip);
		cv.put("free_view", user.free_view);
		cv.put("mobile", user.mobile);
		cv.put("income", user.income);
		cv.put("signature", user.signature);
		cv.put("birth_date", user.birth_date);
		cv.put("work_area", user.work_area);
		cv.put("job", user.job);
		cv.put("freq_place", user.freq_place);
		cv.put("age", user.age);
		cv.put("ry_token", user.ry_token);
		cv.put("distance", user.distance);
		cv.put("logo_url", user.logo_url);
		cv.put("bg_url", user.bg_url);
		cv.put("nick_name", user.nick_name);
		cv.put("gender", user.gender);
		cv.put("coins", user.coins);
		// Voice columns change only when the model has a non-empty sound url. Otherwise the stored
		// voice_url and voice_time stay as they were; for example, a profile edit without a
		// recording keeps the old one.
		if(!ConfigUtil.isEmpty(user.mSoundInfoModel.url)){
			cv.put("voice_url", user.mSoundInfoModel.url);
			cv.put("voice_time", user.mSoundInfoModel.time);
		}
		// is_video_auth is updated only when the model's video_url is non-empty; with an empty url
		// the stored flag is kept.
		if(!ConfigUtil.isEmpty(user.video.video_url)){
			cv.put("is_video_auth", user.video.is_auth);
		}
		db.update(TABLE_USER, cv, "uin = ?", new String[] { String.valueOf(uin) });
	}

	public void deleteUser(UserInfoModel user) {
		db.delete(TABLE_USER, "uin = ?",
				new String[] { String.valueOf(user.uin) });
	}

	public void deleteAll() {
		// Matches only rows whose uin is greater than -1: uin 0 is deleted, while a negative uin
		// is kept.
		db.delete(TABLE_USER, "uin >-1", null);
	}

	@SuppressLint("Recycle")
	public List<UserInfoModel> query() {
		ArrayList<UserInfoModel> chat_list = new ArrayList<UserInfoModel>();
		Cursor c = queryTheCursor();
		// Starting before the first row, moveToNext walks every row once, and an empty table
		// returns an empty list. The column names read here must match those written by add and
		// updateUser.
		while (c.moveToNext()) {
			UserInfoModel user = new UserInfoModel();
			user.uin = c.getInt(c.getColumnIndex("uin"));
			user.cost = c.getInt(c.getColumnIndex("cost"));
			user.keep = c.getInt(c.getColumnIndex("keep"));
			user.place = c.getString(c.getColumnIndex("place"));
			user.follow_num = c.getInt(c.getColumnIndex("follow_num"));
			user.fans_num = c.getInt(c.getColumnIndex("fans_num"));
			user.is_vip = c.getInt(c.getColumnIndex("is_vip"));
			user.free_view = c.getInt(c.getColumnIndex("free_view"));
			user.mobile = c.getString(c.getColumnIndex("mobile"));
			user.income = c.getInt(c.getColumnIndex("income"));
			user.signature = c.getString(c.getColumnIndex("signature"));
			user.birth_date = c.getString(c.getColumnIndex("birth_date"));
			user.work_area = c.getString(c.getColumnIndex("work_area"));
			user.job = c.getInt(c.getColumnIndex("job"));
			user.freq_place = c.getString(c.getColumnIndex("freq_place"));
			user.age = c.getInt(c.getColumnIndex("age"));
			user.ry_token = c.getString(c.getColumnIndex("ry_token"));
			user.distance = c.getInt(c.getColumnIndex("distance"));
			user.logo_url = c.getString(c.getColumnIndex("logo_url"));
			user.bg_url = c.getString(c.getColumnIndex("bg_url"));
			user.nick_name = c.getString(c.getColumnIndex("nick_name"));
			user.gender = c.getInt(c.getColumnIndex("gender"));
			user.coins = (c.getInt(c.getColumnIndex("coins")));
			user.mSoundInfoModel.url = (c.getString(c.getColumnIndex("voice_url")));
			user.mSoundInfoModel.time = (c.getInt(c.getColumnIndex("voice_time")));
			user.video.is_auth = (c.getInt(c.getColumnIndex("is_video_auth")));
			chat_list.add(user);
		}
		c.close();
		return chat_list;
	}

	/** 查询本地用户 */
	@SuppressLint("Recycle")
	public UserInfoModel getUser() {
		// Returns null when the table is empty, and otherwise the first row the cursor yields,
		// which without ORDER BY is chosen by SQLite. Any exception while reading is caught, and
		// the model created here is returned with whatever fields were filled so far.
		UserInfoModel user = new UserInfoModel();
		try {
			Cursor c = queryTheCursor();
			c.moveToFirst();
			if (c.getCount() == 0) {
				c.close();
				return null;
			} else {
				user.uin = c.getInt(c.getColumnIndex("uin"));
				user.cost = c.getInt(c.getColumnIndex("cost"));
				user.keep = c.getInt(c.getColumnIndex("keep"));
				user.place = c.getString(c.getColumnIndex("place"));
				user.follow_num = c.getInt(c.getColumnIndex("follow_num"));
				user.fans_num = c.getInt(c.getColumnIndex("fans_num"));
				user.is_vip = c.getInt(c.getColumnIndex("is_vip"));
				user.free_view = c.getInt(c.getColumnIndex("free_view"));
				user.mobile = c.getString(c.getColumnIndex("mobile"));
				user.income = c.getInt(c.getColumnIndex("income"));
				user.signature = c.getString(c.getColumnIndex("signature"));
				user.birth_date = c.getString(c.getColumnIndex("birth_date"));
				user.work_area = c.getString(c.getColumnIndex("work_area"));
				user.job = c.getInt(c.getColumnIndex("job"));
				user.freq_place = c.getString(c.getColumnIndex("freq_place"));
				user.age = c.getInt(c.getColumnIndex("age"));
				user.ry_token = c.getString(c.getColumnIndex("ry_token"));
				user.distance = c.getInt(c.getColumnIndex("distance"));
				user.logo_url = c.getString(c.getColumnIndex("logo_url"));
				user.bg_url = c.getString(c.getColumnIndex("bg_url"));
				user.nick_name = c.getString(c.getColumnIndex("nick_name"));
				user.gender = c.getInt(c.getColumnIndex("gender"));
				user.coins = (c.getInt(c.getColumnIndex("coins")));
				user.mSoundInfoModel.url = (c.getString(c.getColumnIndex("voice_url")));
				user.mSoundInfoModel.time = (c.getInt(c.getColumnIndex("voice_time")));
				user.video.is_auth = (c.getInt(c.getColumnIndex("is_video_auth")));
				c.close();
			}
		} catch (Exception e) {
		}
		return user;
	}

	public Cursor queryTheCursor() {
		// Returns an open cursor over every row; direct callers own it and must close it.
		return db.rawQuery("SELECT * FROM " + TABLE_USER, null);
	}

	@SuppressLint("Recycle")
	public UserInfoModel queryUserByUin(String uin) {
		UserInfoModel user = new UserInfoModel();
		Cursor c = queryByUinTheCursor(uin);
		// Any non-zero count is read as a single user from the first row, and a missing uin gives
		// null.
		if (c.getCount() == 0) {
			return null;
		} else {
			c.moveToFirst();
			user.uin = c.getInt(c.getColumnIndex("uin"));
			user.cost = c.getInt(c.getColumnIndex("cost"));
			user.keep = c.getInt(c.getColumnIndex("keep"));
			user.place = c.getString(c.getColumnIndex("place"));
			user.follow_num = c.getInt(c.getColumnIndex("follow_num"));
			user.fans_num = c.getInt(c.getColumnIndex("fans_num"));
			user.is_vip = c.getInt(c.getColumnIndex("is_vip"));
			user.free_view = c.getInt(c.getColumnIndex("free_view"));
			user.mobile = c.getString(c.getColumnIndex("mobile"));
			user.income = c.getInt(c.getColumnIndex("income"));
			user.signature = c.getString(c.getColumnIndex("signature"));
			user.birth_date = c.getString(c.getColumnIndex("birth_date"));
			user.work_area = c.getString(c.getColumnIndex("work_area"));
			user.job = c.getInt(c.getColumnIndex("job"));
			user.freq_place = c.getString(c.getColumnIndex("freq_place"));
			user.age = c.getInt(c.getColumnIndex("age"));
			user.ry_token = c.getString(c.getColumnIndex("ry_token"));
			user.distance = c.getInt(c.getColumnIndex("distance"));
			user.logo_url = c.getString(c.getColumnIndex("logo_url"));
			user.bg_url = c.getString(c.getColumnIndex("bg_url"));
			user.nick_name = c.getString(c.getColumnIndex("nick_name"));
			user.gender = c.getInt(c.getColumnIndex("gender"));
			user.coins = (c.getInt(c.getColumnIndex("coins")));
			user.mSoundInfoModel.url = (c.getString(c.getColumnIndex("voice_url")));
			user.mSoundInfoModel.time = (c.getInt(c.getColumnIndex("voice_time")));
			user.video.is_auth = (c.getInt(c.getColumnIndex("is_video_auth")));
			c.close();
		}
		return user;
	}

	public Cursor queryByUinTheCursor(String uin) {
		// The uin text is bound as a parameter rather than concatenated into the query.
		return db.rawQuery("SELECT * FROM " + TABLE_USER + " WHERE uin = ?",
				new String[] { uin });
	}

	public void closeDB() {
		// Closes the shared connection, so later calls on this manager fail because db is closed.
		db.close();
	}
}
