/*
 * Application object that, when the process starts, sets up image loading with a disk cache, the
 * IM SDK and DateContext, and exposes itself through getInstance. It also keeps the list of open
 * activities that exit finishes together.
 */
package com.veltevan.livingcosts.app;

import android.app.Activity;
import android.app.Application;

import com.veltevan.livingcosts.DateContext;
import com.veltevan.livingcosts.helper.FileUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import io.rong.imkit.RongIM;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用：屏幕尺寸、打开的 activity 列表，启动时初始化图片加载、IM 和消息上下文
 */
public class KeepApp extends Application {
	public static int disPlayW, disPlayH;
	private static KeepApp instance;
	/**
	 * Open activities, each held once, in the order they were added.
	 */
	private List<Activity> activities = new ArrayList<Activity>();

	public static KeepApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so getInstance returns this object from here on; the image loader that follows
		// must be initialised before any adapter calls displayImage, so it is done at process
		// start.
		instance = this;
		// images are cached on disk where Settings measures and clears the cache
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.diskCache(new UnlimitedDiskCache(new File(FileUtil.getCacheDir()))).build());
		RongIM.init(this);
		DateContext.init(this);
	}

	public void addActivity(Activity activity) {
		if (!activities.contains(activity))
			activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * 关闭所有 activity（进程不退出，之后启动的页面照常运行）
	 */
	public void exit() {
		// Iterates over a copy and clears the live list first, so add or remove calls made while
		// activities finish cannot disturb the loop.
		List<Activity> list = new ArrayList<Activity>(activities);
		activities.clear();
		for (Activity activity : list) {
			// Activities that are already finishing are skipped, so finish is not called on them a
			// second time.
			if (!activity.isFinishing())
				activity.finish();
		}
	}
}
