/*
 * Holds a result type and an error for later delivery. Running it releases audio focus first, then
 * passes both unchanged to the callback when one is set.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.ErrorUtil;

class ErrorTask implements Runnable {
	final RecognizerManager recognizer;
	final ErrorUtil error;
	final int resultType;

	ErrorTask(RecognizerManager recognizerManager, int errorType,
			ErrorUtil errorSource) {
		recognizer = recognizerManager;
		resultType = errorType;
		error = errorSource;
	}

	@Override
	public void run() {
		recognizer.abandonAudioFocus();
		if (recognizer.callback != null) {
			recognizer.callback.onError(resultType, error);
		}
	}
}
