/*
 * Builds fixed directory paths under the external storage root. The constants are computed once,
 * when the class initializes, in declaration order, from getExternalDir().
 */
package com.velrebex.libupdate.extra.util.file;

import android.os.Environment;

/**
 * 存储路径常用值
 */
public class StoragePaths
{

    /**
     * 应用存储目录
     */
    public static final String ROOT_DIR = getExternalDir() + "/ftrako";

    /**
     * 图像目录
     */
    public static final String IMAGE_DIR = ROOT_DIR + "/image";

    /**
     * 头像目录
     */
    public static final String AVATAR_DIR = ROOT_DIR + "/avatar";

    /**
     * 文件目录
     */
    public static final String FILE_DIR = ROOT_DIR + "/file";

    /**
     * 临时目录
     */
    public static final String TMP_DIR = ROOT_DIR + "/~tmp";

    /**
     * 日志目录
     */
    public static final String LOG_DIR = ROOT_DIR + "/log";

    /**
     * 下载目录
     */
    public static String getDownloadDir()
    {
        // Unlike the constants, this is recomputed on each call; with root R it returns R + "/" +
        // Environment.DIRECTORY_DOWNLOADS.
        return getExternalDir() + "/" + Environment.DIRECTORY_DOWNLOADS;
    }

    /**
     * 外部存储根路径
     */
    public static String getExternalDir()
    {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
