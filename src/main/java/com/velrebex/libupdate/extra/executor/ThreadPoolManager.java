/*
 * Holds one lazily created instance that owns three fixed-size thread pools sized from the
 * processor count, and runs commands on the general task pool. On 4 processors ioPool gets 20
 * threads, taskPool 40 and backgroundPool 5.
 */
package com.velrebex.libupdate.extra.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池管理器
 */
public class ThreadPoolManager {
    /**
     * 线程池实例
     */
    private static ThreadPoolManager instance = null;

    /**
     * IO线程池
     */
    private ExecutorService          ioPool = null;

    /**
     * 通用任务线程池
     */
    private ExecutorService          taskPool = null;

    /**
     * 回调结果线程池
     */
    private ExecutorService          	backgroundPool = null;

    /**
     * 私有构造函数
     */
    private ThreadPoolManager() {
        // 初始化IO线程池
        ioPool = Executors.newFixedThreadPool(
                Runtime.getRuntime().availableProcessors() * 5);

        // 初始化通用任务线程池
        taskPool = Executors.newFixedThreadPool(
                Runtime.getRuntime().availableProcessors() * 10);

        // 初始化回调结果线程池
        backgroundPool = Executors.newFixedThreadPool(
                Runtime.getRuntime().availableProcessors() + 1);
    }

    public static ThreadPoolManager getInstance() {
        // The pools are created on the first call and reused by every later call.
        if (instance == null) {
            instance = new ThreadPoolManager();
        }

        return instance;
    }

    public void execute(Runnable command) {
        // Null commands are dropped; every other command goes to taskPool, never to ioPool or
        // backgroundPool.
        if (command != null) {
            taskPool.execute(command);
        }
    }
}
