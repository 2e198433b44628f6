/*
 * Keeps only the protocol value of an old-style JSON message, read from the "protocal" key with an
 * empty string as the default passed to JsonTool.
 */
package cn.gardario.vui.util;

import cn.gardario.common.JsonTool;

import org.json.JSONObject;

/**
 * A message of the old control protocol, which names its protocol by a number in "protocal".
 */
public class OldData {
	private String mProtocal = "";

	public void readString(String text) {
		JSONObject json = JsonTool.parseToJSONObject(text);
		mProtocal = JsonTool.getJsonValue(json, "protocal", "");
	}

	public String getmProtocal() {
		return mProtocal;
	}
}
