/*
 * Formats the current wall-clock time down to the millisecond, such as 14:03:07.250, with a new
 * formatter on each call.
 */
package cn.gardario.vui.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Time helpers for log lines.
 */
public class MathUtil {

	public static String getNowTime() {
		return new SimpleDateFormat("HH:mm:ss.SSS").format(new Date());
	}
}
