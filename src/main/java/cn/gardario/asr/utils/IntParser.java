/*
 * Returns the decimal value of s, or 0 for null, non-numeric or out-of-range text such as "12a".
 */
package cn.gardario.asr.utils;

public class IntParser {
	public static int parseIntOrZero(String s) {
		int res;
		try {
			res = Integer.valueOf(s);
		} catch (Exception e) {
			res = 0;
		}
		return res;
	}
}
