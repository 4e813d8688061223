/*
 * Cocos2d-x entry activity. It publishes itself through a static field, starts the Baidu and
 * Cajian SDK wrappers, and forwards resume, pause and destroy to BaiduSDK.baiduSdkInstance. It
 * also offers a toast helper that works from any thread, reads the channel name from manifest
 * meta-data, and passes successful reverse geocoding results on to the Baidu wrapper.
 */
package org.cocos2dx.cpp;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.sdk.BaiduSDK;
import org.cocos2dx.sdk.CajianSDK;

/**
 * The game's main activity. It starts the Baidu and Cajian SDKs, whose static entry points the Lua
 * scripts call, and receives Baidu's reverse geocoding results.
 */
public class AppActivity extends Cocos2dxActivity implements OnGetGeoCoderResultListener {
	/**
	 * Static handle to the running activity, replaced on every onCreate.
	 */
	public static AppActivity currInstance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set first: BaiduSDK and CajianSDK read it.
		currInstance = this;
		super.onCreate(savedInstanceState);

		// The new object is not kept here. The lifecycle methods below reach it through
		// BaiduSDK.baiduSdkInstance, so that field must be set by the time onResume runs.
		new BaiduSDK();
		CajianSDK.getInstanceCJAPI();
	}

	@Override
	protected void onResume() {
		super.onResume();
		BaiduSDK.baiduSdkInstance.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		BaiduSDK.baiduSdkInstance.onPause();
	}

	@Override
	protected void onDestroy() {
		// Baidu's wrapper is released before super.onDestroy, the reverse of onCreate, where super
		// runs first.
		BaiduSDK.baiduSdkInstance.onDestroy();
		super.onDestroy();
	}

	public void showToast(final String msg) {
		// runOnUiThread lets game or SDK threads show a toast; called on the UI thread, it runs at
		// once.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(AppActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * The channel, from the application meta-data BaiduMobAd_CHANNEL; "" without one.
	 */
	public String getSource() {
		String source = "";
		try {
			ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				// getString with a default returns "" when the key is absent, and also when the
				// value under it is not a string.
				source = info.metaData.getString("BaiduMobAd_CHANNEL", "");
			}
		} catch (PackageManager.NameNotFoundException e) {
			// If the own package cannot be found, the trace is printed and "" is returned.
			e.printStackTrace();
		}
		return source;
	}

	/**
	 * Null or failed results are ignored.
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			return;
		}
		// Only the district and the street go on to the Baidu wrapper.
		BaiduSDK.baiduSdkInstance.onGetReverseGeoCodeResult(result.district, result.street);
	}
}
