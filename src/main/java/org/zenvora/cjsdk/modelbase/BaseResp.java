/*
 * Base of every response. toBundle and fromBundle move the type, error code, error text and
 * transaction through a Bundle, using keys distinct from BaseReq's so a request and a response are
 * never mixed up.
 */
package org.zenvora.cjsdk.modelbase;

import android.os.Bundle;

/**
 * A response to or from the cj app, carried in an Intent's extras.
 */
public abstract class BaseResp
{
	/**
	 * Public so handleIntent can read it and recognise a response.
	 */
	public static final String KEY_TYPE = "_cjapi_baseresp_type";
	private static final String KEY_ERRCODE = "_cjapi_baseresp_errcode";
	private static final String KEY_ERRSTR = "_cjapi_baseresp_errstr";
	private static final String KEY_TRANSACTION = "_cjapi_baseresp_transaction";

	public int errCode;
	public String errStr;
	public String transaction;

	public abstract int getType();

	public void toBundle(Bundle bundle)
	{
		bundle.putInt(KEY_TYPE, getType());
		bundle.putInt(KEY_ERRCODE, errCode);
		bundle.putString(KEY_ERRSTR, errStr);
		bundle.putString(KEY_TRANSACTION, transaction);
	}

	public void fromBundle(Bundle bundle)
	{
		// A bundle without an error code reads as 0. The type is not read back, since the subclass
		// fixes it.
		errCode = bundle.getInt(KEY_ERRCODE);
		errStr = bundle.getString(KEY_ERRSTR);
		transaction = bundle.getString(KEY_TRANSACTION);
	}
}
