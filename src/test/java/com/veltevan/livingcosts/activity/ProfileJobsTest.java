/*
 * Exercises the signed-in user's own profile screens under Robolectric: the my tab, the home page,
 * the edit screen, the lists of follows, fans and visitors, the voice intro and the verifications.
 * setUp resets the in-process API server and registers one account, whose store record me() reads,
 * so assertions can check what the app actually saved. A test logs in, selects the MINE tab and
 * moves through screens with next(). A child screen's result is handed back with answer(), using
 * the child's own starting intent, and dialogs are driven through tapDialog() on the newest one.
 * Audio and video tests run the machine's ffmpeg to write real media files where the app looks for
 * recordings.
 */
package com.veltevan.livingcosts.activity;

import static com.veltevan.livingcosts.TestApp.click;
import static com.veltevan.livingcosts.TestApp.next;
import static com.veltevan.livingcosts.TestApp.settle;
import static com.veltevan.livingcosts.TestApp.text;
import static com.veltevan.livingcosts.TestApp.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.qiniu.io.IO;
import com.veltevan.livingcosts.R;
import com.veltevan.livingcosts.TestApp;
import com.veltevan.livingcosts.activity.adapter.Item;
import com.veltevan.livingcosts.helper.FileUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apiserver.ApiServer;
import apiserver.Store;

