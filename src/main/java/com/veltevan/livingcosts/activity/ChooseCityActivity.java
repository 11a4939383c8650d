/*
 * City picker that loads the city list through a UIAsnTask and flattens it into rows for a single
 * adapter. The handler puts the hot cities first under one header. It then sorts all cities by
 * NameSort and inserts a letter header whenever the first letter changes. Rows are plain Objects:
 * a String is a header and a CityModel is a city, and both the adapter and the click handler tell
 * them apart with instanceof. Tapping a city returns its name and id as result extras.
 */
package com.veltevan.livingcosts.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.veltevan.livingcosts.R;
import com.veltevan.livingcosts.activity.adapter.ParentAdapter;
import com.veltevan.livingcosts.app.db.model.GetCityListModel;
import com.veltevan.livingcosts.app.db.model.detail.CityModel;
import com.veltevan.livingcosts.helper.ConfigUtil;
import com.veltevan.livingcosts.http.UIAsnTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 选择城市：热门城市在前，其余按拼音首字母分组。返回 "city_name" 和 "localtion"（城市 id）
 */
public class ChooseCityActivity extends BaseActivity {
	private ListView list;
	/** 行：String 为分组标题，CityModel 为城市 */
	private List<Object> rows = new ArrayList<Object>();
	private CityAdapter mCityAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initParams(R.layout.activity_choose_city, R.string.title_choose_city);
	}

	@Override
	protected void initWidget() {
		super.initWidget();
		list = (ListView) findViewById(R.id.list);
		mCityAdapter = new CityAdapter(context);
		list.setAdapter(mCityAdapter);
		list.setOnItemClickListener(this);
	}

	@Override
	protected void initContent(int txt_id) {
		super.initContent(txt_id);
		showProgressDlg();
		// The reply arrives in handler, which runs on the main thread, and the progress dialog
		// stays up until then.
		mController.execute(new UIAsnTask(context, handler, null, 20000, false));
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissProgressDlg();
			GetCityListModel entity = (GetCityListModel) msg.obj;
			// A null entity or an empty city_list counts as a failed load, even if hot cities came
			// back.
			if (entity == null || ConfigUtil.isEmpty(entity.city_list)) {
				ConfigUtil.showToastCenter(context, "加载失败");
				return;
			}
			// Cleared first so that a repeated load does not append duplicate rows.
			rows.clear();
			if (!ConfigUtil.isEmpty(entity.hot_city_list)) {
				rows.add("热门城市");
				rows.addAll(entity.hot_city_list);
			}
			// Sorted on a copy, which leaves entity.city_list in server order.
			List<CityModel> cities = new ArrayList<CityModel>(entity.city_list);
			Collections.sort(cities, new Comparator<CityModel>() {
				@Override
				public int compare(CityModel a, CityModel b) {
					return a.NameSort.compareTo(b.NameSort);
				}
			});
			String letter = null;
			for (CityModel city : cities) {
				// Example: NameSort values beijing, chengdu, baoding sort to baoding, beijing,
				// chengdu and give rows B, baoding, beijing, C, chengdu. An empty NameSort gets
				// the header #.
				String head = city.NameSort.length() > 0 ? city.NameSort.substring(0, 1).toUpperCase() : "#";
				if (!head.equals(letter)) {
					letter = head;
					rows.add(letter);
				}
				rows.add(city);
			}
			mCityAdapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		// Header rows are already disabled by isEnabled, and this check ignores them as well.
		if (!(rows.get(position) instanceof CityModel))
			return;
		CityModel city = (CityModel) rows.get(position);
		Bundle b = new Bundle();
		b.putString("city_name", city.cityName);
		b.putString("localtion", String.valueOf(city.cityId));
		ConfigUtil.goResultActivtiy(context, RESULT_OK, b);
	}

	private class CityAdapter extends ParentAdapter {

		public CityAdapter(Activity context) {
			super(context);
		}

		@Override
		public int getCount() {
			return rows.size();
		}

		@Override
		public Object getItem(int position) {
			return rows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Two view types, so a recycled header view is never reused for a city row, whose
			// height and colours differ.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return rows.get(position) instanceof CityModel ? 0 : 1;
		}

		@Override
		public boolean isEnabled(int position) {
			return rows.get(position) instanceof CityModel;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView txt = (TextView) convertView;
			if (txt == null) {
				float dp = getResources().getDisplayMetrics().density;
				txt = new TextView(context);
				// Style is set only when a view is first created; recycled views keep it, which
				// works because getItemViewType keeps the two kinds in separate recycle pools.
				txt.setMinHeight((int) ((getItemViewType(position) == 0 ? 48 : 24) * dp));
				txt.setGravity(Gravity.CENTER_VERTICAL);
				txt.setPadding((int) (16 * dp), 0, (int) (16 * dp), 0);
				txt.setTextSize(16);
				txt.setTextColor(Color.parseColor("#333333"));
				if (getItemViewType(position) == 1) {
					txt.setBackgroundColor(Color.parseColor("#EEEEEE"));
					txt.setTextColor(Color.parseColor("#666666"));
				}
			}
			Object row = rows.get(position);
			txt.setText(row instanceof CityModel ? ((CityModel) row).cityName : (String) row);
			return txt;
		}
	}
}
