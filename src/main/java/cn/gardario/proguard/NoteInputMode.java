/*
 * Takes the note content from the inherited intent after the base parse; content is null when the
 * intent has none.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;

import org.json.JSONObject;

/**
 * A note to record: its content.
 */
public class NoteInputMode extends InputMode {
	public String content;

	@Override
	public void parseIntent(JSONObject jsonObj) {
		super.parseIntent(jsonObj);
		content = JsonTool.getJsonValue(intent, "content", null);
	}
}
