/*
 * Holds one writable connection, opened in the constructor through FriendDBHelper, and maps rows
 * of the friend table to UserInfoModel objects. Only uin, logo_url, nick_name and gender are
 * carried. Writes bind model fields as parameters, and reads copy columns by name from cursors
 * produced by queryTheCursor or queryByUinTheCursor. closeDB ends use of the manager.
 */
package com.veltevan.livingcosts.app.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veltevan.livingcosts.app.db.model.detail.UserInfoModel;

import java.util.ArrayList;
import java.util.List;

public class FriendDBManager {

    private FriendDBHelper helper;
    private SQLiteDatabase db;
    private static final String TABLE_FRIEND = "table_friend";

    public FriendDBManager(Context context) {
        helper = new FriendDBHelper(context);
        db = helper.getWritableDatabase();
    }

    public void add(UserInfoModel user) {
        db.beginTransaction();
        try {
            // Values bind by position in table column order. A uin already present violates the
            // primary key and execSQL throws; endTransaction in finally then rolls back because
            // setTransactionSuccessful was skipped.
            db.execSQL("INSERT INTO " + TABLE_FRIEND + " VALUES(?,?,?, ?)", new Object[]{user.uin, user.logo_url, user.nick_name, user.gender,});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void updateUser(int uin, UserInfoModel user) {
        ContentValues cv = new ContentValues();
        cv.put("logo_url", user.logo_url);
        cv.put("nick_name", user.nick_name);
        cv.put("gender", user.gender);
        // The row is picked by the uin argument and user.uin is ignored, so the key is never
        // changed here.
        db.update(TABLE_FRIEND, cv, "uin = ?", new String[]{String.valueOf(uin)});
    }

    public void deleteUser(UserInfoModel user) {
        db.delete(TABLE_FRIEND, "uin = ?", new String[]{String.valueOf(user.uin)});
    }

    public void deleteAll() {
        // Matches only rows whose uin is greater than -1: a row with uin 0 is removed, while one
        // with uin -5 stays.
        db.delete(TABLE_FRIEND, "uin >-1", null);
    }

    public List<UserInfoModel> query() {
        ArrayList<UserInfoModel> chat_list = new ArrayList<UserInfoModel>();
        Cursor c = queryTheCursor();
        while (c.moveToNext()) {
            UserInfoModel user = new UserInfoModel();
            user.uin = c.getInt(c.getColumnIndex("uin"));
            user.logo_url = c.getString(c.getColumnIndex("logo_url"));
            user.nick_name = c.getString(c.getColumnIndex("nick_name"));
            user.gender = c.getInt(c.getColumnIndex("gender"));
            chat_list.add(user);
        }
        c.close();
        return chat_list;
    }

    @SuppressLint("Recycle")
    public UserInfoModel getUser() {
        Cursor c = queryTheCursor();
        // Reads the first row the cursor yields, and with no ORDER BY, SQLite decides which row
        // that is.
        c.moveToFirst();
        UserInfoModel user = null;
        if (c.getCount() == 0) {
            return null;
        } else {
            user = new UserInfoModel();
            user.uin = c.getInt(c.getColumnIndex("uin"));
            user.logo_url = c.getString(c.getColumnIndex("logo_url"));
            user.nick_name = c.getString(c.getColumnIndex("nick_name"));
            user.gender = c.getInt(c.getColumnIndex("gender"));
            c.close();
        }
        return user;
    }

    public Cursor queryTheCursor() {
        return db.rawQuery("SELECT * FROM " + TABLE_FRIEND, null);
    }

    @SuppressLint("Recycle")
    public UserInfoModel queryUserByUin(String uin) {
        UserInfoModel user = new UserInfoModel();
        Cursor c = queryByUinTheCursor(uin);
        // uin is the primary key, so at most one row matches, and none gives null.
        if (c.getCount() == 0) {
            return null;
        } else {
            c.moveToFirst();
            user.uin = c.getInt(c.getColumnIndex("uin"));
            user.logo_url = c.getString(c.getColumnIndex("logo_url"));
            user.nick_name = c.getString(c.getColumnIndex("nick_name"));
            user.gender = c.getInt(c.getColumnIndex("gender"));
            c.close();
        }
        return user;
    }

    public Cursor queryByUinTheCursor(String uin) {
        // The uin string is bound as the sole parameter, so it is never spliced into the SQL text.
        return db.rawQuery("SELECT * FROM " + TABLE_FRIEND
                + " WHERE uin = ?", new String[]{uin});
    }

    public void closeDB() {
        db.close();
    }
}
