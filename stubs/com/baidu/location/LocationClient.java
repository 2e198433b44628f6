package com.baidu.location;

import android.content.Context;

import com.baidu.mapapi.search.core.PlaceList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Stand-in for the Baidu location SDK's client: start() reports, once, the place of PlaceList named
 * by the system property stubs.baidu.location, or a fix with no position when no place has that
 * name. With no place list nothing answers.
 */
public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		List<JSONObject> places = PlaceList.load();
		if (places == null) {
			return;
		}
		started = true;
		final BDLocation location = new BDLocation();
		for (JSONObject place : places) {
			if (place.optString("name").equals(System.getProperty("stubs.baidu.location"))) {
				location.latitude = place.optDouble("lat");
				location.longitude = place.optDouble("lon");
				location.province = place.optString("province");
				location.city = place.optString("city");
				location.district = place.optString("district");
				location.street = place.optString("street");
				location.address = place.optString("address");
				break;
			}
		}
		PlaceList.post(new Runnable() {
			@Override
			public void run() {
				if (started) {
					for (BDLocationListener listener : listeners) {
						listener.onReceiveLocation(location);
					}
				}
			}
		});
	}

	public void stop() {
		started = false;
	}
}
