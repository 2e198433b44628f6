/*
 * Callbacks the center's owner implements to receive scene changes, display messages, the result
 * callback and free-text requests.
 */
package cn.gardario.proguard;

import java.util.ArrayList;

public interface FullVoiceSceneListener {
	void inScene(String sceneUdid, ArrayList<String> sceneCommand,ArrayList<String> sceneType, boolean callbackText, boolean uploadResult);
	void exitScene();
	void onFullVoiceSceneMessage(String message);
	void setFullVoiceCenterListener(Object t);
    void setSceneFreeText();
}
