/*
 * Relays the app module's status to DataModelCenter: onReady sets the APP ready bit and onFailed
 * sets the APP data-done bit.
 */
package cn.gardario.proguard;

import cn.gardario.vui.interfaces.ServiceCallback;

class AppStatusListener implements ServiceCallback {
    final DataModelCenter center;

    AppStatusListener(DataModelCenter datamodelcenter) {
        center = datamodelcenter;
    }

    @Override
    public void onReady() {
        center.markInitDone("APP");
    }

    @Override
    public void onFailed() {
        center.markDataDone("APP");
    }

}
