/*
 * Shows the signed-in user's own feed list under a header with their avatar, name, age, badges and
 * background image, and lets them change that background. Feeds are fetched a page at a time into
 * dynamic_list. Each response either replaces the list (when start is 0) or appends to it, and
 * moves start to the server's next_start. Changing the background runs as a chain of results:
 * camera or album, then ClipPictureActivity, then uploadFile, then uploadFile_handler, then setBg.
 * Each step starts the next, so the stored bg_url changes only after the upload has returned a
 * URL.
 */
package com.veltevan.livingcosts.activity;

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
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.veltevan.livingcosts.R;
import com.veltevan.livingcosts.activity.adapter.DynamicListAdapter;
import com.veltevan.livingcosts.app.db.model.BaseModel;
import com.veltevan.livingcosts.app.db.model.FeedImgModel;
import com.veltevan.livingcosts.app.db.model.GetNearFeedListModel;
import com.veltevan.livingcosts.app.db.model.UploadFileModel;
import com.veltevan.livingcosts.app.db.model.detail.FeedModel;
import com.veltevan.livingcosts.app.db.model.detail.PhotoModel;
import com.veltevan.livingcosts.helper.BitmapUtil;
import com.veltevan.livingcosts.helper.ConfigUtil;
import com.veltevan.livingcosts.helper.FileUtil;
import com.veltevan.livingcosts.helper.MD5;
import com.veltevan.livingcosts.http.BaseHandlerUI;
import com.veltevan.livingcosts.http.UIAsnTask;
import com.veltevan.livingcosts.widget.XListView;
import com.veltevan.livingcosts.widget.dlg.CustomeDlg;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 动态列表
 * 
 */
public class MyCircleListActivity extends BaseActivity {

	private ImageView feed_img, auth_video_img;

	private DynamicListAdapter mDynamicListAdapter;

	/**
	 * Shared by the adapter and the response handler in followFeedsList. The handler clears or
	 * appends to it in place, so the adapter always sees the current list.
	 */
	private List<FeedModel> dynamic_list = new ArrayList<FeedModel>();

	// 返回btn
	private ImageView back_btn, vip_img;
	private CustomeDlg dlg_filter;
	/**
	 * The camera writes its photo to this fixed temp path. Each capture overwrites the previous
	 * one.
	 */
	private File pic_file;

	private String local_photo_path;
	/**
	 * Holds the single cropped image path handed to uploadFile. It is cleared before each upload,
	 * so exactly one file is sent.
	 */
	private List<String> paths = new ArrayList<String>();
	private static final int REQUEST_LOC_CODE = 1999;
	// 发布btn
	ImageView public_btn, public_btn_v;

	CustomeDlg choose_img_dlg;

	@Override
	protected void onCreate(Bundle mBundle) {
		super.onCreate(mBundle);

		pic_file = new File(FileUtil.getTempDir() + "temp_pic.jpg");

		// initWidget reads these three flags to fill the header. Without extras they stay 0, which
		// hides the job-auth text and the video-auth icon.
		Bundle b = getIntent().getExtras();
		if (b != null) {
			is_job_auth = b.getInt("is_job_auth");
			job_type = b.getInt("job_type");
			is_video_auth = b.getInt("is_video_auth");
		}

		initParams(R.layout.activity_dynamic, -1);

	}

	private ImageView avatar_img, bg_img;
	private TextView nick_name_txt, age_txt, auth_txt;
	private View top_view;
	private int is_job_auth, job_type, is_video_auth;

