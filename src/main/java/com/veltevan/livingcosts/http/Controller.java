/*
 * A process-wide singleton runs UIAsnTask jobs on four daemon threads and counts jobs that are
 * submitted but not yet finished. execute raises the count before queuing, and the worker lowers
 * it in a finally block and wakes waitForIdle. waitForIdle sleeps on the same monitor until the
 * count reaches zero or its deadline passes.
 */
package com.veltevan.livingcosts.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 异步任务控制器：UIAsnTask 在后台线程池中执行，结果由任务自己通过 Handler 发回界面。
 */
public class Controller {

	private static final int POOL_SIZE = 4;
	private static Controller instance;

	private final ExecutorService pool;
	/** 已提交但还没执行完的任务数 */
	private int pending;

	private Controller() {
		pool = Executors.newFixedThreadPool(POOL_SIZE, new ThreadFactory() {
			private int count;

			@Override
			public synchronized Thread newThread(Runnable r) {
				Thread t = new Thread(r, "controller-" + (++count));
				// Daemon workers do not keep the JVM alive once all other threads have ended.
				t.setDaemon(true);
				return t;
			}
		});
	}

	public static synchronized Controller getInstance() {
		if (instance == null) {
			instance = new Controller();
		}
		return instance;
	}

	public void execute(final UIAsnTask task) {
		synchronized (this) {
			pending++;
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					task.run();
				} finally {
					synchronized (Controller.this) {
						pending--;
						Controller.this.notifyAll();
					}
				}
			}
		});
	}

	/**
	 * 阻塞直到所有已提交的任务执行完（或超时）。
	 * @return true 表示已空闲，false 表示超时或被中断
	 */
	public synchronized boolean waitForIdle(long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		// The loop re-checks after every wakeup, because notifyAll fires for each finished task. A
		// zero or negative timeout returns false at once unless nothing is pending.
		while (pending > 0) {
			long left = end - System.currentTimeMillis();
			if (left <= 0) {
				return false;
			}
			try {
				wait(left);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
		return true;
	}
}
