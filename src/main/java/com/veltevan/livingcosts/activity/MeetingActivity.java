/*
 * Shows a paged list of meeting posts that can be filtered by gender, and publishes the user's own
 * post after a location fix. onRefresh and onLoadMore both call list, which sends the paging
 * cursor start and the gender code, and whose handler fills date_list, moves the cursor and turns
 * pull-to-load on or off. The publish button starts a location request; locDo then calls publish
 * with the city name, and a successful publish refreshes the list. A filter overlay changes gender
 * through a radio group, which triggers a new refresh. Double-tapping the title bar scrolls the
 * list to the top.
 */
package com.veltevan.livingcosts.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.veltevan.livingcosts.R;
import com.veltevan.livingcosts.activity.adapter.MeetingListAdapter;
import com.veltevan.livingcosts.app.db.model.BaseModel;
import com.veltevan.livingcosts.app.db.model.GetMeetListModel;
import com.veltevan.livingcosts.app.db.model.detail.MeetModel;
import com.veltevan.livingcosts.helper.ConfigUtil;
import com.veltevan.livingcosts.helper.MD5;
import com.veltevan.livingcosts.http.BaseHandlerUI;
import com.veltevan.livingcosts.http.UIAsnTask;
import com.veltevan.livingcosts.widget.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tencent.map.geolocation.TencentLocationManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 约会
 */
public class MeetingActivity extends BaseActivity implements View.OnTouchListener {

	/**
	 * Rows behind mDatingListAdapter; the list handler clears it on a first page and appends to it
	 * on later pages.
	 */
	private List<MeetModel> date_list = new ArrayList<MeetModel>();

