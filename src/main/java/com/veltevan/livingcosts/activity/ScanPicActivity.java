/*
 * Full-screen pager over a list of photos passed in the launching intent, opened at a chosen index
 * with an index/total counter. onCreate takes "photos" and "curPosition" from the extras before
 * initParams. initWidget binds the pager and counter and attaches the page listener. initContent
 * sizes the list, sets an ImagePreviewAdapter and moves to the start page. mDosomethingInf is
 * handed to the adapter so the adapter can end the activity.
 */
package com.veltevan.livingcosts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.veltevan.livingcosts.R;
import com.veltevan.livingcosts.activity.adapter.ImagePreviewAdapter;
import com.veltevan.livingcosts.app.db.model.detail.PhotoModel;
import com.veltevan.livingcosts.helper.intf.DosomethingInf;
import com.veltevan.livingcosts.widget.HackyViewPager;

import java.util.ArrayList;

/**
 * 查看大图
 */
public class ScanPicActivity extends BaseActivity {

	private HackyViewPager mHackyViewPager; 
	private ImagePreviewAdapter mImagePreviewAdapter;
	/**
	 * Empty by default so initContent still has a list to size when there are no extras.
	 */
	private ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
	private int curPosition;
	private int phos_num;
	private TextView num_txt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			photos = bundle.getParcelableArrayList("photos");
			// Defaults to 0, the first photo, when the key is absent.
			curPosition = bundle.getInt("curPosition");
		}
		initParams(R.layout.activity_img_preview, -1);
	}

	@Override
	protected void initWidget() {
		super.initWidget();
		mHackyViewPager=(HackyViewPager)findViewById(R.id.mHackyViewPager);
		mHackyViewPager.setOnPageChangeListener(mOnPageChangeListener);
		num_txt = (TextView) findViewById(R.id.num_txt);
	}

	@Override
	protected void initContent(int txt_id) {
		super.initContent(txt_id);
		
		phos_num = photos.size();
		mImagePreviewAdapter=new ImagePreviewAdapter(context, photos, mDosomethingInf);
		mHackyViewPager.setAdapter(mImagePreviewAdapter);
		// Guards the jump and the counter for an empty list; e.g. curPosition 0 of 4 shows "1/4".
		if (phos_num > 0) {
			mHackyViewPager.setCurrentItem(curPosition);
			num_txt.setText((curPosition + 1) + "/" + phos_num);
		}
	}

	DosomethingInf mDosomethingInf=new DosomethingInf() {
		
		@Override
		public void doSome() {
			finish();
		}
	};

	/**
	 * Each page selection updates curPosition and the counter text against the phos_num computed
	 * in initContent.
	 */
	ViewPager.OnPageChangeListener mOnPageChangeListener=new ViewPager.OnPageChangeListener() {
		public void onPageSelected(int position) {
			curPosition = position;
			num_txt.setText((curPosition + 1) + "/" + phos_num);
		}
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
