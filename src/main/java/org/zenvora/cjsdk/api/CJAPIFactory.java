/*
 * Single entry point that builds the package-private CJAPIImpl behind the ICJAPI interface.
 */
package org.zenvora.cjsdk.api;

import android.content.Context;

public class CJAPIFactory
{
	/**
	 * Returns an API bound to the cj app for the given appId.
	 */
	public static ICJAPI createCJAPI(Context context, String appId)
	{
		return new CJAPIImpl(context, appId);
	}
}
