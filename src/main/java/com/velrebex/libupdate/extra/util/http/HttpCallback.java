/*
 * Receives an HTTP result together with the URL that produced it.
 */
package com.velrebex.libupdate.extra.util.http;

public interface HttpCallback
{
	void onResponse(String url, Object response);
}
