/*
 * Issues HTTP or HTTPS GET requests off the main thread and reports a text result, and passes file
 * downloads through to DownloadManager. get and getSecure each wrap the request in an
 * AsyncCallback for AsyncHelper.execute. compute() runs the blocking request on a pool thread and
 * always returns a String, and onResult() delivers it on the main thread with the original URL. A
 * success body, an error status message and an exception description all arrive the same way.
 */
package com.velrebex.libupdate.extra.util.http;

import com.velrebex.libupdate.extra.util.async.AsyncCallback;
import com.velrebex.libupdate.extra.util.async.AsyncHelper;
import com.velrebex.libupdate.extra.util.http.download.DownloadManager;
import com.velrebex.libupdate.extra.util.http.download.OnDownloadCB;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

public class HttpUtils
{
	public static void get(final String url, final Map<String, String> headers,
			final HttpCallback callback)
	{
		AsyncHelper.execute(new AsyncCallback()
		{
			@Override
			public void onResult(Object result)
			{
				// A null callback is allowed; the request still runs and its result is discarded.
				if (callback != null)
				{
					callback.onResponse(url, result);
				}
			}

			@Override
			public Object compute()
			{
				StringBuffer outStr = new StringBuffer();
				HttpURLConnection conn = null;
				try
				{
					URL myURL = new URL(url);
					conn = (HttpURLConnection) myURL
							.openConnection();
					// Connect and read each wait 5 seconds.
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(5000);
					conn.setRequestMethod("GET");
					if (headers != null)
					{
						Set<String> keys = headers.keySet();
						for (String key : keys)
						{
							// setRequestProperty replaces any earlier value for the same header
							// name.
							conn.setRequestProperty(key, headers.get(key));
						}
					}
					// getResponseCode() sends the request; only status 200 reads the body, and
					// other success codes such as 204 take the else branch.
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK)
					{
						InputStreamReader in = new InputStreamReader(
								conn.getInputStream(), "utf-8");
						BufferedReader buffer = new BufferedReader(in);
						String inputLine = null;
						while ((inputLine = buffer.readLine()) != null)
						{
							// readLine() strips line endings, so each line is rejoined with '\n';
							// a body "a\r\nb" comes back as "a\nb".
							outStr.append(inputLine + "\n");
						}
						// Drops only the '\n' appended after the last line: "a" gives "a", and a
						// body "a\n\n" yields the lines "a" and "", which come back as "a\n".
						if (outStr.length() > 0
								&& outStr.charAt(outStr.length() - 1) == '\n')
						{
							outStr.deleteCharAt(outStr.length() - 1);
						}
						buffer.close();
						in.close();
					}
					else
					{
						outStr.append(conn.getResponseMessage());
					}
				}
				catch (Exception e)
				{
					// Errors, including a malformed URL, become the exception's toString() text as
					// the result.
					outStr.append(e.toString());
				}
				finally
				{
					if (conn != null)
					{
						conn.disconnect();
					}
				}
				return outStr.toString();
			}
		});
	}

	public static void getSecure(final String url, final Map<String, String> headers,
			final HttpCallback callback)
	{
		AsyncHelper.execute(new AsyncCallback()
		{
			@Override
			public void onResult(Object result)
			{
				if (callback != null)
				{
					callback.onResponse(url, result);
				}
			}

			@Override
			public Object compute()
			{
				StringBuffer outStr = new StringBuffer();
				HttpsURLConnection conn = null;
				try
				{
					URL myURL = new URL(url);
					// The cast means a plain http URL throws ClassCastException here, and the
					// catch turns that into the result text.
					conn = (HttpsURLConnection) myURL
							.openConnection();
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(5000);
					conn.setRequestMethod("GET");
					if (headers != null)
					{
						Set<String> keys = headers.keySet();
						for (String key : keys)
						{
							conn.setRequestProperty(key, headers.get(key));
						}
					}
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK)
					{
						InputStreamReader in = new InputStreamReader(
								conn.getInputStream(), "utf-8");
						BufferedReader buffer = new BufferedReader(in);
						String inputLine = null;
						while ((inputLine = buffer.readLine()) != null)
						{
							outStr.append(inputLine + "\n");
						}
						if (outStr.length() > 0
								&& outStr.charAt(outStr.length() - 1) == '\n')
						{
							outStr.deleteCharAt(outStr.length() - 1);
						}
						buffer.close();
						in.close();
					}
					else
					{
						outStr.append(conn.getResponseMessage());
					}
				}
				catch (Exception e)
				{
					outStr.append(e.toString());
				}
				finally
				{
					if (conn != null)
					{
						conn.disconnect();
					}
				}
				return outStr.toString();
			}
		});
	}

	public static void download(String url, String md5, String baseDir, int speedLimit,
			boolean forceRedownload, OnDownloadCB cb)
	{
		// Arguments pass unchanged to DownloadManager's instance; nothing is checked here.
		DownloadManager.getInstance().enqueueDownload(url, md5, baseDir, speedLimit, forceRedownload, cb);
	}
}
