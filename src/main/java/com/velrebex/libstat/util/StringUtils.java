/*
 * Maps a null string to empty and passes every other string through unchanged.
 */
package com.velrebex.libstat.util;

public class StringUtils {

    public static String nullToEmpty(String src) {
        return src == null ? "" : src;
    }
    
}
