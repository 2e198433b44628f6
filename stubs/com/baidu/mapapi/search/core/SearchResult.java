package com.baidu.mapapi.search.core;

/**
 * Stand-in for the Baidu map SDK's base search result: its error state.
 */
public class SearchResult {
	/**
	 * The SDK defines many more error codes than these two.
	 */
	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND
	}

	public ERRORNO error = ERRORNO.NO_ERROR;
}
