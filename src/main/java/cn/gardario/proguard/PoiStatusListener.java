/*
 * Relays the POI module's status to DataModelCenter: onReady sets the POI ready bit and onFailed
 * sets the POI data-done bit.
 */
package cn.gardario.proguard;

import cn.gardario.vui.interfaces.ServiceCallback;

class PoiStatusListener implements ServiceCallback{
    final DataModelCenter center;

    PoiStatusListener(DataModelCenter datamodelcenter) {
        center = datamodelcenter;
    }

    @Override
    public void onReady() {
        center.markInitDone("POI");
    }

    @Override
    public void onFailed() {
        center.markDataDone("POI");
    }
}
