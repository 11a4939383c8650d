/*
 * Runs an identity-verification screen that uploads photos and then submits them. The "type" extra
 * chooses which photo slots, hints and text field initWidget shows. Each image picked from the
 * gallery or camera is compressed and uploaded at once, and the returned URL is kept for
 * submission. front_choose is the state shared by the dialog tap, onActivityResult and the upload
 * handler, so it decides whether a result lands in i_url/front_photo or u_url/group_photo. Submit
 * checks the required URLs and, for a set type, sends type, u_url and the text to job, which
 * finishes the activity on retcode 0.
 */
package com.veltevan.livingcosts.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.veltevan.livingcosts.R;
import com.veltevan.livingcosts.app.db.model.BaseModel;
import com.veltevan.livingcosts.app.db.model.UploadFileModel;
import com.veltevan.livingcosts.helper.BitmapUtil;
import com.veltevan.livingcosts.helper.ConfigUtil;
import com.veltevan.livingcosts.helper.FileUtil;
import com.veltevan.livingcosts.helper.MD5;
import com.veltevan.livingcosts.http.BaseHandlerUI;
import com.veltevan.livingcosts.http.UIAsnTask;
import com.veltevan.livingcosts.widget.dlg.CustomeDlg;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 身份验证
 */
public class IdentityAuthActivity extends BaseActivity {

	/**
	 * Type codes read from the "type" extra: each one selects a layout variant in initWidget, and
	 * the same value is sent to the server as "type" in job.
	 */
	public static final int SYS_TYPE = 1001;
	public static final int MAIL_MODEL_TYPE = 1002;
	public static final int BL_TYPE = 2001;
	public static final int STUDENT_TYPE = 2002;// 学生认证
	public static final int MODEL_TYPE = 2003;// 模特认证
	public static final int KJ_TYPE = 2004;
	public static final int TECHER_TYPE = 2005;// 教师认证
	public static final int HS_TYPE = 2006;

	/**
	 * Request codes that onActivityResult compares to tell a gallery pick from a camera shot.
	 */
	private static final int FLAG_CHOOSE_IMG = 3020;
	private static final int FLAG_CHOOSE_PHONE = 3021;
	private static final int FLAG_MODIFY_FINISH = 3023;

	/**
	 * Camera output file: the capture intent writes the full-size shot here, and onActivityResult
	 * reads the same path back for FLAG_CHOOSE_PHONE.
	 */
	private File pic_file;

	/**
	 * Paths of the compressed local copies; each stays null until a photo is chosen for that slot,
	 * and tapping the image opens the picker only while it is null.
	 */
	private String front_local_path;
	private String group_local_path;

	private View front_photo_view;
	private View group_photo_view;

	private ImageView front_photo;
	private ImageView group_photo;

	private CustomeDlg choose_head_pic_dlg;

	/**
	 * Server URLs returned by the upload handler: i_url for the front slot and u_url for the group
	 * slot; each stays null until an upload returns retcode 0 with a non-empty list.
	 */
	private String i_url;
	private String u_url;

	private Bitmap mBitmap;
	// true 证件照 false 合照
	boolean front_choose = true;

	private View edit_view;
	private EditText website_edit;

	private Button sub_btn;

	// 类别
	private int type = -1;
	private String user_name = "";
	private String id_code = "";
	private TextView txt;
	private TextView auth_title_txt;
	private TextView auth_content_txt;

	@Override
	protected void onCreate(Bundle mBundle) {
		super.onCreate(mBundle);
		// type stays -1 only when the intent has no extras; if extras exist without "type", getInt
		// gives 0, so no case in initWidget matches and submit takes the typed branch.
		Bundle b = getIntent().getExtras();
		if (b != null) {
			type = b.getInt("type");
		}
		pic_file = new File(FileUtil.getTempDir() + "temp_pic.jpg");
		initParams(R.layout.activity_identity_auth, R.string.title_identify_auth);
	}

