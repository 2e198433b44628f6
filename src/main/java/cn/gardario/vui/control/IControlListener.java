/*
 * Callback interface like IControl3Listener but with plainer arguments: a scan result arrives as
 * name and address strings, a disconnect as an int, and a check result as strings plus a flag.
 */
package cn.gardario.vui.control;

import cn.gardario.vui.util.ControlKey;

public interface IControlListener {

	public void onScannerResult(String deviceName, String deviceAddress);

	public void onConnectResult(int connectCheckNumber);

	public void onDisconnect(int error);

	public void onStartMachine();

	public void onStopMachine();

	public void onControlDone(ControlKey controlKey);

	public void onChannelDone(String channelName, String channelNum);

	public void onVolumeDone(String channelName, String volNum);

	public void onCheckResult(String deviceName, boolean isSuccess,String optionalInfo);

	public void onTestEnd();

	public void onReceivedCustomDataFromServer(String data);
	
}
