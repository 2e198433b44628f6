/*
 * Reads the operator, operands, time, time delta, value and value delta of a setting command from
 * the inherited intent after the base parse. Each is kept as the raw string and is null when the
 * intent lacks its key, so callers must test which ones are set.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;

import org.json.JSONObject;

/**
 * A device setting command: operator, operands and their time and value changes.
 */
public class SettingMode extends InputMode {
	public String operator;
	public String operands;
	public String time;
	public String timeDelta;
	public String value;
	public String valueDelta;

	@Override
	public void parseIntent(JSONObject jsonObj) {
		super.parseIntent(jsonObj);
		operator = JsonTool.getJsonValue(intent, "operator", null);
		operands = JsonTool.getJsonValue(intent, "operands", null);
		time = JsonTool.getJsonValue(intent, "time", null);
		timeDelta = JsonTool.getJsonValue(intent, "timeDelta", null);
		value = JsonTool.getJsonValue(intent, "value", null);
		valueDelta = JsonTool.getJsonValue(intent, "valueDelta", null);
	}
}
