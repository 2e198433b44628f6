/*
 * Relays the media module's status to DataModelCenter: onReady sets the MEDIA ready bit and
 * onFailed sets the MEDIA data-done bit.
 */
package cn.gardario.proguard;

import cn.gardario.vui.interfaces.ServiceCallback;

class MediaStatusListener implements ServiceCallback{
    final DataModelCenter center;

    MediaStatusListener(DataModelCenter datamodelcenter) {
        center = datamodelcenter;
    }

    @Override
    public void onReady() {
        center.markInitDone("MEDIA");
    }

    @Override
    public void onFailed() {
        center.markDataDone("MEDIA");
    }
}
