/*
 * Single callback delivering a raw List of POI search results with an ErrorUtil.
 */
package cn.gardario.vui.interfaces;

import cn.gardario.common.util.ErrorUtil;

import java.util.List;

public interface IPoiListener {
	void onPoiSearchResult(List list, ErrorUtil error);
}
