package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's nearby POI request: a point, a keyword and a radius in metres.
 */
public class PoiNearbySearchOption {
	LatLng location;
	String keyword;
	int radius;

	public PoiNearbySearchOption location(LatLng location) {
		this.location = location;
		return this;
	}

	public PoiNearbySearchOption keyword(String keyword) {
		this.keyword = keyword;
		return this;
	}

	public PoiNearbySearchOption radius(int radius) {
		this.radius = radius;
		return this;
	}

	@Override
	public String toString() {
		return location + " " + keyword + " " + radius;
	}
}
