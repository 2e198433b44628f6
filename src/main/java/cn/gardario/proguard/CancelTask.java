/*
 * Releases audio focus, then reports the cancel to the manager's callback when callbackEnabled is
 * set and a callback exists.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.LogUtil;

class CancelTask implements Runnable {
	final RecognizerManager recognizer;

	CancelTask(RecognizerManager recognizerManager) {
		recognizer = recognizerManager;
	}

	@Override
	public void run() {
		recognizer.abandonAudioFocus();
		// If either check fails, only a debug log records both values.
		if (recognizer.callbackEnabled && recognizer.callback != null) {
			recognizer.callback.onCancel();
		} else {
			LogUtil.d(
					"Recognizer",
					"mCancelCallback: " + recognizer.callbackEnabled
							+ ", mRecognizerListener "
							+ recognizer.callback);
		}
	}
}
