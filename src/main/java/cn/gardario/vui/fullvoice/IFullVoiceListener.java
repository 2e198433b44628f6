/*
 * Callbacks for scene events: a protocol string, a command result, and free-text completion.
 */
package cn.gardario.vui.fullvoice;

public interface IFullVoiceListener {
	void onSceneProtocol(String mProtocol);

	void onSceneCommandDone(String mResult);

	void onSceneFreeTextDone();
}
