/*
 * Collects a new account's profile (avatar, nickname, gender, birth date, a weekly amount and
 * whether it is offered or needed) and submits it through a chain of server requests. A camera or
 * gallery image is compressed, sent to ClipPictureActivity for cropping, then uploaded, and a
 * successful upload fills logo_url, which the Next action requires. Next validates the fields,
 * checks that the nickname is free, then registers; a successful registration starts both a
 * profile fetch and a feed post of the avatar. The profile fetch stores the user, opens
 * CompleteInfoStep2Activity and finishes this screen. Every request is built the same way: base
 * params from initBaseParams, then data, api and sign, with the reply handled by a Handler on the
 * main thread.
 */
package com.veltevan.livingcosts.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.veltevan.livingcosts.R;
import com.veltevan.livingcosts.app.db.model.BaseModel;
import com.veltevan.livingcosts.app.db.model.ChecknicknameModel;
import com.veltevan.livingcosts.app.db.model.GetMyselfModel;
import com.veltevan.livingcosts.app.db.model.UploadFileModel;
import com.veltevan.livingcosts.helper.BitmapUtil;
import com.veltevan.livingcosts.helper.ConfigUtil;
import com.veltevan.livingcosts.helper.FileUtil;
import com.veltevan.livingcosts.helper.MD5;
import com.veltevan.livingcosts.helper.SharedPreferencesUtil;
import com.veltevan.livingcosts.helper.intf.BirthClick;
import com.veltevan.livingcosts.http.BaseHandlerUI;
import com.veltevan.livingcosts.http.UIAsnTask;
import com.veltevan.livingcosts.widget.dlg.CustomeDlg;
import com.veltevan.livingcosts.widget.dlg.SelectBirthday;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

@SuppressLint("ResourceAsColor")
public class CompleteInfoActivity extends BaseActivity implements BirthClick {
	/**
	 * Read from the launching intent's extras in onCreate and stay null if there are none; passed
	 * unchanged to register as mobile, code and password.
	 */
	private String account;
	private String code;
	private String pwd;

	// 昵称
	private String nick_name;
	private EditText nick_edit;
	private EditText cost_edit;
	/**
	 * Parsed from cost_edit when Next is pressed; 0 stands for an empty, unparseable or zero entry
	 * and blocks submission.
	 */
	private int cost;

	// 性别
	private View mail_view;
	private View femail_view;
	/**
	 * 1 after the male view is tapped, 2 after the female view; it stays 1 if the user never taps
	 * either.
	 */
	private int gender = 1;

	// 出生年月
	private String birth_date;
	private View birth_view;
	private TextView birth_txt;
	/**
	 * Anchor view; the birthday popup is shown at its bottom edge.
	 */
	private View parent;

	private PopupWindow pop;

	/**
	 * Fixed output file for the camera, so each capture overwrites the previous one.
	 */
	private File pic_file;
	private ImageView avatar_img;

	// 头像
	private String local_photo_path;
	/**
	 * Request codes that let onActivityResult tell gallery, camera and crop results apart.
	 */
	private static final int FLAG_CHOOSE_IMG = 3020;
	private static final int FLAG_CHOOSE_PHONE = 3021;
	private static final int FLAG_CROP = 3022;
	/**
	 * Reused for every upload; onActivityResult clears it before adding, so it holds exactly one
	 * cropped image path.
	 */
	private List<String> paths = new ArrayList<String>();
	/**
	 * Set only by uploadFile_handler after a successful upload; Next refuses to continue while it
	 * is empty, and register later posts it as the feed image.
	 */
	private String logo_url;
	private String blur_logo_url;

	// 选择拍照、相册
	private CustomeDlg choose_img_dlg;
	
	/**1：愿赠生活费，2：需要生活费**/
	private int keep=1;
	
	//赠与、需要两种类型按钮
	private RadioGroup fee_type_radiogroup;
	private RadioButton invite_type_radio;
	private RadioButton beg_type_radio;

	@Override
	protected void onCreate(Bundle mBundle) {
		super.onCreate(mBundle);
		// Without extras the three credential fields remain null and are still sent to register.
		Bundle b = getIntent().getExtras();
		if (b != null) {
			this.account = b.getString("account");
			this.code = b.getString("code");
			this.pwd = b.getString("pwd");
		}

		initParams(R.layout.activity_complete_info, R.string.title_complete_info);
	}

