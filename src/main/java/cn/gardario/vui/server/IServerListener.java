/*
 * Callback interface of nine void server-event methods; devices are identified by String ids, and
 * errors by an int code plus a message string.
 */
package cn.gardario.vui.server;

import cn.gardario.vui.util.ControlKey;

public interface IServerListener {
	
	void onConnectClient(String deviceId);
	
	void onDisconnectClient(String deviceId);
	
	void onControlDone(ControlKey controlKey);
	
	void onStopMachine();
	
	void onVolumeDone(String volume, String appKey);
	
	void onChannelDone(String channel, String appKey);
	
	void onReceivedCustomDataFromControl(String customData);
	
	void onError(int error, String optionalMessage);
	
	void onStartMachine();
	
}
