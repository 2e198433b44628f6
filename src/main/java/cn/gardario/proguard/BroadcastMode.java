/*
 * Parses a broadcast protocol and prepares a fallback answer from its general text.
 */
package cn.gardario.proguard;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A broadcast to pass on: its "data", or, when there is no data, the "general" text as answer and
 * tts, as the other talk answers carry it.
 */
public class BroadcastMode extends InputMode {
	public JSONObject fallbackData;

	@Override
	public void parseIntent(JSONObject jsonObj) {
		super.parseIntent(jsonObj);
		try {
			// putOpt skips null values, so with no general text the fallback is an empty object.
			fallbackData = new JSONObject().putOpt("answer", getText()).putOpt("tts", getText());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
