/*
 * Zero means success and yields null; any other upload type becomes the USCError's code and is
 * embedded in its message.
 */
package cn.gardario.asr.mix.pro;

import cn.gardario.common.USCError;

/**
 * Turns an upload error type of the recognizer into the error its listener gets; type 0 is success
 * and gives null.
 */
public class ProfessionErrorFactory {

	public static USCError createProfessionError(int type) {
		if (type == 0) {
			return null;
		}
		USCError error = new USCError();
		error.code = type;
		error.msg = "用户数据上传失败(" + type + ")";
		return error;
	}
}
