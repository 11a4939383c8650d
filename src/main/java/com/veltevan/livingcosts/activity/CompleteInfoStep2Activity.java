/*
 * Second step of profile completion after registration: the user picks a job, an income band and a
 * work area, and manages up to eight photos in a paged drag-and-drop grid. Tapping a tile opens a
 * source or options dialog, and camera or album results are compressed and passed to
 * ClipPictureActivity; the crop result then adds or replaces a tile. On submit the requests run in
 * a chain: modify, then uploadFile, upload and order, ending in MainActivity. Each step starts
 * from the previous response's handler. The items, paths, ids and d_ids lists are shared across
 * that chain and the grid callbacks.
 */
package com.veltevan.livingcosts.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.veltevan.livingcosts.R;
import com.veltevan.livingcosts.activity.adapter.ExamplePagedDragDropGridAdapter;
import com.veltevan.livingcosts.activity.adapter.Item;
import com.veltevan.livingcosts.app.db.model.BaseModel;
import com.veltevan.livingcosts.app.db.model.UploadFileModel;
import com.veltevan.livingcosts.app.db.model.UploadModel;
import com.veltevan.livingcosts.helper.BitmapUtil;
import com.veltevan.livingcosts.helper.ConfigUtil;
import com.veltevan.livingcosts.helper.FileUtil;
import com.veltevan.livingcosts.helper.MD5;
import com.veltevan.livingcosts.http.BaseHandlerUI;
import com.veltevan.livingcosts.http.JsonUtils;
import com.veltevan.livingcosts.http.UIAsnTask;
import com.veltevan.livingcosts.widget.dlg.CustomeDlg;
import com.veltevan.livingcosts.widget.pageddragdropgrid.OnPageChangedListener;
import com.veltevan.livingcosts.widget.pageddragdropgrid.PagedDragDropGrid;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

/**
 * 完善个人资料 the second step
 */
public class CompleteInfoStep2Activity extends BaseActivity
{
	/**
	 * Request code for the city picker, checked in onActivityResult.
	 */
	private static final int REQUEST_LOC_CODE = 1999;
	/**
	 * One code is shared by the job and income pickers; the returned "type" extra tells the two
	 * results apart.
	 */
	private static final int REQUEST_SINGLE_CODE = 2000;
	//选择本地图片（相册）的标识
	private static final int FLAG_CHOOSE_IMG = 3020;
	//选择本地图片（拍照）的标识
	private static final int FLAG_CHOOSE_PHONE = 3021;
	//裁剪的标识
	private static final int FLAG_CROP = 3022;
	//新选择、尚未上传的图片标识
	private static final int FLAG_CHOOSE = -2;
	/**
	 * Bundle key for the grid's current page, saved and restored with instance state.
	 */
	private String CURRENT_PAGE_KEY = "CURRENT_PAGE_KEY";
	TextView job_txt;
	private TextView loc_txt;
	TextView income_txt;
	private View profession_txt_view;
	private View loc_txt_view;
	private View income_txt_view;
	private Button sub_btn;
	private PagedDragDropGrid gridview;
	private ExamplePagedDragDropGridAdapter adapter;
	//上次修改的头像标识数组
	private List<Integer> ids = new ArrayList<Integer>();
	//保存删除的图片标识数组
	private List<Integer> d_ids = new ArrayList<Integer>();
	//网格中显示的头像数组
	List<Item> items = new ArrayList<Item>();
	/**
	 * Placeholder tile with id -1 that acts as the add-photo button. It is appended after the
	 * photos only while the grid holds fewer than 8 items.
	 */
	private Item add_item;
	/**
	 * Local paths of cropped photos not yet uploaded. upload maps returned server ids to tiles by
	 * each tile's index in this list, so it must hold one entry per FLAG_CHOOSE tile.
	 */
	private List<String> paths = new ArrayList<String>();

	/**
	 * Fixed temp file the camera writes into; every capture overwrites it.
	 */
	private File pic_file;
	/**
	 * Tile last tapped in the grid. The del_pic and FLAG_CROP branches use its id to choose
	 * between deleting, adding and replacing.
	 */
	Item sel_item;
	CustomeDlg choose_img_dlg;

