/*
 * Finds an executable ffmpeg on PATH once, when the object is built, and copies it into the
 * activity's files directory. It then exposes the absolute path of that copy. getBinaryPath()
 * yields null when PATH holds no such binary.
 */
package com.veltevan.livingcosts.helper;

import android.app.Activity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stand-in: the device ffmpeg executable (R.raw.ffmpeg, installed into app storage on a phone)
 * can't ship here, so this runs the machine's ffmpeg instead (Debian's /usr/bin/ffmpeg, found
 * on PATH), copied into the app's storage as the phone's binary is, so that VideoUtils' chmod
 * touches only that copy. getBinaryPath() returns null when the machine has none; VideoUtils
 * then reports the compression as failed.
 */
public class FfmpegController {

	private final String binaryPath;

	public FfmpegController(Activity context) throws FileNotFoundException, IOException {
		String found = findOnPath("ffmpeg");
		File own = new File(context.getFilesDir(), "ffmpeg");
		// An existing copy is kept as it is, so only the first construction copies. The path is
		// still reported whenever PATH has a binary.
		if (found != null && !own.isFile()) {
			Files.copy(new File(found).toPath(), own.toPath());
			own.setExecutable(true);
		}
		binaryPath = found == null ? null : own.getAbsolutePath();
	}

	private static String findOnPath(String name) {
		String path = System.getenv("PATH");
		if (path == null) {
			return null;
		}
		// Empty entries, such as those from a doubled separator, are skipped. The first executable
		// regular file wins, in PATH order.
		for (String dir : path.split(File.pathSeparator)) {
			if (dir.length() == 0) {
				continue;
			}
			File file = new File(dir, name);
			if (file.isFile() && file.canExecute()) {
				return file.getAbsolutePath();
			}
		}
		return null;
	}

	public String getBinaryPath() {
		return binaryPath;
	}
}
