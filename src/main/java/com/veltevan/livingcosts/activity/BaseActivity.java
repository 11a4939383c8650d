/*
 * Common base for the app's screens. onCreate prepares shared state: database managers, the
 * logged-in user, the HTTP controller, three image display presets and an admin-area location
 * request. It also registers the activity with KeepApp. Subclasses then call initParams, which
 * sets the layout and runs the overridable initWidget and initContent hooks in that order. Screens
 * with a loading area call initLoadView once and then switch between the loading, data, empty and
 * error panes with setLoad. Empty listener methods and the locDo, locErrDo and reLoadData hooks
 * let subclasses override only what they need.
 */
package com.veltevan.livingcosts.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.veltevan.livingcosts.Config;
import com.veltevan.livingcosts.R;
import com.veltevan.livingcosts.app.KeepApp;
import com.veltevan.livingcosts.app.db.FriendDBManager;
import com.veltevan.livingcosts.app.db.UserDBManager;
import com.veltevan.livingcosts.app.db.model.detail.UserInfoModel;
import com.veltevan.livingcosts.helper.ConfigUtil;
import com.veltevan.livingcosts.helper.SharedPreferencesUtil;
import com.veltevan.livingcosts.http.Controller;
import com.veltevan.livingcosts.widget.XListView;
import com.veltevan.livingcosts.widget.dlg.CustomeDlg;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * activity 基类：标题栏、加载状态、进度框、公共请求参数、定位回调
 */
