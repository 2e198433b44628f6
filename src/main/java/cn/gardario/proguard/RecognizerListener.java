/*
 * Callback set for a recognizer: recording and speech start and end, a result string, and an
 * error.
 */
package cn.gardario.proguard;

import cn.gardario.common.USCError;

public interface RecognizerListener {
	void onRecordStart();
	void onRecordStop();
	void onSpeechStart();
	void onSpeechEnd();
	void onResult(String result);
	void onError(USCError error);
}
