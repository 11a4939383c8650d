// Stands in for the app's backend (the api.app.example REST server and the image.app.example upload
// server): an in-process HTTP server on 127.0.0.1 that does the app's api calls for real, in
// memory. The app reaches it through the system property api.server (see HttpUtils).
package apiserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * POST /1/rest (form fields api, data, token, …) answers {retcode, msg, server_time, data};
 * POST /uploadFile/logo and /uploadFile/uploadPic take multipart files and answer their URLs;
 * GET /files/NAME serves an uploaded file back; GET /policy.html is the user agreement page.
 */
public class ApiServer {
	public static final int ERR = 1, ERR_UNKNOWN_API = 1000, ERR_SERVER = 500, TOKEN_INVALID = 9999, NO_ACCOUNT = 9996;

	/** A failed call: its retcode and msg go back to the client. */
	public static class ApiError extends RuntimeException {
		public final int retcode;

		public ApiError(int retcode, String msg) {
			super(msg);
			this.retcode = retcode;
		}
	}

	/** One api: returns the response data (a JSONObject, or a JSONArray for getType), or throws ApiError. */
	public interface Api {
		Object call(Call c) throws Exception;
	}

	/** One request: the data object, the caller (null on public calls) and the store. */
	public static class Call {
		public final Store s;
		public final JSONObject d;
		public final String token;
		public Store.User me;

		Call(Store s, JSONObject d, String token) {
			this.s = s;
			this.d = d;
			this.token = token;
		}

		/** present, not null and not the text "null" */
		public boolean has(String k) {
			return !d.isNull(k) && !"null".equals(d.optString(k));
		}

		public String str(String k) {
			return has(k) ? d.optString(k) : "";
		}

		public int i(String k) {
			return d.optInt(k, 0);
		}

		public long l(String k) {
			return d.optLong(k, 0);
		}

		public double dbl(String k) {
			double v = d.optDouble(k, 0);
			return Double.isNaN(v) ? 0 : v;
		}

		/** An array sent as a JSON array or as its text; null when absent. */
		public JSONArray arr(String k) {
			Object v = d.opt(k);
			if (v instanceof JSONArray)
				return (JSONArray) v;
			if (v instanceof String && ((String) v).trim().startsWith("[")) {
				try {
					return new JSONArray((String) v);
				} catch (JSONException e) {
				}
			}
			return null;
		}

		public List<String> strings(String k) {
			List<String> out = new ArrayList<String>();
			JSONArray a = arr(k);
			for (int n = 0; a != null && n < a.length(); n++)
				if (!a.isNull(n))
					out.add(a.optString(n));
			return out;
		}

		public List<Integer> ints(String k) {
			List<Integer> out = new ArrayList<Integer>();
			JSONArray a = arr(k);
			for (int n = 0; a != null && n < a.length(); n++)
				out.add(a.optInt(n));
			return out;
		}

		public Store.User user(String k) {
			Store.User u = s.user(i(k));
			if (u == null)
				throw new ApiError(ERR, "用户不存在");
			return u;
		}

		/** One page of all: {have_next, next_start, items}; start is an index. */
		public <T> JSONObject page(List<T> all, Item<T> item) throws Exception {
			int start = (int) Math.max(0, l("start")), offset = i("offset") > 0 ? i("offset") : 10;
			JSONArray items = new JSONArray();
			for (int n = start; n < all.size() && n < start + offset; n++)
				items.put(item.json(all.get(n)));
			JSONObject j = new JSONObject();
			j.put("have_next", start + items.length() < all.size());
			j.put("next_start", start + items.length());
			j.put("items", items);
			j.put("server_time", Store.now());
			return j;
		}
	}

	public interface Item<T> {
		Object json(T t) throws Exception;
	}

	static final String POLICY = "<html><head><meta charset=\"utf-8\"><title>用户协议</title></head><body><h1>用户协议</h1>"
			+ "<p>使用本应用即表示您同意遵守本协议：如实填写个人资料，文明交友，不发布违法或侵犯他人权益的内容。</p></body></html>";

	static final Map<String, Api> APIS = new HashMap<String, Api>();
	static final Set<String> OPEN = new HashSet<String>();

	/** Registers an api by its name without the "api." prefix; open = needs no token. */
	static void api(String name, boolean open, Api a) {
		APIS.put(name, a);
		if (open)
			OPEN.add(name);
	}

	static {
		UserApis.install();
		FeedApis.install();
		CoinApis.install();
	}

	private static Store store = new Store();
	private static HttpServer server;
	private static ExecutorService pool;
	private static String base;

	// ---------------------------------------------------------------- static API for tests and runners

	/** Starts on a free port; returns the base URL and sets api.server to it when unset. */
	public static String start() {
		return start(0);
	}

