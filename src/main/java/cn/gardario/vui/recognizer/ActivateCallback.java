/*
 * Passes the activation result code unchanged to RecognizerTalk.access$8900, together with the
 * talk it was built with.
 */
package cn.gardario.vui.recognizer;

import cn.gardario.common.activate.IActivateListener;

/**
 * Writes the activation server's answer to the activation record.
 */
class ActivateCallback implements IActivateListener {
	final RecognizerTalk talk;

	ActivateCallback(RecognizerTalk talk) {
		this.talk = talk;
	}

	@Override
	public void onActivateResult(int retVal) {
		RecognizerTalk.access$8900(talk, retVal);
	}
}
