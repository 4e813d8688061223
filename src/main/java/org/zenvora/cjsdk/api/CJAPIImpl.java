/*
 * Implements ICJAPI by packing requests and responses into Intent extras, starting the cj app's
 * entry activity with them, and sending register and unregister broadcasts limited to that
 * package. Every outgoing call first confirms through getCJAppInfo that the package is installed,
 * and it adds appId so the receiver knows the sender. handleIntent goes the other way, rebuilding
 * SendMessageToCJ objects from incoming extras. After detach the context is null, so checks return
 * false or 0 and nothing is sent.
 */
package org.zenvora.cjsdk.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.zenvora.cjsdk.modelbase.BaseReq;
import org.zenvora.cjsdk.modelbase.BaseResp;
import org.zenvora.cjsdk.modelmsg.SendMessageToCJ;

/**
 * Talks to the cj app through Android: broadcasts to register, its entry activity for requests
 * and responses, and Intents it sends back for handleIntent.
 */
class CJAPIImpl implements ICJAPI
{
	public static final String CJ_PACKAGE = "org.zenvora.cajian";
	public static final String CJ_ENTRY_ACTIVITY = CJ_PACKAGE + ".cjapi.CJEntryActivity";
	public static final String ACTION_REGISTER = CJ_PACKAGE + ".ACTION_APP_REGISTER";
	public static final String ACTION_UNREGISTER = CJ_PACKAGE + ".ACTION_APP_UNREGISTER";
	/**
	 * Extra key under which appId rides on every outgoing Intent and broadcast.
	 */
	public static final String KEY_APP_ID = "_cjapi_appid";

	/**
	 * The lowest cj app version code that this SDK works with.
	 */
	public static final int SDK_API_LEVEL = 1;

	/**
	 * Not final because detach sets it to null. Every use is guarded, either directly or through
	 * isCJAppInstalled.
	 */
	private Context context;
	private final String appId;

	CJAPIImpl(Context context, String appId)
	{
		this.context = context;
		this.appId = appId;
	}

	@Override
	public boolean sendReq(BaseReq req)
	{
		Bundle bundle = new Bundle();
		// The request writes its own type and fields into the bundle. A SendMessageToCJ.Req, for
		// example, adds type 1, its transaction, the message and the scene.
		req.toBundle(bundle);
		return startEntry(bundle);
	}

	@Override
	public boolean registerApp()
	{
		// Returns false without broadcasting when the cj app is missing; unregisterApp ignores
		// that result.
		return sendAppBroadcast(ACTION_REGISTER);
	}

	@Override
	public void unregisterApp()
	{
		sendAppBroadcast(ACTION_UNREGISTER);
	}

	@Override
	public boolean isCJAppInstalled()
	{
		return getCJAppInfo() != null;
	}

	@Override
	public boolean isCJAppSupportAPI()
	{
		// getCJAppSupportAPI returns the cj app's versionCode, so an installed app with code 1 or
		// higher passes, while a missing app, reported as 0, fails.
		return getCJAppSupportAPI() >= SDK_API_LEVEL;
	}

	@Override
	public int getCJAppSupportAPI()
	{
		PackageInfo info = getCJAppInfo();
		return info == null ? 0 : info.versionCode;
	}

	@Override
	public boolean openCJApp()
	{
		if (context == null)
		{
			return false;
		}
		// getLaunchIntentForPackage returns null when the app is missing or has no launcher
		// activity.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(CJ_PACKAGE);
		if (intent == null)
		{
			return false;
		}
		// NEW_TASK is needed because context may not be an Activity; starting an activity from a
		// non-Activity context without this flag throws.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return true;
	}

	/**
	 * Hands the request or response that the Intent carries to the handler; false when it carries
	 * neither.
	 */
	@Override
	public boolean handleIntent(Intent intent, ICJAPIEventHandler eventHandler)
	{
		Bundle extras = intent == null ? null : intent.getExtras();
		if (context == null || extras == null)
		{
			return false;
		}
		// Requests and responses use different type keys, so the bundle is first checked as a
		// request. getInt returns 0 for a missing key, and 0 never matches TYPE 1.
		if (extras.getInt(BaseReq.KEY_TYPE) == SendMessageToCJ.TYPE)
		{
			SendMessageToCJ.Req req = new SendMessageToCJ.Req();
			req.fromBundle(extras);
			eventHandler.onReq(req);
			return true;
		}
		// Only SendMessageToCJ, type 1, is recognised; any other type, or none, returns false.
		if (extras.getInt(BaseResp.KEY_TYPE) == SendMessageToCJ.TYPE)
		{
			SendMessageToCJ.Resp resp = new SendMessageToCJ.Resp();
			resp.fromBundle(extras);
			eventHandler.onResp(resp);
			return true;
		}
		return false;
	}

	@Override
	public boolean sendResp(BaseResp resp)
	{
		Bundle bundle = new Bundle();
		resp.toBundle(bundle);
		return startEntry(bundle);
	}

	@Override
	public void detach()
	{
		context = null;
	}

	private PackageInfo getCJAppInfo()
	{
		if (context == null)
		{
			return null;
		}
		try
		{
			// Flags 0 fetch only the basic PackageInfo, which is enough for versionCode;
			// NameNotFoundException means the app is not installed.
			return context.getPackageManager().getPackageInfo(CJ_PACKAGE, 0);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return null;
		}
	}

	private boolean startEntry(Bundle bundle)
	{
		if (!isCJAppInstalled())
		{
			return false;
		}
		Intent intent = new Intent();
		intent.setClassName(CJ_PACKAGE, CJ_ENTRY_ACTIVITY);
		// appId is added after the bundle's extras, so it overrides a same-named key from the
		// bundle.
		intent.putExtras(bundle);
		intent.putExtra(KEY_APP_ID, appId);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return true;
	}

	private boolean sendAppBroadcast(String action)
	{
		if (!isCJAppInstalled())
		{
			return false;
		}
		Intent intent = new Intent(action);
		// setPackage restricts delivery to receivers in the cj package.
		intent.setPackage(CJ_PACKAGE);
		intent.putExtra(KEY_APP_ID, appId);
		context.sendBroadcast(intent);
		return true;
	}
}
