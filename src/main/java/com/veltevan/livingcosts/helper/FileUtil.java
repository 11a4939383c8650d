/*
 * Static helpers for the app's folders under external storage, for sizing and deleting folders,
 * reading asset text and saving JPEGs. The directory getters create their folder on demand and
 * return it with a trailing slash, ready for concatenation. saveFile goes through toFile, which
 * trims leading slashes from the name and creates missing parent folders before writing.
 */
package com.veltevan.livingcosts.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

/**
 * 文件工具：SD卡上的临时目录、缓存大小、资产读取、图片保存
 */
public class FileUtil {

	private static final String APP_DIR = "LivingCosts";

	/** 外部存储上的应用子目录，不存在时创建，以"/"结尾 */
	private static String getAppDir(String name) {
		File dir = new File(new File(Environment.getExternalStorageDirectory(), APP_DIR), name);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath() + "/";
	}

	/** 临时文件目录（图片、语音） */
	public static String getTempDir() {
		return getAppDir("temp");
	}

	/** 临时视频目录 */
	public static String getTempVideoDir() {
		return getAppDir("video");
	}

	/** 图片缓存目录 */
	public static String getCacheDir() {
		return getAppDir("cache");
	}

	/** 文件夹大小（字节），递归计算 */
	public static long getFolderSize(File file) {
		long size = 0;
		File[] files = file.listFiles();
		// listFiles returns null for a plain file or an unreadable folder. A plain file then
		// counts its own length, and anything else counts zero.
		if (files == null) {
			return file.isFile() ? file.length() : 0;
		}
		for (File f : files) {
			size += f.isDirectory() ? getFolderSize(f) : f.length();
		}
		return size;
	}

	/** 字节数转为可读的大小 */
	public static String setFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		// Units step by 1024: for example, 1536 gives 1.50K and 5242880 gives 5.00M. Zero or
		// negative sizes read 0M, not 0B.
		if (size <= 0) {
			return "0M";
		} else if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "K";
		} else if (size < 1024L * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "M";
		} else {
			return df.format(size / (1024.0 * 1024 * 1024)) + "G";
		}
	}

	/** 删除目录下的文件，deleteThisPath 为 true 时连同目录本身 */
	public static void deleteFolderFile(String path, boolean deleteThisPath) {
		File file = new File(path);
		File[] files = file.listFiles();
		// Children are always removed together with their own subfolders. The flag decides only
		// whether the top path itself goes.
		if (files != null) {
			for (File f : files) {
				deleteFolderFile(f.getAbsolutePath(), true);
			}
		}
		// A plain file passed as path is deleted even when the flag is false.
		if (deleteThisPath || !file.isDirectory()) {
			file.delete();
		}
	}

	/** 读取 assets 下的文本文件 */
	public static String readFromAsset(Context context, String name) {
		InputStream in = null;
		try {
			in = context.getAssets().open(name);
			// Reads the whole asset into memory and decodes it as UTF-8. Any I/O failure,
			// including a missing asset, yields null.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** 拼接目录与文件名，两者之间只留一个"/" */
	static File toFile(String dir, String fileName) {
		// Strips every leading slash so the name stays relative to dir. A name such as "a/b.jpg"
		// still gets its subfolder a created.
		while (fileName.startsWith("/")) {
			fileName = fileName.substring(1);
		}
		File file = new File(dir, fileName);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		return file;
	}

	/** 保存为JPEG，返回文件路径 */
	public static String saveFile(Bitmap bitmap, String dir, String fileName, int quality) throws IOException {
		File file = toFile(dir, fileName);
		FileOutputStream out = new FileOutputStream(file);
		try {
			// A false result from compress becomes an IOException, so callers never receive a path
			// to a failed image. The finally block still closes the stream.
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
				throw new IOException("compress failed: " + file);
			}
			out.flush();
		} finally {
			out.close();
		}
		return file.getAbsolutePath();
	}
}
