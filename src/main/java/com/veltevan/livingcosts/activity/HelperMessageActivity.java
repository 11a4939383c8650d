/*
 * Shows locally stored helper messages in a list in reverse of the order the database query
 * returns them. The list is reloaded on resume, on retry, on refresh and whenever the matching
 * broadcast arrives. Tapping an item opens a comment screen or, for verification items, records a
 * short video. That video then moves through a chain: onActivityResult starts CompressTask, whose
 * success calls getQiniuToken, then doUpload, then uploadFile for the thumbnail, then upload with
 * both URLs. Shared fields such as filePath, outFile, video_img_path, v_url and p_url carry each
 * step's result to the next, and every failure branch dismisses the progress dialog the chain
 * keeps open.
 */
package com.veltevan.livingcosts.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import com.veltevan.livingcosts.R;
import com.veltevan.livingcosts.activity.adapter.HelperMessageListAdapter;
import com.veltevan.livingcosts.app.db.CustomeMsgDBManager;
import com.veltevan.livingcosts.app.db.model.BaseModel;
import com.veltevan.livingcosts.app.db.model.GetQiniuTokenModel;
import com.veltevan.livingcosts.app.db.model.UploadFileModel;
import com.veltevan.livingcosts.app.db.model.detail.LDCustomeMessage;
import com.veltevan.livingcosts.helper.BitmapUtil;
import com.veltevan.livingcosts.helper.ConfigUtil;
import com.veltevan.livingcosts.helper.FileUtil;
import com.veltevan.livingcosts.helper.MD5;
import com.veltevan.livingcosts.helper.VideoUtils;
import com.veltevan.livingcosts.http.BaseHandlerUI;
import com.veltevan.livingcosts.http.UIAsnTask;
import com.veltevan.livingcosts.widget.XListView;
import com.veltevan.livingcosts.widget.dlg.CustomeDlg;
import com.qiniu.auth.JSONObjectRet;
import com.qiniu.io.IO;
import com.qiniu.io.PutExtra;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class HelperMessageActivity extends BaseActivity{
	
	private HelperMessageListAdapter mHelperMessageListAdapter;
	/**
	 * The adapter is built on this same list, so it is always cleared and refilled in place and
	 * followed by notifyDataSetChanged rather than replaced.
	 */
	private List<LDCustomeMessage> models=new ArrayList<LDCustomeMessage>();
	ProgressBarAsyncTask mProgressBarAsyncTask;
	private CustomeMsgDBManager mgr_msg;
	MessageReceiver mMessageReceiver;
	CustomeDlg double_dlg;
	
	private boolean up_vedio=false;
	
	/**
	 * Registered in onCreate and unregistered in onDestroy, so every broadcast with this action
	 * while the activity exists triggers a fresh database reload.
	 */
	public void registerMessageReceiver() {  
        mMessageReceiver = new MessageReceiver();  
        IntentFilter filter = new IntentFilter();  
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction("com.veltevan.datingtreasure.datemsg");   
        registerReceiver(mMessageReceiver, filter);  
    }
	
	protected void onCreate(Bundle mBundle) {
		super.onCreate(mBundle);
		
		registerMessageReceiver();
		
		initParams(R.layout.activity_message,R.string.title_message_helper);
	}
	
	protected void initWidget() {
		super.initWidget();
		
		right_txt.setText("清空");
		right_txt.setVisibility(View.VISIBLE);
		
		// The manager is used by the background query and by the clear-all confirmation, and is
		// closed in onDestroy.
		mgr_msg = new CustomeMsgDBManager(context);
		mXListView=(XListView) findViewById(R.id.xlistview);
		// Both list gestures are disabled, so the content changes only through reloads triggered
		// by resume, retry, refresh or broadcast.
		mXListView.setPullRefreshEnable(false);
		mXListView.setPullLoadEnable(false);
		mXListView.setOnItemClickListener(this);
		// The activity is passed as the click listener, which is how avatar taps reach onClick
		// with a row index in the view's tag.
		mHelperMessageListAdapter=new HelperMessageListAdapter(context, models,this);
		mXListView.setAdapter(mHelperMessageListAdapter);
	}
	
	protected void initContent(int txt_id) {
		super.initContent(txt_id);
		initLoadView();
		setLoad(LOAD_STATUS.loading);
	}
	
	protected void onResume() {
		super.onResume();
		// Reloading on every resume picks up changes made while another screen was in front.
		mProgressBarAsyncTask = new ProgressBarAsyncTask();
		mProgressBarAsyncTask.execute();
	}
	
	protected void reLoadData() {
		super.reLoadData();
		setLoad(LOAD_STATUS.loading);
		mProgressBarAsyncTask = new ProgressBarAsyncTask();
		mProgressBarAsyncTask.execute();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mMessageReceiver);
		
		if(mgr_msg!=null){
			mgr_msg.closeDB();
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.avatar_img:
				// The tag is read as an index into models, so it must match the list's current
				// contents.
				int position=(Integer) v.getTag();
				Bundle mBundle=new Bundle();
				mBundle.putBoolean("myself", false);
				// uin is parsed as an integer, so a non-numeric value throws NumberFormatException
				// here.
				mBundle.putInt("fuin", Integer.valueOf(models.get(position).uin));
				ConfigUtil.goActivtiyForResult(context, HomeActivity.class, mBundle,20001);
				break;
			case R.id.right_txt:
				showDoubleDlg();
				break;
			case R.id.cancel_btn:
				// The cancel and sure buttons belong to the dialog built in showDoubleDlg with
				// this activity as listener, so double_dlg is already set when they arrive.
				double_dlg.dismiss();
				break;
			case R.id.sure_btn:
				double_dlg.dismiss();
				// Deletes every stored row, empties the in-memory list and shows the no-data state
				// directly, without running another query.
				if(mgr_msg!=null){
					mgr_msg.deleteAll();
					models.clear();
					mHelperMessageListAdapter.notifyDataSetChanged();
					setLoad(LOAD_STATUS.load_no_data);
				}
				break;

		default:
			break;
		}
	}
	
	private void showDoubleDlg(){
		double_dlg=new CustomeDlg(context, R.style.MyNoAnimDialog, CustomeDlg.DLG_DOUBLE,
				HelperMessageActivity.this);
		double_dlg.content_str="是否清空信息？";
		double_dlg.btn_sure_txt="是";
		double_dlg.btn_cancel_txt="否";
		double_dlg.show();
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		// Click positions are one ahead of models, so position 1 maps to models.get(0);
		// action_type and action_id are parsed as integers, and types 1 to 3 all open
		// CommentActivity with action_id as feedId.
		switch (Integer.valueOf(models.get(position-1).action_type)) {
		case 1:
			Bundle mBundle3=new Bundle();
			mBundle3.putInt("feedId", Integer.valueOf(models.get(position-1).action_id));
			mBundle3.putBoolean("myself", true);
			ConfigUtil.goActivtiyForResult(context, CommentActivity.class, mBundle3);
			break;
		case 2:
			Bundle mBundle=new Bundle();
			mBundle.putInt("feedId", Integer.valueOf(models.get(position-1).action_id));
			mBundle.putBoolean("myself", true);
			ConfigUtil.goActivtiyForResult(context, CommentActivity.class, mBundle);
			break;
		case 3:
			Bundle mBundle2=new Bundle();
			mBundle2.putInt("feedId", Integer.valueOf(models.get(position-1).action_id));
			mBundle2.putBoolean("myself", true);
			ConfigUtil.goActivtiyForResult(context, CommentActivity.class, mBundle2);
			break;
		case 4://verify
			// An already verified user only sees a toast; recording starts only when is_auth is
			// not 1 and the device reports a camera.
			if(user.video.is_auth==1){
				ConfigUtil.showToastCenter(context, "已通过视频认证");
			}else{
				if (ConfigUtil.checkCameraHardware(context)) {
					Intent intent = new Intent(
							MediaStore.ACTION_VIDEO_CAPTURE);// 启动摄像
					// The current time in milliseconds prefixes the name so each recording gets
					// its own file, and its Uri is passed as EXTRA_OUTPUT so the camera writes
					// there.
					video_file = new File(FileUtil.getTempVideoDir()
							+ System.currentTimeMillis() + "temp_video.mp4");
					fileUri = Uri.fromFile(video_file); // create a file
														// to save the
														// video
					intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri); // 指定视频保存路径
					intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);// 视频质量：高
					intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);// 设置录制视频的最大时长(秒)
					startActivityForResult(intent, REQUEST_VIDEO_CAPTURE_CODE);
				} else {
					ConfigUtil.showToastCenter(context, "访问摄像头失败");
				}
			}
		default:
			break;
		}
	}
	
	/**
	 * The query result is copied and reversed, so the last row returned is shown first.
	 */
	private void setMessageData(List<LDCustomeMessage> list){
		models.clear();
		models.addAll(list);
		Collections.reverse(models);
	}
	
	/**
	 * The query runs off the main thread and the list is updated in onPostExecute on the main
	 * thread. Overlapping triggers can start several tasks; each replaces the whole list, so the
	 * last to finish decides what is shown.
	 */
	class ProgressBarAsyncTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object... params) {
			return mgr_msg.query();
		}

		@Override
		protected void onPostExecute(Object result) {
			setMessageData((List<LDCustomeMessage>) result);
			mHelperMessageListAdapter.notifyDataSetChanged();
			if(ConfigUtil.isEmpty(models)){
				setLoad(LOAD_STATUS.load_no_data);
			}else{
				setLoad(LOAD_STATUS.load_finish);
			}
			onLoad();
		}

	}
	
	public void onRefresh() {
		super.onRefresh();
		mProgressBarAsyncTask = new ProgressBarAsyncTask();
		mProgressBarAsyncTask.execute();
	}

	public void onLoadMore() {
		super.onLoadMore();
	}
	
	public class MessageReceiver extends BroadcastReceiver {
		@Override  
		public void onReceive(Context context, Intent intent) {  
			// The action is checked again because the receiver is a public class and could be
			// registered elsewhere.
			if("com.veltevan.datingtreasure.datemsg".equals(intent.getAction())){
				mProgressBarAsyncTask = new ProgressBarAsyncTask();
				mProgressBarAsyncTask.execute();
			}
		}
	}
	
	public static final int REQUEST_VIDEO_CAPTURE_CODE = 50001;
	private Uri fileUri;// 用于保存视频的uri
	private File video_file;
	String outFile;
	Handler compressHandler = new Handler();
	String video_img_path,filePath;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK
				&& requestCode == REQUEST_VIDEO_CAPTURE_CODE) {
			if (resultCode == RESULT_OK) {
				// The Uri returned in the result is preferred, and fileUri from onItemClick is the
				// fallback when the result carries none.
				Uri selectedVideo = data != null && data.getData() != null ? data.getData() : fileUri;
				if (selectedVideo != null) {
					String[] filePathColumn = { MediaStore.Video.Media.DATA };

					getContentResolver().query(selectedVideo,
							filePathColumn, null, null, null);
					// outFile has a fixed name, so each compression overwrites the previous
					// output. filePath comes from video_file, which onItemClick set before
					// launching the camera.
					outFile = FileUtil.getTempVideoDir() + "temp_video.mp4";
					filePath = video_file.getAbsolutePath();
					up_vedio = true;
					showProgressDlg(false,
							getString(R.string.dlg_video_compress_now));

					CompressTask task = new CompressTask();
					task.execute();
				}
			} else if (resultCode == RESULT_CANCELED) {
				// 用户取消了视频录制
			} else {
				ConfigUtil.showToastCenter(context,
						getString(R.string.dlg_video_record_err));
			}
		}
	}
	
	private class CompressTask extends AsyncTask<String, Integer, String> {

		/**
		 * Holds a string resource id for the toast on failure, with -1 meaning success; it is
		 * reset in onPreExecute so a reused value cannot leak between runs.
		 */
		private int err_code = -1;// 错误提示的字符串资源id，-1表示成功

		@Override
		protected void onPreExecute() {
			err_code = -1;
		}

		@Override
		protected String doInBackground(String... params) {
			// On success a frame is extracted from the original recording into a temp jpg, then
			// that image is compressed within 200 by 200 and video_img_path is replaced with the
			// path returned.
			if (VideoUtils.compressVideo(context, filePath, outFile, 10)) {
				video_img_path = FileUtil.getTempDir() + "video_pic_temp.jpg";
				BitmapUtil
						.getBitmapsFromVideo(filePath, video_img_path);
				video_img_path = BitmapUtil.getCompressImagePath(200f, 200f,
						video_img_path, FileUtil.getTempDir(),
						"video_pic_temp.jpg");
			} else {
				err_code = R.string.dlg_video_compress_err;
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progresses) {

		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDlg();
			// The dialog reference is cleared after dismissal, before the upload dialog is shown.
			progress_dlg = null;
			if (err_code != -1) {
				ConfigUtil.showToastCenter(context, getString(err_code));
			} else {
				// Posting to compressHandler runs the upload dialog and the token request in a
				// later main-thread message instead of inside onPostExecute.
				compressHandler.post(new Runnable() {
					public void run() {
						showProgressDlg(false,
								getString(R.string.dlg_upload_now));

						getQiniuToken(outFile);
					}
				});
			}

		}

		@Override
		protected void onCancelled() {

		}
	}
	
	public String p_url,b_url,v_url;// 视频和图片地址
	
	/**
	 * Requests an upload token. retcode 0 goes on to doUpload with the compressed video path, 9999
	 * sends the user to LoginActivity, and any other code shows the server message if one is
	 * present.
	 */
	private void getQiniuToken(final String path) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		initBaseParams(params);
		params.add(new BasicNameValuePair("data", ""));

		MD5 md5 = new MD5();
		// The sign is the MD5 of this fixed string, so it is the same for every request built this
		// way.
		String prestr = "tokenvdevice_typedevice_idapp_versiondataapi";
		String sign = md5.getMD5ofStr(prestr);

		params.add(new BasicNameValuePair("api", "api.UploadPicService.getQiniuToken"));
		params.add(new BasicNameValuePair("sign", sign));

		UIAsnTask mUIAsnTask = new UIAsnTask(new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case BaseHandlerUI.TASK_NOTIFY_RETURN_DATA:
					if (msg.obj != null) {
						try {
							GetQiniuTokenModel entity = (GetQiniuTokenModel) msg.obj;
							if (entity.retcode == 0) {
								doUpload(path, entity.uptoken);
							} else {
								if (9999 == entity.retcode) {
									dismissProgressDlg();
									ConfigUtil.goActivtiy(context,
											LoginActivity.class, null);
								} else {
									dismissProgressDlg();
									if (!ConfigUtil.isEmpty(entity.msg)) {
										ConfigUtil.showToastCenter(context,
												entity.msg);
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();

						}
					}
					break;
				default:

					break;

				}
			}
		}, params,BaseHandlerUI.UploadPicService_getQiniuToken_code);
		mController.execute(mUIAsnTask);
	}
	
	boolean uploading = false;
	
	/**
	 * The uploading flag drops a second call while a transfer is in flight; both callbacks clear
	 * it so a later attempt can run.
	 */
	private void doUpload(String toPath,String uptoken) {
		if (uploading)
			return;
		uploading = true;
		String key =IO.UNDEFINED_KEY;
		PutExtra extra = new PutExtra();
		extra.params = new HashMap<String, String>();
		extra.params.put("x:a", "测试中文信息");
		IO.putFile(uptoken, key, new File(toPath), extra, new JSONObjectRet() {
			@Override
			public void onProcess(long current, long total) {
			}

			@Override
			public void onSuccess(JSONObject resp) {
				uploading = false;
				// The hash from the response, or an empty string if absent, is appended to a fixed
				// base to form v_url.
				String hash = resp.optString("hash", "");
				v_url = "http://cdn.example/"+hash;
				List<String> paths=new ArrayList<String>();
				// The thumbnail path is the one produced by CompressTask, so this step depends on
				// compression having succeeded.
				paths.add(video_img_path);
				uploadFile(paths);
			}

			@Override
			public void onFailure(Exception ex) {
				uploading = false;
				ConfigUtil.showToastCenter(context, "错误: " + ex.getMessage());
				dismissProgressDlg();
			}
		});
	}
	
	 /**
	  * Uploads the thumbnail by setting paths on the task; this UIAsnTask constructor receives no
	  * params list. Only the first entry of upload_list is used, giving p_url and b_url, and an
	  * empty list just closes the dialog.
	  */
	 private void uploadFile(List<String> paths) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			initBaseParams(params);
			params.add(new BasicNameValuePair("data", ""));

			MD5 md5 = new MD5();
			String prestr = "tokenvdevice_typedevice_idapp_versiondataapi";
			String sign = md5.getMD5ofStr(prestr);

			params.add(new BasicNameValuePair("api", "http://image.example/uploadFile/uploadPic"));
			params.add(new BasicNameValuePair("sign", sign));

			UIAsnTask mUIAsnTask = new UIAsnTask(new Handler() {
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case BaseHandlerUI.TASK_NOTIFY_RETURN_DATA:
						if (msg.obj != null) {
							try {
								UploadFileModel entity = (UploadFileModel) msg.obj;
								if (entity.retcode == 0) {
									if(!ConfigUtil.isEmpty(entity.upload_list)){
										p_url=entity.upload_list.get(0).url;
										b_url=entity.upload_list.get(0).blur_url;
										upload(v_url,p_url);
									}else{
										dismissProgressDlg();
									}
								} else {
									dismissProgressDlg();
									if (9999 == entity.retcode) {
										ConfigUtil.goActivtiy(context,LoginActivity.class, null);
									} else {
										if (!ConfigUtil.isEmpty(entity.msg)) {
											ConfigUtil.showToastCenter(context,entity.msg);
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						break;
					default:
						break;
					}
				}
			}, BaseHandlerUI.uploadFile_uploadPic_code);
			mUIAsnTask.paths=paths;
			mController.execute(mUIAsnTask);
		}
	 
	 /**
	  * Sends both URLs as JSON in the data field. The dialog is dismissed for any message, and on
	  * retcode 0 the user is marked verified and saved through mgr_user, so the next tap on a
	  * verify item shows the verified toast instead of recording.
	  */
	 private void upload(String v_url,String p_url) {

			Map<String, Object> mmap = new HashMap<String, Object>();
			mmap.put("v_url", v_url);
			mmap.put("p_url", p_url);
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			initBaseParams(params);
			params.add(new BasicNameValuePair("data", ConfigUtil.getJsonStr(mmap)));

			MD5 md5 = new MD5();
			String prestr = "tokenvdevice_typedevice_idapp_versiondataapi";
			String sign = md5.getMD5ofStr(prestr);

			params.add(new BasicNameValuePair("api", "api.UserAuthService.video"));
			params.add(new BasicNameValuePair("sign", sign));

			UIAsnTask mUIAsnTask = new UIAsnTask(new Handler() {
				public void handleMessage(Message msg) {
					dismissProgressDlg();
					switch (msg.what) {
					case BaseHandlerUI.TASK_NOTIFY_RETURN_DATA:
						if (msg.obj != null) {
							try {
								BaseModel entity = (BaseModel) msg.obj;
								if (entity.retcode == 0) {
									ConfigUtil.showToastCenter(context,"视频上传成功");
									user.video.is_auth=1;
									mgr_user.updateUser(user.uin, user);
								} else {
									if (9999 == entity.retcode) {
										ConfigUtil.goActivtiy(context,LoginActivity.class, null);
									} else {
										if (!ConfigUtil.isEmpty(entity.msg)) {
											ConfigUtil.showToastCenter(context,entity.msg);
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						break;
					default:
						break;
					}
				}
			}, params,BaseHandlerUI.UserAuthService_video_code);
			mController.execute(mUIAsnTask);
		}

}
