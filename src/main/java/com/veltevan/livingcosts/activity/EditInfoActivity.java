/*
 * Screen where the signed-in user edits their profile: avatar, a drag-and-drop photo grid,
 * birthday, job, income, work area, places, signature, one tag, six interest lists and
 * question-and-answer pairs. initContent calls getMyself, which fills the widgets and the field
 * lists from the server, and each edit opens a child screen whose result onActivityResult writes
 * back into those same fields. Saving is a chain of requests, each started from the previous one's
 * success handler: modify sends the text fields, then uploadFile and upload run only if the grid
 * holds new local photos, and order sends the final photo order and deletions and finishes the
 * screen. Grid items carry an id that marks their kind: -1 is the single add slot, -2 is a local
 * photo not yet uploaded, and a positive id is a photo already stored on the server. The avatar
 * follows its own path: it is uploaded as soon as it is cropped, and the returned URLs are kept in
 * logo_url and blur_logo_url until the next modify sends them.
 */
package com.veltevan.livingcosts.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.veltevan.livingcosts.R;
import com.veltevan.livingcosts.activity.adapter.ExamplePagedDragDropGridAdapter;
import com.veltevan.livingcosts.activity.adapter.FaqListAdapter;
import com.veltevan.livingcosts.activity.adapter.Item;
import com.veltevan.livingcosts.app.db.model.BaseModel;
import com.veltevan.livingcosts.app.db.model.GetMyselfModel;
import com.veltevan.livingcosts.app.db.model.UploadFileModel;
import com.veltevan.livingcosts.app.db.model.UploadModel;
import com.veltevan.livingcosts.app.db.model.detail.QuestionModel;
import com.veltevan.livingcosts.app.db.model.detail.UserInfoModel;
import com.veltevan.livingcosts.helper.BitmapUtil;
import com.veltevan.livingcosts.helper.ConfigUtil;
import com.veltevan.livingcosts.helper.FileUtil;
import com.veltevan.livingcosts.helper.MD5;
import com.veltevan.livingcosts.helper.intf.BirthClick;
import com.veltevan.livingcosts.http.JsonUtils;
import com.veltevan.livingcosts.http.BaseHandlerUI;
import com.veltevan.livingcosts.http.UIAsnTask;
import com.veltevan.livingcosts.widget.LinearLayoutForListView;
import com.veltevan.livingcosts.widget.WordWrapView;
import com.veltevan.livingcosts.widget.dlg.CustomeDlg;
import com.veltevan.livingcosts.widget.dlg.SelectBirthday;
import com.veltevan.livingcosts.widget.pageddragdropgrid.OnPageChangedListener;
import com.veltevan.livingcosts.widget.pageddragdropgrid.PagedDragDropGrid;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

/**
 * 编辑用户资料
 * 
 */
public class EditInfoActivity extends BaseActivity implements BirthClick {
	/**
	 * Paged drag-and-drop photo grid; only page 0 is read or written in this class, and its item
	 * order after dragging is the order sent to the server.
	 */
	private PagedDragDropGrid gridview;
	/**
	 * Image-source dialog shared by the avatar and the grid cells; it is rebuilt on each tap, and
	 * its buttons come back to onClick.
	 */
	private CustomeDlg choose_img_dlg;
	private View parent;
	private ScrollView mScrollView;
	private ImageView avatar_img;
	/**
	 * Request code for cropping a picture meant as the avatar; cropping a grid photo uses
	 * FLAG_CROP instead.
	 */
	private final static int FLAG_CROP_AVATAR = 2022;
	private TextView job_txt, work_area_txt, income_txt, edit_btn;
	private EditText freq_place_edit, signature_edit;
	private TextView label_txt;
	private TextView music_remind_txt, sport_remind_txt, book_remind_txt,
			food_remind_txt, travel_remind_txt, movie_remind_txt,
			label_remind_txt;
	/**
	 * Rows that open a picker screen when tapped; each one is wired to onClick in initWidget.
	 */
	private View work_area_view, job_view, income_view, label_view,
			music_view, sport_view, book_view, food_view, travel_view,
			movie_view;
	/**
	 * Request codes for the child screens: city picker, single-choice picker, multi-label picker
	 * and question picker or answer editor.
	 */
	private final static int REQUEST_LOC_CODE = 1999,
			REQUEST_SINGLE_CODE = 2000, REQUEST_MUTI_CODE = 2001,
			REQUEST_QUESTION_CODE = 2002;
	/**
	 * Request codes for the album picker, the camera and the grid-photo crop; onActivityResult
	 * tells the results apart by these values.
	 */
	private static final int FLAG_CHOOSE_IMG = 3020, FLAG_CHOOSE_PHONE = 3021,
			FLAG_CROP = 3022;
	private TextView birth_txt, constellat_txt, nick_name_txt;

	@Override
	protected void onCreate(Bundle mBundle) {
		super.onCreate(mBundle);
		// The add slot gets id -1, and the grid code treats that id as "no photo here". It is made
		// before any layout work so that getMyself and the crop result can append it.
		add_item = new Item(-1, "", "");
		initParams(R.layout.activity_edit_info, R.string.title_edit_info);
	}

	@Override
	protected void initWidget() {
		super.initWidget();
		mScrollView = (ScrollView) findViewById(R.id.scroll_view);
		// Fixed temp file for camera output; the camera writes here through EXTRA_OUTPUT, and the
		// FLAG_CHOOSE_PHONE result reads it back.
		pic_file = new File(FileUtil.getTempDir() + "temp_pic.jpg");
		right_txt.setVisibility(View.GONE);

		birth_view = findViewById(R.id.birth_view);
		birth_view.setOnClickListener(this);

		parent = findViewById(R.id.parent);
		avatar_img = (ImageView) findViewById(R.id.avatar_img);
		avatar_img.setOnClickListener(this);
		freq_place_edit = (EditText) findViewById(R.id.freq_place_edit);
		signature_edit = (EditText) findViewById(R.id.signature_edit);
		work_area_txt = (TextView) findViewById(R.id.work_area_txt);
		job_txt = (TextView) findViewById(R.id.job_txt);
		income_txt = (TextView) findViewById(R.id.income_txt);
		// freq_place_edit is looked up twice; both lookups return the same view.
		freq_place_edit = (EditText) findViewById(R.id.freq_place_edit);
		label_txt = (TextView) findViewById(R.id.label_txt);
		constellat_txt = (TextView) findViewById(R.id.constellat_txt);
		question_list_view = (LinearLayoutForListView) findViewById(R.id.question_list_view);
		question_list_view.setOrientation(LinearLayout.VERTICAL);
		findViewById(R.id.add_question_view).setOnClickListener(this);

		label_remind_txt = (TextView) findViewById(R.id.label_remind_txt);
		music_remind_txt = (TextView) findViewById(R.id.music_remind_txt);
		sport_remind_txt = (TextView) findViewById(R.id.sport_remind_txt);
		book_remind_txt = (TextView) findViewById(R.id.book_remind_txt);
		food_remind_txt = (TextView) findViewById(R.id.food_remind_txt);
		travel_remind_txt = (TextView) findViewById(R.id.travel_remind_txt);
		movie_remind_txt = (TextView) findViewById(R.id.movie_remind_txt);

		work_area_view = findViewById(R.id.work_area_view);
		job_view = findViewById(R.id.job_view);
		income_view = findViewById(R.id.income_view);
		work_area_view.setOnClickListener(this);
		job_view.setOnClickListener(this);
		income_view.setOnClickListener(this);

		label_view = findViewById(R.id.label_view);
		label_view.setOnClickListener(this);

		music_view = findViewById(R.id.music_view);
		music_view.setOnClickListener(this);
		sport_view = findViewById(R.id.sport_view);
		sport_view.setOnClickListener(this);
		book_view = findViewById(R.id.book_view);
		book_view.setOnClickListener(this);
		food_view = findViewById(R.id.food_view);
		food_view.setOnClickListener(this);
		travel_view = findViewById(R.id.travel_view);
		travel_view.setOnClickListener(this);
		movie_view = findViewById(R.id.movie_view);
		movie_view.setOnClickListener(this);

		nick_name_txt = (TextView) findViewById(R.id.nick_name_txt);
		birth_txt = (TextView) findViewById(R.id.birth_txt);

		// The back arrow goes to close_click instead of onClick, so it asks whether to save before
		// leaving.
		left_view.setOnClickListener(close_click);
	}

