/*
 * Runs a spoken location lookup as a small state machine kept in the state field. putMode takes a
 * map request, replaces a blank city or place with a placeholder, sends a waiting prompt and
 * starts a current-location request or a keyed search, with PositionListener as the callback.
 * Replies reach handleLocationResult, which reports errors, lists several matches, or passes one
 * place to handleLocation. handleLocation may chain a further search or coordinate lookup before
 * sending the final position answer. A later DOMAIN_LOCAL mode cancels or picks a listed item, and
 * release cancels pending requests.
 */
package cn.gardario.proguard;

import cn.gardario.common.DataTool;
import cn.gardario.common.util.ErrorUtil;
import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.PreferenceConstants;
import cn.gardario.vui.interfaces.ILocationListener;
import cn.gardario.vui.interfaces.LocationModel;
import cn.gardario.vui.modes.LocationInfo;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PositionSession extends BaseSession {
	private LocationModel locationOperate;
	private String city;
	private String position;
	private double latitude;
	private double longitude;
	/**
	 * Matches from the last multi-result reply, kept so a numbered selection can index them; null
	 * until such a reply arrives and again after release.
	 */
	private List locations;
	// Step of the lookup that the next location result belongs to
	private String state = "OUTPUT_DATA";
	/**
	 * One listener serves every request this session starts, so each reply is read according to
	 * whatever state holds when it arrives.
	 */
	private ILocationListener positionListener = new PositionListener(this);

	private static final String[] domains = new String[]{"cn.gardario.map",
			"DOMAIN_LOCAL", "UNKNOWN"};

	@Override
	public String getModeDomain() {
		return "PositionSession";
	}

	/**
	 * Routes one input mode: a map request starts a lookup, a DOMAIN_LOCAL type-0 mode releases
	 * the session, and a type-2 mode selects from the shown list.
	 */
	@Override
	public void putMode(InputMode inputMode) {
		LogUtil.d("PositionSession", "putMode:mode " + inputMode);
		LogUtil.d("PositionSession", "Unsupport mTalkUnsupportCount: " + this.unsupportedCount);

		boolean accepts = this.accepts(inputMode);
		// A mode outside the accepted domains, or one whose domain equals the session's current
		// domain, counts as unsupported and uses up one retry.
		if (!accepts || this.domain.equals(inputMode.domain)) {
			--this.unsupportedCount;
			// While retries remain, the last prompt type is re-sent with a request to repeat; at
			// zero or below, a final apology is sent and the session is released.
			if (this.unsupportedCount > 0) {
				outputProtocol(this.buildUnsupportedProtocol(String.valueOf(this.lastProtocolType),
						"可以再说一遍吗").toString(), this.domain, this.sessionCode);
			} else {
				outputProtocol(this.buildUnsupportedProtocol(PreferenceConstants.unsupportEndShow,
						"抱歉，还是没听明白").toString(), this.domain, this.sessionCode);
				this.release();
			}

			return;
		}

		WaitingOutMode waitingOutMode;
		if ("cn.gardario.map".equals(inputMode.domain)) {
			this.domain = "cn.gardario.map";
			super.loadMode(inputMode);
			PositionMode positionMode = (PositionMode)inputMode;
			this.city = positionMode.city;
			this.position = positionMode.position;
			this.sessionCode = positionMode.code;
			
			// Blank slots become placeholders that pick the lookup path below; buildLocationAnswer
			// later turns them into display text.
			if(this.city == null || this.city.equals("")){
				this.city = "CURRENT_CITY";
			}
			if(this.position == null || this.position.equals("")){
				this.position = "CURRENT_LOC";
			}

			waitingOutMode = new WaitingOutMode();
			waitingOutMode.ttsAnswer = PreferenceConstants.sessionStringLocationWaiting;
			waitingOutMode.originType = inputMode.domain;
			waitingOutMode.originCode = this.sessionCode;
			waitingOutMode.originType = this.domain;
			this.outputProtocol(waitingOutMode.toString(), this.domain, this.sessionCode);
			// Either placeholder means the device location is needed first. Example: city
			// CURRENT_CITY with place "station" sets SEARCH_AGAIN, so the fix's city is then
			// searched for the station; position CURRENT_LOC switches to OUTPUT_DATA, so the fix
			// itself is the answer.
			if("CURRENT_CITY".equals(this.city) || "CURRENT_LOC".equals(this.position)){
				LogUtil.d("PositionSession", "getCurrentLocation " + this.city + " " +this.position);
				this.state = "SEARCH_AGAIN";
				if("CURRENT_LOC".equals(this.position)){
					this.state = "OUTPUT_DATA";
				}
				if(this.locationOperate != null) {
					this.locationOperate.requestLocation(this.positionListener);
				} else {
					TalkOutSession.logNullCheck("PositionSession", "ILocationOperate");
				}
			}else{
				LogUtil.d("PositionSession", "search location :" + this.city + " " +this.position);
				if(this.locationOperate != null) {
					// With both slots given, a single search result is answered directly by the
					// SEARCH_WITH_CITY_POI branch of handleLocation.
					this.state = "SEARCH_WITH_CITY_POI";
					this.locationOperate.searchLocationByKey(this.positionListener, this.city, this.position);
				} else {
					TalkOutSession.logNullCheck("PositionSession", "ILocationOperate");
				}
			}
		} else {
			BaseOutMode outMode;
			if("DOMAIN_LOCAL".equals(inputMode.domain)) {
				LocalMode localMode = (LocalMode)inputMode;
				switch(localMode.getType()){
				// Every type-0 mode releases the session, but only a cancel confirmation sends a
				// ROUTE_CANCEL answer first.
				case 0:
					outMode = new BaseOutMode();
					outMode.domain = "SESSION_END";
					outMode.originCode = this.sessionCode;
					outMode.originType = this.domain;
					if(localMode.getConfirm().equals("cancel")) {
						outMode.type = "ROUTE_CANCEL";
						JSONObject answerJson = new JSONObject();
						putStringIfNotEmpty(answerJson, "answer", PreferenceConstants.getPreference("cancel_operation_tts"));
						putStringIfNotEmpty(answerJson, "tts", PreferenceConstants.getPreference("cancel_operation_tts"));
						outMode.data = answerJson;
						this.outputProtocol(outMode.toString(), this.domain, this.sessionCode);
					}
					this.release();
					break;
				case 2:
					outMode = new BaseOutMode();
					outMode.domain = "SESSION_SHOW";
					outMode.originType = this.domain;
					outMode.originCode = this.sessionCode;
					// The selection is 1-based, matching the onSelected values built in
					// buildLocationListResult. A non-numeric value throws here; a value of 0 or
					// below, or any value when no multi-result list was shown, is out of range.
					int index = Integer.valueOf(localMode.getSelect()).intValue();
					// Example: after three places were listed, select "3" passes locations.get(2)
					// to handleLocation under the current state, while select "4" gets the
					// out-of-range prompt.
					if(this.locations != null && index >= 1 && index <= this.locations.size()) {
						this.handleLocation((LocationInfo)this.locations.get(index - 1));
					} else {
						outMode.type = "TALK_SHOW";
						JSONObject answerJson = new JSONObject();
						putStringIfNotEmpty(answerJson, "answer", PreferenceConstants.getPreference("choose_item_out_range_tts"));
						outMode.data = answerJson;
						this.outputProtocol(outMode.toString(), this.domain, this.sessionCode);
					}
				}
			}
		}

	}

	public void setLocationOperate(LocationModel locationOperate) {
		this.locationOperate = locationOperate;
	}

	/**
	 * Builds the position answer: spoken text from the position_locate_city_poi template filled
	 * with city and place, plus a result object. CURRENT_LOC is shown as a fixed phrase for the
	 * current location, and a null or CURRENT_CITY city becomes an empty string.
	 */
	private JSONObject buildLocationAnswer(double latitude, double longitude, int errorCode, String position, String city,
			String address){
		JSONObject answerJSONObject = new JSONObject();
		if("CURRENT_LOC".equals(position)) {
			position = "当前位置";
		}

		if(city == null || "CURRENT_CITY".equals(city)){
			city = "";
		}

		putJsonSafely(answerJSONObject, "answer", DataTool.formatString(PreferenceConstants.getPreference("position_locate_city_poi"), city, position));
		putJsonSafely(answerJSONObject, "tts", DataTool.formatString(PreferenceConstants.getPreference("position_locate_city_poi"), city, position));
		JSONObject resultJSONObject = new JSONObject();
		// Coordinates are stored as decimal strings, under the keys latitude and longtitude as
		// spelled here.
		putJsonSafely(resultJSONObject, "latitude", String.valueOf(latitude));
		putJsonSafely(resultJSONObject, "longtitude", String.valueOf(longitude));
		putJsonSafely(resultJSONObject, "position", position);
		putJsonSafely(resultJSONObject, "city", city);
		putJsonSafely(resultJSONObject, "address", address);
		putJsonSafely(answerJSONObject, "result", resultJSONObject);
		return answerJSONObject;
	}

	/**
	 * A JSONException is printed and the key is left out, so the builders need no try block of
	 * their own.
	 */
	private void putJsonSafely(JSONObject answerJSONObject, String key, Object value) {
		try {
			answerJSONObject.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

/**
 * Handles one resolved place according to state. It either answers and releases the session, or
 * issues a follow-up request that returns through handleLocationResult. Coordinates are stored
 * first because buildPositionResponse and the coordinate lookups read these fields.
 */
private void handleLocation(LocationInfo info) {        
    latitude = info.getLatitude();
    longitude = info.getLongitude();
    // A search with both city and place given is answered with the result's own city and address.
    if ("SEARCH_WITH_CITY_POI".equals(state)) {
        String cityShow = info.getCity();
        String mAdress = info.getAddress();
        BaseOutMode outMode = buildPositionResponse(cityShow, mAdress);
        outputProtocol(outMode.toString(), domain, sessionCode);
        release();
    } else if ("OUTPUT_DATA".equals(state)) {
        // lastProtocolType records which branch asked for a coordinate lookup, so the
        // GET_CITY_NULL branch knows whether to answer or to search again.
        lastProtocolType = "OUTPUT_DATA";
        String city = info.getCity();
        String mAdress = info.getAddress();
        if (city != null && !"".equals(city)) {
            BaseOutMode outMode = buildPositionResponse(city, mAdress);
            outputProtocol(outMode.toString(), domain, sessionCode);
            release();
        } else if (latitude > 0 && longitude > 0) {
            state = "GET_CITY_NULL";
            locationOperate.requestLocationByCoords(positionListener, latitude, longitude);
        } else {
            reportError(-120000,
                    PreferenceConstants.getPreference("position_error_tts"));
            release();
        }
    } else if ("SEARCH_AGAIN".equals(state)) {
        lastProtocolType = "SEARCH_AGAIN";
        String city = null;
        // The fix's city replaces the CURRENT_CITY placeholder.
        if ("CURRENT_CITY".equals(this.city)) {
            city = info.getCity();
        } else {
            city = this.city;
        }
        if (city != null && !"".equals(city)) {
            // The state switches to OUTPUT_DATA before searching, so a single search result is
            // answered rather than searched again.
            state = "OUTPUT_DATA";
            if(locationOperate != null) {
                locationOperate.searchLocationByKey(positionListener, city, position);
            } else {
                TalkOutSession.logNullCheck("PositionSession", "ILocationOperate");
            }
        } else if (latitude > 0 && longitude > 0) {
            state = "GET_CITY_NULL";
            locationOperate.requestLocationByCoords(positionListener, latitude, longitude);
        } else {
            reportError(-120000,
                    PreferenceConstants.getPreference("position_error_tts"));
            release();
        }
    } else if ("GET_CITY_NULL".equals(state)) {
        // Reached after a coordinate lookup. A city in the result either completes the answer or,
        // after SEARCH_AGAIN, starts the keyed search in that city; no city ends the session with
        // the city error prompt.
        String city = info.getCity();
        if (city != null && !"".equals(city)) {
            String mAdress = info.getAddress();
            if (lastProtocolType == "OUTPUT_DATA") {
                BaseOutMode outMode = buildPositionResponse(city, mAdress);
                outputProtocol(outMode.toString(), domain, sessionCode);
                release();
            } else if (lastProtocolType == "SEARCH_AGAIN") {
                state = "OUTPUT_DATA";
                LogUtil.i("PositionSession",
                        "LocationSearch search again City " + city + " mPos:" + position);
                if(locationOperate != null) {
                    locationOperate.searchLocationByKey(positionListener, city, position);
                } else {
                    TalkOutSession.logNullCheck("PositionSession", "ILocationOperate");
                }
            }
        } else {
            reportError(-120000, PreferenceConstants.getPreference("position_city_error_tts"));
            release();
        }
    }
}
	/**
	 * Entry point for every listener reply. A non-zero error code, or a null or empty list, is
	 * reported and releases the session. Exactly one place goes to handleLocation; two or more are
	 * kept in locations and shown as a MUTIPLE_LOCATION list, leaving the session open for a
	 * selection.
	 */
	void handleLocationResult(List locationList, ErrorUtil error) {
		if(error != null && error.code != 0) {
			this.reportError(error);
			this.release();
		} else if(locationList != null && locationList.size() != 0) {
			switch(locationList.size()) {
			case 1:
				this.handleLocation((LocationInfo)locationList.get(0));
				break;
			default:
				this.locations = locationList;
				BaseOutMode outMode = new BaseOutMode();
				outMode.domain = "SESSION_SHOW";
				outMode.type = "MUTIPLE_LOCATION";
				outMode.data = this.buildLocationListResult(locationList);
				outMode.originType = this.domain;
				outMode.originCode = this.sessionCode;
				this.outputProtocol(outMode.toString(), this.domain, this.sessionCode);
				break;
			}
		} else {
			this.reportError(new ErrorUtil(-1, PreferenceConstants.getPreference("position_no_result_tts")));
			this.release();
		}
	}

	/**
	 * Builds the multi-result display: each place's JSON gains an onSelected command carrying its
	 * 1-based position, the array goes under locations with a shared onCancel command, and the
	 * list prompt is added as answer and tts.
	 */
	private JSONObject buildLocationListResult(List locations) {
		JSONArray list = new JSONArray();
		Iterator itr = locations.iterator();
		JSONObject contactsShow = new JSONObject();
		
		int index = 0;
		while(itr.hasNext()) {
			LocationInfo info = (LocationInfo)itr.next();
			// Example: the first place gets select "1", which putMode later reads back through
			// getSelect.
			String onSelected = "{\"service\":\"DOMAIN_LOCAL\" , \"select\":\"" + (index + 1) + "\"}";
			++index;
			JSONObject poi = info.parse2JSONObj();
			putStringIfNotEmpty(poi, "onSelected", onSelected);
			putArrayItem(list, poi);
		}

		JSONObject locationJSONObject = new JSONObject();
		putJson(locationJSONObject, "locations", list);
		String defaultCancel = "{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"cancel\" , \"message\":\"取消\" }";
		putStringIfNotEmpty(locationJSONObject, "onCancel", defaultCancel);
		putStringIfNotEmpty(contactsShow, "answer", PreferenceConstants.getPreference("place_search_location_item_tts"));
		putStringIfNotEmpty(contactsShow, "tts", PreferenceConstants.getPreference("place_search_location_item_tts"));
		putJson(contactsShow, "result", locationJSONObject);
		return contactsShow;
	}

	/**
	 * Sends a talk message with an error code under the map domain, for local failures that have
	 * fixed codes.
	 */
	private void reportError(int errorCode, String message) {
		BaseOutMode errorOut = TalkOutSession.showTalkMessageAndErrorCode("cn.gardario.map", this.sessionCode, message, errorCode);
		this.outputProtocol(errorOut.toString(), this.domain, this.sessionCode);
	}

	private void reportError(ErrorUtil error) {
		BaseOutMode errorOut = TalkOutSession.showTalkMessageAndErrorCode("cn.gardario.map", this.sessionCode, error.message, error.code);
		this.outputProtocol(errorOut.toString(), this.domain, this.sessionCode);
	}

	/**
	 * Wraps buildLocationAnswer in a SESSION_END POSITION_SHOW output. It uses the stored
	 * coordinates and requested position with the resolved place's city and address.
	 */
	private BaseOutMode buildPositionResponse(String city, String address) {
		BaseOutMode outMode = new BaseOutMode();
		outMode.domain = "SESSION_END";
		outMode.originType = "cn.gardario.map";
		outMode.originCode = this.sessionCode;
		outMode.type = "POSITION_SHOW";
		outMode.data = this.buildLocationAnswer(this.latitude, this.longitude, 0, this.position, city, address);
		return outMode;
	}

	@Override
	public boolean accepts(InputMode inputMode) {
		boolean ret = false;
		String[] acceptedDomains = domains;
		int count = acceptedDomains.length;

		for(int i = 0; i < count; ++i) {
			String s = acceptedDomains[i];
			if(inputMode.domain.equals(s)) {
				ret = true;
				break;
			}
		}

		return ret;
	}

	/**
	 * After the base release, cancels any location request still pending and clears the candidate
	 * list in place, so a later selection finds no list.
	 */
	@Override
	public void release() {
		super.release();
		if(this.locationOperate != null) {
			this.locationOperate.cancel();
		}

		if(this.locations != null) {
			this.locations.clear();
			this.locations = null;
		}

	}
}
