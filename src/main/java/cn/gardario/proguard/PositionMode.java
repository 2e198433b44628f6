/*
 * Reads city and position from the inherited intent after the base parse; each stays null when the
 * intent lacks it.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;

import org.json.JSONObject;

/**
 * A "where am I / where is" request: city and position.
 */
public class PositionMode extends InputMode {
	public String city;
	public String position;

	@Override
	public void parseIntent(JSONObject jsonObj) {
		super.parseIntent(jsonObj);
		city = JsonTool.getJsonValue(intent, "city", null);
		position = JsonTool.getJsonValue(intent, "position", null);
	}
}
