/*
 * Delays an AsyncCallback by a given time, computes it on ThreadPoolManager's taskPool and returns
 * the result on the main thread. delayHandler on the main looper times the delay. Its Runnable
 * does no work itself but submits a second Runnable to the pool. That one drops the key from
 * pendingTasks and calls deliverResult, which computes the result and then posts onResult()
 * through mainHandler.
 */
package com.velrebex.libupdate.extra.util.async;

import android.os.Handler;
import android.os.Looper;

import com.velrebex.libupdate.extra.executor.ThreadPoolManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 异步处理辅助类
 */
public class AsyncHelper {
    /**
     * 主线程Handler
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 延时处理异步逻辑Handler
     */
    private static Handler delayHandler = new Handler(Looper.getMainLooper());

    /**
     * 待处理任务
     */
    private static Map<String, Runnable> pendingTasks = new HashMap<String, Runnable>();

    /**
     * 执行异步逻辑
     */
    public static void execute(AsyncCallback callback) {
        // Zero delay still waits behind messages already queued on the main thread before the work
        // reaches the pool.
        executeDelayed(0, callback);
    }

    /**
     * 延时执行异步逻辑
     * @param delayInMillis 延时时间，单位毫秒
     * @param callback 异步逻辑处理回调
     */
    public static void executeDelayed(long delayInMillis, AsyncCallback callback) {
         executeDelayedKeyed(delayInMillis, null, callback);
    }

    /**
     * 键值化的延时异步执行逻辑
     */
    public static synchronized void executeDelayedKeyed(long delayInMillis
            , String key
            , final AsyncCallback callback) {
        // Without a callback the call does nothing.
        if (callback != null) {

            // 延时到达后交给线程池执行
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    ThreadPoolManager.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            // Removal happens on the pool thread, so it locks pendingTasks rather
                            // than relying on the class lock held by executeDelayedKeyed.
                            if (key != null && key.length() > 0) {
                                // 如果获取得到，那么将待处理队列的Key值移除
                                synchronized (pendingTasks) {
                                    pendingTasks.remove(key);
                                }
                            }

                            // 直接执行的异步任务
                            deliverResult(callback);
                        }
                    });
                }
            };

            // Only non-empty keys are tracked; reusing a key overwrites the stored Runnable but
            // leaves the earlier post scheduled.
            if (key != null && key.length() > 0) {
                // 存储到待处理队列
                synchronized (pendingTasks) {
                    pendingTasks.put(key, r);
                }
            }
            delayHandler.postDelayed(r, delayInMillis);
        }
    }

    /**
     * 传递异步逻辑处理结果
     */
    private static void deliverResult(final AsyncCallback callback) {
        // An exception from compute() propagates on the pool thread and skips onResult().
        final Object result = callback.compute();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
