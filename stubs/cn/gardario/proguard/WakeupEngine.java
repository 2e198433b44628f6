package cn.gardario.proguard;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import cn.gardario.asr.utils.USCLogDataLisenter;
import cn.gardario.common.USCError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the native wake-up engine, which can't be had here (it does not load WakeUpJni's
 * library). When started it records 16 kHz 16-bit mono PCM in 20 ms frames, hands them to the audio
 * sink, and "hears" the word named by the system property stubs.wakeup.word (nothing heard when
 * unset, or when a command list is set that lacks it). It reports through RecognizerListener:
 * onSpeechStart when prepared, onSpeechEnd when listening, onResult(word) when woken, onRecordStart
 * and onRecordStop when stopped, onError when recording fails; a woken word is also logged (type 5)
 * to the log listener of option 310.
 */
public class WakeupEngine {
	static final int FRAME_BYTES = 640;

	final Map<Integer, Object> options = new HashMap<Integer, Object>();
	final Params params = new Params();
	volatile RecognizerListener listener;
	volatile List<String> commandData;
	volatile ByteSink audioSink;
	volatile float benchmark;
	volatile boolean farField;
	int frameDrop;
	private Listening listening;

	/**
	 * Recognition parameters of the engine.
	 */
	public static class Params {
		public void setVADEnabled(boolean enabled) {
		}
	}

	public WakeupEngine(Context context, String appKey) {
	}

	public void setOption(int key, Object value) {
		options.put(key, value);
	}

	public void setListener(RecognizerListener listener) {
		this.listener = listener;
	}

	public void setVADTimeout(int beforeTalk, int afterTalk) {
	}

	public void setBenchmark(float benchmark) {
		this.benchmark = benchmark;
	}

	public Params getParams() {
		return params;
	}

	public void setCommandData(List<String> commandData) {
		this.commandData = commandData;
	}

	public List<String> getCommandData() {
		return commandData;
	}

	public void setAudioSink(ByteSink sink) {
		audioSink = sink;
	}

	public void setFarFeild(boolean farField) {
		this.farField = farField;
	}

	public void setFrameDrop(int frames) {
		frameDrop = frames;
	}

	public void initModel() {
	}

	public void prepareRecognizer() {
		RecognizerListener l = listener;
		if (l != null) {
			l.onSpeechStart();
		}
	}

	public synchronized void startRecognizer() {
		listening = new Listening(this);
		listening.start();
	}

	public synchronized void stop() {
		if (listening != null) {
			listening.stopped = true;
		}
	}

	public synchronized void cancel() {
		if (listening != null) {
			listening.cancelled = true;
			listening.stopped = true;
		}
	}

	public void release() {
		Listening last;
		synchronized (this) {
			cancel();
			last = listening;
			listening = null;
		}
		if (last != null && last != Thread.currentThread()) {
			try {
				last.join(2000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	final boolean hears(String word) {
		List<String> commands = commandData;
		return word != null && word.length() > 0 && (commands == null || commands.contains(word));
	}

	final void woken(String word) {
		Object logListener = options.get(310);
		if (logListener instanceof USCLogDataLisenter) {
			((USCLogDataLisenter) logListener).onLogData(5, 2,
					"wakeup " + word + "\nbenchmark " + benchmark + "\nfarField " + farField);
		}
		RecognizerListener l = listener;
		if (l != null) {
			l.onResult(word);
		}
	}

	final void failed(int code, String msg) {
		USCError error = new USCError();
		error.code = code;
		error.msg = msg;
		RecognizerListener l = listener;
		if (l != null) {
			l.onError(error);
		}
	}

	/**
	 * One listening run: records until stopped or cancelled.
	 */
	static final class Listening extends Thread {
		final WakeupEngine engine;
		volatile boolean stopped = false;
		volatile boolean cancelled = false;

		Listening(WakeupEngine engine) {
			this.engine = engine;
		}

		@Override
		public void run() {
			int size = Math.max(AudioRecord.getMinBufferSize(16000, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT), FRAME_BYTES);
			AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, 16000,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
			try {
				if (record.getState() != AudioRecord.STATE_INITIALIZED) {
					engine.failed(AudioRecord.ERROR, "recorder not initialized");
					return;
				}
				record.startRecording();
				RecognizerListener l = engine.listener;
				if (l != null) {
					l.onSpeechEnd();
				}
				String word = System.getProperty("stubs.wakeup.word");
				boolean heard = false;
				int frames = 0;
				while (!stopped) {
					byte[] frame = new byte[FRAME_BYTES];
					int read = record.read(frame, 0, FRAME_BYTES);
					if (read < 0) {
						engine.failed(read, "recording failed");
						return;
					}
					ByteSink sink = engine.audioSink;
					if (sink != null && frames++ >= engine.frameDrop) {
						sink.write(frame, 0, read);
					}
					if (!heard && engine.hears(word)) {
						heard = true;
						engine.woken(word);
					}
					// the recorder may return at once: keep to real time
					Thread.sleep(20);
				}
				record.stop();
				l = engine.listener;
				if (!cancelled && l != null) {
					l.onRecordStart();
					l.onRecordStop();
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			} finally {
				record.release();
			}
		}
	}
}
