/*
 * Lists the preset questions the user has not yet chosen and passes the picked one to
 * `AnswerActivity`. The caller supplies the already chosen questions in `sel_questions`. When
 * `AnswerActivity` returns `RESULT_OK`, its result is forwarded to the caller and this screen
 * closes.
 */
package com.veltevan.livingcosts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.veltevan.livingcosts.R;
import com.veltevan.livingcosts.activity.adapter.QuestionListAdapter;
import com.veltevan.livingcosts.helper.ConfigUtil;

import java.util.ArrayList;
import java.util.List;

public class QuestionActivity extends BaseActivity {
	private ListView list;
	private String question;
	private QuestionListAdapter mQuestionListAdapter;
	private TextView question_txt;
	private List<String> sel_questions;
	private List<String> questions = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle mBundle) {
		super.onCreate(mBundle);
		Bundle getBundle = getIntent().getExtras();
		if(getBundle != null){
			sel_questions = getBundle.getStringArrayList("sel_questions");
		}
		initParams(R.layout.activity_choose_question,
				R.string.title_choose_question);
	}

	@Override
	protected void initWidget() {
		super.initWidget();
		// Keeps the array's order and drops every question already in `sel_questions`, so the list
		// holds only new ones.
		String[] data = context.getResources().getStringArray(R.array.questions);
		for (int i = 0; i < data.length; i++){
			if(!sel_questions.contains(data[i])){
				questions.add(data[i]);
			}
		}
		list = (ListView) findViewById(R.id.list);
		mQuestionListAdapter = new QuestionListAdapter(context, questions,
				this);
		list.setAdapter(mQuestionListAdapter);
		list.setOnItemClickListener(this);
	}

	@Override
	protected void initContent(int txt_id) {
		super.initContent(txt_id);
	}

	@Override
	public void onItemClick(AdapterView<?> mAdapterView, View view,
			int position, long id) {
		super.onItemClick(mAdapterView, view, position, id);
		// The position indexes `questions`, the filtered list given to the adapter, not the full
		// resource array.
		question = questions.get(position);
		Bundle mBundle = new Bundle();
		mBundle.putString("question", question);
		ConfigUtil.goActivtiyForResult(context, AnswerActivity.class,
				mBundle);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, such as backing out of `AnswerActivity`, keeps this list open for
		// another pick.
		if(resultCode == RESULT_OK){
			setResult(resultCode, data);
			finish();
		}
	}
}
