/*
 * Exercises the discovery screens by creating users through the backend API, logging one in
 * through the app, and asserting rows, toasts and store state. These screens are the date list,
 * nearby people and feeds, another user's profile, following, and feed and photo browsing. user()
 * registers a user with a unique mobile, sets its keep value in the store and replays API calls as
 * that user, so others appear in the lists. Device location is controlled through the shadowed
 * LocationManager and the Tencent geocoder, and it starts off in setUp. The list helpers unwrap
 * header adapters so row indices count data rows only, and each tap is followed by settle().
 */
package com.veltevan.livingcosts.activity;

import static com.veltevan.livingcosts.TestApp.api;
import static com.veltevan.livingcosts.TestApp.app;
import static com.veltevan.livingcosts.TestApp.click;
import static com.veltevan.livingcosts.TestApp.lastToast;
import static com.veltevan.livingcosts.TestApp.next;
import static com.veltevan.livingcosts.TestApp.settle;
import static com.veltevan.livingcosts.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.tencent.map.geolocation.TencentLocationManager;
import com.veltevan.livingcosts.R;
import com.veltevan.livingcosts.TestApp;
import com.veltevan.livingcosts.app.db.model.detail.LDCustomeMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import apiserver.ApiServer;
import apiserver.Store;
import io.rong.imlib.RongIMClient;

