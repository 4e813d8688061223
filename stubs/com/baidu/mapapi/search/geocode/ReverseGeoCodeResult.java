/*
 * Stand-in for Baidu's map SDK, which no registry serves: the address found for a point.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
	public String district = null;
	public String street = null;
}
