/*
 * Connects engine callbacks to RecognizerTalk's fields. Partial and final texts collect in talk
 * fields. offlineTrans2Protocol maps grammar outcomes to configured protocols and tags
 * mOfflineResult. onPVRResult and onError then decide, once per talk, which protocol or error is
 * delivered.
 */
package cn.gardario.vui.recognizer;

import android.text.TextUtils;

import cn.gardario.common.util.ErrorUtil;
import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.VuiConfig;
import cn.gardario.proguard.EngineListener;
import cn.gardario.proguard.GrammarStruct;

/**
 * Takes the recognizer's events: once the model is loaded it reads and compiles the grammar and
 * reports init done; it relays recording, volume and errors, and chooses between the online and
 * the offline answer. In mixed mode a sure offline answer wins, an unsure one waits for the online
 * answer, and an error waits for the other side.
 */
class EngineCallback implements EngineListener {
	private static final String NO_OFFLINE_PROTOCOL = "#ORIGIN_OFFLINE_PROTOCOL#";
	final RecognizerTalk talk;

	EngineCallback(RecognizerTalk talk) {
		this.talk = talk;
	}

	@Override
	public void onModelLoaded() {
		// The grammar data is read before initModel runs; compiling the fixed data waits until
		// onInitDone.
		talk.readGrammarData();
		talk.initModel();
	}

	@Override
	public void onInitDone() {
		// The fixed data is compiled before the listener hears onReset.
		talk.compileFixData();
		if (talk.mRecognizerListener != null) {
			talk.mRecognizerListener.onReset();
		}
	}

	@Override
	public void onCancel() {
		talk.onTalkCancel();
	}

	@Override
	public void onUpdateVolume(int volume) {
		talk.onVoiceVolume(volume);
	}

	@Override
	public void onRecordingStart() {
		talk.onTalkRecordingStart();
	}

	@Override
	public void onRecordingStop() {
		talk.onTalkRecordingStop();
	}

	@Override
	public void onVADTimeout() {
		// A VAD timeout ends the talk through stop, the same path as TalkHandler's recording
		// timeout, not through cancel.
		talk.stop();
	}

	@Override
	public void onRecognitionParticalResult(String text) {
		LogUtil.d("RecognizerTalk", "partial result: " + text);
		if (text != null) {
			// Partial texts are appended and never replaced: "turn" then " on" gives "turn on";
			// the first part starts from an empty string rather than "null".
			talk.OnlineResultTemp = (talk.OnlineResultTemp == null ? "" : talk.OnlineResultTemp) + text;
		}
	}

	@Override
	public void onRecognitionResult(int type, String text) {
		if (type == 1) {
			// Type 1 is online; an empty final text falls back to the partial texts collected so
			// far.
			talk.mOnlineResult = TextUtils.isEmpty(text) ? talk.OnlineResultTemp : text;
		} else if (type == 2) {
			talk.mOfflineResult = RecognizerTalk.trimResultText(text);
		}
	}

	@Override
	public void onPVRResult(int type, String protocol) {
		// mRecognizerOutput is set only in output, so the first delivered protocol wins and later
		// ones are dropped.
		if (talk.mRecognizerOutput) {
			LogUtil.w("RecognizerTalk", "onPVRResult: answered already, ignore " + type);
			return;
		}
		// In mixed mode an offline protocol whose mOfflineResult was tagged by
		// offlineTrans2Protocol is parked in mOriginProtocol. If an error is already held, it is
		// delivered at once instead.
		if (type == 2 && "MODE_MIX".equals(talk.mTalkMode) && talk.mError == null
				&& isNoResult(talk.mOfflineResult)) {
			talk.mOriginProtocol = protocol;
			return;
		}
		output(type == 2, protocol);
	}

	@Override
	public void onError(int type, ErrorUtil error) {
		if ("MODE_MIX".equals(talk.mTalkMode) && !talk.mRecognizerOutput && (type == 1 || type == 2)) {
			// A parked offline protocol rescues a failed online side: the online error is
			// swallowed and the offline protocol is delivered.
			if (type == 1 && talk.mOriginProtocol != null && !NO_OFFLINE_PROTOCOL.equals(talk.mOriginProtocol)) {
				output(true, talk.mOriginProtocol);
				return;
			}
			// The first error in mixed mode is only held. A second one reaches onTalkError, and it
			// is that second error that gets reported, not the held one.
			if (talk.mError == null) {
				talk.mError = error;
				return;
			}
		}
		talk.onTalkError(error);
	}

	@Override
	public String onlineTrans2Protocol(String type, String text) {
		// Only TYPE_FREETEXT is converted; any other type gives an empty protocol.
		return "TYPE_FREETEXT".equals(type) ? RecognizerTalk.transOnlineResultToFreeText(text) : "";
	}

	@Override
	public String offlineTrans2Protocol(String type, String text) {
		String protocol = talk.mGrammarStruct == null ? "" : talk.mGrammarStruct.transToProtocol(text);
		// With no grammar struct the protocol is empty, so the offline no-result protocol is
		// returned.
		if (TextUtils.isEmpty(protocol) || GrammarStruct.NO_RESULT.equals(protocol)) {
			talk.mOfflineResult = "NO_RESULT";
			return VuiConfig.offlineNoResultProtocol;
		} else if (GrammarStruct.ERROR_RESULT.equals(protocol)) {
			// The format uses mOfflineResult while it still holds the trimmed text and only then
			// overwrites it with the tag. Example: "open door" is formatted, then mOfflineResult
			// becomes "ERROR_RESULT".
			protocol = talk.getFormatProtocal(VuiConfig.offlineErrorResultProtocol, talk.mOfflineResult);
			talk.mOfflineResult = "ERROR_RESULT";
		} else if (GrammarStruct.UNRELIABLE_RESULT.equals(protocol)) {
			protocol = talk.getFormatProtocal(VuiConfig.offlineUnreliableResult, talk.mOfflineResult);
			talk.mOfflineResult = "UNRELIABLE_RESULT";
		}
		return protocol;
	}

	private static boolean isNoResult(String result) {
		return "NO_RESULT".equals(result) || "ERROR_RESULT".equals(result) || "UNRELIABLE_RESULT".equals(result);
	}

	private void output(boolean offline, String protocol) {
		talk.mUseOfflineProtocal = offline;
		talk.mRecognizerOutput = true;
		talk.onTalkResult();
		talk.onTalkProtocol(protocol);
	}
}
