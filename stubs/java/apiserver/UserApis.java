// Stands in for the app's backend: accounts and profiles (GetSmsCodeService, UserInfoService,
// RongyunService, UserPhoService, UserAuthService, FollowService, VisitService,
// UserBlackListService, UserAddressbookService). See ApiServer.
package apiserver;

import static apiserver.ApiServer.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import apiserver.ApiServer.ApiError;
import apiserver.ApiServer.Call;
import apiserver.Store.Edge;
import apiserver.Store.Photo;
import apiserver.Store.SmsCode;
import apiserver.Store.User;

/**
 * Registers account and profile handlers with ApiServer.api by name; the boolean is true only for
 * the code, sign-up, sign-in, nickname-check, password-reset and third-party sign-in endpoints.
 * Each handler reads request values from the Call, changes the in-memory Store, and returns JSON
 * or null; fail turns rejected input into an ApiError. issueCode stores a six-digit code that
 * expires after CODE_TTL seconds and prints it, and useCode removes the first live match, so a
 * code works once; register and forgetPwd need one. login maps a fresh token to the user's uin in
 * s.tokens, and logout removes it. Follows, visits and blacklists are Edge lists, and ends returns
 * the matching other ends in reverse list order.
 */
class UserApis {
	static final long CODE_TTL = 10 * 60;
	static final Random RANDOM = new Random();

	static ApiError fail(String msg) {
		return new ApiError(ApiServer.ERR, msg);
	}

