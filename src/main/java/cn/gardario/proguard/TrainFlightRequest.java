/*
 * Reads the route, dates, sort order and vendor url of a train or flight search from the inherited
 * intent after the base parse.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;

import org.json.JSONObject;

/**
 * A train or flight search: from where to where, when, and the vendor's url.
 */
public class TrainFlightRequest extends InputMode {
	public String origin;
	public String destination;
	public String startDate;
	public String startTime;
	public String returnDate;
	public String backDate;
	public String sort;
	public String url;

	public TrainFlightRequest(String kind) {
	}

	@Override
	public void parseIntent(JSONObject jsonObj) {
		super.parseIntent(jsonObj);
		origin = JsonTool.getJsonValue(intent, "origin", null);
		destination = JsonTool.getJsonValue(intent, "destination", null);
		// startDate defaults to "" and is never null; every other field stays null when its key is
		// missing. returnDate and backDate come from separate keys and are kept apart.
		startDate = JsonTool.getJsonValue(intent, "startDate", "");
		startTime = JsonTool.getJsonValue(intent, "startTime", null);
		returnDate = JsonTool.getJsonValue(intent, "returnDate", null);
		backDate = JsonTool.getJsonValue(intent, "backDate", null);
		sort = JsonTool.getJsonValue(intent, "sort", null);
		url = JsonTool.getJsonValue(intent, "url", null);
	}
}
