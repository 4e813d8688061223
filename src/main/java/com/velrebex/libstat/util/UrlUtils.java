/*
 * URL-encodes non-empty text with UTF-8 form encoding. Null or empty input is returned as given,
 * and so is the input if encoding throws.
 */
package com.velrebex.libstat.util;

import android.text.TextUtils;

import java.net.URLEncoder;

public class UrlUtils {

    public static String urlEncode(String content) {

        try {
            if (!TextUtils.isEmpty(content)) {

                content = URLEncoder.encode(content, "utf-8");

            }

        } catch (Exception e) {
        }

        return content;

    }
    
}
