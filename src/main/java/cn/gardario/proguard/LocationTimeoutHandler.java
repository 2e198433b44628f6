/*
 * Runs the timeout steps of a system location request on LocationDataModel's handler. Message 0
 * falls back to network-provider updates and arms message 1. Message 1 ends the request: it
 * unregisters systemLocationListener and reports error -102003 to locationListener.
 */
package cn.gardario.proguard;

import android.os.Handler;
import android.os.Message;

import cn.gardario.preference.SearchConfig;

class LocationTimeoutHandler extends Handler {
    final LocationDataModel dataModel;

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 0:
                dataModel.locationManager.requestLocationUpdates("network", 500L, 1.0F, dataModel.systemLocationListener);
                // The second deadline falls SearchConfig.gpsGetTimeout milliseconds after the
                // network fallback starts.
                dataModel.timeoutHandler.sendEmptyMessageDelayed(1, SearchConfig.gpsGetTimeout);
                break;
            case 1:
                dataModel.timeoutHandler.removeMessages(0);
                dataModel.locationManager.removeUpdates(dataModel.systemLocationListener);
                if (dataModel.locationListener != null) {
                    dataModel.locationListener.onLocationResult(null, LocationError.fromCode(-102003));
                }
                break;
        }
    }

    LocationTimeoutHandler(LocationDataModel locationdatamodel) {
        super();
        dataModel = locationdatamodel;

    }
}
