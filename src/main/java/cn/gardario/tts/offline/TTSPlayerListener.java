/*
 * Host callbacks of the offline TTS player: one method per event, plus onTtsData for the
 * synthesized PCM; an implementation must provide all of them.
 */
package cn.gardario.tts.offline;

import cn.gardario.common.USCError;

/**
 * The host's listener for offline speech: initialisation, playback and error events, delivered on
 * the main looper, and the synthesized PCM as it is produced.
 */
public interface TTSPlayerListener {
	void onPlayBegin();

	void onBuffer();

	void onPlayEnd();

	void onCancel();

	void onError(USCError error);

	void onInitFinish();

	void onTtsData(byte[] data);
}
