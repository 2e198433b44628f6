package cn.gardario.tts.offline.lib;

import java.io.File;

/**
 * Stand-in for the native offline speech engine, which can't be had here. No voice is synthesized:
 * process() reports begin, then 16 kHz 16-bit mono silence in chunks of bufferTime ms, its length
 * following the text and the speed, then end; cancel() stops it between chunks.
 */
public class YzsTts {
	private static final int MS_PER_CHAR = 200;
	private static final int BYTES_PER_MS = 32;
	private static YzsTts instance;

	/** Length of each PCM chunk in milliseconds. */
	public static int bufferTime = 200;

	private volatile TTSSynthesizerListener listener;
	private volatile boolean cancelled;
	private boolean init;
	private float speed = 1.0f;

	/**
	 * The engine's synthesis callbacks, made on the thread that calls process().
	 */
	public interface TTSSynthesizerListener {
		void onSynthesizeBegin();

		void onSynthesizeProcess(byte[] data, int length);

		void onSynthesizeEnd();
	}

	public static synchronized YzsTts getInstance() {
		if (instance == null) {
			instance = new YzsTts();
		}
		return instance;
	}

	/** Loads the models of modelDir: succeeds when it is a directory. */
	public synchronized boolean init(String modelDir, String config) {
		init = modelDir != null && new File(modelDir).isDirectory();
		return init;
	}

	public synchronized boolean isInit() {
		return init;
	}

	public synchronized void unInit() {
		init = false;
	}

	public void setBufferTime(float seconds) {
		bufferTime = (int) (seconds * 1000);
	}

	public void setVoiceSpeed(float speed) {
		this.speed = speed;
	}

	public void setVoicePitch(float pitch) {
	}

	public void setVoiceVolume(float volume) {
	}

	public void setVoiceSpeed2(float speed2) {
	}

	public void setVoicePitch2(float pitch2) {
	}

	public void setSynthesizerListener(TTSSynthesizerListener listener) {
		this.listener = listener;
	}

	/** Synthesizes text on the calling thread; returns 0, or -1 when the engine is not initialised. */
	public int process(String text, int type) {
		cancelled = false;
		if (!isInit()) {
			return -1;
		}
		TTSSynthesizerListener l = listener;
		if (l != null) {
			l.onSynthesizeBegin();
		}
		int total = (int) (text.length() * MS_PER_CHAR / (speed > 0 ? speed : 1.0f)) * BYTES_PER_MS;
		byte[] chunk = new byte[Math.max(bufferTime, 1) * BYTES_PER_MS];
		for (int done = 0; done < total && !cancelled; done += chunk.length) {
			l = listener;
			if (l != null) {
				l.onSynthesizeProcess(chunk, Math.min(chunk.length, total - done));
			}
		}
		l = listener;
		if (l != null) {
			l.onSynthesizeEnd();
		}
		return 0;
	}

	public void cancel() {
		cancelled = true;
	}
}
