/*
 * Copies the name and number from the semantic intent at parse time.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;

import org.json.JSONObject;

/**
 * A contact request: a name and/or a number.
 */
public class ContactMessage extends InputMode {
	public String name;
	public String number;

	@Override
	public void parseIntent(JSONObject jsonObj) {
		super.parseIntent(jsonObj);
		// A missing name becomes empty, while a missing number stays null.
		name = JsonTool.getJsonValue(intent, "name", "");
		number = JsonTool.getJsonValue(intent, "number", null);
	}
}
