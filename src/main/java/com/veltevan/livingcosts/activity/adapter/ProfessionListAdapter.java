/*
 * Lists a fixed set of six professions, each row pairing the icon at an index in job_ids with the
 * title and remark at the same index in two string-array resources. The row count comes from the
 * icon array, so both string arrays need at least that many entries or binding a row throws
 * ArrayIndexOutOfBoundsException.
 */
package com.veltevan.livingcosts.activity.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltevan.livingcosts.R;

public class ProfessionListAdapter extends ParentAdapter {
	/**
	 * Order is significant: entry i here is shown beside entry i of auth_profession and
	 * auth_profession_remark.
	 */
	private static final int[] job_ids = { R.drawable.logo_bl, R.drawable.logo_student, R.drawable.logo_model,
			R.drawable.logo_kj, R.drawable.logo_techer, R.drawable.logo_hs };

	private int[] gender_ids;
	private LayoutInflater mInflater;
	private String[] title_array;
	private String[] remark_array;
	private int gender;

	public ProfessionListAdapter(Activity context) {
		super(context);
		mInflater = LayoutInflater.from(context);
		// This copies the reference, not the array, so gender_ids and job_ids are the same six
		// icons.
		gender_ids = job_ids;
		title_array = context.getResources().getStringArray(R.array.auth_profession);
		remark_array = context.getResources().getStringArray(R.array.auth_profession_remark);

	}

	@Override
	public int getCount() {
		return job_ids.length;
	}

	@Override
	public Object getItem(int position) {
		// No item object exists; callers must map the clicked position to the resource arrays
		// themselves.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_profession_list_view, null);

			holder.logo_img = (ImageView) convertView.findViewById(R.id.logo_img);
			holder.title_txt = (TextView) convertView.findViewById(R.id.title_txt);
			// The remark text goes into the view with id date_txt.
			holder.data_txt = (TextView) convertView.findViewById(R.id.date_txt);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.logo_img.setImageResource(gender_ids[position]);
		holder.title_txt.setText(title_array[position]);
		holder.data_txt.setText(remark_array[position]);

		return convertView;
	}

	/**
	 * Built once per inflated row and stored as its tag, so later binds skip findViewById.
	 */
	private class ViewHolder {
		ImageView logo_img; 
		TextView title_txt; 
		TextView data_txt;
	}

}
