/*
 * Stand-in for Baidu's location SDK, which no registry serves: a fix from Android's
 * LocationManager, its coordinates as the device gives them.
 */
package com.baidu.location;

import android.location.Location;

public class BDLocation {
	private final Location location;

	public BDLocation(Location location) {
		this.location = location;
	}

	public double getLatitude() {
		return location.getLatitude();
	}

	public double getLongitude() {
		return location.getLongitude();
	}

	/**
	 * A fix from LocationManager carries no address, so this is null.
	 */
	public String getAddress() {
		return null;
	}
}
