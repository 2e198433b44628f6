package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PlaceList;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

import org.json.JSONObject;

/**
 * Stand-in for the Baidu map SDK's geocoder, answering from PlaceList: geocode finds the first place
 * in the city whose name or address holds the address; reverse geocode the nearest place within
 * REVERSE_RADIUS metres.
 */
public class GeoCoder {
	static final double REVERSE_RADIUS = 1000;
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/**
	 * Searches PlaceList, not Baidu's servers, and always returns true.
	 */
	public boolean geocode(GeoCodeOption option) {
		List<JSONObject> places = PlaceList.load();
		if (places == null) {
			return true;
		}
		final GeoCodeResult result = new GeoCodeResult();
		result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		for (JSONObject place : places) {
			if (PlaceList.inCity(place, option.city) && PlaceList.matches(place, option.address)) {
				result.error = SearchResult.ERRORNO.NO_ERROR;
				result.address = place.optString("address");
				result.location = PlaceList.latLng(place);
				break;
			}
		}
		PlaceList.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		List<JSONObject> places = PlaceList.load();
		if (places == null) {
			return true;
		}
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
		result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		double nearest = REVERSE_RADIUS;
		for (JSONObject place : places) {
			double distance = PlaceList.distance(option.location, PlaceList.latLng(place));
			if (distance <= nearest) {
				nearest = distance;
				result.error = SearchResult.ERRORNO.NO_ERROR;
				result.address = place.optString("address");
				result.businessCircle = place.optString("name");
				result.location = option.location;
				result.addressDetail = new ReverseGeoCodeResult.AddressComponent();
				result.addressDetail.province = place.optString("province");
				result.addressDetail.city = place.optString("city");
				result.addressDetail.district = place.optString("district");
				result.addressDetail.street = place.optString("street");
			}
		}
		PlaceList.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
