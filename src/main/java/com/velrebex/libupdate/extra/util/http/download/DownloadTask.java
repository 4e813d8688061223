/*
 * Downloads one URL on an AsyncTask background thread. It resumes from a .download temp file that
 * a .cfg file tracks, renames the result into place, and optionally checks its MD5. Timeouts are
 * retried in the background. Progress, the result and cancellation reach the OnDownloadCB listener
 * on the main thread, followed by the finish listener that frees the queue slot. Base dir, speed
 * limit and the redownload flag must be set before the task executes.
 */
package com.velrebex.libupdate.extra.util.http.download;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.velrebex.libupdate.extra.util.LogUtils;
import com.velrebex.libupdate.extra.util.file.FileUtils;
import com.velrebex.libupdate.extra.util.http.download.bean.CfgBean;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InterruptedIOException;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;

public class DownloadTask extends AsyncTask<String, Long, Integer> {
    private String url = null;
    private DownloadPaths paths = null;
    private OnDownloadCB listener = null;
    private String fileHash = null;
    private int speedLimit = 0;//unit is kByte/s
    private boolean forceRedownload = false;

    private DownloadDoneListener finishListener = null;

    public DownloadTask(String url, String fileHash, OnDownloadCB listener) {
        this.url = url;
        this.listener = listener;
        this.fileHash = fileHash;
        paths = new DownloadPaths();
    }

    protected Integer doInBackground(String... params) {
        return downloadWithRetry(params);
    }

