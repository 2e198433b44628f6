/*
 * Reads the TV program keyword from the inherited intent after the base parse; unlike the other
 * keyword readers, it stays null when absent.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;

import org.json.JSONObject;

/**
 * A TV program query: its keyword; the answer data is the protocol's "data".
 */
public class TvInput extends InputMode {
	public String keyword;

	@Override
	public void parseIntent(JSONObject jsonObj) {
		super.parseIntent(jsonObj);
		keyword = JsonTool.getJsonValue(intent, "keyword", null);
	}
}
