/*
 * Every helper tolerates a null container, so chained calls such as
 * getJsonValue(getJSONObject(obj, key), ...) pass a null along to the final default.
 */
package cn.gardario.common;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Null-safe JSON helpers: a missing key, a wrong type or null input gives the default, never an
 * exception.
 */
public class JsonTool {

	public static JSONObject parseToJSONObject(String json) {
		if (json == null) {
			return null;
		}
		try {
			// Any parse failure, including text that is valid JSON but not an object, gives null.
			return new JSONObject(json);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Parses an array; a bare object comes back wrapped in a one-element array, and text that is
	 * no JSON as an empty array (its callers test the length).
	 */
	public static JSONArray parseToJSONOArray(String json) {
		if (json == null) {
			return null;
		}
		try {
			return new JSONArray(json);
		} catch (Exception e) {
			JSONObject obj = parseToJSONObject(json);
			return obj == null ? new JSONArray() : new JSONArray().put(obj);
		}
	}

	public static JSONObject getJSONObject(JSONObject obj, String key) {
		return obj == null ? null : obj.optJSONObject(key);
	}

	public static JSONObject getJSONObject(JSONArray array, int index) {
		return array == null ? null : array.optJSONObject(index);
	}

	public static JSONArray getJsonArray(JSONObject obj, String key) {
		return obj == null ? null : obj.optJSONArray(key);
	}

	public static String getJsonValue(JSONObject obj, String key) {
		return getJsonValue(obj, key, "");
	}

	public static String getJsonValue(JSONObject obj, String key, String def) {
		// A key holding JSON null counts as missing; present non-string values such as 5 or true
		// come back as their text.
		if (obj == null || key == null || !obj.has(key) || obj.isNull(key)) {
			return def;
		}
		return obj.optString(key, def);
	}

	public static int getJsonValue(JSONObject obj, String key, int def) {
		if (obj == null || key == null || !obj.has(key)) {
			return def;
		}
		// Numbers are truncated, so 3.7 gives 3; a string such as " 42 " is trimmed and parsed to
		// 42, while true or JSON null fail parsing and give the default.
		Object value = obj.opt(key);
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		try {
			return Integer.parseInt(String.valueOf(value).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
