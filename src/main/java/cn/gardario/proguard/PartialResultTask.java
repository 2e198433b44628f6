/*
 * Lets the manager process the partial text first, then passes the same text to the callback when
 * one is set.
 */
package cn.gardario.proguard;

class PartialResultTask implements Runnable {
	final RecognizerManager recognizer;
	final String partialText;

	PartialResultTask(RecognizerManager recognizerManager,
			String partialText) {
		recognizer = recognizerManager;
		this.partialText = partialText;
	}

	@Override
	public void run() {
		recognizer.handlePartialResult(partialText);
		if (recognizer.callback != null) {
			recognizer.callback.onRecognitionParticalResult(partialText);
		}
	}
}
