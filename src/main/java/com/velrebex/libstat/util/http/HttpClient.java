/*
 * Hands each GET or POST request to AsyncHelper as a compute step, which performs the blocking
 * request, and an onResult step, which forwards the produced string to the caller's HttpCallback
 * with the original URL. Every outcome comes back as a single String. It is the response body with
 * lines joined by \n and no trailing newline, the status message for a non-200 GET, or an
 * exception's toString text. Callers therefore cannot tell a body from an error text by type
 * alone.
 */
package com.velrebex.libstat.util.http;

import com.velrebex.libstat.core.util.async.AsyncCallback;
import com.velrebex.libstat.core.util.async.AsyncHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

public class HttpClient {

    /**
     * http get请求
     *
     * @param url      请求地址
     * @param headers   请求头
     * @param callback 请求结果回调
     */
    public static void get(final String url, final Map<String, String> headers,
                           final HttpCallback callback) {
        // compute builds the result string, and AsyncHelper then passes that return value to
        // onResult.
        AsyncHelper.execute(new AsyncCallback() {

            @Override
            public void onResult(Object resObj) {
                // A null callback is allowed: the request still runs and its result is dropped.
                if (null != callback) {
                    callback.onResult(url, resObj);
                }
            }

            @Override
            public Object compute() {
                StringBuffer result = new StringBuffer();
                HttpURLConnection urlConnection = null;
                try {
                    URL urlObj = new URL(url);
                    urlConnection = (HttpURLConnection) urlObj
                            .openConnection();
                    // Connect and read are each bounded, at 5 s.
                    urlConnection.setConnectTimeout(5000);
                    urlConnection.setReadTimeout(5000);
                    urlConnection.setRequestMethod("GET");
                    // Caller headers are applied after the method is set and before
                    // getResponseCode, which implicitly sends the request. Properties set after
                    // the connection opens are rejected.
                    if (null != headers) {
                        Set<String> keys = headers.keySet();
                        for (String key : keys) {
                            urlConnection.setRequestProperty(key, headers.get(key));
                        }
                    }
                    int resCode = urlConnection.getResponseCode();
                    if (resCode == HttpURLConnection.HTTP_OK) { // 请求成功
                        InputStreamReader inputStream = new InputStreamReader(urlConnection.getInputStream(), "utf-8");
                        BufferedReader reader = new BufferedReader(inputStream);
                        String line = "";
                        while ((line = reader.readLine()) != null) {
                            // readLine strips line terminators, so each line gets \n back, and
                            // \r\n bodies come out as \n.
                            result.append(line + "\n");
                        }
                        // Drops the one trailing newline: a body "a\nb" reads as "a\nb\n" and
                        // returns as "a\nb". A body "a\nb\n" also returns as "a\nb".
                        if (result.length() > 0 && result.charAt(result.length() - 1) == '\n') {
                            result.deleteCharAt(result.length() - 1);
                        }
                        reader.close();
                        inputStream.close();
                    } else {
                        // Any status other than 200, including other 2xx codes, returns only the
                        // reason phrase, such as Not Found, with no body.
                        result.append(urlConnection.getResponseMessage());
                    }
                } catch (Exception e) {
                    // Exceptions are not rethrown. Text already appended stays in front of the
                    // exception string, so a read that fails midway returns a partial body
                    // followed by the error.
                    result.append(e.toString());
                } finally {
                    if (null != urlConnection) {
                        // Runs on every path and releases the connection even after an exception.
                        urlConnection.disconnect();
                    }
                }
                return result.toString();
            }

        });
    }

    /**
     * http get请求（https）
     *
     * @param url      请求地址
     * @param headers   请求头
     * @param callback 请求结果回调
     */
    public static void getHttps(final String url, final Map<String, String> headers,
                           final HttpCallback callback) {
        AsyncHelper.execute(new AsyncCallback() {

            @Override
            public void onResult(Object resObj) {
                if (null != callback) {
                    callback.onResult(url, resObj);
                }
            }

            @Override
            public Object compute() {
                StringBuffer result = new StringBuffer();
                HttpsURLConnection urlConnection = null;
                try {
                    URL urlObj = new URL(url);
                    // The cast needs an https URL. An http URL yields a plain HttpURLConnection,
                    // the cast fails, and the ClassCastException text becomes the result.
                    urlConnection = (HttpsURLConnection) urlObj
                            .openConnection();
                    urlConnection.setConnectTimeout(5000);
                    urlConnection.setReadTimeout(5000);
                    urlConnection.setRequestMethod("GET");
                    if (null != headers) {
                        Set<String> keys = headers.keySet();
                        for (String key : keys) {
                            urlConnection.setRequestProperty(key, headers.get(key));
                        }
                    }
                    int resCode = urlConnection.getResponseCode();
                    // Same reading and error handling as the plain GET above.
                    if (resCode == HttpURLConnection.HTTP_OK) { // 请求成功
                        InputStreamReader inputStream = new InputStreamReader(urlConnection.getInputStream(), "utf-8");
                        BufferedReader reader = new BufferedReader(inputStream);
                        String line = "";
                        while ((line = reader.readLine()) != null) {
                            result.append(line + "\n");
                        }
                        if (result.length() > 0 && result.charAt(result.length() - 1) == '\n') {
                            result.deleteCharAt(result.length() - 1);
                        }
                        reader.close();
                        inputStream.close();
                    } else {
                        result.append(urlConnection.getResponseMessage());
                    }
                } catch (Exception e) {
                    result.append(e.toString());
                } finally {
                    if (null != urlConnection) {
                        urlConnection.disconnect();
                    }
                }
                return result.toString();
            }

        });
    }

