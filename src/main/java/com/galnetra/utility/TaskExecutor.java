/*
 * Process-wide thread pool: getInstance lazily creates one instance with double-checked locking on
 * a volatile field, and execute hands each task to its pool.
 */
package com.galnetra.utility;

import android.annotation.SuppressLint;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
    private static final int CORE_POOL_SIZE = 5;
    private static final int MAX_POOL_SIZE = 8;
    private static final int KEEP_ALIVE_TIME = 0;
    private ThreadPoolExecutor executor = null;

    private static volatile TaskExecutor instance;

    @SuppressLint("NewApi")
    private TaskExecutor() {
        if (null == executor) {
            BlockingQueue<Runnable> workQueue = new LinkedBlockingDeque<Runnable>();

            // The work queue is unbounded, so ThreadPoolExecutor never starts threads beyond the
            // five core ones; extra tasks wait in the queue, and the maximum of 8 and the zero
            // keep-alive, which only affect extra threads, never come into play.
            executor =
                    new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE,
                            KEEP_ALIVE_TIME, TimeUnit.SECONDS, workQueue);
        }
    }

    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }

        return instance;
    }

    /**
     * 添加一个新的Runnable到队列中
     */
    public final void execute(Runnable command) {
        executor.execute(command);
    }

    /**
     * 关闭线程池
     */
    private void shutdown() {
        executor.shutdown();
    }

}
