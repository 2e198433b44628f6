/*
 * Copies the recipe keyword and page url from the semantic intent at parse time.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;

import org.json.JSONObject;

/**
 * A recipe search: its keyword and the page url.
 */
public class CookbookRequest extends InputMode {
	public String keyword;
	public String url;

	@Override
	public void parseIntent(JSONObject jsonObj) {
		super.parseIntent(jsonObj);
		// A missing keyword becomes empty; a missing url stays null.
		keyword = JsonTool.getJsonValue(intent, "keyword", "");
		url = JsonTool.getJsonValue(intent, "url", null);
	}
}
