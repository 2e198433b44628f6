/*
 * Handles the update check's answer. A parsable reply stores its "url" on the talk for
 * UpdateOperator.download and passes the URL and description to the update listener; an unparsable
 * one becomes an error.
 */
package cn.gardario.vui.recognizer;

import cn.gardario.common.JsonTool;
import cn.gardario.common.update.IUpdateListener;
import cn.gardario.common.util.ErrorUtil;

import org.json.JSONObject;

/**
 * Reads the update server's answer, {"url":...,"description":...}, keeps the package URL for the
 * download and tells the host's update listener.
 */
class UpdateCallback implements IUpdateListener {
	final RecognizerTalk talk;

	UpdateCallback(RecognizerTalk talk) {
		this.talk = talk;
	}

	@Override
	public void onUpdateStart() {
		if (talk.mUpdateListener != null) {
			talk.mUpdateListener.onUpdateStart();
		}
	}

	@Override
	public void onResult(String result) {
		JSONObject json = JsonTool.parseToJSONObject(result);
		// An unparsable reply becomes error -101007 through this class's own onError, and
		// mUpdateUrl keeps its earlier value.
		if (json == null) {
			onError(talk.getErrorUtil(-101007));
			return;
		}
		// The URL is stored before the listener is told, so a download started from inside
		// onUpdateResult already sees it.
		talk.mUpdateUrl = JsonTool.getJsonValue(json, "url");
		if (talk.mUpdateListener != null) {
			talk.mUpdateListener.onUpdateResult(talk.mUpdateUrl, JsonTool.getJsonValue(json, "description"));
		}
	}

	@Override
	public void onError(ErrorUtil error) {
		if (talk.mUpdateListener != null) {
			talk.mUpdateListener.onError(error);
		}
	}
}
