/*
 * A click calls RecognizerTalk.access$5700 with true, the entry that ConnectivityReceiver calls
 * with false.
 */
package cn.gardario.vui.recognizer;

import android.content.DialogInterface;

/**
 * The trial dialog's "activate online" button.
 */
class ActivateButton implements DialogInterface.OnClickListener {
	final RecognizerTalk talk;

	ActivateButton(RecognizerTalk talk) {
		this.talk = talk;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		RecognizerTalk.access$5700(talk, true);
	}
}
