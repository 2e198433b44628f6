/*
 * Reads the answer and its type from the "general" object, except for kind 2, where the answer is
 * the top-level "unsupportText". getText and getTts both return that answer, while getQuestion
 * returns the inherited text.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;

import org.json.JSONObject;

/**
 * A talk answer: chat, error, recognizer error and full-voice protocols. The answer and its type
 * come from "general"; for a recognizer error (kind 2) the answer is the "unsupportText".
 */
public class TalkInput extends InputMode {
	/** 0 error domain, 1 chat, 2 recognizer error, 3 hand input, 4 full voice. */
	private final int kind;
	public String answer;
	public String type;

	public TalkInput(int kind) {
		this.kind = kind;
	}

	@Override
	public void parseIntent(JSONObject jsonObj) {
		super.parseIntent(jsonObj);
		JSONObject general = JsonTool.getJSONObject(jsonObj, "general");
		type = JsonTool.getJsonValue(general, "type", null);
		// kind is fixed at construction, so one instance always reads the answer from the same
		// key.
		answer = kind == 2 ? JsonTool.getJsonValue(jsonObj, "unsupportText", null)
				: JsonTool.getJsonValue(general, "text", null);
	}

	@Override
	public String getText() {
		return answer;
	}

	/** What the user said. */
	public String getQuestion() {
		return text;
	}

	public String getTts() {
		return answer;
	}
}
