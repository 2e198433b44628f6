package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's POI item.
 */
public class PoiInfo {
	/**
	 * The SDK also lists bus and subway types.
	 */
	public enum POITYPE {
		POINT
	}

	public String uid;
	public String name;
	public String phoneNum;
	public String postCode;
	public POITYPE type = POITYPE.POINT;
	public String city;
	public String address;
	public LatLng location;

	@Override
	public String toString() {
		return name + " (" + city + ", " + address + ")";
	}
}
