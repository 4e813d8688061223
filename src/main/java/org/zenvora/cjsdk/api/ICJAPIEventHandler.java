/*
 * Callback for what handleIntent rebuilds: requests go to onReq and responses to onResp, each
 * already filled from the Intent's extras.
 */
package org.zenvora.cjsdk.api;

import org.zenvora.cjsdk.modelbase.BaseReq;
import org.zenvora.cjsdk.modelbase.BaseResp;

/**
 * Receives what ICJAPI.handleIntent rebuilds from an Intent of the cj app.
 */
public interface ICJAPIEventHandler
{
	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