	@Override
	protected void initWidget() {
		super.initWidget();
		nick_edit = (EditText) findViewById(R.id.nick_edit);
		cost_edit = (EditText) findViewById(R.id.cost_edit);
		mail_view = findViewById(R.id.mail_view);
		femail_view = findViewById(R.id.femail_view);
		mail_view.setOnClickListener(this);
		femail_view.setOnClickListener(this);

		birth_txt = (TextView) findViewById(R.id.birth_txt);
		birth_view = findViewById(R.id.birth_view);
		birth_view.setOnClickListener(this);
		parent = findViewById(R.id.parent);

		// The Next label; its tap is handled in onClick's right_txt case.
		right_txt.setText("下一步");
		right_txt.setVisibility(View.VISIBLE);

		// The file name is appended directly to the temp directory string with no separator added
		// here.
		pic_file = new File(FileUtil.getTempDir() + "temp_pic.jpg");

		avatar_img = (ImageView) findViewById(R.id.avatar_img);
		avatar_img.setOnClickListener(this);
	
		fee_type_radiogroup=(RadioGroup)findViewById(R.id.fee_type_radiogroup);
		invite_type_radio = (RadioButton)findViewById(R.id.invite_type_radio);
		beg_type_radio = (RadioButton)findViewById(R.id.beg_type_radio);
		
		// The listener only fires on a change, so keep starts at 1 to match the give option
		// without any event.
		fee_type_radiogroup.setOnCheckedChangeListener(mOnCheckedChangeListener);
	}

