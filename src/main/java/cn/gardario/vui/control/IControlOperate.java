/*
 * Operations interface: naming, scanning, connecting by address, starting and stopping a machine,
 * sending control keys, channel and volume commands with a direction, checking a list of IPs, and
 * sending custom data; the listener parameter is typed as Object.
 */
package cn.gardario.vui.control;

import cn.gardario.vui.util.ControlKey;

import java.util.ArrayList;

public interface IControlOperate {
	
    public void setName(String name);
    
    public void startScanner();
    
    public void stopScanner();
    
    public void connect(String deviceAddress);
    
    public void disconnect();
    
	public void startMachine();

	public void stopMachine() ;

	public void doControl(ControlKey controlKey);

	public void doChannel(String channelCommand, String direction);

	public void doVolume(String volumeCommand, String direction);

	public void setControlListener(Object mControlListener);

	public void startCheckIps(ArrayList<String> checkIpList);

	public void stopCheckIps();
	
	public void sendCustomDataToServer(String data);
}