/** Discovery: the date list, nearby people and feeds, another user's profile, following, their feeds, photos. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryJobsTest {
	/**
	 * Counter for mobile numbers: each user() call increments it, so numbers run 13800000001,
	 * 13800000002 and so on within one test.
	 */
	private int users;

	@Before
	public void setUp() {
		TestApp.freshBackend();
		// Each test starts with GPS off, so a location exists only after a test calls locate(true,
		// ...).
		locate(false, 0, 0, null);
	}

	/** A user made through the backend replacement; returns the token. */
	private String user(String nick, int gender, int keep, String... calls) throws Exception {
		String mobile = "1380000" + String.format("%04d", ++users);
		String token = TestApp.register(mobile, nick, "pass123", gender);
		// keep is written straight into the store record; the lists below show keep 2 users as
		// needing the fee and keep 1 users as giving it.
		store().userByMobile(mobile).keep = keep;
		// calls alternates API names and JSON data, so it must have an even length; an odd length
		// reads past the end and throws.
		for (int i = 0; i < calls.length; i += 2)
			call(token, calls[i], calls[i + 1]);
		return token;
	}

	private static void call(String token, String api, String data) throws Exception {
		JSONObject r = api("api." + api, token, new JSONObject(data));
		// A non-zero retcode fails the test with the whole response as the message.
		assertEquals(r.toString(), 0, r.getInt("retcode"));
	}

	private static Store store() {
		return ApiServer.store();
	}

	private static Store.User byNick(String nick) {
		return store().userByNick(nick);
	}

	/** Me, logged in through the log-in screen, on the main screen. */
	private MainActivity me(String nick, int gender) throws Exception {
		// Registered with keep 1, then logged in through the log-in screen with its mobile.
		user(nick, gender, 1);
		return TestApp.logIn(byNick(nick).mobile, "pass123");
	}

	/** The device's location: GPS on with a fix in city (Geocoder's answer), or off. */
	private static void locate(boolean on, double lat, double lng, String city) {
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
		// The network provider stays off, so GPS is the only source the app can use.
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		if (!on)
			return;
		Address a = new Address(Locale.CHINA);
		a.setLocality(city);
		// The geocoder answers every lookup with this one address, whose locality is the city
		// passed in.
		shadowOf(TencentLocationManager.getInstance(app()).getGeocoder()).setFromLocation(Arrays.asList(a));
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(l);
	}

	private static ListAdapter rowsOf(ListView list) {
		ListAdapter a = list.getAdapter();
		// Lists with headers or footers wrap their adapter; unwrapping makes index 0 the first
		// data row and getCount the number of rows alone.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** The text each row of the list shows in view id. */
	private static List<String> rows(ListView list, int id) {
		List<String> out = new ArrayList<String>();
		ListAdapter a = rowsOf(list);
		for (int i = 0; i < a.getCount(); i++)
			out.add(((TextView) a.getView(i, null, list).findViewById(id)).getText().toString());
		return out;
	}

	/** Taps row i of the list (below its headers). */
	private static void tapRow(ListView list, int i) {
		// performItemClick takes the position in the full list, so the header count is added to
		// the data index; the same position is passed as the id.
		int p = i + list.getHeaderViewsCount();
		list.performItemClick(rowsOf(list).getView(i, null, list), p, p);
		settle();
	}

	/** Pulls the list up to load its next page (the footer's tap does the same). */
	private static void loadMore(ListView list) {
		ListAdapter a = list.getAdapter();
		// The footer is the last item of the wrapping adapter, so this only works on a list whose
		// adapter is a HeaderViewListAdapter.
		View footer = ((HeaderViewListAdapter) a).getView(a.getCount() - 1, null, list);
		footer.performClick();
		settle();
	}

	/** Pulls the list down from its top to refresh it. */
	private static void pullDown(ListView list) {
		long t = android.os.SystemClock.uptimeMillis();
		// A 390-pixel downward drag from near the top, over 100 ms, triggers the list's refresh in
		// these tests.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 400, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 400, 0));
		settle();
	}

	private static Activity tab(MainActivity main, int n) {
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(n);
		settle();
		// Tabs host child activities, so the screen shown is the LocalActivityManager's current
		// activity, not main itself.
		return main.getLocalActivityManager().getCurrentActivity();
	}

	private static void check(Activity a, int id) {
		a.findViewById(id).performClick();
		settle();
	}

	@Test
	public void dateListFiltersByGenderAndPublishesMeWhereIAm() throws Exception {
		// Bo (gender 2, keep 2) and Cy (gender 1, keep 1) publish dates; the list shows Cy in
		// Shanghai first, then Bo in Guangzhou.
		user("Bo", 2, 2, "HomeService.publish", "{place:'广州'}");
		user("Cy", 1, 1, "HomeService.publish", "{place:'上海'}");
		MeetingActivity dates = (MeetingActivity) me("Ann", 1).getLocalActivityManager().getCurrentActivity();
		ListView list = dates.findViewById(R.id.xlistview);
		assertEquals(Arrays.asList("在上海，每周愿给300生活费", "在广州，每周需要300生活费"), rows(list, R.id.content_txt));

		click(dates, R.id.left_txt);
		// The female option keeps only Bo, and the left label shows the chosen filter.
		check(dates, R.id.femail_radio);
		assertEquals("(女)筛选", text(dates, R.id.left_txt));
		assertEquals(Arrays.asList("在广州，每周需要300生活费"), rows(list, R.id.content_txt));

		// With GPS still off from setUp, publishing fails and Ann's place stays empty.
		click(dates, R.id.right_txt);
		assertEquals("定位失败，请检查GPS是否开启", lastToast());
		assertEquals("", byNick("Ann").place);

		// With a fix in "深圳市", the stored place drops the trailing 市 and becomes "深圳".
		locate(true, 22.54, 114.06, "深圳市");
		click(dates, R.id.right_txt);
		assertEquals("发布成功", lastToast());
		assertEquals("深圳", byNick("Ann").place);
		// Resetting both filters to all brings back every listing, and Ann's new one is at the
		// top.
		check(dates, R.id.all_radio);
		click(dates, R.id.left_txt);
		check(dates, R.id.all_radio);
		assertEquals("在深圳，每周愿给300生活费", rows(list, R.id.content_txt).get(0));
	}

	@Test
	public void nearbyPeopleAndFeedsFilterAndPage() throws Exception {
		// P0 to P10 are gender 1 for even i and gender 2 for odd i. They have keep 2 when i
		// divides by 3 (P0, P3, P6, P9) and sit 0.01 degrees of latitude apart going north. Each
		// posts feed fi at its own position.
		for (int i = 0; i < 11; i++)
			user("P" + i, i % 2 + 1, i % 3 == 0 ? 2 : 1, "LBSService.location", "{lat:" + (22.5 + i / 100.0) + ",lng:114.06}",
					"FeedsService.publish", "{content:'f" + i + "',lat:" + (22.5 + i / 100.0) + ",lng:114.06,place:'福田'}");
		MainActivity main = me("Ann", 1);
		// The location is set after login and before the tab opens, so the first refresh uses this
		// fix.
		locate(true, 22.50, 114.06, "深圳市");
		NearActivity near = (NearActivity) tab(main, 1);
		ViewPager pager = near.findViewById(R.id.pager);
		ListView people = pageList(pager, 0);
		// The pull-down sends Ann's position to the server and loads a first page of ten, nearest
		// first: P0 at 22.50 leads, and P1, 0.01 degrees away, shows 1.1km.
		pullDown(people);
		assertEquals(22.50, byNick("Ann").lat, 1e-6);
		assertEquals(10, rowsOf(people).getCount());
		assertEquals("P0", rows(people, R.id.nick_txt).get(0));
		assertEquals("1.1km", rows(people, R.id.distance_txt).get(1));
		// The second page brings the eleventh user.
		loadMore(people);
		assertEquals(11, rowsOf(people).getCount());

		click(near, R.id.left_txt);
		// Gender 1 with the invite-fee option keeps the even i whose keep is 1: P2, P4, P8 and
		// P10, dropping P0 and P6.
		check(near, R.id.mail_radio);
		check(near, R.id.invite_fee_radio);
		click(near, R.id.sure_btn);
		assertEquals(Arrays.asList("P2", "P4", "P8", "P10"), rows(people, R.id.nick_txt));

		// Row 1 of the filtered list is P4.
		tapRow(people, 1);
		HomeActivity home = next(near, HomeActivity.class);
		assertEquals("P4", text(home, R.id.title_txt));

		// On the feeds page the gender 1 choice still holds but the fee option does not, so all
		// six even feeds show, including f0 and f6; choosing female then shows the odd ones.
		check(near, R.id.btn2);
		assertEquals(1, pager.getCurrentItem());
		ListView feeds = pageList(pager, 1);
		assertEquals(Arrays.asList("f0", "f2", "f4", "f6", "f8", "f10"), rows(feeds, R.id.remark_txt));
		click(near, R.id.left_txt);
		check(near, R.id.femail_radio);
		assertEquals(Arrays.asList("f1", "f3", "f5", "f7", "f9"), rows(feeds, R.id.remark_txt));
	}

	private static ListView pageList(ViewPager pager, int page) {
		// Takes the pager's child at the page index, so it relies on the pages being attached in
		// order.
		ViewGroup p = (ViewGroup) pager.getChildAt(page);
		return p.findViewById(R.id.xlistview);
	}

	@Test
	public void nearbyFilterCancelledOnTheFirstTabIsNotAppliedOnTheSecond() throws Exception {
		// Both users are gender 2 and differ only in keep, so a fee filter would leave just Cy.
		user("Bo", 2, 2, "LBSService.location", "{lat:22.5,lng:114.06}");
		user("Cy", 2, 1, "LBSService.location", "{lat:22.5,lng:114.06}");
		NearActivity near = (NearActivity) tab(me("Ann", 1), 1);
		click(near, R.id.left_txt);
		check(near, R.id.invite_fee_radio);
		// While the panel is open the left label reads 取消, and tapping it closes the panel without
		// applying the fee choice.
		click(near, R.id.left_txt);
		check(near, R.id.btn2);
		click(near, R.id.left_txt);
		assertEquals("取消", text(near, R.id.left_txt));
		check(near, R.id.femail_radio);
		// Picking female on the second page leaves both users on the first page's list, so the
		// cancelled fee option was not carried over.
		assertEquals(2, rowsOf(pageList(near.findViewById(R.id.pager), 0)).getCount());
	}

	@Test
	public void nearbyListStopsLocatingOnceItsScreenIsGone() throws Exception {
		user("Bo", 2, 2, "LBSService.location", "{lat:22.5,lng:114.06}");
		me("Ann", 1);
		locate(true, 22.50, 114.06, "深圳市");
		ActivityController<NearActivity> near = Robolectric.buildActivity(NearActivity.class).setup();
		settle();
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		// With no last known fix, the pull-down has to wait for a new location update.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		pullDown(pageList(near.get().findViewById(R.id.pager), 0));
		near.pause().stop().destroy();
		// A fresh fix arrives only after the screen is destroyed, and Ann stays not located, so
		// nothing sent that fix to the server.
		locate(true, 23.10, 113.30, "广州市");
		settle();
		assertFalse(byNick("Ann").located);
	}

	@Test
	public void profileShowsTheUserAndRecordsTheVisit() throws Exception {
		// Bo gets a date listing, profile details, two photos and one feed with one picture.
		String bo = user("Bo", 2, 2, "HomeService.publish", "{place:'广州'}",
				"UserInfoService.modify", "{signature:'hi all',work_area:'2',job:2,income:3,freq_place:'天河',labels:['温柔'],"
						+ "musics:['jazz','pop'],movies:['up'],questions:[{content:'Q1',answer:'A1'}]}",
				"UserPhoService.upload", "{pic_urls:['http://p/1.jpg','http://p/2.jpg']}",
				"FeedsService.publish", "{content:'f',urls:['http://p/3.jpg']}");
		// Cy visits Bo's home first, so Ann becomes the second, newer visitor.
		user("Cy", 1, 1, "UserInfoService.userHome", "{fuin:" + byNick("Bo").uin + "}");
		MeetingActivity dates = (MeetingActivity) me("Ann", 1).getLocalActivityManager().getCurrentActivity();
		tapRow(dates.findViewById(R.id.xlistview), 0);
		HomeActivity home = next(dates, HomeActivity.class);

		assertEquals("Bo", text(home, R.id.title_txt));
		assertEquals("Bo", text(home, R.id.nick_name_txt));
		assertEquals(2, ((ViewPager) home.findViewById(R.id.top_pager)).getAdapter().getCount());
		home.findViewById(R.id.top_pager).findViewWithTag(1).performClick(); // the second photo, full screen
		// The viewer counts from 1, so the photo at index 1 shows 2/2.
		assertEquals("2/2", text(next(home, ScanPicActivity.class), R.id.num_txt));
		assertEquals("hi all", text(home, R.id.signature_txt));
		assertEquals("上海", text(home, R.id.work_area_txt));
		// job 2 shows the entry at index 1 of job_array.
		assertEquals(home.getResources().getStringArray(R.array.job_array)[1], text(home, R.id.job_txt));
		assertEquals("天河", text(home, R.id.freq_place_txt));
		assertEquals("温柔", text(home, R.id.label_txt));
		assertEquals(2, ((ViewGroup) home.findViewById(R.id.music_group)).getChildCount());
		// No sports were given, so the sports block is hidden.
		assertEquals(View.GONE, home.findViewById(R.id.sport_view).getVisibility());
		ViewGroup questions = home.findViewById(R.id.question_list_view);
		assertEquals("A1", ((TextView) questions.getChildAt(0).findViewById(R.id.answer_txt)).getText().toString());
		assertEquals("1", text(home, R.id.dynamic_num_txt));
		assertEquals(1, ((ViewGroup) home.findViewById(R.id.pic_container_01)).getChildCount());
		// The two visitors are Cy and Ann; the server lists Ann first as the latest, so child 1 of
		// the container opens Cy's home.
		assertEquals(2, ((ViewGroup) home.findViewById(R.id.visits_container_01)).getChildCount());
		assertEquals("每周需要300生活费", text(home, R.id.fee_info_txt));
		assertTrue(store().edge(store().visits, byNick("Ann").uin, byNick("Bo").uin) != null);
		JSONArray visitors = api("api.VisitService.myVisitList", bo, new JSONObject()).getJSONObject("data")
				.getJSONArray("items");
		assertEquals("Ann", visitors.getJSONObject(0).getString("nick_name"));

		((ViewGroup) home.findViewById(R.id.visits_container_01)).getChildAt(1).performClick();
		assertEquals("Cy", text(next(home, HomeActivity.class), R.id.title_txt));
	}

	@Test
	public void voiceVideoAndVideoInvite() throws Exception {
		user("Bo", 2, 2, "HomeService.publish", "{place:'广州'}",
				"UserInfoService.setSound", "{url:'http://v/bo.amr',time:3}",
				"UserAuthService.video", "{v_url:'http://v/bo.mp4',p_url:'http://v/bo.jpg'}");
		user("Cy", 2, 1, "HomeService.publish", "{place:'上海'}");
		// The voice clip is registered as 3000 ms long, so settle(4000) runs past its end and the
		// button goes back to play.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://v/bo.amr"), new ShadowMediaPlayer.MediaInfo(3000, 0));
		MeetingActivity dates = (MeetingActivity) me("Ann", 1).getLocalActivityManager().getCurrentActivity();
		ListView list = dates.findViewById(R.id.xlistview);
		tapRow(list, 1);
		HomeActivity bo = next(dates, HomeActivity.class);

		click(bo, R.id.voice_round);
		assertEquals(R.drawable.pause_btn_drawable, shadowOf(bo.findViewById(R.id.voice_round).getBackground()).getCreatedFromResId());
		settle(4000);
		assertEquals(R.drawable.play_btn_drawable, shadowOf(bo.findViewById(R.id.voice_round).getBackground()).getCreatedFromResId());

		// Bo's video stays locked until the pair is in hfPairs, keyed as Bo's uin, a dash, then
		// Ann's; onRefresh reloads the profile so the next tap plays the video URL.
		click(bo, R.id.vedio_view);
		assertEquals("建立亲密好友关系才能查看", lastToast());
		store().hfPairs.add(byNick("Bo").uin + "-" + byNick("Ann").uin);
		bo.onRefresh();
		settle();
		click(bo, R.id.vedio_view);
		Intent play = shadowOf(bo).getNextStartedActivity();
		assertEquals("http://v/bo.mp4", play.getDataString());

		tapRow(list, 0);
		HomeActivity cy = next(dates, HomeActivity.class);
		assertEquals("未认证，点击邀请", text(cy, R.id.vedio_auth_txt));
		// Cy has no video, so the tap sends an invite; a second tap right away is refused as too
		// frequent.
		click(cy, R.id.vedio_view);
		assertEquals("视频认证已发送", lastToast());
		click(cy, R.id.vedio_view);
		assertEquals("发送太频繁，请稍后再试", lastToast());
		List<RongIMClient.Message> got = new ArrayList<RongIMClient.Message>();
		// Connecting as Cy delivers exactly one message, the invite, whose extras carry action
		// type 4, the invite text and Ann's uin.
		RongIMClient.setOnReceiveMessageListener((m, left) -> got.add(m));
		RongIMClient.connect(byNick("Cy").ryToken);
		settle();
		assertEquals(1, got.size());
		JSONObject notice = new JSONObject(((LDCustomeMessage) got.get(0).getContent()).getExtas());
		assertEquals("4", notice.getString("action_type"));
		assertEquals("邀请你进行视频认证", notice.getString("content"));
		assertEquals(String.valueOf(byNick("Ann").uin), notice.getString("uin"));
	}

	@Test
	public void followFromTheProfileAndBrowseTheirFeeds() throws Exception {
		String bo = user("Bo", 2, 2, "HomeService.publish", "{place:'广州'}");
		// Eleven feeds with two pictures each, so the first page holds f10 down to f1 and the next
		// page brings f0 at index 10.
		for (int i = 0; i < 11; i++)
			call(bo, "FeedsService.publish", "{content:'f" + i + "',urls:['http://p/" + i + "a.jpg','http://p/" + i + "b.jpg']}");
		MeetingActivity dates = (MeetingActivity) me("Ann", 1).getLocalActivityManager().getCurrentActivity();
		tapRow(dates.findViewById(R.id.xlistview), 0);
		HomeActivity home = next(dates, HomeActivity.class);
		int ann = byNick("Ann").uin, boUin = byNick("Bo").uin;

		// fav_btn toggles: the first tap follows and swaps to the followed icon, the second
		// unfollows.
		click(home, R.id.fav_btn);
		assertEquals("已关注", lastToast());
		assertTrue(store().follows(ann, boUin));
		assertEquals(R.drawable.has_fav_btn, shadowOf(((ImageView) home.findViewById(R.id.fav_btn)).getDrawable()).getCreatedFromResId());
		click(home, R.id.fav_btn);
		assertEquals("已取消关注", lastToast());
		assertFalse(store().follows(ann, boUin));

		click(home, R.id.parent_pic);
		DynamicListActivity feeds = next(home, DynamicListActivity.class);
		ListView list = feeds.findViewById(R.id.xlistview);
		assertEquals(10, rowsOf(list).getCount());
		assertEquals("f10", rows(list, R.id.remark_txt).get(0));
		loadMore(list);
		assertEquals("f0", rows(list, R.id.remark_txt).get(10));

		// The feeds screen has its own follow button, which writes the same follow relation in the
		// store.
		click(feeds, R.id.fav_btn_v);
		assertEquals("已关注", lastToast());
		assertTrue(store().follows(ann, boUin));

		tapRow(list, 1);
		// Tapping a feed row opens its comments screen.
		assertEquals(CommentActivity.class.getName(), shadowOf(feeds).getNextStartedActivity().getComponent().getClassName());

		View img = rowsOf(list).getView(0, null, list).findViewById(123);
		// The first picture of the newest feed opens the viewer at 1/2; moving to page 1 shows
		// 2/2, and tapping a page closes the viewer.
		img.performClick();
		ScanPicActivity pics = next(feeds, ScanPicActivity.class);
		assertEquals("1/2", text(pics, R.id.num_txt));
		((ViewPager) pics.findViewById(R.id.mHackyViewPager)).setCurrentItem(1);
		settle();
		assertEquals("2/2", text(pics, R.id.num_txt));
		((ViewPager) pics.findViewById(R.id.mHackyViewPager)).getChildAt(1).performClick();
		assertTrue(pics.isFinishing());
	}
}
