/*
 * Shared base for list fragments that sets up image loading, common request parameters, switching
 * between the loading, empty, error and content views, pull-to-refresh callbacks and a one-shot
 * location lookup. onAttach must run first, because it stores the Activity in context and gets the
 * Controller and ImageLoader that the other methods use. A subclass assigns its inflated layout to
 * v, calls initLoadView, then calls setLoad as its requests progress. The hooks onRefresh,
 * onLoadMore, reLoadData, locDo and locErrDo are empty or minimal here and are meant to be
 * overridden. The location callback stores coordinates and city, hands off to locDo or locErrDo,
 * then unregisters itself.
 */
package com.veltevan.livingcosts.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltevan.livingcosts.Config;
import com.veltevan.livingcosts.R;
import com.veltevan.livingcosts.helper.ConfigUtil;
import com.veltevan.livingcosts.helper.MD5;
import com.veltevan.livingcosts.helper.SharedPreferencesUtil;
import com.veltevan.livingcosts.http.Controller;
import com.veltevan.livingcosts.http.BaseHandlerUI;
import com.veltevan.livingcosts.http.UIAsnTask;
import com.veltevan.livingcosts.widget.XListView;
import com.veltevan.livingcosts.widget.dlg.CustomeDlg;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * fragment 基类
 * 
 */
