package org.zenvora.cjsdk.api;

import android.content.Intent;

import org.zenvora.cjsdk.modelbase.BaseReq;
import org.zenvora.cjsdk.modelbase.BaseResp;

/**
 * Contract with the cj app. Every call reports success as a boolean, except unregisterApp, detach
 * and getCJAppSupportAPI.
 */
public interface ICJAPI
{

	/**
	 * 调用此接口来发送数据，返回值为true表示发送数据成功。
	 *
	 * @param req - 发送的数据
	 * @return 调用结果，true为调用成功，false为调用失败
	 */
	boolean sendReq(BaseReq req);

	/**
	 * 调用此接口进行cj app注册，返回值为true表示注册成功。
	 *
	 * @return 调用结果，true为调用成功，false为调用失败
	 */
	boolean registerApp();

	/**
	 * 进行cj app注销。
	 */
	void unregisterApp();

	boolean isCJAppInstalled();
	boolean isCJAppSupportAPI();
	int getCJAppSupportAPI();

	boolean openCJApp();
	boolean handleIntent(Intent intent, ICJAPIEventHandler eventHandler);
	boolean sendResp(BaseResp resp);

	/**
	 * Detach from cj SDK
	 */
	void detach();

}
