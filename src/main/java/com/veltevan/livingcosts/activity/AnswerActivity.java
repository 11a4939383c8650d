/*
 * Lets the user type an answer to a question received in the starting Intent's extras, then hands
 * both back to the caller as the activity result. onCreate stores the "question" and "answer"
 * extras in fields, and initWidget later reads them to show the question and prefill any earlier
 * answer. Tapping the "完成" text on the right checks the trimmed input and, when it is non-empty,
 * returns both strings with RESULT_OK and finishes.
 */
package com.veltevan.livingcosts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veltevan.livingcosts.R;
import com.veltevan.livingcosts.helper.ConfigUtil;

public class AnswerActivity extends BaseActivity {
	private EditText content_edit;
	private TextView question_txt;

	/**
	 * Both fields stay null when no extras were passed; a TextView given null shows empty text.
	 */
	private String question;
	private String answer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle b = getIntent().getExtras();
		if (b != null) {
			question = b.getString("question");
			answer = b.getString("answer");
		}
		
		initParams(R.layout.activity_answer, R.string.title_answer_question);
	}

	@Override
	protected void initWidget() {
		super.initWidget();
		right_txt.setText("完成");
		right_txt.setVisibility(View.VISIBLE);
		
		content_edit = (EditText) findViewById(R.id.content_edit);
		question_txt = (TextView) findViewById(R.id.question_txt);
		
		question_txt.setText(question);
		
		// Only a non-empty earlier answer is copied in. setLastSelection runs after setText, so it
		// acts on the filled-in text.
		if (!ConfigUtil.isEmpty(answer)) {
			content_edit.setText(answer);
			ConfigUtil.setLastSelection(content_edit);
		}
	}
	
	@Override
	protected void initContent(int txt_id) {
		super.initContent(txt_id);
		
		content_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				String input_text = content_edit.getText().toString();
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
			
			@Override
			public void afterTextChanged(Editable arg0) {}
		});
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.right_txt:
			// The input is trimmed, so text made only of spaces, such as "   ", becomes "" and
			// gets the enter-an-answer toast instead of being returned.
			String content = content_edit.getText().toString().trim();
			if (content.equals("")) {
				ConfigUtil.showToastCenter(context, getString(R.string.dlg_input_answer));
				return;
			}
			if(content.length() < 1) {
				ConfigUtil.showToastCenter(context, getString(R.string.dlg_content_short));
				return;
			}
			
			
			// These keys are the same ones onCreate reads, so the returned extras have the same
			// shape as the ones this screen accepts.
			Bundle b = new Bundle();
			b.putString("question", question);
			b.putString("answer", content);
			Intent mIntent = new Intent();
			mIntent.putExtras(b);
			//设置返回数据  
			AnswerActivity.this.setResult(RESULT_OK, mIntent);
			//关闭Activity  
			finish();
			
			break;
		}
	}
}
