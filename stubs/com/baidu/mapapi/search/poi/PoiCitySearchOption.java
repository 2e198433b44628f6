package com.baidu.mapapi.search.poi;

/**
 * Stand-in for the Baidu map SDK's in-city POI request: a city and a keyword.
 */
public class PoiCitySearchOption {
	/**
	 * Paging fields of the SDK are absent here.
	 */
	String city;
	String keyword;

	public PoiCitySearchOption city(String city) {
		this.city = city;
		return this;
	}

	public PoiCitySearchOption keyword(String keyword) {
		this.keyword = keyword;
		return this;
	}

	@Override
	public String toString() {
		return city + " " + keyword;
	}
}
