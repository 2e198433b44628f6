/*
 * Fills the public fields from a protocol object in parseIntent, and caches the semantic intent
 * and data objects for subclasses, which must call super.parseIntent before reading them.
 * setJsonObject is the entry point; because it calls the overridable parseIntent, a subclass fills
 * its own fields in the same pass. getText reads the general text again on each call.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;

import org.json.JSONObject;

/**
 * One parsed semantic protocol: the fields every session reads (service, code, rc, error code,
 * recognized text). Subclasses read their domain's keys in parseIntent.
 */
public class InputMode {
	/** The protocol object this mode was parsed from. */
	public JSONObject resultJson;
	/** The protocol as text. */
	public String protocol;
	public String domain;
	public String code;
	public int rc;
	public int errorCode;
	/** The recognized text. */
	public String text;
	/** The text for the unsupported prompts; never null. */
	public String talkText = "";
	public String onClickData;
	/** The protocol's "semantic.intent" object, empty when absent; subclasses read their keys here. */
	protected JSONObject intent;
	/** The protocol's "data" object, or null. */
	protected JSONObject data;

	public void setJsonObject(JSONObject jsonObj) {
		parseIntent(jsonObj);
	}

	public void parseIntent(JSONObject jsonObj) {
		resultJson = jsonObj;
		// A null protocol object gives a null protocol, so toString then returns null.
		protocol = jsonObj == null ? null : jsonObj.toString();
		domain = JsonTool.getJsonValue(jsonObj, "service", "");
		code = JsonTool.getJsonValue(jsonObj, "code", "");
		rc = JsonTool.getJsonValue(jsonObj, "rc", 0);
		errorCode = JsonTool.getJsonValue(jsonObj, "errorcode", 0);
		JSONObject error = JsonTool.getJSONObject(jsonObj, "error");
		// A code inside the "error" object overrides the top-level "errorcode"; without one, the
		// top-level value stays.
		if (error != null) {
			errorCode = JsonTool.getJsonValue(error, "code", errorCode);
		}
		text = JsonTool.getJsonValue(jsonObj, "text", null);
		talkText = text == null ? "" : text;
		onClickData = protocol;
		intent = JsonTool.getJSONObject(JsonTool.getJSONObject(jsonObj, "semantic"), "intent");
		if (intent == null) {
			intent = new JSONObject();
		}
		data = JsonTool.getJSONObject(jsonObj, "data");
	}

	/** The answer text of the protocol's "general" object, or null. */
	public String getText() {
		return JsonTool.getJsonValue(JsonTool.getJSONObject(resultJson, "general"), "text", null);
	}

	/** Returns the protocol's JSON text. */
	@Override
	public String toString() {
		return protocol;
	}
}
