/*
 * Exercises keep requests, coins, chat, notices, friend and blacklist handling against a fresh
 * local backend and an in-process IM client, with Ann as the logged-in user and Bob, Cat and Dan
 * as the other parties. Other users act by calling the backend API with their tokens or by sending
 * IM messages straight from their uin, while Ann acts through the screens, which are opened from
 * intents and driven by taps. The helpers open screens, read the latest dialog, read list rows
 * through the adapter one past the list header, and send or read IM text. Every helper that causes
 * work runs the looper afterwards, so the checks that follow see the settled screen and store.
 */
package com.veltevan.livingcosts.activity;

import static com.veltevan.livingcosts.TestApp.click;
import static com.veltevan.livingcosts.TestApp.lastToast;
import static com.veltevan.livingcosts.TestApp.logIn;
import static com.veltevan.livingcosts.TestApp.next;
import static com.veltevan.livingcosts.TestApp.settle;
import static com.veltevan.livingcosts.TestApp.text;
import static com.veltevan.livingcosts.TestApp.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.map.geolocation.TencentLocationManager;
import com.veltevan.livingcosts.R;
import com.veltevan.livingcosts.TestApp;
import com.veltevan.livingcosts.app.db.CustomeMsgDBManager;
import com.veltevan.livingcosts.app.db.model.detail.LDCustomeMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import apiserver.ApiServer;
import apiserver.Store;
import io.rong.imkit.ConversationActivity;
import io.rong.imlib.RongIMClient;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;
import payment.PayStandIn;

