/*
 * Receives network recognizer events for a MixRecognizer and passes the relevant ones on to it and
 * its listener. Only the end, result and volume events act, and the rest are ignored. onNetEnd
 * updates the owner's shared netState and netEnded fields before notifying. The listener therefore
 * already sees them set.
 */
package cn.gardario.asr.mix;

import cn.gardario.asr.NetListener;

class MixNetListenerAdapter implements NetListener {
	final MixRecognizer owner;

	MixNetListenerAdapter(MixRecognizer owner) {
		this.owner = owner;
	}

	@Override
	public void onAudioData(boolean canDelete, byte[] data, int position,
			int length) {
	}

	@Override
	public void onNetStart() {
	}

	@Override
	public void onNetEnd(int errorCode) {
		owner.netState = owner.netClient.getState();
		// A nonzero error code disables the offline recognizer only when recognizeMode is 1 or a
		// fix is pending. Code 0 leaves it untouched, and netEnded is set either way.
		if (0 != errorCode)
			if (1 == owner.recognizeMode || owner.fixPending) {
				owner.fixRecognizer.setEnabled(false);
			}
		owner.netEnded = true;
		if (null != owner.listener) {
			owner.listener.onNetEnd(owner.errorFactory
					.createPremiumError(errorCode));
		}
	}

	@Override
	public void onNetResult(String result, boolean isLast) {
		if (null != owner.listener) {
			owner.listener.onNetResult(result, isLast);
		}
	}

	@Override
	public void onLogData(int logType, int bufferSize, Object buffer) {
	}

	@Override
	public void onNetPause() {
	}

	@Override
	public void onNetResume() {
	}

	@Override
	public void onNetStop() {
	}

	@Override
	public void onRecognizerStart() {
	}

	@Override
	public void onUpdateVolume(int volume) {
	}

	@Override
	public void onVADTimeout() {
	}

	@Override
	public void onVolume(int volume) {
		owner.notifyVolume(volume);
	}
}
