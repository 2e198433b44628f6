/*
 * Stateless string and list helpers; every method works on its arguments alone and keeps nothing
 * between calls.
 */
package cn.gardario.common;

import java.util.ArrayList;
import java.util.List;

/**
 * String helpers: template filling, the Cartesian product of value rows, punctuation stripping and
 * Chinese numerals to digits.
 */
public class DataTool {

	private static final String CHINESE_DIGITS = "零一二三四五六七八九";

	/**
	 * Replaces each {n} of the template with String.valueOf(args[n]); other braces stay as they are.
	 */
	public static String formatString(String template, Object... args) {
		if (template == null || args == null) {
			return template;
		}
		String result = template;
		// Placeholders are replaced in index order on the growing result, so an argument whose
		// text contains a later placeholder such as {1} gets filled too.
		for (int i = 0; i < args.length; i++) {
			result = result.replace("{" + i + "}", String.valueOf(args[i]));
		}
		return result;
	}

	public static String formatString(String template, List args) {
		return formatString(template, args == null ? null : args.toArray());
	}

	/**
	 * The Cartesian product of the rows: one list for each pick of a value from every row.
	 */
	public static ArrayList Dikaerji(ArrayList rows) {
		ArrayList result = new ArrayList();
		// Starting from one empty combination lets each row multiply the count: rows [[a,b],[1,2]]
		// give [a,1],[a,2],[b,1],[b,2]; no rows give one empty list, and any empty row gives none.
		result.add(new ArrayList());
		for (Object row : rows) {
			ArrayList next = new ArrayList();
			for (Object prefix : result) {
				for (Object value : (List) row) {
					ArrayList combination = new ArrayList((List) prefix);
					combination.add(value);
					next.add(combination);
				}
			}
			result = next;
		}
		return result;
	}

	public static String delChar(String text) {
		// Removes punctuation, space separators and whitespace; null gives an empty string rather
		// than null.
		return text == null ? "" : text.replaceAll("[\\p{P}\\p{Z}\\s]", "");
	}

	public static String wordToNumberString(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray()) {
			// Each character is mapped alone, so 一九八四 becomes 1984 but 二十 becomes 2十; 〇 and 两 are
			// extra spellings of 0 and 2, and other characters pass through unchanged.
			int digit = c == '〇' ? 0 : c == '两' ? 2 : CHINESE_DIGITS.indexOf(c);
			sb.append(digit >= 0 ? (char) ('0' + digit) : c);
		}
		return sb.toString();
	}
}
