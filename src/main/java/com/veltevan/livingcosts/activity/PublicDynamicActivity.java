/*
 * Composes and publishes a feed post made of text, local photos and an optional place. Photos come
 * from an album screen or the camera into the paths list, and show_photos lays them out as
 * tappable thumbnails in rows of three, with an add tile while fewer than nine are chosen. Sending
 * first makes sure a location exists, then sub either publishes the text directly or uploads the
 * photos first; the upload handler turns the returned URLs into a publish call, whose handler
 * closes the screen on success. Both responses send the user to login on retcode 9999 or 1006.
 */
package com.veltevan.livingcosts.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltevan.livingcosts.R;
import com.veltevan.livingcosts.activity.adapter.ImageAdapter;
import com.veltevan.livingcosts.app.db.model.BaseModel;
import com.veltevan.livingcosts.app.db.model.UploadFileModel;
import com.veltevan.livingcosts.app.db.model.detail.PhotoModel;
import com.veltevan.livingcosts.helper.BitmapUtil;
import com.veltevan.livingcosts.helper.ConfigUtil;
import com.veltevan.livingcosts.helper.FileUtil;
import com.veltevan.livingcosts.helper.MD5;
import com.veltevan.livingcosts.http.BaseHandlerUI;
import com.veltevan.livingcosts.http.UIAsnTask;
import com.veltevan.livingcosts.widget.dlg.CustomeDlg;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.tencent.map.geolocation.TencentLocationManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

/**
 * 发动态
 */
public class PublicDynamicActivity extends BaseActivity {

	/**
	 * Created on each tap of the add tile; the btn_album and btn_camara cases dismiss it, so they
	 * rely on it having been shown first.
	 */
	private CustomeDlg choose_img_dlg;// 发送图片弹框
	/**
	 * Request code for PhotoAlbumActivity; onActivityResult appends the "paths" list it returns.
	 */
	public static final int REQ_CHOOSE_AIBUM_CODE = 10000;// 相册选择图标识

	private EditText edit;
	/**
	 * The camera writes its full image here. onActivityResult compresses it into a new timestamped
	 * file, so each shot gets its own path even though this file is reused.
	 */
	private File pic_file;

	/**
	 * Request code for the camera capture started in the btn_camara case.
	 */
	private static final int FLAG_CHOOSE_PHONE = 3021;// 照相

	/**
	 * One params object is shared by every thumbnail, so all tiles are img_size square with the
	 * same margins.
	 */
	protected LinearLayout.LayoutParams lp;
	private LinearLayout pic_container_01;
	private LinearLayout pic_container_02;
	private LinearLayout pic_container_03;
	private ImageAdapter mImageAdapter;

	private TextView loc_txt;

	/**
	 * Local file paths of the chosen photos, in display order. A path's index is also the tag of
	 * its thumbnail, and the screens treat nine as the limit.
	 */
	private List<String> paths = new ArrayList<String>();
	private int img_size = 0;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		// Example: a 1080 px wide screen gives 1080 / 3 - 30 = 330 px per side, which leaves room
		// for the margins so that three tiles fit in a row.
		img_size = ConfigUtil.getScreenWidth(context) / 3 - 30;

