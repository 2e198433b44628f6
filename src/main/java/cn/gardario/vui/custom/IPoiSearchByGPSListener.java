/*
 * Contract for searching points of interest around a latitude/longitude pair. The constants name
 * the accepted type and sortby arguments, and paged results are delivered to an IPoiListener.
 */
package cn.gardario.vui.custom;

import cn.gardario.vui.interfaces.IPoiListener;

public interface IPoiSearchByGPSListener {

	String SORT_DISTANCE = "SORT_DISTANCE";

	String SORT_RATING = "SORT_RATING";

	String SORT_DEFAULT = "SORT_DEFAULT";

	String TYPE_NEARBY_SEARCH = "NEARBY_SEARCH";

	String TYPE_INCITY_SEARCH = "INCITY_SEARCH";

	void searchPoiByGps(double latitude, double longtitude, String type, String sortby, int curPage, int pageSize,
			IPoiListener listener);
}
