/*
 * Scene events delivered from the broadcast transport into the center.
 */
package cn.gardario.proguard;

public interface SceneListener {
	public void inScene(String protocal);
	public void exitScene(String sceneUdid);
	public void onFullVoiceSceneMessage(String message);
}
