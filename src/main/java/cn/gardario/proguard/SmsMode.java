/*
 * Reads the recipient's name and number and the message content from the inherited intent after
 * the base parse.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;

import org.json.JSONObject;

/**
 * An SMS request: recipient name or number and the content.
 */
public class SmsMode extends InputMode {
	public String name;
	public String phoneNumber;
	public String content;

	@Override
	public void parseIntent(JSONObject jsonObj) {
		super.parseIntent(jsonObj);
		// Name and number default to "" and are never null, while content stays null when missing;
		// the intent key "number" fills phoneNumber.
		name = JsonTool.getJsonValue(intent, "name", "");
		phoneNumber = JsonTool.getJsonValue(intent, "number", "");
		content = JsonTool.getJsonValue(intent, "content", null);
	}
}