    /**
     * Makes up to four attempts, and only code 10012 causes a one-second pause and another try, so
     * four timeouts in a row return 10012. An interrupted pause ends the loop with 10014. The
     * initial 10010 is always overwritten because the loop runs at least once.
     */
    protected Integer downloadWithRetry(String... params) {
        int code = 10010;
        int count = 0;
        while (count < 4) {
            code = downloadFile(url, forceRedownload, fileHash);
            if (code == 10012) {//timeout, sleep and retry download
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    code = 10014;
                    break;
                }
                LogUtils.logVerbose("timeout, retry download");
                ++count;
            } else {
                break;
            }
        }
        return code;
    }

    protected void onProgressUpdate(Long... values) {
        notifyProgress(values);
    }

    protected void onPostExecute(Integer result) {
        notifyResult(result);
    }

    protected void onPreExecute (){
        super.onPreExecute();
    }

    /**
     * Only 10010 counts as success; every other code goes to onFailed. The finish listener runs
     * after the user callback, so the queue dispatches the next task only after that.
     */
    protected void notifyResult(Integer result) {
        super.onPostExecute(result);
        if (listener != null) {
            if (result == 10010) {
                listener.onFinish(url);
            } else {
                listener.onFailed(url, result);
            }
        }

        if (finishListener != null) {
            finishListener.onDone(url);
        }
    }

    protected void notifyProgress(Long... values) {
        super.onProgressUpdate(values);

        // Values arrive as bytes read in this response and the Content-Length. The first publish
        // has cur 0 and becomes onStart only when the length is known. An unknown length of -1 is
        // reported as ordinary progress.
        long cur = values[0];
        long total = values[1];

        if (listener != null) {
            if (cur == 0 && total > 0) {
                listener.onStart(url, total);
            } else {
                listener.onProgressUpdate(url, cur, total);
            }
        }
    }

    /**
     * Cancellation reports 10017 and still releases the queue slot, because onPostExecute does not
     * run for a cancelled AsyncTask.
     */
    protected void onCancelled() {
        super.onCancelled();
        if (listener != null) {
            listener.onFailed(url, 10017);
        }

        if (finishListener != null) {
            finishListener.onDone(url);
        }
    }

    public void setBaseDir(String dir) {
        paths.setBaseDir(dir);
    }

    public void setSpeedLimit(int speedLimit) {//unit is kByte/s
        this.speedLimit = speedLimit;
    }

    public void setForceRedownload(boolean forceRedownload) {
        this.forceRedownload = forceRedownload;
    }

    public String getUrl() {
        return url;
    }

    public void setFinishListener(DownloadDoneListener finishListener) {
        this.finishListener = finishListener;
    }

    private int downloadFile(String urlPath, boolean forceRedownload, String md5) {
        int ret = 10999;
        FileOutputStream os = null;
        BufferedInputStream in = null;
        HttpURLConnection conn = null;
        ObjectOutputStream cfgOs = null;

        try {
            URL url = new URL(urlPath);
            String filepath = paths.getFilePath(urlPath);
            String dfilepath = paths.getDownloadPath(urlPath);
            String cfgpath = paths.getCfgPath(urlPath);

            paths.clearDir();

            //if .download or .cfg is losed(or other exception), remove temp file
            if (!FileUtils.fileExists(dfilepath) || !FileUtils.fileExists(cfgpath)) {
                // Partial data is kept only when both the temp file and its config exist. A
                // leftover of just one is discarded, and the download starts over.
                paths.removeFiles(urlPath);
            }

            //if existed specified file, return directly except the hash is null
            if (!forceRedownload) {
                // An existing file is reused only when an MD5 was given and matches. With no MD5,
                // or with forceRedownload, it falls through and is deleted below.
                if (FileUtils.fileExists(filepath)) {
                    if (!TextUtils.isEmpty(md5)) {
                        String fileMD5 = FileUtils.getFileMd5(filepath);
                        if (md5.equals(fileMD5)) {
                            return 10010;
                        }
                    }
                }
            }

            //if existed specified file,but can not compare hash,delete the file
            FileUtils.deleteFile(filepath);

            //if existed config,but hashs do not match,delete download info
            CfgBean cfgBean = (CfgBean) FileUtils.readObject(cfgpath);
            // A saved config whose hash differs from the requested MD5 describes another file, so
            // its partial data is dropped. With no MD5 given, any existing config is kept.
            if (cfgBean != null && !TextUtils.isEmpty(md5)) {
                if (!md5.equals(cfgBean.hash)) {
                    paths.removeFiles(urlPath);
                    cfgBean = null;
                }
            }

            if (cfgBean == null) {
                cfgBean = new CfgBean();
                cfgBean.url = urlPath;
                cfgBean.filepath = filepath;
                cfgBean.hash = md5;

                FileUtils.writeObject(cfgpath, cfgBean);
            }

            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            //set range to temp file length, so can support resume
            conn.setRequestProperty("Range", "bytes=" + FileUtils.getFileSize(dfilepath) + "-");
            conn.connect();

            // Only 200 and 206 read a body. 504 and 408 become 10012 so downloadWithRetry tries
            // again, and any other status, e.g. 404, is returned as the code itself.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK && conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {//200 and 206 is normal download code
                if (conn.getResponseCode() == HttpURLConnection.HTTP_GATEWAY_TIMEOUT || conn.getResponseCode() == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
                    //timeout, retry
                    ret = 10012;
                } else {
                    ret = conn.getResponseCode();
                }
            } else {
                // For a 206 this is the length of the remaining range, and cur counts from 0 in
                // this response, so progress covers only the resumed part.
                long total = conn.getContentLength();
                in = new BufferedInputStream(conn.getInputStream());
                // A 206 appends the new bytes to the existing partial data. A 200 carries the whole
                // file, so it starts the file again.
                os = new FileOutputStream(new File(dfilepath), conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL);
                cfgOs = new ObjectOutputStream(new FileOutputStream(cfgpath));
                cfgOs.writeObject(cfgBean);
                cfgOs.flush();

                long cur = 0;
                byte[] buf = new byte[2048];
                int len = 0;

                //for update UI
                int readsSinceReport = 0;
                // Progress is published after every reportSize+1 reads, which is 11, 21 or 41
                // reads by size. For example, a 3 MB file reports about every 41 reads of up to
                // 2048 bytes.
                long reportSize = 10;
                if (total < 200 * 1024) {//200K
                    reportSize = 10;
                } else if (total < 2000 * 1024) {//200K - 2M
                    reportSize = 20;
                } else {//2M+
                    reportSize = 40;
                }
                publishProgress(0l, total);

                //for speed limit
                double bytesPreMs = speedLimit * 1024.0 / 1000;
                long startTime = System.currentTimeMillis();
                long curLen = 0;

                while ((len = in.read(buf)) != -1) {//it may retry, so use read for all of file
                    os.write(buf, 0, len);
                    cur += len;
                    curLen += len;
                    readsSinceReport++;

                    if (readsSinceReport > reportSize) {
                        readsSinceReport = 0;
                        publishProgress(cur, total);
                    }

                    // curLen and startTime describe the current throttle window. After a sleep
                    // both reset, so the next window measures speed afresh.
                    if (speedLimit > 0) {
                        if (throttle(bytesPreMs, curLen, startTime) == 10019) {
                            startTime = System.currentTimeMillis();
                            curLen = 0l;
                        }
                    }
                }

                // After the rename, removeFiles clears the temp and config paths, so a later
                // request finds no resume state.
                FileUtils.renameFile(dfilepath, filepath);
                paths.removeFiles(urlPath);

                ret = 10010;

                //if param has hash, need to compare with the file
                if (!TextUtils.isEmpty(cfgBean.hash)) {
                    String fileMD5 = FileUtils.getFileMd5(filepath);
                    if (!cfgBean.hash.equals(fileMD5)) {//file hash not match
                        ret = 10025;
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions are matched by exact class, so subclasses fall to 10999. A
            // ConnectException, which extends SocketException, is not treated as a timeout, and an
            // InterruptedException from throttle also becomes 10999.
            if (e.getClass().equals(UnknownServiceException.class)) {
                //service unavaliable, equal to HTTP status:503
                ret = HttpURLConnection.HTTP_UNAVAILABLE;
            } else if (e.getClass().equals(UnknownHostException.class)) {//no internet or error dns
                ret = HttpURLConnection.HTTP_UNAVAILABLE;
            } else if (e.getClass().equals(FileNotFoundException.class)) {
                ret = 10013;
            } else if ((e.getClass().equals(SocketException.class) || e.getClass().equals(SocketTimeoutException.class))
                    ) {
                ret = 10012;
            } else if (e.getClass().equals(InterruptedIOException.class)) {
                ret = 10014;
            } else {
                //other exception
                ret = 10999;
            }
        }

        //free resources
        try {
            // Cleanup runs after both success and failure. A failed close replaces the result with
            // 10015, even after a completed download.
            if (os != null) {
                os.close();
            }
            if (cfgOs != null) {
                cfgOs.close();
            }
            if (in != null) {
                in.close();
            }
            if (conn != null) {
                conn.disconnect();
            }
        } catch (Exception e) {
            ret = 10015;
        }

        return ret;
    }

    //returns 10019 when it slept to keep under the limit, else 10020
    private int throttle(double limit, long curSize, long startTime) throws InterruptedException {
        int ret = 10020;
        long endTime = System.currentTimeMillis();
        // Speed is judged only once more than 10 ms have passed, and the sleep stretches elapsed
        // time to curSize/limit. For example, with limit 102.4 and 20480 bytes in 100 ms, it
        // sleeps 200 − 100 = 100 ms and returns 10019.
        if (endTime > startTime + 10) {//at least 10ms must have passed
            double curSpeed = (curSize * 1.0 / (endTime - startTime));
            if (curSpeed > limit) {
                Thread.sleep((long)(curSize / limit - (endTime - startTime)));
                ret = 10019;
            }
        }
        return ret;
    }
}