	@Override
	protected void initWidget() {
		super.initWidget();
		front_photo_view = findViewById(R.id.front_photo_view);
		group_photo_view = findViewById(R.id.group_photo_view);
		front_photo_view.setOnClickListener(this);
		group_photo_view.setOnClickListener(this);
		front_photo = (ImageView) findViewById(R.id.front_photo);
		group_photo = (ImageView) findViewById(R.id.group_photo);
		front_photo.setOnClickListener(this);
		group_photo.setOnClickListener(this);
		// edit
		edit_view = findViewById(R.id.edit_view);
		website_edit = (EditText) findViewById(R.id.website_edit);
		// btn
		sub_btn = (Button) findViewById(R.id.sub_btn);
		sub_btn.setOnClickListener(this);

		txt = (TextView) findViewById(R.id.txt);
		// 标注
		auth_title_txt = (TextView) findViewById(R.id.auth_title_txt);
		auth_content_txt = (TextView) findViewById(R.id.auth_content_txt);

		// Every listed type hides the front slot, so both photo slots appear only for an unmatched
		// type; MODEL_TYPE hides both slots and shows only the text field, as does SYS_TYPE
		// besides its group photo.
		switch (type) {
		case BL_TYPE:
			front_photo_view.setVisibility(View.GONE);
			auth_title_txt.setText(R.string.text_identify_title);
			auth_content_txt.setText(R.string.text_identify_content);
			group_photo.setImageResource(R.drawable.ic_auth_bl);
			break;
		case SYS_TYPE:
			front_photo_view.setVisibility(View.GONE);
			auth_title_txt.setText(R.string.text_identify_sys_title);
			auth_content_txt.setText(R.string.text_identify_content);
			group_photo.setImageResource(R.drawable.ic_auth_sys);
			edit_view.setVisibility(View.VISIBLE);
			break;
		case STUDENT_TYPE:
			// 学生认证
			front_photo_view.setVisibility(View.GONE);
			auth_title_txt.setText(R.string.text_identify_student_title);
			auth_content_txt.setText(R.string.text_identify_student_content);
			group_photo.setImageResource(R.drawable.ic_auth_student);
			break;
		case MODEL_TYPE:
			// 模特认证
			front_photo_view.setVisibility(View.GONE);
			group_photo_view.setVisibility(View.GONE);
			edit_view.setVisibility(View.VISIBLE);
			txt.setVisibility(View.GONE);
			break;
		case KJ_TYPE:
			front_photo_view.setVisibility(View.GONE);
			auth_title_txt.setText(R.string.text_identify_kq_title);
			auth_content_txt.setText(R.string.text_identify_content);
			group_photo.setImageResource(R.drawable.ic_auth_bl);
			break;
		case TECHER_TYPE:
			// 教师认证
			front_photo_view.setVisibility(View.GONE);
			auth_title_txt.setText(R.string.text_identify_techer_title);
			auth_content_txt.setText(R.string.text_identify_content);
			group_photo.setImageResource(R.drawable.ic_auth_bl);
			break;
		case HS_TYPE:
			front_photo_view.setVisibility(View.GONE);
			auth_title_txt.setText(R.string.text_identify_hs_title);
			auth_content_txt.setText(R.string.text_identify_content);
			group_photo.setImageResource(R.drawable.ic_auth_bl);
			break;
		default:
			break;
		}
	}

