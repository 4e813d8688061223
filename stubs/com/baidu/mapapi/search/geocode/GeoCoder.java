/*
 * Stand-in for Baidu's map SDK, which no registry serves: reverse geocodes through the Android
 * Geocoder that SDKInitializer keeps, and hands the result to the listener on the main looper,
 * NO_ERROR with the address's district and street, or RESULT_NOT_FOUND.
 */
package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.IOException;
import java.util.List;

public class GeoCoder {
	private OnGetGeoCoderResultListener listener = null;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
		try {
			List<Address> addresses = SDKInitializer.getGeocoder().getFromLocation(
					option.location.latitude, option.location.longitude, 1);
			if (addresses != null && !addresses.isEmpty()) {
				result.error = SearchResult.ERRORNO.NO_ERROR;
				result.district = addresses.get(0).getSubLocality();
				result.street = addresses.get(0).getThoroughfare();
			}
		} catch (IOException e) {
			// no geocoder service: the result stays RESULT_NOT_FOUND
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onGetReverseGeoCodeResult(result);
			}
		});
		return true;
	}
}
