/*
 * Callbacks for an offline recognition session: results with their recording time, an end error,
 * volume updates and lifecycle events.
 */
package cn.gardario.asr.fix.pro;

import cn.gardario.common.USCError;

import java.util.List;

public interface USCRecognizerListener {
	void onResult(List result, float recordTime);

	void onEnd(USCError error);

	void onUpdateVolume(int volume);

	void onRecordingStop();

	void onRecordingDataStart();

	void onVADTimeout();

	void onRecognizerStart();
}
