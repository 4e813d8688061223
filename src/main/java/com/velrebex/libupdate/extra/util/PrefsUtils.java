/*
 * Reads and writes strings in the "dx_data" preferences file, opened in private multi-process mode
 * on each call.
 */
package com.velrebex.libupdate.extra.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences工具类
 */
public class PrefsUtils {

    /**
     * 获取Preferences
     */
    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("dx_data",
                Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
    }

    public static String getString(Context context, String key, String defValue) {
        // Invalid arguments return null, not defValue, so callers can't count on getting their
        // default back.
        if (context == null || key == null || key.length() == 0) {
            return null;
        }
        return getPrefs(context).getString(key, defValue);
    }


    public static void putString(Context context, String name, String value) {
        // An empty value is ignored as well, so this method can't store an empty string.
        if (context == null || name == null || value == null
                || name.length() == 0 || value.length() == 0) {
            return;
        }
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString(name, value);
        // commit() writes synchronously on the calling thread, and its success flag is not
        // checked.
        editor.commit();
    }
}
