package com.veltevan.livingcosts.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.veltevan.livingcosts.R;
import com.veltevan.livingcosts.activity.adapter.ProfessionListAdapter;
import com.veltevan.livingcosts.helper.ConfigUtil;
import com.veltevan.livingcosts.widget.XListView;

/**
 * @discribe 职业认证类型选择
 */
public class ProfessionAuthChooseActivity extends BaseActivity{
	
	private ProfessionListAdapter mProfessionListAdapter;
	
	private int genter = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initParams(R.layout.activity_choose_profession, R.string.title_choose_profession);
	}
	
	@Override
	protected void initWidget() {
		super.initWidget();
		mXListView =(XListView) findViewById(R.id.xlistview);
		// Both pull actions are off because the list is fixed and has nothing to load.
		mXListView.setPullLoadEnable(false);
		mXListView.setPullRefreshEnable(false);
		mXListView.setOnItemClickListener(this);

		mProfessionListAdapter = new ProfessionListAdapter(context);
		mXListView.setAdapter(mProfessionListAdapter);
	}
	
	@Override
	protected void initContent(int txt_id) {
		super.initContent(txt_id);
	}
	
	/**
	 * Callback method to be invoked when an item in this AdapterView has been
	 * clicked.
	 * <p>
	 * Implementers can call getItemAtPosition(position) if they need to access
	 * the data associated with the selected item.
	 * 
	 * @param parent
	 *            The AdapterView where the click happened.
	 * @param view
	 *            The view within the AdapterView that was clicked (this will be
	 *            a view provided by the adapter)
	 * @param position
	 *            The position of the view in the adapter.
	 * @param id
	 *            The row id of the item that was clicked.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		Bundle mBundle = new Bundle();
		// Positions 1 to 6 map to types 2001 to 2006 (position n gives 200n); any other position,
		// including 0, sends an empty bundle.
		switch (position) {
		case 1:
			mBundle.putInt("type", IdentityAuthActivity.BL_TYPE);
			break;
			
		case 2:
			mBundle.putInt("type", IdentityAuthActivity.STUDENT_TYPE);
			break;
			
		case 3:
			mBundle.putInt("type", IdentityAuthActivity.MODEL_TYPE);
			break;
			
		case 4:
			mBundle.putInt("type", IdentityAuthActivity.KJ_TYPE);
			break;
			
		case 5:
			mBundle.putInt("type", IdentityAuthActivity.TECHER_TYPE);
			break;
			
		case 6:
			mBundle.putInt("type", IdentityAuthActivity.HS_TYPE);
			break;
		}
			
		// This screen finishes after launching the next, so going back from IdentityAuthActivity
		// skips it.
		ConfigUtil.goActivtiy(context, IdentityAuthActivity.class, mBundle);
		
		finish();
	}
}
