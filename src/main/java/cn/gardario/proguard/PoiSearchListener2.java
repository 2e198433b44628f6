/*
 * Turns POI search results into the LocationInfo list that RouteSessionHandler consumes. Each
 * POI's location, or a new LocationInfo when it has none, is stamped with the POI name. The list
 * is then handed over with operation 1, as a fresh result.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.ErrorUtil;
import cn.gardario.common.util.LogUtil;
import cn.gardario.vui.interfaces.IPoiListener;
import cn.gardario.vui.modes.LocationInfo;
import cn.gardario.vui.modes.PoiInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class PoiSearchListener2 implements IPoiListener {

    final RouteSessionHandler session;

    PoiSearchListener2(RouteSessionHandler routeSession) {
        session = routeSession;
    }

    @Override
    public void onPoiSearchResult(List poiInfos, ErrorUtil error) {
        LogUtil.d("RouteSession", "onPOISearchResult:infos " +
                poiInfos + ",code " + error);
        // A null input reaches processLocationResult as null, which treats it like an empty list
        // and answers with the no-result message.
        ArrayList locations = null;
        if (poiInfos != null) {
            locations = new ArrayList();
            Iterator iterator = poiInfos.iterator();
            while (iterator.hasNext()) {
                PoiInfo poiInfo = (PoiInfo) iterator.next();
                LocationInfo locationInfo = poiInfo.getLocationInfo();
                if (locationInfo == null) {
                    // A POI without location data still contributes an entry, carrying only the
                    // name set below.
                    locationInfo = new LocationInfo();
                }
                // The name is what the destination step later shows as toPosition for a searched
                // place.
                locationInfo.setName(poiInfo.getName());
                locations.add(locationInfo);
            }
        }
        session.processLocationResult(locations, error, 1);
    }
}
