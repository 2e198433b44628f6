/*
 * Model for location requests whose results arrive on an ILocationListener: the current position,
 * a lookup from coordinates, or a keyword search within a city; getLocation returns a LocationInfo
 * directly.
 */
package cn.gardario.vui.interfaces;

import cn.gardario.vui.modes.LocationInfo;

public interface LocationModel extends Model {
	void requestLocation(ILocationListener listener);

	/**
	 * Longitude comes before latitude in this signature.
	 */
	void requestLocationByCoords(ILocationListener listener, double lon,
			double lat);

	void searchLocationByKey(ILocationListener listener, String city,
			String key);

	void cancel();

	LocationInfo getLocation();
}
