/*
 * Receives rewritten recognition results and completion signals from the center.
 */
package cn.gardario.proguard;

public interface TalkCallback {
	void onTalkResult(String resultText, String protocal);
	void onTalkReset();
	void onSceneCommandDone(String protocal);
}
