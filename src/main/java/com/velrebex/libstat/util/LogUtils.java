/*
 * Writes non-null messages to the Android log at verbose level under one fixed tag.
 */
package com.velrebex.libstat.util;

import android.util.Log;

public class LogUtils {

    /**
     * 输出调试日志
     *
     * @param msg 日志内容
     */
    public static void printLog(final String msg) {
        if(null != msg) {           
             Log.v("cdj", msg);
        }
    }
}
