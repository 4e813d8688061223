/*
 * Schedules download tasks on a shared thread pool, with at most ten running at once. Tasks wait
 * in a pending map and move to a running map; both maps are keyed by the encoded URL. Each task's
 * finish listener removes it from the running map and calls dispatch again, so the next pending
 * task starts when a slot frees.
 */
package com.velrebex.libupdate.extra.util.http.download;

import android.os.Handler;
import android.os.Looper;

import com.velrebex.libupdate.extra.util.UrlUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadQueue {
    private Map<String, DownloadTask> pendingTasks = new ConcurrentHashMap<>(100);
    private Map<String, DownloadTask> runningTasks = new ConcurrentHashMap<>(10);
    /**
     * The pool has twice the core count plus one threads. On a 4-core device that gives nine
     * threads for up to ten running tasks, so the tenth waits inside the executor.
     */
    private ExecutorService threadPool = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 2 + 1);
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public DownloadQueue() {
    }

    public void enqueue(DownloadTask task) {
        if (task != null) {
            String key = UrlUtils.encode(task.getUrl());

            //task done, remove it
            task.setFinishListener(new DownloadDoneListener() {
                @Override
                public void onDone(String url) {
                    runningTasks.remove(UrlUtils.encode(url));
                    dispatch();
                }
            });

            //inqueue task
            pendingTasks.put(key, task);

            dispatch();
        }
    }

    public DownloadTask findTask(String url) {
        String key = UrlUtils.encode(url);
        DownloadTask t = pendingTasks.get(key);
        if (t == null) {
            t = runningTasks.get(key);
        }
        return t;
    }

    private void dispatch() {
        // Dispatch always runs on the main thread, where AsyncTask.executeOnExecutor has to be
        // called, and the maps are moved there one step at a time.
        mainHandler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                int running = runningTasks.size();

                while ((running < 10) && pendingTasks.size() > 0) {
                    // ConcurrentHashMap returns keys in hash order, not insertion order, so
                    // pending tasks do not necessarily start first-in first-out.
                    String[] keys = pendingTasks.keySet().toArray(new String[0]);
                    if (keys.length > 0) {
                        DownloadTask t = pendingTasks.get(keys[0]);

                        runningTasks.put(keys[0], t);
                        pendingTasks.remove(keys[0]);

                        t.executeOnExecutor(threadPool);
                    } else {
                        break;
                    }
                    ++running;
                }
            }
        });
    }
}
