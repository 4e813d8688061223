/*
 * Holds one lazily created set of fixed-size thread pools, sized from the processor count, and
 * runs each submitted Runnable on the largest of them.
 */
package com.velrebex.libstat.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池管理
 *
 */
public class ExecutorManager {

	private static ExecutorManager instance = null;
	private ExecutorService ioPool = null;
	private ExecutorService taskPool = null;
	private ExecutorService callbackPool = null;

	private ExecutorManager() {
		ioPool = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 5);
		// With 4 available processors this gives 40 threads, against 20 for the pool above and 5
		// for the pool below.
		taskPool = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 10);
		callbackPool = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() + 1);
	}

	public static ExecutorManager getInstance() {
		if (null == instance) {
			instance = new ExecutorManager();
		}
		return instance;
	}

	public void execute(Runnable run) {
		// A null runnable is ignored rather than passed to the pool.
		if (null != run) {
			taskPool.execute(run);
		}
	} 
	

}
