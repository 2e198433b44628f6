/*
 * Copies the music request from the semantic intent, and the track list and source name from the
 * data object, once, at parse time.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A music search: artist, song, album or keyword, the vendor's url, and any tracks that came
 * with the protocol ("data.result") with their source.
 */
public class MusicInputMode extends InputMode {
	public String artist;
	public String song;
	public String album;
	public String keyword;
	public String vendor;
	public String url;
	public JSONArray musicData;
	public String sourceName;

	@Override
	public void parseIntent(JSONObject jsonObj) {
		super.parseIntent(jsonObj);
		// Artist and song default to empty; the other intent fields default to null.
		artist = JsonTool.getJsonValue(intent, "artist", "");
		song = JsonTool.getJsonValue(intent, "song", "");
		album = JsonTool.getJsonValue(intent, "album", null);
		keyword = JsonTool.getJsonValue(intent, "keyword", null);
		vendor = JsonTool.getJsonValue(intent, "vendor", null);
		url = JsonTool.getJsonValue(intent, "url", null);
		// The tracks are kept as the raw JSON array for the caller to read.
		musicData = JsonTool.getJsonArray(data, "result");
		sourceName = JsonTool.getJsonValue(data, "sourceName", null);
	}
}
