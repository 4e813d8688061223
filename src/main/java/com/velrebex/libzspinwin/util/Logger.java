/*
 * Static on/off switch in front of Log.d under a single tag. Messages sent while it is disabled
 * are dropped, not kept.
 */
package com.velrebex.libzspinwin.util;

import android.util.Log;

/**
 * Writes to Android's log only while enabled; off at first.
 */
public class Logger {
    private static final String TAG = "ZSWSdk";
    private static boolean enabled = false;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void log(String msg) {
        if (enabled) {
            Log.d(TAG, msg);
        }
    }
}
