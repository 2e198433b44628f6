/*
 * Feeds results and errors reported to it back into the manager. Errors go to notifyError as type
 * 1. Results reach notifyOnlinePvrResult only when the manager is not cancelled; otherwise a
 * warning is logged.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.ErrorUtil;
import cn.gardario.common.util.LogUtil;

class ResultCallbackAdapter implements ResultCallback {
	final RecognizerManager recognizer;

	ResultCallbackAdapter(RecognizerManager recognizerManager) {
		recognizer = recognizerManager;
	}

	@Override
	public void onError(ErrorUtil errorUtil) {
		recognizer.notifyError(1, errorUtil);
	}

	@Override
	public void onResult(String pvrResult) {
		if (recognizer.cancelled) {
			LogUtil.w("Recognizer", "mResultCancel= "
					+ recognizer.cancelled + ", Recognizer has been canceled!");
		} else {
			recognizer.notifyOnlinePvrResult(pvrResult);
		}
	}
}
