/*
 * Callback invoked with its URL when a download task finishes or is cancelled.
 */
package com.velrebex.libupdate.extra.util.http.download;

public interface DownloadDoneListener {
    void onDone(String url);
}
