/*
 * Blocking HTTP helpers built on HttpURLConnection. Every request goes through open, which applies
 * the api.server rewrite, a 15 s connect timeout and a 30 s read timeout. readBody then turns a
 * 2xx response into a UTF-8 string. Non-2xx statuses and I/O errors reach callers as null rather
 * than as an exception, and the connection is always disconnected.
 */
package com.veltevan.livingcosts.http;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.List;

/**
 * HTTP请求：表单POST和文件上传，返回响应内容，失败时返回null。
 * 设置了系统属性 api.server（如 http://127.0.0.1:8080）时，请求地址的协议、主机和端口换成它，路径和参数不变。
 */
public class HttpUtils {

	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;
	private static final String CHARSET = "UTF-8";

	/** 按 api.server 改写请求地址 */
	public static String toServerUrl(String url) throws IOException {
		String server = System.getProperty("api.server");
		if (server == null || server.length() == 0) {
			return url;
		}
		while (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		// getFile keeps the path and query but drops any fragment and user info, so only scheme,
		// host and port come from the property. Trailing slashes are trimmed first so the path's
		// leading slash isn't doubled.
		return server + new URL(url).getFile();
	}

	static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(toServerUrl(url)).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		return conn;
	}

	/** 表单POST，返回响应内容 */
	public static String doPost(String url, List<NameValuePair> params) {
		HttpURLConnection conn = null;
		try {
			StringBuilder sb = new StringBuilder();
			if (params != null) {
				for (NameValuePair pair : params) {
					// Pairs are joined as name=value with '&'. A null value still emits the name
					// and '=' with nothing after them.
					if (sb.length() > 0) {
						sb.append('&');
					}
					sb.append(URLEncoder.encode(pair.getName(), CHARSET)).append('=');
					if (pair.getValue() != null) {
						sb.append(URLEncoder.encode(pair.getValue(), CHARSET));
					}
				}
			}
			// The body is encoded up front so its exact byte length can be declared for
			// fixed-length streaming.
			byte[] body = sb.toString().getBytes(CHARSET);
			conn = open(url);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			return readBody(conn);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** multipart/form-data 上传文件，返回响应内容 */
	public static String doPostFile(String url, List<File> files) {
		String boundary = "----LivingCosts" + System.currentTimeMillis();
		HttpURLConnection conn = null;
		try {
			conn = open(url);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			// Chunked mode streams the file bytes without buffering them, since the total body
			// length is never computed.
			conn.setChunkedStreamingMode(0);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream out = conn.getOutputStream();
			if (files != null) {
				for (File file : files) {
					String type = URLConnection.guessContentTypeFromName(file.getName());
					// Every part uses the same field name, file, together with the file's own
					// name. Its type is guessed from the extension, falling back to
					// application/octet-stream.
					out.write(("--" + boundary + "\r\n"
							+ "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n"
							+ "Content-Type: " + (type != null ? type : "application/octet-stream") + "\r\n\r\n")
							.getBytes(CHARSET));
					InputStream in = new FileInputStream(file);
					try {
						copy(in, out);
					} finally {
						in.close();
					}
					out.write("\r\n".getBytes(CHARSET));
				}
			}
			// The closing boundary is written even for a null or empty list, which gives a body
			// with no parts.
			out.write(("--" + boundary + "--\r\n").getBytes(CHARSET));
			out.close();
			return readBody(conn);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String readBody(HttpURLConnection conn) throws IOException {
		int code = conn.getResponseCode();
		// Any status outside 200–299 yields null, and the error body is not read.
		if (code < 200 || code >= 300) {
			return null;
		}
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			return out.toString(CHARSET);
		} finally {
			in.close();
		}
	}

	static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int len;
		while ((len = in.read(buf)) != -1) {
			out.write(buf, 0, len);
		}
	}
}
