/*
 * Wraps the inherited mix recognizer so that its callbacks reach a USCRecognizerListener. When the
 * inherited parseFixResult accepts a result, the recognizer joins logItems and logScore into a log
 * record, sends it to the log listener, and then hands the same items and score to onFixResult.
 * Error types become USCError objects through ProfessionErrorFactory. Far-field mode switches the
 * configured language once the superclass has accepted the change. Callbacks reach the listener
 * only after setListener has been called.
 */
package cn.gardario.asr.mix.pro;

import android.content.Context;
import android.text.TextUtils;

import cn.gardario.asr.mix.MixRecognizer;
import cn.gardario.asr.utils.LogUtil;

import java.util.Map;

public class USCMixRecognizer extends MixRecognizer {

	private static final String TAG = "USCMixRecognizer";
	
	private USCRecognizerListener listener;

	/**
	 * Option id handled by setOption below when the superclass does not recognise it; its value
	 * must be a Boolean.
	 */
	public static final int OPTION_SET_FAR_FEILD = 331;
	

	public USCMixRecognizer(Context context, String appKey) {
		super(context, appKey);
	}
	

	/**
	 * Joins logItems with tabs and appends a tab and logScore, so ["a","b"] with score 0.8 gives
	 * "a\tb\t0.8", sent with processID 5 and type 2; a tab is added only once logData is
	 * non-empty, so leading empty items add no separator.
	 */
	private void reportLogData(String result) {
		String logData = "";
		if (logListener != null) {
			for (int i = 0; i < logItems.size(); i++) {
				if (! TextUtils.isEmpty(logData)) {
					logData += "\t";
				}
				logData += logItems.get(i);
			}
			LogUtil.d(TAG, "doLogData : " + logData + "\t" + logScore);
			logListener.onLogData(5, 2, logData + "\t" + logScore);
		}
	}

	@Override
	protected void onRecognizeResult(String result, boolean isLast) {
		// The log record is sent before onFixResult, so the log listener sees each accepted result
		// first.
		if (listener != null && parseFixResult(result)) {
			reportLogData(result);
			listener.onFixResult(logItems, logScore);
		}
	}

	@Override
	protected void onRecordingStart() {

	}

	@Override
	protected void notifyRecordingStop() {
		if (listener != null) {
			listener.onRecordingStop();
		}
	}

	@Override
	protected void onRecognizeError(int type) {
		if (listener != null) {
			listener.onUploadUserData(ProfessionErrorFactory
					.createProfessionError(type));
		}

	}

	@Override
	public boolean loadModel(String filePath) {
		return super.loadModel(filePath);
	}

	@Override
	public void setFrontResetCacheByteTime(int seconds) {
		super.setFrontResetCacheByteTime(seconds);
	}

	/**
	 * The listener goes to the superclass and also into this class's field, which is the one every
	 * callback here reads.
	 */
	public void setListener(USCRecognizerListener listener) {
		super.setListener(listener);
		this.listener = listener;
	}
	
	@Override
	public void setNetUserData(Map<String, String> params) {
		super.setNetUserData(params);
	}

	
	
	@Override
	public boolean setFarFeild(boolean isFarFeild) {
		// If the superclass refuses, recognizerConfig keeps its current language.
		if (!super.setFarFeild(isFarFeild)) {
			return false;
		}
		
		if(isFarFeild) {
			recognizerConfig.setLanguage("far_feild");
		} else {
			recognizerConfig.setLanguage("chinese");
		}

		return true;
	}
	
	@Override
	public boolean setOption(int settingId, Object value) {
		// Options the superclass handles take precedence, so only unhandled ids reach the switch.
		if (super.setOption(settingId, value)) {
			return true;
		}
		switch (settingId) {
		case OPTION_SET_FAR_FEILD:
			// A non-Boolean value throws ClassCastException, and a null value throws
			// NullPointerException on unboxing.
			setFarFeild((Boolean) value);
			return true;
		default:
			return false;
		}
	}
	
	@Override
	public Object getOption(int settingId) {
		return super.getOption(settingId);
	}


	

	
}
