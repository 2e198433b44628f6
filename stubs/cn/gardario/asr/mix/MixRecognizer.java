/*
 * Stand-in for the speech engine (the mixed online/offline recognizer), which can't be had here.
 * No recognizer runs: it "hears" the text named by the system property "stubs.asr.text" (nothing
 * when unset). It takes 16 kHz 16-bit mono PCM through writePcmData, computes its volume, keeps the
 * frames when asked (option 10), counts the VAD timeouts and reports through its listener and
 * hooks in the engine's order: recognizer start, volume, recording stop, net result and net end
 * (online or mixed mode, through its net client and MixNetListenerAdapter), fix result and fix end
 * (offline or mixed mode), cancel.
 */
package cn.gardario.asr.mix;

import android.content.Context;

import cn.gardario.asr.NetListener;
import cn.gardario.asr.utils.USCLogDataLisenter;
import cn.gardario.common.USCError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MixRecognizer {
	static final int MODE_MIX = 0;
	static final int MODE_NET = 1;
	static final int MODE_FIX = 2;
	/** Engine error code of a turn in which nothing was heard. */
	static final int NO_SPEECH = -1;
	/** Volume (0-100) from which a frame counts as speech. */
	static final int SPEECH_VOLUME = 50;
	private static final List<Integer> OPTIONS = Arrays.asList(1, 3, 10, 30, 31, 102, 200, 300);

	int netState;
	final NetClient netClient = new NetClient(new MixNetListenerAdapter(this));
	int recognizeMode = MODE_MIX;
	boolean fixPending;
	final FixEngine fixRecognizer = new FixEngine();
	boolean netEnded;
	MixRecognizerListener listener;
	final ErrorFactory errorFactory = new ErrorFactory();

	protected USCLogDataLisenter logListener;
	protected List<String> logItems = new ArrayList<String>();
	protected float logScore;
	protected final Config recognizerConfig = new Config();

	private final Params params = new Params();
	private final Map<Integer, Object> options = new HashMap<Integer, Object>();
	private final List<byte[]> keptFrames = new ArrayList<byte[]>();
	private final TimeoutCounter beforeTalk = new TimeoutCounter();
	private final TimeoutCounter afterTalk = new TimeoutCounter();
	private int vadBeforeTalk = 3000;
	private int vadAfterTalk = 1000;
	private boolean running;
	private boolean speechHeard;
	private boolean vadReported;
	private boolean modelLoaded;
	private String voiceId = "";

	public MixRecognizer(Context context, String appKey) {
	}

	public static String getVersion() {
		return "stand-in";
	}

	public String getFixEngineVersion() {
		return "stand-in";
	}

	public void setListener(MixRecognizerListener listener) {
		this.listener = listener;
	}

	public void setNetEngine(String engine) {
		options.put(200, engine);
	}

	public void setVADTimeout(int beforeTalk, int afterTalk) {
		vadBeforeTalk = beforeTalk;
		vadAfterTalk = afterTalk;
	}

	public void setNetGetResultTimeout(int timeout) {
	}

	public void setFrontResetCacheByteTime(int seconds) {
	}

	public void setFrameDrop(int frames) {
	}

	public Params getParams() {
		return params;
	}

	public void setLanguage(String language) {
		recognizerConfig.setLanguage(language);
	}

	public boolean setFarFeild(boolean isFarFeild) {
		return true;
	}

	public void setNetUserData(Map<String, String> data) {
	}

	public int initModel() {
		modelLoaded = true;
		return 0;
	}

	public boolean loadModel(String models) {
		return true;
	}

	public int setUserData(String dataId, String data, String intention) {
		return 0;
	}

	/** -1000 while the model is not loaded yet. */
	public int reset(String model, String context) {
		return modelLoaded ? 0 : -1000;
	}

	public boolean setOption(int id, Object value) {
		if (!OPTIONS.contains(id)) {
			return false;
		}
		options.put(id, value);
		return true;
	}

	/** Option 10 gives the frames kept in this turn, 17 the turn's voice id. */
	public Object getOption(int id) {
		if (id == 10) {
			return Boolean.TRUE.equals(options.get(10)) ? keptFrames : null;
		}
		if (id == 17) {
			return voiceId;
		}
		return options.get(id);
	}

	public void start(String grammar) {
		Object mode = options.get(1);
		recognizeMode = mode instanceof Integer ? (Integer) mode : MODE_MIX;
		running = true;
		speechHeard = false;
		vadReported = false;
		netEnded = false;
		voiceId = UUID.randomUUID().toString();
		synchronized (keptFrames) {
			keptFrames.clear();
		}
		beforeTalk.start(params.vadEnabled ? vadBeforeTalk : -1);
		afterTalk.start(params.vadEnabled ? vadAfterTalk : -1);
		fixRecognizer.setEnabled(recognizeMode != MODE_NET);
		if (listener != null) {
			listener.onRecognizerStart();
		}
		onRecordingStart();
		if (recognizeMode != MODE_FIX) {
			netClient.start();
		}
	}

	/** Volume, kept frames and VAD of one block of PCM. */
	public void writePcmData(byte[] data, int offset, int length) {
		if (!running || data == null) {
			return;
		}
		if (Boolean.TRUE.equals(options.get(10))) {
			synchronized (keptFrames) {
				keptFrames.add(Arrays.copyOfRange(data, offset, offset + length));
			}
		}
		int volume = volumeOf(data, offset, length);
		if (recognizeMode == MODE_FIX) {
			notifyVolume(volume);
		} else {
			netClient.volume(volume);
		}
		boolean silent = volume < SPEECH_VOLUME;
		if (!silent) {
			speechHeard = true;
			afterTalk.reset();
		}
		TimeoutCounter counter = speechHeard ? afterTalk : beforeTalk;
		if (counter.accumulate(silent, length) && !vadReported) {
			vadReported = true;
			if (listener != null) {
				listener.onVADTimeout();
			}
		}
	}

	/** Ends the turn: recording stop, then the results of the running sides. */
	public void stop() {
		if (!running) {
			return;
		}
		running = false;
		notifyRecordingStop();
		String text = System.getProperty("stubs.asr.text", "");
		if (recognizeMode != MODE_FIX) {
			netClient.finish(text);
		}
		if (recognizeMode != MODE_NET && fixRecognizer.enabled) {
			if (text.length() > 0) {
				// Items one a line, then the score: a sure hearing scores 0.
				onRecognizeResult(text + "\n" + 0.0f, true);
			}
			if (listener != null) {
				listener.onFixEnd(errorFactory.createPremiumError(text.length() > 0 ? 0 : NO_SPEECH));
			}
		}
	}

	/** Drops the turn; reports onCancel even when idle. */
	public void cancel() {
		running = false;
		netClient.cancel();
		if (listener != null) {
			listener.onCancel();
		}
	}

	public void release() {
		running = false;
		listener = null;
		synchronized (keptFrames) {
			keptFrames.clear();
		}
	}

	void notifyVolume(int volume) {
		if (listener != null) {
			listener.onUpdateVolume(volume);
		}
	}

	/** Reads an offline result: item lines, then the score line. */
	protected boolean parseFixResult(String result) {
		if (result == null || result.indexOf('\n') < 0) {
			return false;
		}
		String[] lines = result.split("\n");
		try {
			logScore = Float.parseFloat(lines[lines.length - 1]);
		} catch (NumberFormatException e) {
			return false;
		}
		logItems = new ArrayList<String>(Arrays.asList(lines).subList(0, lines.length - 1));
		return true;
	}

	protected void onRecognizeResult(String result, boolean isLast) {
	}

	protected void onRecordingStart() {
	}

	protected void notifyRecordingStop() {
	}

	protected void onRecognizeError(int type) {
	}

	/** 0-100 over the 0-90 dB range of 16-bit samples. */
	static int volumeOf(byte[] data, int offset, int length) {
		int samples = length / 2;
		if (samples == 0) {
			return 0;
		}
		double sum = 0;
		for (int i = 0; i < samples; i++) {
			int sample = (short) ((data[offset + 2 * i] & 0xFF) | (data[offset + 2 * i + 1] << 8));
			sum += (double) sample * sample;
		}
		double rms = Math.sqrt(sum / samples);
		return rms < 1 ? 0 : (int) Math.min(100, 20 * Math.log10(rms) * 100 / 90);
	}

	public static class Params {
		boolean vadEnabled = true;

		public void setVADEnabled(boolean enabled) {
			vadEnabled = enabled;
		}
	}

	public static class Config {
		public void setLanguage(String language) {
		}
	}

	/** The network side: reports through its NetListener. */
	static class NetClient {
		static final int IDLE = 0;
		static final int RUNNING = 1;
		static final int ENDED = 2;
		private final NetListener netListener;
		private int state = IDLE;

		NetClient(NetListener netListener) {
			this.netListener = netListener;
		}

		int getState() {
			return state;
		}

		void start() {
			state = RUNNING;
			netListener.onNetStart();
		}

		void volume(int volume) {
			netListener.onVolume(volume);
		}

		void finish(String text) {
			if (state != RUNNING) {
				return;
			}
			if (text.length() > 0) {
				netListener.onNetResult(text, true);
			}
			state = ENDED;
			netListener.onNetEnd(text.length() > 0 ? 0 : NO_SPEECH);
		}

		void cancel() {
			if (state == RUNNING) {
				state = IDLE;
				netListener.onNetStop();
			}
		}
	}

	/** The offline side's switch. */
	static class FixEngine {
		boolean enabled = true;

		void setEnabled(boolean enabled) {
			this.enabled = enabled;
		}
	}

	static class ErrorFactory {
		/** Null for 0 (no error). */
		USCError createPremiumError(int code) {
			if (code == 0) {
				return null;
			}
			USCError error = new USCError();
			error.code = code;
			error.msg = code == NO_SPEECH ? "nothing heard" : "speech engine error " + code;
			return error;
		}
	}
}
