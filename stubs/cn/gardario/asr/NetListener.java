/*
 * Stand-in: the speech engine's listener for its network recognizer (the engine can't be had
 * here; see MixRecognizer).
 */
package cn.gardario.asr;

public interface NetListener {
	void onAudioData(boolean canDelete, byte[] data, int position, int length);

	void onNetStart();

	void onNetEnd(int errorCode);

	void onNetResult(String result, boolean isLast);

	void onLogData(int logType, int bufferSize, Object buffer);

	void onNetPause();

	void onNetResume();

	void onNetStop();

	void onRecognizerStart();

	void onUpdateVolume(int volume);

	void onVADTimeout();

	void onVolume(int volume);
}
