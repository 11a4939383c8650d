/*
 * Drives the app's feed screens under Robolectric against an in-process API server, and checks
 * both what the screens show and what the server's Store holds afterwards. setUp resets the
 * backend and registers a SQLite-backed image provider under the MediaStore authority, so every
 * test starts with no users, feeds or photos. Users, feeds, comments and likes are seeded through
 * direct API calls with call(), then the test logs in and steps through screens. A screen started
 * for a result is reached with open() or next(), and its result is handed back by hand with
 * back(); settle() follows each step. Notices are read by connecting the chat client as a user and
 * collecting the extras of each custom message.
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
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.tencent.map.geolocation.TencentLocationManager;
import com.veltevan.livingcosts.R;
import com.veltevan.livingcosts.TestApp;
import com.veltevan.livingcosts.app.db.UserDBManager;
import com.veltevan.livingcosts.app.db.model.detail.LDCustomeMessage;
import com.veltevan.livingcosts.helper.FileUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import apiserver.ApiServer;
import apiserver.Store;
import io.rong.imlib.RongIMClient;

/** Feeds: publish with photos and a place, open, comment, like, delete, map, my feeds and circle, cover image. */
@RunWith(RobolectricTestRunner.class)
public class FeedJobsTest {

	/** The device's media store as a test fills it: image rows in SQLite, queried as MediaStore is. */
	public static class Media extends ContentProvider {
		/**
		 * Created in onCreate. A provider is set up again in every setUp, so each test begins with
		 * an empty images table.
		 */
		SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			// Holds only the columns the tests write: the file path, the album name and
			// date_added, which photo() sets to its index n.
			db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, bucket_display_name TEXT, date_added INTEGER)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String sel, String[] args, String order) {
			// A URI ending in a numeric id replaces any given selection, so an item URI returns
			// that one row, or none, as with id 99 in coverFails.
			if (uri.getLastPathSegment().matches("\\d+"))
				sel = "_id = " + ContentUris.parseId(uri);
			// Every URI, whatever its path, reads the same table; collection URIs pass the
			// selection, args and sort order straight to SQLite.
			return db.query("images", projection, sel, args, null, null, order);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// db.insert returns the new row id, or -1 on failure, and that id is appended to the
			// given URI, so callers get an item URI the query above can resolve.
			return ContentUris.withAppendedId(uri, db.insert("images", null, values));
		}

		/** A scan (the camera's output file) adds the file's row. */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Every method name is handled the same way: arg is taken as a file path and becomes a
			// new row.
			ContentValues v = new ContentValues();
			v.put(MediaStore.Images.Media.DATA, arg);
			Bundle out = new Bundle();
			// The new row's item URI is returned under EXTRA_STREAM.
			out.putParcelable(Intent.EXTRA_STREAM, insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v));
			return out;
		}

		@Override
		public String getType(Uri uri) {
			// Every URI reports a JPEG type, whatever row it names.
			return "image/jpeg";
		}

		@Override
		public int delete(Uri uri, String sel, String[] args) {
			// Deletes and updates change nothing and report zero rows.
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String sel, String[] args) {
			return 0;
		}
	}

	@Before
	public void setUp() {
		// Server state is reset, so users, feeds and comments from one test never appear in
		// another.
		TestApp.freshBackend();
		// Registered under the real MediaStore authority, so the app's MediaStore queries land in
		// the Media class above.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		// Storage is reported as mounted for every test, so any check of the storage state in the
		// picture flows sees it as available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Logs in through the log-in screen; later screens start afresh. */
	private static void logIn(String mobile) {
		TestApp.logIn(mobile, "pass123");
		// getNextStartedActivity removes each intent it returns, so the empty loop drains
		// everything the log-in started, and a later next() sees only the screens the test opens.
		while (shadowOf(TestApp.app()).getNextStartedActivity() != null)
			;
	}

	/** Writes a JPEG file. */
	private static String jpeg(File f) throws Exception {
		// Parent folders are made first, because ImageIO.write cannot create a file in a folder
		// that does not exist.
		f.getParentFile().mkdirs();
		// A blank 64 x 48 RGB image is enough for code that decodes or copies the file.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", f);
		return f.getAbsolutePath();
	}

	/** A photo on the device, in the media store's album. */
	private static Uri photo(String album, int n) throws Exception {
		ContentValues v = new ContentValues();
		// The file goes under the app's files dir as DCIM/<album><n>.jpg; for example album
		// "Camera" and n 3 gives DCIM/Camera3.jpg.
		v.put(MediaStore.Images.Media.DATA, jpeg(new File(TestApp.app().getFilesDir(), "DCIM/" + album + n + ".jpg")));
		v.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, album);
		// n doubles as DATE_ADDED, so a photo added later in a loop gets a larger value.
		v.put(MediaStore.Images.Media.DATE_ADDED, n);
		// Inserted through the resolver, so it lands in the Media provider and returns an item URI
		// that can later be handed to a screen as a picked picture.
		return TestApp.app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
	}

	/** Location on or off; on: a fix at (lat, lng) with places from the geocoder. */
	private static void location(boolean on, double lat, double lng, String... places) {
		LocationManager lm = (LocationManager) TestApp.app().getSystemService(Context.LOCATION_SERVICE);
		// Only GPS is switched; the network provider is always off, so a fix can come only from
		// the simulated GPS location.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		if (!on)
			return;
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		// Stamped with the current clock so the simulated fix is not an old one.
		l.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(l);
		// One geocoder result per place name, kept in the order given.
		Address[] found = new Address[places.length];
		for (int i = 0; i < places.length; i++) {
			found[i] = new Address(Locale.CHINA);
			found[i].setFeatureName(places[i]);
			found[i].setLocality("北京市");
			// Each result is moved north by i/1000 of a degree. With lat 39.9, the second place
			// sits at 39.901, so results at different positions never share a latitude.
			found[i].setLatitude(lat + i / 1000.0);
			found[i].setLongitude(lng);
		}
		// The list is handed to the shadow of the location manager's geocoder as its answer for
		// this fix.
		shadowOf(TencentLocationManager.getInstance(TestApp.app()).getGeocoder()).setFromLocation(Arrays.asList(found));
	}

	/** Clicks a button of the dialog shown last. */
	private static void dialog(int id) {
		// Only the newest dialog is searched, so call this right after the step that shows it.
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(id).performClick();
		settle();
	}

	/** Taps a row of a list (position as the list counts it, headers included). */
	private static void row(Activity a, int listId, int position) {
		AdapterView<ListAdapter> list = (AdapterView<ListAdapter>) a.findViewById(listId);
		// A row view is built and passed with the position as both position and id. Headers count:
		// on the comment screen, positions 0 and 1 come before the comments, and the newest
		// comment is at 2.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		settle();
	}

	/** Hands a finished screen's result back to the screen that started it. */
	private static void back(Activity from, Intent started, Activity done) {
		// The child must already have finished; until then its result code and intent are not
		// final.
		assertTrue(done.isFinishing());
		// receiveResult matches the parent's request by the starting intent, so started has to be
		// the exact intent captured before next() consumed it.
		shadowOf(from).receiveResult(started, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		settle();
	}

	private static <T extends Activity> T open(Activity from, Class<T> type, Intent[] started) {
		// peek leaves the intent queued for next() to take, and keeps a copy that back() needs
		// later.
		started[0] = shadowOf(from).peekNextStartedActivity();
		return next(from, type);
	}

	/** Picks places on the place screen by row, confirms; returns what the publish screen shows. */
	private static String place(Activity pub, int... picks) {
		click(pub, R.id.loc_txt);
		Intent[] started = new Intent[1];
		LocActivity loc = open(pub, LocActivity.class, started);
		// Rows are tapped in order before confirming. In the publish test, rows 2 then 1 leave the
		// label at its default text, while row 3 gives the second geocoder result.
		for (int p : picks)
			row(loc, R.id.xlistview, p);
		// Confirming finishes the place screen, which back() then checks.
		click(loc, R.id.right_txt);
		back(pub, started[0], loc);
		return text(pub, R.id.loc_txt);
	}

	/** The photo tiles of the publish screen. */
	private static View tile(Activity a, int n) {
		// The tiles fill three row containers in turn; n counts across all of them.
		int[] rows = {R.id.photo_container_01, R.id.photo_container_02, R.id.photo_container_03};
		for (int r : rows) {
			ViewGroup g = (ViewGroup) a.findViewById(r);
			if (n < g.getChildCount())
				return g.getChildAt(n);
			// n is reduced by each row's child count until it falls inside a row. With 4 tiles in
			// the first row, n = 5 becomes child 1 of the second.
			n -= g.getChildCount();
		}
		// Returns null past the last tile; tiles() stops counting there.
		return null;
	}

	private static int tiles(Activity a) {
		int n = 0;
		while (tile(a, n) != null)
			n++;
		return n;
	}

	private static String user(String mobile, String nick) throws Exception {
		// Uses the same password that logIn passes, and returns the token for API calls as this
		// user.
		return TestApp.register(mobile, nick, "pass123", 2);
	}

	private static int uin(String mobile) {
		// Read from the server's store directly, not through the API.
		return ApiServer.store().userByMobile(mobile).uin;
	}

	private static JSONObject call(String api, String token, Object... kv) throws Exception {
		JSONObject data = new JSONObject();
		// kv alternates keys and values, so ("feedId", 7, "content", "x") becomes
		// {"feedId":7,"content":"x"}. An odd length throws on the missing value.
		for (int i = 0; i < kv.length; i += 2)
			data.put((String) kv[i], kv[i + 1]);
		// The "api." prefix is added here, so callers pass names such as "CommentService.comment".
		JSONObject r = TestApp.api("api." + api, token, data);
		// Any nonzero retcode fails the test, with the whole response as the message.
		assertEquals(r.toString(), 0, r.getInt("retcode"));
		return r;
	}

	/** A feed with two photos at a place; returns its id. */
	private static int feed(String token, String content) throws Exception {
		// Two file URLs and fixed coordinates, so the comment screen has two images and a place to
		// show.
		call("FeedsService.publish", token, "content", content, "place", "王府井", "lat", 39.91, "lng", 116.41, "urls",
				new JSONArray().put(ApiServer.baseUrl() + "/files/a.jpg").put(ApiServer.baseUrl() + "/files/b.jpg"));
		// The last entry of the store's feed list is taken as the one just published.
		return ApiServer.store().feeds.get(ApiServer.store().feeds.size() - 1).feedId;
	}

	private static CommentActivity feedScreen(int feedId, boolean myself) {
		// myself is true only where the logged-in user wrote the feed. With false, the delete view
		// stays hidden.
		Intent i = new Intent(TestApp.app(), CommentActivity.class).putExtra("feedId", feedId).putExtra("myself", myself);
		// setup() takes the screen through create, start, resume and visible before settling.
		CommentActivity c = Robolectric.buildActivity(CommentActivity.class, i).setup().get();
		settle();
		return c;
	}

	/** Rows of a list, headers and footers left out. */
	private static int rows(Activity a) {
		ListView list = (ListView) a.findViewById(R.id.xlistview);
		// Headers and footers are subtracted, so only data rows count.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The notices the chat stand-in hands to a user when they connect: the extras' JSON of each. */
	private static List<String> notices(String token) throws Exception {
		final List<String> got = new ArrayList<String>();
		// Replaces any earlier listener, so each call collects only the messages delivered after
		// this connect.
		RongIMClient.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
			@Override
			public void onReceived(RongIMClient.Message m, int left) {
				got.add(((LDCustomeMessage) m.getContent()).getExtas());
			}
		});
		// A chat token is fetched as this user and the client connects with it; the test relies on
		// the user's queued notices arriving by the time settle returns.
		RongIMClient.connect(call("RongyunService.token", token).getJSONObject("data").getString("token"));
		settle();
		return got;
	}

	@Test
	public void openFeedShowsItsPartsCommentsAndLikesAndItsPlaceOnTheMap() throws Exception {
		String bob = user("13900000021", "Bob");
		int feedId = feed(bob, "Hello");
		// Twelve comments, so the first page of ten leaves two for loading more.
		for (int i = 0; i < 12; i++)
			call("CommentService.comment", bob, "feedId", feedId, "content", "c" + i, "reply_uin", 0);
		call("AgreeService.agree", bob, "feedId", feedId);
		user("13900000022", "Ann");
		logIn("13900000022");

		CommentActivity c = feedScreen(feedId, false);
		assertEquals("Hello", text(c, R.id.remark_txt));
		assertEquals("Bob", text(c, R.id.nick_txt));
		assertEquals(2, ((ViewGroup) c.findViewById(R.id.img_container_01)).getChildCount());
		assertTrue(text(c, R.id.loc_time_txt).startsWith("王府井"));
		assertEquals("12", text(c, R.id.comment_num_radio));
		assertEquals("1", text(c, R.id.zan_num_radio));
		assertEquals(View.GONE, c.findViewById(R.id.right_view).getVisibility());
		// The first page shows ten comments; loading more adds the other two.
		assertEquals(10, rows(c));
		c.onLoadMore();
		settle();
		assertEquals(12, rows(c));
		// Tapping the like count switches the list to likers, one here.
		click(c, R.id.zan_num_radio);
		assertEquals(1, rows(c));

		click(c, R.id.loc_time_txt);
		LocationActivity map = next(c, LocationActivity.class);
		assertTrue(text(map, R.id.loc_txt).contains("纬度 39.91，经度 116.41"));
		click(map, R.id.right_txt);
		// Confirming on the map screen starts a geo: intent with the latitude and longitude as
		// both the position and the query.
		assertEquals("geo:39.91,116.41?q=39.91,116.41", shadowOf(map).getNextStartedActivity().getDataString());
	}

	@Test
	public void commentAndReplyNotifyTheAuthorAndTheRepliedUser() throws Exception {
		String bob = user("13900000031", "Bob");
		String cid = user("13900000032", "Cid");
		int feedId = feed(bob, "Hello");
		call("CommentService.comment", cid, "feedId", feedId, "content", "nice", "reply_uin", 0);
		String ann = user("13900000033", "Ann");
		logIn("13900000033");

		CommentActivity c = feedScreen(feedId, false);
		// An empty send is refused with the feedback toast.
		click(c, R.id.send_btn);
		assertEquals(c.getString(R.string.dlg_input_feedback), TestApp.lastToast());
		type(c, R.id.comment_edit, "Great");
		click(c, R.id.send_btn);
		assertEquals(2, rows(c));
		// Position 3 is the other user's older comment, after the two headers and the new comment
		// at 2. Tapping it turns the next send into a reply, which the hint shows.
		row(c, R.id.xlistview, 3);
		assertEquals("回复Cid", ((EditText) c.findViewById(R.id.comment_edit)).getHint().toString());
		type(c, R.id.comment_edit, "Thanks");
		click(c, R.id.send_btn);
		assertEquals(3, rows(c));
		type(c, R.id.comment_edit, "Bye"); // a plain comment again
		click(c, R.id.send_btn);
		// The store keeps comments in posting order: index 0 is the one made through the API
		// before log-in.
		List<Store.Comment> cmts = ApiServer.store().comments;
		assertEquals("Great", cmts.get(1).content);
		assertEquals(0, cmts.get(1).replyUin);
		assertEquals("Thanks", cmts.get(2).content);
		assertEquals(uin("13900000032"), cmts.get(2).replyUin);
		// After the reply is sent, the screen drops back to plain comments, so the last one has
		// replyUin 0.
		assertEquals(0, cmts.get(3).replyUin);

		// The feed's author gets two notices; the first carries action_type 2.
		List<String> toBob = notices(bob);
		assertEquals(2, toBob.size());
		assertEquals(2, new JSONObject(toBob.get(0)).getInt("action_type"));
		assertEquals("评论了你", new JSONObject(toBob.get(0)).getString("content"));
		// The replied-to user gets one notice, whose action_id is the feed id; the user who only
		// commented gets none.
		List<String> toCid = notices(cid);
		assertEquals(1, toCid.size());
		assertEquals("回复了你的评论", new JSONObject(toCid.get(0)).getString("content"));
		assertEquals(feedId, new JSONObject(toCid.get(0)).getInt("action_id"));
		assertTrue(notices(ann).isEmpty());
	}

	@Test
	public void likeOnceAndTheAuthorIsNotified() throws Exception {
		String bob = user("13900000041", "Bob");
		int feedId = feed(bob, "Hello");
		user("13900000042", "Ann");
		logIn("13900000042");

		CommentActivity c = feedScreen(feedId, false);
		click(c, R.id.zan_btn);
		assertEquals("1", text(c, R.id.zan_num_radio));
		// After liking, the like button shows the liked drawable.
		assertEquals(R.drawable.has_zan_btn, shadowOf(((ImageView) c.findViewById(R.id.zan_btn)).getDrawable()).getCreatedFromResId());
		// A second tap adds no second like: the store keeps one agree, keyed by the liker's uin.
		click(c, R.id.zan_btn);
		assertEquals(1, ApiServer.store().feed(feedId).agrees.size());
		assertTrue(ApiServer.store().feed(feedId).agrees.containsKey(uin("13900000042")));
		List<String> toBob = notices(bob);
		assertEquals(1, toBob.size());
		assertEquals("给了你一个赞", new JSONObject(toBob.get(0)).getString("content"));
	}

	@Test
	public void deleteMyCommentThenMyFeedAfterConfirming() throws Exception {
		String ann = user("13900000051", "Ann");
		String bob = user("13900000052", "Bob");
		int feedId = feed(ann, "Mine");
		call("CommentService.comment", bob, "feedId", feedId, "content", "bob's", "reply_uin", 0);
		call("CommentService.comment", ann, "feedId", feedId, "content", "ann's", "reply_uin", 0);
		logIn("13900000051");

		CommentActivity c = feedScreen(feedId, true);
		ListView list = (ListView) c.findViewById(R.id.xlistview);
		// Position 3 is another user's comment. Its long press shows no dialog, even though the
		// logged-in user wrote the feed.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 3, 3);
		assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
		// Position 2 is the user's own newer comment; its long press asks for confirmation.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
		assertEquals("是否删除？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.remind_txt)).getText().toString());
		dialog(R.id.sure_btn);
		assertEquals("已删除", TestApp.lastToast());
		assertEquals(1, rows(c));
		assertEquals(1, ApiServer.store().comments.size());
		assertEquals("bob's", ApiServer.store().comments.get(0).content);

		// The delete view removes the whole feed after the same confirmation, then closes the
		// screen.
		click(c, R.id.right_view);
		dialog(R.id.sure_btn);
		assertEquals("已删除", TestApp.lastToast());
		assertTrue(c.isFinishing());
		assertEquals(null, ApiServer.store().feed(feedId));
	}

	@Test
	public void tapsOnTheFeedAndACommentOrLikeAfterPagingKeepTheCommentList() throws Exception {
		String ann = user("13900000053", "Ann");
		logIn("13900000053");
		int feedId = feed(ann, "Mine");
		for (int i = 0; i < 12; i++)
			call("CommentService.comment", ann, "feedId", feedId, "content", "c" + i, "reply_uin", 0);
		CommentActivity c = feedScreen(feedId, true);
		ListView list = (ListView) c.findViewById(R.id.xlistview);
		row(c, R.id.xlistview, 1); // the feed itself, above the comments
		// A long press on the feed row leaves the input as a plain comment, so the hint stays
		// unchanged.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		assertEquals("评论", ((EditText) c.findViewById(R.id.comment_edit)).getHint().toString());
		c.onLoadMore();
		settle();
		click(c, R.id.zan_btn);
		// A like after loading page two reloads from the first page.
		assertEquals("the first page again", 10, rows(c));
		c.onLoadMore();
		settle();
		type(c, R.id.comment_edit, "Great");
		click(c, R.id.send_btn);
		// Sending also reloads the first page; loading more then shows all thirteen, the twelve
		// seeded plus the new one.
		assertEquals(10, rows(c));
		c.onLoadMore();
		settle();
		assertEquals(13, rows(c));
	}

	/** The "my" tab of the main screen. */
	private static MyActivity myTab(MainActivity main) {
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		// Lets the tab's embedded activity start; index 3 is the my tab, and its activity is read
		// from the LocalActivityManager.
		settle();
		return (MyActivity) main.getLocalActivityManager().getCurrentActivity();
	}

	@Test
	public void myFeedsAndMyCirclesFeedsPage() throws Exception {
		String bob = user("13900000061", "Bob");
		String cid = user("13900000062", "Cid");
		String ann = user("13900000063", "Ann");
		// Eleven feeds by the logged-in user, so "my feeds" pages as 10, then 11.
		for (int i = 0; i < 11; i++)
			feed(ann, "ann" + i);
		feed(bob, "bob");
		feed(cid, "cid");
		// The user follows only the second account, so the circle holds 11 own feeds plus that
		// one, 12 in all; the third account's feed is left out.
		call("FollowService.follow", ann, "fuin", uin("13900000061"));
		MyActivity my = myTab(TestApp.logIn("13900000063", "pass123"));

		click(my, R.id.dynamic_view);
		DynamicListActivity mine = next(my, DynamicListActivity.class);
		assertEquals(10, rows(mine));
		mine.onLoadMore();
		settle();
		assertEquals(11, rows(mine));

		click(my, R.id.my_circle_view);
		MyCircleListActivity circle = next(my, MyCircleListActivity.class);
		assertEquals(10, rows(circle));
		circle.onLoadMore();
		settle();
		assertEquals(12, rows(circle));
		// Position 2 is the first data row: the followed account's feed, the newest in the circle.
		row(circle, R.id.xlistview, 2);
		CommentActivity c = next(circle, CommentActivity.class);
		assertEquals("bob", text(c, R.id.remark_txt));
	}

	@Test
	@Config(instrumentedPackages = "com.veltevan.livingcosts.activity.PhotoActivity") // its System.currentTimeMillis() then keeps the test clock, which stands still
	public void publishWithCameraAndAlbumPhotosPreviewAndPlace() throws Exception {
		user("13900000011", "Ann");
		logIn("13900000011");
		// Ten photos in one album and one in another, more than the nine the publish screen
		// allows.
		for (int i = 0; i < 10; i++)
			photo("Camera", i);
		photo("Screenshots", 20);
		PublicDynamicActivity pub = Robolectric.buildActivity(PublicDynamicActivity.class).setup().get();
		type(pub, R.id.edit, "Sunny day");
		Intent[] started = new Intent[1];

		// At first tile 0 is the add tile; tapping it offers camera or album.
		tile(pub, 0).performClick();
		dialog(R.id.btn_camara);
		Intent camera = shadowOf(pub).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera's output is written to the temp path before the result arrives.
		jpeg(new File(FileUtil.getTempDir() + "temp_pic.jpg"));
		// RESULT_OK with no intent, as a camera that writes to a given file answers.
		shadowOf(pub).receiveResult(camera, Activity.RESULT_OK, null);
		// The photo plus the add tile.
		assertEquals(2, tiles(pub));

		tile(pub, 1).performClick();
		dialog(R.id.btn_album);
		Intent toAlbums = shadowOf(pub).peekNextStartedActivity();
		PhotoAlbumActivity albums = next(pub, PhotoAlbumActivity.class);
		row(albums, R.id.album_gridview, 1);
		PhotoActivity photos = open(albums, PhotoActivity.class, started);
		// With one photo already added, the ninth tap is refused with the toast and the count
		// stays at 8, keeping the total at 9.
		for (int i = 0; i < 9; i++)
			row(photos, R.id.photo_gridview, i);
		assertEquals("最多添加9张图片", TestApp.lastToast());
		assertEquals("确定(8)", text(photos, R.id.right_txt));
		click(photos, R.id.right_txt);
		// Each chosen photo has its own path in the result, so eight distinct paths come back.
		assertEquals("a copy each", 8, new HashSet<String>(shadowOf(photos).getResultIntent().getStringArrayListExtra("paths")).size());
		// The result travels in two hops: photos to albums, then albums to the publish screen.
		back(albums, started[0], photos);
		back(pub, toAlbums, albums);
		// 1 from the camera + 8 from the album = 9 tiles; at the limit no add tile is left.
		assertEquals(9, tiles(pub));

		tile(pub, 2).performClick();
		ScanLocPicActivity preview = next(pub, ScanLocPicActivity.class);
		// Tile 2 opens the preview on the third of nine photos.
		assertEquals("3/9", text(preview, R.id.num_txt));

		// With GPS off, the place screen still opens but reports that locating failed.
		location(false, 0, 0);
		click(pub, R.id.loc_txt);
		next(pub, LocActivity.class);
		assertEquals("定位失败，请检查GPS是否开启", TestApp.lastToast());
		location(true, 39.9, 116.4, "天安门", "王府井");
		assertEquals("添加位置", place(pub, 2, 1));
		assertEquals("王府井", place(pub, 3));

		click(pub, R.id.right_txt);
		assertEquals("发布成功", TestApp.lastToast());
		assertTrue(pub.isFinishing());
		Store.Feed f = ApiServer.store().feeds.get(ApiServer.store().feeds.size() - 1);
		assertEquals("Sunny day", f.content);
		// All nine photos are uploaded with the feed.
		assertEquals(9, f.urls.size());
		assertEquals("王府井", f.place);
		assertTrue(f.hasLoc);
	}

	@Test
	public void aTextOnlyFeedKeepsItsPlace() throws Exception {
		user("13900000012", "Ann");
		logIn("13900000012");
		PublicDynamicActivity pub = Robolectric.buildActivity(PublicDynamicActivity.class).setup().get();
		type(pub, R.id.edit, "No photos today");
		location(true, 39.9, 116.4, "天安门", "王府井");
		// With no photos, the chosen place is still published.
		assertEquals("王府井", place(pub, 3));
		click(pub, R.id.right_txt);
		assertEquals("发布成功", TestApp.lastToast());
		Store.Feed f = ApiServer.store().feeds.get(ApiServer.store().feeds.size() - 1);
		assertEquals("No photos today", f.content);
		assertEquals("王府井", f.place);
	}

	/** Taps the cover, takes a picture from the album (uri) or the camera (null), crops it; returns the stored cover. */
	private static String cover(Activity a, Uri album) throws Exception {
		a.findViewById(R.id.bg_img).performClick();
		// A null album URI chooses the camera path.
		dialog(album != null ? R.id.btn_album : R.id.btn_camara);
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(album != null ? Intent.ACTION_GET_CONTENT : MediaStore.ACTION_IMAGE_CAPTURE, pick.getAction());
		if (album == null)
			jpeg(new File(FileUtil.getTempDir() + "temp_pic.jpg"));
		// An album result carries the picked item URI as data; the camera answers with no intent.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, album != null ? new Intent().setData(album) : null);
		settle();
		Intent[] started = new Intent[1];
		// Handling the picked picture opens the crop screen.
		ClipPictureActivity clip = open(a, ClipPictureActivity.class, started);
		click(clip, R.id.btn_sure);
		back(a, started[0], clip);
		// The stored cover is read for the account changeTheCoverOfMyFeedsAndOfMyCircle logs in,
		// so the helper fits only that user.
		String url = ApiServer.store().userByMobile("13900000071").bgUrl;
		assertTrue(url, url.startsWith(ApiServer.baseUrl() + "/files/"));
		// The local user database must hold the same URL the server stored.
		assertEquals(url, new UserDBManager(a).getUser().bg_url);
		return url;
	}

	@Test
	public void changeTheCoverOfMyFeedsAndOfMyCircle() throws Exception {
		user("13900000071", "Ann");
		Uri pic = photo("Camera", 1);
		MyActivity my = myTab(TestApp.logIn("13900000071", "pass123"));
		click(my, R.id.dynamic_view);
		String first = cover(next(my, DynamicListActivity.class), pic);
		click(my, R.id.my_circle_view);
		// The second cover, from the camera, is stored under a different URL than the first.
		assertTrue(!first.equals(cover(next(my, MyCircleListActivity.class), null)));
	}

	/** Taps the cover and picks a picture of the album. */
	private static void pickCover(Activity a, Uri album) {
		a.findViewById(R.id.bg_img).performClick();
		dialog(R.id.btn_album);
		// The album intent is consumed and answered with the given URI as data.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(album));
		settle();
	}

	/** A picture the media store has no row for is refused; one that fails to upload takes the spinner away. */
	private static void coverFails(MyActivity my, int viewId, Class<? extends BaseActivity> type, Uri pic) throws Exception {
		click(my, viewId);
		BaseActivity a = next(my, type);
		// Id 99 has no row in the Media provider, so the lookup finds no file and the screen shows
		// the not-found toast.
		pickCover(a, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 99));
		assertEquals(a.getString(R.string.dlg_pic_not_find), TestApp.lastToast());
		pickCover(a, pic);
		Intent[] started = new Intent[1];
		ClipPictureActivity clip = open(a, ClipPictureActivity.class, started);
		click(clip, R.id.btn_sure);
		// The upload runs while the crop result is handled, so only that step sees the changed
		// server property; finally restores it even if the step throws.
		System.setProperty("api.server", "http://127.0.0.1:1"); // nothing answers there
		try {
			back(a, started[0], clip);
		} finally {
			System.setProperty("api.server", ApiServer.baseUrl());
		}
		assertEquals("加载失败", TestApp.lastToast());
		// A failed upload must also take down the progress dialog.
		assertFalse(a.progress_dlg.isShowing());
	}

	@Test
	public void aCoverThatCannotBeReadOrUploadedLeavesTheScreenFree() throws Exception {
		user("13900000072", "Ann");
		Uri pic = photo("Camera", 1);
		MyActivity my = myTab(TestApp.logIn("13900000072", "pass123"));
		coverFails(my, R.id.dynamic_view, DynamicListActivity.class, pic);
		// The same failure sequence runs on both screens that show a cover.
		coverFails(my, R.id.my_circle_view, MyCircleListActivity.class, pic);
	}
}
