/*
 * Stand-in: the speech engine's listener for its offline recognizer (the engine can't be had here;
 * see cn.gardario.asr.mix.MixRecognizer).
 */
package cn.gardario.asrfix;

public interface FixRecognizerListener {
	void onCancel();

	void onRecognizerStart();

	void onUpdateVolume(int volume);

	void onVADTimeout();
}