	@Override
	protected void initWidget() {
		super.initWidget();
		mXListView = (XListView) findViewById(R.id.xlistview);
		mDynamicListAdapter = new DynamicListAdapter(context, dynamic_list,
				this);
		mXListView.setAdapter(mDynamicListAdapter);
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(this);

		mXListView.setOnItemClickListener(this);
		top_view = getLayoutInflater().inflate(R.layout.layout_top_dynamic,
				null);

		bg_img = (ImageView) top_view.findViewById(R.id.bg_img);
		bg_img.setOnClickListener(this);

		// The background image is left at its layout default when the user has no bg_url yet.
		if (!ConfigUtil.isEmpty(user.bg_url)) {
			mImageLoader.displayImage(user.bg_url, bg_img, options_quadrate);
		}

		nick_name_txt = (TextView) top_view.findViewById(R.id.nick_name_txt);
		age_txt = (TextView) top_view.findViewById(R.id.age_txt);
		auth_txt = (TextView) top_view.findViewById(R.id.auth_txt);
		avatar_img = (ImageView) top_view.findViewById(R.id.avatar_img);
		vip_img = (ImageView) top_view.findViewById(R.id.vip_img);
		feed_img = (ImageView) top_view.findViewById(R.id.feed_img);
		auth_video_img = (ImageView) top_view.findViewById(R.id.auth_video_img);

		mImageLoader.displayImage(ConfigUtil.get_s_logo(user.logo_url),
				avatar_img, options_circle);
		nick_name_txt.setText(user.nick_name);
		if (user.is_vip == 1) {
			vip_img.setVisibility(View.VISIBLE);
		} else {
			vip_img.setVisibility(View.GONE);
		}

		if (user.keep == 1) {
			feed_img.setImageResource(R.drawable.ic_fee_beg);
		} else {
			feed_img.setImageResource(R.drawable.ic_fee_invite);
		}

		age_txt.setText(user.age + "");
		// Gender 1 gets the male age badge and icon. Any other value gets the female ones.
		if (user.gender == 1) {
			age_txt.setBackgroundResource(R.drawable.ic_mail_age_bg);
			age_txt.setCompoundDrawablesWithIntrinsicBounds(context
					.getResources().getDrawable(R.drawable.ic_mail), null,
					null, null);

		} else {
			age_txt.setBackgroundResource(R.drawable.ic_femail_age_bg);
			age_txt.setCompoundDrawablesWithIntrinsicBounds(context
					.getResources().getDrawable(R.drawable.ic_femail), null,
					null, null);
		}

		if (is_job_auth == 1) {
			auth_txt.setVisibility(View.VISIBLE);
			auth_txt.setText(ConfigUtil.getjobAuth(job_type));
		} else {
			auth_txt.setVisibility(View.GONE);
		}

		if (is_video_auth == 1) {
			auth_video_img.setVisibility(View.VISIBLE);
		} else {
			auth_video_img.setVisibility(View.GONE);
		}

		// top_view is a list header, which is why item positions in onItemClick are shifted by
		// two.
		mXListView.addHeaderView(top_view);

		back_btn = (ImageView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);

		public_btn = (ImageView) findViewById(R.id.public_btn);
		public_btn.setOnClickListener(this);
		public_btn_v = (ImageView) findViewById(R.id.public_btn_v);
		public_btn_v.setOnClickListener(this);

	}

