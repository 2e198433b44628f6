/*
 * Passes wakeup calls to talk.mWakeupCenter. Start and stop are posted to talk.mHandler, while all
 * other calls act at once and are skipped when there is no wakeup center.
 */
package cn.gardario.vui.recognizer;

import cn.gardario.vui.wakeup.IWakeupListener;
import cn.gardario.vui.wakeup.IWakeupOperate;

import java.util.List;

/**
 * The wakeup operator over RecognizerTalk's WakeupPlugin; start and stop run on the main looper.
 */
class WakeupOperator implements IWakeupOperate {
	final RecognizerTalk talk;

	WakeupOperator(RecognizerTalk talk) {
		this.talk = talk;
	}

	@Override
	public void setCommandData(List commandData) {
		if (talk.mWakeupCenter != null) {
			talk.mWakeupCenter.setCommandData(commandData);
		}
	}

	@Override
	public void setWakeupListener(Object wakeupListener) {
		talk.mWakeupListener = (IWakeupListener) wakeupListener;
	}

	@Override
	public List getCommandData() {
		// Returns null, not an empty list, when there is no wakeup center.
		return talk.mWakeupCenter == null ? null : talk.mWakeupCenter.getCommandData();
	}

	@Override
	public void init() {
		if (talk.mWakeupCenter != null) {
			talk.mWakeupCenter.init();
		}
	}

	@Override
	public void startWakeup() {
		// Only posts a message, so this returns before wakeup starts; TalkHandler makes the call
		// later on the main looper.
		talk.mHandler.sendEmptyMessage(RecognizerTalk.MSG_START_WAKEUP_RECORDING);
	}

	@Override
	public void stopWakeup() {
		talk.mHandler.sendEmptyMessage(RecognizerTalk.MSG_STOP_WAKEUP_RECORDING);
	}

	@Override
	public void cancelWakeup() {
		if (talk.mWakeupCenter != null) {
			talk.mWakeupCenter.cancelWakeup();
		}
	}

	@Override
	public void setBenchmark(double benchmark) {
		if (talk.mWakeupCenter != null) {
			talk.mWakeupCenter.setBenchmark(benchmark);
		}
	}

	@Override
	public void setFarFeild(boolean appType) {
		if (talk.mWakeupCenter != null) {
			// The boolean passes unchanged to setFarField.
			talk.mWakeupCenter.setFarField(appType);
		}
	}
}
