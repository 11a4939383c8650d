/*
 * Lists question strings, one row each, using the question item layout with its answer field
 * hidden. Taps are handled by the list's OnItemClickListener, and the adapter keeps the caller's
 * list, so changes to it appear after the next refresh.
 */
package com.veltevan.livingcosts.activity.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltevan.livingcosts.R;

import java.util.List;

/**
 * 可选问题列表；行的点击由列表的 OnItemClickListener 处理
 */
public class QuestionListAdapter extends ParentAdapter {

	private LayoutInflater mInflater;
	private List<String> questions;

	public QuestionListAdapter(Activity context, List<String> questions, OnClickListener click) {
		super(context);
		this.mInflater = LayoutInflater.from(context);
		this.questions = questions;
	}

	public int getCount() {
		return questions.size();
	}

	public Object getItem(int position) {
		return questions.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_question, null);
			// Hiding the answer only at inflation is enough, because recycled rows come from this
			// adapter and were hidden when first made.
			convertView.findViewById(R.id.answer_txt).setVisibility(View.GONE);
		}
		((TextView) convertView.findViewById(R.id.ask_txt)).setText(questions.get(position));
		return convertView;
	}
}
