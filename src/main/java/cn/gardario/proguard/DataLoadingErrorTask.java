/*
 * Reports a fixed error with code -100003 and result type 2 to the manager's callback when one is
 * set; otherwise it does nothing.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.ErrorUtil;

class DataLoadingErrorTask implements Runnable {
	final RecognizerManager recognizer;

	DataLoadingErrorTask(RecognizerManager recognizerManager) {
		recognizer = recognizerManager;
	}

	@Override
	public void run() {
		if (recognizer.callback != null) {
			recognizer.callback
					.onError(
							2,
							new ErrorUtil(-100003,
									"数据加载中，请稍后再试"));
		}
	}
}
