/*
 * Wraps the wakeup engine, configured from VuiConfig, and routes its events to one WakeupListener.
 * init builds and configures the engine only when the wakeup switch is ON, then prepares it on a
 * background thread. startWakeup, stopWakeup and cancelWakeup drive the engine, while
 * WakeupCallbackAdapter reports back through the listener and notifyResult and updates the shared
 * recording and wakeupSucceeded flags. Audio and log data may go to hourly .pcm files and an
 * append-mode log file. Each engine call is skipped while engine is null: before init, with the
 * switch off, or after release.
 */
package cn.gardario.proguard;

import android.content.Context;
import android.text.TextUtils;

import cn.gardario.asr.utils.LogUtil;
import cn.gardario.common.FileHelper;
import cn.gardario.preference.PrivatePreference;
import cn.gardario.preference.VuiConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WakeupPlugin extends BaseComponent {
	/**
	 * Shared with WakeupLogListener for log line timestamps.
	 */
	static final SimpleDateFormat FILE_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");

	WakeupEngine engine = null;

	FileHelper recordFile;
	/**
	 * startWakeup resets wakeupRequested, and its value decides whether a result stops the engine.
	 * recording blocks a second start; WakeupCallbackAdapter also writes recording and
	 * wakeupSucceeded.
	 */
	boolean wakeupRequested = false;
	boolean wakeupSucceeded = false;
	boolean recording = false;
	WakeupListener listener = null;
	/**
	 * Stays null when no log folder is configured or the file cannot be opened, and appendLog then
	 * drops lines.
	 */
	private FileOutputStream logStream;
	private RecognizerListener callback = new WakeupCallbackAdapter(this);

	public WakeupPlugin(Context context) {
		super(context);
	}

	void notifyResult(String result) {
		if (this.listener != null) {
			this.listener.onSuccess(result);
			// Only when a wakeup was requested does success also stop the engine and clear
			// recording.
			if (this.wakeupRequested) {
				this.wakeupSucceeded = true;
				this.recording = false;
				this.stopWakeup();
			}
		}
	}

	final void saveRecording(String filePath, byte[] data) {
		String recordName;
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH", Locale.getDefault());
		recordName = dateFormat.format(new Date());
		if (filePath == null || filePath.length() == 0) {
			LogUtil.d("WakeupPlugin", "recording path is empty");
		} else if (recordName == null || recordName.length() == 0) {
			LogUtil.d("WakeupPlugin", "recording path is empty");
		} else if (data == null || data.length == 0) {
			LogUtil.d("WakeupPlugin", "no recording data");
		} else {
			// one recording file per hour
			filePath = filePath + recordName + ".pcm";
			if (new File(filePath).exists()) {
				LogUtil.d("WakeupPlugin", "record append");
				// An existing file reuses the held FileHelper if there is one, and both branches
				// append.
				if (recordFile == null) {
					recordFile = new FileHelper(filePath);
				}
				recordFile.writeToFile(data, true);
			} else {
				LogUtil.d("WakeupPlugin", "record new");
				recordFile = null;
				recordFile = new FileHelper(filePath);
				recordFile.writeToFile(data, true);
			}
		}
	}

	final void appendLog(String result) {
		LogUtil.d("WakeupPlugin", "appendWakeupLog: result " + result);
		if (TextUtils.isEmpty(result)) {
			return;
		}
		if (logStream != null) {
			try {
				logStream.write(result.getBytes());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void initWakeup() {
		LogUtil.d("WakeupPlugin", "initWakeup");
		if ("ON".equals(VuiConfig.wakeupSwitch)) {

			String nluServiceAppkey = PrivatePreference.decrypt(VuiConfig.nluServiceAppkey);
			engine = new WakeupEngine(this.context, nluServiceAppkey);

			this.engine
					.setOption(30, PrivatePreference.getBooleanValue("super_debug", false));

			this.engine.setListener(this.callback);
			this.engine.setOption(300, true);

			this.engine.setVADTimeout(VuiConfig.wakeupVadTimeoutBeforeTalk, VuiConfig.wakeupVadTimeoutAfterTalk);
			this.engine.setBenchmark((float) VuiConfig.wakeupBenchmark);
			engine.getParams().setVADEnabled(true);
			if (null != VuiConfig.wakeupCommand && !VuiConfig.wakeupCommand.equals("")) {
				// Commands are split on commas without trimming, so spaces around commas stay in
				// the entries.
				List<String> wakeupCommandList = Arrays.asList(VuiConfig.wakeupCommand.split(","));
				this.engine.setCommandData(wakeupCommandList);
			}
			if (null != VuiConfig.wakeupRecordingFolder && !VuiConfig.wakeupRecordingFolder.equals("")) {
				// Audio goes to saveRecording only when a recording folder is configured.
				engine.setAudioSink(new AudioDataForwarder(this));
			}
			if (null != VuiConfig.wakeupLogFolder && !VuiConfig.wakeupLogFolder.equals("")) {
				File logFile = new File(VuiConfig.wakeupLogFolder, VuiConfig.wakeupLogFileName);
				if (logFile.getParentFile() != null && !logFile.getParentFile().exists()) {
					logFile.getParentFile().mkdirs();
				}
				try {
					// The file is opened in append mode; on failure logStream stays null, but the
					// log listener is still registered.
					logStream = new FileOutputStream(logFile, true);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				engine.setOption(310, new WakeupLogListener(this));
			}

			(new WakeupInitThread(this)).start();
		}
	}

	public void init() {
		this.initWakeup();
	}

	public void setBenchmark(double score) {
		LogUtil.d("WakeupPlugin", "setBenchmark: mark " + score);
		if (this.engine != null) {
			this.engine.setBenchmark((float) score);
		}
	}

	public void setListener(WakeupListener listener) {
		this.listener = listener;
	}

	public void setCommandData(List<String> commandList) {
		LogUtil.d("WakeupPlugin", "setCommandData");
		if (this.engine != null) {
			this.engine.setCommandData(commandList);
		}
	}

	public void setFarField(boolean farField) {
		if (this.engine != null) {
			this.engine.setFarFeild(farField);
		}
	}

	public void startWakeup() {
		LogUtil.d("WakeupPlugin", "startWakeup:　" + this.wakeupRequested);
		this.wakeupRequested = false;
		if (this.engine != null) {
			// The recording flag blocks a second startRecognizer while one is active, and it is
			// set before the engine starts.
			if (!this.recording) {
				this.recording = true;
				this.engine.setFrameDrop(0);
				this.engine.startRecognizer();
				LogUtil.d("WakeupPlugin", "startWakeup fin");
			}
		} else if ("OFF".equals(VuiConfig.wakeupSwitch)) {
			LogUtil.w("WakeupPlugin", "wakeup switch off!");
		}
	}

	public void stopWakeup() {
		LogUtil.d("WakeupPlugin", "stopWakeup: " + this.wakeupRequested);
		if (this.engine != null) {
			// Unlike cancelWakeup, this does not clear recording; WakeupCallbackAdapter clears it
			// in onRecordStart and onError.
			this.engine.stop();
		}
		if (logStream != null) {
			try {
				logStream.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void cancelWakeup() {
		LogUtil.d("WakeupPlugin", "cancelWakeup");
		if (this.engine != null) {
			this.engine.cancel();
			this.recording = false;
		}
		if (logStream != null) {
			try {
				logStream.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public List<String> getCommandData() {
		LogUtil.d("WakeupPlugin", "setCommandData");
		return this.engine != null ? this.engine.getCommandData() : null;
	}

	public void release() {
		if (this.engine != null) {
			this.engine.release();
			// The listener is detached after release and the engine dropped, so later calls do
			// nothing until init builds a new engine.
			this.engine.setListener((RecognizerListener) null);
			this.engine = null;
		}
		if (logStream != null) {
			try {
				logStream.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				// The stream is closed and nulled so that appendLog and the flush calls skip it
				// afterwards.
				logStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			logStream = null;
		}
	}
}
