/*
 * Relays the wakeup engine's callbacks to the plugin's WakeupListener and keeps the plugin's
 * recording and wakeupSucceeded flags in step. Listener calls are skipped when no listener is set,
 * but the flags are updated either way.
 */
package cn.gardario.proguard;

import cn.gardario.asr.utils.LogUtil;
import cn.gardario.common.USCError;
import cn.gardario.common.util.ErrorUtil;

class WakeupCallbackAdapter implements RecognizerListener {
	final WakeupPlugin plugin;

	WakeupCallbackAdapter(WakeupPlugin wakeupPlugin) {
		this.plugin = wakeupPlugin;
	}

	@Override
	public void onSpeechStart() {
		LogUtil.d("WakeupPlugin", "onWakeUpInitDone");
		if (this.plugin.listener != null) {
			this.plugin.listener.onInitDone();
		}
	}

	@Override
	public void onError(USCError usc) {
		ErrorUtil error;
		LogUtil.d("WakeupPlugin", "onWakeUpError: error " + usc);

		if (usc != null) {
			// A null error becomes code -1 with a fixed message.
			error = new ErrorUtil(usc.code, usc.msg);
		} else {
			error = new ErrorUtil(-1, "唤醒未知错误");
		}
		if (this.plugin.listener != null) {
			this.plugin.listener.onError(error);
		}

		// Clearing recording lets a later startWakeup start the engine again.
		this.plugin.recording = false;
		this.plugin.wakeupSucceeded = false;
	}

	@Override
	public void onResult(String result) {
		LogUtil.d("WakeupPlugin", "onWakeUpSuccess: result " + result);
		// notifyResult also stops the engine when a wakeup was requested.
		this.plugin.notifyResult(result);
	}

	@Override
	public void onSpeechEnd() {
		LogUtil.d("WakeupPlugin", "onWakeUpRecordingStart");
		if (this.plugin.listener != null) {
			this.plugin.listener.onStart();
		}
		this.plugin.recording = true;
	}

	@Override
	public void onRecordStart() {
		LogUtil.d("WakeupPlugin", "onWakeUpRecordingStop");
		if (this.plugin.listener != null) {
			this.plugin.listener.onStop();
		}
		this.plugin.recording = false;
	}

	@Override
	public void onRecordStop() {
		// Only logs; no listener call or flag change happens here.
		LogUtil.d("WakeupPlugin", "onWakeUpRecognizeStop :　" + this.plugin.wakeupRequested + "  " + this.plugin.wakeupSucceeded);
	}
}
