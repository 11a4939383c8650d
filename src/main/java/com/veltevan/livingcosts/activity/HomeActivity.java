/*
 * Shows one user's profile page: either the signed-in user's own (myself) or another user's,
 * picked by fuin, and handles every action taken from it. getMyself fetches the profile, and its
 * response handler fills a list header with photos, details, interests, feed thumbnails, visitors,
 * fee and auth state. Pull-to-refresh, the change-info broadcast and a finished video upload all
 * call it again. The owner can record a voice intro (long press, timed by a background thread) and
 * a video for auth, and both go through the same chain: token request, file upload, then a server
 * save. Playback and recording progress run on threads that post to Handlers through static state
 * fields, so the order in which those fields change matters.
 */
package com.veltevan.livingcosts.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veltevan.livingcosts.R;
import com.veltevan.livingcosts.activity.adapter.FaqListAdapter;
import com.veltevan.livingcosts.activity.adapter.TopPagerAdapter;
import com.veltevan.livingcosts.app.db.model.BaseModel;
import com.veltevan.livingcosts.app.db.model.GetMyselfModel;
import com.veltevan.livingcosts.app.db.model.GetQiniuTokenModel;
import com.veltevan.livingcosts.app.db.model.UploadFileModel;
import com.veltevan.livingcosts.app.db.model.detail.LDCustomeMessage;
import com.veltevan.livingcosts.app.db.model.detail.PhotoModel;
import com.veltevan.livingcosts.app.db.model.detail.UserInfoModel;
import com.veltevan.livingcosts.helper.AudioRecorder;
import com.veltevan.livingcosts.helper.BitmapUtil;
import com.veltevan.livingcosts.helper.ConfigUtil;
import com.veltevan.livingcosts.helper.DatabaseHelper;
import com.veltevan.livingcosts.helper.FileUtil;
import com.veltevan.livingcosts.helper.MD5;
import com.veltevan.livingcosts.helper.VideoUtils;
import com.veltevan.livingcosts.http.JsonUtils;
import com.veltevan.livingcosts.http.BaseHandlerUI;
import com.veltevan.livingcosts.http.UIAsnTask;
import com.veltevan.livingcosts.widget.CircleProgress;
import com.veltevan.livingcosts.widget.LinearLayoutForListView;
import com.veltevan.livingcosts.widget.PageControlView;
import com.veltevan.livingcosts.widget.PullScrollView;
import com.veltevan.livingcosts.widget.WordWrapView;
import com.veltevan.livingcosts.widget.XListView;
import com.veltevan.livingcosts.widget.dlg.CustomeDlg;
import com.qiniu.auth.JSONObjectRet;
import com.qiniu.io.IO;
import com.qiniu.io.PutExtra;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Implements PullScrollView.OnTurnListener so a pull gesture can call onTurn, which reloads the
 * profile the same way onRefresh does.
 */
