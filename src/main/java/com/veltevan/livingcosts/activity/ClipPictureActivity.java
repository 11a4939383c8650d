/*
 * Lets the user crop a picture and returns the cropped file's path to the caller. The source path
 * comes in the "img_path" extra and is decoded straight into a ClipImageView. Confirming clips the
 * view, writes the bitmap as a timestamped JPEG in the temp directory, and returns that path with
 * RESULT_OK. Cancelling finishes without setting a result. A separate method can queue an upload
 * task whose reply is handled by uploadFile_handler.
 */
package com.veltevan.livingcosts.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.veltevan.livingcosts.R;
import com.veltevan.livingcosts.app.db.model.UploadFileModel;
import com.veltevan.livingcosts.helper.ConfigUtil;
import com.veltevan.livingcosts.helper.FileUtil;
import com.veltevan.livingcosts.helper.MD5;
import com.veltevan.livingcosts.http.BaseHandlerUI;
import com.veltevan.livingcosts.http.UIAsnTask;
import com.veltevan.livingcosts.widget.ClipImageView;
import com.veltevan.livingcosts.widget.ClipView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ClipPictureActivity extends BaseActivity implements
		View.OnTouchListener, View.OnClickListener {

	private static final String TAG = "11";

	// These matrices will be used to scale points of the image
	Matrix matrix = new Matrix();
	Matrix savedMatrix = new Matrix();

	ClipView clipview;

	// The 3 states (events) which the user is trying to perform
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	int mode = NONE;

	// these PointF objects are used to record the point(s) the user is touching
	PointF start = new PointF();
	PointF mid = new PointF();
	float oldDist = 1f;

	ClipImageView cropImageView;

	private String img_path;
	
	private List<String> paths = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initParams(R.layout.activity_cropper, R.string.title_set_avatar);
		Bundle b = getIntent().getExtras();
		if (b != null) {
			img_path = b.getString("img_path");
		}

		cropImageView = (ClipImageView) findViewById(R.id.pic);
		// The whole file is decoded at once and shown for cropping.
		cropImageView.setImageBitmap(BitmapFactory.decodeFile(img_path));
		
		Button btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(this);
		Button btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_cancel:
			// No setResult call here, so the caller receives Android's default RESULT_CANCELED.
			finish();
			break;
		case R.id.btn_sure:
			// clip() returns the bitmap for the area inside the crop frame, and that bitmap is
			// what gets saved.
			Bitmap fianBitmap = cropImageView.clip();
			try {
				// The file name carries the current time in milliseconds, so successive crops
				// write to separate files.
				String path = FileUtil.saveFile(fianBitmap,
						FileUtil.getTempDir(), "album_pic_temp"
								+ System.currentTimeMillis() + ".jpg", 100);
				Intent i = new Intent();
				Bundle b = new Bundle();
				b.putString("path", path);
				i.putExtras(b);
				setResult(RESULT_OK, i);
				finish();
			} catch (IOException e) {
				ConfigUtil.showToastCenter(context, "SD卡内存不足");
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * Builds the shared request parameters with empty data and the upload endpoint, then runs a
	 * UIAsnTask that carries the file paths. Its reply goes to uploadFile_handler.
	 */
	private void uploadFile(List<String> paths) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		initBaseParams(params);
		params.add(new BasicNameValuePair("data", ""));
		MD5 md5 = new MD5();
		String prestr = "tokenvdevice_typedevice_idapp_versiondataapi";
		String sign = md5.getMD5ofStr(prestr);
		params.add(new BasicNameValuePair("api", "http://image.app-host.example/uploadFile/logo"));
		params.add(new BasicNameValuePair("sign", sign));

		UIAsnTask mUIAsnTask = new UIAsnTask(uploadFile_handler, BaseHandlerUI.uploadFile_code);
		mUIAsnTask.paths = paths;
		mController.execute(mUIAsnTask);
	}

	/**
	 * Runs on the thread that created the activity. It closes the progress dialog for every
	 * message. Retcode 9999 sends the user to login, and any other non-zero code shows the
	 * server's message if there is one.
	 */
	private Handler uploadFile_handler = new Handler() {
		public void handleMessage(Message msg) {
			dismissProgressDlg();
			switch (msg.what) {
			case BaseHandlerUI.TASK_NOTIFY_RETURN_DATA:
				if (msg.obj != null) {
					try {
						UploadFileModel entity = (UploadFileModel) msg.obj;
						if (entity.retcode == 0) {
							ConfigUtil.isEmpty(entity.upload_list);
						} else if (9999 == entity.retcode) {
							ConfigUtil.goActivtiy(context, LoginActivity.class, null);
						} else {
							if (!ConfigUtil.isEmpty(entity.msg))
								ConfigUtil.showToastCenter(context, entity.msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			}
		}
	};

}
