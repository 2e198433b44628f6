package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/**
 * Stand-in for the Baidu map SDK's POI result: the places found.
 */
public class PoiResult extends SearchResult {
	List<PoiInfo> pois;

	public List<PoiInfo> getAllPoi() {
		return pois;
	}

	/**
	 * Counts this list only; the SDK spans pages.
	 */
	public int getTotalPoiNum() {
		return pois == null ? 0 : pois.size();
	}
}