	public static synchronized String start(int port) {
		if (server == null) {
			try {
				server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			server.createContext("/1/rest", ApiServer::rest);
			server.createContext("/uploadFile/", ApiServer::upload);
			server.createContext("/files/", ApiServer::file);
			server.createContext("/policy.html", ex -> send(ex, 200, "text/html; charset=utf-8", POLICY.getBytes(StandardCharsets.UTF_8)));
			pool = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "apiserver");
				t.setDaemon(true);
				return t;
			});
			server.setExecutor(pool);
			server.start();
			base = "http://127.0.0.1:" + server.getAddress().getPort();
			System.out.println("[ApiServer] listening on " + base);
		}
		// point api.server here unless someone else chose a server (one set by an ApiServer, e.g. one
		// in another Robolectric sandbox, is replaced)
		String prop = System.getProperty("api.server");
		if (prop == null || prop.equals(System.getProperty("apiserver.base")))
			System.setProperty("api.server", base);
		System.setProperty("apiserver.base", base);
		return base;
	}

	public static synchronized void stop() {
		if (server == null)
			return;
		server.stop(0);
		pool.shutdownNow();
		if (base.equals(System.getProperty("api.server")))
			System.clearProperty("api.server");
		System.clearProperty("apiserver.base");
		server = null;
		base = null;
	}

	/** Clears every stored thing (users, tokens, feeds, files, …) and restores the configuration. */
	public static void reset() {
		synchronized (ApiServer.class) {
			store = new Store();
		}
	}

	public static String baseUrl() {
		return base;
	}

	/** The live store; lock on it (synchronized (ApiServer.store())) while reading it during requests. */
	public static synchronized Store store() {
		return store;
	}

	/** The last SMS code issued for a mobile (or e-mail), or null. */
	public static String lastSmsCode(String mobile) {
		Store s = store();
		synchronized (s) {
			return s.lastCodes.get(mobile);
		}
	}

	/** Test-only: adds n coins to a user (no ledger entry). */
	public static void giveCoins(int uin, int n) {
		Store s = store();
		synchronized (s) {
			Store.User u = s.user(uin);
			if (u == null)
				throw new IllegalArgumentException("no user " + uin);
			s.addCoins(u, n, 0, 0);
		}
	}

	/** The payment service's notice (payment.PayStandIn): credits an unpaid order's package; false if unknown or paid. */
	public static boolean markOrderPaid(String orderId) {
		Store s = store();
		synchronized (s) {
			Store.Order o = s.orders.get(orderId);
			Store.User u = o == null ? null : s.user(o.uin);
			if (u == null || o.paid)
				return false;
			o.paid = true;
			for (Store.Pkg p : s.pkgs)
				if (p.id == o.goodsType) {
					s.addCoins(u, p.coin, 2, Store.COIN_RECHARGE);
					if (p.vip == 1)
						u.isVip = 1;
				}
			return true;
		}
	}

	// ---------------------------------------------------------------- HTTP

	static String newToken() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	private static void rest(HttpExchange ex) throws IOException {
		JSONObject out;
		try {
			Map<String, String> p = new HashMap<String, String>();
			parseForm(ex.getRequestURI().getRawQuery(), p);
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			byte[] body = readAll(ex.getRequestBody());
			if (type.startsWith("multipart/")) {
				for (Part part : multipart(type, body))
					if (part.filename == null)
						p.put(part.name, new String(part.data, StandardCharsets.UTF_8));
			} else {
				parseForm(new String(body, StandardCharsets.UTF_8), p);
			}
			out = dispatch(p);
		} catch (Exception e) {
			e.printStackTrace();
			out = envelope(ERR_SERVER, "服务器错误", null);
		}
		send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
	}

	static JSONObject dispatch(Map<String, String> p) {
		String name = p.get("api") == null ? "" : p.get("api").trim();
		if (name.startsWith("api."))
			name = name.substring(4);
		JSONObject d = new JSONObject();
		String raw = p.get("data");
		if (raw != null && raw.trim().startsWith("{")) {
			try {
				d = new JSONObject(raw);
			} catch (JSONException e) {
			}
		}
		Store s = store();
		synchronized (s) {
			Api a = APIS.get(name);
			if (a == null)
				return envelope(ERR_UNKNOWN_API, "未知接口: " + name, null);
			String token = p.get("token");
			if (token == null || token.isEmpty() || "null".equals(token))
				token = d.optString("token", "");
			Call c = new Call(s, d, token);
			try {
				Integer uin = s.tokens.get(token);
				c.me = uin == null ? null : s.user(uin);
				if (c.me == null && !OPEN.contains(name))
					throw new ApiError(TOKEN_INVALID, "登录已失效，请重新登录");
				Object data = a.call(c);
				return envelope(0, "", data == null ? new JSONObject() : data);
			} catch (ApiError e) {
				return envelope(e.retcode, e.getMessage(), null);
			} catch (Exception e) {
				e.printStackTrace();
				return envelope(ERR_SERVER, "服务器错误", null);
			}
		}
	}

	static JSONObject envelope(int retcode, String msg, Object data) {
		JSONObject j = new JSONObject();
		try {
			j.put("retcode", retcode);
			j.put("msg", msg);
			j.put("server_time", Store.now());
			if (data != null)
				j.put("data", data);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return j;
	}

	/** /uploadFile/logo and /uploadFile/uploadPic: stores each file part in order, answers {urls:[{url,blur_url}]}. */
	private static void upload(HttpExchange ex) throws IOException {
		JSONObject out;
		try {
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			byte[] body = readAll(ex.getRequestBody());
			List<Part> files = new ArrayList<Part>();
			if (type.startsWith("multipart/")) {
				List<Part> parts = multipart(type, body);
				for (Part part : parts)
					if (part.filename != null)
						files.add(part);
				if (files.isEmpty())
					files = parts;
			} else if (body.length > 0) {
				Part part = new Part();
				part.data = body;
				files.add(part);
			}
			String path = ex.getRequestURI().getPath();
			if (!path.endsWith("/logo") && !path.endsWith("/uploadPic")) {
				out = envelope(ERR_UNKNOWN_API, "未知接口: " + path, null);
			} else if (files.isEmpty()) {
				out = envelope(ERR, "没有上传文件", null);
			} else {
				JSONArray urls = new JSONArray();
				Store s = store();
				synchronized (s) {
					for (Part f : files) {
						String ext = f.filename != null && f.filename.lastIndexOf('.') > 0
								? f.filename.substring(f.filename.lastIndexOf('.')).toLowerCase() : ".jpg";
						String name = "f" + s.id() + ext;
						s.files.put(name, f.data);
						String url = base + "/files/" + name;
						urls.put(new JSONObject().put("url", url).put("blur_url", url));
					}
				}
				out = envelope(0, "", new JSONObject().put("urls", urls));
			}
		} catch (Exception e) {
			e.printStackTrace();
			out = envelope(ERR_SERVER, "服务器错误", null);
		}
		send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** GET /files/NAME; an unknown suffix or query after a stored name (a thumbnail variant) gets the original. */
	private static void file(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/files/".length());
		byte[] data;
		String found = null;
		Store s = store();
		synchronized (s) {
			data = s.files.get(name);
			if (data == null) {
				for (String k : s.files.keySet()) {
					String stem = k.substring(0, k.lastIndexOf('.'));
					if (name.startsWith(stem) && (found == null || k.length() > found.length()))
						found = k;
				}
				data = found == null ? null : s.files.get(found);
			} else {
				found = name;
			}
		}
		if (data == null) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String type = found.endsWith(".png") ? "image/png" : found.endsWith(".jpg") || found.endsWith(".jpeg")
				? "image/jpeg" : "application/octet-stream";
		send(ex, 200, type, "HEAD".equals(ex.getRequestMethod()) ? null : data);
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body == null ? -1 : body.length);
		if (body != null) {
			OutputStream os = ex.getResponseBody();
			os.write(body);
			os.close();
		}
		ex.close();
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			bo.write(buf, 0, n);
		return bo.toByteArray();
	}

	static void parseForm(String s, Map<String, String> p) {
		if (s == null || s.isEmpty())
			return;
		for (String kv : s.split("&")) {
			int eq = kv.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), StandardCharsets.UTF_8);
			p.put(k, eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	static class Part {
		String name, filename;
		byte[] data;
	}

	/** Splits a multipart/form-data body into its parts, in order. */
	static List<Part> multipart(String type, byte[] body) {
		List<Part> parts = new ArrayList<Part>();
		int b = type.indexOf("boundary=");
		if (b < 0)
			return parts;
		String boundary = type.substring(b + 9).split(";")[0].trim().replace("\"", "");
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
				break;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd < 0 || next < 0 || headEnd > next)
				break;
			Part part = new Part();
			for (String h : new String(body, start, headEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
				if (h.toLowerCase().startsWith("content-disposition")) {
					part.name = param(h, "name");
					part.filename = param(h, "filename");
				}
			}
			part.data = java.util.Arrays.copyOfRange(body, headEnd + 4, next);
			parts.add(part);
			pos = next + 2;
		}
		return parts;
	}

	private static String param(String header, String key) {
		for (String seg : header.split(";")) {
			seg = seg.trim();
			if (seg.startsWith(key + "="))
				return seg.substring(key.length() + 1).replace("\"", "");
		}
		return null;
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer: for (int n = Math.max(0, from); n <= hay.length - needle.length; n++) {
			for (int k = 0; k < needle.length; k++)
				if (hay[n + k] != needle[k])
					continue outer;
			return n;
		}
		return -1;
	}
}
