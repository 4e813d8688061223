package com.velrebex.libupdate.extra.util.http.download;

import com.velrebex.libupdate.extra.util.UrlUtils;
import com.velrebex.libupdate.extra.util.file.FileUtils;
import com.velrebex.libupdate.extra.util.file.StoragePaths;

/**
 * Builds the final, temp (.download) and resume-info (.cfg) paths for a url. All three use the
 * same encoded file name, so two urls ending in the same file name map to the same files.
 */
public class DownloadPaths {
    private String baseDir = null;

    public DownloadPaths() {
        baseDir = StoragePaths.getDownloadDir();
    }

    /**
     * set custom download dir
     * @param baseDir
     */
    public void setBaseDir(String baseDir) {
        this.baseDir = baseDir;
    }

    /**
     * create download dir
     */
    public void clearDir() {
        // This only makes sure baseDir exists; it deletes nothing.
        FileUtils.createDir(baseDir);
    }

    /**
     * remove the temp download file and the config file of the url
     * @param url
     */
    public void removeFiles(String url) {
        // The partial data and its resume info are deleted together, because a download cannot
        // resume with only one of them.
        FileUtils.deleteFile(getDownloadPath(url));
        FileUtils.deleteFile(getCfgPath(url));
    }

    /**
     * get download filepath, eg: baseDir/*.ext
     * @param url
     * @return
     */
    public String getFilePath(String url) {
        String filename = UrlUtils.encode(FileUtils.getFileName(url));
        return baseDir + "/" + filename;
    }

    /**
     * get download temp filepath, eg: baseDir/*.ext.download
     * @param url
     * @return
     */
    public String getDownloadPath(String url) {
        String filename = UrlUtils.encode(FileUtils.getFileName(url));
        return baseDir + "/" + filename + ".download";
    }

    /**
     * get download config file path, eg: baseDir/*.ext.cfg
     * config store current download info
     * @param url
     * @return
     */
    public String getCfgPath(String url) {
        String filename = UrlUtils.encode(FileUtils.getFileName(url));
        return baseDir + "/" + filename + ".cfg";
    }
}
