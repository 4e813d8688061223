/*
 * Stand-in for Baidu's map SDK, which no registry serves: the point to reverse geocode.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeOption {
	LatLng location = null;

	public ReverseGeoCodeOption location(LatLng location) {
		this.location = location;
		return this;
	}
}
