/*
 * Stand-in for Baidu's map SDK, which no registry serves. It keeps a geocoder on the application
 * context for GeoCoder. The API key check it stands for can't be reached, so it always refuses:
 * it broadcasts "permission check error", posted to the main looper so that a receiver
 * registered just after initialize gets it.
 */
package com.baidu.mapapi;

import android.content.Context;
import android.content.Intent;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

public class SDKInitializer {
	private static Geocoder geocoder = null;

	public static void initialize(Context context) {
		final Context appContext = context.getApplicationContext();
		geocoder = new Geocoder(appContext);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				appContext.sendBroadcast(new Intent("permission check error"));
			}
		});
	}

	public static Geocoder getGeocoder() {
		return geocoder;
	}
}
