/*
 * Percent-encodes a string as UTF-8 form data; null, empty or unencodable input comes back
 * unchanged.
 */
package com.velrebex.libupdate.extra.util;

import android.text.TextUtils;

import java.net.URLEncoder;

public class UrlUtils
{
	public static String encode( String str )
	{
		if ( !TextUtils.isEmpty( str ) )
		{
			try
			{
				str = URLEncoder.encode( str, "utf-8" );
			}
			catch ( Exception e )
			{
			}
		}
		return str;
	}

}
