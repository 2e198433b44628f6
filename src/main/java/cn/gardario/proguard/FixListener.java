/*
 * Adapts offline engine events to the manager, sending each event to a matching notify method. The
 * end event leads to the manager's fix-end handling. Recording stop passes a null data list
 * because this engine's stop event carries no data, and the data-start event is ignored.
 */
package cn.gardario.proguard;

import cn.gardario.asr.fix.pro.USCRecognizerListener;
import cn.gardario.common.USCError;

import java.util.List;

class FixListener implements
		USCRecognizerListener {
	final RecognizerManager recognizer;

	FixListener(RecognizerManager recognizerManager) {
		recognizer = recognizerManager;
	}

	@Override
	public void onEnd(USCError uscError) {
		recognizer.notifyFixEnd(uscError);
	}

	@Override
	public void onRecognizerStart() {
		recognizer.notifyRecordingStart();
	}

	@Override
	public void onRecordingDataStart() {
	}

	@Override
	public void onRecordingStop() {
		recognizer.notifyRecordingStop((List) null);
	}

	@Override
	public void onResult(List result, float size_sV) {
		recognizer.notifyFixResult(result, size_sV);
	}

	@Override
	public void onUpdateVolume(int volume) {
		recognizer.notifyVolume(volume);
	}

	@Override
	public void onVADTimeout() {
		recognizer.notifyVadTimeout();
	}
}
