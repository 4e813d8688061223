/*
 * Reads package metadata, including activities, from an APK file on disk without installing it,
 * and returns null when it can't.
 */
package com.velrebex.libupdate.extra.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.File;

/**
 * APK工具类
 */
public class ApkUtils
{
    /**
     * 获取指定磁盘APK包的PackageInfo
     */
    public static PackageInfo getApkInfo(Context context, String apkPath)
    {
        PackageInfo info = null;
        // A null context or empty path returns null before the file system is touched.
        if (context == null || TextUtils.isEmpty(apkPath))
        {
            return info;
        }
        try
        {
            File apkFile = new File(apkPath);
            // A missing file also yields null; getPackageArchiveInfo itself returns null for an
            // archive it can't parse.
            if (apkFile.exists())
            {
                info = context.getPackageManager().getPackageArchiveInfo(apkPath,
                        PackageManager.GET_ACTIVITIES);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return info;
    }

}
