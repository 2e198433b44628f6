/*
 * Maps an offline TTS error code to a USCError with a fixed message; the code is kept unchanged,
 * and any unlisted code gets the generic "tts error".
 */
package cn.gardario.tts.offline;

import cn.gardario.common.USCError;

/**
 * Builds the errors that the offline TTS front end reports to the host.
 */
class ErrorFactory {
	public static USCError createError(int code) {
		USCError error = new USCError();
		error.code = code;
		switch (code) {
			case -90001:
				error.msg = "tts models not ready";
				break;
			case -90002:
				error.msg = "tts engine not initialised";
				break;
			default:
				error.msg = "tts error";
				break;
		}
		return error;
	}
}
