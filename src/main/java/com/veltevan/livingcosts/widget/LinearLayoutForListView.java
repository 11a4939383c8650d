/*
 * Renders every item of a ListAdapter into a plain LinearLayout, so the rows take their full
 * height and never scroll on their own.
 */
package com.veltevan.livingcosts.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 不滚动的"列表"：把适配器的每一项依次加进LinearLayout，可放在ScrollView或ListView头部中
 */
public class LinearLayoutForListView extends LinearLayout {

	public LinearLayoutForListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(ListAdapter adapter) {
		// Clearing first makes repeated calls replace the rows instead of appending; each row is
		// built fresh because no convertView is passed.
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.getView(i, null, this));
		}
	}
}
