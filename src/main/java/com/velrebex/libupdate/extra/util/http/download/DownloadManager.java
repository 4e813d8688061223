/*
 * Process-wide entry point for downloads. It checks a request, refuses a URL that is already
 * pending or running in its single DownloadQueue, and builds a DownloadTask with the optional
 * settings. It then hands that task to the queue.
 */
package com.velrebex.libupdate.extra.util.http.download;

import android.text.TextUtils;

public class DownloadManager {
    private static DownloadManager instance = null;

    private DownloadQueue queue = new DownloadQueue();

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }

        return instance;
    }

    //md5 is not necessary, can be null, then the downloaded file is not checked
    public void enqueueDownload(String url, String md5, String baseDir, int speedLimit, boolean forceRedownload, OnDownloadCB listener) {
        // An empty or null URL fails at once with code 10016, and no task is created.
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onFailed(url, 10016);
            }
            return;
        }

        // Duplicates are matched by the encoded URL. A second request for the same URL gets 10018,
        // and the first task keeps running with its own listener.
        DownloadTask t = queue.findTask(url);
        if (t != null) {
            if (listener != null) {
                listener.onFailed(url, 10018);
            }
            return;
        }

        DownloadTask task = new DownloadTask(url, md5, listener);

        // An empty baseDir keeps the default directory from StoragePaths. A speedLimit of zero or
        // less leaves the task unthrottled.
        if (!TextUtils.isEmpty(baseDir)) {
            task.setBaseDir(baseDir);
        }
        if (speedLimit > 0) {
            task.setSpeedLimit(speedLimit);
        }
        task.setForceRedownload(forceRedownload);

        queue.enqueue(task);
    }
}
