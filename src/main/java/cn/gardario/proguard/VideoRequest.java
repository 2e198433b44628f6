/*
 * Reads the keyword, url and naming fields of a video search from the inherited intent after the
 * base parse.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;

import org.json.JSONObject;

/**
 * A video or movie search: keyword, url and what names the video.
 */
public class VideoRequest extends InputMode {
	public String keyword;
	public String url;
	public String actor;
	public String director;
	public String name;
	public String season;
	public String episode;
	public String movieName;

	@Override
	public void parseIntent(JSONObject jsonObj) {
		super.parseIntent(jsonObj);
		// keyword and movieName default to "" and are never null. url, actor, director, name,
		// season and episode stay null when missing, and season and episode are kept as unparsed
		// strings.
		keyword = JsonTool.getJsonValue(intent, "keyword", "");
		url = JsonTool.getJsonValue(intent, "url", null);
		actor = JsonTool.getJsonValue(intent, "actor", null);
		director = JsonTool.getJsonValue(intent, "director", null);
		name = JsonTool.getJsonValue(intent, "name", null);
		season = JsonTool.getJsonValue(intent, "season", null);
		episode = JsonTool.getJsonValue(intent, "episode", null);
		movieName = JsonTool.getJsonValue(intent, "movieName", "");
	}
}
