/*
 * Lists the device's image folders as albums, each row showing the folder name, the image count
 * and the newest image as cover. initWidget reads the MediaStore into aibums before the adapter is
 * attached, so the list is already filled when first drawn. Tapping a row hands that album and the
 * already-chosen count to PhotoActivity under REQ_CHOOSE_PHOTO. A successful result is passed
 * straight back to whoever opened this screen, and this screen then closes.
 */
package com.veltevan.livingcosts.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veltevan.livingcosts.R;
import com.veltevan.livingcosts.activity.adapter.ParentAdapter;
import com.veltevan.livingcosts.app.db.model.detail.PhotoAibum;
import com.veltevan.livingcosts.app.db.model.detail.PhotoItem;
import com.veltevan.livingcosts.helper.ConfigUtil;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册列表：extras "hasNum"（已选图片数）。点相册进入 PhotoActivity 选图，结果（"paths"）原样返回
 */
public class PhotoAlbumActivity extends BaseActivity {
	/**
	 * Request code that onActivityResult matches to recognise the result coming back from
	 * PhotoActivity.
	 */
	private static final int REQ_CHOOSE_PHOTO = 1;
	/**
	 * Count of images the caller has already chosen; stays 0 when no extras arrive and is only
	 * forwarded to PhotoActivity.
	 */
	private int hasNum;
	private ListView album_list;
	/**
	 * Filled once by loadAibums; its order is the row order of AibumAdapter and the index used by
	 * onItemClick.
	 */
	private List<PhotoAibum> aibums = new ArrayList<PhotoAibum>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getIntent().getExtras();
		if (b != null) {
			hasNum = b.getInt("hasNum");
		}
		initParams(R.layout.activity_photoalbum, R.string.title_choose_aibum);
	}

	@Override
	protected void initWidget() {
		super.initWidget();
		// Must run before setAdapter so getCount already sees the loaded albums.
		loadAibums();
		album_list = (ListView) findViewById(R.id.album_gridview);
		album_list.setAdapter(new AibumAdapter(context));
		album_list.setOnItemClickListener(this);
	}

	/**
	 * 按目录读出设备上的图片，最新的在前
	 */
	private void loadAibums() {
		// The three columns are read by index below: 0 is the id, 1 the file path, 2 the folder
		// name.
		String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
				null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves aibums empty, so the list shows no rows.
		if (c == null)
			return;
		// Insertion order is kept, and because rows arrive newest first, albums are ordered by
		// their newest image and each album's list starts with that image.
		Map<String, PhotoAibum> map = new LinkedHashMap<String, PhotoAibum>();
		try {
			while (c.moveToNext()) {
				String name = c.getString(2);
				// Images without a folder name are grouped together under the empty name instead
				// of being dropped.
				if (name == null)
					name = "";
				PhotoAibum aibum = map.get(name);
				if (aibum == null) {
					aibum = new PhotoAibum(name);
					map.put(name, aibum);
				}
				aibum.getBitList().add(new PhotoItem(c.getInt(0), c.getString(1)));
			}
		} finally {
			// Closed in finally so the cursor is released even if reading a row throws.
			c.close();
		}
		aibums.addAll(map.values());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		Bundle b = new Bundle();
		// Position maps straight into aibums because the adapter has no header rows; the album
		// travels as a Serializable with its whole image list.
		b.putSerializable("aibum", aibums.get(position));
		b.putInt("hasNum", hasNum);
		ConfigUtil.goActivtiyForResult(context, PhotoActivity.class, b, REQ_CHOOSE_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled PhotoActivity keeps this screen open so another album can be picked.
		if (requestCode == REQ_CHOOSE_PHOTO && resultCode == RESULT_OK) {
			// The intent from PhotoActivity is returned unchanged, so its extras reach this
			// activity's caller as they are.
			setResult(RESULT_OK, data);
			finish();
		}
	}

	private class AibumAdapter extends ParentAdapter {

		public AibumAdapter(Activity context) {
			super(context);
		}

		@Override
		public int getCount() {
			return aibums.size();
		}

		@Override
		public Object getItem(int position) {
			return aibums.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.photoalbum_item, parent, false);
			}
			PhotoAibum aibum = aibums.get(position);
			((TextView) convertView.findViewById(R.id.name_txt)).setText(aibum.getName());
			((TextView) convertView.findViewById(R.id.num_txt)).setText("(" + aibum.getBitList().size() + ")");
			// Index 0 always exists because an album is only created while its first image is
			// added, and it is the album's newest image; the local path is wrapped as a file URI
			// for the image loader.
			mImageLoader.displayImage(ImageDownloader.Scheme.FILE.wrap(aibum.getBitList().get(0).getPath()),
					(ImageView) convertView.findViewById(R.id.img), options_img);
			return convertView;
		}
	}
}
