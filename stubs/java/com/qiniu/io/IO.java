/*
 * Stand-in for the Qiniu 6.x upload service (com.qiniu.io.IO), written for stubs/. putFile stores
 * the file under its content hash (SHA-1, hex) in the folder named by the system property
 * "qiniu.dir" (default: <java.io.tmpdir>/qiniu), under the given key when there is one, and answers
 * {"hash":..., "key":...} on the main thread.
 */
package com.qiniu.io;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.auth.JSONObjectRet;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.MessageDigest;

public class IO {

	/** No key: the stored object is named by its content hash. */
	public static final String UNDEFINED_KEY = null;

	/** The folder the uploads go to. */
	public static File storageDir() {
		String dir = System.getProperty("qiniu.dir");
		return dir != null ? new File(dir) : new File(System.getProperty("java.io.tmpdir"), "qiniu");
	}

	/**
	 * The token is only checked for being non-empty here; the Qiniu service verifies the upload
	 * token and rejects the upload when it is invalid or expired.
	 */
	public static void putFile(String uptoken, String key, File file, PutExtra extra, final JSONObjectRet ret) {
		JSONObject resp = null;
		Exception error = null;
		try {
			if (uptoken == null || uptoken.length() == 0) {
				throw new IOException("no upload token");
			}
			byte[] data = Files.readAllBytes(file.toPath());
			MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
			StringBuilder hash = new StringBuilder();
			for (byte b : sha1.digest(data)) {
				hash.append(String.format("%02x", b & 0xff));
			}
			String name = key != null ? key : hash.toString();
			File dir = storageDir();
			if (!dir.isDirectory() && !dir.mkdirs()) {
				throw new IOException("cannot create " + dir);
			}
			OutputStream out = new FileOutputStream(new File(dir, name));
			try {
				out.write(data);
			} finally {
				out.close();
			}
			resp = new JSONObject();
			resp.put("hash", hash.toString());
			resp.put("key", name);
		} catch (Exception e) {
			error = e;
		}
		final JSONObject answer = resp;
		final Exception failure = error;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (answer != null) {
					ret.onSuccess(answer);
				} else {
					ret.onFailure(failure);
				}
			}
		});
	}
}
