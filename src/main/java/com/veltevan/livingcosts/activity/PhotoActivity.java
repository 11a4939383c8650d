/*
 * Shows the photos of an album passed in the intent ("aibum", plus "hasNum" already chosen
 * elsewhere) in a grid. Tapping a photo toggles it, with a cap so that hasNum plus the new picks
 * stay at most 9. A pick updates the item's select flag and the parallel lists paths, ids and
 * gl_arr together. Confirm compresses each picked path into the temp directory and returns the
 * copies' paths under "paths" with RESULT_OK.
 */
package com.veltevan.livingcosts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.veltevan.livingcosts.R;
import com.veltevan.livingcosts.activity.adapter.PhotoAdappter;
import com.veltevan.livingcosts.app.db.model.detail.PhotoAibum;
import com.veltevan.livingcosts.app.db.model.detail.PhotoItem;
import com.veltevan.livingcosts.helper.BitmapUtil;
import com.veltevan.livingcosts.helper.ConfigUtil;
import com.veltevan.livingcosts.helper.FileUtil;

import java.util.ArrayList;

/**
 * @discribe 相册
 */
public class PhotoActivity extends BaseActivity {

	private GridView gv;

	/**
	 * Picks made in this screen. Together with hasNum it limits further picks.
	 */
	private int chooseNum = 0;

	private ArrayList<PhotoItem> gl_arr = new ArrayList<PhotoItem>();
	private ArrayList<String> paths = new ArrayList<String>();
	/**
	 * Filled only on confirm, one compressed copy per entry of paths, in the same order.
	 */
	private ArrayList<String> thumbnail_paths = new ArrayList<String>();

	private ArrayList<String> ids = new ArrayList<String>();
	private PhotoAdappter adapter;
	PhotoAdappter gl_adapter;

	private PhotoAibum aibum;

	// 当前选择图片个数
	int hasNum;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle b = getIntent().getExtras();
		if (b != null) {
			// Bundle.getInt gives 0 when the key is absent, which allows nine picks.
			hasNum = b.getInt("hasNum");
			aibum = (PhotoAibum) b.getSerializable("aibum");
		}
		
		this.initParams(R.layout.activity_photoalbum_gridview, R.string.title_choose_photo);

	}
	
	@Override
	protected void initWidget() {
		super.initWidget();
		right_txt.setText("确定");
		right_txt.setVisibility(View.VISIBLE);
		gv = (GridView) findViewById(R.id.photo_gridview);
		// The adapter draws from aibum, so flipping an item's select flag followed by
		// notifyDataSetChanged redraws its mark.
		adapter = new PhotoAdappter(context, aibum, null);
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(gvItemClickListener);
	}
	
	@Override
	protected void initContent(int txt_id) {
		super.initContent(txt_id);
	}
	
	private AdapterView.OnItemClickListener gvItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			PhotoItem item = aibum.getBitList().get(arg2);
			if (aibum.getBitList().get(arg2).isSelect()) {
				aibum.getBitList().get(arg2).setSelect(false);
				// List.remove(Object) drops the first equal entry, so the path and the string id
				// are matched by value.
				paths.remove(aibum.getBitList().get(arg2).getPath());
				ids.remove(aibum.getBitList().get(arg2).getPhotoID() + "");
				gl_arr.remove(aibum.getBitList().get(arg2));
				chooseNum--;
				inite(aibum.getBitList().get(arg2), aibum.getBitList().get(arg2).isSelect());
			} else {
				// Example: with hasNum 3, picks are allowed while chooseNum is below 6. A seventh
				// tap shows the toast and returns without a redraw.
				if (chooseNum < 9 - hasNum) {
					aibum.getBitList().get(arg2).setSelect(true);
					ids.add(aibum.getBitList().get(arg2).getPhotoID() + "");
					paths.add(aibum.getBitList().get(arg2).getPath());
					gl_arr.add(aibum.getBitList().get(arg2));
					chooseNum++;
					inite(aibum.getBitList().get(arg2), aibum.getBitList().get(arg2).isSelect());
				} else {
					ConfigUtil.showToastCenter(context, "最多添加9张图片");
					return;
				}
			}

			adapter.notifyDataSetChanged();
		}
	};
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.right_txt:
			for (int i = 0; i < paths.size(); i++) {
				// Each path is replaced by a compressed copy in the temp dir, named with the
				// current time and its place; the copies, not the originals, are returned.
				thumbnail_paths.add(BitmapUtil.getCompressImagePath(paths.get(i), FileUtil.getTempDir(), "album_pic_temp_" + System.currentTimeMillis() + "_" + i));
			}
			// The launching intent is reused as the result, carrying the new "paths" extra.
			Intent data = getIntent();
			Bundle b = new Bundle();
			b.putStringArrayList("paths", thumbnail_paths);
			data.putExtras(b);
			setResult(RESULT_OK, data);
			finish();
			break;

		}
	}

	private void inite(PhotoItem item, boolean isSeclect) {
		if (isSeclect) {
			// The label shows the current pick count from gl_arr, e.g. 确定(2) after two picks.
			right_txt.setText("确定(" + gl_arr.size() + ")");
		} else {
			right_txt.setText("确定(" + gl_arr.size() + ")");
		}
	}
}
