/*
 * Scene control calls: registering a listener typed only as Object, toggling free text and
 * callback text, entering a tagged scene with a hint, and leaving it.
 */
package cn.gardario.vui.fullvoice;

public interface IFullVoiceOperate {
	void setFullVoiceListener(Object object);

	void setSceneFreeText();

	void setCallbackText(boolean callbackText);

	void inScene(String sceneTag, String hint);

	void exitScene(String exitPhrase);

	void onUnknownMessage(String Hint, String exitPhrase);

	void onConfirmMessage(String Hint, String exitPhrase);
}
