/*
 * Callback receiving a log record tagged with a process ID and a type.
 */
package cn.gardario.asr.utils;

public interface USCLogDataLisenter {
	public void onLogData(int processID, int type, Object data);
}
