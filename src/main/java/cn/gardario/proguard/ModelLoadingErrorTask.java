/*
 * Reports a fixed error with code -100004 and result type 2 to the callback when one is set.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.ErrorUtil;

class ModelLoadingErrorTask implements Runnable {
	final RecognizerManager recognizer;

	ModelLoadingErrorTask(RecognizerManager recognizerManager) {
		recognizer = recognizerManager;
	}

	@Override
	public void run() {
		if (recognizer.callback != null) {
			recognizer.callback.onError(2,
					new ErrorUtil(-100004, "离线模型正在初始化，请稍后再试"));
		}
	}
}