	@Override
	protected void initContent(int txt_id) {
		super.initContent(txt_id);
		// Starts the first page load, with start reset to 0.
		onRefresh();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void locErrDo() {
		super.locErrDo();
		// A location error still loads the list.
		onRefresh();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.back_btn:
			finish();

			break;
		case R.id.right_txt:
			// 打开筛选
			dlg_filter = new CustomeDlg(context, R.style.MyDialog,
					CustomeDlg.DLG_FILTER, this);
			dlg_filter.show();
			break;

		case R.id.public_btn:
		case R.id.public_btn_v:
			ConfigUtil.goActivtiy(context, PublicDynamicActivity.class, null);
			break;

		// This button and btn_album belong to choose_img_dlg, so a bg_img click must have created
		// that dialog first. The camera is launched only when external storage is mounted;
		// otherwise the click does nothing. A missing camera app is silently ignored.
		case R.id.btn_camara:
			choose_img_dlg.dismiss();
			if (Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED)) {
				try {
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// With EXTRA_OUTPUT set, the photo lands in pic_file. The FLAG_CHOOSE_PHONE
					// result therefore reads pic_file and ignores the returned Intent.
					Uri uri = Uri.fromFile(pic_file);
					intent.putExtra("orientation", 0);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					startActivityForResult(intent, FLAG_CHOOSE_PHONE);
				} catch (ActivityNotFoundException e) {
				}

			}
			break;
		case R.id.btn_album:
			choose_img_dlg.dismiss();
			Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
			openAlbumIntent.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(openAlbumIntent, FLAG_CHOOSE_IMG);
			break;

		case R.id.bg_img:
			choose_img_dlg = new CustomeDlg(context, R.style.MyDialog,
					CustomeDlg.DLG_CHOOSE_PHOTO, this);
			choose_img_dlg.show();
			break;

		case R.id.avatar_img:
			// The tag holds an index into dynamic_list. HomeActivity is opened for result, and a
			// RESULT_OK return reaches the final else in onActivityResult, which refreshes the
			// list.
			int p = (Integer) v.getTag();
			Bundle mBundle = new Bundle();
			mBundle.putBoolean("myself", false);
			mBundle.putInt("fuin", dynamic_list.get(p).uin);
			ConfigUtil.goActivtiyForResult(context, HomeActivity.class,
					mBundle, 20001);
			break;
		case 123:

			// Views with id 123 carry a FeedImgModel tag. item_p selects the feed and img_p the
			// tapped image. Every URL of that feed is passed on, so the viewer can page through
			// all of them starting at img_p.
			FeedImgModel f = (FeedImgModel) v.getTag();
			Bundle mBundle1 = new Bundle();
			ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
			for (int i = 0; i < dynamic_list.get(f.item_p).urls.size(); i++) {
				photos.add(new PhotoModel(dynamic_list.get(f.item_p).urls
						.get(i), ""));
			}

			mBundle1.putInt("curPosition", f.img_p);
			mBundle1.putParcelableArrayList("photos", photos);
			ConfigUtil.goActivtiy(context, ScanPicActivity.class, mBundle1);
			break;

		default:
			break;
		}
	}

	/****************************** xlistview *******************************************/

	@Override
	public void onRefresh() {
		super.onRefresh();
		// Resetting start makes the next response replace dynamic_list instead of appending to it.
		start = 0;

		followFeedsList(10, user.uin);
	}

	@Override
	public void onLoadMore() {
		super.onLoadMore();
		// Uses the start left by the last response that reported have_next, so the request
		// continues from where the previous page ended.
		followFeedsList(10, user.uin);
	}

	@Override
	protected void reLoadData() {
		super.reLoadData();
		onRefresh();
	}

	/**
	 * Despite its name, offset is the page size: callers pass 10. The paging position comes from
	 * the inherited start field.
	 */
	private void followFeedsList(int offset, int fuin) {

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("start", start);
		map.put("offset", offset);
		map.put("fuin", fuin);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		initBaseParams(params);

		params.add(new BasicNameValuePair("data", ConfigUtil.getJsonStr(map)));

		MD5 md5 = new MD5();
		// The sign is the MD5 of a constant string, so every request carries the same value.
		String prestr = "tokenvdevice_typedevice_idapp_versiondataapi";
		String sign = md5.getMD5ofStr(prestr);
		params.add(new BasicNameValuePair("api",
				"api.FeedsService.followFeedsList"));
		params.add(new BasicNameValuePair("sign", sign));

		UIAsnTask mUIAsnTask = new UIAsnTask(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case BaseHandlerUI.TASK_NOTIFY_RETURN_DATA:
					if (msg.obj != null) {
						try {
							GetNearFeedListModel entity = (GetNearFeedListModel) msg.obj;
							if (entity.retcode == 0) {
								// A response that arrives while start is 0 is treated as a refresh
								// and replaces the whole list.
								if (MyCircleListActivity.this.start == 0) {
									dynamic_list.clear();
								}

								dynamic_list.addAll(entity.feed_list);
								if (ConfigUtil.isEmpty(dynamic_list)) {
									// Pull-to-refresh is disabled while the list is empty.
									mXListView.setPullRefreshEnable(false);
								} else {
									mXListView.setPullRefreshEnable(true);
								}
								// Load-more stays enabled only while the server reports another
								// page. start is advanced here, before the adapter check below.
								if (entity.have_next) {
									start = entity.next_start;
									mXListView.setPullLoadEnable(true);
								} else {
									mXListView.setPullLoadEnable(false);
								}

								// start is read after it has been updated above. A first page with
								// have_next sets start to next_start, so it takes the notify
								// branch. Only a load that ends at start 0, such as a last page
								// loaded from 0, builds a new adapter.
								if (mDynamicListAdapter != null
										&& MyCircleListActivity.this.start != 0) {
									mDynamicListAdapter.notifyDataSetChanged();
								} else {
									mDynamicListAdapter = new DynamicListAdapter(
											context, dynamic_list,
											MyCircleListActivity.this);
									mXListView
											.setAdapter(mDynamicListAdapter);
								}

							} else if (9999 == entity.retcode
									|| 1006 == entity.retcode) {
								ConfigUtil.goActivtiy(context,
										LoginActivity.class, null);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				}
				// Runs for every message type, not only data returns, so the list's refresh or
				// load state is always ended.
				onLoad();
			}
		}, params, BaseHandlerUI.FeedsService_followFeedsList_code);
		mController.execute(mUIAsnTask);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		// Positions 0 and 1 are rows ahead of the feed entries. For example, tapping position 5
		// opens dynamic_list entry 3, and positions below 2 do nothing.
		if (position >= 2) {
			Bundle mBundle = new Bundle();
			mBundle.putInt("feedId", dynamic_list.get(position - 2).feedId);

			// The comment screen is told whether the feed belongs to the signed-in user.
			if (user.uin == dynamic_list.get(position - 2).uin) {
				mBundle.putBoolean("myself", true);
			} else {
				mBundle.putBoolean("myself", false);
			}

			ConfigUtil.goActivtiy(context, CommentActivity.class, mBundle);

		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// Once the first two rows have scrolled out of view, the header's publish button
		// public_btn_v is swapped for public_btn, and back again when they return.
		if (firstVisibleItem > 1) {
			public_btn.setVisibility(View.VISIBLE);
			public_btn_v.setVisibility(View.GONE);
		} else {
			public_btn.setVisibility(View.GONE);
			public_btn_v.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {

			// Both capture paths compress into the temp dir under the same name, "album_pic_temp",
			// and then go to ClipPictureActivity. Its FLAG_CROP result starts the upload.
			if (requestCode == FLAG_CHOOSE_PHONE) {
				local_photo_path = BitmapUtil.getCompressImagePath(
						pic_file.getAbsolutePath(), FileUtil.getTempDir(),
						"album_pic_temp");
				Bundle mBundle = new Bundle();
				mBundle.putString("img_path", local_photo_path);

				ConfigUtil.goActivtiyForResult(context,
						ClipPictureActivity.class, mBundle, FLAG_CROP);

			} else if (requestCode == FLAG_CHOOSE_IMG) {
				Uri uri = data.getData();
				// A URI with an authority is looked up in the MediaStore DATA column to get a file
				// path. One without an authority is used as a file path directly.
				if (!TextUtils.isEmpty(uri.getAuthority())) {
					Cursor cursor = getContentResolver().query(uri,
							new String[] { MediaStore.Images.Media.DATA },
							null, null, null);
					// A null cursor, a missing column or an empty result each show a toast and
					// stop, so nothing is cropped or uploaded.
					if (null == cursor) {
						Toast.makeText(context, R.string.dlg_pic_not_find,
								Toast.LENGTH_SHORT).show();
						return;
					}
					int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					String path = cursor.moveToFirst() && column >= 0 ? cursor.getString(column) : null;
					cursor.close();
					if (null == path) {
						Toast.makeText(context, R.string.dlg_pic_not_find,
								Toast.LENGTH_SHORT).show();
						return;
					}
					local_photo_path = BitmapUtil.getCompressImagePath(path,
							FileUtil.getTempDir(), "album_pic_temp");
				} else {
					local_photo_path = BitmapUtil.getCompressImagePath(uri
							.getPath(), FileUtil.getTempDir(), "album_pic_temp");
				}

				Bundle mBundle = new Bundle();
				mBundle.putString("img_path", local_photo_path);

				ConfigUtil.goActivtiyForResult(context,
						ClipPictureActivity.class, mBundle, FLAG_CROP);

			} else if (requestCode == FLAG_CROP) {
				// ClipPictureActivity returns the cropped file under the "path" key. It is wrapped
				// in a one-item list for uploadFile.
				local_photo_path = data.getExtras().getString("path");
				paths.clear();
				paths.add(local_photo_path);
				showProgressDlg();
				uploadFile(paths);

			}

else{
	// Any other request code that returns RESULT_OK reloads the feed from the start, for example
	// the 20001 return from HomeActivity.
	onRefresh();
}	
			

		}
	}

	private static final int FLAG_CHOOSE_IMG = 3020;
	private static final int FLAG_CHOOSE_PHONE = 3021;
	private static final int FLAG_CROP = 3022;

	/********
	 * 背景图上传
	 * 
	 */
	private Handler uploadFile_handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BaseHandlerUI.TASK_NOTIFY_RETURN_DATA:
				// The upload's progress dialog is closed here. A new one is shown before setBg,
				// and setBg's own handler closes it.
				dismissProgressDlg();
				if (msg.obj != null) {
					try {
						UploadFileModel entity = (UploadFileModel) msg.obj;
						if (entity.retcode == 0) {
							if (!ConfigUtil.isEmpty(entity.upload_list)) {
								String bg_url = entity.upload_list.get(0).url;
								showProgressDlg();
								setBg(bg_url);

								// The local user record is updated as soon as the upload returns a
								// URL, without waiting for setBg to succeed. An empty upload_list
								// ends the chain with no change.
								user.bg_url = bg_url;
								mgr_user.updateUser(user.uin, user);
							}
						} else if (9999 == entity.retcode
								|| 1006 == entity.retcode) {
							ConfigUtil.goActivtiy(context, LoginActivity.class,
									null);
						} else {
							if (!ConfigUtil.isEmpty(entity.msg)) {
								ConfigUtil.showToastCenter(context, entity.msg);
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			}
		}

	};

	private void uploadFile(List<String> paths) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		initBaseParams(params);
		// The request body is empty. The files travel through mUIAsnTask.paths, and the api value
		// here is an upload URL rather than a service name.
		params.add(new BasicNameValuePair("data", ""));

		MD5 md5 = new MD5();
		String prestr = "tokenvdevice_typedevice_idapp_versiondataapi";
		String sign = md5.getMD5ofStr(prestr);
		params.add(new BasicNameValuePair("api",
				"http://image.sample-host.example/uploadFile/logo"));
		params.add(new BasicNameValuePair("sign", sign));

		UIAsnTask mUIAsnTask = new UIAsnTask(uploadFile_handler,
				BaseHandlerUI.uploadFile_logo_code);
		mUIAsnTask.paths = paths;
		mController.execute(mUIAsnTask);
	}

	/**
	 * Saves url as the user's background on the server. Only a zero retcode redraws bg_img. url is
	 * final so the anonymous handler can display it.
	 */
	private void setBg(final String url) {
		Map<String, Object> map = new HashMap<String, Object>();

		map.put("url", url);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		initBaseParams(params);

		params.add(new BasicNameValuePair("data", ConfigUtil.getJsonStr(map)));

		MD5 md5 = new MD5();
		String prestr = "tokenvdevice_typedevice_idapp_versiondataapi";
		String sign = md5.getMD5ofStr(prestr);
		params.add(new BasicNameValuePair("api",
				"api.UserInfoService.setBg"));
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

								mImageLoader.displayImage(url, bg_img,
										options_quadrate);

							} else if (9999 == entity.retcode
									|| 1006 == entity.retcode) {
								ConfigUtil.goActivtiy(context,
										LoginActivity.class, null);
							} else {
								if (!ConfigUtil.isEmpty(entity.msg)) {
									ConfigUtil
											.showToastCenter(context, entity.msg);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				}
			}
		}, params, BaseHandlerUI.base_request_code);
		mController.execute(mUIAsnTask);
	}

}
