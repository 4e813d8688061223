/*
 * Hashes a string's UTF-8 bytes with MD5 and returns 32 lowercase hex characters, or null on any
 * failure, including a null input.
 */
package com.velrebex.libupdate.extra.util;

import java.security.MessageDigest;

public class Md5Utils {
	public static String md5(String str){
		return digest(str , "MD5");
	}

	/**
	 * 计算字符串的信息摘要(小写十六进制)，失败时返回null
	 */
	private static String digest( String str, String algorithm ) {
		String reStr = null;
		try {
			MessageDigest messageDigest = MessageDigest
					.getInstance( algorithm );
			byte[] bytes = str.getBytes( "utf-8" );
			messageDigest.update( bytes );
			bytes = messageDigest.digest();
			int len = bytes.length;
			StringBuilder sb = new StringBuilder( len + 1 );
			for ( byte b : bytes ) {
				// Adding 0x100 forces three hex digits, so dropping the first keeps a leading
				// zero: byte 0x0a gives 266, then "10a", then "0a".
				sb.append( Integer.toString( ( b & 0xff ) + 0x100, 16)
						.substring( 1 ) );
			}
			reStr = sb.toString();
			reStr = reStr.toLowerCase();
		} catch ( Exception e ) {
		}
		return reStr;
	}
}
