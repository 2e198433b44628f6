/*
 * Callback interface: each method delivers one result, such as a DeviceInfo from a scan or a
 * check, an int from connecting, an ErrorUtil on disconnect, a ControlKey, channel or volume name
 * and number strings, a long heartbeat time, or custom server data.
 */
package cn.gardario.vui.control;

import cn.gardario.common.util.ErrorUtil;
import cn.gardario.vui.util.ControlKey;
import cn.gardario.vui.util.DeviceInfo;

public interface IControl3Listener {

	public void onScannerResult(DeviceInfo deviceInfo);

	public void onConnectResult(int connectCheckNumber);

	public void onDisconnect(ErrorUtil error);

	public void onStartMachine();

	public void onStopMachine();

	public void onControlDone(ControlKey controlKey);

	public void onChannelDone(String channelName, String channelNum);

	public void onVolumeDone(String channelName, String volNum);

	public void onCheckResult(DeviceInfo deviceInfo, boolean isSuccess);

	public void onCheckEnd();

	public void onReceivedHeartBeatTime(long lastReceivedHeartBeatTime);

	public void onReceivedCustomDataFromServer(String data);
	
}
