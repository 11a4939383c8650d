/*
 * Static helpers used across the app: starting activities with optional extras and results, toasts
 * and keyboard control, date and elapsed-time text, JSON building, input checks, text formatting,
 * device info and a coordinate conversion. The time helpers share one path: toMillis turns seconds
 * or milliseconds into milliseconds, daysAgo places the instant as today, yesterday or earlier
 * against local midnight, and format renders it. None of the methods keep state between calls.
 */
package com.veltevan.livingcosts.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.veltevan.livingcosts.R;
import com.veltevan.livingcosts.app.db.UserDBManager;
import com.veltevan.livingcosts.app.db.model.detail.QuestionModel;
import com.veltevan.livingcosts.app.db.model.detail.UserInfoModel;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公共工具方法：页面跳转、提示、时间格式化、JSON拼装等
 */
public class ConfigUtil {

	/** goActivtiyForResult 未指定请求码时使用 */
	public static final int DEFAULT_REQUEST_CODE = 0;

	/**
	 * Constant used only by Convert_GCJ02_To_BD09.
	 */
	private static final double X_PI = Math.PI * 3000.0 / 180.0;

	public static boolean isEmpty(String str) {
		// Only null and zero length count as empty; a string of spaces does not.
		return str == null || str.length() == 0;
	}

	public static boolean isEmpty(Collection<?> list) {
		return list == null || list.isEmpty();
	}

	/** 居中显示的Toast */
	public static void showToastCenter(Context context, String msg) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/** 录音时间太短提示 */
	public static void showRecordWarnToast(Context context) {
		showToastCenter(context, context.getString(R.string.dlg_record_time_short));
	}

	private static Intent buildIntent(Activity context, Class<?> cls, Bundle mBundle) {
		Intent intent = new Intent(context, cls);
		// A null bundle gives an intent without extras, so the started screen gets null from
		// getExtras, which PhotoAlbumActivity and ProtocolActivity check for.
		if (mBundle != null) {
			intent.putExtras(mBundle);
		}
		return intent;
	}

	public static void goActivtiy(Activity context, Class<?> cls, Bundle mBundle) {
		context.startActivity(buildIntent(context, cls, mBundle));
	}

	/** 打开同一个页面的新实例（如从个人主页进入另一个人的主页） */
	public static void goActivtiyNext(Activity context, Class<?> cls, Bundle mBundle) {
		// Builds the same intent as goActivtiy.
		context.startActivity(buildIntent(context, cls, mBundle));
	}

	public static void goActivtiyForResult(Activity context, Class<?> cls, Bundle mBundle) {
		// Code 0 comes back in the caller's onActivityResult; a caller that opens several screens
		// needs the overload with its own code, as PhotoAlbumActivity uses.
		goActivtiyForResult(context, cls, mBundle, DEFAULT_REQUEST_CODE);
	}

	public static void goActivtiyForResult(Activity context, Class<?> cls, Bundle mBundle, int requestCode) {
		context.startActivityForResult(buildIntent(context, cls, mBundle), requestCode);
	}

	/** 返回结果并关闭当前页面 */
	public static void goResultActivtiy(Activity context, int resultCode, Bundle mBundle) {
		// An intent is always set, even without a bundle, so the caller's onActivityResult
		// receives non-null data.
		Intent intent = new Intent();
		if (mBundle != null) {
			intent.putExtras(mBundle);
		}
		context.setResult(resultCode, intent);
		context.finish();
	}

	/** 打开网页（协议等） */
	public static void goProtocolActivtiy(Activity context, String url, String title) {
		Intent intent = new Intent();
		// The class is named by a string, so renaming or moving ProtocolActivity breaks this
		// without a compile error; the extra keys match what ProtocolActivity reads.
		intent.setClassName(context, "com.veltevan.livingcosts.activity.ProtocolActivity");
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}

	/** Map转为JSON字符串，作为请求的data参数 */
	public static String getJsonStr(Map<?, ?> map) {
		return new JSONObject(map).toString();
	}

	/** Map转为JSON字符串，作为消息的附加信息 */
	public static String getJsonStrCommon(Map<?, ?> map) {
		return new JSONObject(map).toString();
	}

