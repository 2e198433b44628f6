/*
 * Fills time, repeat and content from the inherited intent after the base parse. Each is kept as
 * the raw string with no format check, and is null when the intent lacks it.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;

import org.json.JSONObject;

/**
 * A reminder to set: time, repeat rule and content.
 */
public class ReminderMode extends InputMode {
	public String time;
	public String repeat;
	public String content;

	@Override
	public void parseIntent(JSONObject jsonObj) {
		super.parseIntent(jsonObj);
		time = JsonTool.getJsonValue(intent, "time", null);
		repeat = JsonTool.getJsonValue(intent, "repeat", null);
		content = JsonTool.getJsonValue(intent, "content", null);
	}
}
