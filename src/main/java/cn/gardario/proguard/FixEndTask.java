/*
 * Finishes an offline recognition pass. With no error, it delivers the stored fixResult as type 2
 * and converts it with offlineTrans2Protocol; the converted form reaches onPVRResult only when
 * vadEnabled is set. With an error, it fills in a default message on the error object itself and
 * reports a shifted code.
 */
package cn.gardario.proguard;

import android.text.TextUtils;

import cn.gardario.common.USCError;
import cn.gardario.common.util.ErrorUtil;
import cn.gardario.common.util.LogUtil;

class FixEndTask implements Runnable {
	final RecognizerManager recognizer;
	final USCError error;

	FixEndTask(RecognizerManager recognizerManager, USCError uscError) {
		recognizer = recognizerManager;
		error = uscError;
	}

	@Override
	public void run() {
		if (error != null) {
			LogUtil.e("Recognizer", "onFixEnd: " + error);
		} else {
			LogUtil.d("Recognizer", "onFixEnd: " + error);
		}
		if (error == null) {
			if (recognizer.callback != null) {
				recognizer.callback.onRecognitionResult(2,
						recognizer.fixResult);
				String fixTrans2Protocol = recognizer.callback
						.offlineTrans2Protocol(recognizer.recognitionType,
								recognizer.fixResult);
				if (recognizer.vadEnabled) {
					recognizer.callback.onPVRResult(2, fixTrans2Protocol);
				}
			}
		} else {
			if (TextUtils.isEmpty(error.msg)) {
				error.msg = "离线引擎识别错误";
			}
			if (recognizer.callback != null) {
				// The engine code is offset by one million, so an engine code of 5 reaches the
				// callback as -999995.
				recognizer.callback
						.onError(
								2,
								new ErrorUtil(error.code - 1000000, error.msg));
			}
		}
	}
}
