/*
 * Relays wakeup plugin events to talk.mWakeupListener. On success it marks the talk as woken and
 * sends the result either straight to onWakeupSuccess or first through checkWakeupSuccess.
 */
package cn.gardario.vui.recognizer;

import cn.gardario.common.util.ErrorUtil;
import cn.gardario.preference.VuiConfig;
import cn.gardario.proguard.WakeupListener;

/**
 * Relays the wakeup plugin's events to the host's wakeup listener; with the activation check on,
 * a wakeup of a product that is not activated goes through that check first.
 */
class WakeupCallback implements WakeupListener {
	final RecognizerTalk talk;

	WakeupCallback(RecognizerTalk talk) {
		this.talk = talk;
	}

	@Override
	public void onInitDone() {
		if (talk.mWakeupListener != null) {
			talk.mWakeupListener.onInitDone();
		}
	}

	@Override
	public void onStart() {
		if (talk.mWakeupListener != null) {
			talk.mWakeupListener.onStart();
		}
	}

	@Override
	public void onStop() {
		if (talk.mWakeupListener != null) {
			talk.mWakeupListener.onStop();
		}
	}

	@Override
	public void onSuccess(String result) {
		// Set before either path, so the talk counts as woken even when the check follows.
		talk.mWakeuped = true;
		String[] fields = talk.mFileActiveFields;
		// The check is skipped only when the second field is "0": {"a","0"} goes straight through,
		// while null, a single field or {"a","1"} go through the check while extraText is "ON".
		if ("ON".equals(VuiConfig.extraText) && !(fields != null && fields.length >= 2 && "0".equals(fields[1]))) {
			talk.checkWakeupSuccess(result);
		} else {
			talk.onWakeupSuccess(result);
		}
	}

	@Override
	public void onError(ErrorUtil error) {
		if (talk.mWakeupListener != null) {
			talk.mWakeupListener.onError(error);
		}
	}
}
