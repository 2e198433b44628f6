package cn.gardario.asr.mix;

import cn.gardario.asrfix.FixRecognizerListener;
import cn.gardario.common.USCError;

/**
 * Adds net and offline callbacks on top of FixRecognizerListener; the two sides end through
 * separate methods.
 */
public interface MixRecognizerListener extends FixRecognizerListener {
	/**
	 * 识别出现网络结果时回调，可能回调多次
	 * 
	 * @param result
	 *            当前结果
	 * @param isLast
	 *            是否是云端最后一个结果
	 */
	void onNetResult(String result, boolean isLast);

	/**
	 * 离线识别结束
	 * 
	 * @param error
	 *            识别错误对象
	 */
	void onFixEnd(USCError error);

	/**
	 * 无论网络结束后是否有结果，都会回调
	 * 
	 * @param error
	 *            识别错误对象
	 */
	void onNetEnd(USCError error);

	/**
	 * 检测到声音时回调
	 */
	void onSpeechStart();
}
