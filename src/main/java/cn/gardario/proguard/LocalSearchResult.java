/*
 * Copies the place search fields from the semantic intent at parse time; missing keys leave them
 * null.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;

import org.json.JSONObject;

/**
 * A local place search: what to look for (poi, category) and in which city.
 */
public class LocalSearchResult extends InputMode {
	public String poi;
	public String category;
	public String city;

	@Override
	public void parseIntent(JSONObject jsonObj) {
		super.parseIntent(jsonObj);
		// The intent's "keyword" key fills poi.
		poi = JsonTool.getJsonValue(intent, "keyword", null);
		category = JsonTool.getJsonValue(intent, "category", null);
		city = JsonTool.getJsonValue(intent, "city", null);
	}
}
