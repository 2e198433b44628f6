/*
 * Relays the memo module's status to DataModelCenter: onReady sets the MEMO ready bit and onFailed
 * sets the MEMO data-done bit.
 */
package cn.gardario.proguard;

import cn.gardario.vui.interfaces.ServiceCallback;

class MemoStatusListener implements ServiceCallback {
    final DataModelCenter center;

    MemoStatusListener(DataModelCenter datamodelcenter) {
        center = datamodelcenter;
    }

    @Override
    public void onReady() {
        center.markInitDone("MEMO");
    }

    @Override
    public void onFailed() {
        center.markDataDone("MEMO");
    }
}
