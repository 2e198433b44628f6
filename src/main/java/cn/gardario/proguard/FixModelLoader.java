/*
 * Thread that loads the offline recognizer's model off the calling thread; notifyModelLoaded runs
 * only after initModel returns.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.LogUtil;

class FixModelLoader extends Thread {
	final RecognizerManager recognizer;

	FixModelLoader(RecognizerManager recognizerManager) {
		recognizer = recognizerManager;
	}

	@Override
	public void run() {
		super.run();
		LogUtil.d("Recognizer", "UscFixRecognizer initModel");
		recognizer.fixRecognizer.initModel();
		LogUtil.d("Recognizer", "UscFixRecognizer initModel done!");
		recognizer.notifyModelLoaded();
	}
}
