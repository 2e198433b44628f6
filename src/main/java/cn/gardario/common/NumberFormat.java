/*
 * Strips spaces and hyphens from phone numbers; null passes through unchanged.
 */
package cn.gardario.common;

/**
 * Phone number clean-up.
 */
public class NumberFormat {

	public static String getCleanPhoneNumber(String number) {
		return number == null ? null : number.replace(" ", "").replace("-", "");
	}
}
