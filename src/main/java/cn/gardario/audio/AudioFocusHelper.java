/*
 * Wraps the system AudioManager for one transient focus request and its release; both calls report
 * false when the audio service is unavailable.
 */
package cn.gardario.audio;

import android.content.Context;
import android.media.AudioManager;

/**
 * Takes the audio focus while recording, so that other players fall silent, and gives it back.
 */
public class AudioFocusHelper {
	private final AudioManager audioManager;

	public AudioFocusHelper(Context context) {
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * Asks for transient focus on the music stream without a change listener, so later focus
	 * losses are not reported; true only when granted.
	 */
	public boolean requestAudioFocus() {
		return audioManager != null && audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
	}

	public boolean abandonAudioFocus() {
		return audioManager != null
				&& audioManager.abandonAudioFocus(null) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
	}
}
