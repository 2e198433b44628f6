/*
 * Server control interface; setServerListener takes an Object, so either server listener interface
 * compiles as its argument.
 */
package cn.gardario.vui.server;

public interface IServerOperate {
	
	boolean hasControlConnected();
	
	void startServer();
	
	void stopServer();
	
	void setName(String name);
	
	void sendCustomDataToControl(String data);
	
	String getServerIpAddress();
	
	void setServerListener(Object listener);
	
}
