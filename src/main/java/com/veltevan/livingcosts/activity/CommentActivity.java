/*
 * Shows one feed post with its comment and like ("agree") lists, and lets the user comment, reply,
 * like, and delete the post or their own comments. onCreate reads myself and feedId from the
 * extras. initContent then calls getFeed, whose handler stores mFeedModel and calls initWidet.
 * initWidet fills the list header (top_view) and fetches either commentList or agreeList,
 * depending on which radio tab is checked. The shared fields start, reply_uin, com_p and del_feed
 * carry paging, reply target and delete target between clicks, dialogs and network handlers. Every
 * server result comes back to an anonymous Handler as a UIAsnTask message.
 */
package com.veltevan.livingcosts.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.veltevan.livingcosts.R;
import com.veltevan.livingcosts.activity.adapter.AgreeListAdapter;
import com.veltevan.livingcosts.activity.adapter.CommentListAdapter;
import com.veltevan.livingcosts.app.db.model.BaseModel;
import com.veltevan.livingcosts.app.db.model.GetCommentListModel;
import com.veltevan.livingcosts.app.db.model.GetCommentModel;
import com.veltevan.livingcosts.app.db.model.GetFeedModel;
import com.veltevan.livingcosts.app.db.model.GetUserListModel;
import com.veltevan.livingcosts.app.db.model.detail.CommentModel;
import com.veltevan.livingcosts.app.db.model.detail.FeedModel;
import com.veltevan.livingcosts.app.db.model.detail.LDCustomeMessage;
import com.veltevan.livingcosts.app.db.model.detail.PhotoModel;
import com.veltevan.livingcosts.app.db.model.detail.UserInfoModel;
import com.veltevan.livingcosts.helper.ConfigUtil;
import com.veltevan.livingcosts.helper.MD5;
import com.veltevan.livingcosts.http.BaseHandlerUI;
import com.veltevan.livingcosts.http.UIAsnTask;
import com.veltevan.livingcosts.widget.XListView;
import com.veltevan.livingcosts.widget.dlg.CustomeDlg;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CommentActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	/**
	 * Action codes sent as "action_type" in the notification extras built by sendLDCustomeMessage:
	 * 1 for a like, 2 for a comment on the feed, 3 for a reply to a comment.
	 */
	public static final int type_agree = 1;
	public static final int type_comment = 2;
	public static final int type_reply = 3;
	/**
	 * Taken from the "feedId" extra; stays 0 when the activity gets no extras, and is sent as-is
	 * in every request.
	 */
	private int feedId;
	/**
	 * Null until the first successful getFeed response, then replaced on every later refresh;
	 * onClick cases read urls, loc and the author uin from it.
	 */
	private FeedModel mFeedModel;

	private ImageView left_img;
	private ImageView right_img;
	ImageView avatar_img;
	ImageView vip_img;
	TextView nick_txt;
	ImageView auth_video_img;
	TextView age_txt;
	TextView auth_txt;
	TextView loc_time_txt;
	TextView remark_txt;
	TextView send_btn;
	ImageView feed_img;
	ImageView zan_btn;
	RadioGroup radio_group;
	RadioButton comment_num_radio;
	RadioButton zan_num_radio;

	LinearLayout img_container_01;
	LinearLayout img_container_02;
	LinearLayout img_container_03;

	private View top_view;// 插入ListView顶部的view
	private EditText comment_edit;

	CommentListAdapter mCommentListAdapter;
	AgreeListAdapter mAgreeListAdapter;

	private int visit_img_size = 0;

	/**
	 * One LayoutParams instance built in initWidget and shared by every thumbnail ImageView that
	 * initWidet creates.
	 */
	protected LinearLayout.LayoutParams lp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle mBundle = getIntent().getExtras();
		if (mBundle != null) {
			// When true, initContent shows right_view, the only entry to deleting the whole feed.
			myself = mBundle.getBoolean("myself");
			feedId = mBundle.getInt("feedId");
		}

		initParams(R.layout.activity_comment, R.string.title_comment);
	}

	/**
	 * Backing lists handed to the adapters; the handlers clear and refill these same instances so
	 * notifyDataSetChanged shows the new data.
	 */
	private List<CommentModel> comment_list = new ArrayList<CommentModel>();
	private List<UserInfoModel> agree_list = new ArrayList<UserInfoModel>();

	private int visit_img_size_1 = 0;
	private int visit_img_size_2 = 0;
	private int visit_img_size_3 = 0;

	private boolean myself = false;

	/**
	 * Shared by both list adapters and by the comment tab button; avatar views in rows carry their
	 * row index as the tag.
	 */
	View.OnClickListener comment_click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.avatar_img:
				// p is the row index set by the adapter; it indexes comment_list or agree_list
				// according to the checked tab, so the tab must match the adapter currently on the
				// list.
				int p = (Integer) v.getTag();
				Bundle mBundle = new Bundle();
				if (comment_num_radio.isChecked()) {
					mBundle.putInt("fuin", comment_list.get(p).mUserInfoModel.uin);
					// Sets myself only when the tapped user is the logged-in user, so HomeActivity
					// can tell its own profile from others'.
					if (comment_list.get(p).mUserInfoModel.uin == user.uin) {
						mBundle.putBoolean("myself", true);
					} else {
						mBundle.putBoolean("myself", false);
					}
				} else {
					mBundle.putInt("fuin", agree_list.get(p).uin);
					if (agree_list.get(p).uin == user.uin) {
						mBundle.putBoolean("myself", true);
					} else {
						mBundle.putBoolean("myself", false);
					}
				}
				ConfigUtil.goActivtiyForResult(context, HomeActivity.class, mBundle, 20001);
				break;
			case R.id.comment_num_radio:
				// A click fires even when the tab is already checked, which onCheckedChanged does
				// not report; tapping it drops any reply target so the next send is a top-level
				// comment with reply_uin 0.
				if (comment_num_radio.isChecked()) {
					reply_uin = 0;
					comment_edit.setHint("评论");
				}
				break;
			}
		}
	};

	private int img_size = 0;

	@Override
	protected void initWidget() {
		super.initWidget();

		// Example: a 1080 px wide screen gives 1080 / 4 - 10 = 260 px; with 5 px left and right
		// margins each thumbnail takes 270 px, a quarter of the width.
		img_size = ConfigUtil.getScreenWidth(context) / 4 - 10;
		lp = new LinearLayout.LayoutParams(img_size, img_size);
		lp.setMargins(5, 5, 5, 4);

		comment_edit = (EditText) findViewById(R.id.comment_edit);
		send_btn = (TextView) findViewById(R.id.send_btn);
		send_btn.setOnClickListener(this);

		// Inflated without a parent because it becomes a list header rather than a child of the
		// layout; pro_view is hidden in it.
		top_view = getLayoutInflater().inflate(R.layout.layout_dynamic_view, null);
		top_view.findViewById(R.id.pro_view).setVisibility(View.GONE);

		mXListView = (XListView) findViewById(R.id.xlistview);

		// Load-more stays off until a list response reports have_next; pull-to-refresh calls
		// onRefresh.
		mXListView.setPullLoadEnable(false);
		mXListView.setPullRefreshEnable(true);

		mXListView.setXListViewListener(this);
		mXListView.setOnItemClickListener(this);

		// With top_view as a header, item positions passed to the click and long-click listeners
		// are offset from list indices; see onItemClick.
		mXListView.addHeaderView(top_view);

		// Starts with an empty comment list; commentList replaces this adapter when the first page
		// arrives.
		mCommentListAdapter = new CommentListAdapter(context, comment_list, comment_click, 0, this);
		mXListView.setAdapter(mCommentListAdapter);
		
		img_container_01 = (LinearLayout) top_view.findViewById(R.id.img_container_01);
		img_container_02 = (LinearLayout) top_view.findViewById(R.id.img_container_02);
		img_container_03 = (LinearLayout) top_view.findViewById(R.id.img_container_03);
		feed_img = (ImageView) top_view.findViewById(R.id.feed_img);
		auth_video_img = (ImageView) top_view.findViewById(R.id.auth_video_img);

		avatar_img = (ImageView) top_view.findViewById(R.id.avatar_img);

		// The header avatar goes to this activity's onClick (feed author's profile), while row
		// avatars with the same id go to comment_click.
		avatar_img.setOnClickListener(this);

		vip_img = (ImageView) top_view.findViewById(R.id.vip_img);

		nick_txt = (TextView) top_view.findViewById(R.id.nick_txt);
		remark_txt = (TextView) top_view.findViewById(R.id.remark_txt);
		loc_time_txt = (TextView) top_view.findViewById(R.id.loc_time_txt);
		age_txt = (TextView) top_view.findViewById(R.id.age_txt);
		auth_txt = (TextView) top_view.findViewById(R.id.auth_txt);
		zan_btn = (ImageView) top_view.findViewById(R.id.zan_btn);

		radio_group = (RadioGroup) top_view.findViewById(R.id.radio_group);
		comment_num_radio = (RadioButton) top_view.findViewById(R.id.comment_num_radio);
		zan_num_radio = (RadioButton) top_view.findViewById(R.id.zan_num_radio);

		radio_group.setOnCheckedChangeListener(this);

		// Long-press is used only to offer deletion of the user's own comments.
		mXListView.setOnItemLongClickListener(mOnItemLongClickListener);

		left_img = (ImageView) top_view.findViewById(R.id.left_img);

		right_img = (ImageView) top_view.findViewById(R.id.right_img);

		// Besides the group's checked-change listener, this click listener handles re-taps of an
		// already checked comment tab.
		comment_num_radio.setOnClickListener(comment_click);
	}

	@Override
	protected void initContent(int txt_id) {
		super.initContent(txt_id);
		// right_view opens the delete dialog with del_feed true, so it is shown only for the
		// user's own feed.
		if (myself) {
			right_view.setVisibility(View.VISIBLE);
		} else {
			right_view.setVisibility(View.GONE);
		}

		// The keyboard is opened and the edit focused at start so the user can type a comment at
		// once.
		ConfigUtil.showKeyboard(context, comment_edit);
		comment_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				comment_edit.getText().toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		comment_edit.requestFocus();

		// Dismissed by getFeed's handler when its TASK_NOTIFY_RETURN_DATA message arrives.
		showProgressDlg();
		getFeed(feedId);
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		// Resetting start to 0 makes the list handler clear its list before adding the first page;
		// getFeed re-renders the header and then refetches the checked tab's list.
		start = 0;
		getFeed(feedId);
	}

	@Override
	public void onLoadMore() {
		super.onLoadMore();
		// start keeps the last next_start, so the getFeed → initWidet → list call requests the
		// following page and the handler appends it.
		getFeed(feedId);
	}

	/**
	 * Runs after every successful getFeed (initial load, refresh, load more, comment, like) and
	 * ends by fetching the list of the checked tab.
	 */
	private void initWidet(FeedModel mFeedModel) {
		// 加v
		if (mFeedModel.mUserInfoModel.is_vip == 1) {
			vip_img.setVisibility(View.VISIBLE);
		} else {
			vip_img.setVisibility(View.GONE);
		}

		// Appending "" passes a String; setText with a bare int would be read as a resource id.
		age_txt.setText(mFeedModel.mUserInfoModel.age + "");

		// gender 1 selects the male badge and icon; any other value selects the female ones.
		if (mFeedModel.mUserInfoModel.gender == 1) {// 男
			age_txt.setBackgroundResource(R.drawable.ic_mail_age_bg);
			age_txt.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_mail), null, null, null);
		} else {
			age_txt.setBackgroundResource(R.drawable.ic_femail_age_bg);
			age_txt.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_femail), null, null, null);
		}

		if (mFeedModel.mUserInfoModel.mJobAuthModel.is_auth == 1) {
			auth_txt.setVisibility(View.VISIBLE);
			auth_txt.setText(ConfigUtil.getjobAuth(mFeedModel.mUserInfoModel.mJobAuthModel.type));
		} else {
			auth_txt.setVisibility(View.GONE);
		}

		// keep equal to 1 shows ic_fee_beg, any other value ic_fee_invite.
		if (mFeedModel.mUserInfoModel.keep == 1) {
			feed_img.setImageResource(R.drawable.ic_fee_beg);
		} else {
			feed_img.setImageResource(R.drawable.ic_fee_invite);
		}

		if (mFeedModel.mUserInfoModel.video.is_auth == 1) {
			auth_video_img.setVisibility(View.VISIBLE);
		} else {
			auth_video_img.setVisibility(View.GONE);
		}

		// The click listener is attached only while not yet liked; onClick also checks is_agree ==
		// 0 before calling agree.
		if (mFeedModel.is_agree == 1) {
			zan_btn.setImageResource(R.drawable.has_zan_btn);
		} else {
			zan_btn.setOnClickListener(this);
			zan_btn.setImageResource(R.drawable.zan_big_btn_drawable);
		}

		nick_txt.setText(mFeedModel.mUserInfoModel.nick_name);

		if (ConfigUtil.isEmpty(mFeedModel.content)) {
			remark_txt.setVisibility(View.GONE);
		} else {
			remark_txt.setVisibility(View.VISIBLE);
			remark_txt.setText(mFeedModel.content);
		}

		// With a place the location line becomes clickable and opens LocationActivity; without one
		// its listener is removed so it cannot be tapped.
		if (!ConfigUtil.isEmpty(mFeedModel.place)) {
			loc_time_txt.setText(mFeedModel.place + "\t" + ConfigUtil.todayYesterdayAndMore(mFeedModel.create_time));
			loc_time_txt.setOnClickListener(this);
		} else {
			loc_time_txt.setOnClickListener(null);
			loc_time_txt.setText(ConfigUtil.todayYesterdayAndMore(mFeedModel.create_time));
		}

		comment_num_radio.setText(mFeedModel.cmt_num + "");
		zan_num_radio.setText(mFeedModel.agree_num + "");

		// Cleared first because initWidet runs again on every refresh; otherwise thumbnails would
		// be added twice.
		img_container_01.removeAllViews();
		img_container_02.removeAllViews();
		img_container_03.removeAllViews();

		// Thumbnails go three per row: 8 urls give rows 0–2, 3–5 and 6–7; 5 urls give 0–2 and 3–4;
		// 2 or 3 urls fill row one; a single url gets one icon.
		if (!ConfigUtil.isEmpty(mFeedModel.urls)) {
			if (mFeedModel.urls.size() > 6) {
				for (int i = 0; i < 3; i++) {
					ImageView icon = new ImageView(context);
					mImageLoader.displayImage(ConfigUtil.get_s_logo(mFeedModel.urls.get(i)), icon, options_quadrate);
					icon.setLayoutParams(lp);
					icon.setTag(i);
					icon.setOnClickListener(this);
					icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
					// Id 123 routes thumbnail clicks to case 123 in onClick, and the tag holds the
					// thumbnail's index in urls.
					icon.setId(123);
					img_container_01.addView(icon);
				}
				for (int i = 3; i < 6; i++) {
					ImageView icon = new ImageView(context);
					mImageLoader.displayImage(ConfigUtil.get_s_logo(mFeedModel.urls.get(i)), icon, options_quadrate);
					icon.setLayoutParams(lp);
					icon.setTag(i);
					icon.setOnClickListener(this);
					icon.setId(123);
					icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
					img_container_02.addView(icon);
				}
				for (int i = 6; i < mFeedModel.urls.size(); i++) {
					ImageView icon = new ImageView(context);
					mImageLoader.displayImage(ConfigUtil.get_s_logo(mFeedModel.urls.get(i)), icon, options_quadrate);
					icon.setLayoutParams(lp);
					icon.setTag(i);
					icon.setOnClickListener(this);
					icon.setId(123);
					icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
					img_container_03.addView(icon);
				}
			} else if (mFeedModel.urls.size() > 3) {
				for (int i = 0; i < 3; i++) {
					ImageView icon = new ImageView(context);
					mImageLoader.displayImage(ConfigUtil.get_s_logo(mFeedModel.urls.get(i)), icon, options_quadrate);
					icon.setLayoutParams(lp);
					icon.setTag(i);
					icon.setOnClickListener(this);
					icon.setId(123);
					icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
					img_container_01.addView(icon);
				}
				for (int i = 3; i < mFeedModel.urls.size(); i++) {
					ImageView icon = new ImageView(context);
					mImageLoader.displayImage(ConfigUtil.get_s_logo(mFeedModel.urls.get(i)), icon, options_quadrate);
					icon.setLayoutParams(lp);
					icon.setTag(i);
					icon.setOnClickListener(this);
					icon.setId(123);
					icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
					img_container_02.addView(icon);
				}
			} else if (mFeedModel.urls.size() > 1) {
				for (int i = 0; i < mFeedModel.urls.size(); i++) {
					ImageView icon = new ImageView(context);
					mImageLoader.displayImage(ConfigUtil.get_s_logo(mFeedModel.urls.get(i)), icon, options_quadrate);
					icon.setLayoutParams(lp);
					icon.setTag(i);
					icon.setOnClickListener(this);
					icon.setId(123);
					icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
					img_container_01.addView(icon);
				}
			} else {
				ImageView icon = new ImageView(context);
				mImageLoader.displayImage(ConfigUtil.get_s_logo(mFeedModel.urls.get(0)), icon, options_quadrate);
				icon.setLayoutParams(lp);
				icon.setTag(0);
				icon.setOnClickListener(this);
				icon.setId(123);
				icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
				img_container_01.addView(icon);
			}
		}

		mImageLoader.displayImage(ConfigUtil.get_s_logo(mFeedModel.mUserInfoModel.logo_url), avatar_img, options);

		// Page size 10, starting at the current start value; the tab decides which list is
		// fetched.
		if (comment_num_radio.isChecked()) {
			commentList(10, feedId);
		} else {
			agreeList(10, feedId);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Case 123 matches thumbnails only. All urls are passed to ScanPicActivity as PhotoModels,
		// with the tapped index as curPosition.
		case 123:
			int p = (Integer) v.getTag();
			Bundle mBundle = new Bundle();

			ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();

			for (int i = 0; i < mFeedModel.urls.size(); i++) {
				photos.add(new PhotoModel(mFeedModel.urls.get(i), ""));
			}

			mBundle.putInt("curPosition", p);
			mBundle.putParcelableArrayList("photos", photos);
			ConfigUtil.goActivtiy(context, ScanPicActivity.class, mBundle);
			break;
		case R.id.send_btn:
			// Trimmed, so a whitespace-only input counts as empty and only shows the toast.
			String content = comment_edit.getText().toString().trim();

			if (content.equals("")) {
				ConfigUtil.showToastCenter(context, getString(R.string.dlg_input_feedback));
				return;
			}

			showProgressDlg();
			// reply_uin is 0 for a top-level comment, or the uin chosen in onItemClick for a
			// reply.
			comment(feedId, content, reply_uin);

			break;

		// Header avatar always opens the author's HomeActivity with myself false, even for the
		// user's own feed.
		case R.id.avatar_img:
			Bundle mBundle1 = new Bundle();
			mBundle1.putBoolean("myself", false);
			mBundle1.putInt("fuin", mFeedModel.mUserInfoModel.uin);
			ConfigUtil.goActivtiyForResult(context, HomeActivity.class, mBundle1, 20001);
			break;
		// cancel_btn and sure_btn come from the CustomeDlg built in showDoubleDlg with this
		// activity as its listener.
		case R.id.cancel_btn:
			double_dlg.dismiss();
			break;
		case R.id.sure_btn:
			double_dlg.dismiss();
			showProgressDlg();
			// del_feed true comes from right_view and deletes the feed; false comes from a
			// long-press and deletes the comment at com_p.
			if (del_feed) {
				delete(feedId);
			} else {
				deleteComment(feedId, comment_list.get(com_p).cmt_id);
			}
			break;
		case R.id.loc_time_txt:
			Bundle mBundle2 = new Bundle();
			// loc is read as latitude at index 0 and longitude at index 1.
			mBundle2.putString("mLat", mFeedModel.loc.get(0));
			mBundle2.putString("mLon", mFeedModel.loc.get(1));
			ConfigUtil.goActivtiy(context, LocationActivity.class, mBundle2);
			break;
		case R.id.left_txt:
			finish();
			break;
		case R.id.zan_btn:
			if (mFeedModel.is_agree == 0) {
				showProgressDlg();
				agree(feedId);
			}
			break;
		case R.id.right_view:
			showDoubleDlg();
			del_feed = true;
			break;
		}
	}

	/**
	 * 0 means a top-level comment. Set by onItemClick, and reset to 0 by re-tapping the comment
	 * tab and by a successful send.
	 */
	private int reply_uin;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		// Positions below 2 are treated as header rows: position 2 maps to comment_list index 0,
		// and the upper bound skips rows past the list. Only applies on the comment tab.
		if (comment_num_radio.isChecked() && position >= 2 && position - 2 < comment_list.size()) {
			reply_uin = comment_list.get(position - 2).mUserInfoModel.uin;
			comment_edit.setHint("回复" + comment_list.get(position - 2).mUserInfoModel.nick_name);
		}
	}

	/**
	 * Fetches one page of comments; the handler clears comment_list when start is 0 and appends
	 * otherwise.
	 */
	private void commentList(int offset, int feedId) {
		Map<String, Object> mMap = new HashMap<String, Object>();
		// start is the shared paging cursor, also used by agreeList; offset carries the page size.
		mMap.put("start", start);
		mMap.put("offset", offset);
		mMap.put("feedId", feedId);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		initBaseParams(params);
		params.add(new BasicNameValuePair("data", ConfigUtil.getJsonStr(mMap)));
		MD5 md5 = new MD5();
		String prestr = "tokenvdevice_typedevice_idapp_versiondataapi";
		// sign is whatever md5.getMD5ofStr returns for the literal prestr; the string does not
		// include any request data.
		String sign = md5.getMD5ofStr(prestr);
		params.add(new BasicNameValuePair("api", "api.CommentService.commentList"));
		params.add(new BasicNameValuePair("sign", sign));
		UIAsnTask mUIAsnTask = new UIAsnTask(new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case BaseHandlerUI.TASK_NOTIFY_RETURN_DATA:
					if (msg.obj != null) {
						try {
							GetCommentListModel entity = (GetCommentListModel) msg.obj;
							if (entity.retcode == 0) {
								// start is still the value sent with this request here, so 0 means
								// a first page.
								if (start == 0) {
									comment_list.clear();
								}
								comment_list.addAll(entity.comment_list);

								if (ConfigUtil.isEmpty(comment_list)) {
									mXListView.setPullRefreshEnable(true);
								} else {
									mXListView.setPullRefreshEnable(true);
								}

								// On have_next the cursor moves to next_start and load-more is
								// enabled; otherwise start keeps its value and load-more is turned
								// off.
								if (entity.have_next) {
									start = entity.next_start;
									mXListView.setPullLoadEnable(true);
								} else {
									mXListView.setPullLoadEnable(false);
								}

								// Uses start after the update above. Example: a first page with
								// have_next and next_start 10 sets start to 10 and only notifies.
								// A one-page result (start still 0) builds a fresh adapter and
								// sets it on the list.
								if (mCommentListAdapter != null && start != 0) {
									mCommentListAdapter.comment_num = 0;
									mCommentListAdapter.notifyDataSetChanged();
								} else {
									mCommentListAdapter = new CommentListAdapter(context, comment_list, comment_click, 0, CommentActivity.this);
									mXListView.setAdapter(mCommentListAdapter);
								}
							} else if (9999 == entity.retcode || 1006 == entity.retcode) {
								ConfigUtil.goActivtiy(context, LoginActivity.class, null);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				}
				// Runs for every message whatever its what or outcome, so the refresh/load state
				// is closed even on failure.
				onLoad();
			}
		}, params, BaseHandlerUI.CommentService_commentList_code);
		mController.execute(mUIAsnTask);
	}

	/**
	 * Same paging flow as commentList, filling agree_list and AgreeListAdapter instead.
	 */
	private void agreeList(int offset, int feedId) {
		Map<String, Object> mMap = new HashMap<String, Object>();
		mMap.put("start", start);
		mMap.put("offset", offset);
		mMap.put("feedId", feedId);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		initBaseParams(params);
		params.add(new BasicNameValuePair("data", ConfigUtil.getJsonStr(mMap)));
		MD5 md5 = new MD5();
		String prestr = "tokenvdevice_typedevice_idapp_versiondataapi";
		String sign = md5.getMD5ofStr(prestr);
		params.add(new BasicNameValuePair("api", "api.AgreeService.agreeList"));
		params.add(new BasicNameValuePair("sign", sign));
		UIAsnTask mUIAsnTask = new UIAsnTask(new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case BaseHandlerUI.TASK_NOTIFY_RETURN_DATA:
					if (msg.obj != null) {
						try {
							GetUserListModel entity = (GetUserListModel) msg.obj;
							if (entity.retcode == 0) {
								if (start == 0) {
									agree_list.clear();
								}
								agree_list.addAll(entity.user_list);

								if (ConfigUtil.isEmpty(comment_list)) {
									mXListView.setPullRefreshEnable(true);
								} else {
									mXListView.setPullRefreshEnable(true);
								}

								if (entity.have_next) {
									start = entity.next_start;
									mXListView.setPullLoadEnable(true);
								} else {
									mXListView.setPullLoadEnable(false);
								}

								// Same post-update check on start as in commentList: notify when a
								// next page exists, otherwise rebuild the adapter.
								if (mAgreeListAdapter != null && start != 0) {
									mAgreeListAdapter.comment_num = 0;
									mAgreeListAdapter.notifyDataSetChanged();
								} else {
									mAgreeListAdapter = new AgreeListAdapter(context, agree_list, comment_click, 0, CommentActivity.this);
									mXListView.setAdapter(mAgreeListAdapter);
								}
							} else if (9999 == entity.retcode) {
								ConfigUtil.goActivtiy(context, LoginActivity.class, null);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				}
				onLoad();
			}
		}, params, BaseHandlerUI.AgreeService_agreeList_code);
		mController.execute(mUIAsnTask);
	}

	/**
	 * Posts a comment, or a reply when r_uin is non-zero; on success it reloads the feed and
	 * notifies the other user.
	 */
	private void comment(int feedId, final String content, final int r_uin) {
		Map<String, Object> mMap = new HashMap<String, Object>();
		mMap.put("feedId", feedId);
		mMap.put("content", content);
		mMap.put("reply_uin", r_uin);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		initBaseParams(params);
		params.add(new BasicNameValuePair("data", ConfigUtil.getJsonStr(mMap)));
		MD5 md5 = new MD5();
		String prestr = "tokenvdevice_typedevice_idapp_versiondataapi";
		String sign = md5.getMD5ofStr(prestr);
		params.add(new BasicNameValuePair("api", "api.CommentService.comment"));
		params.add(new BasicNameValuePair("sign", sign));
		UIAsnTask mUIAsnTask = new UIAsnTask(new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case BaseHandlerUI.TASK_NOTIFY_RETURN_DATA:
					dismissProgressDlg();
					if (msg.obj != null) {
						try {
							GetCommentModel entity = (GetCommentModel) msg.obj;
							if (entity.retcode == 0) {
								// Checking the comment tab fires onCheckedChanged only if it was
								// not already checked, which swaps the comment adapter back in
								// before the reload.
								comment_num_radio.setChecked(true);
								start = 0;
								getFeed(feedId);
								comment_edit.setText("");
								comment_edit.setHint("评论");

								// Reads the field reply_uin, which still holds the value passed as
								// r_uin because it is reset only below. Replies notify the replied
								// user; otherwise the feed author is notified.
								if (reply_uin > 0) {
									sendLDCustomeMessage(reply_uin + "", type_reply, "回复了你的评论");
								} else {
									sendLDCustomeMessage(mFeedModel.mUserInfoModel.uin + "", type_comment, "评论了你");
								}
								reply_uin = 0;
							} else if (9999 == entity.retcode) {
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
				}
			}
		}, params, BaseHandlerUI.CommentService_comment_code);
		mController.execute(mUIAsnTask);
	}

	/**
	 * Likes the feed, then refetches it so the counts and the list are redrawn.
	 */
	private void agree(int feedId) {
		Map<String, Object> mMap = new HashMap<String, Object>();
		mMap.put("feedId", feedId);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		initBaseParams(params);
		params.add(new BasicNameValuePair("data", ConfigUtil.getJsonStr(mMap)));
		MD5 md5 = new MD5();
		String prestr = "tokenvdevice_typedevice_idapp_versiondataapi";
		String sign = md5.getMD5ofStr(prestr);
		params.add(new BasicNameValuePair("api", "api.AgreeService.agree"));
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
								// Set locally before the refetch so the onClick guard blocks a
								// second like while the reload is pending.
								mFeedModel.is_agree = 1;
								start = 0;
								getFeed(feedId);
								zan_btn.setImageResource(R.drawable.has_zan_btn);
								sendLDCustomeMessage(mFeedModel.mUserInfoModel.uin + "", type_agree, "给了你一个赞");
							} else if (9999 == entity.retcode) {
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
				}
			}
		}, params, BaseHandlerUI.AgreeService_agree_code);
		mController.execute(mUIAsnTask);
	}
	
	//给对方发送消息通知
	private void sendLDCustomeMessage(final String targetId, int action_type, final String pushContent) {
		if (Integer.valueOf(targetId) != user.uin) {
			LDCustomeMessage mLDCustomeMessage = new LDCustomeMessage();
			mLDCustomeMessage.setContent("");//文字内容
			Map<String, String> map = new HashMap<String, String>();
			// action_id is the feedId field, not a parameter; the receiver gets the feed, the
			// action type and the sender's uin, logo and nick name as JSON extras.
			map.put("action_id", feedId + "");
			map.put("action_type", action_type + "");
			map.put("time", System.currentTimeMillis() + "");
			map.put("content", pushContent);
			map.put("uin", user.uin + "");
			map.put("logo_url", user.logo_url);
			map.put("nick_name", user.nick_name);
			// Push text is the sender's nick name, a colon, then pushContent.
			mLDCustomeMessage.setPushContent(user.nick_name + ":" + pushContent);//推送内容
			mLDCustomeMessage.setExtas(ConfigUtil.getJsonStrCommon(map));
			RongIM.getInstance().sendMessage(RongIMClient.ConversationType.PRIVATE, targetId, mLDCustomeMessage, new RongIMClient.SendMessageCallback() {

				@Override
				public void onSuccess(int messageId) {

				}

				@Override
				public void onProgress(int messageId, int percent) {

				}

				@Override
				public void onError(int messageId, RongIMClient.SendMessageCallback.ErrorCode errorCode) {
				}
			});
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Comment tab reuses the existing comment adapter without a fetch; the like tab always
		// restarts paging at 0 and refetches.
		if (checkedId == R.id.comment_num_radio) {
			left_img.setVisibility(View.VISIBLE);
			right_img.setVisibility(View.INVISIBLE);
			mXListView.setAdapter(mCommentListAdapter);
			ConfigUtil.hideKeyboard(context);
		} else {
			left_img.setVisibility(View.INVISIBLE);
			right_img.setVisibility(View.VISIBLE);
			mXListView.setAdapter(mAgreeListAdapter);
			start = 0;
			agreeList(10, feedId);
			ConfigUtil.hideKeyboard(context);
		}
	}

	/**
	 * Fetches the feed itself; success stores it and redraws the header through initWidet, which
	 * then reloads the current list.
	 */
	private void getFeed(int feedId) {
		Map<String, Object> mMap = new HashMap<String, Object>();
		mMap.put("feedId", feedId);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		initBaseParams(params);

		params.add(new BasicNameValuePair("data", ConfigUtil.getJsonStr(mMap)));
		MD5 md5 = new MD5();
		String prestr = "tokenvdevice_typedevice_idapp_versiondataapi";
		String sign = md5.getMD5ofStr(prestr);
		params.add(new BasicNameValuePair("api", "api.FeedsService.getFeed"));
		params.add(new BasicNameValuePair("sign", sign));
		UIAsnTask mUIAsnTask = new UIAsnTask(new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case BaseHandlerUI.TASK_NOTIFY_RETURN_DATA:
					dismissProgressDlg();
					if (msg.obj != null) {
						try {
							GetFeedModel entity = (GetFeedModel) msg.obj;
							if (entity.retcode == 0) {
								// Assigned before initWidet so click handlers reading mFeedModel
								// see the same data the header shows.
								mFeedModel = entity.mFeedModel;
								initWidet(entity.mFeedModel);
							} else if (9999 == entity.retcode) {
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
				}
			}
		}, params, BaseHandlerUI.FeedsService_getFeed_code);
		mController.execute(mUIAsnTask);
	}

	private CustomeDlg double_dlg;
	/**
	 * Decides what sure_btn deletes: true for the whole feed, false for comment_list[com_p].
	 */
	private boolean del_feed = false;

	/**
	 * Deletes the feed; on success it returns RESULT_OK to the caller and closes the activity.
	 */
	private void delete(int feedId) {
		Map<String, Object> mMap = new HashMap<String, Object>();
		mMap.put("feedId", feedId);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		initBaseParams(params);

		params.add(new BasicNameValuePair("data", ConfigUtil.getJsonStr(mMap)));
		MD5 md5 = new MD5();
		String prestr = "tokenvdevice_typedevice_idapp_versiondataapi";
		String sign = md5.getMD5ofStr(prestr);
		params.add(new BasicNameValuePair("api", "api.FeedsService.delete"));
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
								ConfigUtil.showToastCenter(context, "已删除");
								CommentActivity.this.setResult(RESULT_OK);
								CommentActivity.this.finish();
							} else if (9999 == entity.retcode) {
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
				}
			}
		}, params, BaseHandlerUI.FeedsService_delete_code);
		mController.execute(mUIAsnTask);
	}

	private void showDoubleDlg() {
		// A new dialog is built on every call; del_feed is set by the caller and read only when
		// sure_btn is clicked.
		double_dlg = new CustomeDlg(context, R.style.MyNoAnimDialog, CustomeDlg.DLG_DOUBLE, this);
		double_dlg.content_str = "是否删除？";
		double_dlg.btn_sure_txt = "是";
		double_dlg.btn_cancel_txt = "否";
		double_dlg.show();
	}

	/**
	 * Index into comment_list of the comment a long-press chose; deleteComment's handler removes
	 * this index on success.
	 */
	private int com_p;
	
	AdapterView.OnItemLongClickListener mOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			if (comment_num_radio.isChecked() && position >= 2 && position - 2 < comment_list.size()) {
				// Only the user's own comments offer deletion; long-pressing others' comments does
				// nothing.
				if (comment_list.get(position - 2).mUserInfoModel.uin == user.uin) {
					com_p = position - 2;
					del_feed = false;
					showDoubleDlg();
				}
			}
			// Returns false, leaving the long-click event unconsumed.
			return false;
		}
	};
	
	/**
	 * Deletes one comment by cmt_id; on success it removes it locally at com_p instead of
	 * refetching the feed.
	 */
	private void deleteComment(int feedId, int cmt_id) {
		Map<String, Object> mMap = new HashMap<String, Object>();
		mMap.put("feedId", feedId);
		mMap.put("cmt_id", cmt_id);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		initBaseParams(params);

		params.add(new BasicNameValuePair("data", ConfigUtil.getJsonStr(mMap)));
		MD5 md5 = new MD5();
		String prestr = "tokenvdevice_typedevice_idapp_versiondataapi";
		String sign = md5.getMD5ofStr(prestr);
		params.add(new BasicNameValuePair("api", "api.CommentService.delete"));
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
								ConfigUtil.showToastCenter(context, "已删除");
								// com_p must still point at the same row; no other list change
								// happens between the dialog and this handler in the code shown.
								comment_list.remove(com_p);
								mCommentListAdapter.notifyDataSetChanged();
							} else if (9999 == entity.retcode) {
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
				}
			}
		}, params, BaseHandlerUI.base_request_code);
		mController.execute(mUIAsnTask);
	}
}
