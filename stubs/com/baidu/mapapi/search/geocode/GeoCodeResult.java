/*
 * Stand-in for Baidu's map SDK, which no registry serves: a geocoded point.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
	private LatLng location = null;

	public LatLng getLocation() {
		return location;
	}
}
