/*
 * Wraps one shared-preferences file, opened in multi-process mode, with typed put and get helpers
 * that reopen it on every call and write synchronously with commit. A null context, or a null or
 * empty key, makes a put do nothing. A get then returns a fixed fallback instead: null for
 * strings, and 0 or false for the other types, not the caller's default.
 */
package com.velrebex.libstat.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * ShardPerference封装
 * 
 */
public class SpUtils  {

    /**
     * 获取SharedPreferences对象
     */
    public static SharedPreferences getPrefs(Context context) {
        // Every helper goes through this single file name, so keys from all callers share one
        // namespace. A null context here throws, unlike in the guarded helpers.
        return context.getSharedPreferences(
                "dx_data", Context.MODE_MULTI_PROCESS);
    }

    /**
     * 把String类型的值存入SharedPerferences
     * 
     * @param key 键
     * @param value 值
     */
    public static void putString(Context context, String key, String value) {
        // Strings also need a non-empty value, so putting "" or null leaves any stored value
        // unchanged rather than clearing it.
        if (null != context && null != key && null != value && key.length() != 0 && value.length()!=0) {
            SharedPreferences sp = getPrefs(context);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, value);
            // commit writes synchronously and blocks the calling thread until the write finishes.
            editor.commit();
        }
    }

    /**
     * 从SharedPerferences中取值
     * 
     * @param key 键
     * @param defaultValue 默认值
     */
    public static String getString(Context context, String key, String defaultValue) {
        // Stays null when the guard fails, even if the caller passed a non-null default.
        String str = null;
        if (null != context && null != key && key.length() != 0) {
            SharedPreferences sp = getPrefs(context);
            str = sp.getString(key, defaultValue);
        }
        return str;
    }

    /**
     * 把Int类型的值存入SharedPerferences
     *
     * @param key 键
     * @param value 值
     */
    public static void putInt(Context context, String key, int value) {
        if (null != context && null != key && key.length() != 0) {
            SharedPreferences sp = getPrefs(context);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(key, value);
            editor.commit();
        }
    }

    /**
     * 从SharedPerferences中取值
     *
     * @param key 键
     * @param defaultValue 默认值
     */
    public static int getInt(Context context, String key, int defaultValue) {
        // When the guard fails this 0 is returned, not defaultValue: getInt(ctx, "", 7) yields 0.
        int value = 0;
        if (null != context && null != key && key.length() != 0) {
            SharedPreferences sp = getPrefs(context);
            value = sp.getInt(key, defaultValue);
        }
        return value;
    }

    /**
     * 把long类型的值存入SharedPerferences
     *
     * @param key 键
     * @param value 值
     */
    public static void putLong(Context context, String key, long value) {
        if (null != context && null != key && key.length() != 0) {
            SharedPreferences sp = getPrefs(context);
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong(key, value);
            editor.commit();
        }
    }

    /**
     * 从SharedPerferences中取值
     *
     * @param key 键
     * @param defaultValue 默认值
     */
    public static long getLong(Context context, String key, long defaultValue) {
        // Same fallback rule: a null context yields 0L, not defaultValue.
        long value = 0;
        if (null != context && null != key && key.length() != 0) {
            SharedPreferences sp = getPrefs(context);
            value = sp.getLong(key, defaultValue);
        }
        return value;
    }

    /**
     * 把boolean类型的值存入SharedPerferences
     *
     * @param key 键
     * @param value 值
     */
    public static void putBoolean(Context context, String key, boolean value) {
        if (null != context && null != key && key.length() != 0) {
            SharedPreferences sp = getPrefs(context);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(key, value);
            editor.commit();
        }
    }

    /**
     * 从SharedPerferences中取值
     *
     * @param key 键
     * @param defaultValue 默认值
     */
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        // As with the int and long getters, a rejected key returns false whatever defaultValue is.
        boolean value = false;
        if (null != context && null != key && key.length() != 0) {
            SharedPreferences sp = getPrefs(context);
            value = sp.getBoolean(key, defaultValue);
        }
        return value;
    }



}
