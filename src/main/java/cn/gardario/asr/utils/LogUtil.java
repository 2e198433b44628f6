/*
 * Forwards the speech library's log calls to the common SDK logger.
 */
package cn.gardario.asr.utils;

/**
 * The speech library's log calls, handed on to the SDK's log.
 */
public class LogUtil {

	private static final String TAG = "USC";

	public static void d(String tag, String msg) {
		cn.gardario.common.util.LogUtil.d(tag, msg);
	}

	public static void w(String tag, String msg) {
		cn.gardario.common.util.LogUtil.w(tag, msg);
	}

	/**
	 * Error and info calls always log under the fixed USC tag, while debug and warning keep the
	 * caller's tag.
	 */
	public static void e(String msg) {
		cn.gardario.common.util.LogUtil.e(TAG, msg);
	}

	public static void i(String msg) {
		cn.gardario.common.util.LogUtil.i(TAG, msg);
	}
}