	@Override
	protected void initContent(int txt_id) {
		super.initContent(txt_id);
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.sub_btn:
			// 提交
			if (type == -1) {
				if (ConfigUtil.isEmpty(i_url)) {
					ConfigUtil.showToastCenter(context, "请上传身份证正面照");
					break;
				}
				if (ConfigUtil.isEmpty(u_url)) {
					ConfigUtil.showToastCenter(context, "请上传手持身份证正面照");
					break;
				}
			} else {
				if (type != MODEL_TYPE) {
					if (ConfigUtil.isEmpty(u_url)) {
						ConfigUtil.showToastCenter(context, "请上传证件照");
						break;
					}
				}
			}
			// The progress dialog is shown before the text check, so the empty-text branch has to
			// dismiss it again before breaking out.
			showProgressDlg();
			if (type != -1) {
				// The text is required only where initWidget made edit_view visible (SYS_TYPE,
				// MODEL_TYPE); for other types the possibly empty field is still sent as content.
				if (edit_view.getVisibility() == View.VISIBLE) {
					String content = website_edit.getText().toString().trim();
					if (ConfigUtil.isEmpty(content)) {
						ConfigUtil.showToastCenter(context, getString(R.string.dlg_input_websize_name));
						dismissProgressDlg();
						break;
					}
				}
				// u_url is passed in job's i_url slot, so the server's "i_url" field carries the
				// group/certificate photo rather than the front photo.
				job(type, u_url, website_edit.getText().toString().trim());
			}
			break;
		case R.id.front_photo_view:
			// 拍照或相册
			front_choose = true;
			choose_head_pic_dlg = new CustomeDlg(context, R.style.MyDialog, 99, this);
			choose_head_pic_dlg.show();
			break;
		case R.id.front_photo:
			// 第一张图
			if (front_local_path == null) {
				front_choose = true;
				choose_head_pic_dlg = new CustomeDlg(context, R.style.MyNoAnimDialog, 99, this);
				choose_head_pic_dlg.show();
			} else {
				Bundle mBundle = new Bundle();
				mBundle.putString("path", front_local_path);
			}
			break;
		case R.id.group_photo_view:
			// 拍照或相册
			front_choose = false;
			choose_head_pic_dlg = new CustomeDlg(context, R.style.MyDialog, 99, this);
			choose_head_pic_dlg.show();
			break;
		case R.id.group_photo:
			if (group_local_path == null) {
				front_choose = false;
				choose_head_pic_dlg = new CustomeDlg(context, R.style.MyNoAnimDialog, 98, this);
				choose_head_pic_dlg.show();
			} else {
				Bundle mBundle = new Bundle();
				mBundle.putString("path", group_local_path);
			}
			break;
		case R.id.btn_album:
			// 相册
			choose_head_pic_dlg.dismiss();
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent, FLAG_CHOOSE_IMG);
			break;
		case R.id.btn_camara:
			choose_head_pic_dlg.dismiss();
			// The camera is launched only when external storage is mounted, since it writes to
			// pic_file; otherwise the tap just closes the dialog.
			if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
				try {
					Intent intent2 = new Intent("android.media.action.IMAGE_CAPTURE");
					Uri picUri = Uri.fromFile(pic_file);
					intent2.putExtra("orientation", 0);
					// EXTRA_OUTPUT makes the camera write into pic_file, which is why the
					// FLAG_CHOOSE_PHONE branch ignores the returned intent.
					intent2.putExtra(MediaStore.EXTRA_OUTPUT, picUri);
					startActivityForResult(intent2, FLAG_CHOOSE_PHONE);
				} catch (ActivityNotFoundException e) {
				}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String mPath = null;
		if (resultCode == RESULT_OK) {
			if (requestCode == FLAG_CHOOSE_IMG && resultCode == RESULT_OK) {
				if (data != null) {
					Uri uri = data.getData();
					if (!TextUtils.isEmpty(uri.getAuthority())) {
						Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA },
								null, null, null);
						if (null == cursor) {
							Toast.makeText(context, R.string.dlg_pic_not_find, Toast.LENGTH_SHORT).show();
							return;
						}
						int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
						// The path is null when the cursor is empty or has no DATA column, and the
						// toast and return below then stop before compression and upload.
						mPath = cursor.moveToFirst() && column != -1 ? cursor.getString(column) : null;
						cursor.close();
						if (null == mPath) {
							Toast.makeText(context, R.string.dlg_pic_not_find, Toast.LENGTH_SHORT).show();
							return;
						}
					} else {
						mPath = uri.getPath();
					}
				}
			} else if (requestCode == FLAG_CHOOSE_PHONE && resultCode == RESULT_OK) {
				mPath = pic_file.getAbsolutePath();
			}
			// Compressed copies go to fixed temp names, so a new pick for a slot overwrites that
			// slot's previous file.
			if (front_choose) {
				front_local_path = BitmapUtil.getCompressImagePath(mPath, FileUtil.getTempDir(), "/temp_front.jpg");
			} else {
				group_local_path = BitmapUtil.getCompressImagePath(mPath, FileUtil.getTempDir(), "/temp_group.jpg");
			}

			// The upload starts right after each pick; the URL is stored only when
			// uploadFile_handler receives a successful reply.
			if (front_choose) {
				// 上传
				List<String> paths = new ArrayList<String>();
				paths.add(front_local_path);
				showProgressDlg();
				uploadFile(paths);
			} else {
				// 上传
				List<String> paths = new ArrayList<String>();
				paths.add(group_local_path);
				showProgressDlg();
				uploadFile(paths);
			}
		}
	}

	// ------------------------------远程方法------------------------------
	// 上传图片的方法
	private void uploadFile(List<String> paths) {
		// 参数
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		initBaseParams(params);
		// The image travels through the task's paths list, so the "data" field is left empty here.
		params.add(new BasicNameValuePair("data", ""));
		// 获取签名
		MD5 md5 = new MD5();
		String prestr = "tokenvdevice_typedevice_idapp_versiondataapi";
		String sign = md5.getMD5ofStr(prestr);
		String api = "http://image.server.example/uploadFile/uploadPic";
		params.add(new BasicNameValuePair("api", api));
		params.add(new BasicNameValuePair("sign", sign));
		// 网络请求
		UIAsnTask mUIAsnTask = new UIAsnTask(uploadFile_handler, BaseHandlerUI.uploadFile_uploadPic_code);
		mUIAsnTask.paths = paths;
		mController.execute(mUIAsnTask);
	}

	// 上传图片后处理
	private Handler uploadFile_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed for every message, before the switch, so it also closes when
			// the reply is null or fails.
			dismissProgressDlg();
			switch (msg.what) {
			case BaseHandlerUI.TASK_NOTIFY_RETURN_DATA:
				if (null == msg.obj) {

				} else {
					try {
						UploadFileModel entity = (UploadFileModel) msg.obj;
						if (entity.retcode == 0) {
							// front_choose is read when the reply arrives, not when the upload
							// started, so a pick for the other slot begun in the meantime changes
							// which slot gets this URL.
							if (front_choose) {
								// 身份证正面照
								if (!ConfigUtil.isEmpty(entity.upload_list)) {
									// Only the first entry is used because one path is uploaded;
									// if the list is empty, the previous URL is kept and shown
									// again.
									i_url = entity.upload_list.get(0).url;
								}
								mImageLoader.displayImage(i_url, front_photo, options_quadrate);
							} else {
								// 手持照片
								if (!ConfigUtil.isEmpty(entity.upload_list)) {
									u_url = entity.upload_list.get(0).url;
								}
								mImageLoader.displayImage(u_url, group_photo, options_quadrate);
							}
						} else {
							// These two retcodes send the user to LoginActivity; any other failure
							// shows the server's msg when it is not empty.
							if (9999 == entity.retcode || 1006 == entity.retcode) {
								ConfigUtil.goActivtiy(context, LoginActivity.class, null);
							} else {
								if (!ConfigUtil.isEmpty(entity.msg)) {
									ConfigUtil.showToastCenter(context, entity.msg);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				break;
			}
		};
	};

	/**
	 * The i_url parameter shadows the field of the same name; the submit handler passes u_url
	 * here.
	 */
	private void job(int type, String i_url, String content) {
		// 数据
		Map map = new HashMap<String, Object>();
		map.put("i_url", i_url);
		map.put("type", type);
		map.put("content", content);

		// 参数
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		initBaseParams(params);

		// 数据 data
		String data = ConfigUtil.getJsonStr(map);
		params.add(new BasicNameValuePair("data", data));

		// 获取签名
		MD5 md5 = new MD5();
		String prestr = "tokenvdevice_typedevice_idapp_versiondataapi";
		String sign = md5.getMD5ofStr(prestr);
		String api = "api.UserAuthService.job";

		params.add(new BasicNameValuePair("api", api));
		params.add(new BasicNameValuePair("sign", sign));
		UIAsnTask mUIAsnTask = new UIAsnTask(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				dismissProgressDlg();
				switch (msg.what) {
				case BaseHandlerUI.TASK_NOTIFY_RETURN_DATA:
					if (null == msg.obj) {

					} else {
						try {
							BaseModel entity = (BaseModel) msg.obj;
							// Success shows a toast and closes the screen; other retcodes, apart
							// from the two login ones, get no message.
							if (entity.retcode == 0) {
								ConfigUtil.showToastCenter(context, "认证信息已提交");
								finish();
							} else {
								if (9999 == entity.retcode || 1006 == entity.retcode) {
									ConfigUtil.goActivtiy(context, LoginActivity.class, null);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
					break;
				}
			};
		}, params, BaseHandlerUI.UserAuthService_job_code);
		mController.execute(mUIAsnTask);
	}
}
