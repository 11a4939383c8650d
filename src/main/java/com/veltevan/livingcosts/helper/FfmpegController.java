package com.veltevan.livingcosts.helper;

import android.app.Activity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Stand-in: the device ffmpeg executable (R.raw.ffmpeg, installed into app storage on a phone)
 * can't ship here, so this runs the machine's ffmpeg instead (Debian's /usr/bin/ffmpeg, found
 * on PATH). getBinaryPath() returns null when the machine has none; VideoUtils then reports
 * the compression as failed.
 */
public class FfmpegController {

	private final String binaryPath;

	public FfmpegController(Activity context) throws FileNotFoundException, IOException {
		binaryPath = findOnPath("ffmpeg");
	}

	private static String findOnPath(String name) {
		String path = System.getenv("PATH");
		if (path == null) {
			return null;
		}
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
