package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceList;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Stand-in for the Baidu map SDK's POI search, answering from PlaceList: the places that hold the
 * keyword, in the city or within the radius of the point.
 */
public class PoiSearch {
	private OnGetPoiSearchResultListener listener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	/**
	 * Searches PlaceList, not Baidu's servers; there is no paging, so all matches come at once.
	 */
	public boolean searchInCity(PoiCitySearchOption option) {
		return search(option.city, option.keyword, null, 0);
	}

	public boolean searchNearby(PoiNearbySearchOption option) {
		return search(null, option.keyword, option.location, option.radius);
	}

	private boolean search(String city, String keyword, LatLng center, int radius) {
		List<JSONObject> places = PlaceList.load();
		if (places == null) {
			return true;
		}
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		for (int i = 0; i < places.size(); i++) {
			JSONObject place = places.get(i);
			if (PlaceList.inCity(place, city) && PlaceList.matches(place, keyword)
					&& (center == null || PlaceList.distance(center, PlaceList.latLng(place)) <= radius)) {
				found.add(PlaceList.toPoiInfo(place, i));
			}
		}
		final PoiResult result = new PoiResult();
		if (found.isEmpty()) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			result.pois = found;
		}
		PlaceList.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
