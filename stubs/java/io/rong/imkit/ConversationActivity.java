/*
 * Stand-in for the RongCloud IMKit conversation activity (written for stubs/): a title and a
 * ConversationView for the conversation named by the intent data; opened by
 * RongIM.startCustomerServiceChat. Declared in the app's manifest.
 */
package io.rong.imkit;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ConversationActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setText(getIntent().getStringExtra("title"));
		root.addView(title);
		root.addView(new ConversationView(this), new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
	}
}
