/*
 * Runs one spoken place search as a session. putMode takes recognized modes, fills in the missing
 * city and position slots, and asks the location provider for a fix. Location replies come back
 * through LocationSearchListener into handleLocationResult, which either lists several candidates
 * for the user to pick by number or passes one to handleLocation; handleLocation records the
 * current and destination positions and starts a GPS or keyword POI search. PoiSearchListener
 * renders POI results from the shared fields and appends them to poiResults, which later numbered
 * selections index to build a route. setLocationProvider and setPoiSearcher must be called before
 * the first mode arrives, since putMode and release dereference both.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.ErrorUtil;
import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.PreferenceConstants;
import cn.gardario.vui.interfaces.ILocationListener;
import cn.gardario.vui.interfaces.IPoiListener;
import cn.gardario.vui.interfaces.LocationModel;
import cn.gardario.vui.interfaces.PoiModel;
import cn.gardario.vui.modes.LocationInfo;
import cn.gardario.vui.modes.PoiInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaceSearchSession extends BaseSession {
    static final String TAG = "PlaceSearchSession";

    /**
     * Domains accepted by accepts; DOMAIN_ERROR and UNKNOWN pass the check but reach putMode's
     * last branch, which ends the session.
     */
    private static final String[] DOMAIN_NAMES = new String[] {
        "cn.gardario.localsearch", 
        "DOMAIN_ERROR", 
        "DOMAIN_LOCAL", 
        "UNKNOWN"
    };
    
    private PoiModel poiSearcher;
    private LocationModel locationProvider;
    
    private String category;
    private String position;
    private String city;
    private int searchType;
    //mode , 0 gps , 1 key
    private int searchMode = 0;
    
    private IPoiListener poiListener;
    private ILocationListener locationListener;
    
    /**
     * -1 marks the current position as unknown; handleLocation and handleLocationResult test
     * currentLatitude < 0 before taking a fix as the current position.
     */
    double currentLatitude = -1;
    double currentLongitude = -1;
    /**
     * Written by handleLocation and read directly by PoiSearchListener when it renders results and
     * by showRoute.
     */
    double destLatitude;
    double destLongitude;
    String lastAddress;
    String destAddress;
    
    //当搜索key模式，需要获取当前地址才能继续工作 true if awaiting current location
    private boolean awaitingCurrentLocation = false;
    
    // -1 initial; 2 location list shown
    private int listState = -1;  
    /**
     * Page of LocationInfo candidates last shown; while listState is 2, a spoken number n picks
     * index n-1. release clears it and sets it to null.
     */
    private List pendingLocations;
    
    /**
     * PoiSearchListener appends every result here; numbered selections index it from 1 to build a
     * route.
     */
    ArrayList poiResults = new ArrayList();
    /**
     * Used only when handleLocationResult receives more candidates than pageNumber*pageSize.
     */
    private int pageSize = 5, pageNumber = 1;
    
    /**
     * Passed to both POI searches and compared in buildFilterItem to decide which filter has
     * focus.
     */
    private String sortOrder = "SORT_DEFAULT";
    
    public PlaceSearchSession() {
        // The listeners are created once and hold this session, so each provider callback lands
        // back in this object.
        initListeners();
    }

    @Override
    public String getModeDomain() {
        return "PlaceSearchSession";
    }

    @Override
    public void putMode(InputMode mode) {
        // Counts down unsupported modes. After an accepted mode resets the count to 3, the first
        // two unsupported modes in a row (2, 1) re-prompt, and the third (0) ends the session.
        if(!sessionEnded){
            if(!accepts(mode)){
                unsupportedCount--;
                if (unsupportedCount > 0) {
                    String msg = buildUnsupportedProtocol("MUTIPLE", "亲,请说第几个或说取消").toString();
                    outputProtocol(msg, domain, sessionCode);
                    return;
                } else {
                    String msg = buildUnsupportedProtocol(PreferenceConstants.unsupportEndShow, "抱歉，还是没听明白").toString();
                    outputProtocol(msg, domain, sessionCode);
                    release();
                    return;
                }
            }else if (accepts(mode)){
                unsupportedCount = 3;
            }
        }
        
        // domain and modeType are set before branching, so replies from every branch carry them.
        domain = "cn.gardario.localsearch";
        modeType = String.valueOf(mode.errorCode);
        if ("cn.gardario.localsearch".equals(mode.domain)) {
        	loadMode(mode);
            LocalSearchResult searchResult = (LocalSearchResult)mode;
            domain = mode.domain;
            sessionCode = searchResult.code;
            category = searchResult.category;
            // With uiHandleFlag set, the slots go to the UI and the session ends without any
            // location request.
            if (uiHandleFlag) {
            	LogUtil.e("muihandler",uiHandleFlag+"");
            	showPoiList(domain,searchResult.poi,searchResult.city, searchResult.category);
            } else {
                // Tells the user to wait, because the search only continues when the location
                // listener is called back.
                WaitingOutMode wMode = new WaitingOutMode();
                wMode.ttsAnswer = PreferenceConstants.sessionStringLocationWaiting;
                wMode.domain = "SESSION_SHOW";
                wMode.originType = domain;
                wMode.originCode = sessionCode;
                String msg = wMode.toString();
                outputProtocol(msg, domain, sessionCode);
    	        if (searchResult.city != null) {
    	            LogUtil.d(TAG, "pMode.currentCity :" + searchResult.city);
    	        } else {
    	            LogUtil.d(TAG, "pMode.currentCity is null");
    	        }
    	        if (searchResult.poi != null) {
    	            LogUtil.d(TAG, "pMode.currentPoi :" + searchResult.poi);
    	        } else {
    	            LogUtil.e(TAG, "pMode.currentPoi is null ");
    	        }
    	        //缺省插槽补充
    	        if ("CURRENT_CITY".equals(searchResult.city)) {
    	                // For CURRENT_CITY the city stays unset, so handleLocation takes it from
    	                // the fix. A named POI switches to keyword mode; CURRENT_LOC or no POI
    	                // leaves searchMode as it is (0 at the start).
    	                if (!"CURRENT_LOC".equals(searchResult.poi) && searchResult.poi != null) {
    	                    position = searchResult.poi;
    	                    searchMode = 1;
    	                }
    	                locationProvider.requestLocation(locationListener);
    	        } else if (searchResult.city != null && !"".equals(searchResult.city)) {
    	            city = searchResult.city;
    	            // No awaitingCurrentLocation here, so the fix itself becomes the destination
    	            // and the search runs around it.
    	            if ("CURRENT_LOC".equals(searchResult.poi)) {
    	                locationProvider.requestLocation(locationListener);
    	            } else if (searchResult.poi != null && !"".equals(searchResult.poi)) {
    	                position = searchResult.poi;
    	                LogUtil.i(TAG, "city :" + city + " position :" + position + " mCategory:" + category + " searchType:" + searchType);
    	                searchMode = 1;
    	                // The first fix is stored as the current position; handleLocation then
    	                // looks up the named place by key, and that second reply becomes the
    	                // destination.
    	                awaitingCurrentLocation = true;
    	                locationProvider.requestLocation(locationListener);
    	            } else {
    	                LogUtil.i(TAG, "city :" + city + " mCategory:" + category + " searchType:" + searchType);
    	                searchMode = 1;
    	                position = null;
    	                // Same two-step lookup, but the key lookup gets a null position, so only
    	                // the city narrows it.
    	                awaitingCurrentLocation = true;
    	                locationProvider.requestLocation(locationListener);
    	            }
    	        } else if ("CURRENT_LOC".equals(searchResult.poi)) {
    	            locationProvider.requestLocation(locationListener);
    	        } else if (searchResult.poi == null) {
                    BaseOutMode errorMode = TalkOutSession.showTalkMessage(domain, modeType, new String[] {
                        PreferenceConstants.sessionStringLocationError, sessionCode
                    });
                    outputProtocol(errorMode.toString(), domain, sessionCode);
                    release();
    	        } else {
    	            // A POI without a city: the single fix becomes both destination and current
    	            // position, and its city fills city in handleLocation.
    	            position = searchResult.poi;
    	            searchMode = 1;
                    locationProvider.requestLocation(locationListener);
    	        }
            }
        } else if ("DOMAIN_LOCAL".equals(mode.domain)) {
            LocalMode localMode = (LocalMode)mode;
            switch (localMode.getType()) {
            // Type 0 always ends the session; only a confirm of "cancel" also sends a PLACE_CANCEL
            // reply first.
            case 0:
                BaseOutMode main = new BaseOutMode();
                main.domain = "SESSION_END";
                main.originCode = sessionCode;
                main.originType = domain;
                if (localMode.getConfirm().equals("cancel")) {
                    main.type = "PLACE_CANCEL";
                    
                    JSONObject data = new JSONObject();
                    putStringIfNotEmpty(data, "answer", PreferenceConstants.getPreference("cancel_operation_tts"));
                    putStringIfNotEmpty(data, "tts", PreferenceConstants.getPreference("cancel_operation_tts"));
                    main.data = data;
                    outputProtocol(main.toString(), domain, sessionCode);
                }
                release();
                break;
            case 2:
                // Integer.valueOf throws on text that is not numeric.
                int selected = Integer.valueOf(localMode.getSelect());
                LogUtil.e("selected number", selected+"");
                // While the location list is shown, a number within it picks a pending location.
                // Otherwise it picks an accumulated POI result and a route is shown; a number out
                // of range is answered as such.
                if (listState == 2 && selected >= 1 && selected <= pendingLocations.size()) {
                    LocationInfo lInfo = (LocationInfo)pendingLocations.get(selected - 1);
                    // Resetting listState before handleLocation means a later number indexes
                    // poiResults instead of the location list.
                    listState = -1;
                    handleLocation(lInfo);
                } else {
                    BaseOutMode baseMode = new BaseOutMode();
                    baseMode.domain = "SESSION_SHOW";
                    baseMode.originCode = sessionCode;
                    baseMode.originType = domain;
                    if (selected >= 1 && selected <= poiResults.size()) {
                        PoiInfo sMode = (PoiInfo)poiResults.get(selected - 1);
                        showRoute(sMode);
                    } else {
                        baseMode.type = "TALK_SHOW";
                        String message = PreferenceConstants.sessionStringSelectionOutOfRange;
                        JSONObject data = new JSONObject();
                        putStringIfNotEmpty(data, "answer", message);
                        baseMode.data = data;
                        String msg = baseMode.toString();
                        outputProtocol(msg, domain, sessionCode);
                    }
                }
                break;
            default :
                break;
            }
        } else {
            BaseOutMode msg = new BaseOutMode();
            msg.domain = "SESSION_END";
            msg.type = "TALK_SHOW";
            JSONObject data = new JSONObject();
            // Recognizer text is echoed back as the question, and any other domain gets an
            // unknown-intent reply; both paths end the session.
            if ("DOMAIN_RECOGNIZER".equals(mode.domain)) {
                putStringIfNotEmpty(data, "question", mode.text);
                msg.data = data;
                outputProtocol(msg.toString(), domain, sessionCode);
                release();
            } else {
                putStringIfNotEmpty(data, "answer", PreferenceConstants.pickRandomItem(PreferenceConstants.getPreference("unknown_tts")));
                putStringIfNotEmpty(data, "tts", PreferenceConstants.pickRandomItem(PreferenceConstants.getPreference("unknown_tts")));
                msg.data = data;
                outputProtocol(msg.toString(), domain, sessionCode);
                release();
            }
        }
    }
    
    public void setLocationProvider(LocationModel pLm) {
        locationProvider = pLm;
    }
    
    public void setPoiSearcher(PoiModel pPs) {
        poiSearcher = pPs;
    }
    
    private void initListeners() {
        poiListener = new PoiSearchListener(this);
        locationListener = new LocationSearchListener(this);
    }
    
    /**
     * Swallows JSONException after printing its stack trace, so a failed put just leaves the key
     * out.
     */
    final void putString(JSONObject json, String tag, String text) {
        try {
            json.put(tag, text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Same as putString but takes any value; used here for numbers, booleans, arrays and objects.
     */
    void putJson2(JSONObject json, String tag, Object jsonObject2) {
        try {
            json.put(tag, jsonObject2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Builds one sort filter entry whose focus is true only for the title that matches sortOrder.
     * For example, SORT_DEFAULT focuses the item titled 推荐 and neither of the other two.
     */
    JSONObject buildFilterItem(int postion, String text) {
        JSONObject json1 = new JSONObject();
        putString(json1, "title", text);
        putString(json1, "onSelected", PreferenceConstants.buildSelectJson(postion));
        putJson2(
            json1,
            "focus",
            Boolean.valueOf((sortOrder.equals("SORT_DISTANCE") && text.equals("距离")) || (sortOrder.equals("SORT_RATING") && text.equals("星级")) || (sortOrder
                    .equals("SORT_DEFAULT") && text.equals("推荐"))));
        return json1;
    }
    
    /**
     * Numbers candidates from 1 in list order inside each onSelected payload, matching putMode's
     * selected - 1 lookup in pendingLocations; the third item carries select 3 and maps to index
     * 2.
     */
    private JSONObject buildLocationsJson(List locationList) {
        JSONObject main = new JSONObject();
        JSONArray list = new JSONArray();
        int i = 0;
        for (Iterator itr = locationList.iterator();itr.hasNext();){
            LocationInfo info = (LocationInfo)itr.next();
            String selectString = "{\"service\":\"DOMAIN_LOCAL\" , \"select\":\"" + (i+1) + "\"}";
            i++;
            JSONObject dataItem = info.parse2JSONObj();
            putStringIfNotEmpty(dataItem, "onSelected", selectString);
            putArrayItem(list, dataItem);
        }
        JSONObject location = new JSONObject();
        putJson(location, "location", list);
        // The cancel payload carries confirm cancel, the value putMode's DOMAIN_LOCAL branch
        // compares against.
        putStringIfNotEmpty(location, "onCancel", "{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"cancel\" , \"message\":\"取消\" }");
        putStringIfNotEmpty(main, "answer", PreferenceConstants.sessionStringChooseNavigationIndex);
        putJson(main, "result", location);
        return main;
    }
    
    /**
     * Packs both end points of a route under result, with an answer that names the destination
     * address.
     */
    private JSONObject buildRouteJson(double currentLat, double currentLng, double destLat, double destLng, String currentC, String destCity, String currentAddress, String destAddress) {
        JSONObject main = new JSONObject();
        putString(main, "answer", "为您定位到"+destAddress);
        JSONObject data = new JSONObject();
        putJson2(data, "fromLatitude", Double.valueOf(currentLat));
        putJson2(data, "fromLongtitude", Double.valueOf(currentLng));
        putJson2(data, "toLatitude", Double.valueOf(destLat));
        putJson2(data, "toLongtitude", Double.valueOf(destLng));
        putString(data, "fromCity", currentC);
        putString(data, "toCity", destCity);
        putString(data, "fromPosition", currentAddress);
        putString(data, "toPosition", destAddress);
        putJson2(main, "result", data);
        return main;
    }
    
    /**
     * Reports provider errors under the cn.gardario.map domain with the error's own message and
     * code; callers release afterwards.
     */
    private void reportError(ErrorUtil pEc) {
        BaseOutMode errorMode = TalkOutSession.showTalkMessageAndErrorCode("cn.gardario.map", sessionCode, pEc.message, pEc.code);
        outputProtocol(errorMode.toString(), domain, sessionCode);
    }
    
    private void handleLocation(LocationInfo pInfo) {
        // A null fix or one at exactly 0,0 is ignored: no search starts and the session stays
        // open.
        if (pInfo == null || pInfo.getLatitude() == 0 && pInfo.getLongitude() == 0) {
            // invalid location: nothing to do
        } else {
            // In the two-step key flow this branch takes the first fix and clears the flag, so the
            // key lookup's reply goes to the else branch as the destination.
            if (awaitingCurrentLocation) {
                currentLatitude = pInfo.getLatitude();
                currentLongitude = pInfo.getLongitude();
                lastAddress = pInfo.getAddress();
                locationProvider.searchLocationByKey(locationListener, city, position);
                awaitingCurrentLocation = false;
            } else {
                destLatitude = pInfo.getLatitude();
                destLongitude = pInfo.getLongitude();
                destAddress = pInfo.getAddress();
                // When no current position is known yet, the destination also serves as the start.
                if (currentLatitude < 0) {
                    currentLatitude = pInfo.getLatitude();
                    currentLongitude = pInfo.getLongitude();
                    lastAddress = pInfo.getAddress();
                }
                if (city == null || "".equals(city)) {
                    city = pInfo.getCity();
                }
                // Mode 0 searches around the destination coordinates; mode 1 searches by the city
                // and position text.
                switch (searchMode) {
                case 0:
                    LogUtil.i(TAG, "-search by gps-");
                    poiSearcher.searchPoiByGps(destLatitude, destLongitude, city, category, null, sortOrder, 100, 1000, poiListener);
                    break;
                case 1:
                    LogUtil.i(TAG, "-search by key-");
                    poiSearcher.searchPoiByKey(city, position, category, sortOrder, 100, 1000, poiListener);
                    break;
                }
            }
        }
    }
    
    /**
     * The start point comes from the session's current position fields, and both cities come from
     * the POI's city; the session then ends.
     */
    private void showRoute(PoiInfo pStore) {
        double destinationLatitude = pStore.getLatitude();
        double destinationLongtitude = pStore.getLongitude();
        double currentLatitude = this.currentLatitude;
        double currentLongtitude = this.currentLongitude;
        String currentAddress = this.lastAddress;
        String destAddress = pStore.getName();
        String currentCity = pStore.getCity();
        String destCity = pStore.getCity();
        BaseOutMode msg = new BaseOutMode();
        msg.domain ="SESSION_END";
        msg.type = "ROUTE_SHOW";
        msg.originType = domain;
        msg.originCode = sessionCode;
        JSONObject data = buildRouteJson(currentLatitude, currentLongtitude, destinationLatitude, destinationLongtitude, currentCity, destCity, currentAddress, destAddress);
        msg.data = data;
        outputProtocol(msg.toString(), domain, sessionCode);
        release();
    }

    /**
     * Passes the raw slots to the UI as UI_HANDLE_SHOW and ends the session without searching.
     */
    private void showPoiList(String domain, String poi, String city, String category) {
        BaseOutMode msg = new BaseOutMode();
        msg.domain = "SESSION_END";
        msg.type = "UI_HANDLE_SHOW";
        msg.originType = this.domain;
        msg.originCode = sessionCode;
        JSONObject data = new JSONObject();
        JSONObject result = new JSONObject();
        putStringIfNotEmpty(result, "poi", poi);
        putStringIfNotEmpty(result, "city", city);
        putStringIfNotEmpty(result, "category", category);
        putStringIfNotEmpty(result, "sessionType", "POI_SHOW");
        putJson(data, "result", result);
        msg.data = data;
        outputProtocol(msg.toString(), this.domain, sessionCode);
        release();
    }
    
    /**
     * Checks the error first, then emptiness, then the count. One result is used directly; several
     * are shown as a numbered list, and the session waits for a DOMAIN_LOCAL selection.
     */
    void handleLocationResult(List pInfos, ErrorUtil pEc) {
        if (pEc != null && pEc.code != 0) {
            reportError(pEc);
            release();
        } else {
            if ((pInfos == null) || (pInfos.size() == 0)) {
                // A null or empty list is reported with code -1 and ends the session.
                reportError(new ErrorUtil(-1, "暂时没有查询到相关数据"));
                release();
            } else {
                List list = pInfos;
                switch (pInfos.size()) {
                    case 1:
                        // The current position is taken from this result only when it is not
                        // known yet.
                        if (currentLatitude < 0) {
                            currentLatitude = ((LocationInfo)pInfos.get(0)).getLatitude();
                            currentLongitude = ((LocationInfo)pInfos.get(0)).getLongitude();
                            lastAddress = ((LocationInfo)pInfos.get(0)).getAddress();
                        }
                        handleLocation((LocationInfo)pInfos.get(0));
                        break;
                    default : 
                        // Only paging when there are more results than one page. For example, with
                        // page 1 of size 5 and 7 results, items 0 to 4 are kept; with 5 or fewer,
                        // all of them.
                        if (pInfos.size()>(pageNumber*pageSize)) {
                            list = new ArrayList();
                            for (int i = ((pageNumber-1)*pageSize); i < (pageNumber*pageSize); i++) {
                                list.add(pInfos.get(i));
                            }
                        }
                        // listState 2 makes putMode send the next number to pendingLocations.
                        pendingLocations = list;
                        listState = 2;
                        BaseOutMode msg = new BaseOutMode();
                        msg.domain = "SESSION_SHOW";
                        msg.type = "MUTIPLE_LOCATION";
                        // Only the page is rendered, so the numbers displayed match
                        // pendingLocations.
                        JSONObject data = buildLocationsJson(list);
                        msg.data = data;
                        msg.originType = domain;
                        msg.originCode = sessionCode;
                        outputProtocol(msg.toString(), domain, sessionCode);
                }
            }
        }
    }
    
    @Override
    public boolean accepts(InputMode mode) {
        for (int i = 0; i < DOMAIN_NAMES.length; i++) {
            if (DOMAIN_NAMES[i].equals(mode.domain)) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    public void release() {
        // Besides the base cleanup, cancels any running location or POI request and drops the
        // pending candidate list; poiResults is left as it is.
        super.release();
        LogUtil.d(TAG, " syncTask cancel_-----------------------------------------");
        locationProvider.cancel();
        poiSearcher.cancelSearch();
        if (pendingLocations != null) {
            pendingLocations.clear();
            pendingLocations = null;
        }
    }

}
