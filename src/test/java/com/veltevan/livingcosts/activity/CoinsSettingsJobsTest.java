/*
 * Drives the coins, VIP, coin history and settings screens through Robolectric against an
 * in-process backend. Each test checks what the screen shows and what the backend store holds
 * afterwards. Every test starts from a fresh backend with one registered, logged-in user. That
 * user's store record is kept in a field, so changes made by the server can be read directly.
 * Screens are opened with open() and taps are followed by settling, so toasts, dialogs and started
 * activities can be read; payment success is switched through PayStandIn and turned off after each
 * test.
 */
package com.veltevan.livingcosts.activity;

import static com.veltevan.livingcosts.TestApp.click;
import static com.veltevan.livingcosts.TestApp.lastToast;
import static com.veltevan.livingcosts.TestApp.next;
import static com.veltevan.livingcosts.TestApp.settle;
import static com.veltevan.livingcosts.TestApp.text;
import static com.veltevan.livingcosts.TestApp.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veltevan.livingcosts.R;
import com.veltevan.livingcosts.TestApp;
import com.veltevan.livingcosts.app.KeepApp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;

import apiserver.ApiServer;
import apiserver.Store;
import payment.PayStandIn;

/** My coins and the settings screen, run as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class CoinsSettingsJobsTest {
	/**
	 * Session token of the registered user, used by tests that call the API directly to create
	 * orders and spending before a screen is opened.
	 */
	private String token;
	/**
	 * The user's record in the backend store; assertions read its coins, isVip and freeView fields
	 * after the app acts, without going through the app.
	 */
	private Store.User me;

	@Before
	public void setUp() throws Exception {
		// Must run before register, so the user, orders, coin log and feedback all start from an
		// empty store.
		TestApp.freshBackend();
		token = TestApp.register("13900000090", "Zoe", "pass123", 2);
		// Maps the token to the user id, then the id to the store record.
		me = ApiServer.store().user(ApiServer.store().tokens.get(token));
		// Logs in through the app so the screens opened later act as this user.
		TestApp.logIn("13900000090", "pass123");
	}

	@After
	public void tearDown() {
		// onlyAPaidOrderAddsCoins turns paid on; turning it off here keeps every other test seeing
		// unpaid orders.
		PayStandIn.setPaid(false);
	}

	private static <T extends Activity> ActivityController<T> open(Class<T> type) {
		// setup() runs the activity through create, start and resume, so it is visible before
		// settle() lets its loading finish.
		ActivityController<T> c = Robolectric.buildActivity(type).setup();
		settle();
		return c;
	}

	private static View dialogView(int id) {
		// Reads only from the most recently shown dialog, so it must be called right after the tap
		// that opened the dialog being checked.
		return ShadowDialog.getLatestDialog().findViewById(id);
	}

	@Test
	public void myCoinsShowsTheBalanceTheVipPriceAndThePackages() {
		// 120 coins are read back on the coins screen; the other texts come from the server's VIP
		// price and package list.
		ApiServer.giveCoins(me.uin, 120);
		MyActivity my = open(MyActivity.class).get();
		click(my, R.id.my_coins_view);
		MyCoinsActivity coins = next(my, MyCoinsActivity.class);
		assertEquals("120", text(coins, R.id.coins_txt));
		assertEquals("300金币", text(coins, R.id.vip_coins_txt));
		assertEquals("￥10", text(coins, R.id.recharge_coins_01_txt));
		assertEquals("500+50金币", text(coins, R.id.recharge_02_txt));
		assertEquals("1000+200金币+VIP", text(coins, R.id.recharge_03_txt));
		assertEquals(coins.getString(R.string.text_mycoin_title, "1000"), text(coins, R.id.remark_txt));
		click(coins, R.id.coins_view);
		next(coins, CoinHisActivity.class);
	}

	@Test
	public void onlyAPaidOrderAddsCoins() {
		ActivityController<MyCoinsActivity> c = open(MyCoinsActivity.class);
		click(c.get(), R.id.money_02_view);
		ChooseRechargeActivity pay = next(c.get(), ChooseRechargeActivity.class);
		click(pay, R.id.zfb_view);
		// With PayStandIn unpaid the tap still creates an order on the server, but it stays unpaid
		// and no coins are added.
		assertEquals("支付未完成", lastToast());
		assertEquals(0, me.coins);
		assertFalse(ApiServer.store().orders.values().iterator().next().paid);

		PayStandIn.setPaid(true);
		// The second tap places a new order, hence two orders below; 550 is the package's 500 plus
		// its 50 bonus, logged as one entry.
		click(pay, R.id.zfb_view);
		assertEquals("充值成功", lastToast());
		assertTrue(pay.isFinishing());
		assertEquals(550, me.coins);
		assertEquals(2, ApiServer.store().orders.size());
		Store.Coin entry = ApiServer.store().coinLog.get(0);
		assertEquals(2, entry.froms);
		assertEquals(550, entry.num);
		// Pausing and resuming makes the coins screen show the new balance of 550.
		c.pause().resume();
		settle();
		assertEquals("550", text(c.get(), R.id.coins_txt));
	}

	@Test
	public void aPackageTheServerDidNotListOpensNoPayment() {
		// With that entry gone from the store's packages, tapping the third package starts no
		// payment screen.
		ApiServer.store().pkgs.remove(2);
		MyCoinsActivity coins = open(MyCoinsActivity.class).get();
		click(coins, R.id.money_03_view);
		assertNull(shadowOf(coins).getNextStartedActivity());
	}

	@Test
	public void vipUpgradeSpendsCoinsOnlyWhenThereAreEnough() {
		MyCoinsActivity coins = open(MyCoinsActivity.class).get();
		click(coins, R.id.vip_view);
		assertEquals("确定花费300金币升级VIP吗？", ((TextView) dialogView(R.id.remind_txt)).getText().toString());
		// The user has 0 coins against the 300 price, so the upgrade is refused and isVip stays 0.
		dialogView(R.id.sure_btn).performClick();
		settle();
		assertEquals("您的余额不足哦", lastToast());
		assertEquals(0, me.isVip);

		// 350 coins cover the 300 price, leaving 50 after the upgrade.
		ApiServer.giveCoins(me.uin, 350);
		click(coins, R.id.vip_view);
		dialogView(R.id.sure_btn).performClick();
		settle();
		assertEquals("恭喜你，已成为VIP用户", lastToast());
		assertEquals(1, me.isVip);
		assertEquals(50, me.coins);

		// A VIP user gets a dialog saying so instead of the purchase confirmation.
		click(coins, R.id.vip_view);
		assertEquals("您已经是VIP用户", ((TextView) dialogView(R.id.remark_txt)).getText().toString());
	}

	@Test
	public void coinHistoryPagesAndMarksSpendingApart() throws Exception {
		// Eleven paid type-1 orders each log a +100 recharge, then the type-8000 pay call logs a
		// -300 spend, giving 12 entries with the spend newest.
		for (int i = 0; i < 11; i++) {
			JSONObject o = TestApp.api("api.UserShopService.order", token, new JSONObject().put("type", 1));
			assertTrue(ApiServer.markOrderPaid(o.getJSONObject("data").getString("order_id")));
		}
		TestApp.api("api.UserShopService.pay", token, new JSONObject().put("type", 8000));
		CoinHisActivity his = open(CoinHisActivity.class).get();
		ListView list = (ListView) his.findViewById(R.id.xlistview);
		// The 12 adapter items are a header, the first page of ten entries and the footer, so item
		// 1 is the newest entry, the spend.
		assertEquals(12, list.getAdapter().getCount());
		View first = list.getAdapter().getView(1, null, list);
		assertEquals("花费", ((TextView) first.findViewById(R.id.form_txt)).getText().toString());
		TextView num = (TextView) first.findViewById(R.id.num_txt);
		assertEquals("-300", num.getText().toString());
		View second = list.getAdapter().getView(2, null, list);
		assertEquals("充值", ((TextView) second.findViewById(R.id.form_txt)).getText().toString());
		assertEquals("+100", ((TextView) second.findViewById(R.id.num_txt)).getText().toString());
		// Spending and recharge amounts are drawn in different colours.
		assertTrue(num.getCurrentTextColor() != ((TextView) second.findViewById(R.id.num_txt)).getCurrentTextColor());

		// Tapping the footer, the last item, loads the remaining two entries: header, 12 rows and
		// footer make 14.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		settle();
		assertEquals(14, list.getAdapter().getCount());
	}

	@Test
	public void privacySwitchIsSavedAndShareAndRateOpenTheirApps() {
		SettingsActivity set = open(SettingsActivity.class).get();
		((CheckBox) set.findViewById(R.id.switch_03)).performClick();
		settle();
		assertEquals(1, me.freeView);
		((CheckBox) set.findViewById(R.id.switch_03)).performClick();
		settle();
		assertEquals(0, me.freeView);

		click(set, R.id.share_view);
		// Sharing starts a chooser whose wrapped ACTION_SEND intent carries text containing the
		// app name.
		dialogView(R.id.wx_img).performClick();
		Intent chooser = shadowOf(set).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(set.getString(R.string.app_name)));

		// With activity checking on, no app resolves the market link, so a toast is shown; with it
		// off, the market intent is recorded instead.
		shadowOf(set.getApplication()).checkActivities(true);
		click(set, R.id.comment_view);
		assertEquals(set.getString(R.string.dlg_not_commend), lastToast());
		shadowOf(set.getApplication()).checkActivities(false);
		click(set, R.id.comment_view);
		assertEquals("market://details?id=" + set.getPackageName(),
				shadowOf(set).getNextStartedActivity().getDataString());
	}

	@Test
	public void clearingTheCacheEmptiesTheImageCache() throws Exception {
		ImageLoader.getInstance().destroy(); // set up again as this run's app starts it
		((KeepApp) TestApp.app()).onCreate();
		// A 2048-byte cached file shows as "2.00K"; after clearing, the screen shows "0M" and the
		// file is gone from the disk cache.
		ImageLoader.getInstance().getDiskCache().save("http://img/a.jpg", new ByteArrayInputStream(new byte[2048]), null);
		SettingsActivity set = open(SettingsActivity.class).get();
		assertEquals("2.00K", text(set, R.id.cache_size_txt));
		click(set, R.id.clear_cache_view);
		assertEquals("0M", text(set, R.id.cache_size_txt));
		assertFalse(ImageLoader.getInstance().getDiskCache().get("http://img/a.jpg").exists());
	}

	@Test
	public void checkForUpdateSaysNewestOrDownloadsAndInstalls() throws Exception {
		SettingsActivity set = open(SettingsActivity.class).get();
		// Before the store is given a newer version, the check reports that the app is up to date.
		click(set, R.id.update_view);
		assertEquals(set.getString(R.string.dlg_is_last_version), lastToast());

		// Version 1.1 with a 5000-byte file at downUrl makes the check show the new-version mark
		// and ask whether to update.
		ApiServer.store().latestVersion = "1.1";
		ApiServer.store().files.put("app-1.1.apk", new byte[5000]);
		ApiServer.store().downUrl = ApiServer.baseUrl() + "/files/app-1.1.apk";
		click(set, R.id.update_view);
		assertEquals(View.VISIBLE, set.findViewById(R.id.has_new_img).getVisibility());
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent install = null;
		// The download runs off the main thread, so this polls up to 100 times at 50 ms, about
		// five seconds, settling each time until an install intent is started.
		for (int i = 0; i < 100 && install == null; i++) {
			Thread.sleep(50);
			settle();
			install = shadowOf(set).getNextStartedActivity();
		}
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file's length of 5000 shows that the whole download reached disk.
		assertEquals(5000, new File(install.getData().getPath()).length());

		ApiServer.store().isUpdate = 1; // forced: cancelling the download closes the app
		click(set, R.id.update_view);
		ask = (AlertDialog) ShadowDialog.getLatestDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the download dialog appear, and its negative button cancels
		// the forced update.
		shadowOf(Looper.getMainLooper()).idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(set.getString(R.string.soft_update_cancel_alert), lastToast());
		assertTrue(set.isFinishing());
	}

	@Test
	public void aboutUsShowsTheAgreementAndCallsTheHotline() {
		SettingsActivity set = open(SettingsActivity.class).get();
		click(set, R.id.about_us_view);
		AboutUsActivity about = next(set, AboutUsActivity.class);
		click(about, R.id.protocal_view);
		assertEquals("用户协议", next(about, ProtocolActivity.class).getIntent().getStringExtra("title"));
		click(about, R.id.tel_view);
		// The hotline dialog's button starts an ACTION_CALL to the tel: number.
		dialogView(R.id.tel_btn).performClick();
		Intent call = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0755-12345678", call.getDataString());
	}

	@Test
	public void feedbackNeedsFiveCharactersThenIsStored() {
		SettingsActivity set = open(SettingsActivity.class).get();
		click(set, R.id.feedback_view);
		FeedbackActivity fb = next(set, FeedbackActivity.class);
		// Empty content and then the two characters "ok" are each refused with their own toast;
		// only the longer text is submitted and stored.
		click(fb, R.id.sub_btn);
		assertEquals(fb.getString(R.string.dlg_input_feedback), lastToast());
		type(fb, R.id.content_edit, "ok");
		click(fb, R.id.sub_btn);
		assertEquals(fb.getString(R.string.dlg_content_short), lastToast());
		type(fb, R.id.content_edit, "Please add dark mode");
		click(fb, R.id.sub_btn);
		assertEquals(fb.getString(R.string.dlg_sub_success), lastToast());
		assertTrue(fb.isFinishing());
		assertEquals("Please add dark mode", ApiServer.store().feedbacks.get(0).content);
	}
}