public class BaseFragment extends Fragment implements
		XListView.IXListViewListener, View.OnClickListener, AdapterView.OnItemClickListener,
		TencentLocationListener {
	/**
	 * Created on first use by showProgressDlg and reused after that.
	 */
	protected CustomeDlg progress_dlg;
	protected Activity context;
	protected XListView mXListView;
	/**
	 * Looked up by initLoadView; setLoad makes exactly one of these, or data_view, visible.
	 */
	protected View load_view, no_data_view, load_data_err_view;
	protected View data_view;
	protected Button reload_btn;
	protected Button refresh_btn;
	protected TextView settings_network_txt;
	protected Controller mController;
	protected ImageLoader mImageLoader;
	protected DisplayImageOptions options; // 实例化图片选项
	protected long start;
	protected ImageView imageView;
	protected AnimationDrawable draw = null;
	/**
	 * Four display states, each mapped by setLoad to one visible view.
	 */
	protected enum LOAD_STATUS {
		loading, load_finish, load_no_data, load_data_err
	}
	/**
	 * One request object shared by every location request this fragment makes; onCreate sets its
	 * level.
	 */
	protected TencentLocationRequest request = TencentLocationRequest.create();
	/**
	 * Stays empty until a successful location callback fills it.
	 */
	protected String mCity = "";
	/**
	 * Root of the subclass layout; it must be assigned before initLoadView, which reads every view
	 * from it.
	 */
	protected View v;
	/**
	 * Both coordinates stay 0.0 until a subclass sets them or a location fix arrives.
	 */
	protected double mLatitude;
	protected double mLongitude;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
		mController = Controller.getInstance();
		mImageLoader = ImageLoader.getInstance();
		// Built once per attach: the launcher icon stands in while loading, for an empty URI and
		// on failure; images are cached in memory and on disk and drawn with corners rounded by
		// Config.round.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_launcher) // 设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.ic_launcher) // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.ic_launcher) // 设置图片加载或解码过程中发生错误显示的图片
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
		.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
		.displayer(new RoundedBitmapDisplayer(Config.round)) // 设置成圆角图片
		.build(); // 创建配置过得DisplayImageOption对象
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set here so that every later requestLocationUpdates call using request already carries
		// this level.
		request.setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the listener so the location manager no longer calls back into this fragment
		// after it is destroyed.
		TencentLocationManager.getInstance(context).removeUpdates(this);
	}

	/**
	 * Routes taps on the no-data view and the refresh button to onClick, which calls reLoadData.
	 */
	protected void initLoadView() {
		no_data_view = v.findViewById(R.id.no_data_view);
		load_data_err_view = v.findViewById(R.id.load_data_err_view);
		refresh_btn = (Button) v.findViewById(R.id.refresh_btn);
		no_data_view.setOnClickListener(this);
		refresh_btn.setOnClickListener(this);
		// Any exception while wiring the network-settings text is ignored, so initLoadView still
		// goes on to find load_view and data_view.
		try {
			settings_network_txt = (TextView) v
					.findViewById(R.id.settings_network_txt);
			settings_network_txt.setOnClickListener(this);
		} catch (Exception e) {

		}
		load_view = v.findViewById(R.id.load_view);
		try {
			data_view = v.findViewById(R.id.data_view);
		} catch (Exception e) {

		}
	}

	/**
	 * Needs initLoadView first, because all four view references are used without null checks.
	 */
	protected void setLoad(LOAD_STATUS status) {
		if (status == LOAD_STATUS.loading) {
			load_view.setVisibility(View.VISIBLE);
			no_data_view.setVisibility(View.GONE);
			data_view.setVisibility(View.GONE);
			load_data_err_view.setVisibility(View.GONE);
		} else if (status == LOAD_STATUS.load_finish) {
			load_view.setVisibility(View.GONE);
			no_data_view.setVisibility(View.GONE);
			data_view.setVisibility(View.VISIBLE);
			load_data_err_view.setVisibility(View.GONE);
		} else if (status == LOAD_STATUS.load_no_data) {
			no_data_view.setVisibility(View.VISIBLE);
			load_view.setVisibility(View.GONE);
			data_view.setVisibility(View.GONE);
			load_data_err_view.setVisibility(View.GONE);
		} else if (status == LOAD_STATUS.load_data_err) {
			no_data_view.setVisibility(View.GONE);
			load_view.setVisibility(View.GONE);
			data_view.setVisibility(View.GONE);
			load_data_err_view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Toggles the animation: a running one is stopped, a stopped one is restarted from its first
	 * frame; nothing happens when imageView or its drawable is null.
	 */
	protected void startAnimation() {
		if(imageView!=null){
			draw = (AnimationDrawable) imageView.getDrawable();
			if (draw != null && draw.isRunning()) {
				draw.stop();
			} else if (draw != null) {
				draw.stop();
				draw.start();
			}
		}
	}

	/**
	 * Appends the five common pairs in a fixed order; callers then add data, api and sign after
	 * them.
	 */
	protected void initBaseParams(List<NameValuePair> params) {
		params.add(new BasicNameValuePair("token", SharedPreferencesUtil.getToken(context)));
		params.add(new BasicNameValuePair("v", "1"));//接口版本号
		params.add(new BasicNameValuePair("device_type", "1"));//设备类型：1为android
		params.add(new BasicNameValuePair("device_id", ConfigUtil.getImei(context)));//设备号
		params.add(new BasicNameValuePair("app_version", ConfigUtil.getVersionName(context)));//应用版本号
	 
	} 
	
	
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}
	/**
	 * Ends both the refresh and the load-more indicators and stamps the header with the current
	 * time; mXListView must already be set.
	 */
	public void onLoad() {
		mXListView.stopLoadMore();
		mXListView.stopRefresh();
		mXListView.setRefreshTime(ConfigUtil.getNowTime());
	}

	/**
	 * The network text opens the system wireless settings; the refresh button and the no-data view
	 * both retry through reLoadData.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.settings_network_txt:// 检查网络
			Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
			context.startActivity(intent);
			break;
		case R.id.refresh_btn:
			reLoadData();
			break;
		case R.id.no_data_view:
			reLoadData();
			break;
		}
	}

	protected void reLoadData() {
		
	}
	/**
	 * Creates the dialog only once and never calls show on a dialog that is already showing.
	 */
	protected void showProgressDlg() {
		if (progress_dlg == null) {
			progress_dlg = new CustomeDlg(context, R.style.MyNoAnimDialog, CustomeDlg.DLG_PROGRESS);
		}
		if (!progress_dlg.isShowing()) {
			progress_dlg.show();
		}
	}

	/**
	 * Does nothing if the dialog was never created or is already hidden.
	 */
	protected void dismissProgressDlg() {
		if (progress_dlg != null && progress_dlg.isShowing()) {
			progress_dlg.dismiss();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}
	/**
	 * Reports the stored coordinates to the server; subclasses that call super keep this report.
	 */
	protected void locDo() {
		location(mLongitude, mLatitude);
	}
	protected void locErrDo() {
		
	}
	@Override
	public void onLocationChanged(TencentLocation tencentLocation, int error,
			String reason) {
		// An error of 0 counts as success: latitude, longitude and city are stored before locDo
		// runs. Any other value goes to locErrDo.
		if (error == 0) {
			mLatitude = tencentLocation.getLatitude();
			mLongitude = tencentLocation.getLongitude();
			mCity = tencentLocation.getCity();
			locDo();
		} else {
			locErrDo();
		}
		// Unregisters after the first callback, so each requestLocationUpdates call leads to at
		// most one locDo or locErrDo.
		TencentLocationManager.getInstance(context).removeUpdates(this);
	}

	@Override
	public void onStatusUpdate(String name, int status, String desc) {
	}
	// 实时定位
	private void location(double lng, double lat) {
		// Sends lng and lat as JSON in the data field, after the common params and before api and
		// sign; null is passed as the handler.
		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("lng", lng); // 当前经度
		maps.put("lat", lat); // 当前纬度
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		initBaseParams(params);
		params.add(new BasicNameValuePair("data", ConfigUtil.getJsonStr(maps)));
		MD5 md5 = new MD5();
		// The sign is the MD5 of this constant string of parameter names, so it is the same for
		// every call whatever the values are.
		String prestr = "tokenvdevice_typedevice_idapp_versiondataapi";
		String sign = md5.getMD5ofStr(prestr);

		params.add(new BasicNameValuePair("api", "api.LBSService.location"));
		params.add(new BasicNameValuePair("sign", sign));
		UIAsnTask mUIAsnTask = new UIAsnTask(null, params, BaseHandlerUI.LBSService_location_code);
		mController.execute(mUIAsnTask);
	}
}
