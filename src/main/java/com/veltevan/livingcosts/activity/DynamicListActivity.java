/*
 * Shows one user's feed list under a profile header, and lets the viewer chat with or follow that
 * user, or change their own background picture. onCreate copies the profile from the intent extras
 * into fields. initWidget builds the header and buttons from those fields. The list is paged
 * through userFeedsList, which uses the inherited start cursor: onRefresh resets it and each
 * response advances it. For the viewer's own page, a tap on the background runs a chain: camera or
 * album, then ClipPictureActivity via onActivityResult, then uploadFile, uploadFile_handler and
 * setBg.
 */
package com.veltevan.livingcosts.activity;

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
import com.veltevan.livingcosts.activity.adapter.MyDynamicListAdapter;
import com.veltevan.livingcosts.app.db.model.BaseModel;
import com.veltevan.livingcosts.app.db.model.FeedImgModel;
import com.veltevan.livingcosts.app.db.model.GetNearFeedListModel;
import com.veltevan.livingcosts.app.db.model.UploadFileModel;
import com.veltevan.livingcosts.app.db.model.detail.FeedModel;
import com.veltevan.livingcosts.app.db.model.detail.PhotoModel;
import com.veltevan.livingcosts.app.db.model.detail.UserInfoModel;
import com.veltevan.livingcosts.helper.BitmapUtil;
import com.veltevan.livingcosts.helper.ConfigUtil;
import com.veltevan.livingcosts.helper.DatabaseHelper;
import com.veltevan.livingcosts.helper.FileUtil;
import com.veltevan.livingcosts.helper.MD5;
import com.veltevan.livingcosts.http.BaseHandlerUI;
import com.veltevan.livingcosts.http.UIAsnTask;
import com.veltevan.livingcosts.widget.XListView;
import com.veltevan.livingcosts.widget.dlg.CustomeDlg;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The fields below hold the profile being shown. When myself is true it is the viewer's own
 * profile, and the inherited user object supplies the background URL and the identity checks.
 */
public class DynamicListActivity extends BaseActivity {
	/**
	 * Request codes for startActivityForResult. onActivityResult tells camera, album and crop
	 * results apart with these, and treats any other code as a reason to refresh the list.
	 */
	private final static int FLAG_CHOOSE_IMG = 3020;
	private final static int FLAG_CHOOSE_PHONE = 3021;
	private final static int FLAG_CROP = 3022;
	/**
	 * The adapter holds this same list object, so clearing or adding to it in userFeedsList
	 * changes what the adapter shows once it is notified or rebuilt.
	 */
	private List<FeedModel> dynamic_list = new ArrayList<FeedModel>();

	private MyDynamicListAdapter mMyDynamicListAdapter;

	private View top_view;
	private ImageView bg_img;
	private TextView nick_name_txt, auth_txt, age_txt;
	private ImageView avatar_img, vip_img, feed_img, auth_video_img;

	/**
	 * fuin is the user whose feeds are loaded and who is followed or chatted with; it stays 0 when
	 * the intent has no extras. is_follow is 1 while followed and is flipped by follow(). isHf
	 * equal to 1 lets initChat open the chat directly.
	 */
	private int fuin = 0, is_follow, gender, isHf;
	private String logo_url, bg_url, nick_name, localtion = "";
	private int age, keep, is_vip, is_job_auth, job_type, is_video_auth;
	/**
	 * Chooses between owner mode and visitor mode for the header background and the button set.
	 */
	private boolean myself = false;

