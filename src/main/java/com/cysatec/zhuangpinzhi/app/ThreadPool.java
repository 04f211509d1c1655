/*
 * Keeps one fixed-size executor per thread count in a static map, so all callers asking for the
 * same size share its threads. This class never shuts those executors down.
 */
package com.cysatec.zhuangpinzhi.app;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 固定大小的线程池，每种大小共用一个。
 */
public class ThreadPool {
	private static final HashMap<Integer, ThreadPool> sPools = new HashMap<Integer, ThreadPool>();
	private final ExecutorService mExecutor;

	private ThreadPool(int nThreads) {
		mExecutor = Executors.newFixedThreadPool(nThreads);
	}

	/**
	 * synchronized so that two first callers for the same size cannot each create a pool.
	 */
	public static synchronized ThreadPool getThreadPool(int nThreads) {
		ThreadPool pool = sPools.get(nThreads);
		if (pool == null) {
			pool = new ThreadPool(nThreads);
			sPools.put(nThreads, pool);
		}
		return pool;
	}

	public void execute(List<Runnable> tasks) {
		for (Runnable task : tasks) {
			mExecutor.execute(task);
		}
	}
}
