/*
 * Runs an ffmpeg binary as a child process to re-encode a video as 960x640 MPEG-4 at a 400k video
 * bitrate. compressVideo builds the command line from the binary path given by FfmpegController
 * and passes it to transfer. transfer marks the binary executable, runs the command, drains its
 * stderr and returns the exit code.
 */
package com.veltevan.livingcosts.helper;

import android.app.Activity;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class VideoUtils {
	
	/**
	 * 执行视频转码
	 * 
	 * @param ffmpeg_link
	 *            ffmpeg工具箱执行文件命令路径
	 * @param av_media_format_opt
	 *            转码命令
	 * @return 整型，0 表示成功，其他值表示转码失败
	 */
	public static int transfer(String ffmpeg_link, String av_media_format_opt) {
		Runtime runtime = Runtime.getRuntime();
		try {

			// chmod 700 gives the file's owner read, write and execute permission, so the binary
			// can be launched.
			runtime.exec("chmod 700 " + ffmpeg_link);
			Process proc = runtime
					.exec(av_media_format_opt);
			// ffmpeg writes its progress to stderr. Reading it to the end before waitFor stops a
			// full pipe buffer from blocking the child, which would leave waitFor waiting forever.
			InputStream stderr = proc.getErrorStream();
			InputStreamReader isr = new InputStreamReader(stderr);
			BufferedReader br = new BufferedReader(isr);
			String line = null;
			while ((line = br.readLine()) != null) {
				System.out.println(line);
			}
			br.close();
			int value = proc.waitFor();
			proc.destroy();
			return value;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// Returns -1 only when an exception was thrown; any other non-zero value is ffmpeg's own
		// exit code.
		return -1;
	}

	//压缩视频
	public static boolean compressVideo(Activity context, String filePath, String outFile, int secondLen) {
		try {
			String controllerPath = new FfmpegController(context).getBinaryPath();
			
			if (TextUtils.isEmpty(controllerPath)) {
				return false;
			} else {
				StringBuilder mp3toAacCMD = new StringBuilder();
				mp3toAacCMD.append(controllerPath);
				mp3toAacCMD.append(" -y -i ");
				// Runtime.exec(String) splits the command on whitespace, so filePath and outFile
				// must not contain spaces.
				mp3toAacCMD.append(filePath);
				mp3toAacCMD.append(" -b:v 400k -vcodec mpeg4 -acodec mp2 -s 960x640 -f mp4 ");
				mp3toAacCMD.append(outFile);
				
				StringBuilder mp4tomp4CMD = new StringBuilder();
				mp4tomp4CMD.append(controllerPath);
				mp4tomp4CMD.append(" -y -i ");
				mp4tomp4CMD.append(filePath);
				mp4tomp4CMD.append(" -b:v 400k -vcodec mpeg4 -acodec copy -s 960x640 -f mp4 ");
				mp4tomp4CMD.append(outFile);
				
				// For clips longer than 10 seconds, both commands gain "-ss 00:00:00 -t 00:00:30",
				// which keeps only the first 30 seconds. A secondLen of 45 gives a 30-second
				// output, while 8 is encoded whole.
				if (secondLen > 10) {
					mp3toAacCMD = new StringBuilder();
					mp3toAacCMD.append(controllerPath);
					mp3toAacCMD.append("  -ss 00:00:00 -t 00:00:30 -y -i ");
					mp3toAacCMD.append(filePath);
					mp3toAacCMD.append(" -b:v 400k -vcodec mpeg4 -acodec mp2 -s 960x640 -f mp4 ");
					mp3toAacCMD.append(outFile);
					
					mp4tomp4CMD = new StringBuilder();
					mp4tomp4CMD.append(controllerPath);
					mp4tomp4CMD.append("  -ss 00:00:00 -t 00:00:30 -y -i ");
					mp4tomp4CMD.append(filePath);
					mp4tomp4CMD.append(" -b:v 400k -vcodec mpeg4 -acodec copy -s 960x640 -f mp4 ");
					mp4tomp4CMD.append(outFile);
				}
			
				// Runs mp4tomp4CMD, which copies the audio stream unchanged, and reports success
				// only when ffmpeg exits with 0.
				int value = transfer(controllerPath, mp4tomp4CMD.toString());
				if (value == 0) {
					return true;
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
}
