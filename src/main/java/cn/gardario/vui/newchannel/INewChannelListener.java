/*
 * Callback interface with a single method that receives a kernel name as a String.
 */
package cn.gardario.vui.newchannel;

public interface INewChannelListener {

	void onSetChannelData(String kernelName);

}
