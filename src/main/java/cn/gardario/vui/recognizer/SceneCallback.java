/*
 * Passes scene events from the full-voice center to RecognizerTalk. Entering and leaving a scene
 * change the recognizer's commands, and scene messages reach the recognizer listener.
 */
package cn.gardario.vui.recognizer;

import cn.gardario.proguard.FullVoiceSceneListener;
import cn.gardario.proguard.TalkCallback;

import java.util.ArrayList;

/**
 * Takes the full-voice center's scene events: entering a scene loads its commands into the
 * grammar, leaving it restores the grammar, and scene messages go to the listener as protocols,
 * the way the recognizer's own protocols reach the session.
 */
class SceneCallback implements FullVoiceSceneListener {
	final RecognizerTalk talk;

	SceneCallback(RecognizerTalk talk) {
		this.talk = talk;
	}

	@Override
	public void inScene(String sceneUdid, ArrayList<String> sceneCommand, ArrayList<String> sceneType,
			boolean callbackText, boolean uploadResult) {
		// The udid, commands, types and both flags go to setRecognizerTypeScene unchanged.
		talk.setRecognizerTypeScene(sceneUdid, sceneCommand, sceneType, callbackText, uploadResult);
	}

	@Override
	public void exitScene() {
		talk.resetSceneCommand();
	}

	@Override
	public void onFullVoiceSceneMessage(String message) {
		if (talk.mRecognizerListener != null) {
			// A scene message arrives through onPartialResult, and is dropped when no recognizer
			// listener is set.
			talk.mRecognizerListener.onPartialResult(message);
		}
	}

	@Override
	public void setFullVoiceCenterListener(Object t) {
		// Stored on the talk after an unchecked cast, so a non-TalkCallback object throws
		// ClassCastException.
		talk.mTalkCallback = (TalkCallback) t;
	}

	@Override
	public void setSceneFreeText() {
		talk.setSceneFreeText();
	}
}
