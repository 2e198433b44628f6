/*
 * Contract for searching points of interest by keyword within a city. The constants name the
 * accepted type and sortby arguments, and paged results go to an IPoiListener.
 */
package cn.gardario.vui.custom;

import cn.gardario.vui.interfaces.IPoiListener;

public interface IPoiSearchByKeyListener {

	String SORT_DISTANCE = "SORT_DISTANCE";

	String SORT_RATING = "SORT_RATING";

	String SORT_DEFAULT = "SORT_DEFAULT";

	String TYPE_NEARBY_SEARCH = "NEARBY_SEARCH";

	String TYPE_INCITY_SEARCH = "INCITY_SEARCH";

	String TYPE_DIANPING = "DIANPING";

	void searchPoiByKey(String key, String city, String type, String sortby, int curPage, int pageSize,
			IPoiListener listener);
}
