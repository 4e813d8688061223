/*
 * Receives the outcome of an asynchronous request together with the URL it was made for.
 */
package com.velrebex.libstat.util.http;

public interface HttpCallback {
	/**
	 * http请求回调
	 **/
	void onResult(String url, Object result);

}
