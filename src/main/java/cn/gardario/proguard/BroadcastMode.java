package cn.gardario.proguard;

import cn.gardario.common.JsonTool;

import org.json.JSONObject;

/**
 * A broadcast to pass on: its "data", or the "general" object when there is no data.
 */
public class BroadcastMode extends InputMode {
	public JSONObject fallbackData;

	@Override
	public void parseIntent(JSONObject jsonObj) {
		super.parseIntent(jsonObj);
		fallbackData = JsonTool.getJSONObject(jsonObj, "general");
	}
}
