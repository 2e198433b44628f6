/*
 * Calls onModelLoaded and then onInitDone on the recognizer's callback.
 */
package cn.gardario.proguard;

/**
 * Tells the listener on the main thread that the recognizer's model is loaded and init is done.
 */
class ModelLoadedTask implements Runnable {
	final RecognizerManager recognizer;

	ModelLoadedTask(RecognizerManager recognizerManager) {
		recognizer = recognizerManager;
	}

	@Override
	public void run() {
		if (recognizer.callback != null) {
			recognizer.callback.onModelLoaded();
		}
		// Each call is skipped on its own when the callback is null.
		if (recognizer.callback != null) {
			recognizer.callback.onInitDone();
		}
	}
}