	static void install() {
		// ---------------------------------------------------------------- GetSmsCodeService
		api("GetSmsCodeService.getRegSmsCode", true, c -> {
			String mobile = mobile(c);
			if (c.s.userByMobile(mobile) != null)
				throw fail("该手机号已注册");
			issueCode(c.s, mobile, "reg");
			return null;
		});
		ApiServer.Api pwdCode = c -> {
			String mobile = mobile(c);
			if (c.s.userByMobile(mobile) == null)
				throw fail("该账号未注册");
			issueCode(c.s, mobile, "pwd");
			return null;
		};
		api("GetSmsCodeService.getPwdSmsCode", true, pwdCode);
		api("GetSmsCodeService.getPwdMailCode", true, pwdCode);

		// ---------------------------------------------------------------- UserInfoService
		api("UserInfoService.login", true, c -> {
			User u = c.s.userByMobile(c.str("mobile").trim());
			if (u == null || !u.pwd.equalsIgnoreCase(c.str("pwd")))
				throw fail("账号或密码错误");
			return new JSONObject().put("token", login(c.s, u));
		});
		api("UserInfoService.thirdpartyLogin", true, c -> {
			// no third-party account is ever bound (registerThirdparty is never called)
			throw new ApiError(ApiServer.NO_ACCOUNT, "该账号未绑定");
		});
		api("UserInfoService.checknickname", true,
				c -> new JSONObject().put("exist", c.s.userByNick(c.str("nick_name")) != null ? 1 : 0));
		api("UserInfoService.register", true, c -> {
			String mobile = mobile(c), nick = c.str("nick_name").trim();
			if (c.s.userByMobile(mobile) != null)
				throw fail("该手机号已注册");
			if (c.str("pwd").isEmpty())
				throw fail("请输入密码");
			if (nick.isEmpty())
				throw fail("请输入昵称");
			if (c.s.userByNick(nick) != null)
				throw fail("昵称已存在");
			useCode(c.s, mobile, "reg", c.str("code"));
			User u = new User();
			u.uin = c.s.nextUin++;
			u.mobile = mobile;
			u.pwd = c.str("pwd");
			u.nickName = nick;
			u.gender = c.i("gender");
			u.birthDate = c.str("birth_date");
			u.logoUrl = c.str("logo_url");
			u.blurLogoUrl = c.str("blur_logo_url");
			u.cost = c.i("cost");
			u.keep = c.i("keep");
			u.updateTime = Store.now();
			c.s.users.put(u.uin, u);
			imToken(u);
			return new JSONObject().put("token", login(c.s, u));
		});
		api("UserInfoService.getMyself", false,
				c -> new JSONObject().put("user_infos", c.s.userJson(c.me, c.me, false)).put("coins", c.me.coins));
		api("UserInfoService.userHome", false, c -> {
			User u = c.user("fuin");
			if (u.uin != c.me.uin)
				c.s.putEdge(c.s.visits, c.me.uin, u.uin);
			JSONObject j = c.s.userJson(u, c.me, false);
			JSONArray visits = new JSONArray();
			for (User v : visitors(c.s, u.uin))
				if (visits.length() < 8)
					visits.put(c.s.userJson(v, null, true));
			j.put("visits", visits);
			return j;
		});
		api("UserInfoService.getUserSimpleInfo", false, c -> c.s.userJson(c.user("fuin"), c.me, true));
		api("UserInfoService.modify", false, c -> {
			modify(c, c.me);
			return null;
		});
		api("UserInfoService.modifyPwd", false, c -> {
			if (!c.me.pwd.equalsIgnoreCase(c.str("old_pwd")))
				throw fail("原密码错误");
			if (c.str("new_pwd").isEmpty())
				throw fail("请输入新密码");
			c.me.pwd = c.str("new_pwd");
			return null;
		});
		api("UserInfoService.forgetPwd", true, c -> {
			String mobile = mobile(c);
			User u = c.s.userByMobile(mobile);
			if (u == null)
				throw fail("该账号未注册");
			if (c.str("pwd").isEmpty())
				throw fail("请输入新密码");
			useCode(c.s, mobile, "pwd", c.str("code"));
			u.pwd = c.str("pwd");
			return null;
		});
		api("UserInfoService.logout", false, c -> {
			c.s.tokens.remove(c.token);
			return null;
		});
		api("UserInfoService.setSound", false, c -> {
			c.me.soundUrl = c.str("url");
			c.me.soundTime = c.i("time");
			return null;
		});
		api("UserInfoService.setBg", false, c -> {
			c.me.bgUrl = c.str("url");
			return null;
		});

		// ---------------------------------------------------------------- RongyunService
		api("RongyunService.token", false, c -> new JSONObject().put("token", imToken(c.me)));

		// ---------------------------------------------------------------- UserPhoService
		api("UserPhoService.upload", false, c -> {
			JSONArray ids = new JSONArray();
			for (String url : c.strings("pic_urls")) {
				Photo p = new Photo();
				p.id = c.s.id();
				p.url = url;
				c.me.phos.add(p);
				ids.put(p.id);
			}
			return new JSONObject().put("ids", ids);
		});
		api("UserPhoService.order", false, c -> {
			List<Integer> del = c.ints("d_ids"), ids = c.ints("ids");
			for (Iterator<Photo> it = c.me.phos.iterator(); it.hasNext();)
				if (del.contains(it.next().id))
					it.remove();
			List<Photo> ordered = new ArrayList<Photo>();
			for (int id : ids)
				for (Photo p : c.me.phos)
					if (p.id == id && !ordered.contains(p))
						ordered.add(p);
			for (Photo p : c.me.phos)
				if (!ordered.contains(p))
					ordered.add(p);
			c.me.phos = ordered;
			return null;
		});

		// ---------------------------------------------------------------- UserAuthService
		api("UserAuthService.job", false, c -> {
			// no reviewer: the submission stays pending (is_auth 0)
			c.me.jobAuth = 0;
			c.me.jobType = c.i("type");
			c.me.jobPho = c.str("i_url");
			c.me.jobContent = c.str("content");
			return null;
		});
		api("UserAuthService.video", false, c -> {
			c.me.videoAuth = 1;
			c.me.videoUrl = c.str("v_url");
			c.me.videoPho = c.str("p_url");
			return null;
		});

		// ---------------------------------------------------------------- FollowService, VisitService
		api("FollowService.follow", false, c -> {
			User u = c.user("fuin");
			if (u.uin == c.me.uin)
				throw fail("不能关注自己");
			if (!c.s.follows(c.me.uin, u.uin))
				c.s.putEdge(c.s.follows, c.me.uin, u.uin);
			return null;
		});
		api("FollowService.unfollow", false, c -> {
			c.s.follows.remove(c.s.edge(c.s.follows, c.me.uin, c.i("fuin")));
			return null;
		});
		api("FollowService.myfollowList", false, c -> c.page(ends(c.s, c.s.follows, c.me.uin, true), u -> c.s.userJson(u, c.me, true)));
		api("FollowService.myfanList", false, c -> c.page(ends(c.s, c.s.follows, c.me.uin, false), u -> c.s.userJson(u, c.me, true)));
		api("VisitService.myVisitList", false, c -> c.page(visitors(c.s, c.me.uin), u -> c.s.userJson(u, c.me, true)));

		// ---------------------------------------------------------------- UserBlackListService, UserAddressbookService
		api("UserBlackListService.addBlacklist", false, c -> {
			User u = c.user("fuin");
			if (u.uin == c.me.uin)
				throw fail("不能拉黑自己");
			if (c.s.edge(c.s.blacks, c.me.uin, u.uin) == null)
				c.s.putEdge(c.s.blacks, c.me.uin, u.uin);
			return null;
		});
		api("UserBlackListService.delete", false, c -> {
			c.s.blacks.remove(c.s.edge(c.s.blacks, c.me.uin, c.i("fuin")));
			return null;
		});
		api("UserBlackListService.getBlacklist", false, c -> c.page(ends(c.s, c.s.blacks, c.me.uin, true), u -> c.s.userJson(u, c.me, true)));
		api("UserAddressbookService.list", false, c -> {
			List<User> list = new ArrayList<User>();
			for (User u : c.s.users.values())
				if (u.uin != c.me.uin && c.s.isHf(c.me.uin, u.uin) && !c.s.blocked(c.me.uin, u.uin))
					list.add(u);
			return c.page(list, u -> c.s.userJson(u, c.me, true));
		});
	}