		lp = new LinearLayout.LayoutParams(img_size, img_size);
		lp.setMargins(5, 5, 5, 4);
		initParams(R.layout.activity_public_dynamic, R.string.title_public_dynamic);
	}

	@Override
	protected void initWidget() {
		super.initWidget();
		right_txt.setText("发送");
		right_txt.setVisibility(View.VISIBLE);

		// Fixed camera output path in the app temp directory.
		pic_file = new File(FileUtil.getTempDir() + "temp_pic.jpg");
		edit = (EditText) findViewById(R.id.edit);

		loc_txt = (TextView) findViewById(R.id.loc_txt);
		loc_txt.setOnClickListener(this);

		pic_container_01 = (LinearLayout) findViewById(R.id.photo_container_01);
		pic_container_02 = (LinearLayout) findViewById(R.id.photo_container_02);
		pic_container_03 = (LinearLayout) findViewById(R.id.photo_container_03);

	}

	@Override
	protected void initContent(int txt_id) {
		super.initContent(txt_id);
		// On first display paths is empty, so this renders the single add tile.
		show_photos();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		if (position != paths.size() || paths.size() >= 9) {
			if (paths.size() != 0) {
				ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
				for (int i = 0; i < paths.size(); i++) {
					photos.add(new PhotoModel(paths.get(i), paths.get(i)));
				}
				Bundle mBundle = new Bundle();
				mBundle.putParcelableArrayList("photos", photos);
				mBundle.putInt("curPosition", position);
				ConfigUtil.goActivtiy(context, ScanLocPicActivity.class, mBundle);
			} else {
				Bundle mBundle = new Bundle();
				mBundle.putInt("hasNum", paths.size());
				ConfigUtil.goActivtiyForResult(context, PhotoAlbumActivity.class, mBundle, REQ_CHOOSE_AIBUM_CODE);
			}
		} else {
			Bundle mBundle = new Bundle();
			mBundle.putInt("hasNum", paths.size());
			ConfigUtil.goActivtiyForResult(context, PhotoAlbumActivity.class, mBundle, REQ_CHOOSE_AIBUM_CODE);
		}
	}

	@Override
	protected void locDo() {
		super.locDo();
		sub();
	}

	@Override
	protected void locErrDo() {
		super.locErrDo();
		sub();
	}

	/**
	 * With no photos, only non-blank text is published; blank text with no photos does nothing.
	 * With photos, they are uploaded first, and the post is published from the upload handler, so
	 * text is optional there.
	 */
	private void sub() {
		if (ConfigUtil.isEmpty(paths)) {
			String content = edit.getText().toString().trim();
			if (!ConfigUtil.isEmpty(content)) {
				showProgressDlg();
				publish(content, new ArrayList<String>(), mLongitude, mLatitude, mAddress);
			}
		} else {
			showProgressDlg(false, "正在加载...");
			uploadFile(paths);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.right_txt:
			// A latitude of 0 is taken to mean no location yet. The request reports back through
			// this listener, and locDo or locErrDo then continues with sub.
			if (mLatitude == 0) {
				TencentLocationManager.getInstance(context).requestLocationUpdates(request, this);
			} else {
				sub();
			}
			break;
		// 123 is the id that show_photos gives every thumbnail, and the tag holds its index.
		// Example with 4 photos: tag 4 is the add tile and opens the chooser dialog, while tag 2
		// previews the third photo.
		case 123:
			int position = (Integer) v.getTag();
			if ((position == paths.size() && paths.size() < 9) || paths.size() == 0) {
				choose_img_dlg = new CustomeDlg(context, R.style.MyDialog, CustomeDlg.DLG_CHOOSE_PHOTO, this);
				choose_img_dlg.show();
			} else {
				ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
				for (int i = 0; i < paths.size(); i++) {
					photos.add(new PhotoModel(paths.get(i), paths.get(i)));
				}
				Bundle mBundle = new Bundle();
				mBundle.putParcelableArrayList("photos", photos);
				mBundle.putInt("curPosition", position);
				ConfigUtil.goActivtiy(context, ScanLocPicActivity.class, mBundle);
			}

			break;
		case R.id.loc_txt:
			// This call passes no album or camera code, and onActivityResult reads any other
			// request code as a location result.
			ConfigUtil.goActivtiyForResult(context, LocActivity.class, null);
			break;
		case R.id.btn_album:// 开启本地相簿
			choose_img_dlg.dismiss();
			Bundle mBundle = new Bundle();
			mBundle.putInt("hasNum", paths.size());
			ConfigUtil.goActivtiyForResult(context, PhotoAlbumActivity.class, mBundle, REQ_CHOOSE_AIBUM_CODE);
			break;
		case R.id.btn_camara:// 开启相机
			choose_img_dlg.dismiss();
			// The camera output goes to pic_file, so mounted external storage is required. If
			// storage is unmounted or no camera app exists, nothing happens.
			String SDState = Environment.getExternalStorageState();
			if (SDState.equals(Environment.MEDIA_MOUNTED)) {
				try {
					Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
					Uri u = Uri.fromFile(pic_file);
					intent.putExtra(MediaStore.Images.Media.ORIENTATION, 0);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
					startActivityForResult(intent, FLAG_CHOOSE_PHONE);
				} catch (ActivityNotFoundException e) {
				}
			}
			break;
		default:
			break;
		}
	}

	// 上传图片
	private void uploadFile(List<String> paths) {
		// The files themselves travel on the task's paths field, not in params; "data" stays empty
		// and "api" carries the upload address.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		initBaseParams(params);
		params.add(new BasicNameValuePair("data", ""));

		MD5 md5 = new MD5();
		String prestr = "tokenvdevice_typedevice_idapp_versiondataapi";
		String sign = md5.getMD5ofStr(prestr);

		params.add(new BasicNameValuePair("api", "http://image.example/uploadFile/uploadPic"));// 操作类型
		params.add(new BasicNameValuePair("sign", sign));// 数据签名

		UIAsnTask mUIAsnTask = new UIAsnTask(uploadFile_handler, BaseHandlerUI.uploadFile_uploadPic_code);
		mUIAsnTask.paths = paths;

		mController.execute(mUIAsnTask);
	}

	/**
	 * The progress dialog is dismissed on every message. On success each upload_list entry's url
	 * is collected in order and passed to publish; an empty list ends the flow with no post.
	 */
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
							if (!ConfigUtil.isEmpty(entity.upload_list)) {
								List<String> urls = new ArrayList<String>();
								for (int i = 0; i < entity.upload_list.size(); i++) {
									urls.add(entity.upload_list.get(i).url);
								}
								// The text is read when the upload finishes, so edits made during
								// the upload are included.
								String content = edit.getText().toString().trim();
								showProgressDlg();
								publish(content, urls, mLongitude, mLatitude, mAddress);
							}
						} else if (9999 == entity.retcode || 1006 == entity.retcode) {
							// 需要重新登录
							ConfigUtil.goActivtiy(context, LoginActivity.class, null);
						} else {
							if (entity.msg != null) {
								ConfigUtil.showToastCenter(context, entity.msg);
							}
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

	// 上传动态
	private void publish(String content, List<String> urls, double lng, double lat, String place) {
		// The body is a JSON object; a text-only post sends an empty urls array.
		Map map = new HashMap();
		map.put("content", content);
		map.put("urls", new JSONArray(urls));
		map.put("lng", mLongitude);
		map.put("lat", mLatitude);
		map.put("place", place);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		initBaseParams(params);
		params.add(new BasicNameValuePair("data", ConfigUtil.getJsonStr(map)));// 数据内容,json格式

		MD5 md5 = new MD5();
		String prestr = "tokenvdevice_typedevice_idapp_versiondataapi";
		String sign = md5.getMD5ofStr(prestr);

		params.add(new BasicNameValuePair("api", "api.FeedsService.publish"));// 操作类型
		params.add(new BasicNameValuePair("sign", sign));// 数据签名

		// Unlike the upload handler, this one dismisses the progress dialog only for
		// TASK_NOTIFY_RETURN_DATA.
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
								ConfigUtil.showToastCenter(context, "发布成功");
								// Success closes the screen.
								finish();
							} else if (9999 == entity.retcode || 1006 == entity.retcode) {
								// 需要重新登录
								ConfigUtil.goActivtiy(context, LoginActivity.class, null);
							} else {
								if (entity.msg != null) {
									ConfigUtil.showToastCenter(context, entity.msg);
								}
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
		}, params, BaseHandlerUI.FeedsService_publish_code);
		mController.execute(mUIAsnTask);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so paths and the location stay as they were.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQ_CHOOSE_AIBUM_CODE) {

				Bundle b = data.getExtras();
				// The album result is appended to the photos already chosen, not a replacement.
				paths.addAll(b.getStringArrayList("paths"));
				show_photos();

			} else if (requestCode == FLAG_CHOOSE_PHONE) {

				// The compressed copy gets a timestamped name, so the next shot cannot overwrite
				// this entry.
				String local_photo_path = BitmapUtil.getCompressImagePath(pic_file.getAbsolutePath(), FileUtil.getTempDir(), "album_pic_temp_" + System.currentTimeMillis());
				paths.add(local_photo_path);

				show_photos();

			} else {
				mAddress = data.getExtras().getString("place");
				mLongitude = data.getExtras().getDouble("lng");
				mLatitude = data.getExtras().getDouble("lat");
				// An empty place clears the location and sets latitude back to 0, so the next send
				// asks for a fresh fix.
				if (!ConfigUtil.isEmpty(mAddress)) {
					loc_txt.setText(mAddress);
				} else {
					mAddress = "";
					mLongitude = 0.0;
					mLatitude = 0.0;
					loc_txt.setText("添加位置");
				}
			}

		}
	}

	/**
	 * Rebuilds all three rows from paths each time. Indices 0–2 go in the first row, 3–5 in the
	 * second and 6–8 in the third, with the add tile at index paths.size() while under nine.
	 * Example: 7 photos fill rows one and two, and row three holds photo 6 plus an add tile tagged
	 * 7. With 9 photos there is no add tile.
	 */
	private void show_photos() {
		pic_container_01.removeAllViews();
		pic_container_02.removeAllViews();
		pic_container_03.removeAllViews();

		if (paths.size() > 6) {
			for (int i = 0; i < 3; i++) {
				ImageView icon = new ImageView(context);
				icon.setLayoutParams(lp);
				icon.setScaleType(ScaleType.CENTER_CROP);
				mImageLoader.displayImage(ImageDownloader.Scheme.FILE.wrap(paths.get(i)), icon, options_quadrate);
				icon.setTag(i);
				icon.setId(123);
				icon.setOnClickListener(this);
				pic_container_01.addView(icon);
			}
			for (int i = 3; i < 6; i++) {
				ImageView icon = new ImageView(context);
				icon.setLayoutParams(lp);
				icon.setScaleType(ScaleType.CENTER_CROP);
				mImageLoader.displayImage(ImageDownloader.Scheme.FILE.wrap(paths.get(i)), icon, options_quadrate);
				icon.setTag(i);
				icon.setId(123);
				icon.setOnClickListener(this);
				pic_container_02.addView(icon);
			}

			// Fewer than nine photos: the loop runs one step past the last photo to place the add
			// tile.
			if (paths.size() < 9) {
				for (int i = 6; i <= paths.size(); i++) {
					ImageView icon = new ImageView(context);
					icon.setLayoutParams(lp);
					icon.setScaleType(ScaleType.CENTER_CROP);
					if (i == paths.size()) {
						icon.setImageResource(R.drawable.add_btn_drawable);
					} else {
						mImageLoader.displayImage(ImageDownloader.Scheme.FILE.wrap(paths.get(i)), icon, options_quadrate);
					}
					icon.setTag(i);
					icon.setId(123);
					icon.setOnClickListener(this);
					pic_container_03.addView(icon);
				}
			} else {
				for (int i = 6; i < paths.size(); i++) {
					ImageView icon = new ImageView(context);
					icon.setLayoutParams(lp);
					icon.setScaleType(ScaleType.CENTER_CROP);
					mImageLoader.displayImage(ImageDownloader.Scheme.FILE.wrap(paths.get(i)), icon, options_quadrate);
					icon.setTag(i);
					icon.setId(123);
					icon.setOnClickListener(this);
					pic_container_03.addView(icon);
				}
			}

		} else if (paths.size() > 3) {
			for (int i = 0; i < 3; i++) {
				ImageView icon = new ImageView(context);
				icon.setLayoutParams(lp);
				icon.setScaleType(ScaleType.CENTER_CROP);
				mImageLoader.displayImage(ImageDownloader.Scheme.FILE.wrap(paths.get(i)), icon, options_quadrate);
				icon.setTag(i);
				icon.setId(123);
				icon.setOnClickListener(this);
				pic_container_01.addView(icon);
			}

			// In this branch a size of at least 6 can only mean exactly 6. The second row is then
			// full, so the add tile, tagged 6, starts the third row.
			if (paths.size() >= 6) {
				for (int i = 3; i < paths.size(); i++) {
					ImageView icon = new ImageView(context);
					icon.setLayoutParams(lp);
					icon.setScaleType(ScaleType.CENTER_CROP);
					mImageLoader.displayImage(ImageDownloader.Scheme.FILE.wrap(paths.get(i)), icon, options_quadrate);
					icon.setTag(i);
					icon.setId(123);
					icon.setOnClickListener(this);
					pic_container_02.addView(icon);
				}

				ImageView icon = new ImageView(context);
				icon.setImageResource(R.drawable.add_btn_drawable);
				icon.setLayoutParams(lp);
				icon.setScaleType(ScaleType.CENTER_CROP);
				icon.setTag(6);
				icon.setId(123);
				icon.setOnClickListener(this);
				pic_container_03.addView(icon);

			} else {
				// Four or five photos: the remainder and the add tile share the second row.
				for (int i = 3; i <= paths.size(); i++) {
					ImageView icon = new ImageView(context);
					icon.setLayoutParams(lp);
					icon.setScaleType(ScaleType.CENTER_CROP);
					if (i == paths.size()) {
						icon.setImageResource(R.drawable.add_btn_drawable);
					} else {
						mImageLoader.displayImage(ImageDownloader.Scheme.FILE.wrap(paths.get(i)), icon, options_quadrate);
					}
					icon.setTag(i);
					icon.setId(123);
					icon.setOnClickListener(this);
					pic_container_02.addView(icon);
				}
			}

		} else {
			if (paths.size() > 0) {

				// Exactly three photos fill the first row, so the add tile, tagged 3, goes to the
				// second row.
				if (paths.size() >= 3) {
					for (int i = 0; i < paths.size(); i++) {
						ImageView icon = new ImageView(context);
						icon.setLayoutParams(lp);
						icon.setScaleType(ScaleType.CENTER_CROP);
						mImageLoader.displayImage(ImageDownloader.Scheme.FILE.wrap(paths.get(i)), icon, options_quadrate);
						icon.setTag(i);
						icon.setId(123);
						icon.setOnClickListener(this);
						pic_container_01.addView(icon);
					}

					ImageView icon = new ImageView(context);
					icon.setImageResource(R.drawable.add_btn_drawable);
					icon.setLayoutParams(lp);
					icon.setScaleType(ScaleType.CENTER_CROP);
					icon.setTag(3);
					icon.setId(123);
					icon.setOnClickListener(this);
					pic_container_02.addView(icon);

				} else {
					// One or two photos, followed by the add tile tagged paths.size().
					for (int i = 0; i <= paths.size(); i++) {
						ImageView icon = new ImageView(context);
						icon.setLayoutParams(lp);
						icon.setScaleType(ScaleType.CENTER_CROP);
						if (i == paths.size()) {
							icon.setImageResource(R.drawable.add_btn_drawable);
						} else {
							mImageLoader.displayImage(ImageDownloader.Scheme.FILE.wrap(paths.get(i)), icon, options_quadrate);
						}
						icon.setTag(i);
						icon.setId(123);
						icon.setOnClickListener(this);
						pic_container_01.addView(icon);
					}
				}
			} else {
				// No photos: a lone add tile tagged 0, which onClick also treats as the add action
				// because paths is empty.
				ImageView icon = new ImageView(context);
				icon.setImageResource(R.drawable.add_btn_drawable);
				icon.setLayoutParams(lp);
				icon.setScaleType(ScaleType.CENTER_CROP);
				icon.setTag(0);
				icon.setId(123);
				icon.setOnClickListener(this);
				pic_container_01.addView(icon);
			}
		}
	}
}
