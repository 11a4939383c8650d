// Stands in for the app's backend (the api.app.example / image.app.example servers): the in-memory
// data of the backend replacement. See ApiServer.
package apiserver;

import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Everything the backend replacement keeps, in memory. Read by tests through ApiServer.store(). */
public class Store {
	public static final String[] INTERESTS = {"musics", "travels", "movies", "sports", "foods", "cartoons"};

	public static class User {
		public int uin, gender, isVip, freeView, coins, job, income, cost, keep, soundTime;
		public String mobile = "", pwd = "", nickName = "", logoUrl = "", blurLogoUrl = "", bgUrl = "", ryToken = "";
		public String birthDate = "", signature = "", workArea = "", freqPlace = "", place = "", soundUrl = "";
		public JSONArray labels = new JSONArray(), questions = new JSONArray();
		public JSONObject interests = new JSONObject();
		public int videoAuth, jobAuth, jobType;
		public String videoUrl = "", videoPho = "", jobPho = "", jobContent = "";
		public boolean located;
		public double lat, lng;
		public long locTime, placeTime, updateTime;
		/** order of HomeService.publish calls, 0 = no entry */
		public int placeSeq;
		public List<Photo> phos = new ArrayList<Photo>();

		/** Age in whole years from birth_date (yyyy-MM-dd), 0 when unknown. */
		public int age() {
			try {
				return Period.between(LocalDate.parse(birthDate.trim()), LocalDate.now()).getYears();
			} catch (Exception e) {
				return 0;
			}
		}
	}

	public static class Photo {
		public int id;
		public String url;
	}

	public static class Feed {
		public int feedId, uin, createTime;
		public String content = "", place = "";
		public List<String> urls = new ArrayList<String>();
		public boolean hasLoc;
		public double lat, lng;
		/** liker uin → time, in liking order */
		public LinkedHashMap<Integer, Long> agrees = new LinkedHashMap<Integer, Long>();
	}

	public static class Comment {
		public int cmtId, feedId, uin, replyUin;
		public String content = "";
		public long createTime;
	}

	/** A directed pair: follow (uin follows fuin), block (uin blocked fuin), visit (uin opened fuin's home). */
	public static class Edge {
		public int uin, fuin;
		public long time;
	}

	/** A HoneyFriends request; need = coins held from the sender (type 1 only). */
	public static class HfMsg {
		public int id, uin, fuin, type, money, state, need;
		public String remarks = "", reason = "";
		public long createTime;
	}

	/** froms: 1 spent, 2 recharge, 3 refund */
	public static class Coin {
		public int uin, froms, type, num;
		public long createTime;
	}

	public static class Pkg {
		public int id, coin, disCoin, diffCoin, money, vip;
		public String name;
		public double discount;

		Pkg(int id, String name, int money, int disCoin, int diffCoin, int vip) {
			this.id = id;
			this.name = name;
			this.money = money;
			this.coin = disCoin + diffCoin;
			this.disCoin = disCoin;
			this.diffCoin = diffCoin;
			this.vip = vip;
		}
	}

	public static class Order {
		public String orderId;
		public int uin, goodsType;
		public double price;
		public boolean paid;
	}

	/** A feedback (content) or a report (fuin, type). */
	public static class Note {
		public int uin, fuin, type;
		public String content = "";
		public long time;
	}

	public static class SmsCode {
		public String mobile, kind, code;
		public long expires;
	}

	// coin types written in the ledger (the client does not show them)
	public static final int COIN_HF = 1, COIN_VIP = 2, COIN_RECHARGE = 3;

	// configuration
	public int goodsVipCoin = 300;
	public double hfCoinRate = 0.019;
	public String latestVersion = "1.0", downUrl = "", versionMsg = "";
	public int isUpdate = 0;
	public List<Pkg> pkgs = new ArrayList<Pkg>();

