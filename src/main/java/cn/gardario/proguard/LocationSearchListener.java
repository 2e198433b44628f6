/*
 * Passes the location provider's callbacks to the owning PlaceSearchSession, logging each one and
 * sending single and list results alike into handleLocationResult.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.ErrorUtil;
import cn.gardario.common.util.LogUtil;
import cn.gardario.vui.interfaces.ILocationListener;
import cn.gardario.vui.modes.LocationInfo;

import java.util.ArrayList;
import java.util.List;

class LocationSearchListener implements ILocationListener {
    final PlaceSearchSession session;

    LocationSearchListener(PlaceSearchSession placeSearchSession) {
        super();
        this.session = placeSearchSession;
    }
    
    @Override
    public void onLocationChanged(LocationInfo pInfo, ErrorUtil pEc) {
        LogUtil.d(PlaceSearchSession.TAG, "onLocationChanged:info " + pInfo + ",ec " + pEc);
        // A single fix is wrapped in a one-element list so it takes handleLocationResult's
        // single-result branch; a null fix still gives a list of size one, which handleLocation
        // then ignores.
        List infos = new ArrayList();
        infos.add(pInfo);
        session.handleLocationResult(infos, pEc);
    }
    
    @Override
    public void onLocationResult(List pInfos, ErrorUtil pEc) {
        LogUtil.d(PlaceSearchSession.TAG, "onLocationResult:infos " + pInfos + ",ec " + pEc);
        session.handleLocationResult(pInfos, pEc);
    }
}
