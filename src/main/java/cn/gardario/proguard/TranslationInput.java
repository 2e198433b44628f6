/*
 * Keeps the "result" object from the inherited data after the base parse; it is null when data has
 * no such object.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;

import org.json.JSONObject;

/**
 * A translation: the answer text and the result object from "data".
 */
public class TranslationInput extends InputMode {
	public JSONObject result;

	@Override
	public void parseIntent(JSONObject jsonObj) {
		super.parseIntent(jsonObj);
		result = JsonTool.getJSONObject(data, "result");
	}
}
