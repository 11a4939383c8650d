/*
 * Lets the user choose a location to attach and return it. getData asks for a POI-level location
 * when location services are on. onLocationChanged fills loc_list with a "不显示位置" entry followed by
 * nearby POIs, then stops updates. A tap marks one entry and stores its converted coordinates, and
 * the "确定" text returns lng, lat and place. mLatitude/mLongitude first come from the fix and are
 * then overwritten by the tapped entry.
 */
package com.veltevan.livingcosts.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.veltevan.livingcosts.R;
import com.veltevan.livingcosts.activity.adapter.LocListAdapter;
import com.veltevan.livingcosts.app.db.model.detail.LocModel;
import com.veltevan.livingcosts.helper.ConfigUtil;
import com.veltevan.livingcosts.widget.XListView;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import java.util.ArrayList;
import java.util.List;

public class LocActivity extends BaseActivity {

	private List<LocModel> loc_list;
	LocListAdapter mLocListAdapter;
	private String place = "";

	public LocActivity() {
		// The list is created once so the adapter and onLocationChanged share the same instance;
		// later refreshes clear it rather than replace it.
		loc_list = new ArrayList<LocModel>();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initParams(R.layout.activity_loc, R.string.title_loc);
	}

	@Override
	protected void initWidget() {
		super.initWidget();
		mXListView = (XListView) findViewById(R.id.xlistview);
		// 控制下拉刷新
		mXListView.setPullRefreshEnable(true);
		// 控制上拉加载
		mXListView.setPullLoadEnable(false);
		// 设置下拉刷新监听
		mXListView.setXListViewListener(this);
		// 设置 item 点击监听事件
		mXListView.setOnItemClickListener(this);
		// 设置适配器
		mLocListAdapter = new LocListAdapter(context, loc_list, this);
		mXListView.setAdapter(mLocListAdapter);
	}

	@Override
	protected void initContent(int txt_id) {
		super.initContent(txt_id);
		right_txt.setText("确定");
		right_txt.setVisibility(View.VISIBLE);
		getData();
	}

	@Override
	protected void locDo() {
		super.locDo();
		mLocListAdapter.notifyDataSetChanged();
		onLoad();
	}

	@Override
	protected void locErrDo() {
		super.locErrDo();
		ConfigUtil.showToastCenter(context, "定位失败，请检查GPS是否开启");
		onLoad();
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		getData();
	}

	// 获取数据
	private void getData() {
		// When location is off, the user gets a toast and onLoad ends the pull-to-refresh instead
		// of waiting for a fix.
		if (ConfigUtil.isOPen(context)) {
			// 获取
			request.setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_POI);
			TencentLocationManager.getInstance(context).requestLocationUpdates(request, this);
		} else {
			ConfigUtil.showToastCenter(context, "定位失败，请检查GPS是否开启");
			onLoad();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.right_txt:
			Bundle mBundle = new Bundle();
			// If no row was tapped, these are the raw fix coordinates and place is still "".
			mBundle.putDouble("lng", mLongitude);
			mBundle.putDouble("lat", mLatitude);
			mBundle.putString("place", place);
			ConfigUtil.goResultActivtiy(context, Activity.RESULT_OK, mBundle);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		for (LocModel model : loc_list) {
			model.is_select = false;
		}
		// List positions are one ahead of loc_list indexes, so position 1 is index 0, the "不显示位置"
		// entry, which is why it yields an empty place.
		loc_list.get(position - 1).is_select = true;
		mLocListAdapter.notifyDataSetChanged();
		// the first row, "不显示位置", hides the place
		place = position == 1 ? "" : loc_list.get(position - 1).poi_place;
		// The conversion returns one string holding latitude and longitude joined by "-"; ss[0] is
		// read as latitude and ss[1] as longitude.
		String[] ss = ConfigUtil
				.Convert_GCJ02_To_BD09(loc_list.get(position - 1).mLatitude, loc_list.get(position - 1).mLongitude)
				.split("-");
		mLatitude = Double.valueOf(ss[0]);
		mLongitude = Double.valueOf(ss[1]);
	}

	@Override
	public void onLocationChanged(TencentLocation tencentLocation, int code, String reason) {
		if (code == 0) {
			mLatitude = tencentLocation.getLatitude();
			mLongitude = tencentLocation.getLongitude();

			// Cleared on each fix so that a refresh replaces the entries instead of appending
			// duplicates.
			loc_list.clear();

			LocModel un_Loc_Model = new LocModel("不显示位置", "", mLatitude, mLongitude, true);
			loc_list.add(un_Loc_Model);

			for (int i = 0; i < tencentLocation.getPoiList().size(); i++) {
				LocModel mLocModel = new LocModel(tencentLocation.getPoiList().get(i).getName(),
						tencentLocation.getPoiList().get(i).getAddress(),
						tencentLocation.getPoiList().get(i).getLatitude(),
						tencentLocation.getPoiList().get(i).getLongitude(), false);
				loc_list.add(mLocModel);
			}
			locDo();
			// Updates are removed after the first successful fix, so each getData call fills the
			// list once.
			TencentLocationManager.getInstance(context).removeUpdates(this);
		} else {
			locErrDo();
		}
	}
}