	@Override
	protected void initContent(int txt_id) {
		super.initContent(txt_id);
		gridview = (PagedDragDropGrid) findViewById(R.id.gridview);
		// The progress dialog is dismissed by getMyself's handler once the server answers.
		showProgressDlg();
		getMyself();
	}

	/**
	 * Restores the grid page that was saved in onSaveInstanceState.
	 */
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		// Reads back the page index stored by onSaveInstanceState; Bundle.getInt returns 0 when
		// the key is missing, which is the first page.
		super.onRestoreInstanceState(savedInstanceState);
		final int savedPage = savedInstanceState.getInt(CURRENT_PAGE_KEY);
		// set the current page to what was saved
		gridview.restoreCurrentPage(savedPage);
	}

	/**
	 * Key under which the current grid page is stored.
	 */
	private String CURRENT_PAGE_KEY = "CURRENT_PAGE_KEY";

	/**
	 * Stores the current page of the gridview.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// store the current page in our values we're going to retrieve in our onRestoreInstanceState method.
		outState.putInt(CURRENT_PAGE_KEY, gridview.currentPage());
		// The page index is put into outState before super so that it is saved along with the rest
		// of the state.
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.avatar_img:
			// Setting is_avatar here is what sends a later camera or album result to the avatar
			// crop (FLAG_CROP_AVATAR) instead of the grid crop.
			is_avatar = true;
			choose_img_dlg = new CustomeDlg(context, R.style.MyDialog, 99, this);
			choose_img_dlg.show();
			break;
		case R.id.birth_view://选择出生日期
			PopupWindow pop = new SelectBirthday(context, this);
			// The birthday popup calls back into onBirthClick; the keyboard is hidden so it does
			// not cover the popup at the bottom.
			pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			ConfigUtil.hideKeyboard(context);
			break;
		case R.id.work_area_view://工作地区
			ConfigUtil.goActivtiyForResult(context, ChooseCityActivity.class, null, REQUEST_LOC_CODE);
			break;
		case R.id.job_view://工作
			Bundle mBundle = new Bundle();
			mBundle.putInt("type", ChooseSingleActivity.job_TYPE);
			// job is stored 1-based, with 0 meaning unset, so job 3 preselects job_array[2]; with
			// no job the picker gets no "label" extra.
			if (mUserInfoModel.job > 0) {
				mBundle.putString("label", context.getResources().getStringArray(R.array.job_array)[mUserInfoModel.job - 1]);
			}
			ConfigUtil.goActivtiyForResult(context, ChooseSingleActivity.class, mBundle, REQUEST_SINGLE_CODE);
			break;
		case R.id.income_view: // 收入
			Bundle bb = new Bundle();
			bb.putInt("type", ChooseSingleActivity.income_TYPE);
			if (mUserInfoModel.income > 0) {
				bb.putString("label", context.getResources().getStringArray(R.array.income_array)[mUserInfoModel.income - 1]);
			}
			ConfigUtil.goActivtiyForResult(context, ChooseSingleActivity.class, bb, REQUEST_SINGLE_CODE);
			break;
		case R.id.label_view:// 标签
			Bundle label_bundle = new Bundle();
			label_bundle.putInt("type", ChooseSingleActivity.label_TYPE);
			// Only the first tag is passed on, because this screen keeps a single tag at a time.
			if (!ConfigUtil.isEmpty(labels))
				label_bundle.putString("label", labels.get(0));
			ConfigUtil.goActivtiyForResult(context, ChooseSingleActivity.class, label_bundle, REQUEST_SINGLE_CODE);
			break;
		case R.id.music_view:// 音乐
			Bundle music_bundle = new Bundle();
			music_bundle.putInt("type", ChooseSingleActivity.music_TYPE);
			// The current music labels are passed on so the multi-label screen can show them as
			// already chosen; the result comes back under REQUEST_MUTI_CODE with the same type.
			if (!ConfigUtil.isEmpty(musics))
				music_bundle.putStringArrayList("labels", musics);
			ConfigUtil.goActivtiyForResult(context, ChooseLabelsActivity.class, music_bundle, REQUEST_MUTI_CODE);
			break;
		case R.id.sport_view:// 体育
			Bundle sport_bundle = new Bundle();
			sport_bundle.putInt("type", ChooseSingleActivity.sport_TYPE);
			if (!ConfigUtil.isEmpty(sports))
				sport_bundle.putStringArrayList("labels", sports);
			ConfigUtil.goActivtiyForResult(context, ChooseLabelsActivity.class, sport_bundle, REQUEST_MUTI_CODE);
			break;
		case R.id.book_view:// 动漫
			Bundle book_bundle = new Bundle();
			book_bundle.putInt("type", ChooseSingleActivity.book_TYPE);
			if (!ConfigUtil.isEmpty(cartoons))
				book_bundle.putStringArrayList("labels", cartoons);
			ConfigUtil.goActivtiyForResult(context, ChooseLabelsActivity.class, book_bundle, REQUEST_MUTI_CODE);
			break;
		case R.id.food_view:// 美食
			Bundle food_bundle = new Bundle();
			food_bundle.putInt("type", ChooseSingleActivity.food_TYPE);
			if (!ConfigUtil.isEmpty(foods))
				food_bundle.putStringArrayList("labels", foods);
			ConfigUtil.goActivtiyForResult(context, ChooseLabelsActivity.class, food_bundle, REQUEST_MUTI_CODE);
			break;
		case R.id.travel_view:// 旅游
			Bundle tr_bundle = new Bundle();
			tr_bundle.putInt("type", ChooseSingleActivity.travel_TYPE);
			if (!ConfigUtil.isEmpty(travels))
				tr_bundle.putStringArrayList("labels", travels);
			ConfigUtil.goActivtiyForResult(context, ChooseLabelsActivity.class, tr_bundle, REQUEST_MUTI_CODE);
			break;
		case R.id.movie_view:// 影视
			Bundle movie_bundle = new Bundle();
			movie_bundle.putInt("type", ChooseSingleActivity.movie_TYPE);
			if (!ConfigUtil.isEmpty(movies))
				movie_bundle.putStringArrayList("labels", movies);
			ConfigUtil.goActivtiyForResult(context, ChooseLabelsActivity.class, movie_bundle, REQUEST_MUTI_CODE);
			break;
		case R.id.add_question_view:// 添加问题
			Bundle b = new Bundle();
			// Rebuilt from question_list on every tap so the question screen sees exactly the
			// questions already answered, including ones added or deleted during this visit.
			sel_question.clear();
			for (int i = 0; i < question_list.size(); i++) {
				sel_question.add(question_list.get(i).content);
			}
			b.putStringArrayList("sel_questions", sel_question);
			ConfigUtil.goActivtiyForResult(context, QuestionActivity.class, b, REQUEST_QUESTION_CODE);
			break;
		case R.id.btn_album:
			choose_img_dlg.dismiss();
			Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
			// Its result is handled under FLAG_CHOOSE_IMG, where both content and file URIs are
			// turned into a local path.
			openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(openAlbumIntent, FLAG_CHOOSE_IMG);
			break;
		case R.id.btn_camara:
			choose_img_dlg.dismiss();
			// 判断存储卡已经准备好
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				try {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					Uri u = Uri.fromFile(pic_file);
					intent.putExtra("orientation", 0);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
					startActivityForResult(intent, FLAG_CHOOSE_PHONE);
				} catch (ActivityNotFoundException e) {
				}
			}
			break;
		case R.id.del_pic:
			choose_img_dlg.dismiss();
			// The count includes the add slot while one is shown, so one photo plus the add slot
			// (size 2) gives 1 and is refused, while two photos plus the add slot (size 3) can
			// lose one.
			if (items.size() - 1 <= 1) {
				ConfigUtil.showToastCenter(context, "至少保留一张图片");
				break;
			}
			// 删除背景图片地址
			if (sel_item.getId() != -2) {// 对于id为-2的类型，从前集合中移除,相当于没有图片
				d_ids.add(sel_item.getId());
			} else {
				paths.remove(sel_item.getDrawable());
			}
			items.remove(sel_item);
			// The item is removed both from the local list and from the grid's page 0 at the
			// cell's own position, so both views of the grid lose it.
			adapter.deleteItem(0, sel_item.position);
			// Once there are fewer than eight cells the add slot comes back, e.g. eight photos
			// with no add slot, minus one, gives seven plus the add slot.
			if (items.size() < 8 && !has_add_btn) {
				adapter.addItem(0, add_item);
				has_add_btn = true;
			}
			gridview.notifyDataSetChanged();
			break;
		case R.id.right_txt:
			// modify reads freq_place and signature from fields, so they are copied from the edit
			// boxes first.
			freq_place = freq_place_edit.getText().toString().trim();
			signature = signature_edit.getText().toString().trim();
			showProgressDlg();
			modify();
			break;
		}
	}

	String birth_date;
	private View birth_view;

	@Override
	public void onBirthClick(String data, String constellation) {
		// birth_date is the value modify sends; the text shown and the constellation are display
		// only.
		birth_txt.setText(data);
		birth_date = data;
		constellat_txt.setText(constellation);
	}

	/**
	 * 返回及保存确认对话框动作
	 */
	View.OnClickListener close_click = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancel_btn:
				double_dlg.dismiss();
				// "No" leaves without saving anything.
				finish();
				break;
			case R.id.sure_btn:
				double_dlg.dismiss();
				freq_place = freq_place_edit.getText().toString().trim();
				signature = signature_edit.getText().toString().trim();
				showProgressDlg();
				// "Yes" runs the same save as right_txt: the edit boxes are copied into fields,
				// then the modify chain starts, and its last step, order, closes the screen.
				modify();
				break;
			case R.id.left_view:
				double_dlg = new CustomeDlg(context, R.style.MyNoAnimDialog, 100, close_click);
				double_dlg.btn_sure_txt = "是";
				double_dlg.btn_cancel_txt = "否";
				double_dlg.content_str = "是否保存资料修改？";
				double_dlg.show();
				break;
			}
		}
	};

	/**
	 * 图片点击动作
	 */
	View.OnClickListener click = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v != null) {
				// Each grid cell's tag holds its Item; del_pic and the FLAG_CROP result both act
				// on this sel_item.
				sel_item = (Item) v.getTag();
				is_avatar = false;
				// the grid's own list, in the order it shows after drags
				items = new ArrayList<Item>(adapter.pages.get(0).getItems());
				// Tapping the add slot (id -1), or a tap while the grid is empty, opens the dialog
				// built with code 99; tapping a photo opens the one built with code 111.
				if (ConfigUtil.isEmpty(items) || sel_item.getId() == -1) {
					choose_img_dlg = new CustomeDlg(context, R.style.MyDialog, 99, EditInfoActivity.this);
					choose_img_dlg.show();
				} else {
					choose_img_dlg = new CustomeDlg(context, R.style.MyDialog, 111, EditInfoActivity.this);
					choose_img_dlg.show();
				}
			}
		}
	};
	/**
	 * Profile loaded by getMyself; the job and income pickers read their current values from it,
	 * so they depend on that load having succeeded.
	 */
	UserInfoModel mUserInfoModel;
	private FaqListAdapter mFaqListAdapter;
	/**
	 * Host view for the question list; a new FaqListAdapter is set every time question_list
	 * changes.
	 */
	private LinearLayoutForListView question_list_view;

	/**
	 * 获取自己的资料
	 */
	private void getMyself() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		initBaseParams(params);
		// This request sends an empty data payload; the user is identified only by the base params
		// added above.
		params.add(new BasicNameValuePair("data", ""));
		com.veltevan.livingcosts.helper.MD5 md5 = new MD5();
		String prestr = "tokenvdevice_typedevice_idapp_versiondataapi";
		String sign = md5.getMD5ofStr(prestr);
		params.add(new BasicNameValuePair("api", "api.UserInfoService.getMyself"));
		params.add(new BasicNameValuePair("sign", sign));

		UIAsnTask mUIAsnTask = new UIAsnTask(new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case BaseHandlerUI.TASK_NOTIFY_RETURN_DATA:
					// The progress dialog is dismissed before parsing, so it closes even when the
					// result cannot be used.
					dismissProgressDlg();
					if (msg.obj != null) {
						try {
							GetMyselfModel entity = (GetMyselfModel) msg.obj;
							switch (entity.retcode) {
							case 0:
								mUserInfoModel = entity.mUserInfoModel;

								// 保存用户设置的标签
								LoginActivity
										.saveUser(context, entity.mUserInfoModel.uin, mgr_user, entity.mUserInfoModel);

								// The current logo URLs are kept so that a later modify sends them
								// back unchanged unless a new avatar was uploaded in between.
								logo_url = mUserInfoModel.logo_url;
								blur_logo_url = mUserInfoModel.bg_url;
								mImageLoader.displayImage(ConfigUtil.get_s_logo(mUserInfoModel.logo_url), avatar_img, options_circle);
								nick_name_txt.setText(entity.mUserInfoModel.nick_name);
								birth_txt.setText(entity.mUserInfoModel.birth_date);

								if (!ConfigUtil.isEmpty(entity.mUserInfoModel.signature)) {
									signature = entity.mUserInfoModel.signature;
									signature_edit.setText(entity.mUserInfoModel.signature);
								}
								if (!ConfigUtil.isEmpty(entity.mUserInfoModel.work_area)) {
									// work_area is stored as a location code; the city name is
									// looked up in the bundled data.txt asset just for display.
									work_area_txt.setText(JsonUtils.getCityNameFormLoc(FileUtil.readFromAsset(context, "data.txt"),
											entity.mUserInfoModel.work_area));
								}
								if (entity.mUserInfoModel.job > 0) {
									job = entity.mUserInfoModel.job;
									// Same 1-based mapping as in onClick: job 1 shows
									// job_array[0], and 0 leaves the text unchanged.
									job_txt.setText(getResources().getStringArray(R.array.job_array)[entity.mUserInfoModel.job - 1]);
								}
								if (entity.mUserInfoModel.income > 0) {
									income = entity.mUserInfoModel.income;
									income_txt.setText(getResources().getStringArray(R.array.income_array)[entity.mUserInfoModel.income - 1]);
								}

								if (!ConfigUtil.isEmpty(entity.mUserInfoModel.freq_place)) {
									freq_place = entity.mUserInfoModel.freq_place;
									freq_place_edit.setText(entity.mUserInfoModel.freq_place);
								}
								// Only the first tag is shown; the whole list is copied into
								// labels, so modify sends it all back.
								if (!ConfigUtil.isEmpty(entity.mUserInfoModel.labels)) {
									label_remind_txt.setVisibility(View.GONE);
									labels.addAll(entity.mUserInfoModel.labels);
									label_txt.setVisibility(View.VISIBLE);
									label_txt.setText(entity.mUserInfoModel.labels.get(0));
								}
								// 兴趣标签
								WordWrapView music_group = (WordWrapView) findViewById(R.id.music_group);
								music_group.removeAllViews();
								if (!ConfigUtil.isEmpty(entity.mUserInfoModel.mInterestModel.musics)) {
									music_remind_txt.setVisibility(View.GONE);
									// The loaded values are copied into the field list as well, so
									// modify sends them back even if the user never opens that
									// picker.
									musics.addAll(entity.mUserInfoModel.mInterestModel.musics);
									TextView music_txt;
									for (int i = 0; i < entity.mUserInfoModel.mInterestModel.musics.size(); i++) {
										music_txt = new TextView(context);
										music_txt.setBackgroundResource(R.drawable.music_label_bg);
										music_txt.setTextColor(getResources().getColor(R.color.white));
										music_txt.setTextSize(12);
										music_txt.setText(entity.mUserInfoModel.mInterestModel.musics.get(i));
										music_txt.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
										music_group.addView(music_txt);
									}
								}
								WordWrapView sport_group = (WordWrapView) findViewById(R.id.sport_group);
								sport_group.removeAllViews();
								if (!ConfigUtil.isEmpty(entity.mUserInfoModel.mInterestModel.sports)) {
									sport_remind_txt.setVisibility(View.GONE);
									sports.addAll(entity.mUserInfoModel.mInterestModel.sports);
									TextView sport_txt;
									for (int i = 0; i < entity.mUserInfoModel.mInterestModel.sports.size(); i++) {
										sport_txt = new TextView(context);
										sport_txt.setBackgroundResource(R.drawable.sport_label_bg);
										sport_txt.setTextColor(getResources().getColor(R.color.white));
										sport_txt.setTextSize(12);
										sport_txt.setText(entity.mUserInfoModel.mInterestModel.sports.get(i));
										sport_txt.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
										sport_group.addView(sport_txt);
									}
								}
								WordWrapView book_group = (WordWrapView) findViewById(R.id.book_group);
								book_group.removeAllViews();
								if (!ConfigUtil.isEmpty(entity.mUserInfoModel.mInterestModel.cartoons)) {
									book_remind_txt.setVisibility(View.GONE);
									cartoons.addAll(entity.mUserInfoModel.mInterestModel.cartoons);
									TextView book_txt;
									for (int i = 0; i < entity.mUserInfoModel.mInterestModel.cartoons.size(); i++) {
										book_txt = new TextView(context);
										book_txt.setBackgroundResource(R.drawable.book_label_bg);
										book_txt.setTextColor(getResources().getColor(R.color.white));
										book_txt.setTextSize(12);
										book_txt.setText(entity.mUserInfoModel.mInterestModel.cartoons.get(i));
										book_txt.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
										book_group.addView(book_txt);
									}
								}
								WordWrapView food_group = (WordWrapView) findViewById(R.id.food_group);
								food_group.removeAllViews();
								if (!ConfigUtil.isEmpty(entity.mUserInfoModel.mInterestModel.foods)) {
									food_remind_txt.setVisibility(View.GONE);
									foods.addAll(entity.mUserInfoModel.mInterestModel.foods);
									TextView food_txt;
									for (int i = 0; i < entity.mUserInfoModel.mInterestModel.foods.size(); i++) {
										food_txt = new TextView(context);
										food_txt.setBackgroundResource(R.drawable.food_label_bg);
										food_txt.setTextColor(getResources().getColor(R.color.white));
										food_txt.setTextSize(12);
										food_txt.setText(entity.mUserInfoModel.mInterestModel.foods.get(i));
										food_txt.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
										food_group.addView(food_txt);
									}
								}
								WordWrapView travel_group = (WordWrapView) findViewById(R.id.travel_group);
								travel_group.removeAllViews();
								if (!ConfigUtil.isEmpty(entity.mUserInfoModel.mInterestModel.travels)) {
									travel_remind_txt.setVisibility(View.GONE);
									travels.addAll(entity.mUserInfoModel.mInterestModel.travels);
									TextView travel_txt;
									for (int i = 0; i < entity.mUserInfoModel.mInterestModel.travels.size(); i++) {
										travel_txt = new TextView(context);
										travel_txt.setBackgroundResource(R.drawable.travel_label_bg);
										travel_txt.setTextColor(getResources().getColor(R.color.white));
										travel_txt.setTextSize(12);
										travel_txt.setText(entity.mUserInfoModel.mInterestModel.travels.get(i));
										travel_txt.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
										travel_group.addView(travel_txt);
									}
								}

								WordWrapView movie_group = (WordWrapView) findViewById(R.id.movie_group);
								movie_group.removeAllViews();
								if (!ConfigUtil.isEmpty(entity.mUserInfoModel.mInterestModel.movies)) {
									movie_remind_txt.setVisibility(View.GONE);
									movies.addAll(entity.mUserInfoModel.mInterestModel.movies);
									TextView movie_txt;
									for (int i = 0; i < entity.mUserInfoModel.mInterestModel.movies.size(); i++) {
										movie_txt = new TextView(context);
										movie_txt.setBackgroundResource(R.drawable.movie_label_bg);
										movie_txt.setTextColor(getResources().getColor(R.color.white));
										movie_txt.setTextSize(12);
										movie_txt.setText(entity.mUserInfoModel.mInterestModel.movies.get(i));
										movie_txt.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
										movie_group.addView(movie_txt);
									}
								}

								// With no questions no adapter is set here; the first one is
								// created when a question result or deletion arrives.
								if (!ConfigUtil.isEmpty(entity.mUserInfoModel.questions)) {
									question_list.addAll(entity.mUserInfoModel.questions);
									mFaqListAdapter = new FaqListAdapter(context, question_list, edit_click, EditInfoActivity.this);
									question_list_view.setAdapter(mFaqListAdapter);
								}

								// Server photos get their own ids, and ids records their load
								// order; modify rebuilds ids from the grid before it is sent.
								for (int i = 0; i < entity.mUserInfoModel.phos.size(); i++) {
									items.add(new Item(entity.mUserInfoModel.phos.get(i).id, "", entity.mUserInfoModel.phos.get(i).photo_url));
									ids.add(entity.mUserInfoModel.phos.get(i).id);
								}
								// The add slot is added only while there are fewer than eight
								// photos, e.g. five photos give six cells and eight photos give
								// eight with no add slot.
								if (items.size() < 8 && !has_add_btn) {
									items.add(add_item);
									has_add_btn = true;
								}

								// initGrid runs before setAdapter so that the grid is ready to
								// receive pages when the adapter arrives.
								gridview.initGrid();
								adapter = new ExamplePagedDragDropGridAdapter(context, gridview, items);
								gridview.setAdapter(adapter);
								// 添加点击事件
								gridview.setClickListener(click);
								// The page listener is set but does nothing.
								gridview.setOnPageChangedListener(new OnPageChangedListener() {

									@Override
									public void onPageChanged(PagedDragDropGrid sender, int newPageNumber) {
									}
								});

								break;
							default:
								// Either of these two retcodes sends the user to LoginActivity
								// with a toast; any other error shows the server message if there
								// is one.
								if (9999 == entity.retcode || 1006 == entity.retcode) {
									ConfigUtil.showToastCenter(context, getString(R.string.dlg_re_login));
									ConfigUtil.goActivtiyForResult(context, LoginActivity.class, null);
								} else if (!ConfigUtil.isEmpty(entity.msg)) {
									ConfigUtil.showToastCenter(context, entity.msg);
								}
								break;
							}
						} catch (Exception e) {
							// Parse or cast errors are only printed, so a failed load leaves the
							// widgets as they were.
							e.printStackTrace();
						}
					}
					break;
				}
			};
		}, params, BaseHandlerUI.UserInfoService_getMyself_code);
		mController.execute(mUIAsnTask);
	}

	/**
	 * Working copy of the grid cells; the click listener replaces it with a copy of the grid's
	 * page 0, and the crop result appends to it before rebuilding the grid.
	 */
	List<Item> items = new ArrayList<Item>();
	/**
	 * Last grid cell tapped, or null if none was tapped yet; the crop result uses null or id -1 to
	 * mean "append a new photo".
	 */
	Item sel_item;
	/**
	 * True while the add slot is in items, so it is never added twice.
	 */
	private boolean has_add_btn;
	private File pic_file;
	// 标签
	private ArrayList<String> labels = new ArrayList<String>();
	private ArrayList<String> travels = new ArrayList<String>();
	private ArrayList<String> movies = new ArrayList<String>();
	private ArrayList<String> sports = new ArrayList<String>();
	private ArrayList<String> foods = new ArrayList<String>();
	private ArrayList<String> musics = new ArrayList<String>();
	private ArrayList<String> cartoons = new ArrayList<String>();
	/**
	 * Question-and-answer pairs; onActivityResult matches them by content, so two entries never
	 * share the same question text.
	 */
	private ArrayList<QuestionModel> question_list = new ArrayList<QuestionModel>();

	/**
	 * job and income are 1-based indexes into their string arrays, with 0 meaning unset; both go
	 * into modify's payload.
	 */
	int job, income;
	String work_area;
	String signature, freq_place;

	private ExamplePagedDragDropGridAdapter adapter;
	/**
	 * Chooses the branch in uploadFile_handler and the crop request code; true only from the
	 * avatar tap until modify's success clears it.
	 */
	private boolean is_avatar;
	private String local_photo_path;
	/**
	 * paths holds local grid photos waiting for upload; paths_logo holds the one avatar file, kept
	 * apart so an avatar upload does not touch the grid's pending photos.
	 */
	private List<String> paths = new ArrayList<String>(), paths_logo = new ArrayList<String>();
	private Item add_item;
	/**
	 * ids is the order of server photos to send, d_ids the server photos to delete; both go to
	 * order as JSON arrays.
	 */
	private List<Integer> ids = new ArrayList<Integer>(), d_ids = new ArrayList<Integer>();
	/**
	 * Avatar URLs sent in modify; they change only when an avatar upload succeeds.
	 */
	private String logo_url, blur_logo_url;

	/**
	 * 修改用户资料（头像、收入、签名、生日、工作地点、常去地点、职业、标签、兴趣和问答）
	 */
	private void modify() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("logo_url", logo_url);
		map.put("blur_logo_url", blur_logo_url);
		map.put("income", income);
		map.put("signature", signature);
		map.put("birth_date", birth_date);
		map.put("work_area", work_area);
		map.put("freq_place", freq_place);
		map.put("job", job);
		// Each list is wrapped in a JSONArray so that it is nested as an array inside the data
		// JSON and not turned into a string.
		map.put("labels", new JSONArray(labels));
		map.put("travels", new JSONArray(travels));
		map.put("movies", new JSONArray(movies));
		map.put("sports", new JSONArray(sports));
		map.put("foods", new JSONArray(foods));
		map.put("musics", new JSONArray(musics));
		map.put("cartoons", new JSONArray(cartoons));
		map.put("questions", ConfigUtil.getJsonArrayStr(question_list));

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		initBaseParams(params);
		params.add(new BasicNameValuePair("data", ConfigUtil.getJsonStr(map)));
		com.veltevan.livingcosts.helper.MD5 md5 = new MD5();
		String prestr = "tokenvdevice_typedevice_idapp_versiondataapi";
		String sign = md5.getMD5ofStr(prestr);
		params.add(new BasicNameValuePair("api", "api.UserInfoService.modify"));
		params.add(new BasicNameValuePair("sign", sign));

		UIAsnTask mUIAsnTask = new UIAsnTask(new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case BaseHandlerUI.TASK_NOTIFY_RETURN_DATA:
					dismissProgressDlg();
					if (msg.obj != null) {
						try {
							BaseModel entity = (BaseModel) msg.obj;
							switch (entity.retcode) {
							case 0:
								// 发送修改成功信息
								Intent intent = new Intent().setAction("com.veltevan.DatingTreasure.change_info");
								context.sendBroadcast(intent);
								// 上传图片：新图片按格子里的顺序，与上传后返回的 ids 一一对应
								paths.clear();
								for (Item item : adapter.pages.get(0).getItems())
									if (item.getId() == -2)
										paths.add(item.getDrawable());
								// Cleared before uploadFile so that uploadFile_handler takes the
								// grid-photo branch even if an avatar was chosen earlier in this
								// visit.
								is_avatar = false;
								if (ConfigUtil.isEmpty(paths)) {
									ids.clear();
									// With nothing to upload, the positive ids are collected in
									// grid order, e.g. cells [5, 9, add] give ids [5, 9], and then
									// sent to order with any deletions.
									for (int i = 0; i < adapter.pages.get(0).getItems().size(); i++) {
										if (adapter.pages.get(0).getItems().get(i).getId() > 0) {
											ids.add(adapter.pages.get(0).getItems().get(i).getId());
										}
									}
									order(ids, d_ids);
								} else {
									uploadFile(paths);
								}
								break;
							default:
								if (9999 == entity.retcode || 1006 == entity.retcode) {
									// Here the two re-login retcodes open LoginActivity without a
									// toast.
									ConfigUtil.goActivtiy(context, LoginActivity.class, null);
								} else if (!ConfigUtil.isEmpty(entity.msg)) {
									ConfigUtil.showToastCenter(context, entity.msg);
								}
								break;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				}
			};
		}, params, BaseHandlerUI.UserInfoService_modify_code);
		mController.execute(mUIAsnTask);
	}

	/**
	 * Shared result handler for uploadFile, used for both the avatar and grid photos; is_avatar
	 * decides what happens to the returned URLs.
	 */
	private Handler uploadFile_handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Dismissed for every message, before the result is checked, so the upload dialog
			// never stays on screen.
			dismissProgressDlg();
			switch (msg.what) {
			case BaseHandlerUI.TASK_NOTIFY_RETURN_DATA:
				if (msg.obj != null) {
					try {
						UploadFileModel entity = (UploadFileModel) msg.obj;
						switch (entity.retcode) {
						case 0:// 成功
							// An empty upload_list does nothing, and the chain stops without
							// calling upload or order.
							if (!ConfigUtil.isEmpty(entity.upload_list)) {
								List<String> pic_urls = new ArrayList<String>();
								for (int i = 0; i < entity.upload_list.size(); i++) {
									pic_urls.add(entity.upload_list.get(i).url);
								}
								if (is_avatar) {
									// For the avatar only the first entry is used; its URLs wait
									// in the fields until the next modify.
									logo_url = entity.upload_list.get(0).url;
									blur_logo_url = entity.upload_list.get(0).blur_url;
								} else {
									// A new progress dialog with the upload message covers the
									// upload request; upload's handler dismisses it.
									showProgressDlg(false, getString(R.string.dlg_upload_now));
									upload(pic_urls);
								}
							}
							break;
						default:
							if (9999 == entity.retcode || 1006 == entity.retcode) {
								ConfigUtil.goActivtiy(context, LoginActivity.class, null);
							} else if (null != entity.msg) {
								ConfigUtil.showToastCenter(context, entity.msg);
							}
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			}
		};
	};

	/**
	 * 上传图片
	 */
	private void uploadFile(List<String> paths) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		initBaseParams(params);
		params.add(new BasicNameValuePair("data", ""));
		com.veltevan.livingcosts.helper.MD5 md5 = new MD5();
		String prestr = "tokenvdevice_typedevice_idapp_versiondataapi";
		String sign = md5.getMD5ofStr(prestr);
		// The api value here is the upload address and not a service method name as in the other
		// requests.
		params.add(new BasicNameValuePair("api", "http://image.upload-host.example/uploadFile/logo"));
		params.add(new BasicNameValuePair("sign", sign));
		UIAsnTask mUIAsnTask = new UIAsnTask(uploadFile_handler, BaseHandlerUI.uploadFile_logo_code);
		mUIAsnTask.paths = paths;
		mController.execute(mUIAsnTask);
	}

	/**
	 * 提交上传成功的图片地址列表
	 */
	private void upload(List<String> pic_urls) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("pic_urls", new JSONArray(pic_urls));

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		initBaseParams(params);
		params.add(new BasicNameValuePair("data", ConfigUtil.getJsonStr(map)));
		com.veltevan.livingcosts.helper.MD5 md5 = new MD5();
		String prestr = "tokenvdevice_typedevice_idapp_versiondataapi";
		String sign = md5.getMD5ofStr(prestr);
		params.add(new BasicNameValuePair("api", "api.UserPhoService.upload"));
		params.add(new BasicNameValuePair("sign", sign));

		UIAsnTask mUIAsnTask = new UIAsnTask(new Handler() {
			public void handleMessage(android.os.Message msg) {
				dismissProgressDlg();
				switch (msg.what) {
				case BaseHandlerUI.TASK_NOTIFY_RETURN_DATA:
					if (msg.obj != null) {
						try {
							UploadModel entity = (UploadModel) msg.obj;
							switch (entity.retcode) {
							case 0:
								// The local files are now on the server, so the pending list is
								// emptied.
								paths.clear();
								// 给新上传的图片赋id
								List<Item> new_items = new ArrayList<Item>();
								for (int i = 0; i < adapter.pages.get(0).getItems().size(); i++) {
									if (adapter.pages.get(0).getItems().get(i).getId() == -2) {
										new_items.add(adapter.pages.get(0).getItems().get(i));
									}
								}
								for (int j = 0; j < new_items.size(); j++) {
									new_items.get(j).setId(entity.ids.get(j));
								}

								// After the ids are assigned every photo cell has a positive id,
								// so ids holds the full new order.
								ids.clear();
								for (int i = 0; i < adapter.pages.get(0).getItems().size(); i++) {
									if (adapter.pages.get(0).getItems().get(i).getId() > 0) {
										ids.add(adapter.pages.get(0).getItems().get(i).getId());
									}
								}
								order(ids, d_ids);
								break;
							default:
								if (9999 == entity.retcode || 1006 == entity.retcode) {
									ConfigUtil.goActivtiy(context, LoginActivity.class, null);
								} else if (!ConfigUtil.isEmpty(entity.msg)) {
									ConfigUtil.showToastCenter(context, entity.msg);
								}
								break;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				}
			};
		}, params, 20015);
		mController.execute(mUIAsnTask);
	}

	/**
	 * 用户排序图片
	 */
	private void order(List<Integer> ids, List<Integer> d_ids) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("ids", new JSONArray(ids));
		map.put("d_ids", new JSONArray(d_ids));

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		initBaseParams(params);
		params.add(new BasicNameValuePair("data", ConfigUtil.getJsonStr(map)));
		com.veltevan.livingcosts.helper.MD5 md5 = new MD5();
		String prestr = "tokenvdevice_typedevice_idapp_versiondataapi";
		String sign = md5.getMD5ofStr(prestr);
		params.add(new BasicNameValuePair("api", "api.UserPhoService.order"));
		params.add(new BasicNameValuePair("sign", sign));

		UIAsnTask mUIAsnTask = new UIAsnTask(new Handler() {
			public void handleMessage(android.os.Message msg) {
				dismissProgressDlg();
				switch (msg.what) {
				case BaseHandlerUI.TASK_NOTIFY_RETURN_DATA:
					if (msg.obj != null) {
						try {
							BaseModel entity = (BaseModel) msg.obj;
							switch (entity.retcode) {
							case 0:
								// 发送修改成功信息
								Intent intent = new Intent().setAction("com.veltevan.DatingTreasure.change_info");
								context.sendBroadcast(intent);
								// Closing here is the only way a save finishes the screen, so an
								// error at any earlier step leaves the user on it to try again.
								finish();
								break;
							default:
								if (9999 == entity.retcode || 1006 == entity.retcode) {
									ConfigUtil.goActivtiy(context, LoginActivity.class, null);
								} else if (!ConfigUtil.isEmpty(entity.msg)) {
									ConfigUtil.showToastCenter(context, entity.msg);
								}
								break;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				}
			};
		}, params, BaseHandlerUI.base_request_code);
		mController.execute(mUIAsnTask);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed child screens return without changing anything.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_LOC_CODE) {// 地点
				Bundle b = data.getExtras();
				String city_name = b.getString("city_name");
				// The key is read as "localtion"; it must match what ChooseCityActivity puts in
				// its result.
				work_area = b.getString("localtion");
				work_area_txt.setText(city_name);
			} else if (requestCode == REQUEST_QUESTION_CODE) {// 问题
				Bundle b = data.getExtras();
				String question = b.getString("question");
				String answer = b.getString("answer");
				// 更新
				boolean is_update = false;
				// A question already in the list gets only its answer replaced; a new question is
				// appended, so answers from both QuestionActivity and AnswerActivity go through
				// this one path.
				for (QuestionModel q : question_list) {
					if (q.content.equals(question)) {
						q.answer = answer;
						is_update = true;
						break;
					}
				}
				if (!is_update) {
					QuestionModel mQuestionModel = new QuestionModel(question, answer);
					question_list.add(mQuestionModel);
				}
				// The adapter is rebuilt with the whole list instead of being notified.
				mFaqListAdapter = new FaqListAdapter(context, question_list, edit_click, this);
				question_list_view.setAdapter(mFaqListAdapter);
			} else if (requestCode == REQUEST_SINGLE_CODE) {
				Bundle b = data.getExtras();
				String label = b.getString("label");
				switch (b.getInt("type")) {
				case ChooseSingleActivity.job_TYPE://工作
					job_txt.setText(label);
					// label_id is saved as the value sent to the server and the text is shown, in
					// the same 1-based form that getMyself reads.
					job = b.getInt("label_id");
					break;
				case ChooseSingleActivity.income_TYPE://收入
					income_txt.setText(label);
					income = b.getInt("label_id");
					break;
				case ChooseSingleActivity.label_TYPE://标签
					label_remind_txt.setVisibility(View.GONE);
					label_txt.setVisibility(View.VISIBLE);
					label_txt.setText(label);
					// The tag list is replaced and not appended to, so it always holds only the
					// last tag chosen.
					labels.clear();
					labels.add(label);
				}
			} else if (requestCode == REQUEST_MUTI_CODE) {
				Bundle b = data.getExtras();
				// This local labels hides the labels field inside this branch, so the single tag
				// is never touched by multi-label results.
				ArrayList<String> labels;
				switch (b.getInt("type")) {
				case ChooseSingleActivity.music_TYPE:// 音乐
					WordWrapView music_group = (WordWrapView) findViewById(R.id.music_group);
					// The chips are rebuilt from the returned list, and the field list is replaced
					// in full; an empty result clears the group and shows its reminder again.
					music_group.removeAllViews();
					labels = b.getStringArrayList("labels");
					TextView music_txt;
					for (int i = 0; i < labels.size(); i++) {
						music_txt = new TextView(context);
						music_txt.setBackgroundResource(R.drawable.music_label_bg);
						music_txt.setTextColor(getResources().getColor(R.color.white));
						music_txt.setTextSize(12);
						music_txt.setText(labels.get(i));
						music_txt.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
						music_group.addView(music_txt);
					}
					musics.clear();
					musics.addAll(labels);
					if (ConfigUtil.isEmpty(musics)) {
						music_remind_txt.setVisibility(View.VISIBLE);
					} else
						music_remind_txt.setVisibility(View.GONE);
					break;
				case ChooseSingleActivity.sport_TYPE:// 体育
					WordWrapView sport_group = (WordWrapView) findViewById(R.id.sport_group);
					sport_group.removeAllViews();
					labels = b.getStringArrayList("labels");
					TextView sport_txt;
					for (int i = 0; i < labels.size(); i++) {
						sport_txt = new TextView(context);
						sport_txt.setBackgroundResource(R.drawable.sport_label_bg);
						sport_txt.setTextColor(getResources().getColor(R.color.white));
						sport_txt.setTextSize(12);
						sport_txt.setText(labels.get(i));
						sport_txt.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
						sport_group.addView(sport_txt);
					}
					sports.clear();
					sports.addAll(labels);
					if (ConfigUtil.isEmpty(sports)) {
						sport_remind_txt.setVisibility(View.VISIBLE);
					} else
						sport_remind_txt.setVisibility(View.GONE);
					break;
				case ChooseSingleActivity.book_TYPE:// 动漫
					WordWrapView book_group = (WordWrapView) findViewById(R.id.book_group);
					book_group.removeAllViews();
					labels = b.getStringArrayList("labels");
					TextView book_txt;
					for (int i = 0; i < labels.size(); i++) {
						book_txt = new TextView(context);
						book_txt.setBackgroundResource(R.drawable.book_label_bg);
						book_txt.setTextColor(getResources().getColor(R.color.white));
						book_txt.setTextSize(12);
						book_txt.setText(labels.get(i));
						book_txt.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
						book_group.addView(book_txt);
					}
					cartoons.clear();
					cartoons.addAll(labels);
					if (ConfigUtil.isEmpty(cartoons)) {
						book_remind_txt.setVisibility(View.VISIBLE);
					} else
						book_remind_txt.setVisibility(View.GONE);
					break;
				case ChooseSingleActivity.food_TYPE:// 美食
					WordWrapView food_group = (WordWrapView) findViewById(R.id.food_group);
					food_group.removeAllViews();
					labels = b.getStringArrayList("labels");
					TextView food_txt;
					for (int i = 0; i < labels.size(); i++) {
						food_txt = new TextView(context);
						food_txt.setBackgroundResource(R.drawable.food_label_bg);
						food_txt.setTextColor(getResources().getColor(R.color.white));
						food_txt.setTextSize(12);
						food_txt.setText(labels.get(i));
						food_txt.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
						food_group.addView(food_txt);
					}
					foods.clear();
					foods.addAll(labels);
					if (ConfigUtil.isEmpty(foods)) {
						food_remind_txt.setVisibility(View.VISIBLE);
					} else
						food_remind_txt.setVisibility(View.GONE);
					break;
				case ChooseSingleActivity.travel_TYPE:// 旅游
					WordWrapView travel_group = (WordWrapView) findViewById(R.id.travel_group);
					travel_group.removeAllViews();
					labels = b.getStringArrayList("labels");
					TextView travel_txt;
					for (int i = 0; i < labels.size(); i++) {
						travel_txt = new TextView(context);
						travel_txt.setBackgroundResource(R.drawable.travel_label_bg);
						travel_txt.setTextColor(getResources().getColor(R.color.white));
						travel_txt.setTextSize(12);
						travel_txt.setText(labels.get(i));
						travel_txt.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
						travel_group.addView(travel_txt);
					}
					travels.clear();
					travels.addAll(labels);
					if (ConfigUtil.isEmpty(travels)) {
						travel_remind_txt.setVisibility(View.VISIBLE);
					} else
						travel_remind_txt.setVisibility(View.GONE);
					break;
				case ChooseSingleActivity.movie_TYPE: // 影视
					WordWrapView movie_group = (WordWrapView) findViewById(R.id.movie_group);
					movie_group.removeAllViews();
					labels = b.getStringArrayList("labels");
					TextView movie_txt;
					for (int i = 0; i < labels.size(); i++) {
						movie_txt = new TextView(context);
						movie_txt.setBackgroundResource(R.drawable.movie_label_bg);
						movie_txt.setTextColor(getResources().getColor(R.color.white));
						movie_txt.setTextSize(12);
						movie_txt.setText(labels.get(i));
						movie_txt.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
						movie_group.addView(movie_txt);
					}
					movies.clear();
					movies.addAll(labels);
					if (ConfigUtil.isEmpty(movies)) {
						movie_remind_txt.setVisibility(View.VISIBLE);
					} else
						movie_remind_txt.setVisibility(View.GONE);
					break;
				}
			} else if (requestCode == FLAG_CHOOSE_PHONE) {
				// The camera wrote the full-size picture to pic_file; a compressed copy is made in
				// the temp dir, and that copy is cropped.
				local_photo_path = BitmapUtil.getCompressImagePath(pic_file.getAbsolutePath(), FileUtil.getTempDir(), "album_pic_temp");

				Bundle mBundle = new Bundle();
				mBundle.putString("img_path", local_photo_path);
				// is_avatar, set by the tap that opened the dialog, picks the crop request code
				// and so where the cropped file goes.
				if (is_avatar) {
					ConfigUtil.goActivtiyForResult(context, ClipPictureActivity.class, mBundle, FLAG_CROP_AVATAR);
				} else {
					ConfigUtil.goActivtiyForResult(context, ClipPictureActivity.class, mBundle, FLAG_CROP);
				}
			} else if (requestCode == FLAG_CHOOSE_IMG) {
				Uri uri = data.getData();
				// A content URI (it has an authority) is turned into a file path through
				// MediaStore's DATA column; a file URI already holds the path.
				if (!TextUtils.isEmpty(uri.getAuthority())) {
					// 查询选择图片
					Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
					if (null == cursor) {
						Toast.makeText(context, R.string.dlg_pic_not_find, Toast.LENGTH_SHORT).show();
						return;
					}
					// 获取图片路径（没有行或没有路径列时也是找不到图片）
					int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					// With no row, no DATA column or a null value, path stays null and the toast
					// below is shown, so no compression is tried.
					String path = cursor.moveToFirst() && column != -1 ? cursor.getString(column) : null;
					cursor.close();
					if (null == path) {
						Toast.makeText(context, R.string.dlg_pic_not_find, Toast.LENGTH_SHORT).show();
						return;
					}
					local_photo_path = BitmapUtil.getCompressImagePath(path, FileUtil.getTempDir(), "album_pic_temp");
				} else {
					local_photo_path = BitmapUtil.getCompressImagePath(uri.getPath(), FileUtil.getTempDir(), "album_pic_temp");
				}
				Bundle mBundle = new Bundle();
				mBundle.putString("img_path", local_photo_path);
				if (is_avatar) {
					ConfigUtil.goActivtiyForResult(context, ClipPictureActivity.class, mBundle, FLAG_CROP_AVATAR);
				} else {
					ConfigUtil.goActivtiyForResult(context, ClipPictureActivity.class, mBundle, FLAG_CROP);
				}
			} else if (requestCode == FLAG_CROP) {
				// Path of the cropped file returned by ClipPictureActivity.
				local_photo_path = data.getExtras().getString("path");
				if (sel_item != null && sel_item.getId() != -2) {
					paths.add(local_photo_path);
				}
				// The add slot is taken out first so the new photo goes before it, e.g. [5, 9,
				// add] becomes [5, 9, new] and then [5, 9, new, add].
				for (int i = 0; i < items.size(); i++) {
					if (items.get(i).getId() == -1) {
						items.remove(i);
						has_add_btn = false;
						break;
					}
				}
				items.add(new Item(-2, "", local_photo_path));
				if (items.size() < 8) {
					items.add(add_item);
					has_add_btn = true;
				}

				// With no cell or the add slot tapped, the grid is rebuilt from items; replacing
				// an existing photo instead edits the tapped cell directly.
				if (sel_item == null || sel_item.getId() == -1) {
					gridview.removeAllViews();
					gridview = (PagedDragDropGrid) findViewById(R.id.gridview);
					gridview.initGrid();
					adapter = new ExamplePagedDragDropGridAdapter(context, gridview, items);
					gridview.setAdapter(adapter);
					// 添加点击事件
					gridview.setClickListener(click);
				} else {
					if (sel_item.getId() > 0) {
						// Replacing a server photo queues its old id for deletion, and setting id
						// -2 marks the cell so modify uploads the new file and upload gives it a
						// new id.
						d_ids.add(sel_item.getId());
					}
					sel_item.setId(-2);// 小于0
					sel_item.setDrawable(local_photo_path);
					gridview.notifyDataSetChanged();
				}
			} else if (requestCode == FLAG_CROP_AVATAR) {
				local_photo_path = data.getExtras().getString("path");
				// The cropped file is shown at once through a file-scheme URI, before the upload
				// finishes.
				mImageLoader.displayImage(ImageDownloader.Scheme.FILE.wrap(local_photo_path), avatar_img, options_circle);

				paths_logo.clear();
				paths_logo.add(local_photo_path);
				// The avatar is uploaded right away with is_avatar still true, so
				// uploadFile_handler only stores its URLs for the next modify.
				uploadFile(paths_logo);
			}
		}
	}

	CustomeDlg double_dlg, del_dlg;
	/**
	 * Position of the question chosen by a long press; set by onLongClick before the delete dialog
	 * is shown.
	 */
	int delete_p;
	/**
	 * Handles both the question list's edit taps and the delete dialog's confirm button, told
	 * apart by the view id.
	 */
	View.OnClickListener edit_click = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.del_btn) {
				del_dlg.dismiss();
				// Removes the question at the index saved by the long press; the list is not
				// changed between the press and this confirm.
				question_list.remove(delete_p);
				mFaqListAdapter = new FaqListAdapter(context, question_list, edit_click, EditInfoActivity.this);
				question_list_view.setAdapter(mFaqListAdapter);
			} else {
				// Each question row's tag holds its position in question_list.
				int position = (Integer) v.getTag();
				String question = question_list.get(position).content;
				String answer = question_list.get(position).answer;
				Bundle mBundle = new Bundle();
				mBundle.putString("question", question);
				mBundle.putString("answer", answer);
				// The edited answer comes back under REQUEST_QUESTION_CODE and replaces the answer
				// of the question with the same text.
				ConfigUtil.goActivtiyForResult(context, AnswerActivity.class, mBundle, REQUEST_QUESTION_CODE);
			}
		}
	};
	private ArrayList<String> sel_question = new ArrayList<String>();

	@Override
	public boolean onLongClick(View v) {
		// The row tag must be an Integer position; it is kept so that edit_click knows which
		// question to delete.
		delete_p = (Integer) v.getTag();
		del_dlg = new CustomeDlg(context, R.style.MyNoAnimDialog, 114, edit_click);
		del_dlg.show();
		return super.onLongClick(v);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The hardware back key asks about discarding edits, unlike the back arrow, which asks
			// about saving; the sure button here leaves without saving.
			double_dlg = new CustomeDlg(context, R.style.MyNoAnimDialog, 100, new OnClickListener() {
				@Override
				public void onClick(View v) {
					double_dlg.dismiss();
					if (v.getId() == R.id.sure_btn)
						finish();
				}
			});
			double_dlg.btn_sure_txt = "放弃";
			double_dlg.btn_cancel_txt = "继续编辑";
			double_dlg.content_str = "放弃对资料的编辑？";
			double_dlg.show();
			// Returning true consumes the key, so the activity does not close until the dialog's
			// choice calls finish.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
