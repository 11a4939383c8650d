/*
 * Shrinks images to fit within a maximum size and grabs a frame from a video, saving both through
 * FileUtil.saveFile at quality 80.
 */
package com.veltevan.livingcosts.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.IOException;

/**
 * 图片压缩、视频截图
 */
public class BitmapUtil {

	private static final float MAX_WIDTH = 720f;
	private static final float MAX_HEIGHT = 1280f;
	private static final int QUALITY = 80;

	/** 压缩图片并保存到 dir+name，返回新路径；失败时返回原路径 */
	public static String getCompressImagePath(String srcPath, String dir, String name) {
		return getCompressImagePath(MAX_WIDTH, MAX_HEIGHT, srcPath, dir, name);
	}

	/** 按最大宽高等比缩小图片并保存到 dir+name，返回新路径；失败时返回原路径 */
	public static String getCompressImagePath(float maxW, float maxH, String srcPath, String dir, String name) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the dimensions without allocating pixels; a width or height of
		// 0 or less means the file could not be read as an image.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return srcPath;
		}
		// The smaller of the two ratios makes both sides fit: 3000x4000 against 720x1280 gives
		// min(0.24, 0.32) = 0.24 and a target of 720x960.
		float scale = Math.min(maxW / opts.outWidth, maxH / opts.outHeight);
		int sample = 1;
		// Doubles the sample size while halving once more still stays at or above the target. For
		// 3000x4000, 1500x2000 and 750x1000 pass but 375x500 does not, so sample is 4; when scale
		// is 1 or more, sample stays 1.
		while (opts.outWidth / (sample * 2) >= opts.outWidth * scale
				&& opts.outHeight / (sample * 2) >= opts.outHeight * scale) {
			sample *= 2;
		}
		// Fresh options turn inJustDecodeBounds off so this decode returns pixels; outWidth and
		// outHeight then hold the sampled size.
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, opts);
		if (bitmap == null) {
			return srcPath;
		}
		if (scale < 1f) {
			// The sampled size times sample recovers the original size, so 750 * 4 * 0.24 gives
			// 720 and 1000 * 4 * 0.24 gives 960, with at least 1 px on each side.
			int w = Math.max(1, Math.round(opts.outWidth * sample * scale));
			int h = Math.max(1, Math.round(opts.outHeight * sample * scale));
			if (w < bitmap.getWidth() || h < bitmap.getHeight()) {
				Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
				// createScaledBitmap can return the same object when nothing changes, and that
				// object must not be recycled here.
				if (scaled != bitmap) {
					bitmap.recycle();
					bitmap = scaled;
				}
			}
		}
		try {
			return FileUtil.saveFile(bitmap, dir, name, QUALITY);
		} catch (IOException e) {
			e.printStackTrace();
			return srcPath;
		} finally {
			// Runs after the return value is computed, so the bitmap is freed whether saving
			// succeeds or fails.
			bitmap.recycle();
		}
	}

	/** 截取视频的一帧保存为JPEG */
	public static void getBitmapsFromVideo(String videoPath, String outJpgPath) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(videoPath);
			// With no time given, the retriever picks a representative frame on its own.
			Bitmap bitmap = retriever.getFrameAtTime();
			if (bitmap != null) {
				File out = new File(outJpgPath);
				FileUtil.saveFile(bitmap, out.getParent(), out.getName(), QUALITY);
				bitmap.recycle();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Failures in release are ignored, so they cannot replace an earlier error.
			try {
				retriever.release();
			} catch (Exception e) {
			}
		}
	}
}
