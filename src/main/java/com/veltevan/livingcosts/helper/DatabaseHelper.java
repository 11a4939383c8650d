/*
 * Saves a friend record through the given FriendDBManager. It looks the user up by uin as a
 * decimal string (42 becomes "42"), then adds the record if none is found and updates it
 * otherwise.
 */
package com.veltevan.livingcosts.helper;

import android.app.Activity;

import com.veltevan.livingcosts.app.db.FriendDBManager;
import com.veltevan.livingcosts.app.db.model.detail.UserInfoModel;

public class DatabaseHelper {

	public static void setFriends(Activity context, int uin, FriendDBManager mgr_friend, 
			UserInfoModel friend){
		if(mgr_friend.queryUserByUin(uin+"") == null){
			mgr_friend.add(friend);
		}else{
			mgr_friend.updateUser(uin, friend);
		}
	}
	
}
