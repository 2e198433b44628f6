package com.baidu.mapapi.search.poi;

/**
 * Stand-in for the Baidu map SDK's POI result listener.
 */
public interface OnGetPoiSearchResultListener {
	void onGetPoiResult(PoiResult result);
}