	/** 问题列表转为 [{content, answer}] */
	public static Object getJsonArrayStr(ArrayList<QuestionModel> list) {
		// A null list gives an empty array; each entry carries only content and answer.
		JSONArray array = new JSONArray();
		if (list != null) {
			for (QuestionModel model : list) {
				JSONObject object = new JSONObject();
				try {
					object.put("content", model.content);
					// JSONObject.put with a null value removes the key, so a missing answer leaves
					// that key out of the entry.
					object.put("answer", model.answer);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				array.put(object);
			}
		}
		return array;
	}

	/** 图片的缩略图地址 */
	public static String get_s_logo(String url) {
		// Empty input, addresses not starting with http (such as local paths) and addresses that
		// already carry a query are returned unchanged, so the suffix is never added twice.
		if (isEmpty(url) || !url.startsWith("http") || url.contains("?")) {
			return url;
		}
		return url + "?imageView2/1/w/200/h/200";
	}

	/** 职业认证类型(2001-2006)的名称 */
	public static String getjobAuth(int type) {
		switch (type) {
		case 2001:
			return "白领";
		case 2002:
			return "学生";
		case 2003:
			return "模特";
		case 2004:
			return "空姐";
		case 2005:
			return "教师";
		case 2006:
			return "护士";
		// Any other type, including 0, gets the generic certified label.
		default:
			return "已认证";
		}
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier returns 0 when the resource is missing, which gives a height of 0.
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	/** 秒或毫秒统一为毫秒 */
	private static long toMillis(long time) {
		// Values below 10^11 are taken as seconds: 1,500,000,000 becomes 1,500,000,000,000, while
		// a value already in milliseconds passes through unchanged.
		return time < 100000000000L ? time * 1000 : time;
	}

	private static String format(String pattern, long millis) {
		// A new formatter on every call because SimpleDateFormat is not thread-safe; it uses the
		// device's default time zone.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
	}

	/** 0 今天，1 昨天，其他为更早 */
	private static int daysAgo(long millis) {
		Calendar today = Calendar.getInstance();
		// Clearing the time fields gives local midnight today; anything at or after it counts as
		// today, including future times.
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		long start = today.getTimeInMillis();
		if (millis >= start) {
			return 0;
		}
		// The 24 hours before that midnight count as yesterday; anything earlier returns 2.
		if (millis >= start - 24L * 3600 * 1000) {
			return 1;
		}
		return 2;
	}

	private static boolean isThisYear(long millis) {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		c.setTimeInMillis(millis);
		return c.get(Calendar.YEAR) == year;
	}

	/** 今天 HH:mm / 昨天 HH:mm / MM-dd HH:mm / yyyy-MM-dd HH:mm */
	public static String todayYesterdayAndMore(long time) {
		// Differs from formatDateTime only in keeping the 今天 prefix for today.
		long millis = toMillis(time);
		switch (daysAgo(millis)) {
		case 0:
			return "今天 " + format("HH:mm", millis);
		case 1:
			return "昨天 " + format("HH:mm", millis);
		default:
			return format(isThisYear(millis) ? "MM-dd HH:mm" : "yyyy-MM-dd HH:mm", millis);
		}
	}

	/** 今天只返回 HH:mm；其他为 "日期 HH:mm"（日期与时间之间只有一个空格） */
	public static String formatDateTime(long time) {
		long millis = toMillis(time);
		switch (daysAgo(millis)) {
		case 0:
			// For today the prefix is dropped and only the time is shown.
			return format("HH:mm", millis);
		case 1:
			return "昨天 " + format("HH:mm", millis);
		default:
			return format(isThisYear(millis) ? "MM-dd HH:mm" : "yyyy-MM-dd HH:mm", millis);
		}
	}

	/** 发布时间距今多久 */
	public static String formateTime(int place_time) {
		// An int can never reach the 10^11 threshold, so place_time is always read as seconds. A
		// time 7,200 seconds ago gives "2小时前", 90,000 seconds gives "1天前", and a future time gives
		// a negative diff and "刚刚".
		long diff = (System.currentTimeMillis() - toMillis(place_time)) / 1000;
		if (diff < 60) {
			return "刚刚";
		} else if (diff < 3600) {
			return diff / 60 + "分钟前";
		} else if (diff < 24 * 3600) {
			return diff / 3600 + "小时前";
		} else {
			return diff / (24 * 3600) + "天前";
		}
	}

	/** 一小时内发布的用醒目颜色 */
	public static int getItemColor(int place_time) {
		long diff = (System.currentTimeMillis() - toMillis(place_time)) / 1000;
		// Returns a color resource id, not a color value, so callers must resolve it before
		// applying it.
		return diff < 3600 ? R.color.color_purple : R.color.gray_txt_02;
	}

	/** keep 1 愿给，2 需要 */
	public static String getKeepContent(int keep, int cost, String place) {
		StringBuilder sb = new StringBuilder();
		if (!isEmpty(place)) {
			sb.append("在").append(place).append("，");
		}
		// Only 1 gives the offer wording; every other value, including 0, gives the need wording,
		// so keep 2, cost 300 and an empty place give "每周需要300生活费".
		if (keep == 1) {
			sb.append("每周愿给").append(cost).append("生活费");
		} else {
			sb.append("每周需要").append(cost).append("生活费");
		}
		return sb.toString();
	}

	public static String getNowTime() {
		return format("MM-dd HH:mm", System.currentTimeMillis());
	}

	public static String getNowDate() {
		return format("yyyy-MM-dd", System.currentTimeMillis());
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			// Any failure, including a missing package entry, yields the empty string.
			return "";
		}
	}

	/** 设备号：IMEI，取不到时用 ANDROID_ID */
	public static String getImei(Context context) {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Without the phone permission or telephony hardware, this throws or returns null, and
			// ANDROID_ID is used instead.
			id = tm.getDeviceId();
		} catch (Exception e) {
			// 没有权限或没有电话模块
		}
		if (isEmpty(id)) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		// A fixed constant is the last fallback, so the result is never null or empty.
		return isEmpty(id) ? "000000000000000" : id;
	}

