/*
 * Fills a web search's keyword, url and engine from its intent JSON.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;

import org.json.JSONObject;

/**
 * A web search: keyword, url and the search engine.
 */
public class WebSearchRequest extends InputMode {
	public String keyword;
	public String url;
	public String engine;

	@Override
	public void parseIntent(JSONObject jsonObj) {
		super.parseIntent(jsonObj);
		// A missing keyword becomes empty text, while a missing url or engine stays null.
		keyword = JsonTool.getJsonValue(intent, "keyword", "");
		url = JsonTool.getJsonValue(intent, "url", null);
		engine = JsonTool.getJsonValue(intent, "engine", null);
	}
}
