/*
 * Callback contract for a download. Every event carries the url, so one listener can tell several
 * downloads apart.
 */
package com.velrebex.libupdate.extra.util.http.download;

/**
 * A download's events, on the main thread. total is in bytes, or -1 when the server gives none.
 */
public interface OnDownloadCB {
    void onStart(String url, long total);

    /**
     * cur is the number of bytes received so far; when total is -1, no percentage can be worked
     * out.
     */
    void onProgressUpdate(String url, long cur, long total);

    void onFinish(String url);

    /**
     * code is an HTTP status or one of DownloadTask's 10xxx codes.
     */
    void onFailed(String url, int code);
}
