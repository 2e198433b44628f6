/*
 * Receives Baidu location fixes for a BaiduLocator and forwards them. A converted fix goes to the
 * GPS listener when both it and the location listener are set. Otherwise it goes straight to the
 * location listener with code 0. A fix that converts to null is reported as error -102005.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.LogUtil;
import cn.gardario.vui.modes.LocationInfo;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

class LocateListener implements BDLocationListener {

    final BaiduLocator locator;

    LocateListener(BaiduLocator baiduLocate) {
        this.locator = baiduLocate;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        if (locator.isCancelled() || locator.isReleased()) {
            return;
        }
        LogUtil.d("BaiduLocate", "onReceiveLocation:location " + location);
        LocationInfo locationInfo = locator.convertLocation(location);
        // onLocationFound is told of every fix, a null conversion included, before any listener.
        locator.onLocationFound(locationInfo);
        if (locationInfo != null) {
            if (locator.gpsListener != null && locator.locationListener != null) {
                locator.gpsListener.onLocationGPSResult(locationInfo, locator.locationListener);
            } else if (locator.locationListener != null) {
                locator.locationListener.onLocationChanged(locationInfo, LocationError.fromCode(0));
            }
        } else if (locator.locationListener != null) {
            locator.locationListener.onLocationChanged(null, LocationError.fromCode(-102005));
        }

    }
}