/** The own-profile jobs: my tab, my profile page, editing it, photo wall, fee, voice, verifications, follows/fans/visitors. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
	/**
	 * The account's token from setUp, for direct API calls as this user.
	 */
	private String token;

	@Before
	public void setUp() throws Exception {
		TestApp.freshBackend();
		// Registered in every test, so me() always finds this mobile number.
		token = TestApp.register("13900000008", "Ann", "pass888", 2);
	}

	private Store.User me() {
		// Read straight from the server's store, so fields show what the app sent.
		return ApiServer.store().userByMobile("13900000008");
	}

	private MyActivity myTab() {
		MainActivity main = TestApp.logIn("13900000008", "pass888");
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(MainActivity.MINE);
		settle();
		// The MINE tab's embedded activity, taken from the LocalActivityManager after settle lets
		// it start.
		return (MyActivity) main.getLocalActivityManager().getCurrentActivity();
	}

	private HomeActivity myHome() {
		MyActivity my = myTab();
		click(my, R.id.my_view);
		return next(my, HomeActivity.class);
	}

	/** Another user who follows me (fan) or visits my home; returns the token. */
	private String other(int n, String api) throws Exception {
		// The mobile number is the prefix plus n, so each n gives a distinct account, nicknamed
		// "Bob" plus n.
		String t = TestApp.register("1380000000" + n, "Bob" + n, "pw", 1);
		// The API is called as the new user with fuin set to me: follow makes a fan, userHome
		// records a visit.
		TestApp.api(api, t, new JSONObject().put("fuin", me().uin));
		return t;
	}

	@Test
	public void myTabShowsMyProfileBadgesAndCountsAndIsRefreshed() throws Exception {
		String fan = other(1, "api.FollowService.follow");
		// Followed by me, so the follow count is 1.
		TestApp.api("api.FollowService.follow", token, new JSONObject().put("fuin", ApiServer.store().userByMobile("13800000001").uin));
		TestApp.api("api.FeedsService.publish", token, new JSONObject().put("content", "hi"));
		// Coins are granted on the server, and the VIP flag is set on the store record directly.
		ApiServer.giveCoins(me().uin, 120);
		me().isVip = 1;
		MyActivity my = myTab();
		assertEquals("Ann", text(my, R.id.nick_name_txt));
		assertEquals(String.valueOf(me().age()), text(my, R.id.age_txt));
		assertEquals("1", text(my, R.id.dynamic_num_txt));
		assertEquals("1", text(my, R.id.fav_num_txt));
		assertEquals("1", text(my, R.id.fans_num_txt));
		assertEquals("120", text(my, R.id.coins_txt));
		assertEquals(View.VISIBLE, my.findViewById(R.id.vip_img).getVisibility());
		assertEquals(View.GONE, my.findViewById(R.id.auth_video_img).getVisibility());

		// The fan unfollows and video auth is set; the broadcast makes the tab reload, giving 0
		// fans and a visible badge.
		TestApp.api("api.FollowService.unfollow", fan, new JSONObject().put("fuin", me().uin));
		me().videoAuth = 1;
		TestApp.app().sendBroadcast(new Intent("com.veltevan.DatingTreasure.change_info"));
		settle();
		assertEquals("0", text(my, R.id.fans_num_txt));
		assertEquals(View.VISIBLE, my.findViewById(R.id.auth_video_img).getVisibility());
	}

	@Test
	public void myProfilePageHasMyOwnButtons() throws Exception {
		HomeActivity home = myHome();
		assertEquals("Ann", text(home, R.id.nick_name_txt));
		assertEquals(View.VISIBLE, home.findViewById(R.id.my_bottom_view).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.other_bottom_view).getVisibility());
		// A fresh account shows these defaults: no job verification, a fee of 300 a week, no
		// video.
		assertEquals("未认证，点击申请", text(home, R.id.job_auth_txt));
		assertEquals("每周愿给300生活费", text(home, R.id.fee_txt));
		assertEquals("还没有视频认证", text(home, R.id.vedio_auth_txt));
		click(home, R.id.public_dynamic_btn);
		// next() consumes each start, so the following click is checked against only its own
		// screen.
		next(home, PublicDynamicActivity.class);
		click(home, R.id.left_txt);
		next(home, SettingsActivity.class);
		click(home, R.id.right_txt);
		next(home, EditInfoActivity.class);
	}

	@Test
	public void feeIsSetAndAnEmptyAmountIsRefused() throws Exception {
		HomeActivity home = myHome();
		click(home, R.id.fee_view);
		UpdateFeeActivity fee = next(home, UpdateFeeActivity.class);
		assertEquals("300", text(fee, R.id.cost_edit));
		// Clearing the amount makes saving fail with a toast.
		type(fee, R.id.cost_edit, "");
		click(fee, R.id.right_txt);
		assertEquals("请填写金额", TestApp.lastToast());
		// The radio switches to the "needs" wording, which is stored as keep 2.
		click(fee, R.id.beg_type_radio);
		type(fee, R.id.cost_edit, "450");
		click(fee, R.id.right_txt);
		assertTrue(fee.isFinishing());
		assertEquals(450, me().cost);
		assertEquals(2, me().keep);
		// settle lets the home page refresh its fee text after the edit screen finishes.
		settle();
		assertEquals("每周需要450生活费", text(home, R.id.fee_txt));
	}

	/** Opens one of my lists from the My tab; returns the list. */
	private static ListView list(MyActivity my, int view, Class<? extends BaseActivity> type) {
		click(my, view);
		// Every list screen is found by the same xlistview id.
		return (ListView) next(my, type).findViewById(R.id.xlistview);
	}

	private static String nick(ListView list, int row) {
		// getChildAt counts the header too, so row 1 is the first data row.
		return ((TextView) list.getChildAt(row).findViewById(R.id.nick_txt)).getText().toString();
	}

	@Test
	public void myFollowsFansAndVisitorsArePagedAndOpenProfiles() throws Exception {
		// Twelve fans, Bob0 to Bob11; the newest is listed first.
		for (int n = 0; n < 12; n++)
			other(n, "api.FollowService.follow");
		// A visit rather than a follow.
		other(20, "api.UserInfoService.userHome");
		TestApp.api("api.FollowService.follow", token, new JSONObject().put("fuin", ApiServer.store().userByMobile("13800000003").uin));
		MyActivity my = myTab();

		ListView fans = list(my, R.id.fans_view, FansListActivity.class);
		// The first page holds 10 rows, plus the header and footer rows.
		assertEquals(10 + 2, fans.getAdapter().getCount()); // header and footer rows around the page
		assertEquals("Bob11", nick(fans, 1));
		fans.getAdapter().getView(11, null, fans).performClick(); // the footer: load more
		settle();
		assertEquals(12 + 2, fans.getAdapter().getCount());
		// Tapping a fan opens that user's home page, with the nick as its title.
		fans.performItemClick(fans.getChildAt(1), 1, 1);
		HomeActivity home = next((Activity) fans.getContext(), HomeActivity.class);
		assertEquals("Bob11", text(home, R.id.title_txt));

		ListView follows = list(my, R.id.fav_view, FavListActivity.class);
		assertEquals(1 + 2, follows.getAdapter().getCount());
		assertEquals("Bob3", nick(follows, 1));
		ListView visitors = list(my, R.id.my_visit_view, VisitorListActivity.class);
		assertEquals("Bob20", nick(visitors, 1));
	}

	/** Taps a view of the dialog shown last. */
	private static void tapDialog(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(id).performClick();
		settle();
	}

	/** Hands a finished screen's result back to the screen that started it. */
	private static void answer(Activity from, Activity child) {
		assertTrue(child.isFinishing());
		// child.getIntent() is the intent the parent started it with, so receiveResult can match
		// the request.
		shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		settle();
	}

	/** Opens a list picker from the edit screen, taps the given rows and hands the choice back. */
	private static <T extends Activity> void pick(EditInfoActivity edit, int view, Class<T> type, int... rows) {
		click(edit, view);
		T pick = next(edit, type);
		ListView list = (ListView) pick.findViewById(R.id.list);
		for (int row : rows)
			list.performItemClick(list.getChildAt(row), row, row);
		// The label picker allows several rows and needs its confirm button; the single pickers
		// return on one tap.
		if (type == ChooseLabelsActivity.class)
			click(pick, R.id.right_txt);
		settle();
		answer(edit, pick);
	}

	private static void addQuestion(EditInfoActivity edit, int row, String answer) {
		click(edit, R.id.add_question_view);
		QuestionActivity q = next(edit, QuestionActivity.class);
		ListView list = (ListView) q.findViewById(R.id.list);
		list.performItemClick(list.getChildAt(row), row, row);
		AnswerActivity a = next(q, AnswerActivity.class);
		click(a, R.id.right_txt);
		// An empty answer is refused first.
		assertEquals(a.getString(R.string.dlg_input_answer), TestApp.lastToast());
		type(a, R.id.content_edit, answer);
		click(a, R.id.right_txt);
		// Results go back in two hops: the answer to the question list, then the question list to
		// the edit screen.
		answer(q, a);
		answer(edit, q);
	}

	@Test
	public void editMyProfileAndSaveIt() throws Exception {
		HomeActivity home = myHome();
		click(home, R.id.edit_profile_btn);
		EditInfoActivity edit = next(home, EditInfoActivity.class);

		click(edit, R.id.birth_view);
		PopupWindow pop = shadowOf(TestApp.app()).getLatestPopupWindow();
		((DatePicker) pop.getContentView().findViewById(R.id.year)).updateDate(1996, 7, 15);
		// updateDate takes a zero-based month, so (1996, 7, 15) is shown as 1996-08-15, with its
		// constellation filled in beside it.
		pop.getContentView().findViewById(R.id.btn_sure).performClick();
		assertEquals("1996-08-15", text(edit, R.id.birth_txt));
		assertEquals("狮子座", text(edit, R.id.constellat_txt));

		// Picker rows count from 0 while some stored codes count from 1: job row 2 is saved as 3
		// and income row 1 as 2.
		pick(edit, R.id.work_area_view, ChooseCityActivity.class, 1);
		pick(edit, R.id.job_view, ChooseSingleActivity.class, 2);
		pick(edit, R.id.income_view, ChooseSingleActivity.class, 1);
		pick(edit, R.id.label_view, ChooseSingleActivity.class, 0);
		int[] kinds = {R.id.music_view, R.id.sport_view, R.id.book_view, R.id.food_view, R.id.travel_view, R.id.movie_view};
		for (int kind : kinds)
			pick(edit, kind, ChooseLabelsActivity.class, 0, 1);
		type(edit, R.id.freq_place_edit, "西湖");
		type(edit, R.id.signature_edit, "hello");
		addQuestion(edit, 0, "善良");
		addQuestion(edit, 0, "看书");
		View second = ((ViewGroup) edit.findViewById(R.id.question_list_view)).getChildAt(1);
		// The second answer is long-pressed and deleted, so only the first question remains.
		second.performLongClick();
		tapDialog(R.id.del_btn);

		click(edit, R.id.left_view);
		// Confirming the save dialog sends the profile and closes the screen.
		tapDialog(R.id.sure_btn);
		assertTrue(edit.isFinishing());
		Store.User me = me();
		assertEquals("1996-08-15", me.birthDate);
		assertEquals(3, me.job);
		assertEquals(2, me.income);
		assertEquals("西湖", me.freqPlace);
		assertEquals("hello", me.signature);
		assertEquals("1", me.workArea);
		assertEquals("[\"温柔可爱\"]", me.labels.toString());
		for (String k : Store.INTERESTS)
			assertEquals(k, 2, me.interests.getJSONArray(k).length());
		assertEquals("[{\"content\":\"你理想中的另一半是什么样的？\",\"answer\":\"善良\"}]", me.questions.toString());
		settle();
		assertEquals("hello", text(home, R.id.signature_txt));
	}

	private EditInfoActivity editScreen() {
		HomeActivity home = myHome();
		click(home, R.id.edit_profile_btn);
		return next(home, EditInfoActivity.class);
	}

	@Test
	public void leavingTheEditScreenAsksToSaveOrDiscard() throws Exception {
		EditInfoActivity edit = editScreen();
		type(edit, R.id.signature_edit, "changed");
		edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		tapDialog(R.id.cancel_btn); // 继续编辑
		assertFalse(edit.isFinishing());
		edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		tapDialog(R.id.sure_btn); // 放弃
		assertTrue(edit.isFinishing());

		edit = editScreen();
		type(edit, R.id.signature_edit, "changed");
		click(edit, R.id.left_view);
		tapDialog(R.id.cancel_btn); // 否
		// Choosing not to save still closes the screen, and the signature stays empty on the
		// server.
		assertTrue(edit.isFinishing());
		assertEquals("", me().signature);
	}

	/** A picture in the app's storage, as the gallery hands it back. */
	private static Uri picture() throws Exception {
		File f = File.createTempFile("pic", ".png");
		Bitmap b = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		// The red channel comes from the temp file's hash, so different pictures usually differ in
		// colour, which the photo wall test compares.
		b.eraseColor(Color.rgb(f.hashCode() & 255, 80, 160));
		try (FileOutputStream out = new FileOutputStream(f)) {
			// PNG is lossless, so the centre pixel survives the round trip.
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return Uri.fromFile(f);
	}

	/** Chooses a picture from the album in the photo dialog just shown, and crops it; returns the crop. */
	private static String choosePicture(EditInfoActivity edit) throws Exception {
		tapDialog(R.id.btn_album);
		// getNextStartedActivity consumes the gallery intent, which is then answered with the new
		// picture's URI.
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(picture()));
		settle();
		ClipPictureActivity clip = next(edit, ClipPictureActivity.class);
		click(clip, R.id.btn_sure);
		answer(edit, clip);
		// The crop screen returns the cropped file's path under "path".
		return shadowOf(clip).getResultIntent().getStringExtra("path");
	}

	private static View tile(EditInfoActivity edit, int n) {
		return ((ViewGroup) edit.findViewById(R.id.gridview)).getChildAt(n);
	}

	private static String tilePath(EditInfoActivity edit, int n) {
		// Each tile's Item tag holds the local path of its picture.
		return ((Item) tile(edit, n).getTag()).getDrawable();
	}

	/** The picture the backend replacement serves at a URL it gave. */
	private static Bitmap served(String url) {
		// The server keeps files keyed by the URL's last path segment.
		byte[] b = ApiServer.store().files.get(url.substring(url.lastIndexOf('/') + 1));
		return BitmapFactory.decodeByteArray(b, 0, b.length);
	}

	private static int centre(Bitmap b) {
		// The centre pixel stands for the whole single-colour picture.
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	@Test
	public void photoWallAndAvatarAreSavedInTheirNewOrder() throws Exception {
		// Two server photos, so the grid starts with three tiles: the photos and the add tile.
		TestApp.api("api.UserPhoService.upload", token,
				new JSONObject().put("pic_urls", new JSONArray().put("http://x/a.jpg").put("http://x/b.jpg")));
		EditInfoActivity edit = editScreen();
		ViewGroup grid = (ViewGroup) edit.findViewById(R.id.gridview);
		assertEquals(3, grid.getChildCount());

		tile(edit, 1).performClick();
		tapDialog(R.id.del_pic);
		tile(edit, 0).performClick();
		tapDialog(R.id.del_pic);
		// Deleting the last remaining photo is refused, so two tiles stay.
		assertEquals("至少保留一张图片", TestApp.lastToast());
		assertEquals(2, grid.getChildCount());

		tile(edit, 1).performClick(); // +
		String added = choosePicture(edit);
		View a = tile(edit, 1), b = tile(edit, 0);
		// Press on tile 1, long-press to start the drag, release over tile 0: the added picture
		// moves to the front.
		grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, a.getLeft() + 2, a.getTop() + 2, 0));
		a.performLongClick();
		grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, b.getLeft() + 2, b.getTop() + 2, 0));
		assertEquals(added, tilePath(edit, 0)); // dragged to the front
		tile(edit, 2).performClick(); // +
		choosePicture(edit);
		tile(edit, 1).performClick(); // the server's photo: replace it
		choosePicture(edit);
		// Kept to compare with what the server stored, position by position.
		String[] shown = {tilePath(edit, 0), tilePath(edit, 1), tilePath(edit, 2)};

		click(edit, R.id.avatar_img);
		String avatar = choosePicture(edit);
		click(edit, R.id.left_view);
		tapDialog(R.id.sure_btn);
		assertTrue(edit.isFinishing());
		Store.User me = me();
		assertEquals(3, me.phos.size());
		for (int n = 0; n < 3; n++)
			assertEquals(centre(BitmapFactory.decodeFile(shown[n])), centre(served(me.phos.get(n).url)));
		assertEquals(centre(BitmapFactory.decodeFile(avatar)), centre(served(me.logoUrl)));
	}

	/** A gallery whose rows have no file path column, as some picture providers answer. */
	private static class PathlessGallery extends TestApp.MediaScanner {
		/**
		 * Only a _display_name column, so no file path can be read from the row.
		 */
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] {"_display_name"});
			c.addRow(new Object[] {"a.jpg"});
			return c;
		}
	}

	@Test
	public void aPictureWithoutAFilePathIsNotFound() throws Exception {
		ProviderInfo gallery = new ProviderInfo();
		gallery.authority = "pathless.gallery";
		// Registered under its own authority, so only URIs on that authority reach it.
		Robolectric.buildContentProvider(PathlessGallery.class).create(gallery);
		Intent picked = new Intent().setData(Uri.parse("content://pathless.gallery/1"));
		HomeActivity home = myHome();
		click(home, R.id.edit_profile_btn);
		EditInfoActivity edit = next(home, EditInfoActivity.class);
		click(edit, R.id.avatar_img);
		tapDialog(R.id.btn_album);
		// With no path, the picture is refused with a toast and no crop screen starts.
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK, picked);
		assertEquals(edit.getString(R.string.dlg_pic_not_find), TestApp.lastToast());
		assertEquals(null, shadowOf(edit).getNextStartedActivity()); // nothing to crop

		IdentityAuthActivity auth = profession(home, 2);
		click(auth, R.id.group_photo);
		tapDialog(R.id.btn_album);
		// Earlier toasts are cleared, so the next assertion can only see the one this result
		// causes.
		ShadowToast.reset();
		shadowOf(auth).receiveResult(shadowOf(auth).getNextStartedActivity(), Activity.RESULT_OK, picked);
		assertEquals(auth.getString(R.string.dlg_pic_not_find), TestApp.lastToast());
	}

	/** Runs the machine's ffmpeg quietly. */
	private static void ffmpeg(String... args) throws Exception {
		// -y overwrites existing output; -loglevel error keeps the log to errors.
		List<String> cmd = new ArrayList<String>(Arrays.asList("ffmpeg", "-loglevel", "error", "-y"));
		cmd.addAll(Arrays.asList(args));
		// The process must exit with 0; inheritIO shows its errors in the test output.
		assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
	}

	/** Holds the record button for ms while the microphone "records" into the app's file, then lets go. */
	private static void hold(View rec, long ms) throws Exception {
		Thread.sleep(ViewConfiguration.getLongPressTimeout()); // till the press counts as long
		rec.performLongClick();
		settle();
		// With ms 0 no file is written, which the test expects to be rejected as too short.
		if (ms > 0)
			ffmpeg("-f", "lavfi", "-i", "sine=duration=2", "-ar", "8000", "-ac", "1", "-f", "wav",
					FileUtil.getTempDir() + "my/voice.amr");
		// A real wait, plus 100 ms, so time measured by the app covers the whole hold.
		Thread.sleep(ms + 100);
		settle();
		// Releasing the button ends the recording.
		rec.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		settle();
	}

	@Test
	public void voiceIntroductionIsRecordedSavedAndPlayed() throws Exception {
		HomeActivity home = myHome();
		click(home, R.id.voice_round);
		View rec = ShadowDialog.getLatestDialog().findViewById(R.id.record_btn);
		hold(rec, 0);
		assertEquals(home.getString(R.string.dlg_record_time_short), TestApp.lastToast());
		// Held about 1.6 s, then the re-record choice hides the dialog.
		hold(rec, 1500);
		tapDialog(R.id.cancel_btn); // 重录
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		hold(rec, 1500);
		tapDialog(R.id.sure_btn); // 保存
		assertEquals(home.getString(R.string.dlg_upload_success), TestApp.lastToast());
		String url = me().soundUrl;
		// The hold of about 1.6 s is stored as 1.
		assertEquals(1, me().soundTime);
		// The upload must exist in the upload library's storage dir under the URL's file name.
		assertTrue(new File(IO.storageDir(), url.substring(url.lastIndexOf('/') + 1)).isFile());

		// A 1000 ms duration, so playback ends before the 1.2 s wait does.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		click(home, R.id.voice_round);
		tapDialog(R.id.play_voice_btn);
		View round = home.findViewById(R.id.voice_round);
		assertEquals(R.drawable.pause_btn_drawable, shadowOf(round.getBackground()).getCreatedFromResId());
		Thread.sleep(1200);
		settle(1200);
		// Once playback ends, the round button goes back to the play drawable.
		assertEquals(R.drawable.play_btn_drawable, shadowOf(round.getBackground()).getCreatedFromResId());
		click(home, R.id.voice_round);
		tapDialog(R.id.record_btn); // record again
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.record_btn).isShown());
	}

	@Test
	public void aVoiceThatCannotBeLoadedIsNotShownPlaying() throws Exception {
		String url = "http://media-cdn.example/gone.amr";
		TestApp.api("api.UserInfoService.setSound", token, new JSONObject().put("url", url).put("time", 2));
		// Loading this URL throws, so playback never starts and the button keeps the play
		// drawable.
		ShadowMediaPlayer.addException(DataSource.toDataSource(url), new IOException("not found"));
		HomeActivity home = myHome();
		click(home, R.id.voice_round);
		tapDialog(R.id.play_voice_btn);
		View round = home.findViewById(R.id.voice_round);
		assertEquals(R.drawable.play_btn_drawable, shadowOf(round.getBackground()).getCreatedFromResId());
	}

	@Test
	public void videoVerificationIsRecordedCompressedAndSubmitted() throws Exception {
		ProviderInfo media = new ProviderInfo();
		media.authority = MediaStore.AUTHORITY;
		// The media provider needs to be present for the recorded video's file.
		Robolectric.buildContentProvider(TestApp.MediaScanner.class).create(media);
		HomeActivity home = myHome();
		// The camera feature is reported present, so the video flow can start a capture.
		shadowOf(home.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		click(home, R.id.vedio_view);
		tapDialog(R.id.sure_btn); // 是否进行视频认证？ 是
		Intent capture = shadowOf(home).getNextStartedActivity();
		// The app names where the camera must write; ffmpeg writes a 2 s 320 x 240 MP4 there.
		Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		ffmpeg("-f", "lavfi", "-i", "testsrc=duration=2:size=320x240:rate=15", "-f", "lavfi", "-i", "sine=duration=2",
				"-c:v", "mpeg4", "-c:a", "aac", "-shortest", "-f", "mp4", out.getPath());
		Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		ShadowMediaMetadataRetriever.addFrame(out.getPath(), 1, frame); // where getFrameAtTime() reads
		shadowOf(home).receiveResult(capture, Activity.RESULT_OK, null); // the camera app answers with no intent
		assertEquals(home.getString(R.string.dlg_video_compress_now),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content_txt)).getText().toString());
		// Polls up to 100 times 200 ms, 20 s in all, until the server marks video auth.
		for (int n = 0; n < 100 && me().videoAuth == 0; n++) {
			Thread.sleep(200);
			settle();
		}
		assertEquals("视频上传成功", TestApp.lastToast());
		String url = me().videoUrl;
		byte[] sent = Files.readAllBytes(new File(IO.storageDir(), url.substring(url.lastIndexOf('/') + 1)).toPath());
		// The uploaded bytes must equal the compressed temp file.
		assertTrue(Arrays.equals(Files.readAllBytes(new File(
				FileUtil.getTempVideoDir() + "temp_video.mp4").toPath()), sent));
		Bitmap thumb = served(me().videoPho); // the frame, within 200 x 200
		// The 320 x 240 frame is scaled to fit 200 x 200 while keeping its shape, giving 200 x
		// 150.
		assertEquals(200, thumb.getWidth());
		assertEquals(150, thumb.getHeight());
		settle();
		assertEquals(View.VISIBLE, home.findViewById(R.id.video_img_view).getVisibility());
	}

	private IdentityAuthActivity profession(HomeActivity home, int row) {
		click(home, R.id.job_auth_view);
		ProfessionAuthChooseActivity choose = next(home, ProfessionAuthChooseActivity.class);
		ListView list = (ListView) choose.findViewById(R.id.xlistview);
		// The row picks the kind: in the test below, row 2 is stored as 2002 and row 3 as 2003.
		list.performItemClick(list.getChildAt(row), row, row);
		return next(choose, IdentityAuthActivity.class);
	}

	@Test
	public void professionVerificationNeedsItsPhotoOrWebsite() throws Exception {
		HomeActivity home = myHome();
		IdentityAuthActivity auth = profession(home, 2); // 学生认证
		// Submitting without a photo is refused.
		click(auth, R.id.sub_btn);
		assertEquals("请上传证件照", TestApp.lastToast());
		click(auth, R.id.group_photo);
		tapDialog(R.id.btn_album);
		shadowOf(auth).receiveResult(shadowOf(auth).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(picture()));
		settle();
		click(auth, R.id.sub_btn);
		assertEquals("认证信息已提交", TestApp.lastToast());
		assertTrue(auth.isFinishing());
		assertEquals(2002, me().jobType);
		assertTrue(served(me().jobPho).getWidth() > 0);

		auth = profession(home, 3); // 模特认证
		click(auth, R.id.sub_btn);
		assertEquals(auth.getString(R.string.dlg_input_websize_name), TestApp.lastToast());
		// A missing website is refused without leaving a dialog on screen.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		type(auth, R.id.website_edit, "http://models.example/ann");
		click(auth, R.id.sub_btn);
		assertTrue(auth.isFinishing());
		assertEquals(2003, me().jobType);
		assertEquals("http://models.example/ann", me().jobContent);
	}
}
