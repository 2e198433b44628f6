/*
 * Builds and compares the dates of the activation record: today's date as yyyy-MM-dd text, and the
 * whole days between a limit date and now.
 */
package cn.gardario.vui.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Dates of the activation record, which is stored as "date;flag".
 */
public class ActivateUtil {
	/**
	 * Placeholders {0} and {1} take the date and the flag of the record.
	 */
	public static final String ACTIVATE_DATA_FORMAT = "{0};{1}";
	public static final DateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Today in the record's date format.
	 */
	public static String generateDate() {
		return mDateFormat.format(new Date());
	}

	/**
	 * Whole days from the limit date to now: positive once the limit has passed.
	 */
	public static long getLimitDate(Date limit, Date now) {
		// The 24L keeps the divisor in long arithmetic, and the division drops any remainder
		// toward zero: 36 hours past the limit gives 1, and 12 hours before it gives 0, not -1.
		return (now.getTime() - limit.getTime()) / (24L * 60 * 60 * 1000);
	}
}
