/*
 * Copies the call request's fields from the semantic intent at parse time; missing keys leave them
 * null.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;

import org.json.JSONObject;

/**
 * A call request: a number to dial, or a contact name with an extra word such as the number label.
 */
public class ContactSearchMessage extends InputMode {
	public String singleName;
	public String contactQuery;
	public String extraText;

	@Override
	public void parseIntent(JSONObject jsonObj) {
		super.parseIntent(jsonObj);
		// singleName takes the intent's "number" value, and contactQuery takes its "name" value.
		singleName = JsonTool.getJsonValue(intent, "number", null);
		contactQuery = JsonTool.getJsonValue(intent, "name", null);
		extraText = JsonTool.getJsonValue(intent, "extra", null);
	}
}