public class HomeActivity extends BaseActivity implements
		PullScrollView.OnTurnListener {

	/**
	 * Defaults to true, so a launch without extras shows the signed-in user's own page. onCreate
	 * also forces it true when fuin equals the own uin.
	 */
	private boolean myself = true;

	private ImageView chat_btn, fav_btn;
	private Button  beg_btn, invite_btn;
	/**
	 * uin of the profile being shown when myself is false. It is sent to userHome and follow, used
	 * as the chat and message target, and passed to every page opened from here.
	 */
	private int fuin;

	private View other_bottom_view, my_bottom_view;
	private TextView job_auth_txt, fee_txt, dynamic_num_txt;
	private View edit_profile_btn, public_dynamic_btn;
	/**
	 * Voice length in milliseconds plus one second. playHandle divides by it to get the ring
	 * percentage, and it stays 0, so nothing is drawn, until a profile or upload supplies a sound.
	 */
	private int all_progress = 0;
	@Override
	protected void onCreate(Bundle mBundle) {
		super.onCreate(mBundle);

		// Registered before the layout is built and unregistered in onDestroy. The broadcast makes
		// the page call getMyself again.
		receiver = new InfoChangeReceiver();
		registerReceiver(receiver, new IntentFilter(
				"com.veltevan.DatingTreasure.change_info"));
		Bundle b = getIntent().getExtras();
		if (b != null) {
			myself = b.getBoolean("myself");
			fuin = b.getInt("fuin");
			// Opening your own uin from someone else's list still gives the owner view, with
			// recording, edit and fee controls, instead of the visitor bar.
			if (fuin == user.uin) {
				myself = true;
			}
		}
		// Thumbnail sizes use integer division of the screen width. On a 1080 px screen, img_size
		// = 1080/4 - 5 = 265 and visit_img_size = (270*3 - 20)/5 = 158. The getMyself handler uses
		// them to size feed and visitor images.
		img_size = ConfigUtil.getScreenWidth(context) / 4 - 5;
		visit_img_size = (ConfigUtil.getScreenWidth(context) / 4 * 3 - 20) / 5;
		initParams(R.layout.activity_home, R.string.title_home);
	}

	@Override
	protected void initWidget() {
		super.initWidget();
		
		// Inflated with no parent because it is attached to the list below as a header rather than
		// to the window directly.
		home_view = getLayoutInflater().inflate(
				R.layout.layout_home_view, null);
		
		// Sets the header background alpha to 80 out of 255. The catch lets layout go on if the
		// view or its background is absent.
		try{
			View parent = (View) home_view.findViewById(R.id.parent);
			parent.getBackground().setAlpha(80);
		}catch(Exception e){
			
		}
		
		left_view = (ImageView) findViewById(R.id.left_view);
		
		title_txt = (TextView) findViewById(R.id.title_txt);

		chat_btn = (ImageView) findViewById(R.id.chat_btn);
		chat_btn.setOnClickListener(this);
		fav_btn = (ImageView) findViewById(R.id.fav_btn);
		fav_btn.setOnClickListener(this);
		beg_btn = (Button) findViewById(R.id.beg_btn);
		beg_btn.setOnClickListener(this);
		invite_btn = (Button) findViewById(R.id.invite_btn);
		invite_btn.setOnClickListener(this);

		left_view.setVisibility(View.VISIBLE);
		left_view.setOnClickListener(this);

		mXListView = (XListView) findViewById(R.id.xlistview);
		mXListView.setPullLoadEnable(false);
		mXListView.setPullRefreshEnable(true);
		mXListView.setXListViewListener(this);
		// The header is added before setAdapter. On older ListView versions, calling addHeaderView
		// after an adapter is set throws, so keep this order.
		mXListView.addHeaderView(home_view);
		// empty adapter; the list only hosts the header view
		mXListView.setAdapter(new BaseAdapter(){

			@Override
			public int getCount() {
				return 0;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public View getView(int position, View convertView,
					ViewGroup parent) {
				return null;
			}
			
		});

		// Both bottom bars exist in the layout, and only one is shown depending on myself.
		other_bottom_view = findViewById(R.id.other_bottom_view);
		my_bottom_view = findViewById(R.id.my_bottom_view);
		findViewById(R.id.job_auth_view).setOnClickListener(this);
		findViewById(R.id.fee_view).setOnClickListener(this);
		// The owner gets the edit/post bar plus the job-auth and fee rows. A visitor gets the
		// chat/follow/beg/invite bar. This is decided once here, so myself must already be settled
		// by onCreate.
		if (myself) {
			my_bottom_view.setVisibility(View.VISIBLE);
			other_bottom_view.setVisibility(View.GONE);
			findViewById(R.id.job_auth_view).setVisibility(View.VISIBLE);
			findViewById(R.id.fee_view).setVisibility(View.VISIBLE);
		} else {
			my_bottom_view.setVisibility(View.GONE);
			other_bottom_view.setVisibility(View.VISIBLE);
			findViewById(R.id.job_auth_view).setVisibility(View.GONE);
			findViewById(R.id.fee_view).setVisibility(View.GONE);
		}

		job_auth_txt = (TextView) findViewById(R.id.job_auth_txt);
		fee_txt = (TextView) findViewById(R.id.fee_txt);
		edit_profile_btn = findViewById(R.id.edit_profile_btn);
		edit_profile_btn.setOnClickListener(this);

		public_dynamic_btn = findViewById(R.id.public_dynamic_btn);
		public_dynamic_btn.setOnClickListener(this);

		page_id = (PageControlView) home_view
				.findViewById(R.id.page_id);

		nick_name_txt = (TextView) home_view
				.findViewById(R.id.nick_name_txt);

		age_txt = (TextView) home_view.findViewById(R.id.age_txt);
		distance_txt = (TextView) home_view
				.findViewById(R.id.distance_txt);
		// Page changes drive the dot indicator through mOnPageChangeListener, which needs photos
		// to be non-empty.
		top_pager = (ViewPager) home_view.findViewById(R.id.top_pager);
		top_pager.setOnPageChangeListener(mOnPageChangeListener);

		fee_info_view = findViewById(R.id.fee_info_view);
		fee_info_txt = (TextView) findViewById(R.id.fee_info_txt);

		signature_txt = (TextView) home_view
				.findViewById(R.id.signature_txt);
		work_area_txt = (TextView) home_view
				.findViewById(R.id.work_area_txt);
		job_txt = (TextView) home_view.findViewById(R.id.job_txt);
		income_txt = (TextView) home_view
				.findViewById(R.id.income_txt);
		freq_place_txt = (TextView) home_view
				.findViewById(R.id.freq_place_txt);

		label_txt = (TextView) home_view
				.findViewById(R.id.label_txt);
		label_view = home_view.findViewById(R.id.label_view);

		vedio_view = home_view.findViewById(R.id.vedio_view);
		vedio_view.setOnClickListener(this);

		pro = (ProgressBar) findViewById(R.id.pro);	
		question_list_view = (LinearLayoutForListView) home_view.findViewById(R.id.question_list_view);
		question_list_view.setOrientation(LinearLayout.VERTICAL);

		signature_view = home_view.findViewById(R.id.signature_view);
		work_area_view = home_view.findViewById(R.id.work_area_view);
		job_view = home_view.findViewById(R.id.job_view);
		income_view = home_view.findViewById(R.id.income_view);
		freq_place_view = home_view.findViewById(R.id.freq_place_view);

		visit_view = findViewById(R.id.visit_view);
		visits_container_01 = (LinearLayout) findViewById(R.id.visits_container_01);
		visits_container_02 = (LinearLayout) findViewById(R.id.visits_container_02);

		dynamic_num_txt = (TextView) findViewById(R.id.dynamic_num_txt);

		voice_round = (CircleProgress) home_view
				.findViewById(R.id.voice_round);
		voice_round.setOnClickListener(this);
		// The owner always sees the voice ring, so recording can start from it. For other users,
		// the getMyself handler makes it visible only when a sound url exists.
		if (myself) {
			voice_round.setVisibility(View.VISIBLE);
		}

		home_view.findViewById(R.id.parent_pic).setOnClickListener(this);

		pic_container_01 = (LinearLayout) home_view
				.findViewById(R.id.pic_container_01);

		video_img = (ImageView) findViewById(R.id.video_img);

		video_img_view = findViewById(R.id.video_img_view);
		vedio_auth_txt = (TextView) findViewById(R.id.vedio_auth_txt);
	}

	@Override
	protected void initContent(int txt_id) {
		super.initContent(txt_id);
		// The progress dialog shown here is dismissed by getMyself's handler when data returns.
		showProgressDlg();
		getMyself();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
	}

	/**
	 * Runs on the UI thread and receives PlayThread's ticks. Example: a 5 s clip gives
	 * all_progress 6000, and at playTime 3000 the ring is set to 3000*100/6000 = 50. A ratio above
	 * 100 is not drawn. Once PLAY_STATE is PLAY_END, the ring and play icon are reset.
	 */
	Handler playHandle = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0:

				if (all_progress > 0 && playTime * 100 / all_progress <= 100) {
					voice_round.setMainProgress(playTime * 100 / all_progress);
				}
				if (PLAY_STATE == PLAY_END) {
					voice_round.setMainProgress(0);
					voice_round.setBackgroundResource(R.drawable.play_btn_drawable);
				}
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Starts ImgThread. The caller must set RECODE_STATE to RECORD_ING first, or the loop ends at
	 * once.
	 */
	void mythread() {
		recordThread = new Thread(ImgThread);
		recordThread.start();
	}

	/**
	 * Starts PlayThread, which loops only while PLAY_STATE == PLAY_ING, so startPlaying sets that
	 * state before calling here.
	 */
	void playthread() {
		playThread = new Thread(PlayThread);
		playThread.start();
	}

	/**
	 * Deletes the temporary recording. It is called before a new recording starts, after one that
	 * is too short, and from the owner's delete option.
	 */
	void scanOldFile() {
		File file = new File(FileUtil.getTempDir(), "my/voice.amr");
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * The ticker thread starts before prepare, so if loading fails, stopPlaying's PLAY_END ends
	 * that thread. prepare runs synchronously on the UI thread for the given path or url. The
	 * completion listener is attached only after start succeeds.
	 */
	private void startPlaying(String path) {
		PLAY_STATE = PLAY_ING;
		playthread();
		voice_round.setBackgroundResource(R.drawable.pause_btn_drawable);
		mPlayer = new MediaPlayer();
		try {
			is_playing = true;
			mPlayer.setDataSource(path);
			mPlayer.prepare();
			mPlayer.start();
		} catch (Exception e) {
			// 语音无法加载或准备：放掉播放器，回到未播放
			mPlayer.release();
			mPlayer = null;
			stopPlaying();
			return;
		}
		mPlayer.setOnCompletionListener(mOnCompletionListener);
	}

	/**
	 * Full-screen, titleless dialog shown while recording. imgHandle updates dialog_img from the
	 * microphone level, and the dialog is closed by touch-up or by the time limit.
	 */
	void showVoiceDialog() {
		dialog = new Dialog(this, R.style.DialogStyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.dlg_recording);
		dialog_img = (ImageView) dialog.findViewById(R.id.dialog_img);
		dialog.show();
	}

	/**
	 * double_dlg is a shared field. Here it is wired to chat_click, so its two buttons open the
	 * beg or invite page instead of reaching onClick's save and re-record branches.
	 */
	private void showChatDoubleDlg() {
		double_dlg = new CustomeDlg(context, R.style.MyNoAnimDialog,
				100, chat_click);
		double_dlg.content_str = "建立亲密好友关系后开始聊天，互相关注，评论动态，互相发送对方手机号码";
		double_dlg.btn_sure_txt = "我养你";
		double_dlg.btn_cancel_txt = "养我吧";
		double_dlg.show();
	}

	/**
	 * Uses the same double_dlg field, but with this activity as listener, so sure_btn and
	 * cancel_btn land in onClick and mean save the recording or record again.
	 */
	private void showDoubleDlg() {
		double_dlg = new CustomeDlg(context, R.style.MyNoAnimDialog,
				100, this);
		double_dlg.content_str = "是否保存录音？";
		double_dlg.btn_sure_txt = "保存";
		double_dlg.btn_cancel_txt = "重录";
		double_dlg.show();
	}

	/**
	 * Called from onPause. It stops playback only when something is playing.
	 */
	private void pauseRecord() {
		if (is_playing) {
			stopPlaying();
		}
	}

	/**
	 * Works when nothing is playing because of the null check. Setting PLAY_END also ends
	 * PlayThread's loop on its next check, and the ring returns to 0 with the play icon.
	 */
	private void stopPlaying() {
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
		is_playing = false;
		if (myself) {
			if (!ConfigUtil.isEmpty(user.mSoundInfoModel.url)) {
			}
		}
		PLAY_STATE = PLAY_END;
		voice_round.setMainProgress(0);
		voice_round.setBackgroundResource(R.drawable.play_btn_drawable);
	}

	@Override
	protected void onPause() {
		super.onPause();
		pauseRecord();
	}

	/**
	 * Keeps the dot indicator in step with the top photo pager.
	 */
	ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// The position is reduced modulo the photo count. For example, with 3 photos, position
			// 4 lights dot 1. After a profile response photos always holds at least one item,
			// because an empty list gets the logo as a placeholder.
			page_id.generatePageControl(position % photos.size());
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Chatting with yourself is refused with a toast. When relation.isHf == 1, the person is
		// written to the local friend table through DatabaseHelper, then ChatActivity opens for
		// result. Otherwise a dialog offers the beg or invite page.
		case R.id.chat_btn:
			if (fuin == user.uin) {
				ConfigUtil.showToastCenter(context, "不能和自己聊天");
				break;
			}
			Bundle mBundle = new Bundle();
			if (mUserInfoModel.relation.isHf == 1) {
				mBundle.putInt("uin", fuin);
				mBundle.putString("nick_name", userName);
				mBundle.putString("logo_url", mUserInfoModel.logo_url);
				mBundle.putInt("gender", mUserInfoModel.gender);
				
				UserInfoModel friend = new UserInfoModel(fuin, mUserInfoModel.logo_url, userName, mUserInfoModel.gender);
				DatabaseHelper.setFriends(context, fuin, mgr_friend, friend);
				
				ConfigUtil.goActivtiyForResult(context, ChatActivity.class,
						mBundle);
			} else {
				showChatDoubleDlg();
			}
			break;
		// follow chooses follow or unfollow from the current relation.isFollow. The progress
		// dialog shown here is dismissed by follow's handler.
		case R.id.fav_btn:
			showProgressDlg();
			follow(fuin);
			break;
		case R.id.beg_btn:
			mBundle = new Bundle();
			mBundle.putInt("fuin", fuin);
			mBundle.putString("nick_name", userName);
			mBundle.putString("logo_url", mUserInfoModel.logo_url);
			mBundle.putInt("gender", mUserInfoModel.gender);
			mBundle.putInt("isHf", mUserInfoModel.relation.isHf);
			ConfigUtil.goActivtiy(context, PublicBegActivity.class, mBundle);
			break;
		case R.id.invite_btn:
			mBundle = new Bundle();
			mBundle.putInt("fuin", fuin);
			mBundle.putString("nick_name", userName);
			mBundle.putString("logo_url", mUserInfoModel.logo_url);
			mBundle.putInt("gender", mUserInfoModel.gender);
			mBundle.putInt("isHf", mUserInfoModel.relation.isHf);
			ConfigUtil
					.goActivtiy(context, PublicInviteActivity.class, mBundle);
			break;
		case R.id.edit_profile_btn:
			ConfigUtil.goActivtiy(context, EditInfoActivity.class, null);
			break;
		case R.id.public_dynamic_btn:
			ConfigUtil.goActivtiy(context, PublicDynamicActivity.class, null);
			break;
		// Save button of the recording confirmation. It closes the record dialog and sets up_vedio
		// to false so doUpload's success goes to the voice save. It then starts the token request
		// for the temporary voice file.
		case R.id.sure_btn:
			record_dlg.dismiss();
			up_vedio = false;
			showProgressDlg(false, getString(R.string.dlg_upload_now));
			getQiniuToken(FileUtil.getTempDir() + "my/voice.amr");
			double_dlg.dismiss();
			break;
		case R.id.cancel_btn:// 重录：录音框还在，按住再录
			double_dlg.dismiss();
			break;
		// Comes from the owner's voice options dialog (type 113). The pause icon set first is
		// replaced by the play icon again if stopPlaying runs.
		case R.id.play_voice_btn:
			voice_round.setBackgroundResource(R.drawable.pause_btn_drawable);
			if (is_playing) {
				stopPlaying();
			} else {
				startPlaying(mUserInfoModel.mSoundInfoModel.url);
			}
			my_voice_option_dlg.dismiss();
			break;
		// Opens the record dialog (type 112) at full width factor 1.0. Its long-click listener
		// starts recording and its touch listener stops it on release.
		case R.id.record_btn:
			record_dlg = new CustomeDlg(context, R.style.MyDialog,
					112);
			record_dlg.with_x = 1.0f;
			record_dlg.mOnLongClickListener = mOnLongClickListener;
			record_dlg.mOnTouchListener = mOnTouchListener;
			record_dlg.show();
			my_voice_option_dlg.dismiss();
			break;
		// Removes only the local temporary recording file, then closes the options dialog.
		case R.id.del_voice_btn:
			scanOldFile();
			my_voice_option_dlg.dismiss();
			break;
		case R.id.left_txt:
			ConfigUtil.goActivtiy(context, SettingsActivity.class, null);
			break;
		// For the owner this opens profile editing. For others it opens the 'more' dialog (type
		// 106), whose button clicks come back to this method.
		case R.id.right_txt:
			if (myself) {
				ConfigUtil.goActivtiy(context, EditInfoActivity.class, null);
			} else {
				dlg_more = new CustomeDlg(context, R.style.MyDialog,
						106, this);
				dlg_more.show();
			}
			break;
		// If a sound exists: when playing, stop; otherwise the owner gets the options dialog and a
		// visitor starts playback. If no sound exists, only the owner gets the record dialog, and
		// a visitor's tap does nothing.
		case R.id.voice_round:
			if (!ConfigUtil.isEmpty(mUserInfoModel.mSoundInfoModel.url)) {
				if (is_playing) {
					stopPlaying();
				} else {
					if (myself) {
						my_voice_option_dlg = new CustomeDlg(context,
								R.style.MyNoAnimDialog,
								113,
								this);
						my_voice_option_dlg.show();
					} else {
						if (is_playing) {
							stopPlaying();
						} else {
							startPlaying(mUserInfoModel.mSoundInfoModel.url);
						}
					}
				}
			} else {
				if (myself) {
					record_dlg = new CustomeDlg(context, R.style.MyDialog,
							112);
					record_dlg.with_x = 1.0f;
					record_dlg.mOnLongClickListener = mOnLongClickListener;
					record_dlg.mOnTouchListener = mOnTouchListener;
					record_dlg.show();
				}
			}

			break;
		// Passes a snapshot of the loaded profile to DynamicListActivity. It reads mJobAuthModel,
		// video and relation directly, so it depends on getMyself having filled mUserInfoModel.
		case R.id.parent_pic:
			mBundle = new Bundle();
			mBundle.putInt("fuin", fuin);
			mBundle.putBoolean("myself", myself);
			if (mUserInfoModel.relation != null) {
				mBundle.putInt("is_follow", mUserInfoModel.relation.isFollow);
			}
			mBundle.putString("logo_url", mUserInfoModel.logo_url);
			mBundle.putString("bg_url", mUserInfoModel.bg_url);
			mBundle.putString("nick_name", mUserInfoModel.nick_name);
			mBundle.putInt("age", mUserInfoModel.age);
			mBundle.putInt("gender", mUserInfoModel.gender);
			mBundle.putInt("is_vip", mUserInfoModel.is_vip);
			mBundle.putInt("keep", mUserInfoModel.keep);

			mBundle.putInt("is_job_auth", mUserInfoModel.mJobAuthModel.is_auth);
			mBundle.putInt("job_type", mUserInfoModel.mJobAuthModel.type);

			mBundle.putInt("is_video_auth", mUserInfoModel.video.is_auth);

			mBundle.putInt("isHf", mUserInfoModel.relation.isHf);

			ConfigUtil.goActivtiy(context, DynamicListActivity.class, mBundle);
			break;

		// Authenticated with a url: plays the video. Authenticated without a url: toast saying a
		// close relationship is needed. Not authenticated: the owner is asked to record, and a
		// visitor sends an invite message.
		case R.id.vedio_view:
			if (mUserInfoModel.video != null
					&& mUserInfoModel.video.is_auth == 1) {
				if (!ConfigUtil.isEmpty(mUserInfoModel.video.video_url)) {
					ConfigUtil.playInternetVideo(context,
							mUserInfoModel.video.video_url);
				} else {
					ConfigUtil.showToastCenter(context, "建立亲密好友关系才能查看");
				}
			} else {
				if (myself) {
					auth_vedio_dlg = new CustomeDlg(context,
							R.style.MyNoAnimDialog,
							100, aurh_video_click);
					auth_vedio_dlg.content_str = "是否进行视频认证？";
					auth_vedio_dlg.btn_sure_txt = "是";
					auth_vedio_dlg.btn_cancel_txt = "否";
					auth_vedio_dlg.show();
				} else {
					// Allows at most one invite per 10 s. last_send_time starts at 0, so the first
					// tap always sends. Taps at t and t+4 s give a toast, and a tap at t+11 s
					// sends again.
					if (System.currentTimeMillis() - last_send_time > 10000) {
						last_send_time = System.currentTimeMillis();
						sendLDCustomeMessage(fuin + "", 4, "邀请你进行视频认证");
					} else {
						ConfigUtil.showToastCenter(context, "发送太频繁，请稍后再试");
					}
				}
			}

			break;

		case R.id.job_auth_view:
			ConfigUtil.goActivtiy(context, ProfessionAuthChooseActivity.class, null);
			break;

		// Passes the current keep mode and cost so UpdateFeeActivity can show them.
		case R.id.fee_view:
			mBundle = new Bundle();
			mBundle.putInt("keep", mUserInfoModel.keep);
			mBundle.putInt("cost", mUserInfoModel.cost);

			ConfigUtil.goActivtiy(context, UpdateFeeActivity.class, mBundle);
			break;
		default:
			break;
		}
	}

	/**
	 * Capture target file. It is set when capture is launched, and onActivityResult reads its path
	 * as the compression source.
	 */
	private File video_file;
	/**
	 * Uri of video_file, passed as EXTRA_OUTPUT. It is used when the result intent carries no data
	 * uri.
	 */
	private Uri fileUri;
	public static final int REQUEST_VIDEO_CAPTURE_CODE = 50001;

	CustomeDlg auth_vedio_dlg;
	/**
	 * Time in milliseconds of the last video-auth invite sent, used for the 10 s limit in onClick.
	 */
	long last_send_time;
	/**
	 * Listener for the video-auth confirmation. Cancel closes it, and Sure launches the system
	 * video recorder for the owner after a camera hardware check.
	 */
	View.OnClickListener aurh_video_click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancel_btn:
				if (auth_vedio_dlg != null) {
					auth_vedio_dlg.dismiss();
				}
				if (double_dlg != null) {
					double_dlg.dismiss();
				}
				break;
			case R.id.sure_btn:
				auth_vedio_dlg.dismiss();
				if (myself) {

					if (!ConfigUtil.checkCameraHardware(context)) {
						ConfigUtil.showToastCenter(context, "访问摄像头失败");
					} else {
						Intent intent = new Intent(
								"android.media.action.VIDEO_CAPTURE");

						// The current millisecond time is prefixed, so each capture gets its own
						// file, for example a name ending in 1700000000000temp_video.mp4 inside
						// the temp video directory.
						video_file = new File(
								FileUtil.getTempVideoDir()
										+ System.currentTimeMillis()
										+ "temp_video.mp4");
						
						fileUri = Uri.fromFile(video_file);

						intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
						// Asks for quality 1 with a 10 s limit, so clips stay short before
						// compression.
						intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
						// 设置视频录制的最长时间 秒为单位
						intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);
						startActivityForResult(intent,
								REQUEST_VIDEO_CAPTURE_CODE);
					}
				}
				break;

			default:
				break;
			}
		}

	};

	/**
	 * onActivityResult ignores results that carry this request code.
	 */
	public final static int update_topic_request_code = 10001;

	/**
	 * Expects the clicked view's tag to be an Integer page index. It opens ScanPicActivity at that
	 * index with the full phos list.
	 */
	View.OnClickListener album_pic_click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			Bundle mBundle = new Bundle();
			mBundle.putParcelableArrayList("photos",
					mUserInfoModel.phos);
			mBundle.putInt("curPosition", position);
			ConfigUtil.goActivtiy(context, ScanPicActivity.class, mBundle);
		}

	};

	/**
	 * Visitor avatar tags are indexes into mUserInfoModel.visits, set in getMyself. The click
	 * opens that visitor's profile as a new non-owner page.
	 */
	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int p = (Integer) v.getTag();
			Bundle mBundle = new Bundle();
			mBundle.putBoolean("myself", false);
			mBundle.putInt("fuin", mUserInfoModel.visits.get(p).uin);
			ConfigUtil.goActivtiyNext(context, HomeActivity.class, mBundle);
		}

	};

	/**
	 * Buttons of the chat prompt. Cancel opens the beg page and Sure opens the invite page, and
	 * both pass the relation flag isHf.
	 */
	View.OnClickListener chat_click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancel_btn:
				double_dlg.dismiss();
				Bundle mBundle = new Bundle();
				mBundle.putInt("fuin", fuin);
				mBundle.putString("nick_name", userName);
				mBundle.putString("logo_url", mUserInfoModel.logo_url);
				mBundle.putInt("gender", mUserInfoModel.gender);
				mBundle.putInt("isHf", mUserInfoModel.relation.isHf);
				ConfigUtil.goActivtiy(context, PublicBegActivity.class, mBundle);
				break;
			case R.id.sure_btn:
				double_dlg.dismiss();
				mBundle = new Bundle();
				mBundle.putInt("fuin", fuin);
				mBundle.putString("nick_name", userName);
				mBundle.putString("logo_url", mUserInfoModel.logo_url);
				mBundle.putInt("gender", mUserInfoModel.gender);
				mBundle.putInt("isHf", mUserInfoModel.relation.isHf);
				ConfigUtil.goActivtiy(context, PublicInviteActivity.class,
						mBundle);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The spinner shown here is hidden by getMyself's handler when data arrives.
	 */
	@Override
	public void onTurn() {
		getMyself();
		pro.setVisibility(View.VISIBLE);
	}

	/**
	 * Called by XListView on pull. onLoad in getMyself's handler ends the refresh state.
	 */
	@Override
	public void onRefresh() {
		super.onRefresh();
		getMyself();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The catch lets teardown go on if unregistering fails.
		try{
			unregisterReceiver(receiver);
		}catch(Exception e){
			
		}
		
	}

	/**
	 * Chooses between two endpoints. For the owner, the api is getMyself with empty data and
	 * getMyself_code. For another user, the api is userHome with data {"fuin": n} and
	 * userHome_code. The response is cast to GetMyselfModel either way.
	 */
	private void getMyself() {
		Map<String, Object> map = new HashMap<String, Object>();
		int request_code = BaseHandlerUI.UserInfoService_getMyself_code;
		if (!myself) {
			map.put("fuin", fuin);
			request_code = BaseHandlerUI.UserInfoService_userHome_code;
		}

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		initBaseParams(params);
		if (myself) {
			params.add(new BasicNameValuePair("data", ""));
		} else {
			params.add(new BasicNameValuePair("data", ConfigUtil
					.getJsonStr(map)));
		}
		MD5 md5 = new MD5();
		// The sign is the MD5 of this fixed string of parameter names, so every request made here
		// sends the same value.
		String prestr = "tokenvdevice_typedevice_idapp_versiondataapi";
		String sign = md5.getMD5ofStr(prestr);

		if (myself) {
			params.add(new BasicNameValuePair("api",
					"api.UserInfoService.getMyself"));
		} else {
			params.add(new BasicNameValuePair("api",
					"api.UserInfoService.userHome"));
		}
		params.add(new BasicNameValuePair("sign", sign));

		// The Handler is created on the UI thread, so the response code below can touch views.
		// onLoad runs after every message, including failed parses, so the refresh indicator
		// always stops.
		UIAsnTask mUIAsnTask = new UIAsnTask(new Handler() {

			public void handleMessage(Message msg) {

				switch (msg.what) {
				case BaseHandlerUI.TASK_NOTIFY_RETURN_DATA:
					pro.setVisibility(View.INVISIBLE);
					dismissProgressDlg();
					if (msg.obj != null) {
						try {
							GetMyselfModel entity = (GetMyselfModel) msg.obj;
							if (entity.retcode == 0) {

								// The whole model is replaced. Click handlers read this field, so
								// they depend on at least one successful load.
								mUserInfoModel = entity.mUserInfoModel;

								/**
								 * relation
								 */
								if (mUserInfoModel.relation != null
										&& mUserInfoModel.relation.isFollow == 1) {
									fav_btn.setImageResource(R.drawable.has_fav_btn);
								} else {
									fav_btn.setImageResource(R.drawable.fav_btn);
								}
								// photos is cleared and refilled in place. A single photo hides
								// the dot indicator. With no photos, the logo becomes the only
								// page, so the pager and onPageSelected's modulo always have at
								// least one item.
								photos.clear();
								photos.addAll(mUserInfoModel.phos);
								if (photos.size() > 0) {
									page_id.setVisibility(View.VISIBLE);
									if (photos.size() == 1) {
										page_id.setVisibility(View.GONE);
									}
									page_id.count = photos.size();
									page_id.generatePageControl(0);
								} else {
									photos.add(new PhotoModel(
											mUserInfoModel.logo_url,
											mUserInfoModel.logo_url));
									page_id.count = 1;
									page_id.setVisibility(View.GONE);
									page_id.generatePageControl(0);
								}
								top_adapter = new TopPagerAdapter(context,
										photos, album_pic_click);
								top_pager.setAdapter(top_adapter);
								// For the owner, the fresh profile is stored through
								// LoginActivity.saveUser into mgr_user. For others, the title
								// becomes their nickname.
								if (myself) {
									LoginActivity.saveUser(context,
											entity.mUserInfoModel.uin, mgr_user,
											entity.mUserInfoModel);
								} else {
									title_txt
											.setText(mUserInfoModel.nick_name);
								}

								/**
								 * 语音资料
								 */
								if (entity.mUserInfoModel.mSoundInfoModel != null
										&& !ConfigUtil
												.isEmpty(entity.mUserInfoModel.mSoundInfoModel.url)) {
									voice_round.setVisibility(View.VISIBLE);
									// Example: a sound time of 5 gives (5+1)*1000 = 6000 ms as the
									// ring's full scale.
									all_progress = (entity.mUserInfoModel.mSoundInfoModel.time + 1) * 1000;
									voice_round.setMainProgress(0);	
								}

								dynamic_num_txt
										.setText(entity.mUserInfoModel.mFeedsInfoModel.num
												+ "");
								nick_name_txt
										.setText(entity.mUserInfoModel.nick_name);
								userName = entity.mUserInfoModel.nick_name;
								age_txt.setText(entity.mUserInfoModel.age + "");
								if (entity.mUserInfoModel.gender == 1) {
									age_txt.setCompoundDrawablesWithIntrinsicBounds(
											context.getResources().getDrawable(
													R.drawable.ic_mail), null,
											null, null);
								} else {
									age_txt.setCompoundDrawablesWithIntrinsicBounds(
											context.getResources().getDrawable(
													R.drawable.ic_femail),
											null, null, null);
								}
								// The details heading is hidden only when all five fields are
								// empty or zero.
								if (ConfigUtil
										.isEmpty(entity.mUserInfoModel.signature)
										&& ConfigUtil
												.isEmpty(entity.mUserInfoModel.work_area)
										&& entity.mUserInfoModel.job == 0
										&& entity.mUserInfoModel.income == 0
										&& ConfigUtil
												.isEmpty(entity.mUserInfoModel.freq_place)) {
									home_view.findViewById(R.id.info_title_txt)
											.setVisibility(View.GONE);
								} else {
									home_view.findViewById(R.id.info_title_txt)
											.setVisibility(View.VISIBLE);
								}
								if (ConfigUtil
										.isEmpty(entity.mUserInfoModel.signature)) {
									signature_view.setVisibility(View.GONE);
								} else {
									signature_view.setVisibility(View.VISIBLE);
									signature_txt
											.setText(entity.mUserInfoModel.signature);
								}

								if (ConfigUtil
										.isEmpty(entity.mUserInfoModel.work_area)) {
									work_area_view.setVisibility(View.GONE);
								} else {
									work_area_view.setVisibility(View.VISIBLE);
									// work_area is passed, with the text of the asset data.txt, to
									// JsonUtils.getCityNameFormLoc, and the result is shown. The
									// asset is read again on every refresh.
									work_area_txt
											.setText(JsonUtils
													.getCityNameFormLoc(
															FileUtil.readFromAsset(
																	context,
																	"data.txt"),
															entity.mUserInfoModel.work_area));
								}

								if (entity.mUserInfoModel.job > 0) {
									job_view.setVisibility(View.VISIBLE);
									// job is 1-based into job_array: job 1 shows entry 0, and 0
									// hides the row. income uses income_array the same way.
									job_txt.setText(getResources().getStringArray(R.array.job_array)[entity.mUserInfoModel.job - 1]);
								} else {
									job_view.setVisibility(View.GONE);
								}

								if (entity.mUserInfoModel.income > 0) {
									income_view.setVisibility(View.VISIBLE);
									income_txt.setText(getResources().getStringArray(R.array.income_array)[entity.mUserInfoModel.income - 1]);
								} else {
									income_view.setVisibility(View.GONE);
								}

								if (ConfigUtil
										.isEmpty(entity.mUserInfoModel.freq_place)) {
									freq_place_view.setVisibility(View.GONE);
								} else {
									freq_place_txt
											.setText(entity.mUserInfoModel.freq_place);
									freq_place_view.setVisibility(View.VISIBLE);
								}

								// Only the first label in the list is shown.
								if (!ConfigUtil
										.isEmpty(entity.mUserInfoModel.labels)) {
									label_view.setVisibility(View.VISIBLE);
									label_txt
											.setText(entity.mUserInfoModel.labels
													.get(0));
								} else {
									label_view.setVisibility(View.GONE);
								}
								// Distance is shown only on other users' pages, formatted by
								// ConfigUtil.mTokm.
								if (!myself) {
									distance_txt
											.setText(ConfigUtil.mTokm(entity.mUserInfoModel.distance));
								} else {
									distance_txt.setVisibility(View.GONE);
								}

								// Each of the six interest groups is emptied before chips are
								// added, so repeated refreshes don't stack duplicates. Every chip
								// is a 12 sp white TextView with its group's background.
								WordWrapView music_group = (WordWrapView) home_view
										.findViewById(R.id.music_group);
								music_group.removeAllViews();
								if (!ConfigUtil
										.isEmpty(entity.mUserInfoModel.mInterestModel.musics)) {
									for (int i = 0; i < entity.mUserInfoModel.mInterestModel.musics
											.size(); i++) {
										TextView music_txt = new TextView(
												context);
										music_txt
												.setBackgroundResource(R.drawable.music_label_bg);
										music_txt.setTextColor(getResources()
												.getColor(R.color.white));
										music_txt.setTextSize(12);
										music_txt
												.setText(entity.mUserInfoModel.mInterestModel.musics
														.get(i));
										music_txt
												.setLayoutParams(new ViewGroup.LayoutParams(
														ViewGroup.LayoutParams.WRAP_CONTENT,
														ViewGroup.LayoutParams.WRAP_CONTENT));
										music_group.addView(music_txt);
									}
									home_view.findViewById(R.id.music_view)
											.setVisibility(View.VISIBLE);
								} else {
									home_view.findViewById(R.id.music_view)
											.setVisibility(View.GONE);
								}

								WordWrapView sport_group = (WordWrapView) home_view
										.findViewById(R.id.sport_group);
								sport_group.removeAllViews();
								if (!ConfigUtil
										.isEmpty(entity.mUserInfoModel.mInterestModel.sports)) {
									for (int i = 0; i < entity.mUserInfoModel.mInterestModel.sports
											.size(); i++) {
										TextView sport_txt = new TextView(
												context);
										sport_txt
												.setBackgroundResource(R.drawable.sport_label_bg);
										sport_txt.setTextColor(getResources()
												.getColor(R.color.white));
										sport_txt.setTextSize(12);
										sport_txt
												.setText(entity.mUserInfoModel.mInterestModel.sports
														.get(i));
										sport_txt
												.setLayoutParams(new ViewGroup.LayoutParams(
														ViewGroup.LayoutParams.WRAP_CONTENT,
														ViewGroup.LayoutParams.WRAP_CONTENT));
										sport_group.addView(sport_txt);
									}
									home_view.findViewById(R.id.sport_view)
											.setVisibility(View.VISIBLE);
								} else {
									home_view.findViewById(R.id.sport_view)
											.setVisibility(View.GONE);
								}

								WordWrapView book_group = (WordWrapView) home_view
										.findViewById(R.id.book_group);
								book_group.removeAllViews();
								if (!ConfigUtil
										.isEmpty(entity.mUserInfoModel.mInterestModel.cartoons)) {
									for (int i = 0; i < entity.mUserInfoModel.mInterestModel.cartoons
											.size(); i++) {
										TextView book_txt = new TextView(
												context);
										book_txt.setBackgroundResource(R.drawable.book_label_bg);
										book_txt.setTextColor(getResources()
												.getColor(R.color.white));
										book_txt.setTextSize(12);
										book_txt.setText(entity.mUserInfoModel.mInterestModel.cartoons
												.get(i));
										book_txt.setLayoutParams(new ViewGroup.LayoutParams(
												ViewGroup.LayoutParams.WRAP_CONTENT,
												ViewGroup.LayoutParams.WRAP_CONTENT));
										book_group.addView(book_txt);
									}
									home_view.findViewById(R.id.book_view)
											.setVisibility(View.VISIBLE);
								} else {
									home_view.findViewById(R.id.book_view)
											.setVisibility(View.GONE);
								}

								WordWrapView food_group = (WordWrapView) findViewById(R.id.food_group);
								food_group.removeAllViews();
								if (!ConfigUtil
										.isEmpty(entity.mUserInfoModel.mInterestModel.foods)) {
									for (int i = 0; i < entity.mUserInfoModel.mInterestModel.foods
											.size(); i++) {
										TextView food_txt = new TextView(
												context);
										food_txt.setBackgroundResource(R.drawable.food_label_bg);
										food_txt.setTextColor(getResources()
												.getColor(R.color.white));
										food_txt.setTextSize(12);
										food_txt.setText(entity.mUserInfoModel.mInterestModel.foods
												.get(i));
										food_txt.setLayoutParams(new ViewGroup.LayoutParams(
												ViewGroup.LayoutParams.WRAP_CONTENT,
												ViewGroup.LayoutParams.WRAP_CONTENT));
										food_group.addView(food_txt);
									}
									home_view.findViewById(R.id.food_view)
											.setVisibility(View.VISIBLE);
								} else {
									home_view.findViewById(R.id.food_view)
											.setVisibility(View.GONE);
								}

								WordWrapView travel_group = (WordWrapView) home_view
										.findViewById(R.id.travel_group);
								travel_group.removeAllViews();
								if (!ConfigUtil
										.isEmpty(entity.mUserInfoModel.mInterestModel.travels)) {
									for (int i = 0; i < entity.mUserInfoModel.mInterestModel.travels
											.size(); i++) {
										TextView travel_txt = new TextView(
												context);
										travel_txt.setBackgroundResource(R.drawable.travel_label_bg);
										travel_txt.setTextColor(getResources()
												.getColor(R.color.white));
										travel_txt.setTextSize(12);
										travel_txt.setText(entity.mUserInfoModel.mInterestModel.travels
												.get(i));
										travel_txt
												.setLayoutParams(new ViewGroup.LayoutParams(
														ViewGroup.LayoutParams.WRAP_CONTENT,
														ViewGroup.LayoutParams.WRAP_CONTENT));
										travel_group.addView(travel_txt);
									}
									home_view.findViewById(R.id.travel_view)
											.setVisibility(View.VISIBLE);
								} else {
									home_view.findViewById(R.id.travel_view)
											.setVisibility(View.GONE);
								}

								WordWrapView movie_group = (WordWrapView) home_view
										.findViewById(R.id.movie_group);
								movie_group.removeAllViews();
								if (!ConfigUtil
										.isEmpty(entity.mUserInfoModel.mInterestModel.movies)) {
									for (int i = 0; i < entity.mUserInfoModel.mInterestModel.movies
											.size(); i++) {
										TextView movie_txt = new TextView(
												context);
										movie_txt.setBackgroundResource(R.drawable.movie_label_bg);
										movie_txt.setTextColor(getResources()
												.getColor(R.color.white));
										movie_txt.setTextSize(12);
										movie_txt.setText(entity.mUserInfoModel.mInterestModel.movies
												.get(i));
										movie_txt
												.setLayoutParams(new ViewGroup.LayoutParams(
														ViewGroup.LayoutParams.WRAP_CONTENT,
														ViewGroup.LayoutParams.WRAP_CONTENT));
										movie_group.addView(movie_txt);
									}
									home_view.findViewById(R.id.movie_view)
											.setVisibility(View.VISIBLE);
								} else {
									home_view.findViewById(R.id.movie_view)
											.setVisibility(View.GONE);
								}
								// The interests heading is hidden only when all six lists are
								// empty.
								if (ConfigUtil
										.isEmpty(entity.mUserInfoModel.mInterestModel.musics)
										&& ConfigUtil
												.isEmpty(entity.mUserInfoModel.mInterestModel.sports)
										&& ConfigUtil
												.isEmpty(entity.mUserInfoModel.mInterestModel.cartoons)
										&& ConfigUtil
												.isEmpty(entity.mUserInfoModel.mInterestModel.foods)
										&& ConfigUtil
												.isEmpty(entity.mUserInfoModel.mInterestModel.travels)
										&& ConfigUtil
												.isEmpty(entity.mUserInfoModel.mInterestModel.movies)) {
									home_view.findViewById(
											R.id.interest_title_txt)
											.setVisibility(View.GONE);
								} else {
									home_view.findViewById(
											R.id.interest_title_txt)
											.setVisibility(View.VISIBLE);
								}
								// Shows at most four feed thumbnails. More than 3 feeds shows the
								// first four, otherwise all of them: 7 feeds show 4, and 2 feeds
								// show 2. The row is hidden whenever the count num is 0.
								pic_container_01.removeAllViews();
								if (entity.mUserInfoModel.mFeedsInfoModel.num > 0) {
									home_view.findViewById(R.id.parent_pic)
											.setVisibility(View.VISIBLE);
									if (!ConfigUtil
											.isEmpty(entity.mUserInfoModel.mFeedsInfoModel.feeds)) {
										if (entity.mUserInfoModel.mFeedsInfoModel.feeds
												.size() > 3) {
											for (int i = 0; i < 4; i++) {
												ImageView icon = new ImageView(
														context);
												mImageLoader
														.displayImage(
																entity.mUserInfoModel.mFeedsInfoModel.feeds
																		.get(i), icon,
																options_quadrate);
												icon.setPadding(5, 2, 5, 0);
												icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
												icon.setLayoutParams(new ViewGroup.LayoutParams(
														img_size,
														img_size - 10));
												icon.setTag(i);
												pic_container_01
														.addView(icon);
											}
										} else {
											for (int i = 0; i < entity.mUserInfoModel.mFeedsInfoModel.feeds
													.size(); i++) {
												ImageView icon = new ImageView(
														context);
												mImageLoader
														.displayImage(
																entity.mUserInfoModel.mFeedsInfoModel.feeds
																		.get(i), icon,
																options_quadrate);
												icon.setPadding(5, 2, 5, 0);
												icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
												icon.setLayoutParams(new ViewGroup.LayoutParams(
														img_size,
														img_size - 10));
												icon.setTag(i);
												pic_container_01
														.addView(icon);
											}
										}
									}
								} else {
									home_view.findViewById(R.id.parent_pic)
											.setVisibility(View.GONE);
								}

								// Authenticated video shows its thumbnail. Otherwise a text
								// appears: an invite prompt for visitors, and a
								// not-yet-authenticated note for the owner.
								if (mUserInfoModel.video.is_auth == 1) {
									video_img_view.setVisibility(View.VISIBLE);
									vedio_auth_txt.setVisibility(View.GONE);
									mImageLoader.displayImage(
											entity.mUserInfoModel.video.pho_url,
											video_img, options_quadrate);
								} else {
									video_img_view.setVisibility(View.GONE);
									vedio_auth_txt.setVisibility(View.VISIBLE);
									if (!myself) {
										vedio_auth_txt.setText("未认证，点击邀请");
									} else {
										vedio_auth_txt.setText("还没有视频认证");
									}
								}

								// Once job auth has passed, the row stops taking clicks and hides
								// its arrow. Otherwise the click and arrow are restored, since a
								// refresh can change the state.
								if (mUserInfoModel.mJobAuthModel != null
										&& mUserInfoModel.mJobAuthModel.is_auth == 1) {
									job_auth_txt.setText("已通过认证");
									findViewById(R.id.job_auth_view).setOnClickListener(null);
									findViewById(R.id.arrow_job_img).setVisibility(View.GONE);
								} else {
									findViewById(R.id.job_auth_view).setOnClickListener(HomeActivity.this);
									job_auth_txt.setText("未认证，点击申请");
									findViewById(R.id.arrow_job_img).setVisibility(View.VISIBLE);
								}

								// keep 0 clears the fee text and hides the fee row for visitors.
								// keep 1 shows that the user will give cost per week. Any other
								// value shows that they need cost per week; for example, keep 2
								// with cost 500 shows a need of 500 weekly.
								if (mUserInfoModel.keep == 0) {
									findViewById(R.id.fee_view).setOnClickListener(HomeActivity.this);
									fee_txt.setText("");
									if (!myself) {
										fee_info_view.setVisibility(View.GONE);
									}
								} else if (mUserInfoModel.keep == 1) {
									fee_txt.setText("每周愿给"
											+ mUserInfoModel.cost + "生活费");
									fee_info_txt.setText("每周愿给"
											+ mUserInfoModel.cost + "生活费");
									if (!myself) {
										fee_info_view.setVisibility(View.VISIBLE);
									}
								} else {
									fee_txt.setText("每周需要"
											+ mUserInfoModel.cost + "生活费");
									fee_info_txt.setText("每周需要"
											+ mUserInfoModel.cost + "生活费");
									if (!myself) {
										fee_info_view.setVisibility(View.VISIBLE);
									}
								}

								if (ConfigUtil.isEmpty(entity.mUserInfoModel.questions)) {
									home_view.findViewById(R.id.questions_title_txt).setVisibility(View.GONE);
								} else {
									home_view.findViewById(R.id.questions_title_txt).setVisibility(View.VISIBLE);
									// A new FaqListAdapter is built on each refresh from the
									// returned questions.
									mFaqListAdapter = new FaqListAdapter(context, entity.mUserInfoModel.questions, null, null);
									question_list_view.setAdapter(mFaqListAdapter);
								}

								// Visitor avatars appear only on other users' pages. With more
								// than 4 visitors, row one holds indexes 0–3 and row two holds 4
								// up to max_num-1. With 4 or fewer, all go in row one.
								visits_container_01.removeAllViews();
								visits_container_02.removeAllViews();
								if (!ConfigUtil
										.isEmpty(entity.mUserInfoModel.visits)
										&& !myself) {
									visit_view.setVisibility(View.VISIBLE);
									if (entity.mUserInfoModel.visits.size() > 4) {
										for (int i = 0; i < 4; i++) {
											ImageView icon = new ImageView(
													context);
											mImageLoader
													.displayImage(
															ConfigUtil
																	.get_s_logo(entity.mUserInfoModel.visits
																			.get(i).logo_url),
																	icon, options_circle);
											icon.setPadding(5, 3, 5, 0);
											icon.setLayoutParams(new ViewGroup.LayoutParams(
													visit_img_size,
													visit_img_size - 7));
											icon.setTag(i);
											icon.setOnClickListener(click);
											visits_container_01.addView(icon);
										}
										// Caps the second row so at most 8 avatars show in total.
										// 6 visitors fill row two with indexes 4 and 5, and 10
										// visitors stop at index 7.
										int max_num = 8;
										if (entity.mUserInfoModel.visits.size() < 8) {
											max_num = entity.mUserInfoModel.visits
													.size();
										}
										for (int i = 4; i < max_num; i++) {
											ImageView icon = new ImageView(
													context);
											mImageLoader
													.displayImage(
															ConfigUtil
																	.get_s_logo(entity.mUserInfoModel.visits
																			.get(i).logo_url),
																	icon, options_circle);
											icon.setPadding(5, 3, 5, 0);
											icon.setTag(i);
											icon.setOnClickListener(click);
											icon.setLayoutParams(new ViewGroup.LayoutParams(
													visit_img_size,
													visit_img_size - 7));
											visits_container_02.addView(icon);
										}
									} else {
										for (int i = 0; i < entity.mUserInfoModel.visits
												.size(); i++) {
											ImageView icon = new ImageView(
													context);
											mImageLoader
													.displayImage(
															ConfigUtil
																	.get_s_logo(entity.mUserInfoModel.visits
																			.get(i).logo_url),
																	icon, options_circle);
											icon.setPadding(5, 3, 5, 0);
											icon.setTag(i);
											icon.setOnClickListener(click);
											icon.setLayoutParams(new ViewGroup.LayoutParams(
													visit_img_size,
													visit_img_size - 7));
											visits_container_01.addView(icon);
										}
									}
								} else {
									visit_view.setVisibility(View.GONE);
								}

							} else if (9999 == entity.retcode
									|| 1006 == entity.retcode) {
								ConfigUtil.showToastCenter(context,
										getString(R.string.dlg_re_login));
								ConfigUtil.goActivtiyForResult(context, LoginActivity.class, null);
							} else {
								if (!ConfigUtil.isEmpty(entity.msg)) {
									setResult(RESULT_OK);
									finish();
								}
								setResult(RESULT_OK);
								finish();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					break;
				default:
					break;
				}
				onLoad();
			}
		}, params, request_code);
		mController.execute(mUIAsnTask);

	}

	/**
	 * The parameter shadows the field fuin. The api is chosen from the current isFollow. On
	 * success, the local flag and icon flip without a refetch, so relation must already be loaded.
	 */
	private void follow(int fuin) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("fuin", fuin);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		initBaseParams(params);
		params.add(new BasicNameValuePair("data", ConfigUtil.getJsonStr(map)));
		MD5 md5 = new MD5();
		String prestr = "tokenvdevice_typedevice_idapp_versiondataapi";
		String sign = md5.getMD5ofStr(prestr);

		if (mUserInfoModel.relation.isFollow == 1) {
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
					dismissProgressDlg();
					if (msg.obj != null) {
						try {
							BaseModel entity = (BaseModel) msg.obj;
							if (entity.retcode == 0) {
								if (mUserInfoModel.relation.isFollow == 1) {
									ConfigUtil.showToastCenter(context, "已取消关注");
									fav_btn.setImageResource(R.drawable.fav_btn);
									mUserInfoModel.relation.isFollow = 0;
								} else {
									ConfigUtil.showToastCenter(context, "已关注");
									fav_btn.setImageResource(R.drawable.has_fav_btn);
									mUserInfoModel.relation.isFollow = 1;
								}
							} else if (9999 == entity.retcode
									|| 1006 == entity.retcode) {
								ConfigUtil.goActivtiy(context, LoginActivity.class, null);
							} else {
								if (!ConfigUtil.isEmpty(entity.msg)) {
									ConfigUtil.showToastCenter(context,
											entity.msg);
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
	
	/**
	 * First step of both voice and video uploads. On success the token is passed to doUpload and
	 * the progress dialog stays up through the rest of the chain. On any other code the dialog is
	 * dismissed.
	 */
	private void getQiniuToken(final String path) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		initBaseParams(params);
		params.add(new BasicNameValuePair("data", ""));
		MD5 md5 = new MD5();
		String prestr = "tokenvdevice_typedevice_idapp_versiondataapi";
		String sign = md5.getMD5ofStr(prestr);
		params.add(new BasicNameValuePair("api",
				"api.UploadPicService.getQiniuToken"));
		params.add(new BasicNameValuePair("sign", sign));
		UIAsnTask mUIAsnTask = new UIAsnTask(new Handler() {

			public void handleMessage(Message msg) {

				switch (msg.what) {
				case BaseHandlerUI.TASK_NOTIFY_RETURN_DATA:
					if (msg.obj != null) {
						try {
							GetQiniuTokenModel entity = (GetQiniuTokenModel) msg.obj;
							if (entity.retcode == 0) {
								doUpload(path, entity.uptoken);
							} else if (9999 == entity.retcode
									|| 1006 == entity.retcode) {
								dismissProgressDlg();
								ConfigUtil.goActivtiy(context, LoginActivity.class, null);
							} else {
								dismissProgressDlg();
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
		}, params, BaseHandlerUI.UploadPicService_getQiniuToken_code);
		mController.execute(mUIAsnTask);
	}

	/**
	 * While uploading is true, another call returns without starting a second upload.
	 * IO.UNDEFINED_KEY leaves the stored name to the storage side, and the hash in the response
	 * forms the file's public url. up_vedio picks the next step.
	 */
	private void doUpload(final String toPath, final String uptoken) {
		if (!uploading) {
			uploading = true;
			String key = IO.UNDEFINED_KEY;
			PutExtra extra = new PutExtra();
			extra.params = new HashMap<String, String>();
			extra.params.put("x:a", "测试中文信息");
			IO.putFile(uptoken, key, new File(toPath), extra,
					new JSONObjectRet() {

						@Override
						public void onProcess(long current, long total) {

						}

						@Override
						public void onSuccess(JSONObject resp) {
							uploading = false;
							String hash = resp.optString("hash", "");
							if (up_vedio) {
								v_url = "http://media-cdn.example/" + hash;
								List<String> paths = new ArrayList<String>();
								paths.add(video_img_path);
								uploadFile(paths);
							} else {
								String voice_url = "http://media-cdn.example/"
										+ hash;
								// The int cast truncates: a recording timed at 3.8 s is saved as
								// 3.
								int voice_time = (int) recodeTime;
								upload(voice_time, voice_url);
							}
						}

						@Override
						public void onFailure(Exception ex) {
							uploading = false;
							ConfigUtil.showToastCenter(context, "错误: "
									+ ex.getMessage());
							dismissProgressDlg();
						}
					});
		}

	}

	/**
	 * Saves the voice intro. On success it updates both mUserInfoModel and user, recomputes
	 * all_progress, and persists the profile through mgr_user.updateUser. The progress dialog is
	 * dismissed on any message.
	 */
	private void upload(final int time, final String url) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("time", time);
		map.put("url", url);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		initBaseParams(params);
		params.add(new BasicNameValuePair("data", ConfigUtil.getJsonStr(map)));
		MD5 md5 = new MD5();
		String prestr = "tokenvdevice_typedevice_idapp_versiondataapi";
		String sign = md5.getMD5ofStr(prestr);
		params.add(new BasicNameValuePair("api",
				"api.UserInfoService.setSound"));
		params.add(new BasicNameValuePair("sign", sign));
		UIAsnTask mUIAsnTask = new UIAsnTask(new Handler() {

			public void handleMessage(Message msg) {
				dismissProgressDlg();
				switch (msg.what) {
				case BaseHandlerUI.TASK_NOTIFY_RETURN_DATA:
					if (msg.obj != null) {
						try {
							BaseModel entity = (BaseModel) msg.obj;
							if (entity.retcode == 0) {
								mUserInfoModel.mSoundInfoModel.time = time;
								mUserInfoModel.mSoundInfoModel.url = url;
								user.mSoundInfoModel.url = url;
								user.mSoundInfoModel.time = time;
								
								all_progress = (user.mSoundInfoModel.time + 1) * 1000;
								voice_round.setMainProgress(0);
								mgr_user.updateUser(mUserInfoModel.uin, mUserInfoModel);
								voice_round
										.setBackgroundResource(R.drawable.play_btn_drawable);
								ConfigUtil
										.showToastCenter(
												context,
												getString(R.string.dlg_upload_success));
							} else if (9999 == entity.retcode
									|| 1006 == entity.retcode) {
								ConfigUtil.goActivtiy(context, LoginActivity.class, null);
							} else {
								if (!ConfigUtil.isEmpty(entity.msg)) {
									ConfigUtil.showToastCenter(context,
											entity.msg);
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

	/**
	 * Created on the UI thread. CompressTask posts the upload start through it.
	 */
	Handler compressHandler = new Handler();
	String filePath;
	String outFile;
	String video_img_path;

	/**
	 * Only RESULT_OK results with a request code other than update_topic_request_code are handled.
	 * For a capture, the compression source is video_file's path whichever uri is chosen, and
	 * outFile is a fixed name that each capture overwrites.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK
				&& requestCode != HomeActivity.update_topic_request_code) {
			switch (requestCode) {
			case REQUEST_VIDEO_CAPTURE_CODE:
				if (resultCode == RESULT_OK) {
					if (data != null || fileUri != null) {
						Uri uri = data != null && data.getData() != null ? data.getData() : fileUri;
						if (uri != null) {
							ContentResolver cr = getContentResolver();
							String[] proj = { MediaStore.Images.Media.DATA };
							Cursor cursor = cr.query(uri, proj, null, null,
									null);
							outFile = FileUtil.getTempVideoDir()
									+ "temp_video.mp4";
							filePath = video_file.getAbsolutePath();
							// Marks the coming upload as video, so doUpload's success goes on to
							// the thumbnail upload instead of the voice save.
							up_vedio = true;
							showProgressDlg(false, getString(R.string.dlg_video_compress_now));
							CompressTask task = new CompressTask();
							task.execute();
						}
					}
				} else if (resultCode == RESULT_CANCELED) {
				} else {
					ConfigUtil.showToastCenter(context,
							getString(R.string.dlg_video_record_err));
				}
				break;

			default:
				break;
			}
		}
	}

	private boolean up_vedio = false;

	/**
	 * Compresses the captured video off the UI thread and makes its thumbnail. err_code stays -1
	 * on success and otherwise holds a string resource id for the error toast.
	 */
	private class CompressTask extends AsyncTask<String, Integer, String> {
		private int err_code = -1;

		@Override
		protected void onPreExecute() {
			err_code = -1;
		}

		@Override
		protected String doInBackground(String... params) {
			// On success, a frame from the source video is written to video_pic_temp.jpg, shrunk
			// to fit 200×200, and video_img_path is replaced with the path returned.
			if (VideoUtils.compressVideo(context, filePath, outFile, 10)) {
				video_img_path = FileUtil.getTempDir() + "video_pic_temp.jpg";
				BitmapUtil.getBitmapsFromVideo(filePath, video_img_path);
				video_img_path = BitmapUtil
						.getCompressImagePath(200.0f, 200.0f, video_img_path,
								FileUtil.getTempDir(), "video_pic_temp.jpg");
			} else {
				err_code = R.string.dlg_video_compress_err;
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progresses) {

		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread. It closes the compression dialog, and a posted runnable then
			// opens the upload dialog and requests a token for outFile.
			dismissProgressDlg();
			progress_dlg = null;
			if (err_code != -1) {
				ConfigUtil.showToastCenter(context, getString(err_code));
			} else {
				/**
				 * 传视频到七牛
				 * */
				compressHandler.post(new Runnable() {

					@Override
					public void run() {
						showProgressDlg(false, getString(R.string.dlg_upload_now));
						getQiniuToken(outFile);
					}

				});

			}
		}

		@Override
		protected void onCancelled() {

		}
	}

	/**
	 * Uploads the video thumbnail. The paths go on the task itself, with no form params. The first
	 * upload_list entry gives p_url and b_url, and then the video is recorded with v_url, which
	 * doUpload must already have set.
	 */
	private void uploadFile(final List<String> paths) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		initBaseParams(params);
		params.add(new BasicNameValuePair("data", ""));
		MD5 md5 = new MD5();
		String prestr = "tokenvdevice_typedevice_idapp_versiondataapi";
		String sign = md5.getMD5ofStr(prestr);
		params.add(new BasicNameValuePair("api",
				"http://image-upload.example/uploadFile/uploadPic"));
		params.add(new BasicNameValuePair("sign", sign));
		UIAsnTask mUIAsnTask = new UIAsnTask(new Handler() {
			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case BaseHandlerUI.TASK_NOTIFY_RETURN_DATA:
					if (msg.obj != null) {
						try {
							UploadFileModel entity = (UploadFileModel) msg.obj;
							if (entity.retcode == 0) {
								if (!ConfigUtil.isEmpty(entity.upload_list)) {
									p_url = entity.upload_list.get(0).url;
									b_url = entity.upload_list.get(0).blur_url;
									upload(v_url, p_url);
								}
							} else if (9999 == entity.retcode
									|| 1006 == entity.retcode) {
								ConfigUtil.goActivtiy(context, LoginActivity.class, null);
							} else {
								if (!ConfigUtil.isEmpty(entity.msg)) {
									ConfigUtil.showToastCenter(context,
											entity.msg);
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

		}, BaseHandlerUI.uploadFile_uploadPic_code);
		mUIAsnTask.paths = paths;
		mController.execute(mUIAsnTask);
	}

	/**
	 * Records the video auth with both urls. On success the profile is fetched again so the new
	 * thumbnail and auth state appear.
	 */
	private void upload(String v_url, String p_url) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("v_url", v_url);
		map.put("p_url", p_url);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		initBaseParams(params);
		params.add(new BasicNameValuePair("data", ConfigUtil.getJsonStr(map)));
		MD5 md5 = new MD5();
		String prestr = "tokenvdevice_typedevice_idapp_versiondataapi";
		String sign = md5.getMD5ofStr(prestr);
		params.add(new BasicNameValuePair("api",
				"api.UserAuthService.video"));
		params.add(new BasicNameValuePair("sign", sign));
		UIAsnTask mUIAsnTask = new UIAsnTask(new Handler() {

			public void handleMessage(Message msg) {
				dismissProgressDlg();
				switch (msg.what) {
				case BaseHandlerUI.TASK_NOTIFY_RETURN_DATA:
					if (msg.obj != null) {
						try {
							BaseModel entity = (BaseModel) msg.obj;
							if (entity.retcode == 0) {
								ConfigUtil.showToastCenter(context, "视频上传成功");
								getMyself();

							} else if (9999 == entity.retcode
									|| 1006 == entity.retcode) {
								ConfigUtil.goActivtiy(context, LoginActivity.class, null);
							} else {
								if (!ConfigUtil.isEmpty(entity.msg)) {
									ConfigUtil.showToastCenter(context,
											entity.msg);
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
		}, params, BaseHandlerUI.UserAuthService_video_code);
		mController.execute(mUIAsnTask);
	}

	public String p_url;
	public String b_url;
	public String v_url;

	/**
	 * At most one player exists at a time. It is created in startPlaying and released in
	 * stopPlaying or when loading fails.
	 */
	MediaPlayer mPlayer;
	private AudioRecorder mr;
	private static int RECORD_NO = 0; // 不在录音
	private static int RECORD_ING = 1; // 正在录音
	private static int RECODE_ED = 2; // 完成录音

	/**
	 * These state fields are static, so every HomeActivity instance shares them, including pages
	 * stacked from visitor avatars. The timing threads read them too.
	 */
	private static int RECODE_STATE = 0; // 录音的状态
	private static float recodeTime = 0.0f; // 录音的时间
	private static double voiceValue = 0.0; // 麦克风获取的音量值
	ImageView dialog_img;
	private Dialog dialog;

	/**
	 * Play states use 4 and 5, apart from the record states 0–2. PLAY_STATE starts at 0.
	 */
	private static int PLAY_STATE = 0;
	private static int PLAY_ING = 4;
	private static int PLAY_END = 5;
	/**
	 * Milliseconds counted by PlayThread, reset to 0 at the start of each playback.
	 */
	private static int playTime = 0;

	private InfoChangeReceiver receiver;

	private Thread recordThread;
	private Thread playThread;

	/**
	 * Sleeps 10 ms, adds 10 to playTime, and posts a tick. The count follows elapsed sleeps, not
	 * the player's own position.
	 */
	private Runnable PlayThread = new Runnable() {
		public void run() {
			playTime = 0;
			while (PLAY_STATE == PLAY_ING) {
				try {
					Thread.sleep(10);
					playTime = playTime + 10;
					playHandle.sendEmptyMessage(0);
				} catch (InterruptedException e) {

					e.printStackTrace();
				}
			}
		}

	};

	/**
	 * Every 200 ms it adds 0.2 s and, if still recording, reads the amplitude and posts message 1
	 * for the level image. At 60 s (300 ticks) it posts message 0 on each pass until the handler
	 * moves RECODE_STATE off RECORD_ING.
	 */
	private Runnable ImgThread = new Runnable() {
		public void run() {
			recodeTime = 0.0f;
			while (RECODE_STATE == RECORD_ING) {
				if (recodeTime >= MAX_TIME && MAX_TIME != 0) {
					imgHandle.sendEmptyMessage(0);
				} else {
					try {
						Thread.sleep(200);
						recodeTime += 0.2;
						// Checked again after the sleep so no amplitude is read from a recorder
						// that touch-up has already stopped.
						if (RECODE_STATE == RECORD_ING) {
							voiceValue = mr.getAmplitude();
							imgHandle.sendEmptyMessage(1);
						}

					} catch (InterruptedException e) {

						e.printStackTrace();
					}
				}
			}
		}
	};
	// 录制计时handle
	private static int MAX_TIME = 60; // 最长录制时间，单位秒，0为无时间限制
	/**
	 * With MIX_TIME 1, a 0.8 s press is rejected and its file deleted, while a 1.2 s press goes on
	 * to the save prompt.
	 */
	private static int MIX_TIME = 1; // 最短录制时间，单位秒，0为无时间限制，建议设为1

	/**
	 * Case 0 stops a recording that hit the time limit, using the same steps as touch-up. Case 1
	 * redraws the level image. Because both stop paths check for RECORD_ING and set RECODE_ED
	 * first, a release after a timeout doesn't stop the recorder twice.
	 */
	Handler imgHandle = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (RECODE_STATE == RECORD_ING) {
					RECODE_STATE = RECODE_ED;
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					try {
						mr.stop();
						voiceValue = 0.0;
						if (recodeTime < MIX_TIME) {
							ConfigUtil.showRecordWarnToast(context);
							scanOldFile();
							RECODE_STATE = RECORD_NO;
						} else {
							if (new File(FileUtil.getTempDir() + "my/voice.amr")
									.exists()) {
								// The save prompt appears only if the recorded file exists. This
								// is the same path getQiniuToken later uploads.
								showDoubleDlg();
							} else {
								ConfigUtil.showToastCenter(context, "语音录制失败");
							}
						}
					} catch (Exception e) {

						e.printStackTrace();
					}
				}

				break;
			case 1:
				ConfigUtil.setDialogImage(voiceValue, dialog_img);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Starts only when not already recording. The old file is deleted, a new recorder is created,
	 * and the state is set to RECORD_ING before the timing thread starts. A failed start shows a
	 * toast, but the timer still runs. Returning false leaves the long click not consumed.
	 */
	View.OnLongClickListener mOnLongClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			if (RECODE_STATE != RECORD_ING) {

				scanOldFile();
				mr = new AudioRecorder("voice");
				RECODE_STATE = RECORD_ING;
				showVoiceDialog();
				try {
					mr.start();
				} catch (Exception e) {
					ConfigUtil.showToastCenter(context, "录音设备故障，建议重启");
					e.printStackTrace();
				}
				mythread();

			}
			return false;
		}

	};

	/**
	 * Returning false lets the view keep processing the touch stream. That is what allows its
	 * long-press detection to fire and start recording.
	 */
	View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:// 松开触发
				if (RECODE_STATE == RECORD_ING) {
					RECODE_STATE = RECODE_ED;
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					try {
						mr.stop();
						voiceValue = 0.0;
						if (recodeTime < MIX_TIME) {
							ConfigUtil.showRecordWarnToast(context);
							scanOldFile();
							RECODE_STATE = RECORD_NO;
						} else {
							if (new File(FileUtil.getTempDir() + "my/voice.amr")
									.exists()) {
								showDoubleDlg();
							} else {
								ConfigUtil.showToastCenter(context, "语音录制失败");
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
			return false;
		}

	};

	private boolean is_playing = false;


	/**
	 * Resets the flags and ring when a clip ends. PLAY_END also ends PlayThread's loop.
	 */
	MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			is_playing = false;
			PLAY_STATE = PLAY_END;
			voice_round.setMainProgress(0);
			voice_round.setBackgroundResource(R.drawable.play_btn_drawable);
		}

	};

	/**
	 * Grid of num placeholder cells, each showing the launcher image tagged with its position. A
	 * click opens a new non-owner profile page, passing only myself=false.
	 */
	private class GridAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private int num;

		public GridAdapter(int num) {
			this.num = num;
		}

		@Override
		public int getCount() {
			return num;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			mInflater = LayoutInflater.from(context);
			ImageView img;
			if (convertView == null) {
				img = (ImageView) mInflater.inflate(
						R.layout.item_img_my_viewpager, null);
				convertView = img;
			} else {
				img = (ImageView) convertView;
			}
			img.setOnClickListener(click);
			img.setTag(position);
			img.setImageResource(R.drawable.ic_launcher);
			return convertView;
		}

		View.OnClickListener click = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int p = (Integer) v.getTag();
				Bundle mBundle = new Bundle();
				mBundle.putBoolean("myself", false);
				ConfigUtil
						.goActivtiyNext(context, HomeActivity.class, mBundle);
			}

		};

	}

	private int img_size = 0;
	private int visit_img_size = 0;

	private View home_view;
	private LinearLayout pic_container_01, visits_container_01,
			visits_container_02;
	private PageControlView page_id;
	private ViewPager top_pager;
	private TopPagerAdapter top_adapter;
	private TextView nick_name_txt, age_txt, distance_txt;
	private TextView signature_txt, work_area_txt, job_txt, income_txt,
			freq_place_txt, label_txt;
	private View signature_view, work_area_view, job_view, income_view,
			freq_place_view, visit_view, fee_info_view, label_view;

	// 视频
	private View vedio_view;
	private ImageView video_img;
	private TextView vedio_auth_txt;
	private View video_img_view;

	private CircleProgress voice_round;

	UserInfoModel mUserInfoModel;
	private TextView fee_info_txt;
	/**
	 * The same list object is handed to TopPagerAdapter and refilled in place by getMyself.
	 */
	private List<PhotoModel> photos = new ArrayList<PhotoModel>();
	/**
	 * Nickname from the last profile response, passed to the chat, beg and invite pages.
	 */
	private String userName = "";

	/**
	 * double_dlg is reused by the chat prompt and the recording-save prompt, and each gets its own
	 * listener when shown.
	 */
	private CustomeDlg dlg_more, record_dlg, my_voice_option_dlg, double_dlg;
	/**
	 * 记录上传
	 */
	private boolean uploading = false; // 标识上传状态
	private ProgressBar pro;
	private LinearLayoutForListView question_list_view;
	private FaqListAdapter mFaqListAdapter;

	/**
	 * Listens for the change-info action and reloads the profile.
	 */
	private class InfoChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.veltevan.DatingTreasure.change_info")) {
				getMyself();
			}
		}

	}

	/**
	 * The toast is shown first. The method then returns without sending if the target is the
	 * signed-in user. Otherwise it sends a private custom message whose extras carry action_id
	 * "0", the type, the time, the content and the sender's uin, logo and nickname, with the push
	 * text "nickname:content".
	 */
	private void sendLDCustomeMessage(String targetId, int action_type,
			String pushContent) {
		ConfigUtil.showToastCenter(context, "视频认证已发送");
		if (Integer.valueOf(targetId) == user.uin) {
			return;
		}
		LDCustomeMessage mLDCustomeMessage = new LDCustomeMessage();
		mLDCustomeMessage.setContent("");
		Map<String, String> map = new HashMap<String, String>();
		map.put("action_id", "0");
		map.put("action_type", action_type + "");
		map.put("time", System.currentTimeMillis() + "");
		map.put("content", pushContent);
		map.put("uin", user.uin + "");
		map.put("logo_url", user.logo_url);
		map.put("nick_name", user.nick_name);

		mLDCustomeMessage.setPushContent(user.nick_name + ":" + pushContent);
		mLDCustomeMessage.setExtas(ConfigUtil.getJsonStrCommon(map));
		// The send callbacks do nothing, so the page never learns whether delivery succeeded.
		RongIM.getInstance().sendMessage(RongIMClient.ConversationType.PRIVATE, targetId,
				mLDCustomeMessage, new RongIMClient.SendMessageCallback() {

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
