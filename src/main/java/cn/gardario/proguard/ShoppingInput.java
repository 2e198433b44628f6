/*
 * Reads the shopping keyword from the inherited intent after the base parse; a missing keyword
 * becomes "" rather than null.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;

import org.json.JSONObject;

/**
 * A shopping search: its keyword.
 */
public class ShoppingInput extends InputMode {
	public String keyword;

	@Override
	public void parseIntent(JSONObject jsonObj) {
		super.parseIntent(jsonObj);
		keyword = JsonTool.getJsonValue(intent, "keyword", "");
	}
}