public class BaseActivity extends FragmentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		View.OnLongClickListener, AbsListView.OnScrollListener,
		XListView.IXListViewListener, TencentLocationListener {
	/**
	 * The same object as this, typed as Activity for helpers and dialogs.
	 */
	protected Activity context;
	protected Controller mController;
	protected UserDBManager mgr_user;
	protected FriendDBManager mgr_friend;
	/**
	 * Read once in onCreate; later changes to the stored user are not seen until the activity is
	 * recreated.
	 */
	protected UserInfoModel user;
	protected XListView mXListView;
	protected long start;
	protected CustomeDlg progress_dlg;
	protected CustomeDlg dlg_coin;
	protected ImageLoader mImageLoader;
	protected DisplayImageOptions options; // 头像
	protected DisplayImageOptions options_circle; // 圆形头像
	protected DisplayImageOptions options_quadrate; // 方形图片
	protected boolean pauseOnScroll = false;
	protected boolean pauseOnFling = true;
	protected TextView title_txt, left_txt, right_txt;
	protected View left_view, right_view;
	protected View load_view, no_data_view, load_data_err_view;
	protected View data_view;
	protected Button refresh_btn;
	protected TextView settings_network_txt;
	protected TencentLocationRequest request;
	/**
	 * Stays empty until a location fix supplies a non-null city.
	 */
	protected String mCity = "";
	protected String mAddress = "";
	/**
	 * Public so listeners can read the last fix; both stay 0 until onLocationChanged succeeds.
	 */
	public double mLatitude;
	public double mLongitude;

	protected enum LOAD_STATUS {
		loading, load_finish, load_no_data, load_data_err
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		mgr_user = new UserDBManager(this);
		user = mgr_user.getUser();
		mgr_friend = new FriendDBManager(this);
		mController = Controller.getInstance();
		mImageLoader = ImageLoader.getInstance();
		// options and options_circle differ only in their placeholder image and both round corners
		// by Config.round px, while options_quadrate leaves images square.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(Config.round)).build();
		options_circle = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_user_head)
				.showImageForEmptyUri(R.drawable.default_user_head)
				.showImageOnFail(R.drawable.default_user_head)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(Config.round)).build();
		options_quadrate = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).build();
		request = TencentLocationRequest.create();
		// Admin-area level is enough for the city name read in onLocationChanged; LocationActivity
		// raises it to POI level to get nearby places.
		request.setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA);
		// Paired with removeActivity in onDestroy, so KeepApp's list drops the activity once it is
		// destroyed.
		KeepApp.getInstance().addActivity(this);
	}

	/**
	 * 设置布局，然后 initWidget、initContent
	 * 
	 * @param titleResId
	 *            -1 表示不设标题
	 */
	protected void initParams(int layoutResId, int titleResId) {
		// initWidget must run after setContentView because it looks up views in this layout, and
		// initContent runs last so it can use those views.
		setContentView(layoutResId);
		initWidget();
		initContent(titleResId);
	}

	protected void initWidget() {
		title_txt = (TextView) findViewById(R.id.title_txt);
		left_txt = (TextView) findViewById(R.id.left_txt);
		right_txt = (TextView) findViewById(R.id.right_txt);
		left_view = findViewById(R.id.left_view);
		right_view = findViewById(R.id.right_view);
		// Each title-bar view is optional; layouts without one leave the field null and get no
		// listener.
		if (left_view != null)
			left_view.setOnClickListener(this);
		if (left_txt != null)
			left_txt.setOnClickListener(this);
		if (right_txt != null)
			right_txt.setOnClickListener(this);
		if (right_view != null)
			right_view.setOnClickListener(this);
	}

	protected void initContent(int txt_id) {
		// -1 means no title, and the layout's own text is then kept.
		if (txt_id != -1 && title_txt != null) {
			title_txt.setText(txt_id);
		}
	}

	/**
	 * Layouts that call this must contain no_data_view and refresh_btn, and setLoad later needs
	 * load_view, data_view and load_data_err_view too; only settings_network_txt may be absent.
	 */
	protected void initLoadView() {
		no_data_view = findViewById(R.id.no_data_view);
		load_data_err_view = findViewById(R.id.load_data_err_view);
		refresh_btn = (Button) findViewById(R.id.refresh_btn);
		no_data_view.setOnClickListener(this);
		refresh_btn.setOnClickListener(this);
		settings_network_txt = (TextView) findViewById(R.id.settings_network_txt);
		if (settings_network_txt != null)
			settings_network_txt.setOnClickListener(this);
		load_view = findViewById(R.id.load_view);
		data_view = findViewById(R.id.data_view);
	}

	/**
	 * Exactly one of the four panes is visible after each call, and the method must follow
	 * initLoadView.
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

	protected void reLoadData() {
	}

	/**
	 * Appends the five common fields that every API request carries; callers add their own data,
	 * api and sign parameters after these.
	 */
	protected void initBaseParams(List<NameValuePair> params) {
		params.add(new BasicNameValuePair("token", SharedPreferencesUtil.getToken(context)));
		params.add(new BasicNameValuePair("v", "1"));// 接口版本号
		params.add(new BasicNameValuePair("device_type", "1"));// 设备类型：1为android
		params.add(new BasicNameValuePair("device_id", ConfigUtil.getImei(context)));// 设备号
		params.add(new BasicNameValuePair("app_version", ConfigUtil.getVersionName(context)));// 应用版本号
	}

	/**
	 * The dialog is created once and reused, and show is skipped when it is already up, so
	 * repeated calls never stack dialogs.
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
	 * @param cancelable
	 *            返回键能否关闭
	 * @param content
	 *            提示文字
	 */
	protected void showProgressDlg(boolean cancelable, String content) {
		if (progress_dlg == null) {
			progress_dlg = new CustomeDlg(context, R.style.MyNoAnimDialog, CustomeDlg.DLG_PROGRESS);
		}
		progress_dlg.content_str = content;
		// peekDecorView returns null until the window has built its view, which separates the
		// first show from later ones.
		View shown = progress_dlg.getWindow().peekDecorView();
		if (shown != null && content != null) { // 对话框已创建过，不再读 content_str
			TextView content_txt = (TextView) shown.findViewById(R.id.content_txt);
			content_txt.setText(content);
			content_txt.setVisibility(View.VISIBLE);
		}
		// Cancelable is reset on every call, so it reflects only the latest caller.
		progress_dlg.setCancelable(cancelable);
		if (!progress_dlg.isShowing()) {
			progress_dlg.show();
		}
	}

	protected void dismissProgressDlg() {
		if (progress_dlg != null && progress_dlg.isShowing()) {
			progress_dlg.dismiss();
		}
	}

	/**
	 * Builds a new dialog on each call; dlg_coin keeps only the latest one, and earlier ones are
	 * not dismissed here.
	 */
	protected void showSingleDlg(String msg, String btn_txt, View.OnClickListener listener) {
		dlg_coin = new CustomeDlg(context, R.style.MyNoAnimDialog, CustomeDlg.DLG_SINGLE, listener);
		dlg_coin.content_str = msg;
		dlg_coin.btn_single_txt = btn_txt;
		dlg_coin.show();
	}

	/**
	 * 分享应用：交给系统的分享选择
	 */
	protected void shareContent(SHARE_MEDIA media) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
		intent.putExtra(Intent.EXTRA_TEXT, "我在用「" + getString(R.string.app_name)
				+ "」，快来一起玩吧！");
		startActivity(Intent.createChooser(intent, getString(R.string.app_name)));
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * Ends both the pull-to-refresh and load-more states, whichever is active, and stamps the
	 * current refresh time.
	 */
	public void onLoad() {
		if (mXListView != null) {
			mXListView.stopLoadMore();
			mXListView.stopRefresh();
			mXListView.setRefreshTime(ConfigUtil.getNowTime());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_view:
			// 子类可在 super.onClick 之后 setResult，所以稍后再关闭
			v.post(new Runnable() {
				@Override
				public void run() {
					if (!isFinishing())
						finish();
				}
			});
			break;
		case R.id.settings_network_txt:// 检查网络
			startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
			break;
		// The retry button and a tap on the empty view both go to reLoadData, which subclasses
		// override.
		case R.id.refresh_btn:
		case R.id.no_data_view:
			reLoadData();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public boolean onLongClick(View v) {
		return false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	protected void locDo() {
	}

	protected void locErrDo() {
	}

	@Override
	public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
		// An error of 0 means a successful fix; any other code goes to locErrDo.
		if (error == 0) {
			mLatitude = tencentLocation.getLatitude();
			mLongitude = tencentLocation.getLongitude();
			// A null city keeps the previous mCity.
			if (tencentLocation.getCity() != null)
				mCity = tencentLocation.getCity();
			locDo();
		} else {
			locErrDo();
		}
		// Updates are removed after the first result, success or not, so each request yields a
		// single fix.
		TencentLocationManager.getInstance(context).removeUpdates(this);
	}

	@Override
	public void onStatusUpdate(String name, int status, String desc) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		KeepApp.getInstance().removeActivity(this);
		// Removing again here stops updates if the activity is destroyed before any result
		// arrives.
		TencentLocationManager.getInstance(context).removeUpdates(this);
	}
}
