/*
 * Relays the weather module's status to DataModelCenter: onReady sets the WEATHER ready bit and
 * onFailed sets the WEATHER data-done bit.
 */
package cn.gardario.proguard;

import cn.gardario.vui.interfaces.ServiceCallback;

class WeatherStatusListener implements ServiceCallback{
    final DataModelCenter center;

    WeatherStatusListener(DataModelCenter datamodelcenter) {
        center = datamodelcenter;
    }

    @Override
    public void onReady() {
        center.markInitDone("WEATHER");
    }

    @Override
    public void onFailed() {
        center.markDataDone("WEATHER");
    }
}
