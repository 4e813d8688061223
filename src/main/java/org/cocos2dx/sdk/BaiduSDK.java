/*
 * Bridges Baidu statistics, location and reverse geocoding to Lua, keeping the live instance and
 * the current Lua handler in static fields. The constructor runs init, which binds to
 * AppActivity.currInstance, starts statistics, initializes the map SDK, registers a receiver for
 * key and network broadcasts, and creates the location listener and geocoder. StartLocation stores
 * a Lua handler and, on the UI thread, creates and starts a location client. Each fix is stored
 * and triggers a reverse geocode whose results go to the activity. onGetReverseGeoCodeResult packs
 * the stored coordinates with district and street as JSON and hands them to the handler on the GL
 * thread.
 */
package org.cocos2dx.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.mobstat.StatService;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class BaiduSDK
{
	public static int baiduGetLocationLuaHandler = 0;
	public static AppActivity appActivityInstance = null;
	public static BaiduSDK baiduSdkInstance = null;

	private LocationClient mLocClient = null;

	private SDKReceiver mReceiver = null;
	public MyLocationListenner myListener = null;

	// 地图定位和反地理编码
	private GeoCoder mSearch = null;

	// 判断是否是有效的地理位置定位到了。
	public final double INVALID_LOCATION = 255;
	/**
	 * Both coordinates start at the 255 sentinel, outside real latitude and longitude ranges, so
	 * GetDistance returns -1 until a fix arrives.
	 */
	private double _dwLatiude = INVALID_LOCATION;
	private double _dwLongitude = INVALID_LOCATION;

	public class SDKReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			String s = intent.getAction();
			Log.d("BaiDu", "action: " + s);
			if (s.equals("permission check error"))
			{
				Log.d("BaiDu", "key 验证出错!请在 AndroidManifest.xml 文件中检查 key 设置");
			}
			else if (s.equals("permission check ok"))
			{
				Log.d("BaiDu", "key 验证成功! 功能可以正常使用");
			}
			else if (s.equals("network error"))
			{
				Log.d("BaiDu", "网络出错");
				// Only the network error reaches the player, as a toast; key check results are
				// just logged.
				appActivityInstance.showToast("网络出错");
			}
		}
	}

	public void onGetGeoCodeResult(GeoCodeResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			return;
		}
		String strInfo = String.format("%f, %f", result.getLocation().latitude,
				result.getLocation().longitude);
	}

	public BaiduSDK()
	{
		init();
		baiduSdkInstance = this;
	}

	public void init()
	{
		appActivityInstance = AppActivity.currInstance;
		baiduSdkInstance = this;

		StatService.setOn(appActivityInstance, StatService.EXCEPTION_LOG);
		StatService.setAppChannel(appActivityInstance, appActivityInstance.getSource(), true);
		StatService.setDebugOn(false);

		SDKInitializer.initialize(appActivityInstance.getApplicationContext());

		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("permission check ok");
		iFilter.addAction("permission check error");
		iFilter.addAction("network error");

		mReceiver = new SDKReceiver();
		// Unregistered in onDestroy, which therefore must follow init.
		appActivityInstance.registerReceiver(mReceiver, iFilter);

		myListener = new MyLocationListenner();

		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(appActivityInstance);

		Log.d("BaiDu", "BaiduSDK初始化完成");
	}

	/**
	 * The coordinates come from the last fix stored by the listener, not from the geocode; the
	 * JSON carries ok, dwLatiude, dwLongitude, district and street.
	 */
	public void onGetReverseGeoCodeResult(String district, String street) {
		JSONObject resultJson = new JSONObject();
		try {
			resultJson.put("ok", true);
			resultJson.put("dwLatiude", _dwLatiude);
			resultJson.put("dwLongitude", _dwLongitude);
			resultJson.put("district", district);
			resultJson.put("street", street);
			baiduGetLocaltionCallback(resultJson.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	public class MyLocationListenner implements BDLocationListener
	{
		@Override
		public void onReceiveLocation(BDLocation location)
		{
			if (location != null)
			{
				_dwLatiude = location.getLatitude();
				_dwLongitude = location.getLongitude();
				Log.d("BaiDu", "_dwLatiude:" + _dwLatiude + ", _dwLongitude:" + _dwLongitude);

				// 定位到有效的地理位置后，就停止。
				if (IsValidLocation(_dwLatiude, _dwLongitude))
				{
					// With a 1000 ms scan span the client keeps reporting each second until a fix
					// passes IsValidLocation; the reverse geocode below is requested on every fix,
					// valid or not.
					mLocClient.stop();
				}

				// 需要反地理信息
				LatLng pt = new LatLng(_dwLatiude, _dwLongitude);
				mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(pt));
			}
		}

		public void onReceivePoi(BDLocation poiLocation)
		{
			String address = poiLocation.getAddress();
		}
	}

	protected boolean IsValidLocation(double dwLatitude, double dwLongitude)
	{
		// A coordinate within 1e-4 of the 255 sentinel counts as unset, and either one unset makes
		// the pair invalid: (255, 116.4) is invalid, (39.9, 116.4) is valid.
		if (Math.abs(dwLatitude - INVALID_LOCATION) <= 1e-4
				|| Math.abs(dwLongitude - INVALID_LOCATION) <= 1e-4)
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	public void onResume()
	{
		StatService.onResume(appActivityInstance);
		StatService.onPageStart(appActivityInstance, "AppActivity");
	}

	public void onPause()
	{
		StatService.onPause(appActivityInstance);
		StatService.onPageEnd(appActivityInstance, "AppActivity");
	}

	public void onDestroy()
	{
		appActivityInstance.unregisterReceiver(mReceiver);

		if (mLocClient != null)
		{
			mLocClient.stop();
		}
	}

	public static void StartLocation(int pLuaHandler)
	{
		// Only one handler is kept; a second call before a result arrives replaces it.
		baiduGetLocationLuaHandler = pLuaHandler;

		AppActivity.currInstance.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// baiduSdkInstance must already exist; the client is created once and reused, and
				// is only configured and started when not already running.
				if (baiduSdkInstance.mLocClient == null)
				{
					baiduSdkInstance.mLocClient = new LocationClient(appActivityInstance);
					baiduSdkInstance.mLocClient.registerLocationListener(baiduSdkInstance.myListener); // 注册监听函数
				}

				if (!baiduSdkInstance.mLocClient.isStarted())
				{
					LocationClientOption option = new LocationClientOption();
					option.setOpenGps(true); // 打开gps
					option.setCoorType("bd09ll"); // 设置坐标类型
					option.setScanSpan(1000);
					baiduSdkInstance.mLocClient.setLocOption(option);

					baiduSdkInstance.mLocClient.requestLocation();
					baiduSdkInstance.mLocClient.start();
				}
				Log.d("BaiDu", "BaiduSDK.StartLocation完成");
			}
		});
	}

	public static int GetDistance(float dwLatitude, float dwLongitude)
	{
		// Returns -1 while either the stored fix or the given point is the sentinel; otherwise the
		// distance is truncated to int, so 1523.8 becomes 1523.
		if (!baiduSdkInstance.IsValidLocation(baiduSdkInstance._dwLatiude, baiduSdkInstance._dwLongitude)
		|| !baiduSdkInstance.IsValidLocation(dwLatitude, dwLongitude))
		{
			return -1;
		}

		LatLng pt = new LatLng(baiduSdkInstance._dwLatiude, baiduSdkInstance._dwLongitude);
		LatLng pt1 = new LatLng(dwLatitude, dwLongitude);

		double dis = DistanceUtil.getDistance(pt, pt1);
		Log.d("BaiDu", "BaiduSDK.GetDistance: " + dwLatitude + ", " + dwLongitude
			+ ", " + baiduSdkInstance._dwLatiude + ", " + baiduSdkInstance._dwLongitude + ", "+ dis);

		return (int)dis;
	}

	//调用lua函数
	private static void baiduGetLocaltionCallback(final String finalPayResultJsonStr) {
		AppActivity.currInstance.runOnGLThread(new Runnable(){
			@Override
			public void run(){
				Log.d("BaiDu", "baiduGetLocaltionCallback: " + finalPayResultJsonStr);

				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(baiduGetLocationLuaHandler, finalPayResultJsonStr);
				// The handler is released right after this call; a later result needs a new
				// handler from StartLocation.
				Cocos2dxLuaJavaBridge.releaseLuaFunction(baiduGetLocationLuaHandler);
			}
		});
	}
}
