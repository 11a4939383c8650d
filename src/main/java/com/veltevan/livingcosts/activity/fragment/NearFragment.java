/*
 * Shows either nearby people (type 0) or nearby feeds (type 1) in a pull-to-refresh list and pages
 * through the server results. The type comes from the fragment arguments and the starting
 * coordinates from the hosting NearActivity. When the view is created, the fragment shows the
 * loading state and fetches the first page. getData dispatches to nearPeople or nearFeed, whose
 * handlers merge each page into person_list or feed_list, move start to the server's next_start
 * and set the view state. Pull-to-refresh first asks for a new location; the base callback then
 * reaches locDo or locErrDo, and both reset start to 0 and reload.
 */
package com.veltevan.livingcosts.activity.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.veltevan.livingcosts.R;
import com.veltevan.livingcosts.activity.CommentActivity;
import com.veltevan.livingcosts.activity.HomeActivity;
import com.veltevan.livingcosts.activity.LoginActivity;
import com.veltevan.livingcosts.activity.NearActivity;
import com.veltevan.livingcosts.activity.ScanPicActivity;
import com.veltevan.livingcosts.activity.adapter.DynamicListAdapter;
import com.veltevan.livingcosts.activity.adapter.NearListAdapter;
import com.veltevan.livingcosts.app.db.model.FeedImgModel;
import com.veltevan.livingcosts.app.db.model.GetNearFeedListModel;
import com.veltevan.livingcosts.app.db.model.GetNearPersonListModel;
import com.veltevan.livingcosts.app.db.model.detail.FeedModel;
import com.veltevan.livingcosts.app.db.model.detail.PhotoModel;
import com.veltevan.livingcosts.app.db.model.detail.UserInfoModel;
import com.veltevan.livingcosts.helper.ConfigUtil;
import com.veltevan.livingcosts.helper.MD5;
import com.veltevan.livingcosts.http.BaseHandlerUI;
import com.veltevan.livingcosts.http.UIAsnTask;
import com.veltevan.livingcosts.widget.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.tencent.map.geolocation.TencentLocationManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/***
 * 附近的人	附近的动态
 * 
 **/
public class NearFragment extends BaseFragment {
	private List<UserInfoModel> person_list = new ArrayList<UserInfoModel>();
	private List<FeedModel> feed_list = new ArrayList<FeedModel>();
	/**
	 * getData treats 0 as people and any other value as feeds, but onCreateView binds an adapter
	 * only for 0 or 1.
	 */
	int type;
	/**
	 * gender and keep are sent as filters with each request; both stay 0 until freshData changes
	 * them.
	 */
	private int gender = 0;
	private NearListAdapter mNearListAdapter;
	private DynamicListAdapter mDynamicListAdapter;
	private String localtion = "";
	private int keep ;
	private View bottom_edit_view;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires arguments containing "type" and a hosting NearActivity; otherwise this fails
		// with a null or cast exception.
		type = getArguments().getInt("type");
		NearActivity a = (NearActivity) getActivity();
		
