/*
 * Adapts online engine events to the manager, sending each event to a matching notify method.
 * Recording stop passes the recorded data. Results pass the partial text with its last-part flag,
 * and a user-data upload reports its error. The speech-start event is ignored, and the end event
 * leads to the manager's net-end handling.
 */
package cn.gardario.proguard;

import cn.gardario.common.USCError;
import cn.gardario.pro.USCRecognizerListener;

import java.util.List;

class OnlineListener implements USCRecognizerListener {
	final RecognizerManager recognizer;

	OnlineListener(RecognizerManager recognizerManager) {
		recognizer = recognizerManager;
	}

	@Override
	public void onEnd(USCError uscError) {
		recognizer.notifyNetEnd(uscError);
	}

	@Override
	public void onRecognizerStart() {
		recognizer.notifyRecordingStart();
	}

	@Override
	public void onRecordingStop(List recordingData) {
		recognizer.notifyRecordingStop(recordingData);
	}

	@Override
	public void onResult(String partialText, boolean isLast) {
		recognizer.notifyNetResult(partialText, isLast);
	}

	@Override
	public void onSpeechStart() {
	}

	@Override
	public void onUpdateVolume(int volume) {
		recognizer.notifyVolume(volume);
	}

	@Override
	public void onUploadUserData(USCError uscError) {
		recognizer.notifyUploadResult(uscError);
	}

	@Override
	public void onVADTimeout() {
		recognizer.notifyVadTimeout();
	}
}
