/*
 * Holds app-wide constants (the close-friend request action codes and the avatar corner radius)
 * and a logout helper that clears the stored tokens.
 */
package com.veltevan.livingcosts;

import android.content.Context;

import com.veltevan.livingcosts.helper.SharedPreferencesUtil;

/**
 * 全局常量
 */
public class Config {

	/** 亲密好友请求类型：我养你 */
	public static final int keep_you = 1;
	/** 亲密好友请求类型：养我吧 */
	public static final int keep_me = 2;
	/** 同意 */
	public static final int keep_accept = 3;
	/** 拒绝 */
	public static final int keep_reject = 4;
	/** 撤回 */
	public static final int keep_revocation = 5;

	/** 圆角头像的圆角半径（px） */
	public static final int round = 20;

	/** 退出登录：清除 token 和融云 token（本地用户数据由调用者清除） */
	public static void logout(Context context) {
		// Empty strings replace the stored tokens rather than removing their keys.
		SharedPreferencesUtil.saveToken(context, "");
		SharedPreferencesUtil.saveRYToken(context, "");
	}
}
