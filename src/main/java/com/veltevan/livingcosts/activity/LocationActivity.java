/*
 * Location screen with two modes, chosen in onCreate. In view mode (a LocationMessage or mLat
 * extra) it shows the coordinates and place text, and its right button opens any map app through a
 * geo: URI. In pick mode it asks Tencent location for a POI-level fix and lists the current
 * position followed by nearby POIs. The user selects one, and send passes it to the RongIM
 * callback stored in DateContext before closing.
 */
package com.veltevan.livingcosts.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.veltevan.livingcosts.DateContext;
import com.veltevan.livingcosts.R;
import com.veltevan.livingcosts.activity.adapter.LocListAdapter;
import com.veltevan.livingcosts.app.db.model.detail.LocModel;
import com.veltevan.livingcosts.helper.ConfigUtil;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.map.geolocation.TencentPoi;

import io.rong.imkit.RongIM;
import io.rong.message.LocationMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 位置：extras "location"（聊天里的位置消息）或 "mLat"/"mLon"（动态的位置）时显示该点；
 * 无 extras 时为聊天选择当前位置附近的地点，结果交给 DateContext 保存的回调
 */
public class LocationActivity extends BaseActivity {
	/**
	 * True unless onCreate found a location to display.
	 */
	private boolean pick = true;
	private String lat = "", lng = "", place = "";
	private TextView loc_txt;
	private ListView list;
	private List<LocModel> loc_list = new ArrayList<LocModel>();
	private LocListAdapter mLocListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getIntent().getExtras();
		if (b != null) {
			LocationMessage location = b.getParcelable("location");
			// A LocationMessage takes precedence over mLat/mLon when both are present.
			if (location != null) {
				pick = false;
				lat = String.valueOf(location.getLat());
				lng = String.valueOf(location.getLng());
				place = location.getPoi();
			} else if (b.getString("mLat") != null) {
				pick = false;
				lat = b.getString("mLat");
				lng = b.getString("mLon");
			}
		}
		initParams(R.layout.poisearchdemo, R.string.title_loc);
	}

	@Override
	protected void initWidget() {
		super.initWidget();
		loc_txt = (TextView) findViewById(R.id.loc_txt);
		list = (ListView) findViewById(R.id.list);
		mLocListAdapter = new LocListAdapter(context, loc_list, this);
		list.setAdapter(mLocListAdapter);
		list.setOnItemClickListener(this);
	}

	@Override
	protected void initContent(int txt_id) {
		super.initContent(txt_id);
		right_txt.setVisibility(View.VISIBLE);
		if (pick) {
			right_txt.setText("发送");
			loc_txt.setText("正在定位...");
			// When ConfigUtil.isOPen is false, no request is made and the failure text shows at
			// once.
			if (ConfigUtil.isOPen(context)) {
				// Raised from the base admin-area level so the result includes nearby POIs.
				request.setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_POI);
				TencentLocationManager.getInstance(context).requestLocationUpdates(request, this);
			} else {
				locErrDo();
			}
		} else {
			title_txt.setText("位置");
			right_txt.setText("地图");
			list.setVisibility(View.GONE);
			// Example: an empty place with lat 31.2 and lng 121.5 shows only the coordinate line,
			// with no place line above it.
			loc_txt.setText((ConfigUtil.isEmpty(place) ? "" : place + "\n") + "纬度 " + lat + "，经度 " + lng);
		}
	}

	@Override
	public void onLocationChanged(TencentLocation tencentLocation, int code, String reason) {
		// Replaces the base handler entirely: it does not call locDo or set mCity, and it removes
		// updates here only after a successful fix.
		if (code == 0) {
			mLatitude = tencentLocation.getLatitude();
			mLongitude = tencentLocation.getLongitude();
			loc_list.clear();
			// The current position comes first and is preselected, so send works even if the user
			// taps no row.
			loc_list.add(new LocModel("当前位置", "", mLatitude, mLongitude, true));
			if (tencentLocation.getPoiList() != null) {
				for (Object o : tencentLocation.getPoiList()) {
					TencentPoi poi = (TencentPoi) o;
					loc_list.add(new LocModel(poi.getName(), poi.getAddress(), poi.getLatitude(),
							poi.getLongitude(), false));
				}
			}
			loc_txt.setText("选择要发送的位置");
			mLocListAdapter.notifyDataSetChanged();
			TencentLocationManager.getInstance(context).removeUpdates(this);
		} else {
			locErrDo();
		}
	}

	@Override
	protected void locErrDo() {
		super.locErrDo();
		loc_txt.setText("定位失败");
		ConfigUtil.showToastCenter(context, "定位失败，请检查GPS是否开启");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		// Single selection: every flag is cleared before the tapped row is set.
		for (LocModel model : loc_list) {
			model.is_select = false;
		}
		loc_list.get(position).is_select = true;
		mLocListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() != R.id.right_txt)
			return;
		if (pick) {
			send();
		} else {
			Uri uri = Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng);
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
			} catch (ActivityNotFoundException e) {
				ConfigUtil.showToastCenter(context, "没有可以打开地图的应用");
			}
		}
	}

	/**
	 * 把选中的地点交给聊天界面
	 */
	private void send() {
		// Sends the first selected row; if no callback is stored, the screen still closes without
		// sending.
		for (LocModel model : loc_list) {
			if (model.is_select) {
				RongIM.LocationProvider.LocationCallback callback = DateContext.getInstance()
						.getLastLocationCallback();
				if (callback != null) {
					callback.onSuccess(new LocationMessage(model.mLatitude, model.mLongitude, model.poi_place));
				}
				finish();
				return;
			}
		}
		// Reached only when nothing is selected, which happens when no fix has filled the list.
		ConfigUtil.showToastCenter(context, "定位失败，请检查GPS是否开启");
	}
}
