/*
 * Relays the location module's status to DataModelCenter: onReady sets the LOCATION ready bit and
 * onFailed sets the LOCATION data-done bit.
 */
package cn.gardario.proguard;

import cn.gardario.vui.interfaces.ServiceCallback;

class LocationStatusListener implements ServiceCallback{
    final DataModelCenter center;

    LocationStatusListener(DataModelCenter datamodelcenter) {
        center = datamodelcenter;
    }

    @Override
    public void onReady() {
        center.markInitDone("LOCATION");
    }

    @Override
    public void onFailed() {
        center.markDataDone("LOCATION");
    }

}