	// data
	public Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	public Map<String, Integer> tokens = new HashMap<String, Integer>();
	public List<SmsCode> codes = new ArrayList<SmsCode>();
	public Map<String, String> lastCodes = new HashMap<String, String>();
	public List<Feed> feeds = new ArrayList<Feed>();
	public List<Comment> comments = new ArrayList<Comment>();
	public List<Edge> follows = new ArrayList<Edge>(), blacks = new ArrayList<Edge>(), visits = new ArrayList<Edge>();
	public List<HfMsg> hfMsgs = new ArrayList<HfMsg>();
	public Set<String> hfPairs = new HashSet<String>();
	public List<Coin> coinLog = new ArrayList<Coin>();
	public Map<String, Order> orders = new LinkedHashMap<String, Order>();
	public List<Note> feedbacks = new ArrayList<Note>(), reports = new ArrayList<Note>();
	public Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
	public Set<String> qiniuTokens = new HashSet<String>();
	int nextUin = 10001, nextId = 1;

	public Store() {
		pkgs.add(new Pkg(1, "100金币", 10, 100, 0, 0));
		pkgs.add(new Pkg(2, "500金币", 50, 500, 50, 0));
		pkgs.add(new Pkg(3, "1000金币", 100, 1000, 200, 1));
	}

	/** Wall-clock epoch seconds (Instant, which Robolectric's fake System clock does not replace). */
	static long now() {
		return Instant.now().getEpochSecond();
	}

	int id() {
		return nextId++;
	}

	public User user(int uin) {
		return users.get(uin);
	}

	public User userByMobile(String mobile) {
		for (User u : users.values())
			if (u.mobile.equals(mobile))
				return u;
		return null;
	}

	public User userByNick(String nick) {
		for (User u : users.values())
			if (u.nickName.equals(nick))
				return u;
		return null;
	}

	public Feed feed(int feedId) {
		for (Feed f : feeds)
			if (f.feedId == feedId)
				return f;
		return null;
	}

	public Edge edge(List<Edge> list, int uin, int fuin) {
		for (Edge e : list)
			if (e.uin == uin && e.fuin == fuin)
				return e;
		return null;
	}

	/** Adds uin→fuin at the end (moving it there if it exists). */
	Edge putEdge(List<Edge> list, int uin, int fuin) {
		Edge e = edge(list, uin, fuin);
		if (e != null)
			list.remove(e);
		e = new Edge();
		e.uin = uin;
		e.fuin = fuin;
		e.time = now();
		list.add(e);
		return e;
	}

	public boolean follows(int uin, int fuin) {
		return edge(follows, uin, fuin) != null;
	}

	/** true when either user blocked the other */
	public boolean blocked(int a, int b) {
		return edge(blacks, a, b) != null || edge(blacks, b, a) != null;
	}

	static String pair(int a, int b) {
		return Math.min(a, b) + "-" + Math.max(a, b);
	}

	public boolean isHf(int a, int b) {
		return hfPairs.contains(pair(a, b));
	}

	int count(List<Edge> list, int uin, boolean from) {
		int n = 0;
		for (Edge e : list)
			if ((from ? e.uin : e.fuin) == uin)
				n++;
		return n;
	}

	public int cmtNum(int feedId) {
		int n = 0;
		for (Comment c : comments)
			if (c.feedId == feedId)
				n++;
		return n;
	}

	/** Changes a balance by delta and, when froms > 0, writes a ledger entry of |delta|. */
	void addCoins(User u, int delta, int froms, int type) {
		u.coins += delta;
		if (froms > 0 && delta != 0) {
			Coin c = new Coin();
			c.uin = u.uin;
			c.froms = froms;
			c.type = type;
			c.num = Math.abs(delta);
			c.createTime = now();
			coinLog.add(c);
		}
	}

	/** Metres between two points (haversine). */
	static int distance(double lat1, double lng1, double lat2, double lng2) {
		double r = 6371000, dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return (int) Math.round(2 * r * Math.asin(Math.min(1, Math.sqrt(a))));
	}

	// ---------------------------------------------------------------- JSON