	@Override
	protected void initContent(int txt_id) {
		super.initContent(txt_id);
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		// The base class sees the click first; the switch below handles only this screen's ids.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.avatar_img:
			// The dialog is given this activity as its listener, so its album and camera buttons
			// come back through this method as btn_album and btn_camara.
			choose_img_dlg = new CustomeDlg(context, R.style.MyDialog, CustomeDlg.DLG_CHOOSE_PHOTO, this);
			choose_img_dlg.show();
			break;
		case R.id.mail_view:
			// 选中男，gender：1 女：2
			mail_view.setBackgroundResource(R.color.color_app_txt_blue);
			TextView mail_txt = (TextView) findViewById(R.id.mail_txt);
			mail_txt.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_gou), null);
			mail_txt.setTextColor(getResources().getColor(R.color.white));

			TextView femail_txt = (TextView) findViewById(R.id.femail_txt);
			femail_view.setBackgroundResource(R.color.white);
			femail_txt.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			femail_txt.setTextColor(getResources().getColor(R.color.gray_txt_02));

			gender = 1;
			break;
		case R.id.femail_view:
			femail_view.setBackgroundResource(R.color.color_app_txt_red);
			mail_view.setBackgroundResource(R.color.white);

			// These locals were declared in the male case; all cases of a Java switch share one
			// scope, so they are reused here.
			mail_txt = (TextView) findViewById(R.id.mail_txt);
			mail_txt.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			mail_txt.setTextColor(getResources().getColor(R.color.gray_txt_02));

			femail_txt = (TextView) findViewById(R.id.femail_txt);
			femail_txt.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_gou), null);
			femail_txt.setTextColor(getResources().getColor(R.color.white));

			gender = 2;
			break;
		case R.id.birth_view:
			// A new popup is created on each tap; the chosen date comes back through onBirthClick.
			pop = new SelectBirthday(context, this);
			pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			ConfigUtil.hideKeyboard(context);
			break;

		case R.id.btn_album:// 选择照片
			// choose_img_dlg is set here, because these buttons exist only on the dialog that the
			// avatar case created.
			choose_img_dlg.dismiss();
			Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
			openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(openAlbumIntent, FLAG_CHOOSE_IMG);
			break;

		case R.id.btn_camara:// 选择照相
			choose_img_dlg.dismiss();
			String status = Environment.getExternalStorageState();
			// The camera is started only when external storage is mounted, since it writes into
			// pic_file in the temp directory; otherwise the tap does nothing.
			if (status.equals(Environment.MEDIA_MOUNTED)) {
				try {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					Uri u = Uri.fromFile(pic_file);
					intent.putExtra("orientation", 0);
					// With EXTRA_OUTPUT the camera writes the full image to pic_file, which is why
					// the FLAG_CHOOSE_PHONE branch reads that file and not the result intent.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
					startActivityForResult(intent, FLAG_CHOOSE_PHONE);
				} catch (ActivityNotFoundException e) {

				}
			}
			break;
		case R.id.right_txt:
			// 从EditText中获取昵称
			nick_name = nick_edit.getText().toString().trim();
			// Checks run in this order: avatar, nickname, birth date, then amount; the first one
			// that fails shows a toast and nothing is sent.
			if (ConfigUtil.isEmpty(logo_url)) {
				ConfigUtil.showToastCenter(context, "请上传头像");
			} else if (ConfigUtil.isEmpty(nick_name)) {
				ConfigUtil.showToastCenter(context, "请填写昵称");
			} else if (ConfigUtil.isEmpty(birth_date)) {
				ConfigUtil.showToastCenter(context, "请填写出生年月");
			} else if (!ConfigUtil.isEmpty(nick_name) && !ConfigUtil.isEmpty(birth_date)) {
				if(ConfigUtil.isEmpty(cost_edit.getText().toString().trim())){
					ConfigUtil.showToastCenter(context, "请输入金额");
					return;
				}else{
					try {
						// Example: "50" gives 50 and passes; "abc", or a value past the int range
						// such as "99999999999", throws and becomes 0, which shows the prompt
						// again; "0" is rejected the same way.
						cost=Integer.valueOf(cost_edit.getText().toString().trim());
					} catch (NumberFormatException e) {
						cost=0;
					}
					if(cost==0){
						ConfigUtil.showToastCenter(context, "请输入金额");
						return;
					}
				}
				// 检查昵称是否存在
				showProgressDlg();
				checknickname(nick_name);
			} else {
				ConfigUtil.showToastCenter(context, getString(R.string.dlg_info_not_complete));
			}
			break;
		}
	}

	// 注册昵称存在较验
	private void checknickname(String nick_name) {
		// 用map集合封装了所有数据
		Map<String, Object> map = new HashMap<String, Object>();
		// data map封装的一个集合，是网络请求的数据
		map.put("nick_name", nick_name);

		// 网络请求
		List<NameValuePair> params = new ArrayList<NameValuePair>();// 准备参数
		// Same request pattern as every call in this class: base params, a JSON data string built
		// from the map, the api name and sign.
		initBaseParams(params);// 加载基础数据
		params.add(new BasicNameValuePair("data", ConfigUtil.getJsonStr(map)));

		MD5 md5 = new MD5();
		String prestr = "tokenvdevice_typedevice_idapp_versiondataapi";
		String sign = md5.getMD5ofStr(prestr);
		params.add(new BasicNameValuePair("api", "api.UserInfoService.checknickname"));
		params.add(new BasicNameValuePair("sign", sign));
		// The Handler is created on the main thread during a click, so handleMessage runs there
		// and can touch views directly.
		UIAsnTask mUIAsnTask = new UIAsnTask(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Dismissed first for any reply; the free-nickname branch shows it again before
				// register.
				dismissProgressDlg();
				switch (msg.what) {
				case BaseHandlerUI.TASK_NOTIFY_RETURN_DATA:
					if (msg.obj != null) {
						try {
							ChecknicknameModel entity = (ChecknicknameModel) msg.obj;
							if (entity.retcode == 0) {
								// exist == 1 means the nickname is taken; any other value starts
								// registration with the current form fields.
								if (entity.exist == 1) {
									ConfigUtil.showToastCenter(context, "昵称已存在");
								} else {
									// 这时昵称没问题，开始注册
									showProgressDlg();
									// 这个nick_name是方法实参，而不是获取到的值
									register(account, code, pwd, nick_name, gender, birth_date, logo_url, blur_logo_url,cost,keep);
								}
							} else if (9999 == entity.retcode || 1006 == entity.retcode) {
								dismissProgressDlg();// 关闭Dialog
								ConfigUtil.goActivtiy(context, LoginActivity.class, null);
							} else {
								dismissProgressDlg();// 关闭Dialog
								if (!ConfigUtil.isEmpty(entity.msg))
									ConfigUtil.showToastCenter(context, entity.msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				}
			}
		}, params, BaseHandlerUI.UserInfoService_checknickname_code);
		// 联网请求
		mController.execute(mUIAsnTask);
	}

	// 用户生日选择接口回调
	@Override
	public void onBirthClick(String str, String animal_icon) {
		// The date string is split on "-" and its first part is read as the year; only years are
		// compared, never months or days.
		int yy_choose = Integer.valueOf(str.split("-")[0]);// 获取选择的出生年份
		int yy_now = Integer.valueOf(ConfigUtil.getNowDate().split("-")[0]);// 获取当前的年份
		int margin_yy = yy_now - yy_choose;// 和当前年份的年龄差
		// The accepted year gap is 13 to 99 inclusive: a gap of 12 or 100 is rejected, and 13
		// passes.
		if (margin_yy <= 12 || margin_yy >= 100) {// 年龄应在12-100岁之间
			ConfigUtil.showToastCenter(context, "年龄应在12-100岁之间，请重新设置");
		} else {
			// On rejection these stay unchanged, so a previously accepted date remains in effect.
			this.birth_txt.setText(str);// 在控件上显示日期
			this.birth_date = str;
		}
	}

	/**
	 * 注册
	 * 
	 * @param mobile
	 * @param code
	 * @param pwd 密码
	 * @param nick_name 昵称 gender 性别 1：男，2：女 birth_date 出生年月
	 */
	private void register(String mobile, String code, String pwd, String nick_name, int gender, String birth_date, String logo_url,
			String blur_logo_url,int cost,int keep) {
		// This instance is also used in the reply handler to hash pwd again for loginFinish.
		MD5 md5 = new MD5();
		// 用map集合封装了所有数据
		Map<String, Object> map = new HashMap<String, Object>();
		// data map封装的一个集合，是网络请求的数据
		map.put("mobile", mobile);
		map.put("code", code);
		// The password goes into the JSON only as its MD5 string, never as plain text.
		map.put("pwd", md5.getMD5ofStr(pwd));// 密码需要MD5序列号
		map.put("nick_name", nick_name);
		map.put("gender", gender);
		map.put("pwd", md5.getMD5ofStr(pwd));
		map.put("birth_date", birth_date);
		map.put("logo_url", logo_url);
		map.put("blur_logo_url", blur_logo_url);
		//增加生活费金额的展示
		map.put("cost", cost);
		map.put("keep", keep);

		// 网络请求
		List<NameValuePair> params = new ArrayList<NameValuePair>();// 准备参数
		initBaseParams(params);// 加载基础数据
		params.add(new BasicNameValuePair("data", ConfigUtil.getJsonStr(map)));

		String prestr = "tokenvdevice_typedevice_idapp_versiondataapi";
		String sign = md5.getMD5ofStr(prestr);
		params.add(new BasicNameValuePair("api", "api.UserInfoService.register"));
		params.add(new BasicNameValuePair("sign", sign));
		UIAsnTask mUIAsnTask = new UIAsnTask(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case BaseHandlerUI.TASK_NOTIFY_RETURN_DATA:
					dismissProgressDlg();
					if (msg.obj != null) {
						try {
							BaseModel entity = (BaseModel) msg.obj;
							if (entity.retcode == 0) {
								// On success two requests start together: getMyself and publish.
								// Each dismisses the progress dialog and each can finish the
								// activity, and nothing here fixes which reply arrives first.
								LoginActivity.loginFinish(context, account, md5.getMD5ofStr(pwd), entity.token);// 注册成功
								showProgressDlg();// 显示loading对话框
								getMyself();
								// -------------注册登录成功后，顺势发布闲言碎语，以便让其他人看到自己---------------------//
								List<String> urls = new ArrayList<String>();
								// logo_url here is the method parameter, which holds the field's
								// value from the moment register was called.
								urls.add(logo_url);/*把刚刚上传的头像，作为发布图片了*/
								publish(urls);
								// -------------------------------------------------------------------------------//
							} else if (9999 == entity.retcode || 1006 == entity.retcode) {
								ConfigUtil.goActivtiy(context, LoginActivity.class, null);
							} else {
								if (!ConfigUtil.isEmpty(entity.msg))
									ConfigUtil.showToastCenter(context, entity.msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				}
			}
		}, params, BaseHandlerUI.UserInfoService_register_code);
		// 联网请求
		mController.execute(mUIAsnTask);
	}

	/**
	 * 发布
	 * 
	 * @param urls 图片地址集合
	 */
	private void publish(List<String> urls) {
		// 用map集合封装了所有数据
		Map<String, Object> map = new HashMap<String, Object>();
		// data map封装的一个集合，是网络请求的数据
		map.put("content", "");
		// The post has empty text and a single image URL; location comes from mLongitude,
		// mLatitude and mAddress, which this class does not set.
		JSONArray j_arr_urls = new JSONArray(urls);
		map.put("urls", j_arr_urls);
		map.put("lng", mLongitude);
		map.put("lat", mLatitude);
		map.put("place", mAddress);

		// 网络请求
		List<NameValuePair> params = new ArrayList<NameValuePair>();// 准备参数
		initBaseParams(params);// 加载基础数据
		params.add(new BasicNameValuePair("data", ConfigUtil.getJsonStr(map)));

		MD5 md5 = new MD5();
		String prestr = "tokenvdevice_typedevice_idapp_versiondataapi";
		String sign = md5.getMD5ofStr(prestr);
		params.add(new BasicNameValuePair("api", "api.FeedsService.publish"));
		params.add(new BasicNameValuePair("sign", sign));

		UIAsnTask mUIAsnTask = new UIAsnTask(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case BaseHandlerUI.TASK_NOTIFY_RETURN_DATA:
					dismissProgressDlg();
					if (msg.obj != null) {
						try {
							BaseModel entity = (BaseModel) msg.obj;
							if (entity.retcode == 0) {
								ConfigUtil.showToastCenter(context, "发布成功");// 发布成功
								// Closes this screen once the automatic post succeeds.
								finish();// 关闭当前输入界面
							} else if (9999 == entity.retcode || 1006 == entity.retcode) {
								ConfigUtil.goActivtiy(context, LoginActivity.class, null);
							} else {
								if (entity.msg != null)
									ConfigUtil.showToastCenter(context, entity.msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				}
			}
		}, params, BaseHandlerUI.FeedsService_publish_code);
		// 联网请求
		mController.execute(mUIAsnTask);

	}

	// 拍照、相册选择及裁剪的返回结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored. The flow runs camera or gallery, then compress,
		// then crop (FLAG_CROP), then upload.
		if (resultCode == Activity.RESULT_OK) {
			// 拍照上传头像
			if (requestCode == FLAG_CHOOSE_PHONE) {
				// Camera and gallery both pass the same base name to the compressor, and either
				// result is handed to ClipPictureActivity for cropping.
				local_photo_path = BitmapUtil.getCompressImagePath(pic_file.getAbsolutePath(), FileUtil.getTempDir(), "album_pic_temp");
				Bundle mBundle = new Bundle();
				mBundle.putString("img_path", local_photo_path);
				ConfigUtil.goActivtiyForResult(context, ClipPictureActivity.class, mBundle, FLAG_CROP);
			} else if (requestCode == FLAG_CHOOSE_IMG) {// 从相册选择图片上传头像
				Uri originalUri = data.getData();
				// A URI with an authority is resolved to a file path through its DATA column; one
				// without an authority is used as a plain file path.
				if (!TextUtils.isEmpty(originalUri.getAuthority())) {
					Cursor cursor = getContentResolver().query(originalUri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
					// A null cursor, an empty result or a missing DATA column all end with the
					// cursor closed and a not-found toast, and nothing is cropped.
					if (cursor == null || !cursor.moveToFirst() || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
						if (cursor != null)
							cursor.close();
						Toast.makeText(context, R.string.dlg_pic_not_find, Toast.LENGTH_SHORT).show();
						return;
					}
					String imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
					cursor.close();
					local_photo_path = BitmapUtil.getCompressImagePath(imagePath, FileUtil.getTempDir(), "album_pic_temp");
				} else {
					local_photo_path = BitmapUtil.getCompressImagePath(originalUri.getPath(), FileUtil.getTempDir(), "album_pic_temp");
				}
				Bundle mBundle = new Bundle();
				mBundle.putString("img_path", local_photo_path);
				ConfigUtil.goActivtiyForResult(context, ClipPictureActivity.class, mBundle, FLAG_CROP);
			} else if (requestCode == FLAG_CROP) {
				// The crop screen returns the cropped file's path in the "path" extra.
				local_photo_path = data.getExtras().getString("path");
				paths.clear();
				paths.add(local_photo_path);
				uploadFile(paths);
			}
		}
	}

	// 发送带文件的网络请求
	private void uploadFile(List<String> paths) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();// 准备参数
		initBaseParams(params);// 加载基础数据
		// The data field is an empty string because this request carries files, not JSON.
		params.add(new BasicNameValuePair("data", ""));

		MD5 md5 = new MD5();
		String prestr = "tokenvdevice_typedevice_idapp_versiondataapi";
		String sign = md5.getMD5ofStr(prestr);
		params.add(new BasicNameValuePair("api", "http://image.example/uploadFile/logo"));
		params.add(new BasicNameValuePair("sign", sign));

		UIAsnTask mUIAsnTask = new UIAsnTask(this.uploadFile_handler, BaseHandlerUI.uploadFile_logo_code);

		// The files to send are attached through the task's paths field.
		mUIAsnTask.paths = paths; // 想传递给服务器的文件
		// 联网请求
		mController.execute(mUIAsnTask);
	}

	// 头像上传结果处理
	private Handler uploadFile_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissProgressDlg();
			switch (msg.what) {
			case BaseHandlerUI.TASK_NOTIFY_RETURN_DATA:
				if (msg.obj != null) {
					try {
						UploadFileModel entity = (UploadFileModel) msg.obj;
						if (entity.retcode == 0) {
							// Only the first uploaded entry is used; an empty list leaves logo_url
							// as it was, so Next stays blocked.
							if (!ConfigUtil.isEmpty(entity.upload_list)) {
								logo_url = entity.upload_list.get(0).url;
								blur_logo_url = entity.upload_list.get(0).blur_url;
								// Shows the small version of the uploaded image as a circle, which
								// confirms the avatar to the user.
								mImageLoader.displayImage(ConfigUtil.get_s_logo(logo_url), avatar_img, options_circle);
							}
						} else if (9999 == entity.retcode || 1006 == entity.retcode) {
							ConfigUtil.goActivtiy(context, LoginActivity.class, null);
						} else {
							if (!ConfigUtil.isEmpty(entity.msg))
								ConfigUtil.showToastCenter(context, entity.msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	// 获取登录用户的信息
	private void getMyself() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();// 准备参数
		initBaseParams(params);// 加载基础数据
		// This request sends no payload, so data is null.
		params.add(new BasicNameValuePair("data", null));

		MD5 md5 = new MD5();
		String prestr = "tokenvdevice_typedevice_idapp_versiondataapi";
		String sign = md5.getMD5ofStr(prestr);
		params.add(new BasicNameValuePair("api", "api.UserInfoService.getMyself"));
		params.add(new BasicNameValuePair("sign", sign));
		UIAsnTask mUIAsnTask = new UIAsnTask(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case BaseHandlerUI.TASK_NOTIFY_RETURN_DATA:
					dismissProgressDlg();
					if (msg.obj != null) {
						try {
							GetMyselfModel entity = (GetMyselfModel) msg.obj;
							if (entity.retcode == 0) {
								// The user record is saved locally and the chat token from the
								// reply is stored before step two opens and this screen finishes.
								LoginActivity.saveUser(context, entity.mUserInfoModel.uin, mgr_user, entity.mUserInfoModel);// 保存到本地数据库
								SharedPreferencesUtil.saveRYToken(context, entity.mUserInfoModel.ry_token);// 融云Token
								ConfigUtil.goActivtiy(context, CompleteInfoStep2Activity.class, null);
								finish();
							} else if (9999 == entity.retcode || 1006 == entity.retcode) {
								ConfigUtil.showToastCenter(context, getString(R.string.dlg_re_login));
								ConfigUtil.goActivtiyForResult(context, LoginActivity.class, null);
							} else {
								if (!ConfigUtil.isEmpty(entity.msg))
									ConfigUtil.showToastCenter(context, entity.msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				}
			}
		}, params, BaseHandlerUI.UserInfoService_getMyself_code);
		// 联网请求
		mController.execute(mUIAsnTask);
	}
	
	// The Included Radio Group Listener
	RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// 根据选中的类型设置keep和金额输入提示
			if(checkedId == R.id.invite_type_radio){
				keep=1;
				cost_edit.setHint("请输入每周愿赠生活费数额");
			}else{
				keep=2;
				cost_edit.setHint("请输入每周需要生活费数额");
			}
		}
	};
	
}
