/*
 * Relays the stock module's status to DataModelCenter: onReady sets the STOCK ready bit and
 * onFailed sets the STOCK data-done bit.
 */
package cn.gardario.proguard;

import cn.gardario.vui.interfaces.ServiceCallback;

class StockStatusListener implements ServiceCallback {
    final DataModelCenter center;

    StockStatusListener(DataModelCenter datamodelcenter) {
        center = datamodelcenter;
    }

    @Override
    public void onReady() {
        center.markInitDone("STOCK");
    }

    @Override
    public void onFailed() {
        center.markDataDone("STOCK");
    }

}
