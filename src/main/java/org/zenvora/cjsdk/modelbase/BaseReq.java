/*
 * Base of every request. A subclass supplies its type, and toBundle and fromBundle move the shared
 * transaction field through a Bundle under prefixed keys.
 */
package org.zenvora.cjsdk.modelbase;

import android.os.Bundle;

/**
 * A request to or from the cj app, carried in an Intent's extras.
 */
public abstract class BaseReq
{
	public static final String KEY_TYPE = "_cjapi_basereq_type";
	private static final String KEY_TRANSACTION = "_cjapi_basereq_transaction";

	/**
	 * 请求的标识，原样带回对应的响应中
	 */
	public String transaction;

	public abstract int getType();

	public void toBundle(Bundle bundle)
	{
		// The type is written so handleIntent can tell which class to rebuild; fromBundle does not
		// read it back, because the subclass already fixes its type.
		bundle.putInt(KEY_TYPE, getType());
		bundle.putString(KEY_TRANSACTION, transaction);
	}

	public void fromBundle(Bundle bundle)
	{
		transaction = bundle.getString(KEY_TRANSACTION);
	}
}
