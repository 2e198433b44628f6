/*
 * Runs a keyword POI search limited to one city. It fills a Baidu PoiCitySearchOption with the
 * city and keyword and passes it with the listener to the inherited searchInCity, whose result it
 * returns.
 */
package cn.gardario.proguard;

import android.content.Context;

import cn.gardario.common.util.LogUtil;
import cn.gardario.vui.interfaces.IPoiListener;

import com.baidu.mapapi.search.poi.PoiCitySearchOption;

/**
 * The "MAPBAR" POI vendor: a keyword search in one city, run through the Baidu map search.
 */
public class PoiKeywordSearcher extends BaiduSearch {

	public PoiKeywordSearcher(Context context) {
		super(context);
	}

	public boolean search(String city, String poi, IPoiListener listener) {
		LogUtil.d(TAG, "search: city " + city + ", poi " + poi);
		PoiCitySearchOption option = new PoiCitySearchOption();
		option.city(city);
		option.keyword(poi);
		return searchInCity(option, listener);
	}
}