		// The coordinates are copied only once here; later values come from the location callback.
		mLatitude = a.mLatitude;
		mLongitude = a.mLongitude;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_nearby, container, false);
		bottom_edit_view  = v.findViewById(R.id.bottom_edit_view);
		
		mXListView = (XListView) v.findViewById(R.id.xlistview);
		mXListView.setPullRefreshEnable(true);
		// Load-more stays off until a response reports have_next.
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(this); 
		mXListView.setOnItemClickListener(this);
		// Image loading pauses while the list is dragged but not while it flings, following
		// pauseOnScroll and pauseOnFling.
		mXListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), pauseOnScroll, pauseOnFling));
		// Each instance fills only one of the two lists, so the other always stays empty and this
		// branch runs every time the view is created: it binds the adapter for the type, shows
		// loading and requests the first page.
		if (ConfigUtil.isEmpty(person_list) || ConfigUtil.isEmpty(feed_list)) {
			if(type==0){
				mNearListAdapter = new NearListAdapter(context, person_list,click);
				mXListView.setAdapter(mNearListAdapter);	
			}else if(type==1){
				mDynamicListAdapter = new DynamicListAdapter(context, feed_list,click);
				mXListView.setAdapter(mDynamicListAdapter);	
			}
			initLoadView();
			setLoad(LOAD_STATUS.loading);
			start = 0;
			getData();
		}
		return v;
	}
	/**
	 * Lets the host apply new filters; resetting start to 0 makes the response replace the list
	 * instead of extending it.
	 */
	public void freshData(int gender, int keep) {
		this.gender = gender;
		this.keep = keep;
		start = 0;
		getData();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		// 附近的动态
		if (type == 1) {
			Bundle mBundle = new Bundle();
			// position is lowered by one before indexing, so row 1 maps to list entry 0.
			mBundle.putInt("feedId", feed_list.get(position - 1).feedId);
			ConfigUtil.goActivtiy(context, CommentActivity.class,
					mBundle);
		} else {
			// 附近的人
			Bundle mBundle = new Bundle();
			mBundle.putBoolean("myself", false);
			mBundle.putInt("fuin", person_list.get(position - 1).uin);
			// Opens the selected user's page through the for-result helper with request code
			// 20001.
			ConfigUtil.goActivtiyForResult(context, HomeActivity.class,
					mBundle, 20001);
		}
	}
	@Override
	protected void locDo() {
		// super.locDo first reports the new position, then the first page is reloaded with the new
		// coordinates.
		super.locDo();
		start = 0;
		getData();
	}
	@Override
	protected void locErrDo() {
		// If the location lookup fails, the list still reloads from the first page using the last
		// stored coordinates.
		super.locErrDo();
		start = 0;
		getData();
	}
	/**
	 * Both requests ask for 10 items starting at the current start, so callers must set start
	 * before calling.
	 */
	private void getData() {
		if (type == 0) {
			nearPeople(10, mLatitude, mLongitude,gender,keep);
		} else {
			nearFeed(10, mLatitude, mLongitude,gender);
		}
	}
	 
	@Override
	public void onRefresh() {
		super.onRefresh();
		// A refresh does not fetch directly: it asks for a location fix, and onLocationChanged
		// then leads through locDo or locErrDo to getData.
		TencentLocationManager.getInstance(context).requestLocationUpdates(request,
				this);
	}
	@Override
	public void onLoadMore() {
		super.onLoadMore();
		// Continues from the start value that the previous response advanced.
		getData();
	}
	@Override
	protected void reLoadData() {
		super.reLoadData();
		// A retry shows the loading view, then takes the same location-first path as a
		// pull-to-refresh.
		setLoad(LOAD_STATUS.loading);
		onRefresh();

	}

	/*****************************************
	 * 方法名：nearPeople() 描述：附近的人.
	 *****************************************/
	private void nearPeople(int offset, double lat, double lng, int gender,int keep) {
		// The filter map is serialized to JSON as the data field; the caller passes lat before
		// lng.
		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("start", start); // 开始查找位置
		maps.put("offset", offset); // 每页数据条数
		maps.put("lat", lat);
		maps.put("lng", lng);
		maps.put("gender", gender); // 性别
		maps.put("keep", keep);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		initBaseParams(params);
		params.add(new BasicNameValuePair("data", ConfigUtil.getJsonStr(maps)));
		MD5 md5 = new MD5();
		String prestr = "tokenvdevice_typedevice_idapp_versiondataapi";
		String sign = md5.getMD5ofStr(prestr);

		params.add(new BasicNameValuePair("api", "api.LBSService.nearPeople"));
		params.add(new BasicNameValuePair("sign", sign));
		UIAsnTask mUIAsnTask = new UIAsnTask(new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Only data-return messages are processed here, but onLoad runs for every message.
				case BaseHandlerUI.TASK_NOTIFY_RETURN_DATA:
					// load_finish is set first and may then be replaced by the no-data or error
					// state below.
					setLoad(LOAD_STATUS.load_finish);
					if (msg.obj != null) {
						try {
							GetNearPersonListModel entity = (GetNearPersonListModel) msg.obj;
							if (entity.retcode == 0) {
								// start is 0 only on a first-page request, so old results are
								// dropped there and later pages are appended.
								if (start == 0)
									person_list.clear();
								person_list.addAll(entity.person_list);
								if (ConfigUtil.isEmpty(person_list)) {
									setLoad(LOAD_STATUS.load_no_data);
									mXListView.setPullRefreshEnable(false);
								} else {
									mXListView.setPullRefreshEnable(true);
								}
								// Example: a first request at start 0 returns have_next with
								// next_start 10, so start becomes 10, load-more turns on, and
								// because the adapter exists and start is nonzero only
								// notifyDataSetChanged runs. If the first page has no next page,
								// start stays 0 and the adapter is rebuilt instead.
								if (entity.have_next) {
									start = entity.next_start;
									mXListView.setPullLoadEnable(true);
								}else{
									mXListView.setPullLoadEnable(false);
								}
								if (mNearListAdapter != null && start != 0) {
									mNearListAdapter.notifyDataSetChanged();
								} else {
									mNearListAdapter = new NearListAdapter(
											context, person_list,click);
									mXListView.setAdapter(mNearListAdapter);
								}

							} else if (9999 == entity.retcode
									|| 1006 == entity.retcode) {
								ConfigUtil.goActivtiy(context,LoginActivity.class, null);
							}else {
								setLoad(LOAD_STATUS.load_data_err);
							}
						} catch (Exception e) {
							// A cast or data exception is only printed, and the view stays in the
							// load_finish state.
							e.printStackTrace();
						}
					}
					break;
				}
				// Runs after every message so the refresh and load-more indicators always stop.
				onLoad();
			};
		}, params, BaseHandlerUI.LBSService_nearPeople_code);
		mController.execute(mUIAsnTask);
	}

	/*****************************************
	 * 方法名：nearFeed() 描述：附近的人动态.
	 *****************************************/
	private void nearFeed(int offset, double lat, double lng,int gender) {
		// Same flow as nearPeople but without keep, using feed_list and DynamicListAdapter.
		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("start", start); // 开始查找位置
		maps.put("offset", offset); // 每页数据条数
		maps.put("lat", lat); // 当前纬度
		maps.put("lng", lng); // 当前经度
		maps.put("gender", gender);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		initBaseParams(params);
		params.add(new BasicNameValuePair("data", ConfigUtil.getJsonStr(maps)));
		MD5 md5 = new MD5();
		String prestr = "tokenvdevice_typedevice_idapp_versiondataapi";
		String sign = md5.getMD5ofStr(prestr);

		params.add(new BasicNameValuePair("api", "api.LBSService.nearFeed"));
		params.add(new BasicNameValuePair("sign", sign));
		UIAsnTask mUIAsnTask = new UIAsnTask(new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case BaseHandlerUI.TASK_NOTIFY_RETURN_DATA:
					setLoad(LOAD_STATUS.load_finish);
					if (msg.obj != null) {
						try {
							GetNearFeedListModel entity = (GetNearFeedListModel) msg.obj;
							if (entity.retcode == 0) {
								if (start == 0)
									feed_list.clear();
								feed_list.addAll(entity.feed_list);
								if (ConfigUtil.isEmpty(feed_list)) {
									setLoad(LOAD_STATUS.load_no_data);
									mXListView.setPullRefreshEnable(false);
								} else {
									mXListView.setPullRefreshEnable(true);
								}
								if (entity.have_next) {
									start = entity.next_start;
									mXListView.setPullLoadEnable(true);
								}else{
									mXListView.setPullLoadEnable(false);
								}
								if (mDynamicListAdapter != null && start != 0) {
									mDynamicListAdapter.notifyDataSetChanged();
								} else {
									mDynamicListAdapter = new DynamicListAdapter(
											context, feed_list,click);
									mXListView.setAdapter(mDynamicListAdapter);
								}
							} else if (9999 == entity.retcode) {
								ConfigUtil.goActivtiy(context,LoginActivity.class, null);
							}else {
								setLoad(LOAD_STATUS.load_data_err);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				}
				onLoad();
			};
		}, params, BaseHandlerUI.LBSService_nearFeed_code);
		mController.execute(mUIAsnTask);
	}
	/**
	 * Field initializers run when the fragment is constructed, so these flags are already set by
	 * the time onCreateView reads them.
	 */
	boolean pauseOnScroll = true, pauseOnFling = false;
	/**
	 * Passed to both adapters, which attach it to the avatar and image views inside each row.
	 */
	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case com.veltevan.livingcosts.R.id.avatar_img:// 头像
				// The tag holds a row index that is looked up in feed_list.
				int position = (Integer) v.getTag();
				Bundle mBundle = new Bundle();
				mBundle.putBoolean("myself", false);
				mBundle.putInt("fuin", feed_list.get(position).mUserInfoModel.uin);
				ConfigUtil.goActivtiy(context, HomeActivity.class, mBundle);
				break;
			case 123://图片点击事件
				// For image taps (view id 123), the tag is a FeedImgModel: item_p selects the feed
				// and img_p the tapped image.
				FeedImgModel f = (FeedImgModel) v.getTag();
				mBundle = new Bundle();
				ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
				// Builds one PhotoModel per URL of that feed, each with an empty second argument;
				// curPosition makes the viewer open on the tapped image.
				for (int i = 0;i<feed_list.get(f.item_p).urls.size();i++) {
					photos.add(new PhotoModel(feed_list.get(f.item_p).urls.get(i), ""));
				} 
				mBundle.putInt("curPosition",f.img_p);
				mBundle.putParcelableArrayList("photos", photos);
				ConfigUtil.goActivtiy(context, ScanPicActivity.class, mBundle);
				
				break;
			}
		}
	};

}
