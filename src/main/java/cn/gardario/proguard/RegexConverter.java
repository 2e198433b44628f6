/*
 * Rewrites a regex so that its plain capturing groups become non-capturing and leaves all other
 * characters alone.
 */
package cn.gardario.proguard;

public class RegexConverter {
	/**
	 * Example: (ab)\(c becomes (?:ab)\(c; groups already starting with "(?" and escaped
	 * parentheses are kept. A "(" among the last two characters ends the scan, dropping it and
	 * whatever follows.
	 */
	public static String toNonCapturing(String regex) {

		StringBuffer buffer = new StringBuffer();
		char[] chars = regex.toCharArray();
		for (int i = 0; i < chars.length; ++i) {
			char c = chars[i];
			String ch = String.valueOf(c);
			if (!ch.equals("(")) {
				buffer.append(c);
			} else {
				if (i + 2 >= chars.length) {
					break;
				}
				String prefix = chars[i + 1] + "" + chars[i + 2];
				if (prefix.equals("?:")) {
					buffer.append(c);
				} else if (chars[i + 1] == '?' || isEscaped(chars, i)) {
					buffer.append(c);
				} else {
					buffer.append("(?:");
				}
			}
		}
		return buffer.toString();
	}

	/**
	 * An odd run of backslashes before the parenthesis escapes it, while an even run only escapes
	 * the backslashes. Example: \( is escaped, \\( is not.
	 */
	private static boolean isEscaped(char[] chars, int index) {
		int count = 0;
		for (int j = index - 1; j >= 0 && chars[j] == '\\'; --j) {
			++count;
		}
		return count % 2 == 1;
	}
}
