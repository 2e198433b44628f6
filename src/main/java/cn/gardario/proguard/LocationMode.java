/*
 * Copies the route's four fields from the semantic intent at parse time; each is null when its key
 * is absent.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;

import org.json.JSONObject;

/**
 * A route request: start and end city and place; empty ends mean the current location.
 */
public class LocationMode extends InputMode {
	public String fromCity;
	public String fromPoi;
	public String toCity;
	public String toPoi;

	@Override
	public void parseIntent(JSONObject jsonObj) {
		super.parseIntent(jsonObj);
		fromCity = JsonTool.getJsonValue(intent, "fromCity", null);
		fromPoi = JsonTool.getJsonValue(intent, "fromPoi", null);
		// The "to" fields are read the same way, so a request that names only a destination sets
		// only toCity and toPoi.
		toCity = JsonTool.getJsonValue(intent, "toCity", null);
		toPoi = JsonTool.getJsonValue(intent, "toPoi", null);
	}
}
