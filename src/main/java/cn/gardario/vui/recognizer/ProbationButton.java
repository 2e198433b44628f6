/*
 * A click calls RecognizerTalk.setProbating on the talk it was built with, whatever dialog or
 * button index arrives.
 */
package cn.gardario.vui.recognizer;

import android.content.DialogInterface;

/**
 * The trial dialog's "continue trial" button.
 */
class ProbationButton implements DialogInterface.OnClickListener {
	final RecognizerTalk talk;

	ProbationButton(RecognizerTalk talk) {
		this.talk = talk;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		talk.setProbating();
	}
}