	/** 当前登录用户 */
	public static UserInfoModel getUserInfo(Context context) {
		// Opens and closes a UserDBManager on every call, so each call reads the stored user
		// afresh.
		UserDBManager mgr = new UserDBManager(context);
		UserInfoModel user = mgr.getUser();
		mgr.closeDB();
		return user;
	}

	/** GPS或网络定位是否开启 */
	public static boolean isOPen(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	public static void hideKeyboard(Activity context) {
		View view = context.getCurrentFocus();
		// With no focused view there is no window token, so nothing is hidden.
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void showKeyboard(Context context, EditText edit) {
		// Focus comes first because the input method shows only for the view that has focus.
		edit.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
	}

	/** 光标移到末尾 */
	public static void setLastSelection(EditText edit) {
		edit.setSelection(edit.getText().length());
	}

	public static boolean isMobileNO(String mobile) {
		// Eleven digits: a leading 1, then 3-9, then nine more; null and any other length fail.
		return mobile != null && Pattern.matches("^1[3-9]\\d{9}$", mobile);
	}

	public static boolean isEmail(String email) {
		// Needs a dot in the domain part followed by at least two letters; null fails.
		return email != null
				&& Pattern.matches("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$", email);
	}

	/** 距离：米/公里 */
	public static String mTokm(int metres) {
		// Under 1000, whole metres are shown, so 999 gives "999m"; from 1000 on, kilometres with
		// one decimal are shown, so 1500 gives "1.5km" and 1049 gives "1.0km".
		if (metres < 1000) {
			return metres + "m";
		}
		return String.format(Locale.CHINA, "%.1fkm", metres / 1000.0);
	}

	public static boolean checkCameraHardware(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}

	/** 按录音音量显示不同的图片 */
	public static void setDialogImage(double amplitude, ImageView dialog_img) {
		if (dialog_img == null) {
			return;
		}
		int res;
		// Five levels for the amplitude from AudioRecorder: under 200, 200-999, 1000-3999,
		// 4000-9999, and 10000 or more.
		if (amplitude < 200) {
			res = R.drawable.rc_volume_zero;
		} else if (amplitude < 1000) {
			res = R.drawable.rc_volume_one;
		} else if (amplitude < 4000) {
			res = R.drawable.rc_volume_two;
		} else if (amplitude < 10000) {
			res = R.drawable.rc_volume_three;
		} else {
			res = R.drawable.rc_volume_four;
		}
		dialog_img.setImageResource(res);
	}

	/** 调用系统播放器播放网络视频 */
	public static void playInternetVideo(Activity context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(url), "video/*");
		context.startActivity(intent);
	}

	/** 汉字串的拼音首字母（大写），其他字符原样保留 */
	public static String _getPinYinHeadChar(String str) {
		StringBuilder sb = new StringBuilder();
		if (str == null) {
			return "";
		}
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
			// Characters with no pinyin reading, such as Latin letters or digits, give null and
			// are kept as they are; when there are several readings, the first one is used.
			if (pinyin != null && pinyin.length > 0 && pinyin[0].length() > 0) {
				sb.append(pinyin[0].charAt(0));
			} else {
				sb.append(c);
			}
		}
		// The English locale keeps the upper-casing free of locale-specific rules; "中文ab" gives
		// "ZWAB".
		return sb.toString().toUpperCase(Locale.ENGLISH);
	}

	/** 火星坐标(GCJ-02)转百度坐标(BD-09)，返回 "lat-lng" */
	public static String Convert_GCJ02_To_BD09(double lat, double lng) {
		double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
		double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * X_PI);
		double bd_lng = z * Math.cos(theta) + 0.0065;
		double bd_lat = z * Math.sin(theta) + 0.006;
		// Latitude comes first, then longitude, joined by a hyphen.
		return bd_lat + "-" + bd_lng;
	}
}
