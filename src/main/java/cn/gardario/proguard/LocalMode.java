/*
 * Reads the reply's keys from the top level of the protocol, not from the semantic intent, and
 * picks one type by a fixed priority.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;

import org.json.JSONObject;

/**
 * A local reply from a card or the host ({"service":"DOMAIN_LOCAL",..}): a confirm ("ok",
 * "cancel", "send"), a free text, a 1-based selection or an action.
 */
public class LocalMode extends InputMode {
	/**
	 * -1 until parseIntent finds one of the four keys; a second parse that finds none keeps the
	 * previous type.
	 */
	private int type = -1;
	private String confirm;
	private String freeText;
	private String select;
	private String action;
	private String message;

	@Override
	public void parseIntent(JSONObject jsonObj) {
		super.parseIntent(jsonObj);
		confirm = JsonTool.getJsonValue(jsonObj, "confirm", null);
		freeText = JsonTool.getJsonValue(jsonObj, "freetext", null);
		select = JsonTool.getJsonValue(jsonObj, "select", null);
		action = JsonTool.getJsonValue(jsonObj, "action", null);
		message = JsonTool.getJsonValue(jsonObj, "message", null);
		// The priority is confirm, free text, select, action: a reply carrying both "confirm" and
		// "select" is type 0, yet getSelect still returns its value.
		if (confirm != null) {
			type = 0;
		} else if (freeText != null) {
			type = 1;
		} else if (select != null) {
			type = 2;
		} else if (action != null) {
			type = 3;
		}
	}

	/** 0 confirm, 1 free text, 2 select, 3 action, -1 none of them. */
	public int getType() {
		return type;
	}

	public String getConfirm() {
		return confirm;
	}

	public String getFreeText() {
		return freeText;
	}

	/** The 1-based number of the chosen item, as text. */
	public String getSelect() {
		return select;
	}

	public String getAction() {
		return action;
	}

	/** The card's label for the reply, such as "确定". */
	public String getQuestion() {
		return message;
	}

	public String getTts() {
		// Read from the protocol again on each call.
		return JsonTool.getJsonValue(resultJson, "tts", null);
	}
}
