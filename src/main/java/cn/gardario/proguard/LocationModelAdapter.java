/*
 * Exposes LocationDataModel through the LocationModel interface and reads
 * VendorPreference.locationVendor on every call, so the provider can change between calls.
 * Location requests and last-known lookups go to the model's Baidu, Amap or system paths.
 * Geocoding goes to the custom search listener when one is set. Reverse geocoding and cancel pass
 * straight through to the model.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.VendorPreference;
import cn.gardario.vui.interfaces.ILocationListener;
import cn.gardario.vui.interfaces.LocationModel;
import cn.gardario.vui.modes.LocationInfo;

class LocationModelAdapter implements LocationModel {

	final LocationDataModel dataModel;

	LocationModelAdapter(LocationDataModel locationdatamodel) {
		dataModel = locationdatamodel;

	}

	@Override
	public void requestLocation(ILocationListener locationListener) {
		LogUtil.d("LocationDataModel", (new StringBuilder()).append("locate: vendor  ").append(VendorPreference.locationVendor)
				.toString());
		
		// Constant-first equals lets a null vendor fall through to the system provider.
		if ("BAIDU".equals(VendorPreference.locationVendor)
				|| "GAODE".equals(VendorPreference.locationVendor)
				|| "AMAP".equals(VendorPreference.locationVendor)) {
			dataModel.requestVendorLocation(locationListener);
		} else {
			dataModel.requestSystemLocation(locationListener);
		}
	}

	@Override
	public LocationInfo getLocation() {
		LogUtil.d("LocationDataModel", "getLastLocationGPS");
		// Unlike requestLocation, this calls equals on locationVendor, so that value must be
		// non-null here. BAIDU reads the Baidu last location, GAODE or AMAP the Amap one, and
		// anything else the system one.
		return VendorPreference.locationVendor.equals("BAIDU") ? dataModel.getBaiduLastLocation()
				: ((!VendorPreference.locationVendor.equals("GAODE") && !VendorPreference.locationVendor
						.equals("AMAP")) ? dataModel.getSystemLastLocation() : dataModel.getAmapLastLocation());
	}

	@Override
	public void searchLocationByKey(ILocationListener locationListener, String city, String poiName) {
		LogUtil.d("LocationDataModel",
				(new StringBuilder()).append("geocode: l ").append(locationListener).append(", city ").append(city)
				.append(", poi ").append(poiName).toString());
		if (dataModel.customSearchListener == null) {
			dataModel.geocode(city, poiName, locationListener);
		} else {
			dataModel.customSearchListener.onSearchResultBy(city, poiName, locationListener);
		}
	}

	@Override
	public void requestLocationByCoords(ILocationListener locationListener, double d, double d1) {
		// d is the latitude and d1 the longitude, passed in that order below.
		LogUtil.d("LocationDataModel", (new StringBuilder()).append("reverseGeocode: lat ").append(d).append(", lon ")
				.append(d1).toString());
		dataModel.reverseGeocode(d, d1, locationListener);
	}

	@Override
	public void cancel() {
		dataModel.cancelLocation();
	}
}
