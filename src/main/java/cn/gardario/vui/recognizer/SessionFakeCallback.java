/*
 * Logs the session request's outcome and does nothing else: a result is logged at debug level, an
 * error at error level.
 */
package cn.gardario.vui.recognizer;

import cn.gardario.common.util.ErrorUtil;
import cn.gardario.common.util.LogUtil;
import cn.gardario.proguard.ErrorResultListener;

/**
 * Receives the answer of the session request that the fake status sends beside each talk; it is
 * only logged.
 */
class SessionFakeCallback implements ErrorResultListener {
	final RecognizerTalk talk;

	SessionFakeCallback(RecognizerTalk talk) {
		this.talk = talk;
	}

	@Override
	public void onResult(String result) {
		LogUtil.d("RecognizerTalk", "session result: " + result);
	}

	@Override
	public void onError(int type, ErrorUtil error) {
		LogUtil.e("RecognizerTalk", "session error: " + error);
	}
}
