/*
 * Copies the hotel search fields from the semantic intent at parse time; each field is null when
 * its key is absent.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;

import org.json.JSONObject;

/**
 * A hotel search: city, location, dates and rating.
 */
public class HotelInputMode extends InputMode {
	public String city;
	public String location;
	public String checkinDate;
	public String checkoutDate;
	public String ratings;

	@Override
	public void parseIntent(JSONObject jsonObj) {
		super.parseIntent(jsonObj);
		city = JsonTool.getJsonValue(intent, "city", null);
		location = JsonTool.getJsonValue(intent, "location", null);
		// Dates are kept as the protocol's text; they are not parsed.
		checkinDate = JsonTool.getJsonValue(intent, "checkinDate", null);
		checkoutDate = JsonTool.getJsonValue(intent, "checkoutDate", null);
		ratings = JsonTool.getJsonValue(intent, "ratings", null);
	}
}
