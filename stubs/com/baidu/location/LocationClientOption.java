/*
 * Stand-in for Baidu's location SDK, which no registry serves: see LocationClient.
 */
package com.baidu.location;

public class LocationClientOption {
	private boolean openGps = false;
	private int scanSpan = 0;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/**
	 * No conversion is made: coordinates pass through as the device gives them.
	 */
	public void setCoorType(String coorType) {
	}

	/**
	 * Milliseconds between updates.
	 */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	boolean isOpenGps() {
		return openGps;
	}

	int getScanSpan() {
		return scanSpan;
	}
}
