/*
 * Shows two pages in a ViewPager, each a separate RelationFragment, and keeps them in step with a
 * two-button RadioGroup. initWidget builds the fragment list and adapter and wires both listeners;
 * initContent then attaches the adapter to the pager, so it relies on the pager found in
 * initWidget. Checking a button moves the pager, and selecting a page clicks the matching button,
 * so either control can drive the other.
 */
package com.veltevan.livingcosts.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.veltevan.livingcosts.R;
import com.veltevan.livingcosts.activity.adapter.BaseFragmentAdapter;
import com.veltevan.livingcosts.activity.fragment.RelationFragment;

import java.util.ArrayList;
import java.util.List;

public class RelationActivity extends BaseActivity {

	/**
	 * Backing list for the adapter; its order fixes the page indices, so index 0 pairs with btn1
	 * and index 1 with btn2.
	 */
	private List<Fragment> list_fragment = new ArrayList<Fragment>();
	private BaseFragmentAdapter mBaseFragmentAdapter;

	private RadioGroup mRadioGroup;
	private RadioButton mRadioButton1;
	private RadioButton mRadioButton2;

	private ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initParams(R.layout.activity_top, R.string.title_my_relation);
	}

	@Override
	protected void initWidget() {
		super.initWidget();
		pager = (ViewPager) findViewById(R.id.pager);
		// Two distinct fragment objects are added, one for each page index.
		list_fragment.add(new RelationFragment());
		list_fragment.add(new RelationFragment());
		mBaseFragmentAdapter = new BaseFragmentAdapter(
				getSupportFragmentManager(), list_fragment);

		mRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		mRadioGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);

		mRadioButton1 = (RadioButton) findViewById(R.id.btn1);
		mRadioButton2 = (RadioButton) findViewById(R.id.btn2);

		pager.setOnPageChangeListener(mOnPageChangeListener);
	}

	@Override
	protected void initContent(int txt_id) {
		super.initContent(txt_id);
		pager.setAdapter(mBaseFragmentAdapter);
	}

	RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Maps the checked button id to a page index; any other id leaves the pager where it
			// is.
			if (checkedId == R.id.btn1) {
				pager.setCurrentItem(0);
			} else if (checkedId == R.id.btn2) {
				pager.setCurrentItem(1);
			}
		}
	};

	ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		// This method will be invoked when a new page becomes selected.
		@Override
		public void onPageSelected(int position) {
			// performClick checks the button, which fires onCheckedChanged and asks for the page
			// already shown; positions other than 0 and 1 change nothing.
			if (position == 0) {
				mRadioButton1.performClick();
			} else if (position == 1) {
				mRadioButton2.performClick();
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};
}