	/**
	 * work_area is set by locDo or by the city picker. income and job hold picker label ids and
	 * stay 0 if the user never picks them.
	 */
	String signature, work_area, freq_place, birth_date;
	int income, job;
	protected void onCreate(Bundle mBundle)
	{
		super.onCreate(mBundle);
		initParams(R.layout.activity_complete_step_2, R.string.title_complete_info);
	}

	protected void initWidget()
	{
		super.initWidget();
		// The camera output path is fixed here, before any capture can be started.
		pic_file = new File(FileUtil.getTempDir() + "temp_pic.jpg");

		// The grid starts with only the add tile, so an empty profile still offers a way to add a
		// photo.
		add_item = new Item(-1, "", "");
		items.add(add_item);
		gridview = (PagedDragDropGrid) findViewById(R.id.gridview);

		job_txt = (TextView) findViewById(R.id.job_txt);
		income_txt = (TextView) findViewById(R.id.income_txt);
		//职业
		profession_txt_view = (View) findViewById(R.id.profession_txt_view);
		profession_txt_view.setOnClickListener(this);
		//工作地区
		loc_txt_view = (View) findViewById(R.id.loc_txt_view);
		loc_txt_view.setOnClickListener(this);
		//收入标签
		income_txt_view = (View) findViewById(R.id.income_txt_view);
		income_txt_view.setOnClickListener(this);

		sub_btn = (Button) findViewById(R.id.sub_btn);
		sub_btn.setOnClickListener(this);

		loc_txt = (TextView) findViewById(R.id.loc_txt);
	}

