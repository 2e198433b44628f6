/*
 * Adds (?<name>...) group syntax, with names made of word or CJK characters, on top of
 * java.util.regex. Compiling turns each named group into a plain "(" group and separately records
 * the names in order. NamedMatcherResult uses that list to map names to group numbers.
 */
package cn.gardario.proguard;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NamedPattern {
	private String source;
	private Pattern pattern;
	private List groupNames;
	/**
	 * Matches only the opening "(?<name>" of a named group; the closing parenthesis is left as it
	 * is.
	 */
	private static final Pattern namedGroupPattern = Pattern
			.compile("\\(\\?<([\\u4E00-\\u9FA5\\w]+)>");

	private NamedPattern(String pattern, int flags) {
		this.source = pattern;
		this.pattern = toPlainPattern(pattern);
		this.groupNames = extractGroupNames(pattern);
	}

	public static NamedPattern compile(String regex) {
		return new NamedPattern(regex, 0);
	}

	/**
	 * Given a regex using named group syntax <code>(?&lt;name&gt;regex)</code>,
	 * returns the list of those names. The names in the list are not unique;
	 * they appear in order in the regex.
	 */
	static List extractGroupNames(String pattern) {
		// Example: "(?<a>x)(?<b>y)" gives [a, b]. The list lines up with group numbers only when
		// no plain capturing group comes before a named one.
		List names = new ArrayList();
		Matcher matcher = namedGroupPattern.matcher(pattern);
		while (matcher.find()) {
			names.add(matcher.group(1));
		}
		return names;
	}

	/**
	 * Converts a regex that uses named groups to one which uses plain groups
	 * (for JDK Pattern).
	 */
	static Pattern toPlainPattern(String pattern) {
		Matcher matcher = namedGroupPattern.matcher(pattern);
		// Example: "(?<a>x)" becomes "(x)", which is then compiled with no flags.
		pattern = matcher.replaceAll("(");

		return Pattern.compile(pattern);
	}

	public NamedMatcherResult matcher(CharSequence input) {
		return new NamedMatcherResult(this, input);
	}

	Pattern getPattern() {
		return pattern;
	}

	public List getGroupNames() {
		return groupNames;
	}

	@Override
	public String toString() {
		return source;
	}
}
