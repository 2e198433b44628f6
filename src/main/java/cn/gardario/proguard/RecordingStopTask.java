/*
 * Releases audio focus, then tells the callback, if set, that recording stopped.
 */
package cn.gardario.proguard;

class RecordingStopTask implements Runnable {
	final RecognizerManager recognizer;

	RecordingStopTask(RecognizerManager recognizerManager) {
		recognizer = recognizerManager;
	}

	@Override
	public void run() {
		recognizer.abandonAudioFocus();
		if (recognizer.callback != null) {
			recognizer.callback.onRecordingStop();
		}
	}
}