	protected void initContent(int txt_id)
	{
		super.initContent(txt_id);
		gridview.initGrid();
		// The adapter wraps the shared items list, so later edits to items appear after
		// notifyDataSetChanged or a rebuild.
		adapter = new ExamplePagedDragDropGridAdapter(context, gridview, items);
		gridview.setAdapter(adapter);
		gridview.setClickListener(click);
		gridview.setBackgroundColor(Color.TRANSPARENT);
		gridview.setOnPageChangedListener(new OnPageChangedListener()
		{
			@Override
			public void onPageChanged(PagedDragDropGrid sender, int newPageNumber)
			{

			}
		});
		// Location is requested only when ConfigUtil.isOPen reports true. Admin-area level is
		// enough because only the city name is used, in locDo.
		if (ConfigUtil.isOPen(context))
		{
			request.setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA);
			TencentLocationManager.getInstance(context).requestLocationUpdates(request, this);
		}
		// Welcome dialog shown once the content is initialised.
		dlg = new CustomeDlg(context, R.style.MyNoAnimDialog, CustomeDlg.DLG_SINGLE, null);
		dlg.title_str = "恭喜你，注册成功";
		dlg.content_str = "设置简要信息，让更多人找到你吧，点击完成，可跳过此页";
		dlg.btn_single_txt = "好的";
		dlg.show();
	}

	@Override
	protected void locDo()
	{
		super.locDo();
		// The city suffix is stripped before the lookup, e.g. "深圳市" becomes "深圳", and that shorter
		// name is what loc_txt shows.
		if (mCity.contains("市"))
		{
			mCity = mCity.replace("市", "");
		}
		// The work_area code comes from matching the city name against the bundled data.txt asset.
		work_area = JsonUtils.getLocationFormCityName(FileUtil.readFromAsset(context, "data.txt"), mCity);
		loc_txt.setText(mCity);
	}

	/**
	 * The grid tile's tag is its Item. The add tile, or an empty list, opens the photo source
	 * dialog; any other tile opens the options dialog. Both dialogs route their buttons to this
	 * activity's onClick.
	 */
	View.OnClickListener click = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			if (v != null)
			{
				sel_item = (Item) v.getTag();
				if (ConfigUtil.isEmpty(items) || (sel_item.getId() == -1))
				{
					choose_img_dlg = new CustomeDlg(context, R.style.MyDialog, CustomeDlg.DLG_CHOOSE_PHOTO, CompleteInfoStep2Activity.this);
					choose_img_dlg.show();
				}
				else
				{
					choose_img_dlg = new CustomeDlg(context, R.style.MyDialog, CustomeDlg.DLG_PIC_OPTION, CompleteInfoStep2Activity.this);
					choose_img_dlg.show();
				}
			}
		}
	};

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
			case R.id.loc_txt_view:
				// The chosen city comes back in the REQUEST_LOC_CODE branch of onActivityResult.
				ConfigUtil.goActivtiyForResult(context, ChooseCityActivity.class, null, REQUEST_LOC_CODE);
				break;
			case R.id.profession_txt_view:
				Bundle mBundle = new Bundle();
				// The "type" extra selects the list ChooseSingleActivity shows, and the same type
				// comes back with the result.
				mBundle.putInt("type", ChooseSingleActivity.job_TYPE);
				ConfigUtil.goActivtiyForResult(context, ChooseSingleActivity.class, mBundle, REQUEST_SINGLE_CODE);
				break;
			case R.id.income_txt_view:
				mBundle = new Bundle();
				mBundle.putInt("type", ChooseSingleActivity.income_TYPE);
				ConfigUtil.goActivtiyForResult(context, ChooseSingleActivity.class, mBundle, REQUEST_SINGLE_CODE);
				break;
			case R.id.sub_btn:
				// The progress dialog stays up across the whole submit chain that modify starts.
				showProgressDlg();
				modify();
				break;

			case R.id.btn_album:
				choose_img_dlg.dismiss();
				Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
				// The picked image comes back in the FLAG_CHOOSE_IMG branch.
				openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(openAlbumIntent, FLAG_CHOOSE_IMG);
				break;
			case R.id.btn_camara:
				choose_img_dlg.dismiss();
				// The camera is offered only with external storage mounted, since it writes into
				// pic_file. With no camera app the exception is swallowed and nothing happens.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
				{
					try
					{
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						//根据文件创建Uri
						Uri u = Uri.fromFile(pic_file);
						//设置系统相机拍摄照片完成后图片文件的存放地址
						intent.putExtra(MediaStore.Images.Media.ORIENTATION, 0);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
						startActivityForResult(intent, FLAG_CHOOSE_PHONE);
					}
					catch (ActivityNotFoundException e)
					{
					}
				}
				break;
			case R.id.del_pic:
				choose_img_dlg.dismiss();
				// An uploaded photo's server id goes to d_ids, to be sent later with order. A
				// still-local photo (FLAG_CHOOSE) is only dropped from paths by its file path.
				if (sel_item.getId() != FLAG_CHOOSE)
				{
					d_ids.add(sel_item.getId());
				}
				else
				{
					paths.remove(sel_item.getDrawable());
				}
				items.remove(sel_item);
				// The tile is removed from page 0 at its stored position, keeping the adapter in
				// step with items.
				adapter.deleteItem(0, sel_item.position);
				// E.g. with 8 photos and no add tile, deleting one leaves 7, so the add tile
				// returns; has_add_btn stops it being added twice.
				if ((items.size() < 8) && (!has_add_btn))
				{
					adapter.addItem(0, add_item);
					has_add_btn = true;
				}
				gridview.notifyDataSetChanged();
				break;
		}
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the grid page saved in onSaveInstanceState.
		int savedPage = savedInstanceState.getInt(CURRENT_PAGE_KEY);
		gridview.restoreCurrentPage(savedPage);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		outState.putInt(CURRENT_PAGE_KEY, gridview.currentPage());
		super.onSaveInstanceState(outState);
	}

	/**
	 * Sends the local files themselves, passed through mUIAsnTask.paths, with an empty data field.
	 * The response arrives in uploadFile_handler.
	 */
	private void uploadFile(List<String> paths)
	{
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		initBaseParams(params);
		params.add(new BasicNameValuePair("data", ""));
		MD5 md5 = new MD5();
		// The sign is the MD5 of this fixed string, so it is the same for every request built in
		// this class.
		String prestr = "tokenvdevice_typedevice_idapp_versiondataapi";
		String sign = md5.getMD5ofStr(prestr);
		params.add(new BasicNameValuePair("api", "http://upload.example/uploadFile/logo"));
		params.add(new BasicNameValuePair("sign", sign));
		UIAsnTask mUIAsnTask = new UIAsnTask(uploadFile_handler, BaseHandlerUI.uploadFile_logo_code);
		mUIAsnTask.paths = paths;
		mController.execute(mUIAsnTask);
	}

	/**
	 * Only TASK_NOTIFY_RETURN_DATA is acted on; any other message just closes the progress dialog.
	 * On success the returned file URLs, in server order, are passed to upload.
	 */
	private Handler uploadFile_handler = new Handler()
	{

		public void handleMessage(Message msg)
		{
			dismissProgressDlg();
			switch (msg.what)
			{
				case BaseHandlerUI.TASK_NOTIFY_RETURN_DATA:
					if (msg.obj != null)
					{
						try
						{
							UploadFileModel entity = (UploadFileModel) msg.obj;
							if (entity.retcode == 0)
							{
								//后台处理完图片，返回了上传文件
								if (!ConfigUtil.isEmpty(entity.upload_list))
								{
									List<String> urls = new ArrayList<String>();
									for (int i = 0; i < entity.upload_list.size(); i++)
									{
										urls.add(entity.upload_list.get(i).url);
									}
									// A new progress dialog covers the upload step, since the
									// previous one was dismissed on entry.
									showProgressDlg(false, getString(R.string.dlg_upload_now));
									upload(urls);
								}
							}
							else if ((9999 == entity.retcode) || (1006 == entity.retcode))
							{
								// Retcodes 9999 and 1006 send the user to LoginActivity instead of
								// showing the message.
								ConfigUtil.goActivtiy(context, LoginActivity.class, null);
							}
							else
							{
								if (entity.msg != null)
									ConfigUtil.showToastCenter(context, entity.msg);
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					break;
			}
		}
	};

	/**
	 * Tracks whether add_item is currently in the grid, so the delete and crop paths do not add it
	 * twice.
	 */
	private boolean has_add_btn = false;

	/**
	 * Registers the uploaded URLs as user photos. The response ids are then written onto the new
	 * tiles before the final order call.
	 */
	private void upload(List<String> pic_urls)
	{
		Map map = new HashMap();
		map.put("pic_urls", new JSONArray(pic_urls));
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		initBaseParams(params);
		params.add(new BasicNameValuePair("data", ConfigUtil.getJsonStr(map)));
		MD5 md5 = new MD5();
		String prestr = "tokenvdevice_typedevice_idapp_versiondataapi";
		String sign = md5.getMD5ofStr(prestr);
		params.add(new BasicNameValuePair("api", "api.UserPhoService.upload"));
		params.add(new BasicNameValuePair("sign", sign));
		UIAsnTask mUIAsnTask = new UIAsnTask(new Handler()
		{

			public void handleMessage(Message msg)
			{
				dismissProgressDlg();
				switch (msg.what)
				{
					case BaseHandlerUI.TASK_NOTIFY_RETURN_DATA:
						if (msg.obj != null)
						{
							try
							{
								UploadModel entity = (UploadModel) msg.obj;
								//先清空paths
								if (entity.retcode == 0)
								{
									// Collects page 0 tiles that are still local, with id
									// FLAG_CHOOSE, in their current grid order.
									List<Item> new_items = new ArrayList<Item>();
									for (int i = 0; i < adapter.pages.get(0).getItems().size(); i++)
									{
										if (adapter.pages.get(0).getItems().get(i).getId() == FLAG_CHOOSE)
											new_items.add(adapter.pages.get(0).getItems().get(i));
									}
									for (int j = 0; j < new_items.size(); j++)
									{
										// Each new tile takes the id at its path's index in paths.
										// E.g. paths [a, b] with ids [41, 42] gives the tile
										// showing b id 42. This relies on entity.ids following the
										// order of paths.
										new_items.get(j).setId(entity.ids.get(paths.indexOf(new_items.get(j).getDrawable())));
									}
									// paths is cleared only after the ids are mapped, because the
									// mapping above reads it.
									paths.clear();

									// ids is rebuilt from page 0 in display order, so dragging
									// tiles changes the order sent. The add tile (-1) and any id ≤
									// 0 are skipped.
									ids.clear();
									for (int i = 0; i < adapter.pages.get(0).getItems().size(); i++)
									{
										if (adapter.pages.get(0).getItems().get(i).getId() > 0)
											ids.add(adapter.pages.get(0).getItems().get(i).getId());
									}
									order(ids, d_ids);
								}
								else if ((9999 == entity.retcode) || (1006 == entity.retcode))
								{
									ConfigUtil.goActivtiy(context, LoginActivity.class, null);
								}
								else
								{
									if (!ConfigUtil.isEmpty(entity.msg))
										ConfigUtil.showToastCenter(context, entity.msg);
								}
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
						break;
				}
			}
		}, params, 20015);
		mController.execute(mUIAsnTask);
	}

	CustomeDlg dlg;

	/**
	 * Sends the kept photo ids in display order together with the deleted ids. On success it ends
	 * the flow in MainActivity.
	 */
	private void order(List<Integer> ids, List<Integer> d_ids)
	{
		Map map = new HashMap();
		map.put("ids", new JSONArray(ids));
		map.put("d_ids", new JSONArray(d_ids));
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		initBaseParams(params);
		params.add(new BasicNameValuePair("data", ConfigUtil.getJsonStr(map)));
		MD5 md5 = new MD5();
		String prestr = "tokenvdevice_typedevice_idapp_versiondataapi";
		String sign = md5.getMD5ofStr(prestr);
		params.add(new BasicNameValuePair("api", "api.UserPhoService.order"));
		params.add(new BasicNameValuePair("sign", sign));
		UIAsnTask mUIAsnTask = new UIAsnTask(new Handler()
		{

			public void handleMessage(Message msg)
			{
				dismissProgressDlg();
				switch (msg.what)
				{
					case BaseHandlerUI.TASK_NOTIFY_RETURN_DATA:
						if (msg.obj != null)
						{
							try
							{
								BaseModel entity = (BaseModel) msg.obj;
								if (entity.retcode == 0)
								{
									ConfigUtil.goActivtiy(context, MainActivity.class, null);
								}
								else if ((9999 == entity.retcode) || (1006 == entity.retcode))
								{
									ConfigUtil.goActivtiy(context, LoginActivity.class, null);
								}
								else
								{
									if (!ConfigUtil.isEmpty(entity.msg))
										ConfigUtil.showToastCenter(context, entity.msg);
								}
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
						break;
				}
			}
		}, params, BaseHandlerUI.base_request_code);
		mController.execute(mUIAsnTask);
	}

	/**
	 * First request of the submit chain: posts income, work_area and job. The photo requests
	 * follow only when paths is non-empty.
	 */
	private void modify()
	{
		Map map = new HashMap();
		map.put("income", income);
		map.put("work_area", work_area);
		map.put("job", job);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		initBaseParams(params);
		params.add(new BasicNameValuePair("data", ConfigUtil.getJsonStr(map)));
		MD5 md5 = new MD5();
		String prestr = "tokenvdevice_typedevice_idapp_versiondataapi";
		String sign = md5.getMD5ofStr(prestr);
		params.add(new BasicNameValuePair("api", "api.UserInfoService.modify"));
		params.add(new BasicNameValuePair("sign", sign));
		UIAsnTask mUIAsnTask = new UIAsnTask(new Handler()
		{

			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
					case BaseHandlerUI.TASK_NOTIFY_RETURN_DATA:
						// The dialog is dismissed only for the data message; uploadFile does not
						// show it again.
						dismissProgressDlg();
						if (msg.obj != null)
						{
							try
							{
								BaseModel entity = (BaseModel) msg.obj;
								if (entity.retcode == 0)
								{
									// With no new local photos the flow goes straight to
									// MainActivity; otherwise uploadFile receives the shared paths
									// list.
									if (ConfigUtil.isEmpty(paths))
									{
										ConfigUtil.goActivtiy(context, MainActivity.class, null);
									}
									else
									{
										uploadFile(paths);
									}
								}
								else if ((9999 == entity.retcode) || (1006 == entity.retcode))
								{
									ConfigUtil.goActivtiy(context, LoginActivity.class, null);
								}
								else
								{
									if (!ConfigUtil.isEmpty(entity.msg))
										ConfigUtil.showToastCenter(context, entity.msg);
								}
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
						break;
				}
			}
		}, params, BaseHandlerUI.UserInfoService_modify_code);
		mController.execute(mUIAsnTask);
	}

	/**
	 * Path of the photo currently moving through compression and cropping; the crop result
	 * overwrites it.
	 */
	private String local_photo_path;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Every branch runs only on RESULT_OK, so a cancelled picker, camera or crop leaves the
		// state unchanged.
		if (resultCode == Activity.RESULT_OK)
		{
			if (requestCode == REQUEST_LOC_CODE)
			{
				Bundle b = data.getExtras();
				String city_name = b.getString("city_name");
				// The city picker returns both a display name and the location code sent as
				// work_area.
				work_area = b.getString("localtion");
				loc_txt.setText(city_name);
			}
			else if (requestCode == REQUEST_SINGLE_CODE)
			{
				Bundle b = data.getExtras();
				String label = b.getString("label");
				int type = b.getInt("type");
				switch (type)
				{
					case ChooseSingleActivity.job_TYPE:
						job_txt.setText(label);
						job = b.getInt("label_id");
						break;
					case ChooseSingleActivity.income_TYPE:
						income_txt.setText(label);
						income = b.getInt("label_id");
						break;
				}
			}
			//拍照
			else if (requestCode == FLAG_CHOOSE_PHONE)
			{
				// The camera image in pic_file is compressed into the temp dir and then sent to
				// cropping.
				local_photo_path = BitmapUtil.getCompressImagePath(pic_file.getAbsolutePath(), FileUtil.getTempDir(), "album_pic_temp");
				Bundle mBundle = new Bundle();
				mBundle.putString("img_path", local_photo_path);
				ConfigUtil.goActivtiyForResult(context, ClipPictureActivity.class, mBundle, FLAG_CROP);
			}
			//本地图片
			else if (requestCode == FLAG_CHOOSE_IMG)
			{
				Uri uri = data.getData();
				// A URI with an authority is resolved to a file path through MediaStore's DATA
				// column. A URI without one is treated as a file path directly.
				if (!TextUtils.isEmpty(uri.getAuthority()))
				{
					Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
					// No row or no DATA column means the file cannot be located: the cursor is
					// closed, a toast is shown and nothing is added.
					if ((null == cursor) || !cursor.moveToFirst() || (cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0))
					{
						if (null != cursor)
							cursor.close();
						Toast.makeText(context, R.string.dlg_pic_not_find, Toast.LENGTH_SHORT).show();
						return;
					}
					String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
					cursor.close();
					local_photo_path = BitmapUtil.getCompressImagePath(path, FileUtil.getTempDir(), "album_pic_temp");
				}
				else
				{
					local_photo_path = BitmapUtil.getCompressImagePath(uri.getPath(), FileUtil.getTempDir(), "album_pic_temp");
				}
				Bundle mBundle = new Bundle();
				mBundle.putString("img_path", local_photo_path);
				ConfigUtil.goActivtiyForResult(context, ClipPictureActivity.class, mBundle, FLAG_CROP);
			}
			else if (requestCode == FLAG_CROP)
			{
				local_photo_path = data.getExtras().getString("path");
				// Tapping an uploaded photo or the add tile appends the new path. Replacing a
				// still-local photo swaps its entry in place, keeping one paths entry per
				// FLAG_CHOOSE tile.
				if ((sel_item != null) && (sel_item.getId() != FLAG_CHOOSE))
				{
					paths.add(local_photo_path);
				}
				else if (sel_item != null)
				{
					paths.set(paths.indexOf(sel_item.getDrawable()), local_photo_path);
				}

				// The add tile is taken out so any new photo lands before it, then re-appended if
				// room remains. E.g. [p1, add] becomes [p1], then [p1, p2], then [p1, p2, add].
				for (int i = 0; i < items.size(); i++)
				{
					if (items.get(i).getId() == -1)
					{
						items.remove(i);
						has_add_btn = false;
						break;
					}
				}

				// A new tile is created only when the add tile was tapped; replacing a photo edits
				// sel_item in place below.
				if ((sel_item == null) || (sel_item.getId() == -1))
				{
					items.add(new Item(FLAG_CHOOSE, "", local_photo_path));
				}
				if (items.size() < 8)
				{
					items.add(add_item);
					has_add_btn = true;
				}
				// Replacing an uploaded photo (id > 0) queues its old id for deletion, then the
				// tile becomes a local FLAG_CHOOSE tile with the new image. The tile count is
				// unchanged, so a notify is enough.
				if ((sel_item != null) && (sel_item.getId() != -1))
				{
					//有标识说明是原来的图片，需要加入删除列表
					if (sel_item.getId() > 0)
					{
						d_ids.add(sel_item.getId());
					}
					sel_item.setId(FLAG_CHOOSE);
					sel_item.setDrawable(local_photo_path);
					gridview.notifyDataSetChanged();
				}
				else
				{
					// Adding a tile rebuilds the grid and a new adapter from items, and the click
					// listener has to be set again.
					gridview.removeAllViews();
					gridview = (PagedDragDropGrid) findViewById(R.id.gridview);
					gridview.initGrid();
					adapter = new ExamplePagedDragDropGridAdapter(context, gridview, items);
					gridview.setAdapter(adapter);
					gridview.setClickListener(click);
				}
			}
		}
	}
}
