// Stands in for the app's backend: settings, feedback and coins (SystemMsgService,
// UserFeedbackService, ReportService, UploadPicService, HoneyFriendsService, UserAccountService,
// UserShopService). Payment itself is not rebuilt: an order stays unpaid until the payment
// stand-in (payment.PayStandIn, paid only by a test's own call) sends ApiServer.markOrderPaid.
package apiserver;

import static apiserver.ApiServer.api;
import static apiserver.UserApis.fail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import apiserver.ApiServer.Call;
import apiserver.Store.Coin;
import apiserver.Store.HfMsg;
import apiserver.Store.Note;
import apiserver.Store.Order;
import apiserver.Store.Pkg;
import apiserver.Store.User;

class CoinApis {
	static final int HF_STATE_PENDING = 0, HF_STATE_AGREED = 1, HF_STATE_REJECTED = 2, HF_STATE_CANCELLED = 3;
	static final int KEEP_YOU = 1, KEEP_ME = 2, GOODS_VIP = 8000;

	static void install() {
		// ---------------------------------------------------------------- SystemMsgService
		api("SystemMsgService.checkAppVersion", true, c -> {
			// a client that sends no version is not pushed to update
			boolean newest = c.str("app_version").trim().isEmpty() || compareVersions(c.str("app_version"), c.s.latestVersion) >= 0;
			return new JSONObject().put("newest", newest).put("version", c.s.latestVersion).put("downurl", c.s.downUrl)
					.put("is_update", newest ? 0 : c.s.isUpdate).put("msg", newest ? "" : c.s.versionMsg);
		});
		api("SystemMsgService.getDict", true,
				c -> new JSONObject().put("goods_vip_coin", c.s.goodsVipCoin).put("hf_coin_rate", c.s.hfCoinRate));

		// ---------------------------------------------------------------- UserFeedbackService, ReportService, UploadPicService
		api("UserFeedbackService.feedback", false, c -> {
			if (c.str("content").trim().isEmpty())
				throw fail("请输入反馈内容");
			Note n = note(c);
			n.content = c.str("content");
			c.s.feedbacks.add(n);
			return null;
		});
		api("ReportService.report", false, c -> {
			// fuin is 0 when the client does not know it; that is stored as sent
			if (c.i("fuin") == c.me.uin)
				throw fail("不能举报自己");
			Note n = note(c);
			n.fuin = c.i("fuin");
			n.type = c.i("type");
			c.s.reports.add(n);
			return null;
		});
		api("UploadPicService.getQiniuToken", false, c -> {
			String token = "up" + ApiServer.newToken();
			c.s.qiniuTokens.add(token);
			return new JSONObject().put("token", token);
		});

		// ---------------------------------------------------------------- HoneyFriendsService
		api("HoneyFriendsService.publish", false, c -> {
			User to = c.user("fuin");
			int type = c.i("type"), money = c.i("money");
			if (to.uin == c.me.uin)
				throw fail("不能向自己发出请求");
			if (type != KEEP_YOU && type != KEEP_ME)
				throw fail("请求类型错误");
			if (money <= 0)
				throw fail("请输入生活费");
			for (HfMsg m : c.s.hfMsgs)
				if (m.state == HF_STATE_PENDING && Store.pair(m.uin, m.fuin).equals(Store.pair(c.me.uin, to.uin)))
					throw fail("你们之间还有未处理的请求");
			HfMsg m = new HfMsg();
			// both kinds hold their coins until the request is rejected or withdrawn
			m.need = (int) (Math.max(money, 100) * c.s.hfCoinRate);
			if (c.me.coins < m.need)
				throw fail("您的余额不足哦");
			c.s.addCoins(c.me, -m.need, 1, Store.COIN_HF);
			m.id = c.s.id();
			m.uin = c.me.uin;
			m.fuin = to.uin;
			m.type = type;
			m.money = money;
			m.remarks = c.str("remarks");
			m.createTime = Store.now();
			c.s.hfMsgs.add(m);
			return new JSONObject().put("id", m.id);
		});
		api("HoneyFriendsService.agree", false, c -> {
			HfMsg m = pending(c, true);
			m.state = HF_STATE_AGREED;
			c.s.hfPairs.add(Store.pair(m.uin, m.fuin));
			return new JSONObject().put("mobile", c.me.mobile);
		});
		api("HoneyFriendsService.reject", false, c -> {
			HfMsg m = pending(c, true);
			m.state = HF_STATE_REJECTED;
			m.reason = c.str("reason");
			c.s.addCoins(c.s.user(m.uin), m.need, 3, Store.COIN_HF);
			return new JSONObject();
		});
		api("HoneyFriendsService.cancel", false, c -> {
			HfMsg m = pending(c, false);
			m.state = HF_STATE_CANCELLED;
			// a withdrawn request costs one coin
			c.s.addCoins(c.me, Math.max(0, m.need - 1), 3, Store.COIN_HF);
			return new JSONObject();
		});
		api("HoneyFriendsService.mySendList", false, c -> hfList(c, true));
		api("HoneyFriendsService.myRecList", false, c -> hfList(c, false));

		// ---------------------------------------------------------------- UserAccountService
		api("UserAccountService.myCoin", false, c -> new JSONObject().put("coins", c.me.coins));
		api("UserAccountService.coinHis", false, c -> {
			List<Coin> list = new ArrayList<Coin>();
			for (Coin k : c.s.coinLog)
				if (k.uin == c.me.uin)
					list.add(0, k);
			return c.page(list, k -> new JSONObject().put("froms", k.froms).put("type", k.type).put("num", k.num)
					.put("create_time", k.createTime));
		});

		// ---------------------------------------------------------------- UserShopService
		api("UserShopService.getType", true, c -> {
			JSONArray a = new JSONArray();
			for (Pkg p : c.s.pkgs)
				a.put(new JSONObject().put("id", p.id).put("name", p.name).put("coin", p.coin).put("dis_coin", p.disCoin)
						.put("diff_coin", p.diffCoin).put("money", p.money).put("discount", p.discount).put("vip", p.vip));
			return a;
		});
		api("UserShopService.order", false, c -> {
			int type = c.has("goods_type") ? c.i("goods_type") : c.has("type") ? c.i("type") : c.i("id");
			for (Pkg p : c.s.pkgs)
				if (p.id == type) {
					Order o = new Order();
					o.orderId = "O" + Store.now() + c.s.id();
					o.uin = c.me.uin;
					o.goodsType = p.id;
					o.price = p.money;
					c.s.orders.put(o.orderId, o);
					return new JSONObject().put("order_id", o.orderId).put("price", o.price);
				}
			throw fail("商品不存在");
		});
		api("UserShopService.pay", false, c -> {
			if (c.i("type") != GOODS_VIP)
				throw fail("商品不存在");
			if (c.me.isVip == 1)
				throw fail("您已经是VIP用户");
			if (c.me.coins < c.s.goodsVipCoin)
				throw fail("您的余额不足哦");
			c.s.addCoins(c.me, -c.s.goodsVipCoin, 1, Store.COIN_VIP);
			c.me.isVip = 1;
			return null;
		});
	}