/** Keep requests, chat and messages: Ann (me) with Bob, Cat and Dan. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
	/**
	 * IM conversations are addressed by conversation type plus target id, and every chat here is
	 * private between two uins.
	 */
	static final RongIMClient.ConversationType PRIVATE = RongIMClient.ConversationType.PRIVATE;
	static final String ANN = "13900000021", PWD = "pass123";
	/**
	 * Tokens and uins are filled in by setUp for each test, after the backend has been reset.
	 */
	String meToken, bobToken, catToken;
	int me, bob, cat, dan;

	@Before
	public void setUp() throws Exception {
		TestApp.freshBackend();
		// Ann is registered with gender 2 and the other three with gender 1, and the tests depend
		// on Ann being the only user of her kind.
		meToken = TestApp.register(ANN, "Ann", PWD, 2);
		bobToken = TestApp.register("13900000022", "Bob", PWD, 1);
		catToken = TestApp.register("13900000023", "Cat", PWD, 1);
		TestApp.register("13900000024", "Dan", PWD, 1);
		me = uin(ANN);
		bob = uin("13900000022");
		cat = uin("13900000023");
		dan = uin("13900000024");
	}

	static int uin(String mobile) {
		// This reads the store without taking its lock, so it is called only between actions while
		// the backend is idle.
		return ApiServer.store().userByMobile(mobile).uin;
	}

	static <T extends Activity> T open(Class<T> type, Bundle extras) {
		Intent i = new Intent(TestApp.app(), type);
		if (extras != null)
			i.putExtras(extras);
		// setup runs create, start and resume, and the settle that follows lets the first backend
		// load finish before the screen is returned.
		T a = Robolectric.buildActivity(type, i).setup().get();
		settle();
		return a;
	}

	static Bundle extras(String key, int uin, String nick) {
		Bundle b = new Bundle();
		b.putInt(key, uin);
		// Every screen opened with these extras gets a uin under the given key plus the nickname.
		b.putString("nick_name", nick);
		return b;
	}

	static ChatActivity chat(int uin, String nick) {
		return open(ChatActivity.class, extras("uin", uin, nick));
	}

	static String dlgText(int id) {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
	}

	static void dlgClick(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		settle();
	}

	static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.xlistview);
	}

	/** Row n (from 0, under the list's header) of a list, as its adapter makes it. */
	static View row(ListView list, int n) {
		// Position 0 is the list's header, so row n is built from adapter position n + 1 with no
		// view to recycle.
		return list.getAdapter().getView(n + 1, null, list);
	}

	static String rowText(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static void tap(ListView list, int n) {
		// The same header offset applies to taps, and the id is given as 0.
		list.performItemClick(null, n + 1, 0);
		settle();
	}

	/** Taps the row of the message list that shows name. */
	static void tapRow(Activity a, String name) {
		// The loop stops at count minus 2, so neither the header nor the adapter's last position
		// is read as a message row.
		for (int n = 0; n < list(a).getAdapter().getCount() - 2; n++)
			if (name.equals(rowText(row(list(a), n), R.id.name_txt))) {
				tap(list(a), n);
				return;
			}
		// Failing loudly makes a missing conversation show up as a test failure rather than a
		// silent tap on nothing.
		throw new AssertionError("no row " + name);
	}

	static MessageActivity messageTab(MainActivity main) {
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(MainActivity.MESSAGE);
		settle();
		// Each tab of the main screen runs as a child activity, so the message screen is taken
		// from the local activity manager after the tab switch.
		return (MessageActivity) main.getLocalActivityManager().getCurrentActivity();
	}

	/** from, given the 9 coins it holds, sends a request of type (1 keep you, 2 keep me) to to; returns its id. */
	static int request(String fromToken, int to, int type) throws Exception {
		// The sender receives exactly 9 coins first, so the publish call is made with a known
		// balance.
		ApiServer.giveCoins(ApiServer.store().tokens.get(fromToken), 9);
		JSONObject r = TestApp.api("api.HoneyFriendsService.publish", fromToken,
				new JSONObject().put("fuin", to).put("type", type).put("money", 500).put("remarks", "hi"));
		// The response body is the failure message, so a refused publish shows the backend's
		// reason.
		assertEquals(r.toString(), 0, r.getInt("retcode"));
		return r.getJSONObject("data").getInt("id");
	}

	static void say(int from, int to, String text) {
		// Messages are sent from the other user's uin as the IM client's current user, so Ann's
		// app receives them as incoming.
		RongIMClient.send("" + from, PRIVATE, "" + to, new TextMessage(text));
		settle();
	}

	/** The text of the latest message in owner's chat with other. */
	static String lastText(int owner, int other) {
		List<RongIMClient.Message> list = RongIMClient.getMessages("" + owner, PRIVATE, "" + other);
		// The last entry of the list is taken as the newest message, and it must be text or the
		// cast fails.
		return ((TextMessage) list.get(list.size() - 1).getContent()).getContent();
	}

	static View conversation(Activity a, String part) {
		// The IM conversation views are found by tag in the whole window instead of by resource
		// id.
		return a.getWindow().getDecorView().findViewWithTag(part);
	}

	/** What the conversation screen shows, "name：text" a line. */
	static String shown(Activity a) {
		StringBuilder out = new StringBuilder();
		ViewGroup list = (ViewGroup) conversation(a, "rc_list");
		for (int n = 0; n < list.getChildCount(); n++) {
			ViewGroup row = (ViewGroup) list.getChildAt(n);
			// Each list row holds the name in child 0 and the text in child 1, and they are joined
			// with no separator.
			out.append(((TextView) row.getChildAt(0)).getText()).append(((TextView) row.getChildAt(1)).getText()).append('\n');
		}
		return out.toString();
	}

	static void send(Activity a, String text) {
		((TextView) conversation(a, "rc_edit")).setText(text);
		conversation(a, "rc_send").performClick();
		settle();
	}

	@Test
	public void chatGateRefusesSelfOpensChatWithCloseFriendElseOffersRequests() throws Exception {
		logIn(ANN, PWD);
		HomeActivity self = open(HomeActivity.class, extras("fuin", me, null));
		click(self, R.id.chat_btn);
		// Opening the home page of one's own uin and pressing chat only gives a toast.
		assertEquals("不能和自己聊天", lastToast());

		HomeActivity other = open(HomeActivity.class, extras("fuin", bob, null));
		click(other, R.id.chat_btn);
		assertTrue(dlgText(R.id.remind_txt).startsWith("建立亲密好友关系后开始聊天"));
		// Confirming the prompt leads to the request screen instead of a chat.
		dlgClick(R.id.sure_btn);
		next(other, PublicInviteActivity.class);

		// Bob asks Ann to keep him and Ann agrees, which makes them close friends so that chat
		// opens at once.
		TestApp.api("api.HoneyFriendsService.agree", meToken, new JSONObject().put("id", request(bobToken, me, 2)));
		HomeActivity friend = open(HomeActivity.class, extras("fuin", bob, null));
		click(friend, R.id.chat_btn);
		assertEquals("Bob", text(next(friend, ChatActivity.class), R.id.title_txt));
	}

	@Test
	public void keepRequestsCheckCoinsAndReachTheOtherUsersChat() throws Exception {
		logIn(ANN, PWD);
		PublicInviteActivity invite = open(PublicInviteActivity.class, extras("fuin", bob, "Bob"));
		type(invite, R.id.num_edit, "500");
		type(invite, R.id.edit, "真心");
		// The remark states the cost of 9 coins and the refund of 8.
		assertEquals("发送邀请需花费9金币，对方拒绝或你撤回时将退还8金币", text(invite, R.id.remark_txt));
		click(invite, R.id.i_keep_you_btn);
		assertEquals("您的余额不足哦", dlgText(R.id.remind_txt));
		// Ann starts with no coins, so the request is refused with the balance prompt, and the
		// cancel button of that dialog starts the coins screen.
		dlgClick(R.id.cancel_btn); // 立即充值, pay, come back and send
		// The coins screen is built from the exact intent the request screen started, so it sees
		// the same extras.
		ActivityController<MyCoinsActivity> coins = Robolectric.buildActivity(MyCoinsActivity.class,
				shadowOf(invite).getNextStartedActivity()).setup();
		settle();
		click(coins.get(), R.id.money_02_view);
		PayStandIn.setPaid(true);
		click(next(coins.get(), ChooseRechargeActivity.class), R.id.zfb_view);
		PayStandIn.setPaid(false);
		// Pausing and resuming the coins screen makes it reload the balance after the payment.
		coins.pause().resume();
		settle();
		click(invite, R.id.i_keep_you_btn);
		next(invite, ChatActivity.class);
		assertEquals("我很喜欢你，给我一个机会照顾你吧！我每周愿给500元生活费\n真心", lastText(bob, me));
		// The balance check uses 550 coins after the recharge, less the 9 spent on the request.
		assertEquals(550 - 9, ApiServer.store().user(me).coins);

		PublicBegActivity beg = open(PublicBegActivity.class, extras("fuin", cat, "Cat"));
		type(beg, R.id.num_edit, "800");
		type(beg, R.id.edit, "想你");
		assertEquals("发送请求需花费15金币，对方拒绝或你撤回时将退还部分金币", text(beg, R.id.remark_txt));
		click(beg, R.id.you_keep_me_btn);
		ChatActivity chat = next(beg, ChatActivity.class);
		assertEquals("我很喜欢你，你愿意照顾我吗？我每周想要800元生活费\n想你", lastText(cat, me));
		// The second request costs 15, bringing the balance to 550 - 9 - 15 = 526.
		assertEquals(550 - 9 - 15, ApiServer.store().user(me).coins);
		beg = open(PublicBegActivity.class, extras("fuin", cat, "Cat"));
		type(beg, R.id.num_edit, "800");
		click(beg, R.id.you_keep_me_btn);
		// A second request to Cat while the first is still pending is refused.
		assertEquals("你们之间还有未处理的请求", dlgText(R.id.remark_txt));
		click(chat, R.id.revocation_btn);
		dlgClick(R.id.sure_btn);
		// The withdrawn request is the second one in the store, and its state becomes 3.
		assertEquals(3, ApiServer.store().hfMsgs.get(1).state);
		assertEquals("已撤回", text(chat, R.id.revocation_btn));
		// The withdrawal gives back 14 of the 15 coins, so the balance becomes 550 - 9 - 1 = 540.
		assertEquals(550 - 9 - 1, ApiServer.store().user(me).coins);

		// The balance is set straight in the store to 5, below the 15 a request of this kind
		// costs.
		ApiServer.store().user(me).coins = 5; // too few for a 养我吧 request
		beg = open(PublicBegActivity.class, extras("fuin", dan, "Dan"));
		type(beg, R.id.num_edit, "800");
		click(beg, R.id.you_keep_me_btn);
		assertEquals("您的余额不足哦", dlgText(R.id.remark_txt));
	}

	/** The request list of a page (0 received, 1 sent). */
	static ListView requests(RelationActivity a, int page) {
		// Pager pages are looked up by the tag a FragmentPagerAdapter gives them, built from the
		// pager's id and the page index.
		Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + page);
		return (ListView) f.getView().findViewById(R.id.xlistview);
	}

	@Test
	public void requestListsAcceptRejectWithReasonAndWithdraw() throws Exception {
		// Bob and Cat send their requests before Ann's, and Ann's request to Dan comes last, so
		// their store indexes are 0, 1 and 2.
		request(bobToken, me, 2);
		request(catToken, me, 1);
		request(meToken, dan, 2);
		logIn(ANN, PWD);
		RelationActivity rel = open(RelationActivity.class, null);

		// Cat's request was sent after Bob's and is expected in the top row, so the received list
		// shows the newest first.
		View catRow = row(requests(rel, 0), 0), bobRow = row(requests(rel, 0), 1);
		// The row text builds the line from the type and amount without the currency unit that the
		// chat message carries.
		assertEquals("我很喜欢你，给我一个机会照顾你吧！我每周愿给500生活费\nhi", rowText(catRow, R.id.content_txt));
		bobRow.findViewById(R.id.accept_btn).performClick();
		settle();
		assertTrue(ApiServer.store().isHf(me, bob));
		assertEquals("我已接受你的请求，我的手机号码是" + ANN + "，期待和你见面", lastText(bob, me));
		// Row 1 is built again after the accept, so the new state is read from fresh data.
		assertEquals("已同意", rowText(row(requests(rel, 0), 1), R.id.state_reason_txt));

		catRow.findViewById(R.id.reject_btn).performClick();
		// The third reason button sends a rejection, and its text is stored with the reason
		// prefix.
		dlgClick(R.id.btn_03);
		assertEquals("拒绝理由：生活费不符合要求", ApiServer.store().hfMsgs.get(1).reason);
		assertEquals(rel.getString(R.string.text_be_reject_keep_you_request), lastText(cat, me));
		// The chat text and the stored reason must end the same way, so the row and the chat
		// agree.
		assertTrue("the same reason as in the row", lastText(cat, me).endsWith(ApiServer.store().hfMsgs.get(1).reason));
		// Cat has 9 coins again after the rejection.
		assertEquals(9, ApiServer.store().user(cat).coins);

		row(requests(rel, 1), 0).findViewById(R.id.revocation_btn).performClick();
		assertEquals(rel.getString(R.string.text_revocation_remind), dlgText(R.id.remind_txt));
		dlgClick(R.id.sure_btn);
		assertEquals(3, ApiServer.store().hfMsgs.get(2).state);
		assertEquals("已撤回", rowText(row(requests(rel, 1), 0), R.id.state_reason_txt));
		// Ann was given 9 coins for her request to Dan, so the 8 left after withdrawing show that
		// 1 coin was kept.
		assertEquals("a 养我吧 request gives back all but one coin", 8, ApiServer.store().user(me).coins);
	}

	@Test
	public void messageListShowsUnreadCountsAndFollowsNewMessages() {
		MainActivity main = logIn(ANN, PWD);
		say(bob, me, "你好");
		// The unread badge on the main screen counts the single message received before any tab
		// was opened.
		assertEquals("1", main.warn_num_txt.getText().toString());

		MessageActivity msgs = messageTab(main);
		View row = row(list(msgs), 0);
		assertEquals("Bob", rowText(row, R.id.name_txt));
		assertEquals("你好", rowText(row, R.id.content_txt));
		assertEquals("1", rowText(row, R.id.num_txt));
		// The helper conversation sits under the newest chat.
		assertEquals("小助手", rowText(row(list(msgs), 1), R.id.name_txt));

		say(bob, me, "在吗");
		row = row(list(msgs), 0);
		assertEquals("在吗", rowText(row, R.id.content_txt));
		// The row shows the latest text and an unread count that goes up with each message.
		assertEquals("2", rowText(row, R.id.num_txt));
	}

	@Test
	public void newMessagesRaiseANoticeAsTheTwoSettingsSwitchesSay() {
		logIn(ANN, PWD);
		NotificationManager nm = (NotificationManager) TestApp.app().getSystemService(Context.NOTIFICATION_SERVICE);
		say(bob, me, "你好");
		// DEFAULT_SOUND is masked out of the notification defaults, so the check holds whichever
		// other default flags are set.
		assertEquals(Notification.DEFAULT_SOUND, shadowOf(nm).getAllNotifications().get(0).defaults & Notification.DEFAULT_SOUND);

		((CheckBox) open(SettingsActivity.class, null).findViewById(R.id.switch_02)).performClick(); // 声音提醒 off
		// Old notifications are cancelled so that get(0) below is the notice for the next message.
		nm.cancelAll();
		say(bob, me, "在吗");
		assertEquals(0, shadowOf(nm).getAllNotifications().get(0).defaults & Notification.DEFAULT_SOUND);

		SettingsActivity set = open(SettingsActivity.class, null);
		// Opening settings again shows that both switches kept their state after the first screen
		// closed.
		assertTrue(((CheckBox) set.findViewById(R.id.switch_01)).isChecked());
		assertFalse(((CheckBox) set.findViewById(R.id.switch_02)).isChecked());
		((CheckBox) set.findViewById(R.id.switch_01)).performClick(); // 新消息提醒 off
		nm.cancelAll();
		say(bob, me, "睡了吗");
		// With new-message notices off, no notification is posted at all.
		assertEquals(0, shadowOf(nm).size());
	}

	@Test
	public void privateChatSendsAndReceivesText() {
		logIn(ANN, PWD);
		ChatActivity chat = chat(bob, "Bob");
		assertEquals("Bob", text(chat, R.id.title_txt));
		send(chat, "晚上好");
		assertEquals("晚上好", lastText(bob, me));
		// The sent message is unread for Bob, so the count on his side of the chat is 1.
		assertEquals(1, RongIMClient.getUnreadCount("" + bob, PRIVATE, "" + me));

		say(bob, me, "好的");
		assertEquals("Ann：晚上好\nBob：好的\n", shown(chat));
		// A message that arrives while the chat is open is marked read at once.
		assertEquals(0, RongIMClient.getUnreadCount("" + me, PRIVATE, "" + bob));
	}

	@Test
	public void shareALocationInChatAndOpenIt() {
		// The permission, GPS provider, last fix and geocoder are all set up before login, so the
		// location screen finds them when it opens.
		shadowOf(TestApp.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = (LocationManager) TestApp.app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.23);
		fix.setLongitude(121.47);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		Address park = new Address(Locale.CHINA);
		park.setFeatureName("人民公园");
		park.setLatitude(31.232);
		park.setLongitude(121.471);
		shadowOf(TencentLocationManager.getInstance(TestApp.app()).getGeocoder()).setFromLocation(Collections.singletonList(park));

		logIn(ANN, PWD);
		ChatActivity chat = chat(bob, "Bob");
		conversation(chat, "rc_location").performClick();
		LocationActivity pick = next(chat, LocationActivity.class);
		((ListView) pick.findViewById(R.id.list)).performItemClick(null, 1, 1);
		click(pick, R.id.right_txt);
		LocationMessage loc = (LocationMessage) RongIMClient.getMessages("" + bob, PRIVATE, "" + me).get(0).getContent();
		assertEquals("人民公园", loc.getPoi());
		assertEquals(31.232, loc.getLat(), 1e-9);

		((ViewGroup) ((ViewGroup) conversation(chat, "rc_list")).getChildAt(0)).getChildAt(1).performClick();
		LocationActivity shown = next(chat, LocationActivity.class);
		// The shown text carries the place name and the coordinates of the geocoded address, not
		// of the raw GPS fix.
		assertEquals("人民公园\n纬度 31.232，经度 121.471", text(shown, R.id.loc_txt));
	}

	@Test
	public void reportAUserFromChatButNotOneself() {
		logIn(ANN, PWD);
		ChatActivity chat = chat(bob, "Bob");
		click(chat, R.id.right_txt);
		dlgClick(R.id.report_02);
		assertEquals("举报成功", lastToast());
		Store.Note n = ApiServer.store().reports.get(0);
		// All three report fields are compared as one string, so a failure shows every value at
		// once.
		assertEquals(bob + "/2/" + me, n.fuin + "/" + n.type + "/" + n.uin);

		click(chat(me, "Ann"), R.id.right_txt);
		// Reporting from a chat with one's own uin is refused, and the report count stays at 1.
		assertEquals("不能举报自己", lastToast());
		assertEquals(1, ApiServer.store().reports.size());
	}

	@Test
	public void customerServiceChatOpensFromTheMessageList() {
		MessageActivity msgs = messageTab(logIn(ANN, PWD));
		tapRow(msgs, "在线客服");
		// The customer service conversation is handled by the IM library's own conversation
		// screen.
		send(next(msgs, ConversationActivity.class), "怎么充值");
		RongIMClient.Message m = RongIMClient.getMessages("" + me, RongIMClient.ConversationType.CUSTOMER_SERVICE,
				"CUSTOMER_SERVICE_ID_PLACEHOLDER").get(0);
		assertEquals("怎么充值", ((TextMessage) m.getContent()).getContent());
	}

	/** What Bob's app sends me when he acts on my feed (type 1 like, 2 comment, 3 reply, 4 video invitation). */
	void notice(int type, int feedId, String content) throws Exception {
		LDCustomeMessage m = new LDCustomeMessage();
		// All extras are strings, and the action type picks what the helper list shows and what a
		// tap on it opens.
		m.setExtas(new JSONObject().put("action_id", "" + feedId).put("action_type", "" + type)
				.put("time", "" + System.currentTimeMillis()).put("content", content).put("uin", "" + bob)
				.put("logo_url", "").put("nick_name", "Bob").toString());
		// The notice is sent as a custom message in Bob's private chat with Ann, not as text.
		RongIMClient.send("" + bob, PRIVATE, "" + me, m);
		settle();
	}

	@Test
	public void helperNotificationsOpenTheirFeedAndClear() throws Exception {
		TestApp.api("api.FeedsService.publish", meToken, new JSONObject().put("content", "今天天气好"));
		int feedId = ApiServer.store().feeds.get(0).feedId;
		MainActivity main = logIn(ANN, PWD);
		notice(1, feedId, "给了你一个赞");
		notice(2, feedId, "评论了你");
		// The badge counts both notices as unread.
		assertEquals("2", main.warn_num_txt.getText().toString());
		MessageActivity msgs = messageTab(main);
		// The helper row in the message list shows Bob's nickname followed by the latest notice's
		// content.
		assertEquals("Bob评论了你", rowText(row(list(msgs), 0), R.id.content_txt));

		tapRow(msgs, "小助手");
		HelperMessageActivity helper = next(msgs, HelperMessageActivity.class);
		// Inside the helper screen the newest notice comes first, with a fixed prefix before the
		// content.
		assertEquals("我评论了你", rowText(row(list(helper), 0), R.id.content_txt));
		assertEquals("我给了你一个赞", rowText(row(list(helper), 1), R.id.content_txt));
		// Tapping row 1, the like, opens the comment screen for the feed the notice points to.
		tap(list(helper), 1);
		Intent feed = shadowOf(helper).getNextStartedActivity();
		assertEquals(CommentActivity.class.getName(), feed.getComponent().getClassName());
		assertEquals(feedId, feed.getIntExtra("feedId", 0));

		click(helper, R.id.right_txt);
		assertEquals("是否清空信息？", dlgText(R.id.remind_txt));
		dlgClick(R.id.sure_btn);
		// After clearing, the adapter holds only the header and the entry after the rows, and the
		// database table is empty.
		assertEquals(2, list(helper).getAdapter().getCount());
		assertEquals(0, new CustomeMsgDBManager(helper).query().size());
	}

	/** Lets the looper and the app's background work run until done says so (at most 60 s). */
	static void waitUntil(BooleanSupplier done) throws Exception {
		// 600 rounds of 100 ms give up to 60 s of real time, because uploads and compression run
		// on real threads outside the looper.
		for (int n = 0; n < 600 && !done.getAsBoolean(); n++) {
			Thread.sleep(100);
			settle();
		}
		// The check is made once more after the loop, so a timeout fails the test instead of
		// passing silently.
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void answerAVideoInvitationRecordsCompressesUploadsAndSubmits() throws Exception {
		// The camera feature and a media scanner provider must exist for the helper screen to
		// offer recording.
		shadowOf(TestApp.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		Robolectric.setupContentProvider(TestApp.MediaScanner.class, MediaStore.AUTHORITY);
		logIn(ANN, PWD);
		notice(4, 0, "邀请你进行视频认证");
		HelperMessageActivity helper = open(HelperMessageActivity.class, null);
		tap(list(helper), 0);
		Intent camera = shadowOf(helper).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());
		// The app chooses where the video goes, and the test writes a clip to that same path.
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A real one-second 64x64 clip is produced with ffmpeg, which must be on the PATH, so the
		// app's compression has real input.
		Process ff = new ProcessBuilder("ffmpeg", "-y", "-f", "lavfi", "-i", "testsrc=duration=1:size=64x64:rate=5",
				"-pix_fmt", "yuv420p", out.getPath()).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		assertEquals(0, ff.waitFor());
		// The metadata retriever is given a frame at that path, so the app can take a picture from
		// the video.
		ShadowMediaMetadataRetriever.addFrame(out.getPath(), 1, Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));

		shadowOf(helper).receiveResult(camera, Activity.RESULT_OK, new Intent().setData(out));
		waitUntil(() -> "视频上传成功".equals(lastToast()));
		Store.User u = ApiServer.store().user(me);
		assertEquals(1, u.videoAuth);
		// The video URL is turned into a relative path under the upload library's storage dir, and
		// the file must exist there.
		assertTrue(new File(com.qiniu.io.IO.storageDir(), u.videoUrl.replace("http://cdn.example/", "")).isFile());
		// The picture URL's last path part must name a file the backend holds.
		assertTrue(ApiServer.store().files.containsKey(u.videoPho.substring(u.videoPho.lastIndexOf('/') + 1)));

		tap(list(helper), 0);
		// Once the account is verified, tapping the invitation only gives a toast and does not
		// open the camera.
		assertEquals("已通过视频认证", lastToast());
	}

	static void longPress(Activity a, int n) {
		// The long-click listener is called directly with the header offset, so no touch events
		// are needed.
		list(a).getOnItemLongClickListener().onItemLongClick(list(a), null, n + 1, 0);
	}

	@Test
	public void closeFriendsBlacklistAndUnblock() throws Exception {
		TestApp.api("api.HoneyFriendsService.agree", meToken, new JSONObject().put("id", request(bobToken, me, 2)));
		MessageActivity msgs = messageTab(logIn(ANN, PWD));
		click(msgs, R.id.right_txt);
		ContactActivity friends = next(msgs, ContactActivity.class);
		assertEquals("Bob", rowText(row(list(friends), 0), R.id.nick_txt));
		tap(list(friends), 0);
		assertEquals(bob, shadowOf(friends).getNextStartedActivity().getIntExtra("fuin", 0));

		longPress(friends, 0);
		assertEquals("加入黑名单", dlgText(R.id.del_btn));
		dlgClick(R.id.del_btn);
		assertEquals("已加入黑名单", lastToast());
		assertTrue(ApiServer.store().blocked(me, bob));
		// While Bob is blocked, a message from him is not delivered and the send call returns
		// null.
		assertNull(RongIMClient.send("" + bob, PRIVATE, "" + me, new TextMessage("?")));

		BlackListActivity black = open(BlackListActivity.class, null);
		assertEquals("Bob", rowText(row(list(black), 0), R.id.nick_txt));
		longPress(black, 0);
		assertEquals("恢复", dlgText(R.id.del_btn));
		dlgClick(R.id.del_btn);
		assertEquals("已恢复", lastToast());
		assertTrue(ApiServer.store().blacks.isEmpty());
		// After the unblock, a message from Bob is delivered again.
		assertNotNull(RongIMClient.send("" + bob, PRIVATE, "" + me, new TextMessage("!")));
	}

	@Test
	public void blockedAndCloseFriendListsShowTheLoadErrorAndReloadFromIt() throws Exception {
		TestApp.api("api.HoneyFriendsService.agree", meToken, new JSONObject().put("id", request(bobToken, me, 2)));
		logIn(ANN, PWD);
		String server = System.getProperty("api.server");
		// The API server address is pointed at port 1 only while the two screens load, and it is
		// restored in finally so that later calls reach the backend.
		System.setProperty("api.server", "http://127.0.0.1:1"); // the backend cannot be reached
		BlackListActivity black;
		ContactActivity friends;
		try {
			black = open(BlackListActivity.class, null);
			friends = open(ContactActivity.class, null);
		} finally {
			System.setProperty("api.server", server);
		}
		assertEquals(View.VISIBLE, black.findViewById(R.id.load_data_err_view).getVisibility());
		assertEquals(View.VISIBLE, friends.findViewById(R.id.load_data_err_view).getVisibility());
		// The refresh button on the error view retries with the real address and fills the list.
		click(friends, R.id.refresh_btn);
		assertEquals("Bob", rowText(row(list(friends), 0), R.id.nick_txt));
	}

	/** Holds a finger on row n of a list past the long-press time, then lifts it. */
	static void holdRow(Activity a, int n) {
		ListView l = list(a);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // laid out
		// Row n sits at adapter position n + 1, and subtracting the first visible position turns
		// that into a child index.
		View row = l.getChildAt(n + 1 - l.getFirstVisiblePosition());
		float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The finger is held for twice the long-press timeout, so the long press fires before the
		// finger is lifted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() * 2L));
		l.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		settle();
	}

	@Test
	public void holdingAFriendOrBlockedRowOffersItsDialogAlone() throws Exception {
		TestApp.api("api.HoneyFriendsService.agree", meToken, new JSONObject().put("id", request(bobToken, me, 2)));
		TestApp.api("api.UserBlackListService.addBlacklist", meToken, new JSONObject().put("fuin", cat));
		logIn(ANN, PWD);
		ContactActivity friends = open(ContactActivity.class, null);
		holdRow(friends, 0);
		assertEquals("加入黑名单", dlgText(R.id.del_btn));
		// Lifting the finger after the long press must not also count as a tap that opens another
		// screen.
		assertNull(shadowOf(friends).getNextStartedActivity());
		BlackListActivity black = open(BlackListActivity.class, null);
		holdRow(black, 0);
		assertEquals("恢复", dlgText(R.id.del_btn));
		assertNull(shadowOf(black).getNextStartedActivity());
	}

	@Test
	public void helperListTakesItsReloadedRowsOnTheMainThread() throws Exception {
		logIn(ANN, PWD);
		notice(1, 5, "给了你一个赞");
		HelperMessageActivity helper = open(HelperMessageActivity.class, null);
		List<Runnable> worker = new ArrayList<Runnable>();
		// Background tasks are held in a list instead of being run, so the test decides when the
		// reload runs.
		ShadowPausedAsyncTask.overrideExecutor(worker::add);
		notice(2, 5, "评论了你"); // the list reloads
		// The reload is run on the test thread, and what it produces must reach the list only
		// through the main looper.
		worker.get(0).run();
		// Three adapter positions are the header, the one old row and the entry after the rows, so
		// the list has not changed yet.
		assertEquals("the rows shown stay until the main thread takes the new ones", 3, list(helper).getAdapter().getCount());
		settle();
		// Once the looper runs, the new notice shows at the top.
		assertEquals("我评论了你", rowText(row(list(helper), 0), R.id.content_txt));
	}

	@Test
	public void videoAnswerWithoutAResultUriUploadsAndAFailedPictureUploadEndsTheWait() throws Exception {
		shadowOf(TestApp.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		Robolectric.setupContentProvider(TestApp.MediaScanner.class, MediaStore.AUTHORITY);
		MessageActivity msgs = messageTab(logIn(ANN, PWD));
		// The store's file map is made read-only, so putting the uploaded picture fails.
		ApiServer.store().files = Collections.unmodifiableMap(ApiServer.store().files); // the picture upload fails
		notice(4, 0, "邀请你进行视频认证");
		tapRow(msgs, "小助手");
		HelperMessageActivity helper = next(msgs, HelperMessageActivity.class);
		tap(list(helper), 0);
		Intent camera = shadowOf(helper).getNextStartedActivityForResult().intent;
		String video = ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
		assertEquals(0, new ProcessBuilder("ffmpeg", "-y", "-loglevel", "quiet", "-f", "lavfi", "-i", "testsrc=duration=1:size=64x64:rate=5",
				"-pix_fmt", "yuv420p", video).start().waitFor());
		// With no result intent, the app has to fall back to the output URI it gave the camera.
		shadowOf(helper).receiveResult(camera, Activity.RESULT_OK, null); // the camera app answers with no intent
		waitUntil(() -> "服务器错误".equals(lastToast()));
		// The wait dialog is closed after the failed upload, instead of being left open.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aRowTakenForTheHelperKeepsItsIconWhileTheAvatarBeforeItLoads() throws Exception {
		ByteArrayOutputStream jpg = new ByteArrayOutputStream();
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpg);
		// The nanoTime suffix gives each run its own file name, so no earlier copy of the image is
		// found.
		String name = "bob" + System.nanoTime() + ".jpg";
		ApiServer.store().files.put(name, jpg.toByteArray());
		ApiServer.store().user(bob).logoUrl = ApiServer.baseUrl() + "/files/" + name;
		MessageActivity msgs = messageTab(logIn(ANN, PWD));
		say(bob, me, "你好");
		// With the memory cache cleared, the avatar loads in the background rather than at once.
		ImageLoader.getInstance().clearMemoryCache();
		View taken = list(msgs).getAdapter().getView(1, null, list(msgs)); // Bob's row starts loading his avatar
		// The view built for Bob's row is reused for position 2, the helper row, while his avatar
		// is still loading.
		list(msgs).getAdapter().getView(2, taken, list(msgs)); // and is scrolled into the helper's place
		ImageView bobs = (ImageView) row(list(msgs), 0).findViewById(R.id.avatar_img);
		// A fresh Bob row proves that the avatar load has completed, and the reused view must
		// still show the helper icon.
		waitUntil(() -> shadowOf(bobs.getDrawable()).getCreatedFromResId() != R.drawable.default_user_head);
		assertEquals(R.drawable.ic_helper, shadowOf(((ImageView) taken.findViewById(R.id.avatar_img)).getDrawable()).getCreatedFromResId());
	}
}
