/*
 * Main-thread task that reports a VAD timeout to the manager's callback, if one is set.
 */
package cn.gardario.proguard;

class VadTimeoutTask implements Runnable {

	final RecognizerManager owner;

	VadTimeoutTask(RecognizerManager owner_) {
		owner = owner_;
	}

	@Override
	public void run() {
		if (owner.callback != null) {
			owner.callback.onVADTimeout();
		}
	}
}
