/*
 * Thread that initialises the mix recognizer's model, logs the value initModel returns, then
 * notifies the manager that loading finished.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.LogUtil;

class MixModelLoader extends Thread {
	final RecognizerManager recognizer;

	MixModelLoader(RecognizerManager recognizerManager) {
		recognizer = recognizerManager;
	}

	@Override
	public void run() {
		super.run();
		LogUtil.d("Recognizer", "UscMixRecognizer initModel");
		LogUtil.d("Recognizer", "UscMixRecognizer initModel done, result: "
				+ recognizer.mixRecognizer.initModel());
		recognizer.notifyModelLoaded();
	}
}
