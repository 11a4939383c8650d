/*
 * Runs the in-app update flow. checkUpdate shows a prompt; accepting it opens a progress dialog
 * and starts a background thread that downloads the package into the temp folder. The finished
 * file is then handed to the system installer. The worker never touches views: it posts DOWNLOAD,
 * DOWNLOAD_FINISH or DOWNLOAD_FAILED to a main-looper Handler, which moves the bar, dismisses the
 * dialog and installs. cancelUpdate is volatile because the cancel button sets it on the UI thread
 * while the download loop reads it.
 */
package com.veltevan.livingcosts.http;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.veltevan.livingcosts.R;
import com.veltevan.livingcosts.app.KeepApp;
import com.veltevan.livingcosts.helper.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;

/**
 * 软件更新：提示更新，带进度条下载安装包，下载完成后打开安装
 */
public class UpdateManager {

	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;
	private static final int DOWNLOAD_FAILED = 3;

	private final Context mContext;
	/** name：应用名（安装包文件名），url：安装包下载地址 */
	private final HashMap<String, String> mHashMap;
	private ProgressBar mProgress;
	private Dialog mDownloadDialog;
	private volatile boolean cancelUpdate = false;
	private File apkFile;

	/**
	 * The main looper makes handleMessage run on the UI thread whichever thread sends. mProgress
	 * and mDownloadDialog are assigned before the download thread starts, so they exist when
	 * messages arrive.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				mProgress.setProgress(msg.arg1);
				break;
			case DOWNLOAD_FINISH:
				mDownloadDialog.dismiss();
				installApk();
				break;
			case DOWNLOAD_FAILED:
				mDownloadDialog.dismiss();
				break;
			}
		}
	};

	public UpdateManager(Context context, HashMap<String, String> hashMap) {
		this.mContext = context;
		this.mHashMap = hashMap;
	}

	/** 提示更新，is_update 为 1 时强制更新（不能稍后更新，取消下载即退出应用） */
	public void checkUpdate(final int is_update) {
		final boolean must = is_update == 1;
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.soft_update_title);
		builder.setMessage(must ? R.string.soft_must_update_info : R.string.soft_update_info);
		builder.setPositiveButton(R.string.soft_update_updatebtn, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showDownloadDialog(must);
			}
		});
		if (!must) {
			builder.setNegativeButton(R.string.soft_update_later, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
		// A forced update can't be dismissed with back or an outside touch, which leaves accepting
		// as the only choice.
		builder.setCancelable(!must);
		builder.create().show();
	}

	private void showDownloadDialog(final boolean must) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.soft_update_title);
		View v = LayoutInflater.from(mContext).inflate(R.layout.dlg_softupdate_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		mProgress.setMax(100);
		builder.setView(v);
		builder.setNegativeButton(R.string.soft_update_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				cancelUpdate = true;
				// In forced mode, cancelling shows a toast and then exits the whole app. Otherwise
				// the download loop simply stops before its next read.
				if (must) {
					Toast.makeText(mContext, R.string.soft_update_cancel_alert, Toast.LENGTH_SHORT).show();
					KeepApp.getInstance().exit();
				}
			}
		});
		builder.setCancelable(false);
		mDownloadDialog = builder.create();
		mDownloadDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				downloadApk();
			}
		}).start();
	}

	private void downloadApk() {
		HttpURLConnection conn = null;
		try {
			apkFile = new File(FileUtil.getTempDir(), mHashMap.get("name") + ".apk");
			conn = HttpUtils.open(mHashMap.get("url"));
			// Only 200 counts as success. Any other code takes the IOException path, which
			// dismisses the dialog without installing.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			int length = conn.getContentLength();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(apkFile);
			try {
				byte[] buf = new byte[8192];
				int count = 0;
				int len;
				while (!cancelUpdate && (len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
					count += len;
					// getContentLength is -1 when the server sends no length, and then no progress
					// is posted. The long multiply keeps count * 100 from overflowing int for
					// files over about 21 MB. For example, 512000 of 2048000 bytes gives 25.
					if (length > 0) {
						mHandler.obtainMessage(DOWNLOAD, (int) (count * 100L / length), 0).sendToTarget();
					}
				}
			} finally {
				out.close();
				in.close();
			}
			// After a cancel, neither finish nor failure is posted, and the partly written file
			// stays on disk.
			if (!cancelUpdate) {
				mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
			}
		} catch (IOException e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** 打开安装包进行安装 */
	private void installApk() {
		if (apkFile == null || !apkFile.exists()) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// NEW_TASK lets startActivity work even when mContext is not an Activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}
}
