/*
 * Shows the charm screen by passing its layout and title to initParams; the widget and content
 * hooks add nothing beyond BaseActivity.
 */
package com.veltevan.livingcosts.activity;

import android.os.Bundle;

import com.veltevan.livingcosts.R;

public class CharmActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle mBundle) {
		super.onCreate(mBundle);
		initParams(R.layout.activity_charm, R.string.title_charm);
	}

	@Override
	protected void initWidget() {
		super.initWidget();
	}

	@Override
	protected void initContent(int txt_id) {
		super.initContent(txt_id);
	}
}
