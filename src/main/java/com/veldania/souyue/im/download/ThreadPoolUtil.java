package com.veldania.souyue.im.download;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs pushed tasks side by side, so a long-running loop does not hold back the others.
 */
public class ThreadPoolUtil {

	private static ThreadPoolUtil instance;
	private final ExecutorService pool = Executors.newCachedThreadPool();

	public static synchronized ThreadPoolUtil getSingleInstance() {
		if (instance == null) {
			instance = new ThreadPoolUtil();
		}
		return instance;
	}

	public void push(Runnable task) {
		pool.execute(task);
	}
}