	/**
	 * USER as the client parses it. lite: list rows (uin, nick, logo, gender, vip, infos, auth);
	 * otherwise the full profile. The viewer gets relation flags; mobile and ry_token only for self.
	 */
	JSONObject userJson(User u, User viewer, boolean lite) throws JSONException {
		boolean self = viewer != null && viewer.uin == u.uin;
		JSONObject j = new JSONObject();
		j.put("uin", u.uin);
		j.put("nick_name", u.nickName);
		j.put("logo_url", u.logoUrl);
		j.put("gender", u.gender);
		j.put("is_vip", u.isVip);
		JSONObject infos = new JSONObject();
		infos.put("age", u.age());
		infos.put("keep", u.keep);
		infos.put("cost", u.cost);
		infos.put("place", u.place);
		infos.put("signature", u.signature);
		j.put("infos", infos);
		JSONObject job = new JSONObject();
		job.put("is_auth", u.jobAuth);
		job.put("type", u.jobType);
		job.put("pho_url", u.jobPho);
		job.put("content", u.jobContent);
		j.put("job_auth_infos", job);
		JSONObject video = new JSONObject();
		video.put("is_auth", u.videoAuth);
		video.put("pho_url", u.videoPho);
		// the video itself only for self and honey friends
		video.put("video_url", !lite && (self || viewer != null && isHf(viewer.uin, u.uin)) ? u.videoUrl : "");
		j.put("video_auth_infos", video);
		if (viewer != null && !self) {
			JSONObject rel = new JSONObject();
			rel.put("isFollow", follows(viewer.uin, u.uin) ? 1 : 0);
			rel.put("isHf", isHf(viewer.uin, u.uin) ? 1 : 0);
			rel.put("isHisBlack", edge(blacks, u.uin, viewer.uin) != null ? 1 : 0);
			rel.put("isView", edge(visits, viewer.uin, u.uin) != null ? 1 : 0);
			j.put("relation", rel);
		}
		if (viewer != null && !self && viewer.located && u.located)
			j.put("distance", distance(viewer.lat, viewer.lng, u.lat, u.lng));
		if (lite)
			return j;
		j.put("blur_logo_url", u.blurLogoUrl);
		j.put("bg_url", u.bgUrl);
		j.put("free_view", u.freeView);
		j.put("follow_num", count(follows, u.uin, true));
		j.put("fans_num", count(follows, u.uin, false));
		j.put("update_time", u.updateTime);
		if (self) {
			j.put("mobile", u.mobile);
			j.put("ry_token", u.ryToken);
		}
		infos.put("birth_date", u.birthDate);
		infos.put("work_area", u.workArea);
		infos.put("job", u.job);
		infos.put("income", u.income);
		infos.put("freq_place", u.freqPlace);
		j.put("labels", u.labels);
		JSONObject interests = new JSONObject();
		for (String k : INTERESTS)
			interests.put(k, u.interests.has(k) ? u.interests.getJSONArray(k) : new JSONArray());
		j.put("interests", interests);
		j.put("questions", u.questions);
		JSONObject sound = new JSONObject();
		sound.put("url", u.soundUrl);
		sound.put("time", u.soundTime);
		j.put("sound_infos", sound);
		JSONArray phos = new JSONArray();
		for (Photo p : u.phos) {
			JSONObject pj = new JSONObject();
			pj.put("id", p.id);
			pj.put("photo_url", p.url);
			pj.put("s_photo_url", p.url);
			phos.put(pj);
		}
		j.put("phos", phos);
		int num = 0;
		JSONArray urls = new JSONArray();
		for (int i = feeds.size() - 1; i >= 0; i--) {
			Feed f = feeds.get(i);
			if (f.uin != u.uin)
				continue;
			num++;
			for (String url : f.urls)
				if (urls.length() < 4)
					urls.put(url);
		}
		JSONObject fi = new JSONObject();
		fi.put("num", num);
		fi.put("urls", urls);
		j.put("feeds_infos", fi);
		return j;
	}

	/** FEED; distance from the viewer's point when one is given (lat/lng not both 0). */
	JSONObject feedJson(Feed f, User viewer, double lat, double lng) throws JSONException {
		JSONObject j = new JSONObject();
		User author = user(f.uin);
		j.put("feedId", f.feedId);
		j.put("uin", f.uin);
		j.put("gender", author != null ? author.gender : 0);
		j.put("create_time", f.createTime);
		j.put("content", f.content);
		j.put("place", f.place);
		j.put("urls", new JSONArray(f.urls));
		if (f.hasLoc) {
			JSONArray loc = new JSONArray();
			loc.put(f.lat);
			loc.put(f.lng);
			j.put("loc", loc);
			if (lat != 0 || lng != 0)
				j.put("distance", distance(lat, lng, f.lat, f.lng));
		}
		j.put("agree_num", f.agrees.size());
		j.put("cmt_num", cmtNum(f.feedId));
		j.put("is_agree", viewer != null && f.agrees.containsKey(viewer.uin) ? 1 : 0);
		return j;
	}
}
