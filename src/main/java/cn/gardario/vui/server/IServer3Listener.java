/*
 * Callback interface of ten void server-event methods; unlike IServerListener, clients arrive as
 * DeviceInfo objects and errors as ErrorUtil rather than String ids and int codes.
 */
package cn.gardario.vui.server;

import cn.gardario.common.util.ErrorUtil;
import cn.gardario.vui.util.ControlKey;
import cn.gardario.vui.util.DeviceInfo;

public interface IServer3Listener {
	
	void onConnectClient(DeviceInfo deviceInfo);
	
	void onDisconnectClient(DeviceInfo deviceInfo);
	
	void onControlDone(ControlKey controlKey);
	
	void onStopMachine();
	
	void onSingleTalk(DeviceInfo deviceInfo, String text);
	
	void onVolumeDone(String volume, String appKey);
	
	void onChannelDone(String channel, String appKey);
	
	void onReceivedCustomDataFromControl(DeviceInfo deviceId, String customData);
	
	void onStartMachine();
	
	void onError(ErrorUtil err);
	
}
