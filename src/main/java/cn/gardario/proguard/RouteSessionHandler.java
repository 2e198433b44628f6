/*
 * Drives a spoken route request from a parsed map intent to a final route message, resolving first
 * the start and then the destination through asynchronous location and POI lookups. putMode starts
 * the flow and sets routeState. Every lookup reply comes back through the two listener objects
 * into processLocationResult, which hands a single hit to onLocationPicked or shows a page of
 * candidates. onLocationPicked moves routeState from the start to the destination and, once the
 * destination is known, emits the ROUTE_SHOW result and releases. Page and selection inputs arrive
 * later as DOMAIN_LOCAL modes that read the shared locations, pageIndex and pagedLocations fields.
 * setLocator and setPoiSearcher must be called before a map input arrives.
 */
package cn.gardario.proguard;

import cn.gardario.common.DataTool;
import cn.gardario.common.util.ErrorUtil;
import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.PreferenceConstants;
import cn.gardario.vui.interfaces.ILocationListener;
import cn.gardario.vui.interfaces.IPoiListener;
import cn.gardario.vui.interfaces.LocationModel;
import cn.gardario.vui.interfaces.PoiModel;
import cn.gardario.vui.modes.LocationInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RouteSessionHandler extends BaseSession
{

	/**
	 * Lookup collaborators injected through the setters; release cancels and nulls both.
	 */
	private PoiModel poiSearcher;
	private LocationModel locator;
	/**
	 * The map intent that started the session. Its empty toPoi and toCity are filled with
	 * CURRENT_LOC and CURRENT_CITY, and both are read again when the destination is resolved and
	 * when a page prompt is built.
	 */
	private LocationMode locationMode;

	/**
	 * Paging state over locations. pageCount is totalCount divided by pageSize, rounded up.
	 * pageIndex is zero-based. currentOffset ends one past the last item of the page getPage
	 * built.
	 */
	private int pageCount;
	private int totalCount = 0;
	private int pageIndex = 0;
	private int currentOffset = 0;
	private int pageSize = 5;

	/**
	 * Endpoints built up across callbacks: the start is fixed first, then the destination, and all
	 * eight fields go into the ROUTE_SHOW result.
	 */
	private String fromCity;
	private String toCity;
	private String fromAddress;
	private String toAddress;
	private double fromLongitude;
	private double fromLatitude;
	private double toLongitude;
	private double toLatitude;

	/**
	 * The domains that accepts lets through; any other input goes to processUnsupportedInput.
	 */
	private final static String supportedDomains[] = {"cn.gardario.map","DOMAIN_RECOGNIZER", "DOMAIN_LOCAL", "UNKNOWN"};

	/**
	 * Values of routeState, telling onLocationPicked what the next lookup reply resolves. In
	 * order: the start itself, the destination, the start's city before a POI search near it, or
	 * the city of start coordinates whose first reply had none.
	 */
	private static final int ROUTE_PARSE_FROM = 0;
	private static final int ROUTE_PARSE_TO = 1;
	private static final int ROUTE_PARSE_FROM_POI = 2;
	private static final int ROUTE_PARSE_FROM_FIND_CITY_NULL = 3;

	/**
	 * Any value outside the four constants, including the initial -1, makes onLocationPicked
	 * ignore the pick.
	 */
	private int routeState = -1; // -1 is not use , 0 is start , 1 is destination
	
	private List locations; // all infos
	private List pagedLocations; // infos of the current page
	
	public RouteSessionHandler()
	{
	}

	/**
	 * Sends the message and code as a talk message tagged with the map domain; callers release the
	 * session themselves afterwards.
	 */
	private void reportError(ErrorUtil code)
	{
		String result = TalkOutSession.showTalkMessageAndErrorCode("cn.gardario.map", sessionCode, code.message, code.code).toString();
		outputProtocol(result, domain, sessionCode);
	}
	/**
	 * Consumes one resolved location according to routeState. Each call either starts another
	 * lookup, whose reply re-enters here through processLocationResult, or finishes the session.
	 */
	private void onLocationPicked(LocationInfo info)
	{
		LogUtil.d("RouteSession", "onLocationPicked:info " + info);
        switch (routeState)
        {
        case ROUTE_PARSE_FROM:
        	LogUtil.d("RouteSession", "PARSE_FROM");
        	// Coordinates are stored before the city check, so the fallback below can look them up
        	// again when the reply has no city.
        	fromLatitude = info.getLatitude();
            fromLongitude = info.getLongitude();
            String tmpCity = info.getCity();
            if(tmpCity != null && !"".equals(tmpCity))
            {
            	// When the start was the current-position placeholder, the real street address
            	// from the reply replaces it if the reply has one.
            	if (PreferenceConstants.sessionStringCurrentPoi.equals(fromAddress) && info.getAddress() != null && !"".equals(info.getAddress())) {
                    fromAddress = info.getAddress();
                }
            	
            	// An explicit start city from the request wins; only an empty value or
            	// CURRENT_CITY is replaced by the located city.
            	if(fromCity == null || "".equals(fromCity) || "CURRENT_CITY".equals(fromCity))
            	{
            		fromCity = info.getCity();
            	}
            	LogUtil.d("RouteSession", "fromLatitude:"+fromLatitude+"　fromLongtitude:"+fromLongitude+" city :"+tmpCity );
            	// Empty destination fields default to the current location and city, which makes
            	// the destination lookup request the device location.
            	if (locationMode.toPoi == null || (locationMode.toPoi.equals(""))) {
                    locationMode.toPoi = "CURRENT_LOC";
                }
                if (locationMode.toCity == null || (locationMode.toCity.equals(""))) {
                    locationMode.toCity = "CURRENT_CITY";
                }
            	// The state must switch before the lookup starts, because its reply is handled
            	// under ROUTE_PARSE_TO.
            	routeState = ROUTE_PARSE_TO;
            	// Example: toPoi "airport" with toCity CURRENT_CITY takes this branch, sets toCity
            	// to the start's city and searches "airport" there. toPoi CURRENT_LOC requests the
            	// device location instead.
            	if(locationMode.toPoi.equals("CURRENT_LOC") || locationMode.toCity.equals("CURRENT_CITY"))
            	{
            		if (locationMode.toCity.equals("CURRENT_CITY")) {
                        toCity = tmpCity;
                    } else {
                        toCity = locationMode.toCity;
                    }
                    if (locationMode.toPoi.equals("CURRENT_LOC")) {
                        toAddress = "当前位置";
                        // toAddress holds the placeholder 当前位置 (current location) so that
                        // ROUTE_PARSE_TO knows to replace it with the located address.
                        locator.requestLocation(locationListener);
                    } else {
                        toAddress = locationMode.toPoi;
                        poiSearcher.searchPoiByKey(toCity, toAddress, null, null,
                				                   100, 1000, poiListener);
                    }
            	}else
            	{
            		toAddress = locationMode.toPoi;
            		toCity = locationMode.toCity;
            		LogUtil.d("RouteSession", "-----searchPoiByKeyword-----" + toAddress + toCity);
        			poiSearcher.searchPoiByKey( toCity, toAddress, null, null,
        					                    100, 1000, poiListener);
            	}
            	
            }else
            {
            	LogUtil.d("RouteSession", "--onLocationPicked-request location city null & start to use lat lon to get city-");
            	// Without a city the start is not used yet. If coordinates exist they are looked
            	// up by coordinates under ROUTE_PARSE_FROM_FIND_CITY_NULL; otherwise no further
            	// request is made from here.
            	if(fromLatitude != 0.0 && fromLongitude!= 0.0)
            	{
            		routeState = ROUTE_PARSE_FROM_FIND_CITY_NULL;
            		locator.requestLocationByCoords(locationListener, fromLatitude, fromLongitude);
            	}
            } 
            
            break;
        case ROUTE_PARSE_TO:
            toLatitude = info.getLatitude();
            toLongitude = info.getLongitude();
            LogUtil.d("RouteSession", "PARSE_TO:"+toAddress+"from:"+fromAddress);
            // Only the current-location placeholder is overwritten; a searched place keeps the
            // user's own wording.
            if ("当前位置".equals(toAddress)) {
                if (info.getAddress() != null && !"".equals(info.getAddress())&&info.getAddress() !=null) {
                    toAddress = info.getAddress();                 
                }
            }
            
            LogUtil.d("RouteSession", "toLantitude :"+toLatitude+"toLongtitude:"+toLongitude);
            // Final answer: ends the session with a ROUTE_SHOW payload holding both endpoints and
            // the route-preparing TTS text, then releases.
            BaseOutMode output = new BaseOutMode();
            output.domain = "SESSION_END";
            output.type = "ROUTE_SHOW";
            output.originType = domain;
            output.originCode = sessionCode;
            JSONObject dataJson = new JSONObject();
            JSONObject result = new JSONObject();
            putJson(result, "fromLatitude", fromLatitude);
            putJson(result, "fromLongtitude", fromLongitude);
            putStringIfNotEmpty(result, "fromCity", fromCity);
            putStringIfNotEmpty(result, "fromPosition", fromAddress);

            putJson(result, "toLatitude", toLatitude);
            putJson(result, "toLongtitude", toLongitude);
            putStringIfNotEmpty(result, "toCity", toCity);
            // For a current-location destination the resolved address is shown; otherwise the
            // picked result's name, which for POI searches is the POI name.
            putStringIfNotEmpty(result, "toPosition", "CURRENT_LOC".equals(locationMode.toPoi) ? toAddress : info.getName());
            
            putStringIfNotEmpty(dataJson, "tts", PreferenceConstants.getPreference("route_preparing_tts"));
            putStringIfNotEmpty(dataJson, "answer", PreferenceConstants.getPreference("route_preparing_tts"));
            putJson(dataJson,"result", result);
            
            output.data = dataJson;
            
            String strOutput = output.toString();
            
            outputProtocol(strOutput, domain, sessionCode);
            release();
            break;
        case ROUTE_PARSE_FROM_POI:
        	LogUtil.d("RouteSession", "PARSE_FROM_POI");
            // Switches to ROUTE_PARSE_FROM so that the POI search reply below is treated as the
            // start itself.
            routeState = ROUTE_PARSE_FROM; 
            fromCity = info.getCity();
            LogUtil.d("RouteSession", "fromcity is : "+fromCity + "-----from poi is: " +  fromAddress);
            // The device location here only supplies a city and coordinates to search around for
            // fromAddress.
            poiSearcher.searchPoiByGps(info.getLatitude(), info.getLongitude(), fromCity, 
            		                     null, fromAddress, null, 100, 1000, poiListener);
            break;
        case ROUTE_PARSE_FROM_FIND_CITY_NULL:
        	LogUtil.d("RouteSession", "PRASE_FROM_FIND_CITY_NULL");
            // Mirrors the city-present path of ROUTE_PARSE_FROM, but the city now comes from the
            // coordinate lookup reply.
            if (PreferenceConstants.sessionStringCurrentPoi.equals(fromAddress) && info.getAddress() != null && !"".equals(info.getAddress())) {
                fromAddress = info.getAddress();
            }
            fromCity = info.getCity();
            LogUtil.d("RouteSession", "--CITY_NULL-getCityFromGecodeSearch-"+fromCity);
            if (locationMode.toPoi == null || (locationMode.toPoi.equals(""))) {
                locationMode.toPoi = "CURRENT_LOC";
            }
            if (locationMode.toCity == null || (locationMode.toCity.equals(""))) {
                locationMode.toCity = "CURRENT_CITY";
            }
            routeState = ROUTE_PARSE_TO;
            if(locationMode.toPoi.equals("CURRENT_LOC") || locationMode.toCity.equals("CURRENT_CITY"))
            {
            	if (locationMode.toCity.equals("CURRENT_CITY")) {
                    toCity = info.getCity();
                } else {
                    toCity = locationMode.toCity;
                }
                if (locationMode.toPoi.equals("CURRENT_LOC")) {
                    toAddress = "当前位置";
                    locator.requestLocation(locationListener);
                } else {
                    toAddress = locationMode.toPoi;
                    poiSearcher.searchPoiByKey(toCity, toAddress, null, null, 
                    		                   100, 1000, poiListener);
                }
            }else
            {
            	toAddress = locationMode.toPoi;
                toCity = locationMode.toCity;
                poiSearcher.searchPoiByKey(toCity, toAddress, null, null,
                		                   100, 1000, poiListener);
            }
            break;
        default:
            break;
	  }
	}
    /**
     * Used when uiHandleFlag is set. Nothing is resolved: the raw start and destination texts go
     * back as a UI_HANDLE_SHOW end message, and the session is released. The domain parameter
     * fills the service key, while this.domain tags the envelope.
     */
    private void sendRouteResult(String domain, String fromPoi, String fromCity, String toPoi, String toCity) {
        BaseOutMode output = new BaseOutMode();
        output.domain = "SESSION_END";
        output.type = "UI_HANDLE_SHOW";
        output.originType = this.domain;
        output.originCode = sessionCode;
        JSONObject dataJson = new JSONObject();
        JSONObject result = new JSONObject();
        putStringIfNotEmpty(result, "service", domain);
        putStringIfNotEmpty(result, "fromPoi", fromPoi);
        putStringIfNotEmpty(result, "fromCity", fromCity);
        putStringIfNotEmpty(result, "toPoi", toPoi);
        putStringIfNotEmpty(result, "toCity", toCity);
        putStringIfNotEmpty(result, "sessionType", "ROUTE_SHOW");
        putJson(dataJson,"result", result);
        output.data = dataJson;

        String strOutput = output.toString();

        outputProtocol(strOutput, this.domain, sessionCode);
        release();
        
    }
	/**
	 * Common sink for every lookup reply and for page navigation. A non-zero error code, or a null
	 * or empty list, is reported and releases the session; otherwise the list becomes the
	 * session's locations. Operation 1 is a fresh result and resets to the first page. Operations
	 * 2 and 3 re-render the next or previous page and keep the pageIndex the caller already moved.
	 */
	void processLocationResult(final List infos, ErrorUtil code, final int operation)
	{
		 LogUtil.d("RouteSession", "processLocationResult:infos " + infos + ",error " + code);
		 if ((code != null) && (code.code != 0)) {
            reportError(code);
            release();
        } else if ((infos == null) || (infos.size() == 0)) {
            reportError(new ErrorUtil(-1, PreferenceConstants.getPreference("route_no_result_tts")));
            release();
        } else {
        	this.locations = infos;
        	if (operation == 1) {
        		pageIndex = 0;
        	}
        	totalCount = infos.size();
        	// Rounding up: 12 results with pageSize 5 give 12/5 = 2 plus 1 for the remainder, so 3
        	// pages, while 10 results give exactly 2.
        	if(totalCount%pageSize>0)
            {
            	pageCount = totalCount/pageSize + 1;
            }else
            {
            	pageCount = totalCount/pageSize;
            }
        	// A single hit is taken as the choice without asking; with more, the current page is
        	// shown for selection.
        	switch (infos.size()) {
            case 1:
            	onLocationPicked((LocationInfo) infos.get(0));
            	break;
            default:
            	LogUtil.d("-----test-----"," mMaxnum = "+totalCount+
            			"; page_content = "+pageCount+
            			"; pagNum = "+pageIndex);
            	// pagedLocations is what numeric selections index into, so it is refreshed
            	// together with each page shown.
            	pagedLocations = getPage(pageIndex); 
            	BaseOutMode baseOutMode = new BaseOutMode();
            	baseOutMode.domain = "SESSION_SHOW";
            	baseOutMode.type = "MUTIPLE_LOCATION";
        		baseOutMode.data = buildPageResult(pagedLocations, operation);
                baseOutMode.originType = domain;
                baseOutMode.originCode = sessionCode;
                outputProtocol(baseOutMode.toString(), domain, sessionCode);
        		break;
            }
        }
		
	}
	
	/**
	 * Re-sends the current page marked endPage, for a next-page request made while already on the
	 * last page.
	 */
	private JSONObject buildEndPageResult(List infos)
	{
		JSONArray array = new JSONArray();
		JSONObject option;
        int i = 0;
        String onSelect;

        for (Iterator iterator = infos.iterator(); iterator.hasNext();) {
            LocationInfo info = (LocationInfo) iterator.next();
            // Each option's onSelected carries its 1-based position on the page, which comes back
            // as a DOMAIN_LOCAL select and is resolved against pagedLocations.
            onSelect = "{\"service\":\"DOMAIN_LOCAL\" , \"select\":\"" + (i + 1) + "\"}";
            i++;
            option = info.parse2JSONObj();
            putStringIfNotEmpty(option, "onSelected", onSelect);
            putArrayItem(array, option);
        }
        JSONObject dataJson = new JSONObject();
        JSONObject result = new JSONObject();

        putJson(result, "locations", array);
        putJson(result, "page_content", pageCount);
        putJson(result, "pagNum", pageIndex);

        putStringIfNotEmpty(result, "endPage", "endPage");
        putStringIfNotEmpty(result, "onCancel",
                "{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"cancel\" , \"message\":\"取消\" }");
        putJson(dataJson, "result", result);
        return dataJson;
	}
	
	/**
	 * Builds the list payload: each location's JSON with its select callback, the page counters, a
	 * spoken prompt chosen by operation, and a cancel callback.
	 */
	private JSONObject buildPageResult(List infos, int operation) {
        JSONArray array = new JSONArray();
        JSONObject option;
        int i = 0;
        String onSelect;

        for (Iterator iterator = infos.iterator(); iterator.hasNext();) {
            LocationInfo info = (LocationInfo) iterator.next();
            onSelect = "{\"service\":\"DOMAIN_LOCAL\" , \"select\":\"" + (i + 1) + "\"}";
            i++;
            option = info.parse2JSONObj();
            putStringIfNotEmpty(option, "onSelected", onSelect);
            putArrayItem(array, option);
        }
        JSONObject dataJson = new JSONObject();
        JSONObject result = new JSONObject();

        putJson(result, "locations", array);
        putJson(result, "page_content", pageCount);
        putJson(result, "pagNum", pageIndex);

        // 1: first result, 2: next page, 3: previous page
        switch (operation) {
            // For a fresh result the prompt template is filled with locationMode.toPoi, and the
            // template depends on whether more than one page exists.
            case 1:
                if (pageCount > 1) {
                    putStringIfNotEmpty(result, "ttsAnswer", DataTool.formatString(PreferenceConstants
                            .getPreference("route_more_page_select"), locationMode.toPoi));
                } else {
                    putStringIfNotEmpty(result, "ttsAnswer", DataTool.formatString(PreferenceConstants
                            .getPreference("route_one_page_select"), locationMode.toPoi));
                }
                break;
            case 2:
                // Page moves speak 下一页 (next page) or 上一页 (previous page).
                putStringIfNotEmpty(result, "ttsAnswer", "下一页");
                break;
            case 3:
                putStringIfNotEmpty(result, "ttsAnswer", "上一页");
            default:
        }

        putStringIfNotEmpty(result, "onCancel",
                "{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"cancel\" , \"message\":\"取消\" }");
        putJson(dataJson, "result", result);
        return dataJson;
    }
	
	/**
	 * Counterpart of buildEndPageResult, marked firstPage, for a previous-page request made on the
	 * first page.
	 */
	private JSONObject buildFirstPageResult(List infos)
	{
		JSONArray array = new JSONArray();
		JSONObject option;
        int i = 0;
        String onSelect;

        for (Iterator iterator = infos.iterator(); iterator.hasNext();) {
            LocationInfo info = (LocationInfo) iterator.next();
            onSelect = "{\"service\":\"DOMAIN_LOCAL\" , \"select\":\"" + (i + 1) + "\"}";
            i++;
            option = info.parse2JSONObj();
            putStringIfNotEmpty(option, "onSelected", onSelect);
            putArrayItem(array, option);
        }
        JSONObject dataJson = new JSONObject();
        JSONObject result = new JSONObject();

        putJson(result, "locations", array);
        putJson(result, "page_content", pageCount);
        putJson(result, "pagNum", pageIndex);

        putStringIfNotEmpty(result, "firstPage", "firstPage");
        putStringIfNotEmpty(result, "onCancel",
                "{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"cancel\" , \"message\":\"取消\" }");
        putJson(dataJson, "result", result);
        return dataJson;
	}


	/**
	 * Returns a new list of the items from index pageSize*page up to pageSize*(page+1)-1, cut off
	 * at totalCount. Example: page 2 of 12 items with size 5 yields indices 10 and 11 and leaves
	 * currentOffset at 12. A page past the end yields an empty list.
	 */
	public List getPage(int page)
	{
		List arrayList = new ArrayList();
		currentOffset = pageSize * page;
		for (int i = pageSize*page; i<pageSize*(page+1) && i<totalCount; i++)
		{
			currentOffset ++;
			arrayList.add(locations.get(i));
		}
		return arrayList;
	}
	
	/**
	 * Entry point for every input. Only an input from a supported domain that differs from the
	 * current domain is handled; anything else goes to processUnsupportedInput.
	 */
	@Override
	public void putMode(InputMode mode)
	{
		LogUtil.d("RouteSession", "putMode:mode " + mode);
		super.putMode(mode);
		if(accepts(mode) && !domain.equals(mode.domain))
		{
			if("cn.gardario.map".equals(mode.domain) && mode instanceof LocationMode)
			{
				// Setting domain here means a second map input in the same session fails the check
				// above and counts as unsupported.
				domain = "cn.gardario.map";
				lastProtocolType = "MUTIPLE_LOCATION";
				locationMode = (LocationMode) mode;
				sessionCode = locationMode.code;
				if(uiHandleFlag)
				{
					sendRouteResult(domain, locationMode.fromPoi, locationMode.fromCity, locationMode.toPoi, locationMode.toCity);
				}else
				{
					// unsupportedCount is reset to maxCount at each step that counts as valid
					// input.
					unsupportedCount = PreferenceConstants.maxCount;
					// Empty start fields get placeholders, and the four combinations of place and
					// city then choose the first lookup.
					if (locationMode.fromPoi == null || locationMode.fromPoi.equals("")) {
						locationMode.fromPoi = "CURRENT_LOC";
					}
					if (locationMode.fromCity == null || locationMode.fromCity.equals("")) {
						locationMode.fromCity = "CURRENT_CITY";
					}
					WaitingOutMode waitingMode = new WaitingOutMode();
					LogUtil.d("RouteSession", "waiting mode answer: " + waitingMode.ttsAnswer);
					waitingMode.originType = domain;
					waitingMode.originCode = sessionCode;
					// Named place without a city: the device is located first to learn the city
					// (ROUTE_PARSE_FROM_POI), and the place is then searched near it.
					if (!locationMode.fromPoi.equals("CURRENT_LOC") && locationMode.fromCity.equals("CURRENT_CITY")) {
						fromAddress = locationMode.fromPoi;
						routeState = ROUTE_PARSE_FROM_POI;
						String address = fromAddress;
						locator.requestLocation(locationListener);
					} else if (locationMode.fromPoi.equals("CURRENT_LOC") && locationMode.fromCity.equals("CURRENT_CITY")) {
						// Start is the current position: the location reply is handled directly as
						// the start. In the next branch an explicit city is kept over the located
						// one.
						fromAddress = PreferenceConstants.sessionStringCurrentPoi;
						routeState = ROUTE_PARSE_FROM;
						locator.requestLocation(locationListener);
					} else if (locationMode.fromPoi.equals("CURRENT_LOC") && !locationMode.fromCity.equals("CURRENT_CITY")) {
						fromAddress = PreferenceConstants.sessionStringCurrentPoi;
						fromCity = locationMode.fromCity;
						routeState = ROUTE_PARSE_FROM;
						locator.requestLocation(locationListener);
					} else {
						// Named place with a named city: it is searched directly, and the reply is
						// handled as the start.
						routeState = ROUTE_PARSE_FROM;
						fromAddress = locationMode.fromPoi;
						fromCity = locationMode.fromCity;
						String address = fromAddress;
						poiSearcher.searchPoiByKey(fromCity, fromAddress, null, null, 100, 1000, poiListener);
					}
					// 正在查找当前位置 (searching current location) is spoken only when toPoi is exactly
					// CURRENT_CITY or CURRENT_POI; any other value, null included, gets the
					// generic searching prompt.
					if (!"CURRENT_CITY".equals(locationMode.toPoi) && !"CURRENT_POI".equals(locationMode.toPoi)) {
						waitingMode.ttsAnswer = "正在查找...";
					} else {
						waitingMode.ttsAnswer = "正在查找当前位置";
					}
					outputProtocol(waitingMode.toString(), domain, sessionCode);
				}
			}else if("DOMAIN_LOCAL".equals(mode.domain))
			{
				LocalMode localMode = (LocalMode)mode;
				// Type 2 carries a selection number and type 0 a confirm word; other types are
				// ignored.
				switch(localMode.getType())
				{
				case 2:
					{
						BaseOutMode baseOutMode;
						baseOutMode = new BaseOutMode();
						baseOutMode.domain = "SESSION_SHOW";
						baseOutMode.originType = domain;
						baseOutMode.originCode = sessionCode;
						// Integer.valueOf throws NumberFormatException for a non-numeric select
						// string.
						int select = Integer.valueOf(localMode.getSelect());
						LogUtil.d("RouteSession", "LocalMode.SELECT: " + select);
						// 101 moves to the next page and 100 to the previous one; at either
						// boundary the same page is re-sent marked endPage or firstPage instead.
						if(select == 101)
						{
							if(pageIndex<pageCount-1)
							{
								unsupportedCount = PreferenceConstants.maxCount; 
								// pageIndex is moved before processLocationResult, which keeps it
								// because the operation is not 1.
								pageIndex++; 
								processLocationResult(locations, null, 2);
							}else
							{
								BaseOutMode baseOutMode1 = new BaseOutMode();
				            	baseOutMode1.domain = "SESSION_SHOW";
				            	baseOutMode1.type = "MUTIPLE_LOCATION";
				        		baseOutMode1.data = buildEndPageResult(getPage(pageIndex));
				                baseOutMode1.originType = domain;
				                baseOutMode1.originCode = sessionCode;
				                outputProtocol(baseOutMode1.toString(), domain, sessionCode);
				                
								LogUtil.d("RouteSession", "LocalMode.SELECT: last one");
							}
						}
						else if(select == 100)
						{
							unsupportedCount = PreferenceConstants.maxCount; 
							if(pageIndex>0)
							{
								LogUtil.d("RouteSession", "LocalMode.SELECT: " + select);
								pageIndex--; 
								processLocationResult(locations, null, 3);
							}else
							{
								BaseOutMode baseOutMode1 = new BaseOutMode();
				            	baseOutMode1.domain = "SESSION_SHOW";
				            	baseOutMode1.type = "MUTIPLE_LOCATION";
				        		baseOutMode1.data = buildFirstPageResult(getPage(pageIndex));
				                baseOutMode1.originType = domain;
				                baseOutMode1.originCode = sessionCode;
				                outputProtocol(baseOutMode1.toString(), domain, sessionCode);
				                
								LogUtil.d("RouteSession", "LocalMode.SELECT: last one");
							}
						}
						else if(pagedLocations != null && select >= 1 && select <= pagedLocations.size())
						{
							// A number within 1 to the page size picks from the page on screen:
							// with 12 results on page index 1, select 2 resolves to locations
							// index 6.
							unsupportedCount = PreferenceConstants.maxCount; 
							onLocationPicked((LocationInfo) pagedLocations.get(select - 1));
						} else{
							processUnsupportedInput();
						}
						break;
					}
				case 0:
					{
						BaseOutMode baseOutMode;
						baseOutMode = new BaseOutMode();
						baseOutMode.domain = "SESSION_END";
						baseOutMode.originType = domain;
						baseOutMode.originCode = sessionCode;
						// Only cancel ends the session, with the cancel TTS; any other confirm
						// word counts as unsupported input.
						if(localMode.getConfirm().equals("cancel"))
						{
							baseOutMode.type = "TALK_SHOW";
							JSONObject dataJson = new JSONObject();
							putStringIfNotEmpty(dataJson, "answer",
									PreferenceConstants.getPreference("cancel_operation_tts"));
							putStringIfNotEmpty(dataJson, "tts",
									PreferenceConstants.getPreference("cancel_operation_tts"));
							baseOutMode.data = dataJson;
							outputProtocol(baseOutMode.toString(), domain, sessionCode);
							release();
						}else{
							processUnsupportedInput();
						}
						break;
					}
				default:
					{
						
					}
				}
			}
		}else{
			processUnsupportedInput();
		}
		
	}
	
	public void setLocator(LocationModel locator)
	{
		this.locator = locator;
	}
	public void setPoiSearcher(PoiModel poiSearcher)
	{
		this.poiSearcher = poiSearcher;
	}

	/**
	 * Created at construction and passed to every lookup; each forwards replies to
	 * processLocationResult, and release sets both to null.
	 */
	private IPoiListener poiListener = new PoiSearchListener2(this);

	private ILocationListener locationListener = new LocationForwarder(this);

	/**
	 * Exact, case-sensitive match of mode.domain against supportedDomains.
	 */
	@Override
	public boolean accepts(InputMode mode)
	{
		boolean target = false;
		int len = supportedDomains.length;
		for(int i=0;i<len;i++)
		{
			if(mode.domain.equals(supportedDomains[i]))
			{
				target = true;
				break;
			}
		}
		return target;
	}

    /**
     * Clears the current page, cancels any pending location or POI request and nulls the
     * collaborators and listeners; locations itself is left as it is.
     */
    @Override
    public void release() {
        super.release();
        if (pagedLocations != null) {
        	pagedLocations.clear();
        	pagedLocations = null;
        }
        if (locator != null) {
            locator.cancel();
            locator = null;
        }
        if (poiSearcher != null) {
            poiSearcher.cancelSearch();
            poiSearcher = null;
        }
        locationListener = null;
        poiListener = null;
    }

}
