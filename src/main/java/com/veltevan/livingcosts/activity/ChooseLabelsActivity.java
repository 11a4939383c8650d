/*
 * Multi-select list of interest labels. The extras choose which string array to show and which
 * names start checked. initWidget builds one LabelModel per array entry, and each item click
 * toggles its flag. The right title button returns the type together with the names that are still
 * checked.
 */
package com.veltevan.livingcosts.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.veltevan.livingcosts.R;
import com.veltevan.livingcosts.activity.adapter.LabelListAdapter;
import com.veltevan.livingcosts.app.db.model.detail.LabelModel;
import com.veltevan.livingcosts.helper.ConfigUtil;

import java.util.ArrayList;

/**
 * 兴趣标签多选：extras "type"（4 音乐…9 影视）、"labels"（已选）；确定后返回 "type" 和 "labels"
 */
public class ChooseLabelsActivity extends BaseActivity {
	private ListView list;
	private ArrayList<LabelModel> label_list = new ArrayList<LabelModel>();
	private ArrayList<String> labels = new ArrayList<String>();
	private LabelListAdapter mLabelListAdapter;
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getIntent().getExtras();
		if (b != null) {
			// A missing type reads as 0.
			type = b.getInt("type");
			if (b.getStringArrayList("labels") != null)
				labels = b.getStringArrayList("labels");
		}
		initParams(R.layout.activity_choose_labels, R.string.title_choose_labels);
	}

	@Override
	protected void initWidget() {
		super.initWidget();
		int array_id;
		switch (type) {
		case ChooseSingleActivity.sport_TYPE:
			array_id = R.array.sport_array;
			break;
		case ChooseSingleActivity.book_TYPE:
			array_id = R.array.book_array;
			break;
		case ChooseSingleActivity.food_TYPE:
			array_id = R.array.food_array;
			break;
		case ChooseSingleActivity.travel_TYPE:
			array_id = R.array.travel_array;
			break;
		case ChooseSingleActivity.movie_TYPE:
			array_id = R.array.movie_array;
			break;
		// Any type not listed above shows the music array.
		default:
			array_id = R.array.music_array;
			break;
		}
		String[] names = getResources().getStringArray(array_id);
		for (int i = 0; i < names.length; i++) {
			// Ids are 1-based array positions. A name starts checked when it exactly matches a
			// string in the incoming labels.
			label_list.add(new LabelModel(i + 1, names[i], labels.contains(names[i])));
		}
		list = (ListView) findViewById(R.id.list);
		mLabelListAdapter = new LabelListAdapter(context, label_list, this);
		list.setAdapter(mLabelListAdapter);
		list.setOnItemClickListener(this);
	}

	@Override
	protected void initContent(int txt_id) {
		super.initContent(txt_id);
		// right_txt is used directly, so the layout must provide it.
		right_txt.setText("确定");
		right_txt.setVisibility(View.VISIBLE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		// position indexes label_list directly, which relies on the list having no header rows.
		LabelModel model = label_list.get(position);
		model.is_check = !model.is_check;
		mLabelListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.right_txt) {
			// Results follow array order, not the order of clicks or of the incoming labels.
			ArrayList<String> checked = new ArrayList<String>();
			for (LabelModel model : label_list) {
				if (model.is_check)
					checked.add(model.label);
			}
			Bundle b = new Bundle();
			b.putInt("type", type);
			b.putStringArrayList("labels", checked);
			ConfigUtil.goResultActivtiy(context, RESULT_OK, b);
		}
	}
}
