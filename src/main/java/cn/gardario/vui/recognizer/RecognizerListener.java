/*
 * Callback interface of sixteen void methods with no default bodies, so every concrete listener
 * must implement each one.
 */
package cn.gardario.vui.recognizer;

import cn.gardario.common.util.ErrorUtil;

public interface RecognizerListener {
	
	void onStart();
	
	void onStatus(int status);
	
	void onError(ErrorUtil err);
	
	void onResult(String result);
	
	void onReadyChanged(boolean bReady);
	
	void onStop();
	
	/**
	 * The percentage is a plain int, and this declaration enforces no range on it.
	 */
	void onProgress(int percentage);
	
	void onPartialResult(String result);
	
	void onCancel();
	
	void onNotify(String result);
	
	void onPause();
	
	void onResume();
	
	void onTimeout();
	
	void onEnd();
	
	void onReset();
	
	void onRelease();
}
