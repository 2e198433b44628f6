/*
 * Thin static wrappers over LogUtil: log uses the caller's tag at debug level, print logs at info
 * level, and d logs at debug level under TtsEngine.LOG_TAG.
 */
package cn.gardario.tts.offline;

import cn.gardario.common.util.LogUtil;

/**
 * Logging of the offline TTS front end, under the TtsEngine tag unless one is given.
 */
public class TtsLogger {

	public static void log(String tag, String msg) {
		LogUtil.d(tag, msg);
	}

	public static void print(String msg) {
		LogUtil.i(TtsEngine.LOG_TAG, msg);
	}

	public static void d(String msg) {
		LogUtil.d(TtsEngine.LOG_TAG, msg);
	}
}
