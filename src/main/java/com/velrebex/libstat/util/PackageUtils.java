/*
 * Asks the package manager for this app's own package info, name and version, and splits all
 * installed packages by the system flag. A null context gives null results, except in
 * getPackageName, which falls back to an empty string. A failed lookup is printed and likewise
 * yields null.
 */
package com.velrebex.libstat.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class PackageUtils {

    public static PackageInfo getPackageInfo(Context context) {
        PackageInfo packageInfo = null;
        if (null != context) {
            PackageManager packageManager = context.getPackageManager();
            try {
                // Flags 0 requests only the basic record. The lookup uses the context's own
                // package name, and a NameNotFoundException leaves the result null.
                packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return packageInfo;
    }

    public static String getPackageName(Context context) {
        // Starts empty, so callers get "" rather than null when the context or the lookup is
        // missing.
        String packageName = "";
        PackageInfo packageInfo = getPackageInfo(context);
        if (null != packageInfo) {
            packageName = packageInfo.packageName;
        }
        return packageName;
    }

    public static String getVersionName(Context context) {
        String versionName = null;
        if (null != context) {
            PackageInfo packageInfo = getPackageInfo(context);
            if (null != packageInfo) {
                versionName = packageInfo.versionName;
            }
        }
        return versionName;
    }

    /**
     * 获得非系统安装的包信息
     */
    public static List<PackageInfo> getNonSystemPackages(Context context) {
        List<PackageInfo> packageInfos = null;
        if (null != context) {
            List<PackageInfo> allPackages = context.getPackageManager().getInstalledPackages(0);
            // The capacity is the full installed count plus one, so adding never has to grow the
            // list.
            packageInfos = new ArrayList<PackageInfo>(allPackages.size() + 1);
            for (PackageInfo pi : allPackages) {
                // 只计算非系统的应用
                if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    packageInfos.add(pi);
                }
            }
        }
        return packageInfos;
    }

    /**
     * 获得系统安装的包信息
     */
    public static List<PackageInfo> getSystemPackages(Context context) {
        List<PackageInfo> packageInfos = null;
        if (null != context) {
            List<PackageInfo> allPackages = context.getPackageManager().getInstalledPackages(0);
            packageInfos = new ArrayList<PackageInfo>(allPackages.size() + 1);
            for (PackageInfo pi : allPackages) {
                // 只计算系统的应用
                if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    packageInfos.add(pi);
                }
            }
        }
        return packageInfos;
    }

}
