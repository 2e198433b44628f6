/*
 * Carries one volume level and passes it to the manager's callback when run, if a callback is set.
 */
package cn.gardario.proguard;

class VolumeTask implements Runnable {
	final RecognizerManager recognizer;
	final int volume;

	VolumeTask(RecognizerManager recognizerManager, int volumeLevel) {
		recognizer = recognizerManager;
		volume = volumeLevel;
	}

	@Override
	public void run() {
		if (recognizer.callback != null) {
			recognizer.callback.onUpdateVolume(volume);
		}
	}
}
