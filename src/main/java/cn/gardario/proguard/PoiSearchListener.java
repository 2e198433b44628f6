/*
 * Turns POI search results into a POI_SHOW reply for the owning PlaceSearchSession. It reads the
 * session's position fields and filter builder, and adds each result to poiResults for later
 * numbered selection. An empty list or a null list ends the session with a no-shops message
 * instead.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.ErrorUtil;
import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.PreferenceConstants;
import cn.gardario.vui.interfaces.IPoiListener;
import cn.gardario.vui.modes.PoiInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class PoiSearchListener implements IPoiListener {
    final PlaceSearchSession session;

    PoiSearchListener(PlaceSearchSession placeSearchSession) {
        super();
        this.session = placeSearchSession;
    }
    
    @Override
    public void onPoiSearchResult(List pInfos, ErrorUtil pEc) {
        LogUtil.d(PlaceSearchSession.TAG, "onPOISearchResult:infos " + pInfos + ",ec " + pEc);
        JSONObject main = new JSONObject();
        JSONArray shops = new JSONArray();
        // A non-null list is handled whatever pEc holds; only a null list reads the error code.
        if (pInfos != null) {
            if (pInfos.size() > 0) {
                for (int i = 0; i < pInfos.size(); i++) {
                    shops.put(((PoiInfo)pInfos.get(i)).parse2JSONObj());
                    // Results are appended rather than replacing earlier ones, so a later spoken
                    // number n picks the n-th result gathered across all searches.
                    session.poiResults.add(pInfos.get(i));
                }
                JSONObject data = new JSONObject();
                session.putJson2(data, "shops", shops);
                JSONArray action = new JSONArray();
                // Filter positions 0 to 2 go to buildSelectJson, and focus follows the session's
                // sortOrder.
                action.put(session.buildFilterItem(0, "距离"));
                action.put(session.buildFilterItem(1, "星级"));
                action.put(session.buildFilterItem(2, "推荐"));
                session.putJson2(data, "actions", action);
                // These are the destination and current positions that handleLocation stored
                // before starting this search.
                session.putJson2(data, "destination_latitude", session.destLatitude);
                session.putJson2(data, "destination_longtitude", session.destLongitude);
                session.putString(data, "destination_address", session.destAddress);

                session.putJson2(data, "current_latitude", session.currentLatitude);
                session.putJson2(data, "current_longtitude", session.currentLongitude);
                session.putString(data, "current_address", session.lastAddress);

                session.putString(data, "onCancel", "{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"cancel\" , \"message\":\"取消\" }");
                session.putJson2(main, "result", data);
                session.putString(main, "answer", PreferenceConstants.sessionStringChooseNavigationIndex);
                BaseOutMode msg = new BaseOutMode();
                msg.domain = "SESSION_END";
                msg.type = "POI_SHOW";
                msg.originType = session.domain;
                msg.originCode = session.sessionCode;
                msg.data = main;
                // release is not called on this path, unlike the two failure branches below.
                session.outputProtocol(msg.toString(), session.domain, session.sessionCode);
            } else {
                BaseOutMode errorMode = TalkOutSession.showTalkMessage(session.domain, session.modeType, new String[] {
                    PreferenceConstants.sessionStringNoShopsError, session.sessionCode
                });
                session.outputProtocol(errorMode.toString(), session.domain, session.sessionCode);
                session.release();//not found
            }
        } else {
            // -1 is used when no error object was supplied.
            int errorCode = -1;
            if (pEc != null) {
                errorCode = pEc.code;
            }
            BaseOutMode errorMode = TalkOutSession.showTalkMessageAndErrorCode (session.domain, session.sessionCode, 
                    PreferenceConstants.sessionStringNoShopsError, errorCode);
            session.outputProtocol(errorMode.toString(), session.domain, session.sessionCode);
            session.release();//not found
        }
    }
}
