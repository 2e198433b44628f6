/*
 * Takes audio focus through the manager, then tells the callback, if set, that recording started.
 */
package cn.gardario.proguard;

class RecordingStartTask implements Runnable {
	final RecognizerManager recognizer;

	RecordingStartTask(RecognizerManager recognizerManager) {
		recognizer = recognizerManager;
	}

	@Override
	public void run() {
		recognizer.requestAudioFocus();
		if (recognizer.callback != null) {
			recognizer.callback.onRecordingStart();
		}
	}
}
