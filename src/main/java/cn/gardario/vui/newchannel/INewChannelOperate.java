/*
 * Operations interface; setListener accepts any Object, so no listener type is checked at compile
 * time.
 */
package cn.gardario.vui.newchannel;

public interface INewChannelOperate {

	void setListener(Object object);
	
	void stateChanged(int state);
	
	void parseReceiveData(String data);
	
}
