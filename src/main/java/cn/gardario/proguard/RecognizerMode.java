/*
 * Takes the recognised text from the top-level "message" rather than from intent.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;

import org.json.JSONObject;

/**
 * A recognizer result ({"service":"DOMAIN_RECOGNIZER","message":..}): the message is the text.
 */
public class RecognizerMode extends InputMode {

	@Override
	public void parseIntent(JSONObject jsonObj) {
		super.parseIntent(jsonObj);
		text = JsonTool.getJsonValue(jsonObj, "message", null);
		// When "message" is missing, talkText becomes "" while text stays null.
		talkText = text == null ? "" : text;
	}
}
