/*
 * Callbacks reporting when recording starts, stops or fails.
 */
package cn.gardario.proguard;

/**
 * 音频输入通知接口
 * */
public interface RecordingListener {
	void onRecordingStart();

	void onRecordingStop();

	void onRecordingError();
}
