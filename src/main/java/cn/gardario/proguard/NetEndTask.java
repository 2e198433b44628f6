/*
 * Handles the end of an online recognition pass. Nothing is delivered once the manager is
 * cancelled, and an error goes through notifyError as type 1. On success it delivers resultText
 * and then either its protocol-converted form or, when that form is empty and vadEnabled is set, a
 * new OnlinePVRThread built from the manager's settings.
 */
package cn.gardario.proguard;

import android.text.TextUtils;

import cn.gardario.common.USCError;
import cn.gardario.common.logpush.USCLogPush;
import cn.gardario.common.util.ErrorUtil;
import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.RecognizerPreference;

class NetEndTask implements Runnable {
	final RecognizerManager recognizer;
	final USCError mUscError;

	NetEndTask(RecognizerManager recognizerManager, USCError uscError) {
		recognizer = recognizerManager;
		mUscError = uscError;
	}

	@Override
	public void run() {
		if (this.mUscError == null) {
			LogUtil.d("Recognizer", "onNetEnd: error " + this.mUscError);
		} else {
			LogUtil.e("Recognizer", "onNetEnd: error " + this.mUscError);
		}
		if (recognizer.cancelled) {
			LogUtil.w("Recognizer", "mResultCancel="
					+ recognizer.cancelled
					+ ", Recognizer has been canceled!");
		} else if (this.mUscError == null) {
			String result = "";
			if (recognizer.callback != null) {
				recognizer.callback.onRecognitionResult(1,
						recognizer.resultText);
				result = recognizer.callback.onlineTrans2Protocol(
						recognizer.recognitionType, recognizer.resultText);
			}
			// With no callback, result stays empty, so this branch is also taken when no callback
			// is registered.
			if (TextUtils.isEmpty(result)) {
				if (recognizer.vadEnabled) {
					// Any earlier request thread is asked to cancel before it is replaced.
					if (recognizer.pendingTask != null) {
						recognizer.pendingTask.requestCancel();
					}
					String voice_id = "";
					// Option 17 is read from the mix recognizer when present, otherwise from
					// uscRecognizer; null becomes an empty string.
					if (recognizer.mixRecognizer != null) {
						voice_id = (String) recognizer.mixRecognizer.getOption(17);
					} else if (recognizer.uscRecognizer != null) {
						voice_id = (String) recognizer.uscRecognizer.getOptionValue(17);
					}
					if (voice_id == null) {
						voice_id = "";
					}
					LogUtil.d("Recognizer", "voiceId: " + voice_id);
					USCLogPush.addVoiceLog("voiceId", voice_id);
					recognizer.setScenario(RecognizerPreference.nluParamScenario);
					recognizer.pendingTask = new OnlinePVRThread(
							recognizer.vadTimeoutListener, recognizer.resultText, recognizer.nluServer,
							recognizer.appId, recognizer.appSecret, recognizer.imei,
							recognizer.extraTag, recognizer.deviceTag, recognizer.latitude,
							recognizer.longitude, recognizer.clientTag,
							voice_id, recognizer.pvrKey, recognizer.pvrValue, recognizer.extraInfo,
							recognizer.userTag, recognizer.scenario, recognizer.sessionTag,
							recognizer.sessionData);
					recognizer.pendingTask.setTimeouts(
							RecognizerPreference.nluConnectTimeout,
							RecognizerPreference.nluReadTimeout);
					// Cancel is checked again just before start, so a cancel recorded meanwhile
					// still stops the request; the thread then stays unstarted in pendingTask.
					if (recognizer.cancelled) {
						LogUtil.w("Recognizer", "mResultCancel="
								+ recognizer.cancelled
								+ ",Recognizer has been canceled!");
					} else {
						recognizer.pendingTask.start();
					}
				}
			} else if (recognizer.callback != null) {
				recognizer.callback.onPVRResult(1, result);
			}
		} else {
			if (TextUtils.isEmpty(this.mUscError.msg)) {
				this.mUscError.msg = "网络异常，请重试";
			}
			// Engine codes are shifted by one million, so 5 becomes -999995.
			recognizer.notifyError(1,
					new ErrorUtil(this.mUscError.code - 1000000, this.mUscError.msg));
		}
	}
}
