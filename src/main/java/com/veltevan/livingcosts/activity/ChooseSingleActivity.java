/*
 * Shows a single-choice list of labels and hands the picked one back to the calling screen. The
 * caller's extras give a list type and the currently chosen label. The type picks both the title
 * and which string-array resource fills the list. A tap on a row, or on the left view, ends the
 * activity with RESULT_OK and the choice in the result extras.
 */
package com.veltevan.livingcosts.activity;

import android.content.Intent;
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
 * 选择标签
 * 
 * 
 */
public class ChooseSingleActivity extends BaseActivity {

	private String label;

	private ListView list;

	private ArrayList<LabelModel> label_list;

	/**
	 * Stays 0 until a row is tapped, so leaving through the left view before any tap returns 0 for
	 * job and income lists.
	 */
	int label_id;
	
	private LabelListAdapter mLabelListAdapter;

	/**
	 * Holds one of the *_TYPE codes below; without extras it stays 0, which gets the generic title
	 * and the default array.
	 */
	private int type;
	public static final int job_TYPE = 1;
	public static final int income_TYPE = 2;
	public static final int label_TYPE = 3;
	public static final int music_TYPE = 4;
	public static final int sport_TYPE = 5;
	public static final int book_TYPE = 6;
	public static final int food_TYPE = 7;
	public static final int travel_TYPE = 8;
	public static final int movie_TYPE = 9;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Extras are read before initParams because the title choice below depends on type.
		Bundle b = getIntent().getExtras();
		if (b != null) {
			type = b.getInt("type");
			label = b.getString("label");
		}
		if(type == income_TYPE){
			initParams(R.layout.activity_choose_labels, R.string.title_choose_income);
		}else if (type == job_TYPE) {
			initParams(R.layout.activity_choose_labels, R.string.title_choose_job);
		} else
			initParams(R.layout.activity_choose_labels, R.string.title_choose_labels);

	}

	@Override
	protected void initWidget() {
		super.initWidget();
		label_list = new ArrayList<LabelModel>();
		// The default array also serves movie_TYPE, unknown types, and label_TYPE unless the
		// user's gender is 2.
		String[] labels = context.getResources().getStringArray(R.array.label_mail_array);
		
		switch (type) {
		case job_TYPE:
			labels = context.getResources().getStringArray(R.array.job_array);
			break;
		case income_TYPE:
			labels = context.getResources().getStringArray(R.array.income_array);
			break;
		case label_TYPE:
			if(user.gender == 2){
				labels = context.getResources().getStringArray(R.array.label_femail_array);
			}
			break;
		case music_TYPE:
			labels = context.getResources().getStringArray(R.array.music_array);
			break;
		case sport_TYPE:
			labels = context.getResources().getStringArray(R.array.sport_array);
			break;
		case book_TYPE:
			labels = context.getResources().getStringArray(R.array.book_array);
			break;
		case food_TYPE:
			labels = context.getResources().getStringArray(R.array.food_array);
			break;
		case travel_TYPE:
			labels = context.getResources().getStringArray(R.array.travel_array);
			break;
		default:
			break;
		}

		// Ids are 1-based positions, and a row is pre-selected only when its text equals the
		// incoming label; for labels {"A","B","C"} and label "B", ids are 1, 2, 3 and only id 2 is
		// marked.
		for (int i = 0; i < labels.length; i++) {
			if (!ConfigUtil.isEmpty(label) && label.equals(labels[i]))
				label_list.add(new LabelModel(i+1, labels[i], true));
			else
				label_list.add(new LabelModel(i+1, labels[i], false));
		}
		list = (ListView) findViewById(R.id.list);
		mLabelListAdapter = new LabelListAdapter(context, label_list, this);
		list.setAdapter(mLabelListAdapter);
		list.setOnItemClickListener(this);
	}

	@Override
	protected void initContent(int txt_id) {
		super.initContent(txt_id);
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		label = label_list.get(position).label;
		label_id = label_list.get(position).id;
		Intent i = new Intent();
		Bundle b = new Bundle();
		// Only job and income results carry a numeric id; every tap result carries label and type.
		if(type == job_TYPE || type == income_TYPE){
			b.putInt("label_id",label_id);
		}
		b.putString("label", label);
		b.putInt("type", type);
		i.putExtras(b);
		setResult(RESULT_OK, i);
		finish();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.left_view:
			Intent i = new Intent();
			Bundle b = new Bundle();
			// Unlike a row tap, this path sends either the id or the label, never both, and never
			// the type.
			if(type == job_TYPE || type == income_TYPE){
				b.putInt("label_id",label_id);
			}else
				b.putString("label", label);
			i.putExtras(b);
			setResult(RESULT_OK, i);
			finish();
			break;
		default:
			break;
		}
	}

}
