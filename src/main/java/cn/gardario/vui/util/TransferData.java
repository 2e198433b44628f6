/*
 * Converts one client-server message between its fields and JSON text. readString overwrites both
 * fields from the parsed text, while toString builds a new object each time and leaves out the
 * data key when data is null, so a message with only a type reads back with null data.
 */
package cn.gardario.vui.util;

import cn.gardario.common.JsonTool;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One message between a control client and its server: a protocol type and its Base64 data,
 * written as {"type":...,"data":...}.
 */
public class TransferData {
	private String mType = "";
	private String mData = null;

	/**
	 * Reads a message in its wire form; an unreadable one leaves an empty type and no data.
	 */
	public void readString(String text) {
		JSONObject json = JsonTool.parseToJSONObject(text);
		mType = JsonTool.getJsonValue(json, "type", "");
		// The null default, unlike the empty type default, lets callers tell a message without
		// data from one whose data is empty.
		mData = JsonTool.getJsonValue(json, "data", null);
	}

	public String getType() {
		return mType;
	}

	public void setType(String type) {
		mType = type;
	}

	public String getData() {
		return mData;
	}

	public void setData(String data) {
		mData = data;
	}

	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		try {
			json.put("type", getType());
			if (mData != null) {
				json.put("data", mData);
			}
		} catch (JSONException e) {
		}
		return json.toString();
	}
}
