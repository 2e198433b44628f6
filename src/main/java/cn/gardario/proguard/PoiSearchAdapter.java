/*
 * Implements PoiModel on top of PoiDataModel. Each search first checks for a listener installed on
 * the model and, if one is present, hands the whole request to it. Otherwise it picks a search
 * method from the global VendorPreference.poiVendor string, and cancelSearch cancels the model's
 * running task.
 */
package cn.gardario.proguard;

import android.text.TextUtils;

import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.VendorPreference;
import cn.gardario.vui.interfaces.IPoiListener;
import cn.gardario.vui.interfaces.PoiModel;

class PoiSearchAdapter implements PoiModel {
	final PoiDataModel model;
	PoiSearchAdapter(PoiDataModel poiDataModel) {
		this.model = poiDataModel;
	}
	
	@Override
	public void searchPoiByGps(double lat, double lng, String city,
			String keywords, String name, String order, int page_size,
			int page_index, IPoiListener l) {
		LogUtil.d("PoiDataModel", "searchPOIByGps:lat " + lat + ",lng " + lng + ",city "
				+ city + ",poi " + name + ",category " + keywords + ",sort " + order
				+ ",limit " + page_size + ",radius " + page_index + ",l " + l);
		// When gpsListener is set, it takes the request instead of any vendor, and it is not given
		// the city or the name.
		if (model.gpsListener == null) {
			// An empty or DEFAULT vendor uses the same model method as the third branch below. It
			// passes the city where that branch passes an empty city, and both send an empty name.
			if (TextUtils.isEmpty(VendorPreference.poiVendor) || VendorPreference.poiVendor.equals("DEFAULT")) {
				model.searchDianpingPoi(lat, lng, city, "", keywords, order, page_size, page_index, l);
			} else if (VendorPreference.poiVendor.equals("BAIDU")) {
				model.searchBaiduPoi(lat, lng, city, name, keywords, page_index, l);
			} else if (VendorPreference.poiVendor.equals("DIANPING")) {
				model.searchDianpingPoi(lat, lng, "", "", keywords, order, page_size, page_index, l);
			} else if (VendorPreference.poiVendor.equals("GAODE") || VendorPreference.poiVendor.equals("AMAP")) {
				model.searchAmapPoi(lat, lng, city, name, keywords, page_index, l);
			} else if (VendorPreference.poiVendor.equals("MAPBAR")) {
				// This branch passes zero coordinates, so the GPS position is dropped and only
				// city, name and keywords are sent.
				model.searchPoiByCity(0, 0, city, name, keywords, page_index, l);
			} else {
				// An unrecognized vendor is only logged; the listener l is never called.
				LogUtil.e("PoiDataModel", "searchPoiByKey:poi_vendor error,only support "
						+ "'BAIDU | DIANPING | GAODE | AMAP | MAPBAR |DEFAULT',and DIANPING as default!");
			}
		} else {
			model.gpsListener.searchPoiByGps(lat, lng, keywords, order,
					page_size, page_index, l);
		}

	}

	@Override
	public void searchPoiByKey(String city, String name, String keywords,
			String order, int page_size, int page_index, IPoiListener l) {
		LogUtil.d("PoiDataModel", "searchPOIByKeyword:city " + city + ",poi " + name
				+ ",category " + keywords + ",sort " + order + ",limit " + page_size
				+ ",radius " + page_index + ",l " + l);
		if (model.keyListener == null) {
			if (TextUtils.isEmpty(VendorPreference.poiVendor) || VendorPreference.poiVendor.equals("DEFAULT")) {
				// Keyword search has no position, so every vendor branch passes 0 for latitude and
				// longitude. order and page_size reach only the methods that take them.
				model.searchDianpingPoi(0, 0, city, name, keywords, order, page_size, page_index, l);
			} else if (VendorPreference.poiVendor.equals("BAIDU")) {
				model.searchBaiduPoi(0, 0, city, name, keywords, page_index, l);
			} else if (VendorPreference.poiVendor.equals("DIANPING")) {
				model.searchDianpingPoi(0, 0, city, name, keywords, order, page_size, page_index, l);
			} else if (VendorPreference.poiVendor.equals("GAODE") || VendorPreference.poiVendor.equals("AMAP")) {
				model.searchAmapPoi(0, 0, city, name, keywords, page_index, l);
			} else if (VendorPreference.poiVendor.equals("MAPBAR")) {
				model.searchPoiByCity(0, 0, city, name, keywords, page_index, l);
			} else {
				LogUtil.e("PoiDataModel", "searchPoiByKey:poi_vendor error,only support "
						+ "'BAIDU | DIANPING | GAODE | AMAP | DEFAULT',and DIANPING as default!");
			}
		} else {
			model.keyListener.searchPoiByKey(city, name, keywords, order, page_size,
					page_index, l);
		}
	}

	@Override
	public void cancelSearch() {
		model.cancelTask();
	}

}
