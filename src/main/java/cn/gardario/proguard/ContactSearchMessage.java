package cn.gardario.proguard;

import cn.gardario.common.JsonTool;

import org.json.JSONObject;

/**
 * A call request: one name, or a contact query with an extra word such as the number label.
 */
public class ContactSearchMessage extends InputMode {
	public String singleName;
	public String contactQuery;
	public String extraText;

	@Override
	public void parseIntent(JSONObject jsonObj) {
		super.parseIntent(jsonObj);
		singleName = JsonTool.getJsonValue(intent, "name", null);
		contactQuery = JsonTool.getJsonValue(intent, "contactQuery", null);
		extraText = JsonTool.getJsonValue(intent, "extra", null);
	}
}
