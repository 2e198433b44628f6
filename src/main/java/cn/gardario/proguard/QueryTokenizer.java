/*
 * Turns a query into at most one normalized token. Text containing any CJK ideograph keeps only
 * letters, digits, ideographs, dots and at signs, in ASCII and full-width forms; other text keeps
 * the same Latin characters plus whitespace.
 */
package cn.gardario.proguard;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QueryTokenizer {
	private Pattern tokenPattern;
	private Pattern asciiPattern;
	private Pattern hanPattern;

	public QueryTokenizer() {
		this.tokenPattern = Pattern
				.compile("([a-z\uff41-\uff5aA-Z\uff21-\uff3a\uff10-\uff190-9\u4e00-\u9fa5\\.\uff0e@\uff20]+)");
		this.asciiPattern = Pattern
				.compile("([a-z\uff41-\uff5aA-Z\uff21-\uff3a\uff10-\uff190-9\\.\uff0e@\uff20\\s]+)");
		this.hanPattern = Pattern.compile(".*[\u4e00-\u9fa5]+.*");
	}

	private boolean containsChinese(String query) {
		Matcher matcher = this.hanPattern.matcher(query);
		return matcher.find();
	}

	private List extractMixedTokens(String query) {
		String tokenStr = new String();
		List<String> tokens = new ArrayList<String>();
		Matcher m = this.tokenPattern.matcher(query);
		while (m.find()) {
			// All matched runs are concatenated, so separators vanish: "北京 2008" becomes "北京2008".
			// A query with no matches still yields one empty token.
			tokenStr = tokenStr + m.group();
		}
		tokens.add(tokenStr);
		return tokens;
	}

	private List extractLatinTokens(String query) {
		List<String> tokens = new ArrayList<String>();
		String tokenStr = new String();
		Matcher m = this.asciiPattern.matcher(query);
		while (m.find()) {
			tokenStr = tokenStr + m.group();
		}
		// Only an all-whitespace result is dropped: "Hello, World!" gives "Hello World", and an
		// empty result is still added because \s+ needs at least one character.
		if (!Pattern.compile("\\s+").matcher(tokenStr).matches()) {
			tokens.add(tokenStr);
		}
		return tokens;
	}

	public List tokenize(String query) {
		List tokens = null;
		if (query == null) {
			tokens = new ArrayList();
		} else if (containsChinese(query)) {
			tokens = extractMixedTokens(query);
		} else {
			tokens = extractLatinTokens(query);
		}
		return tokens;
	}
}