	/**
	 * Reads every profile value from the extras before the layout is set up, because initWidget
	 * reads these fields to fill in the header.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Missing keys read as 0, false or null. So an absent is_vip or gender falls to the else
		// branches in initWidget.
		Bundle b = getIntent().getExtras();
		if (b != null) {
			myself = b.getBoolean("myself");
			fuin = b.getInt("fuin");
			is_follow = b.getInt("is_follow");
			logo_url = b.getString("logo_url");
			bg_url = b.getString("bg_url");
			nick_name = b.getString("nick_name");
			age = b.getInt("age");
			keep = b.getInt("keep");
			gender = b.getInt("gender");

			is_vip = b.getInt("is_vip");
			is_job_auth = b.getInt("is_job_auth");
			job_type = b.getInt("job_type");
			is_video_auth = b.getInt("is_video_auth");
			isHf = b.getInt("isHf");

		}

		// pic_file is the fixed camera output target. The btn_camara case passes it as
		// EXTRA_OUTPUT, and onActivityResult reads it back when FLAG_CHOOSE_PHONE returns.
		pic_file = new File(FileUtil.getTempDir() + "temp_pic.jpg");
		initParams(R.layout.activity_dynamic, -1);
	}

	/**
	 * Wires the list, inflates the profile header from the fields set in onCreate, and shows one
	 * of two button sets depending on whether the page is the viewer's own.
	 */
	@Override
	protected void initWidget() {
		super.initWidget();

		// The activity itself receives refresh, load-more and item-click callbacks, so onRefresh,
		// onLoadMore and onItemClick below drive the list.
		mXListView = (XListView) findViewById(R.id.xlistview);
		mMyDynamicListAdapter = new MyDynamicListAdapter(context,
				dynamic_list, this);
		mXListView.setAdapter(mMyDynamicListAdapter);
		// Paging stays off until a userFeedsList response reports have_next.
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(this);
		mXListView.setOnItemClickListener(this);

		mXListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),
				pauseOnScroll, pauseOnFling));

		top_view = getLayoutInflater().inflate(R.layout.layout_top_dynamic,
				null);
		bg_img = (ImageView) top_view.findViewById(R.id.bg_img);

		// Only the owner can tap the background to replace it. Their picture comes from
		// user.bg_url, which uploadFile_handler updates, rather than from the bg_url extra.
		if (myself) {
			bg_img.setOnClickListener(this);
			if (!ConfigUtil.isEmpty(user.bg_url)) {
				mImageLoader.displayImage(user.bg_url, bg_img,
						options_quadrate);
			}

		} else {
			if (!ConfigUtil.isEmpty(bg_url)) {
				mImageLoader.displayImage(bg_url, bg_img, options_quadrate);
			}
		}

		nick_name_txt = (TextView) top_view.findViewById(R.id.nick_name_txt);
		age_txt = (TextView) top_view.findViewById(R.id.age_txt);
		auth_txt = (TextView) top_view.findViewById(R.id.auth_txt);
		avatar_img = (ImageView) top_view.findViewById(R.id.avatar_img);
		vip_img = (ImageView) top_view.findViewById(R.id.vip_img);
		feed_img = (ImageView) top_view.findViewById(R.id.feed_img);
		auth_video_img = (ImageView) top_view.findViewById(R.id.auth_video_img);

		// The avatar URL goes through ConfigUtil.get_s_logo before loading, while the background
		// URLs above are loaded as given.
		mImageLoader.displayImage(ConfigUtil.get_s_logo(logo_url), avatar_img,
				options_circle);
		nick_name_txt.setText(nick_name);
		if (is_vip == 1) {
			vip_img.setVisibility(View.VISIBLE);
		} else {
			vip_img.setVisibility(View.GONE);
		}
		age_txt.setText(age + "");
		// gender 1 picks the first badge drawable pair; any other value, including a missing extra
		// (0), picks the second.
		if (gender == 1) {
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

		// keep equal to 1 selects ic_fee_beg; every other value selects ic_fee_invite.
		if (keep == 1) {
			feed_img.setImageResource(R.drawable.ic_fee_beg);
		} else {
			feed_img.setImageResource(R.drawable.ic_fee_invite);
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

		// The header is added after all its views are filled, so it becomes one of the leading
		// rows that onItemClick skips.
		mXListView.addHeaderView(top_view);

		back_btn = (ImageView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);

		option_view = findViewById(R.id.option_view);
		chat_btn = (ImageView) findViewById(R.id.chat_btn);
		chat_btn.setOnClickListener(this);

		fav_btn = (ImageView) findViewById(R.id.fav_btn);
		fav_btn.setOnClickListener(this);

		chat_btn_v = (ImageView) findViewById(R.id.chat_btn_v);
		chat_btn_v.setOnClickListener(this);

		fav_btn_v = (ImageView) findViewById(R.id.fav_btn_v);
		fav_btn_v.setOnClickListener(this);

		public_btn = (ImageView) findViewById(R.id.public_btn);
		public_btn.setOnClickListener(this);
		
		public_btn_v = (ImageView) findViewById(R.id.public_btn_v);
		public_btn_v.setOnClickListener(this);
		
		// There are two copies of each button, plain and _v. In owner mode only the publish
		// buttons show; for visitors the chat and follow buttons show, and both follow icons start
		// from is_follow.
		if (myself) {
			public_btn.setVisibility(View.VISIBLE);
			public_btn_v.setVisibility(View.VISIBLE);
			
			chat_btn.setVisibility(View.GONE);
			fav_btn.setVisibility(View.GONE);
			
			chat_btn_v.setVisibility(View.GONE);
			fav_btn_v.setVisibility(View.GONE);
			
		} else {
			chat_btn.setVisibility(View.VISIBLE);
			fav_btn.setVisibility(View.VISIBLE);
			// is_follow 1 shows the cancel icon on both follow buttons; follow() swaps both icons
			// again on success.
			if (is_follow == 1) {
				fav_btn.setImageResource(R.drawable.cancel_fav_btn_drawable);
				fav_btn_v.setImageResource(R.drawable.cancel_fav_btn_drawable);
			} else {
				fav_btn.setImageResource(R.drawable.add_fav_btn_drawable);
				fav_btn_v.setImageResource(R.drawable.add_fav_btn_drawable);
			}
			
			chat_btn_v.setVisibility(View.VISIBLE);
			fav_btn_v.setVisibility(View.VISIBLE);
			
			public_btn.setVisibility(View.GONE);
			public_btn_v.setVisibility(View.GONE);
		}

	}

	/**
	 * Loads the first page as soon as content is set up.
	 */
	@Override
	protected void initContent(int txt_id) {
		super.initContent(txt_id);
		onRefresh();
	}

	@Override
	protected void onResume(){
		super.onResume();
	}

	/**
	 * Opens the comments screen for the tapped feed and marks it as the viewer's own when the
	 * feed's uin equals user.uin.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);

		// Positions 0 and 1 are rows ahead of the feeds, so feed indexes are shifted by two:
		// position 5 opens dynamic_list.get(3). Any exception, such as an index past the list end,
		// is swallowed, and nothing opens.
		if (position >= 2) {
			try {
				Bundle mBundle = new Bundle();
				mBundle.putInt("feedId",
						dynamic_list.get(position - 2).feedId);
				if (user.uin == dynamic_list.get(position - 2).uin) {
					mBundle.putBoolean("myself", true);
				} else {
					mBundle.putBoolean("myself", false);
				}
				ConfigUtil.goActivtiyForResult(context, CommentActivity.class,
						mBundle);
			} catch (Exception e) {
			}
		}

	}

	/**
	 * The plain chat_btn, fav_btn and public_btn are toggled by onScroll. The _v copies keep the
	 * visibility set in initWidget.
	 */
	ImageView chat_btn, fav_btn;
	ImageView chat_btn_v, fav_btn_v;
	private View option_view;
	ImageView public_btn,public_btn_v;

	/**
	 * Handles clicks from the header, the two button sets, the filter and photo dialogs, and views
	 * inside list items. The adapter receives this activity as its listener, which is how item
	 * views reach this method.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		Bundle bd;
		switch (v.getId()) {
		// a picture inside a feed item was tapped
		case 123:
			// The tag carries item_p, an index straight into dynamic_list with no header offset,
			// and img_p, the picture to open first. All of that feed's urls are passed so the
			// viewer can page through them.
			FeedImgModel f = (FeedImgModel) v.getTag();

			Bundle mBundle = new Bundle();

			ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
			for (int i = 0; i < dynamic_list.get(f.item_p).urls.size(); i++) {
				photos.add(new PhotoModel(dynamic_list.get(f.item_p).urls
						.get(i), ""));
			}
			mBundle.putInt("curPosition", f.img_p);
			mBundle.putParcelableArrayList("photos",
					photos);
			ConfigUtil.goActivtiy(context, ScanPicActivity.class, mBundle);

			break;
		// Clearing the filter dismisses the dialog, resets the right_txt label and starts a fresh
		// reload.
		case R.id.all_btn:
			dlg_filter.dismiss();
			right_txt.setText("筛选");
			mXListView.onFresh();
			break;
		// The avatar tag is a dynamic_list index. The result code 20001 later reaches the else
		// branch of onActivityResult, which refreshes.
		case R.id.avatar_img:
			int p = (Integer) v.getTag();
			bd = new Bundle();
			bd.putBoolean("myself", false);
			bd.putInt("fuin", dynamic_list.get(p).uin);
			ConfigUtil.goActivtiyForResult(context, HomeActivity.class, bd,
					20001);
			break;
		case R.id.back_btn:
			finish();
			break;
		case R.id.chat_btn:
			initChat();
			break;
		case R.id.fav_btn:
			showProgressDlg();
			follow(fuin);
			break;
		case R.id.public_btn:
			ConfigUtil.goActivtiy(context,
					PublicDynamicActivity.class, null);
			break;
		// The album result goes to onActivityResult under FLAG_CHOOSE_IMG, where the returned URI
		// is turned into a file path.
		case R.id.btn_album:
			choose_img_dlg.dismiss();
			Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
			openAlbumIntent.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(openAlbumIntent, FLAG_CHOOSE_IMG);
			break;
		// The camera is started only when external storage is mounted. If no camera app handles
		// the intent, the exception is swallowed and nothing happens.
		case R.id.btn_camara:
			choose_img_dlg.dismiss();
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				try {
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					Uri u = Uri.fromFile(pic_file);
					intent.putExtra(MediaStore.Images.Media.ORIENTATION, 0);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
					startActivityForResult(intent, FLAG_CHOOSE_PHONE);
				} catch (ActivityNotFoundException e) {
				}
			}
			break;
		// A new filter dialog is made on every tap; all_btn dismisses the latest one.
		case R.id.right_txt:
			dlg_filter = new CustomeDlg(context, R.style.MyDialog,
					CustomeDlg.DLG_FILTER, this);
			dlg_filter.show();
			break;
		// The photo dialog routes btn_album and btn_camara back to this method, and both cases
		// dismiss it through choose_img_dlg.
		case R.id.bg_img:
			choose_img_dlg = new CustomeDlg(context, R.style.MyDialog,
					CustomeDlg.DLG_CHOOSE_PHOTO, this);
			choose_img_dlg.show();
			break;
		case R.id.chat_btn_v:
			initChat();
			break;
		case R.id.fav_btn_v:
			showProgressDlg();
			follow(fuin);
			break;
		case R.id.public_btn_v:
			ConfigUtil.goActivtiy(context,
					PublicDynamicActivity.class, null);
			break;
		default:
			break;
		}
	}

	/**
	 * Refuses to chat with oneself. When isHf is 1, stores the user as a friend through
	 * DatabaseHelper before opening ChatActivity. Otherwise it offers the two relationship
	 * requests in a dialog.
	 */
	private void initChat() {
		if (fuin == user.uin) {
			ConfigUtil.showToastCenter(context, "不能和自己聊天");
		} else {
			Bundle mBundle = new Bundle();
			if (isHf == 1) {
				mBundle.putInt("uin", fuin);
				mBundle.putString("nick_name", nick_name);
				mBundle.putString("logo_url", logo_url);
				mBundle.putInt("gender", gender);
				
				UserInfoModel friend = new UserInfoModel(fuin,logo_url,nick_name,gender);
				DatabaseHelper.setFriends(context, fuin, mgr_friend, friend);
				ConfigUtil.goActivtiyForResult(context, ChatActivity.class,mBundle);
			} else {
				showChatDoubleDlg();
			}
		}
	}
	
	/**
	 * Kept as a field so chat_click can dismiss the dialog it belongs to.
	 */
	CustomeDlg double_dlg;

	/**
	 * The dialog uses chat_click rather than this activity as its listener, so its two buttons are
	 * handled there.
	 */
	private void showChatDoubleDlg() {
		double_dlg = new CustomeDlg(context, R.style.MyNoAnimDialog,
				CustomeDlg.DLG_DOUBLE, chat_click);
		double_dlg.content_str = "建立亲密好友关系后开始聊天，互相关注，评论动态，互相发送对方手机号码";
		double_dlg.btn_sure_txt = "养我吧";
		double_dlg.btn_cancel_txt = "我养你";
		double_dlg.show();
	}

	/**
	 * Both buttons pass the same profile bundle and differ only in the screen they open:
	 * cancel_btn opens PublicInviteActivity and sure_btn opens PublicBegActivity.
	 */
	View.OnClickListener chat_click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Bundle mBundle;
			switch (v.getId()) {
			case R.id.cancel_btn:
				double_dlg.dismiss();
				mBundle = new Bundle();
				mBundle.putInt("fuin", fuin);
				mBundle.putString("nick_name", nick_name);
				mBundle.putString("logo_url", logo_url);
				mBundle.putInt("gender", gender);
				mBundle.putInt("isHf", isHf);
				ConfigUtil.goActivtiy(context, PublicInviteActivity.class,
						mBundle);

				break;
			case R.id.sure_btn:
				double_dlg.dismiss();
				mBundle = new Bundle();
				mBundle.putInt("fuin", fuin);
				mBundle.putString("nick_name", nick_name);
				mBundle.putString("logo_url", logo_url);
				mBundle.putInt("gender", gender);
				mBundle.putInt("isHf", isHf);
				ConfigUtil.goActivtiy(context, PublicBegActivity.class,
						mBundle);

				break;

			default:
				break;
			}
		}
	};

	/**
	 * Resetting start to 0 makes userFeedsList clear the list and rebuild the adapter for the
	 * first page. The page size is 10.
	 */
	@Override
	public void onRefresh() {
		super.onRefresh();
		start = 0;
		userFeedsList(10, fuin);
	}

	/**
	 * Leaves start as the last response set it, so the next page begins at that response's
	 * next_start.
	 */
	@Override
	public void onLoadMore() {
		super.onLoadMore();
		userFeedsList(10, fuin);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * Once the first visible row is past index 1, the header is scrolled off. The floating copies
	 * of the buttons then show and option_view hides; scrolling back reverses this.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (firstVisibleItem > 1) {
			if (myself) {
				public_btn.setVisibility(View.VISIBLE);
			} else {
				chat_btn.setVisibility(View.VISIBLE);
				fav_btn.setVisibility(View.VISIBLE);
			}
			option_view.setVisibility(View.GONE);
		} else {
			if (myself) {
				public_btn.setVisibility(View.GONE);
			} else {
				chat_btn.setVisibility(View.GONE);
				fav_btn.setVisibility(View.GONE);
			}
			option_view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A reload from the base class starts paging again from the first page.
	 */
	@Override
	protected void reLoadData() {
		super.reLoadData();
		onRefresh();
	}

	/**
	 * Requests one page of fuin's feeds from start with offset as the page size. The inherited
	 * start field is read here when the request is built and written again in the response
	 * handler.
	 */
	private void userFeedsList(int offset, int fuin) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("start", start);
		map.put("offset", offset);
		map.put("fuin", fuin);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		initBaseParams(params);
		params.add(new BasicNameValuePair("data", ConfigUtil.getJsonStr(map)));
		MD5 md5 = new MD5();
		final String prestr = "tokenvdevice_typedevice_idapp_versiondataapi";
		String sign = md5.getMD5ofStr(prestr);

		params.add(new BasicNameValuePair("api",
				"api.FeedsService.userFeedsList"));
		params.add(new BasicNameValuePair("sign", sign));

		// The handler runs for every message. Only TASK_NOTIFY_RETURN_DATA with a non-null object
		// changes the list, and a ClassCastException or other error there is only printed.
		UIAsnTask mUIAsnTask = new UIAsnTask(new Handler() {
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case BaseHandlerUI.TASK_NOTIFY_RETURN_DATA:
					if (msg.obj != null) {
						try {
							GetNearFeedListModel entity = (GetNearFeedListModel) msg.obj;
							if (entity.retcode == 0) {
								// start is still the value the request was sent with, so 0 means a
								// first page that replaces the list and any other value means the
								// page is appended.
								if (start == 0) {
									dynamic_list.clear();
								}
								dynamic_list.addAll(entity.feed_list);

								// Pull-to-refresh is turned off while the list is empty.
								if (ConfigUtil.isEmpty(dynamic_list)) {
									mXListView.setPullRefreshEnable(false);
								} else {
									mXListView.setPullRefreshEnable(true);
								}
								// Trace: a refresh answered with have_next and next_start 10 sets
								// start to 10. The check below then sees a non-zero start and only
								// notifies the adapter. With no next page, start stays 0 and the
								// adapter is rebuilt.
								if (entity.have_next) {
									start = entity.next_start;

									mXListView.setPullLoadEnable(true);
								} else {
									mXListView.setPullLoadEnable(false);
								}

								if (mMyDynamicListAdapter == null
										|| start == 0) {
									mMyDynamicListAdapter = new MyDynamicListAdapter(
											context, dynamic_list,
											DynamicListActivity.this);
									mXListView.setAdapter(mMyDynamicListAdapter);
								} else {
									mMyDynamicListAdapter.notifyDataSetChanged();
								}
							} else if (9999 == entity.retcode || 1006 == entity.retcode) {
								// Both retcodes 9999 and 1006 send the user to the login screen;
								// any other non-zero code is ignored here.
								ConfigUtil.goActivtiy(context, LoginActivity.class, null);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					break;
				default:
					break;
				}
				// onLoad runs after every message, whatever its what or retcode.
				onLoad();
			}

		}, params, BaseHandlerUI.FeedsService_userFeedsList_code);
		mController.execute(mUIAsnTask);
	}

	/**
	 * Follows or unfollows fuin, choosing the API from is_follow as it stands when the call is
	 * made. A second tap before the reply arrives therefore sends the same API again.
	 */
	private void follow(int fuin) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("fuin", fuin);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		initBaseParams(params);
		params.add(new BasicNameValuePair("data", ConfigUtil.getJsonStr(map)));
		MD5 md5 = new MD5();
		final String prestr = "tokenvdevice_typedevice_idapp_versiondataapi";
		String sign = md5.getMD5ofStr(prestr);

		if (is_follow == 1) {
			params.add(new BasicNameValuePair("api",
					"api.FollowService.unfollow"));
		} else {
			params.add(new BasicNameValuePair("api",
					"api.FollowService.follow"));
		}
		params.add(new BasicNameValuePair("sign", sign));

		UIAsnTask mUIAsnTask = new UIAsnTask(new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case BaseHandlerUI.TASK_NOTIFY_RETURN_DATA:
					// The progress dialog started by the fav_btn cases is closed only for
					// TASK_NOTIFY_RETURN_DATA; other message codes leave it open.
					dismissProgressDlg();
					if (msg.obj != null) {
						try {
							BaseModel entity = (BaseModel) msg.obj;
							if (entity.retcode == 0) {
								// On success the state flips: 1 becomes 0 with the add icon, 0
								// becomes 1 with the cancel icon. Both button copies are updated
								// so they stay in step.
								if (is_follow == 1) {
									ConfigUtil.showToastCenter(context,
											"已取消关注");
									fav_btn.setImageResource(R.drawable.add_fav_btn_drawable);
									fav_btn_v.setImageResource(R.drawable.add_fav_btn_drawable);
									is_follow = 0;
								} else {
									ConfigUtil.showToastCenter(context,
											"已关注");
									fav_btn.setImageResource(R.drawable.cancel_fav_btn_drawable);
									fav_btn_v.setImageResource(R.drawable.cancel_fav_btn_drawable);
									is_follow = 1;
								}
							} else if (9999 == entity.retcode || 1006 == entity.retcode) {
								// Server errors other than the login codes show entity.msg, if it
								// has one.
								ConfigUtil.goActivtiy(context, LoginActivity.class, null);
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
				default:
					break;
				}

			}

		}, params, BaseHandlerUI.base_request_code);
		mController.execute(mUIAsnTask);
	}

	private final static int REQUEST_LOC_CODE = 1999;
	/**
	 * One list is reused for every upload; the FLAG_CROP branch clears it before adding the single
	 * cropped path.
	 */
	private List<String> paths = new ArrayList<String>();
	/**
	 * Takes the URL of the first uploaded file and sends it to setBg. It opens a new progress
	 * dialog because the one closed here covered only the upload. user.bg_url is saved locally
	 * before setBg's reply arrives.
	 */
	private Handler uploadFile_handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BaseHandlerUI.TASK_NOTIFY_RETURN_DATA:
				dismissProgressDlg();
				if (msg.obj != null) {
					try {
						UploadFileModel entity = (UploadFileModel) msg.obj;
						if (entity.retcode == 0) {
							if (!ConfigUtil.isEmpty(entity.upload_list)) {
								final String bg_url = entity.upload_list.get(0).url;
								showProgressDlg();
								setBg(bg_url);
								user.bg_url = bg_url;
								mgr_user.updateUser(user.uin, user);
							}
						} else if (9999 == entity.retcode || 1006 == entity.retcode) {
							ConfigUtil.goActivtiy(context, LoginActivity.class, null);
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

			default:
				break;
			}
		};
	};

	/**
	 * Holds the latest compressed or cropped image path between steps of the background-change
	 * chain.
	 */
	private String local_photo_path;

	/**
	 * Only RESULT_OK results are handled, so a cancelled camera, album or crop screen leaves
	 * everything as it was.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			// The camera wrote to pic_file, so a compressed copy of that file is what goes to
			// cropping.
			if (requestCode == FLAG_CHOOSE_PHONE) {
				local_photo_path = BitmapUtil.getCompressImagePath(
						pic_file.getAbsolutePath(), FileUtil.getTempDir(),
						"album_pic_temp");
				Bundle mBundle = new Bundle();
				mBundle.putString("img_path", local_photo_path);
				ConfigUtil.goActivtiyForResult(context,
						ClipPictureActivity.class, mBundle, FLAG_CROP);
			} else if (requestCode == FLAG_CHOOSE_IMG) {
				// The data intent is used without a null check here.
				Uri uri = data.getData();
				// 获得图片的uri
				// content URIs are resolved to a file path through the media store
				if (!TextUtils.isEmpty(uri.getAuthority())) {
					// The media store is asked for the DATA column. A null cursor, a missing
					// column or an empty result each show the not-found toast and stop the chain.
					Cursor cursor = getContentResolver().query(uri,
							new String[] { MediaStore.Images.Media.DATA },
							null, null, null);
					if (null == cursor) {
						Toast.makeText(context, R.string.dlg_pic_not_find,
								Toast.LENGTH_SHORT).show();
						return;
					}
					int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					// moveToFirst runs before the column check, and the cursor is closed before
					// path is tested, so it is closed on both outcomes.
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
				// The crop screen returns the final file under the key path. That file becomes the
				// only entry in paths for the upload.
				local_photo_path = data.getExtras().getString("path");
				paths.clear();
				paths.add(local_photo_path);
				showProgressDlg();
				uploadFile(paths);
			} else {
				// Any other successful request code, such as 20001 from the avatar tap, reloads
				// the list from the first page.
				onRefresh();
			}
		}
	}

	/**
	 * Sends the files to the upload service with an empty data field. The file list travels on the
	 * task's paths field instead of in params, and the reply goes to uploadFile_handler.
	 */
	private void uploadFile(List<String> paths) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		initBaseParams(params);
		params.add(new BasicNameValuePair("data", ""));
		MD5 md5 = new MD5();
		final String prestr = "tokenvdevice_typedevice_idapp_versiondataapi";
		String sign = md5.getMD5ofStr(prestr);

		params.add(new BasicNameValuePair("api",
				"http://upload.example/uploadFile/logo"));
		params.add(new BasicNameValuePair("sign", sign));

		UIAsnTask mUIAsnTask = new UIAsnTask(uploadFile_handler,
				BaseHandlerUI.uploadFile_logo_code);
		mUIAsnTask.paths = paths;
		mController.execute(mUIAsnTask);
	}

	/**
	 * Saves url as the profile background on the server. The header image is changed only after a
	 * retcode of 0, so a failed save leaves the old picture showing.
	 */
	private void setBg(final String url) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("url", url);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		initBaseParams(params);
		params.add(new BasicNameValuePair("data", ConfigUtil.getJsonStr(map)));
		MD5 md5 = new MD5();
		final String prestr = "tokenvdevice_typedevice_idapp_versiondataapi";
		String sign = md5.getMD5ofStr(prestr);

		params.add(new BasicNameValuePair("api",
				"api.UserInfoService.setBg"));
		params.add(new BasicNameValuePair("sign", sign));

		UIAsnTask mUIAsnTask = new UIAsnTask(new Handler() {
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case BaseHandlerUI.TASK_NOTIFY_RETURN_DATA:
					dismissProgressDlg();
					if (msg.obj != null) {
						try {
							BaseModel entity = (BaseModel) msg.obj;
							if (entity.retcode == 0) {
								// url is the final parameter captured by the handler, so the image
								// shown is the one that was sent.
								mImageLoader.displayImage(url,
										bg_img, options_quadrate);
								
							} else if (9999 == entity.retcode || 1006 == entity.retcode) {
								ConfigUtil.goActivtiy(context, LoginActivity.class, null);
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
				default:
					break;
				}

			}

		}, params, BaseHandlerUI.base_request_code);
		mController.execute(mUIAsnTask);
	}

	
	
	private ImageView back_btn;

	/**
	 * Built once in onCreate and reused for every camera capture, so each new photo overwrites the
	 * last.
	 */
	private File pic_file;
	/**
	 * Created fresh each time bg_img is tapped; the album and camera cases dismiss it before
	 * starting their intents.
	 */
	CustomeDlg choose_img_dlg;
	private CustomeDlg dlg_filter;
	

}
