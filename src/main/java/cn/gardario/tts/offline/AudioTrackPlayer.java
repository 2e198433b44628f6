/*
 * Wraps one streaming AudioTrack: start begins playback, write pushes PCM bytes, stop halts
 * playback and release frees the track. The track cannot be used after release.
 */
package cn.gardario.tts.offline;

import android.media.AudioFormat;
import android.media.AudioTrack;

/**
 * Plays PCM in streaming mode through an android.media.AudioTrack.
 */
class AudioTrackPlayer {
	private final AudioTrack track;

	AudioTrackPlayer(int streamType, int sampleRate, int bytesPerSample, int channels) {
		// Any channel count other than 2 plays as mono, and any sample size other than 1 byte
		// plays as 16-bit.
		int channelConfig = channels == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
		int encoding = bytesPerSample == 1 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
		// The track buffer is the platform's minimum size for this rate and format.
		int bufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, encoding);
		track = new AudioTrack(streamType, sampleRate, channelConfig, encoding, bufferSize, AudioTrack.MODE_STREAM);
	}

	public void start() {
		track.play();
	}

	public int write(byte[] data) {
		// Returns the AudioTrack result, which is the number of bytes written or a negative error
		// code.
		return track.write(data, 0, data.length);
	}

	public void stop() {
		track.stop();
	}

	public void release() {
		track.release();
	}
}
