/*
 * Queues RecognizerTalk's work onto the main thread, where each message code is mapped to one call
 * on the talk or its components.
 */
package cn.gardario.vui.recognizer;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.gardario.common.util.LogUtil;

/**
 * Runs RecognizerTalk's delayed and cross-thread work on the main looper: grammar re-requests of a
 * control client, the recording timeout, serverless recording, wakeup start and stop, and the
 * cancel when no result follows the end of recording.
 */
class TalkHandler extends Handler {
	final RecognizerTalk talk;

	TalkHandler(RecognizerTalk talk) {
		// Always bound to the main looper, whichever thread builds it, so every case below runs on
		// the UI thread.
		super(Looper.getMainLooper());
		this.talk = talk;
	}

	@Override
	public void handleMessage(Message msg) {
		LogUtil.d("RecognizerTalk", "handleMessage: " + talk.getRecognizerMessageName(msg.what));
		switch (msg.what) {
			// Sends the grammar protocol over the control connection again when the delayed
			// message fires.
			case RecognizerTalk.MSG_CONTROL_SEND_GRAMMAR_MESSAGE_DELAY:
				talk.sendControlMessage(talk.mControlConnection, "PROTOCAL_GRAMMAR_MG");
				break;
			case RecognizerTalk.MSG_RECORDING_MESSAGE_DELAY:
				// The recording timeout stops the talk, the same path as a VAD timeout.
				talk.stop();
				break;
			case RecognizerTalk.MSG_START_RECORDING:
				if (talk.recognizerFactory != null) {
					// Recording uses the microphone audio source.
					talk.recognizerFactory.startRecording(MediaRecorder.AudioSource.MIC);
				}
				break;
			case RecognizerTalk.MSG_STOP_RECORDING:
				if (talk.recognizerFactory != null) {
					talk.recognizerFactory.stopRecording();
				}
				break;
			case RecognizerTalk.MSG_START_WAKEUP_RECORDING:
				if (talk.mWakeupCenter != null) {
					talk.mWakeupCenter.startWakeup();
				}
				break;
			case RecognizerTalk.MSG_STOP_WAKEUP_RECORDING:
				if (talk.mWakeupCenter != null) {
					talk.mWakeupCenter.stopWakeup();
				}
				break;
			case RecognizerTalk.MSG_CANCEL_RECOGNIZER:
				// No result after recording ends leads to a cancel with true.
				talk.cancel(true);
				break;
			// Unknown codes are logged above and otherwise ignored.
			default:
				break;
		}
	}
}
