/*
 * searchPoi stores the listener, starts a PoiTimeoutTask and sends an asynchronous AMap search;
 * AMap answers through onPoiSearched, which turns the result into an error code and a PoiInfo list
 * for the stored listener. The listener lives in a field of BaseMapSearch, so a new search
 * replaces the listener of any earlier one.
 */
package cn.gardario.proguard;

import android.content.Context;

import cn.gardario.common.util.LogUtil;
import cn.gardario.vui.interfaces.IPoiListener;
import cn.gardario.vui.modes.LocationInfo;
import cn.gardario.vui.modes.PoiInfo;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;
import java.util.List;

/**
 * AMap POI search: reports the hits as PoiInfo, -102000 when there are none, -102001 when the SDK
 * fails and -102003 when no answer comes in time.
 */
public class AmapPoiSearcher extends BaseMapSearch implements PoiSearch.OnPoiSearchListener {

	public AmapPoiSearcher(Context context) {
		super(context);
	}

	public void searchPoi(PoiSearch.Query query, PoiSearch.SearchBound bound, IPoiListener listener) {
		LogUtil.d("AmapPoiSearcher", "searchPoi: query " + query + ", bound " + bound + ", listener " + listener);
		poiListener = listener;
		try {
			PoiSearch search = new PoiSearch(context, query);
			if (bound != null) {
				search.setBound(bound);
			}
			search.setOnPoiSearchListener(this);
			startSearch(new PoiTimeoutTask(this));
			search.searchPOIAsyn();
		} catch (AMapException e) {
			LogUtil.e("AmapPoiSearcher", "searchPoi: " + e.getErrorCode() + " " + e.getErrorMessage());
			// A search that cannot be built reports -102001 with a null list at once.
			if (poiListener != null) {
				poiListener.onPoiSearchResult(null, LocationError.fromCode(-102001));
			}
		}
	}

	@Override
	public void onPoiSearched(PoiResult result, int code) {
		// An answer that arrives after the search was cancelled or released is dropped without
		// calling the listener.
		if (isCancelled() || isReleased()) {
			return;
		}
		LogUtil.d("AmapPoiSearcher", "onPoiSearched: code " + code);
		cancelTimeout();
		List<PoiInfo> list = null;
		LocationError error;
		// A failing AMap code wins over any result; a success with no POIs reports -102000, and
		// only a non-empty list comes with code 0, so the list is null on every error.
		if (code != AMapException.CODE_AMAP_SUCCESS) {
			error = LocationError.fromCode(-102001);
		} else if (result == null || result.getPois() == null || result.getPois().isEmpty()) {
			error = LocationError.fromCode(-102000);
		} else {
			error = LocationError.fromCode(0);
			list = new ArrayList<PoiInfo>();
			for (PoiItem item : result.getPois()) {
				list.add(convertPoiItem(item));
			}
		}
		if (poiListener != null) {
			poiListener.onPoiSearchResult(list, error);
		}
	}

	@Override
	public void onPoiItemSearched(PoiItem item, int code) {
	}

	private static PoiInfo convertPoiItem(PoiItem item) {
		PoiInfo info = new PoiInfo();
		info.setId(item.getPoiId());
		info.setName(item.getTitle());
		info.setTel(item.getTel());
		info.setPostCode(item.getPostcode());
		info.setTypeDes(item.getTypeDes());
		info.setDistance(item.getDistance());
		LocationInfo location = new LocationInfo();
		location.setProvince(item.getProvinceName());
		location.setCity(item.getCityName());
		// AMap's area name fills the district and its snippet the address.
		location.setDistrict(item.getAdName());
		location.setAddress(item.getSnippet());
		LatLonPoint point = item.getLatLonPoint();
		// Without a point the coordinates keep LocationInfo's defaults.
		if (point != null) {
			location.setLatitude(point.getLatitude());
			location.setLongitude(point.getLongitude());
		}
		info.setLocationInfo(location);
		return info;
	}
}
