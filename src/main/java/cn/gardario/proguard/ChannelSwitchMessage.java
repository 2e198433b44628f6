/*
 * Copies the four TV operation fields from the semantic intent once, at parse time; a missing key
 * leaves its field null.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;

import org.json.JSONObject;

/**
 * A TV setting or channel switch: operator, operands, time and value.
 */
public class ChannelSwitchMessage extends InputMode {
	public String operator;
	public String operands;
	public String operationTime;
	public String operationValue;

	@Override
	public void parseIntent(JSONObject jsonObj) {
		super.parseIntent(jsonObj);
		operator = JsonTool.getJsonValue(intent, "operator", null);
		operands = JsonTool.getJsonValue(intent, "operands", null);
		// The intent's "time" and "value" keys fill operationTime and operationValue.
		operationTime = JsonTool.getJsonValue(intent, "time", null);
		operationValue = JsonTool.getJsonValue(intent, "value", null);
	}
}
