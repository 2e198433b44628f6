/*
 * Receives platform location callbacks for LocationDataModel and ends a pending request. A fix and
 * a disabled provider both clear the timeout handler's messages 0 and 1 and unregister
 * systemLocationListener from locationManager. The fix then reaches the model's listeners as a
 * LocationInfo; a disabled provider is reported as error -102002.
 */
package cn.gardario.proguard;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import cn.gardario.common.util.LogUtil;
import cn.gardario.vui.modes.LocationInfo;

class GpsLocationListener implements LocationListener {

	final LocationDataModel dataModel;

	GpsLocationListener(LocationDataModel locationdatamodel) {
		dataModel = locationdatamodel;

	}
	

	@Override
	public void onLocationChanged(Location loc) {
		LogUtil.i("LocationDataModel", "onLocationChanged");
		
		// A null location is ignored and leaves any queued timeout messages in place.
		if (loc != null) {
			// Timeout messages are removed before any listener runs, so a queued timeout cannot
			// report an error after this fix has been delivered.
			dataModel.timeoutHandler.removeMessages(0);
			dataModel.timeoutHandler.removeMessages(1);
			dataModel.locationManager.removeUpdates(dataModel.systemLocationListener);
			LocationInfo locationinfo = new LocationInfo();
			locationinfo.set(loc);
			if (dataModel.locationListener != null) {
				dataModel.locationListener.onLocationChanged(locationinfo, null);
			}
			if (dataModel.gpsResultListener != null) {
				dataModel.gpsResultListener.onLocationGPSResult(locationinfo, dataModel.locationListener);
			}
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
		dataModel.timeoutHandler.removeMessages(0);
		dataModel.timeoutHandler.removeMessages(1);
		dataModel.locationManager.removeUpdates(dataModel.systemLocationListener);
		if (dataModel.locationListener != null) {
			dataModel.locationListener.onLocationResult(null, LocationError.fromCode(-102002));
		}
	}

	@Override
	public void onProviderEnabled(String s) {
	}

	@Override
	public void onStatusChanged(String s, int status, Bundle bundle) {
	}
}
