// Stands in for the app's backend: feeds and places (FeedsService, CommentService, AgreeService,
// LBSService, HomeService). See ApiServer.
package apiserver;

import static apiserver.ApiServer.api;
import static apiserver.UserApis.fail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import apiserver.ApiServer.Call;
import apiserver.Store.Comment;
import apiserver.Store.Feed;
import apiserver.Store.User;

class FeedApis {
	static void install() {
		// ---------------------------------------------------------------- FeedsService
		api("FeedsService.publish", false, c -> {
			Feed f = new Feed();
			f.content = c.str("content");
			f.urls = c.strings("urls");
			if (f.content.trim().isEmpty() && f.urls.isEmpty())
				throw fail("请输入内容");
			f.feedId = c.s.id();
			f.uin = c.me.uin;
			f.createTime = (int) Store.now();
			f.place = c.str("place");
			f.lat = c.dbl("lat");
			f.lng = c.dbl("lng");
			f.hasLoc = f.lat != 0 || f.lng != 0;
			c.s.feeds.add(f);
			return new JSONObject().put("coin", 0);
		});
		api("FeedsService.delete", false, c -> {
			Feed f = feed(c);
			if (f.uin != c.me.uin)
				throw fail("只能删除自己的动态");
			c.s.feeds.remove(f);
			for (Iterator<Comment> it = c.s.comments.iterator(); it.hasNext();)
				if (it.next().feedId == f.feedId)
					it.remove();
			return new JSONObject().put("coin", 0);
		});
		api("FeedsService.userFeedsList", false, c -> {
			int fuin = c.i("fuin") > 0 ? c.i("fuin") : c.me.uin;
			List<Feed> list = new ArrayList<Feed>();
			for (Feed f : c.s.feeds)
				if (f.uin == fuin)
					list.add(0, f);
			return c.page(list, f -> c.s.feedJson(f, c.me, 0, 0));
		});
		api("FeedsService.followFeedsList", false, c -> {
			List<Feed> list = new ArrayList<Feed>();
			for (Feed f : c.s.feeds)
				if (f.uin == c.me.uin || c.s.follows(c.me.uin, f.uin))
					list.add(0, f);
			return c.page(list, f -> withUser(c, f, 0, 0));
		});
		api("FeedsService.getFeed", false, c -> withUser(c, feed(c), 0, 0));

		// ---------------------------------------------------------------- CommentService, AgreeService
		api("CommentService.comment", false, c -> {
			Feed f = feed(c);
			if (c.str("content").trim().isEmpty())
				throw fail("请输入评论内容");
			Comment m = new Comment();
			m.cmtId = c.s.id();
			m.feedId = f.feedId;
			m.uin = c.me.uin;
			m.replyUin = c.s.user(c.i("reply_uin")) != null ? c.i("reply_uin") : 0;
			m.content = c.str("content");
			m.createTime = Store.now();
			c.s.comments.add(m);
			return new JSONObject().put("coin", 0);
		});
		api("CommentService.commentList", false, c -> {
			Feed f = feed(c);
			List<Comment> list = new ArrayList<Comment>();
			for (Comment m : c.s.comments)
				if (m.feedId == f.feedId)
					list.add(0, m);
			return c.page(list, m -> {
				User reply = c.s.user(m.replyUin);
				JSONObject cmt = new JSONObject().put("cmt_id", m.cmtId).put("uin", m.uin).put("feedId", m.feedId)
						.put("reply_uin", m.replyUin).put("reply_nickname", reply != null ? reply.nickName : "")
						.put("content", m.content).put("create_time", m.createTime).put("server_time", Store.now());
				return new JSONObject().put("user_info", c.s.userJson(c.s.user(m.uin), c.me, true)).put("cmt_info", cmt);
			});
		});
		api("CommentService.delete", false, c -> {
			for (Comment m : c.s.comments)
				if (m.cmtId == c.i("cmt_id")) {
					if (m.uin != c.me.uin)
						throw fail("只能删除自己的评论");
					c.s.comments.remove(m);
					return null;
				}
			throw fail("评论不存在");
		});
		api("AgreeService.agree", false, c -> {
			Feed f = feed(c);
			if (f.agrees.containsKey(c.me.uin))
				throw fail("已经赞过了");
			f.agrees.put(c.me.uin, Store.now());
			return new JSONObject().put("coin", 0);
		});
		api("AgreeService.agreeList", false, c -> {
			List<User> list = new ArrayList<User>();
			for (int uin : feed(c).agrees.keySet())
				if (c.s.user(uin) != null)
					list.add(0, c.s.user(uin));
			return c.page(list, u -> c.s.userJson(u, c.me, true));
		});

		// ---------------------------------------------------------------- LBSService
		api("LBSService.location", false, c -> {
			c.me.lat = c.dbl("lat");
			c.me.lng = c.dbl("lng");
			c.me.located = true;
			c.me.locTime = Store.now();
			return null;
		});
		api("LBSService.nearPeople", false, c -> {
			final double[] at = point(c);
			List<User> list = new ArrayList<User>();
			for (User u : c.s.users.values())
				if (u.located && u.uin != c.me.uin && !c.s.blocked(c.me.uin, u.uin)
						&& (c.i("gender") == 0 || u.gender == c.i("gender")) && (c.i("keep") == 0 || u.keep == c.i("keep")))
					list.add(u);
			Collections.sort(list, Comparator.comparingInt(u -> Store.distance(at[0], at[1], u.lat, u.lng)));
			return c.page(list, u -> c.s.userJson(u, c.me, true).put("distance", Store.distance(at[0], at[1], u.lat, u.lng)));
		});
		api("LBSService.nearFeed", false, c -> {
			final double[] at = point(c);
			List<Feed> list = new ArrayList<Feed>();
			for (Feed f : c.s.feeds) {
				User u = c.s.user(f.uin);
				if (f.hasLoc && u != null && !c.s.blocked(c.me.uin, u.uin) && (c.i("gender") == 0 || u.gender == c.i("gender")))
					list.add(f);
			}
			Collections.sort(list, Comparator.comparingInt(f -> Store.distance(at[0], at[1], f.lat, f.lng)));
			return c.page(list, f -> withUser(c, f, at[0], at[1]));
		});

		// ---------------------------------------------------------------- HomeService
		api("HomeService.publish", false, c -> {
			if (c.str("place").trim().isEmpty())
				throw fail("无法获取您的位置");
			c.me.place = c.str("place").trim();
			c.me.placeTime = Store.now();
			c.me.placeSeq = c.s.id();
			return new JSONObject().put("coin", 0);
		});
		api("HomeService.list", false, c -> {
			List<User> list = new ArrayList<User>();
			for (User u : c.s.users.values())
				if (u.placeSeq > 0 && (c.i("gender") == 0 || u.gender == c.i("gender")))
					list.add(u);
			Collections.sort(list, Comparator.comparingInt((User u) -> u.placeSeq).reversed());
			JSONObject page = c.page(list, u -> c.s.userJson(u, c.me, true).put("place_time", (int) u.placeTime));
			int n = page.getJSONArray("items").length();
			page.put("last_time", n == 0 ? 0 : page.getJSONArray("items").getJSONObject(n - 1).getLong("place_time"));
			return page;
		});
	}

	static Feed feed(Call c) {
		Feed f = c.s.feed(c.i("feedId"));
		if (f == null)
			throw fail("动态不存在");
		return f;
	}

	/** {user_info: author, feed_info: FEED} */
	static JSONObject withUser(Call c, Feed f, double lat, double lng) throws Exception {
		return new JSONObject().put("user_info", c.s.userJson(c.s.user(f.uin), c.me, true))
				.put("feed_info", c.s.feedJson(f, c.me, lat, lng));
	}

	/** The point a search is measured from: the one sent, else the caller's last location. */
	static double[] point(Call c) {
		if (c.dbl("lat") != 0 || c.dbl("lng") != 0)
			return new double[] {c.dbl("lat"), c.dbl("lng")};
		return new double[] {c.me.lat, c.me.lng};
	}
}
