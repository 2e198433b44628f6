/*
 * Relays the contact module's status to DataModelCenter: onReady sets the CONTACT ready bit and
 * onFailed sets the CONTACT data-done bit.
 */
package cn.gardario.proguard;

import cn.gardario.vui.interfaces.ServiceCallback;

class ContactStatusListener implements ServiceCallback {
    final DataModelCenter center;

    ContactStatusListener(DataModelCenter datamodelcenter) {
        center = datamodelcenter;
    }

    @Override
    public void onReady() {
        center.markInitDone("CONTACT");
    }

    @Override
    public void onFailed() {
        center.markDataDone("CONTACT");
    }
}
