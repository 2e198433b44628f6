/*
 * Reacts to a preference update by logging it and reloading VendorPreference and then
 * SearchConfig, so later vendor checks and search settings see the new values.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.IUpdatePreferenceListener;
import cn.gardario.preference.SearchConfig;
import cn.gardario.preference.VendorPreference;

class VendorPreferenceListener implements IUpdatePreferenceListener {
    final LocationDataModel dataModel;

    @Override
    public void onUpdate() {
        LogUtil.d("LocationDataModel", "onUpdate");
        VendorPreference.loadVendorConfig();
        SearchConfig.loadConfig();
    }

    VendorPreferenceListener(LocationDataModel locationdatamodel) {
        super();
        dataModel = locationdatamodel;

    }
}
