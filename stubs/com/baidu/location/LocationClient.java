/*
 * Stand-in for Baidu's location SDK, which no registry serves: backed by Android's
 * LocationManager, the GPS provider when the option opens GPS, else the network one. While
 * started, a fix comes every scan span and reaches each registered listener as a BDLocation.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final LocationManager locationManager;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started = false;

	private final LocationListener updates = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(new BDLocation(location));
			}
		}
	};

	public LocationClient(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/**
	 * Fixes come only while started, so this returns 0 then and 1 before start.
	 */
	public int requestLocation() {
		return started ? 0 : 1;
	}

	public void start() {
		String provider = option.isOpenGps() ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
		locationManager.requestLocationUpdates(provider, option.getScanSpan(), 0, updates, Looper.getMainLooper());
		started = true;
	}

	public void stop() {
		locationManager.removeUpdates(updates);
		started = false;
	}

	public boolean isStarted() {
		return started;
	}
}
