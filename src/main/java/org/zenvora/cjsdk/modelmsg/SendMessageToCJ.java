/*
 * Groups the request and the response for sending a message to the cj app. Both report type 1,
 * which is what handleIntent matches to rebuild them.
 */
package org.zenvora.cjsdk.modelmsg;

import android.os.Bundle;

import org.zenvora.cjsdk.modelbase.BaseReq;
import org.zenvora.cjsdk.modelbase.BaseResp;

/**
 * Sends a message to the cj app, which answers with a Resp.
 */
public class SendMessageToCJ
{
	public static final int TYPE = 1;
	/**
	 * The scene key is written and read only by Req.
	 */
	private static final String KEY_SCENE = "_cjapi_sendmessagetocj_req_scene";

	public static class Req extends BaseReq
	{
		public CJMediaMessage mediaMessage;
		public int scene;

		@Override
		public int getType()
		{
			return TYPE;
		}

		@Override
		public void toBundle(Bundle bundle)
		{
			// super runs first, so the type and transaction are in the bundle before the message
			// and the scene. mediaMessage must not be null, or the next line throws.
			super.toBundle(bundle);
			mediaMessage.toBundle(bundle);
			bundle.putInt(KEY_SCENE, scene);
		}

		@Override
		public void fromBundle(Bundle bundle)
		{
			super.fromBundle(bundle);
			mediaMessage = CJMediaMessage.fromBundle(bundle);
			scene = bundle.getInt(KEY_SCENE);
		}
	}

	public static class Resp extends BaseResp
	{
		@Override
		public int getType()
		{
			return TYPE;
		}
	}
}
