/*
 * When the dialog appears, reports not-ready to the recognizer listener.
 */
package cn.gardario.vui.recognizer;

import android.content.DialogInterface;

/**
 * Tells the listener that the recognizer is not ready while the trial dialog shows.
 */
class ActiveDialogShowListener implements DialogInterface.OnShowListener {
	final RecognizerTalk talk;

	ActiveDialogShowListener(RecognizerTalk talk) {
		this.talk = talk;
	}

	@Override
	public void onShow(DialogInterface dialog) {
		// No listener set means the show event is ignored.
		if (talk.mRecognizerListener != null) {
			talk.mRecognizerListener.onReadyChanged(false);
		}
	}
}