	static Note note(Call c) {
		Note n = new Note();
		n.uin = c.me.uin;
		n.time = Store.now();
		return n;
	}

	/** The pending request id, which the caller received (target) or sent. */
	static HfMsg pending(Call c, boolean target) {
		for (HfMsg m : c.s.hfMsgs)
			if (m.id == c.i("id")) {
				if ((target ? m.fuin : m.uin) != c.me.uin)
					throw fail("无权处理该请求");
				if (m.state != HF_STATE_PENDING)
					throw fail("该请求已处理");
				return m;
			}
		throw fail("请求不存在");
	}

	/** sent: requests by the caller, with their target; else requests to the caller, with their sender. */
	static JSONObject hfList(Call c, boolean sent) throws Exception {
		List<HfMsg> list = new ArrayList<HfMsg>();
		for (HfMsg m : c.s.hfMsgs)
			if ((sent ? m.uin : m.fuin) == c.me.uin)
				list.add(0, m);
		return c.page(list, m -> new JSONObject()
				.put("user_info", c.s.userJson(c.s.user(sent ? m.fuin : m.uin), c.me, true))
				.put("msg_info", new JSONObject().put("id", m.id).put("uin", m.uin).put("fuin", m.fuin).put("type", m.type)
						.put("money", m.money).put("state", m.state).put("remarks", m.remarks).put("reason", m.reason)
						.put("create_time", m.createTime)));
	}

	/** Compares dotted versions numerically ("1.10" > "1.9"); a missing part counts as 0. */
	static int compareVersions(String a, String b) {
		String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
		for (int n = 0; n < Math.max(x.length, y.length); n++) {
			int p = n < x.length ? num(x[n]) : 0, q = n < y.length ? num(y[n]) : 0;
			if (p != q)
				return p < q ? -1 : 1;
		}
		return 0;
	}

	static int num(String s) {
		String digits = s.replaceAll("[^0-9].*", "");
		return digits.isEmpty() ? 0 : Integer.parseInt(digits);
	}
}
