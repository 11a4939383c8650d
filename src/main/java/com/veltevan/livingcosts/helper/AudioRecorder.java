/*
 * Records microphone audio to one fixed file per name. start creates the folder and begins
 * recording, stop ends the recording and frees the recorder, and getAmplitude can be polled in
 * between.
 */
package com.veltevan.livingcosts.helper;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/**
 * 录音：AMR格式，保存到 FileUtil.getTempDir()+"my/"+name+".amr"
 */
public class AudioRecorder {

	private MediaRecorder recorder;
	private final String path;

	public AudioRecorder(String name) {
		path = FileUtil.getTempDir() + "my/" + name + ".amr";
	}

	public void start() throws IOException {
		File file = new File(path);
		File dir = file.getParentFile();
		// A missing folder that cannot be created is reported as an IOException before any
		// recorder is made.
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		recorder = new MediaRecorder();
		// MediaRecorder requires this order: source, output format, encoder, output file, prepare,
		// start.
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setOutputFile(path);
		recorder.prepare();
		recorder.start();
	}

	public void stop() {
		if (recorder == null) {
			return;
		}
		try {
			recorder.stop();
		} finally {
			recorder.release();
			recorder = null;
		}
	}

	/** 当前音量（最大振幅，0-32767） */
	public double getAmplitude() {
		// MediaRecorder reports the peak since the previous call, so polling at a steady rate
		// gives one volume level per interval.
		return recorder != null ? recorder.getMaxAmplitude() : 0;
	}
}