	private MeetingListAdapter mDatingListAdapter;
	/**
	 * Paging cursor sent as "start"; 0 means first page, and it is advanced to the server's
	 * next_start only while more pages exist.
	 */
	private long start;
	/**
	 * Gender filter code: 0 for all, 1 for the "(男)" label and mail_radio, 2 for the "(女)" label
	 * and femail_radio.
	 */
	private int gender = 0;// 全部
	/**
	 * Scratch value set by the radio listener and compared with gender so that only a real change
	 * triggers a refresh.
	 */
	int change_gender;
	private long last_time;
	private GestureDetector mGestureDetector;
	private String localtion = "";
	/**
	 * Set before a user-started publish; the publish handler shows its toasts only while this is
	 * true.
	 */
	private boolean is_republic = false;
	private View title_view, filter_view, filter_dlg;
	private static final int REQUEST_LOC_CODE = 1999;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initParams(R.layout.activity_dating, R.string.title_dating);
		
	}


	@Override
	protected void initWidget() {
		super.initWidget();
		title_view = findViewById(R.id.title_view);
		filter_view = findViewById(R.id.filter_view);
		filter_view.setOnClickListener(this);
		filter_dlg = findViewById(R.id.filter_dlg);
		// Receives the title bar's touch events through onTouch; its only gesture handler is the
		// double-tap in MySimpleGesture.
		mGestureDetector = new GestureDetector(new MySimpleGesture());
		title_view.setOnTouchListener(this);
		title_view.setFocusable(true);
		// Making the title clickable lets it take the down event, so the rest of the gesture
		// reaches onTouch and a double-tap can be detected.
		title_view.setClickable(true);
		
		mXListView = (XListView) findViewById(R.id.xlistview);
		initLoadView();
		mDatingListAdapter = new MeetingListAdapter(context, date_list, this);
		mXListView.setAdapter(mDatingListAdapter);
		// Pull-to-load stays off until a list response reports have_next.
		mXListView.setPullLoadEnable(false);// 这里注意要设置，不然一开始会加载更多
		mXListView.setXListViewListener(this);
		mXListView.setOnItemClickListener(this);

		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.tran).showImageForEmptyUri(R.drawable.tran).showImageOnFail(R.drawable.tran)
		.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}


	@Override
	protected void initContent(int txt_id) {
		super.initContent(txt_id);
		
		if (user != null) {
			localtion = user.work_area;
		}
		setLoad(LOAD_STATUS.loading);
		
		// Left text opens the filter and right text publishes; both clicks are handled in onClick.
		left_txt.setText("筛选");
		right_txt.setText("发布");
		
		// The first page is fetched as soon as the content is set up.
		onRefresh();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.filter_view:
			// A tap on the dimmed overlay outside the dialog closes the filter.
			gone_filter();
			break;
		case R.id.left_txt:

			// The left text toggles the filter, with the overlay's visibility as the state.
			if (filter_view.getVisibility() == View.VISIBLE) {
				gone_filter();
			} else {
				visible_filter();
			}

			break;

		case R.id.right_txt:
			gone_filter();
			// Publishing needs a location. Without the location check passing, the request is
			// never made and only a toast is shown.
			if (ConfigUtil.isOPen(context)) {
				showProgressDlg();
				is_republic = true;
				// The result comes back through locDo or locErrDo, which either publishes or
				// dismisses the progress dialog.
				TencentLocationManager.getInstance(context).requestLocationUpdates(request, this);
			} else {
				ConfigUtil.showToastCenter(context, "定位失败，请检查GPS是否开启");
			}
			break;

		default:
			break;
		}
	}

	private void visible_filter() {

		Animation anim_out = AnimationUtils.loadAnimation(context, R.anim.push_bottom_out);

		filter_dlg.startAnimation(anim_out);
		filter_view.setVisibility(View.VISIBLE);
		left_txt.setText("取消");
		// Passing true hides the confirm button, so picking a radio applies the filter at once.
		initDoubleFilterDlg(true);
	}

	private void gone_filter() {

		// The overlay's click listener is removed while the closing animation runs, so repeated
		// taps cannot restart it. onAnimationEnd adds it back.
		filter_view.setOnClickListener(null);
		// The left label shows the active gender filter, e.g. gender 1 gives "(男)筛选".
		if (gender == 0) {
			left_txt.setText("筛选");
		} else if (gender == 1) {
			left_txt.setText("(男)筛选");
		} else {
			left_txt.setText("(女)筛选");
		}
		Animation anim_in = AnimationUtils.loadAnimation(context, R.anim.push_bottom_in);

		filter_dlg.startAnimation(anim_in);
		anim_in.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// The overlay is hidden only after the animation ends, so the dialog stays visible
				// while it slides.
				filter_view.setVisibility(View.GONE);
				filter_view.setOnClickListener(MeetingActivity.this);
			}
		});
	}
	
	@Override
	protected void locDo() {
		super.locDo();
		// The trailing "市" character is removed from the located city name before it is sent as
		// the place.
		if (mCity.contains("市")) {
			mCity = mCity.replace("市", "");
		}
		publish(mCity);
	}
	@Override
	protected void locErrDo() {
		super.locErrDo();
		dismissProgressDlg();
		ConfigUtil.showToastCenter(context, "定位失败，请检查GPS是否开启");
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		Bundle mBundle = new Bundle();
		mBundle.putBoolean("myself", false);
		// List positions are one ahead of date_list indices, so position 1 opens the user of the
		// first row.
		mBundle.putInt("fuin", date_list.get(position - 1).mUserInfoModel.uin);
		ConfigUtil.goActivtiyForResult(context, HomeActivity.class, mBundle, 20001);
	}
	
	@Override
	public void onRefresh() {
		super.onRefresh();
		// A refresh resets the cursor to 0, so the response handler replaces the rows instead of
		// appending them.
		start = 0;
		last_time = 0;
		// 10 is sent as "offset", which acts as the page size; the page position travels
		// separately as "start".
		list(10, gender);
	}

	@Override
	public void onLoadMore() {
		super.onLoadMore();
		list(10, gender);
	}


	@Override
	protected void reLoadData() {
		super.reLoadData();
		setLoad(LOAD_STATUS.loading);
		onRefresh();
	}

	/**
	 * 获取伴约会列表
	 * @param offset
	 * @param gender
	 */
	private void list(int offset, int gender) {
		
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("start", start);
		map.put("offset", offset);
		map.put("gender", gender);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		initBaseParams(params);
		params.add(new BasicNameValuePair("data", ConfigUtil.getJsonStr(map)));
		MD5 md5 = new MD5();
		String prestr = "tokenvdevice_typedevice_idapp_versiondataapi";
		String sign = md5.getMD5ofStr(prestr);
		params.add(new BasicNameValuePair("api", "api.HomeService.list"));
		params.add(new BasicNameValuePair("sign", sign));

		UIAsnTask mUIAsnTask = new UIAsnTask(
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						switch (msg.what) {
						case BaseHandlerUI.TASK_NOTIFY_RETURN_DATA:
							// Only a returned-data message clears the loading state; onLoad below
							// runs for every message.
							setLoad(LOAD_STATUS.load_finish);
							if (msg.obj != null) {
								try {
									GetMeetListModel entity = (GetMeetListModel) msg.obj;
									if (entity.retcode == 0) {
										// start is still 0 only for a refresh, so old rows are
										// dropped before the new page is added.
										if (start == 0) {
											date_list.clear();
										}
											date_list.addAll(entity.date_list);

										// An empty result switches to the no-data view and also
										// disables pull-to-refresh.
										if (ConfigUtil.isEmpty(date_list)) {
											setLoad(LOAD_STATUS.load_no_data);
											mXListView.setPullRefreshEnable(false);
										} else {
											mXListView.setPullRefreshEnable(true);
										}

										// Moves the cursor forward. For example, next_start 10
										// makes the next onLoadMore request start 10.
										if (entity.have_next) {
											start = entity.next_start;
											mXListView.setPullLoadEnable(true);
										} else {
											mXListView.setPullLoadEnable(false);
										}

										// start is checked after it may have moved. A non-zero
										// cursor means the existing adapter is notified; a single
										// page with no next page gets a fresh adapter bound to the
										// list.
										if (mDatingListAdapter != null && start != 0) {
											mDatingListAdapter.notifyDataSetChanged();
										} else {
											mDatingListAdapter = new MeetingListAdapter(context, date_list,
													MeetingActivity.this);

											mXListView.setAdapter(mDatingListAdapter);
										}
										last_time = entity.last_time;

									} else if (9999 == entity.retcode || 1006 == entity.retcode) {
										ConfigUtil.goActivtiy(context, LoginActivity.class, null);
									} else {
										setLoad(LOAD_STATUS.load_data_err);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							break;
						}

						onLoad();
					}

				}, params, BaseHandlerUI.HomeService_list_code);
		mController.execute(mUIAsnTask);

	}

	private void publish(String place) {
		
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("place", place);
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		initBaseParams(params);
		params.add(new BasicNameValuePair("data", ConfigUtil.getJsonStr(map)));
		MD5 md5 = new MD5();
		String prestr = "tokenvdevice_typedevice_idapp_versiondataapi";
		String sign = md5.getMD5ofStr(prestr);
		params.add(new BasicNameValuePair("api", "api.HomeService.publish"));
		params.add(new BasicNameValuePair("sign", sign));

		UIAsnTask mUIAsnTask = new UIAsnTask(
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						switch (msg.what) {
						case BaseHandlerUI.TASK_NOTIFY_RETURN_DATA:
							dismissProgressDlg();
							if (msg.obj != null) {
								try {
									BaseModel entity = (BaseModel) msg.obj;
									if (entity.retcode == 0) {
										// The success toast depends on is_republic, which onClick
										// sets before a user-started publish.
										if (is_republic) {
											ConfigUtil.showToastCenter(context, "发布成功");
										}
										is_republic = true;
										onRefresh();
									} else if (9999 == entity.retcode) {
										ConfigUtil.goActivtiy(context, LoginActivity.class, null);
									} else if (entity.msg != null){
										if (is_republic) {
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

				}, params, BaseHandlerUI.HomeService_publish_code);
		mController.execute(mUIAsnTask);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for request code 10001 refreshes the list.
		if (resultCode == RESULT_OK && requestCode == 10001) {
			onRefresh();
		}
	}

	private void initDoubleFilterDlg(boolean single_filter) {
		View bot_view = findViewById(R.id.bot_view);
		Button sure_btn = (Button) findViewById(R.id.sure_btn);
		sure_btn.setOnClickListener(this);
		if (!single_filter) {
			bot_view.setVisibility(View.VISIBLE);
			sure_btn.setVisibility(View.VISIBLE);
		} else {
			bot_view.setVisibility(View.GONE);
			sure_btn.setVisibility(View.GONE);
		}

		final RadioGroup radio_group = (RadioGroup) findViewById(R.id.radio_group);
		// The radios are set to match the current gender before the change listener is attached.
		radio_group.setTag(0);

		RadioButton all_radio = (RadioButton) findViewById(R.id.all_radio);
		RadioButton mail_radio = (RadioButton) findViewById(R.id.mail_radio);
		RadioButton femail_radio = (RadioButton) findViewById(R.id.femail_radio);

		if (gender == 0) {
			all_radio.setChecked(true);
		} else if (gender == 1) {
			mail_radio.setChecked(true);
		} else if (gender == 2) {
			femail_radio.setChecked(true);
		}

		radio_group.setOnCheckedChangeListener(mOnCheckedChangeListener);

	}

	RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		public void onCheckedChanged(RadioGroup group, int checkedId) {

			if (checkedId == R.id.all_radio) {
				change_gender = 0;
			} else if (checkedId == R.id.mail_radio) {
				change_gender = 1;
			} else if (checkedId == R.id.femail_radio) {
				change_gender = 2;
			}

			// An unchanged choice only closes the filter; a new one updates gender and calls the
			// list's onFresh.
			if (change_gender != gender) {
				gender = change_gender;
				mXListView.onFresh();
			}
			gone_filter();
		}
	};
	
	private class MySimpleGesture extends GestureDetector.SimpleOnGestureListener {  
        // 双击标题栏时列表回到顶部
        @Override  
        public boolean onDoubleTap(MotionEvent e) {  
        	if (mXListView != null) {
				  mXListView.requestFocusFromTouch();
				  mXListView.setSelection(0);
			  }
        	return super.onDoubleTap(e);  
        }  
  
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	  // The back key skips super.onKeyDown and is reported as unhandled.
	  if (keyCode == KeyEvent.KEYCODE_BACK) {
        return false;
    }
    return super.onKeyDown(keyCode, event);
	}
}
