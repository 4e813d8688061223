/*
 * Writes non-null messages to the verbose log under tag "dbg".
 */
package com.velrebex.libupdate.extra.util;

import android.util.Log;

public class LogUtils {

	public static void logVerbose(String msg) {
		if (null == msg) {
			return;
		}
		Log.v("dbg", msg);
	}
}
