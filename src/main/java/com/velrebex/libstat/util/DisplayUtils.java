/*
 * Reads the screen size from the system display metrics, in pixels or in inches, fetching the
 * metrics afresh on every call.
 */
package com.velrebex.libstat.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class DisplayUtils {

    /**
     * 获取屏幕宽度（像素）
     *
     * @return 屏幕宽度（像素）
     */
    public static int getScreenWidth() {
        DisplayMetrics metrics = getDisplayMetrics();
        return metrics.widthPixels;
    }

    /**
     * 获取屏幕高度（像素）
     *
     * @return 屏幕高度（像素）
     */
    public static int getScreenHeight() {
        DisplayMetrics metrics = getDisplayMetrics();
        return metrics.heightPixels;
    }

    /**
     * 获取屏幕宽（英寸）
     * @return 屏幕宽（英寸）
     */
    public static double getScreenWidthInches() {
        DisplayMetrics metrics = getDisplayMetrics();
        // Pixel count divided by horizontal density: 1080 pixels at 440.0 dpi gives about 2.45
        // inches. The division is done in float and only then widened to double.
        return metrics.widthPixels / metrics.xdpi;
    }

    /**
     * 获取屏幕高（英寸）
     *
     * @return 屏幕高（英寸）
     */
    public static double getScreenHeightInches() {
        DisplayMetrics metrics = getDisplayMetrics();
        return metrics.heightPixels / metrics.ydpi;
    }

    // 获取屏幕信息
    public static DisplayMetrics getDisplayMetrics() {
        // Comes from the system Resources object, so no app Context is needed.
        return Resources.getSystem().getDisplayMetrics();
    }

}
