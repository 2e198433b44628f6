/*
 * Reads "result" from the protocol's data object at parse time; null when the key is absent.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;

import org.json.JSONObject;

/**
 * A movie theatre query: the answer text and the result from "data" as text.
 */
public class ImaxInputMode extends InputMode {
	public String result;

	@Override
	public void parseIntent(JSONObject jsonObj) {
		super.parseIntent(jsonObj);
		result = JsonTool.getJsonValue(data, "result", null);
	}
}
