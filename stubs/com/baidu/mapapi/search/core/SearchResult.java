/*
 * Stand-in for Baidu's map SDK, which no registry serves: a search's outcome.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {
	public ERRORNO error = ERRORNO.RESULT_NOT_FOUND;

	public enum ERRORNO {
		NO_ERROR,
		RESULT_NOT_FOUND
	}
}