	static String mobile(Call c) {
		String mobile = c.str("mobile").trim();
		if (mobile.isEmpty())
			throw fail("请输入手机号");
		return mobile;
	}

	/** Makes a code, keeps it for CODE_TTL seconds and prints it (there is no SMS gateway). */
	static void issueCode(Store s, String mobile, String kind) {
		SmsCode code = new SmsCode();
		code.mobile = mobile;
		code.kind = kind;
		code.code = String.format("%06d", RANDOM.nextInt(1000000));
		code.expires = Store.now() + CODE_TTL;
		s.codes.add(code);
		s.lastCodes.put(mobile, code.code);
		System.out.println("[ApiServer] sms code for " + mobile + " (" + kind + "): " + code.code);
	}

	/** Checks and consumes a live code of that kind for that mobile. */
	static void useCode(Store s, String mobile, String kind, String value) {
		for (Iterator<SmsCode> it = s.codes.iterator(); it.hasNext();) {
			SmsCode code = it.next();
			if (code.mobile.equals(mobile) && code.kind.equals(kind) && code.code.equals(value.trim())
					&& code.expires >= Store.now()) {
				it.remove();
				return;
			}
		}
		throw fail("验证码错误或已过期");
	}

	static String login(Store s, User u) {
		String token = ApiServer.newToken();
		s.tokens.put(token, u.uin);
		return token;
	}

	/** The user's IM token, made once, registered with the IM stand-in. */
	static String imToken(User u) {
		if (u.ryToken.isEmpty())
			u.ryToken = "ry" + ApiServer.newToken();
		io.rong.imlib.RongIMClient.registerToken(u.ryToken, String.valueOf(u.uin));
		return u.ryToken;
	}

	/** Partial update: only keys present and not null change. */
	static void modify(Call c, User u) throws Exception {
		if (c.has("logo_url"))
			u.logoUrl = c.str("logo_url");
		if (c.has("blur_logo_url"))
			u.blurLogoUrl = c.str("blur_logo_url");
		if (c.has("income"))
			u.income = c.i("income");
		if (c.has("signature"))
			u.signature = c.str("signature");
		if (c.has("birth_date"))
			u.birthDate = c.str("birth_date");
		if (c.has("work_area"))
			u.workArea = c.str("work_area");
		if (c.has("freq_place"))
			u.freqPlace = c.str("freq_place");
		if (c.has("job"))
			u.job = c.i("job");
		if (c.has("free_view"))
			u.freeView = c.i("free_view");
		if (c.has("cost"))
			u.cost = c.i("cost");
		if (c.has("keep"))
			u.keep = c.i("keep");
		if (c.arr("labels") != null)
			u.labels = new JSONArray(c.strings("labels"));
		for (String k : Store.INTERESTS)
			if (c.arr(k) != null)
				u.interests.put(k, new JSONArray(c.strings(k)));
		JSONArray qs = c.arr("questions");
		if (qs != null) {
			JSONArray questions = new JSONArray();
			for (int n = 0; n < qs.length(); n++) {
				Object q = qs.opt(n);
				JSONObject o = q instanceof JSONObject ? (JSONObject) q : null;
				if (q instanceof String && ((String) q).trim().startsWith("{"))
					o = new JSONObject((String) q);
				if (o != null)
					questions.put(new JSONObject().put("content", o.optString("content")).put("answer", o.optString("answer")));
			}
			u.questions = questions;
		}
		u.updateTime = Store.now();
	}

	/** The other ends of uin's edges (from: uin→x, else x→uin), newest first. */
	static List<User> ends(Store s, List<Edge> edges, int uin, boolean from) {
		List<User> out = new ArrayList<User>();
		for (Edge e : edges) {
			User u = s.user(from ? e.fuin : e.uin);
			if ((from ? e.uin : e.fuin) == uin && u != null)
				out.add(u);
		}
		Collections.reverse(out);
		return out;
	}

	/** Who opened uin's home, most recent first, once each. */
	static List<User> visitors(Store s, int uin) {
		return ends(s, s.visits, uin, false);
	}
}
