/*
 * Callbacks that USCMixRecognizer drives: accepted result items with their score, errors wrapped
 * as USCError, and the end of a recording.
 */
package cn.gardario.asr.mix.pro;

import cn.gardario.asr.mix.MixRecognizerListener;
import cn.gardario.common.USCError;

import java.util.List;

public interface USCRecognizerListener extends MixRecognizerListener {
	void onFixResult(List<String> recgItems, float score);

	void onUploadUserData(USCError uscError);

	/**
	 * 一次语音录音结束
	 */
	void onRecordingStop();

	void onRecordingDataStart();
}