    public static void post(final String url, final Map<String, String> headers,
                            final String param, final HttpCallback callback) {
        postRequest(url, headers, param, false, callback);
    }

    /**
     * Identical to post: both pass isJson as false, so neither sends a JSON content type.
     */
    public static void postForm(final String url,
                                final Map<String, String> headers, final String param,
                                final HttpCallback callback) {
        postRequest(url, headers, param, false, callback);
    }

    /**
     * isJson chooses application/json or application/x-www-form-urlencoded as the Content-Type.
     * param is written verbatim as UTF-8, so form callers must encode values themselves, for
     * instance with UrlUtils.urlEncode.
     */
    public static void postRequest(final String url,
                                   final Map<String, String> headers, final String param,
                                   final boolean isJson, final HttpCallback callback) {
        AsyncHelper.execute(new AsyncCallback() {

            @Override
            public void onResult(Object resObj) {
                if (null != callback) {
                    callback.onResult(url, resObj);
                }
            }

            @Override
            public Object compute() {
                StringBuffer result = new StringBuffer();
                HttpURLConnection urlConnection = null;
                BufferedReader reader = null;
                try {
                    URL urlObj = new URL(url);
                    urlConnection = (HttpURLConnection) urlObj.openConnection();
                    // These three charset properties go out as ordinary request headers. The
                    // Content-Type actually used is set further down.
                    urlConnection.setRequestProperty("Accept-Charset", "utf-8");
                    urlConnection.setRequestProperty("ContentType", "utf-8");
                    urlConnection.setRequestProperty("Charset", "utf-8");
                    urlConnection.setConnectTimeout(5000);
                    urlConnection.setReadTimeout(5000);
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setUseCaches(false);
                    urlConnection.setDoInput(true);
                    // setDoOutput must be true before getOutputStream is called, or the body
                    // cannot be written.
                    urlConnection.setDoOutput(true);
                    // Caller headers are set before the Content-Type choice, so a caller-supplied
                    // Content-Type is overwritten.
                    if (null != headers) {
                        Set<String> keys = headers.keySet();
                        for (String key : keys) {
                            urlConnection.setRequestProperty(key, headers.get(key));
                        }
                    }
                    if (isJson) {
                        urlConnection.setRequestProperty("Content-Type",
                                "application/json");
                    } else {
                        urlConnection.setRequestProperty("Content-Type",
                                "application/x-www-form-urlencoded");
                    }
                    // connect comes after every setRequestProperty call, because properties cannot
                    // be changed once the connection is open.
                    urlConnection.connect();
                    // 请求服务器
                    OutputStream os = urlConnection.getOutputStream();
                    OutputStreamWriter writer = new OutputStreamWriter(os, "utf-8");
                    // A null param makes write throw, so the result is the NullPointerException
                    // text.
                    writer.write(param);
                    writer.flush();
                    writer.close();
                    // 读取服务器响应结果
                    InputStreamReader inputStream = new InputStreamReader(
                            urlConnection.getInputStream(), "utf-8");
                    // Unlike GET, the status code is not checked. For 4xx and 5xx responses
                    // getInputStream throws and the exception text becomes the result, so error
                    // bodies are not returned.
                    reader = new BufferedReader(inputStream);
                    String line = "";
                    while ((line = reader.readLine()) != null) {
                        result.append(line + "\n");
                    }
                    if (result.length() > 0
                            && result.charAt(result.length() - 1) == '\n') {
                        result.deleteCharAt(result.length() - 1);
                    }
                    reader.close();
                    // Setting the reader and connection to null after closing them tells the
                    // finally block that nothing is left to release.
                    reader = null;
                    urlConnection.disconnect();
                    urlConnection = null;
                } catch (Exception e) {
                    result.append(e.toString());
                } finally {
                    // On the exception path this closes whatever was opened. Its own errors are
                    // swallowed, so the error text already in result is still returned.
                    try {
                        if (null != reader) {
                            reader.close();
                        }
                        if (null != urlConnection) {
                            urlConnection.disconnect();
                        }
                    } catch (Exception e) {

                    }
                }


                return result.toString();
            }

        });
    }


}
