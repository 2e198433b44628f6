/*
 * Picks the ending for a complete English sentence. A static, ordered list of case-insensitive
 * patterns is built once when the class loads. classifyEnding runs find on each pattern and
 * returns "?" at the first hit, or "." if none matches. Because find is used, an unanchored
 * pattern can match anywhere in the sentence.
 */
package cn.gardario.asr.utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QuestionDetector {
	public static final String PERIOD = ".";
	/**
	 * Raw list holding only Pattern objects; iteration follows insertion order.
	 */
	public static List QUESTION_PATTERNS = new ArrayList();
	static {
		// Unanchored, so a match inside the sentence counts: "so can you help" matches here.
		QUESTION_PATTERNS.add(compilePattern("(should|should not|shouldn't|ought to|ought not to|oughtn't|may|may not|mayn't|need|need not|needn't|must|must not|mustn't|were|were not|weren't|could|could not|couldn't|will|will not|won’t|are|are not|aren't|can|can not|can't|have|have not|haven't|had|had not|hadn't|do|do not|don't|did|did not|didn't|shall|shall not|shan't) (you|we|I|they) .*"));
		// Covers a sentence that ends with the pronoun, as in "can you", which the previous
		// pattern misses because it needs a space after the pronoun.
		QUESTION_PATTERNS.add(compilePattern("(should|should not|shouldn't|ought to|ought not to|oughtn't|may|may not|mayn't|need|need not|needn't|must|must not|mustn't|were|were not|weren't|could|could not|couldn't|will|will not|won’t|are|are not|aren't|can|can not|can't|have|have not|haven't|had|had not|hadn't|do|do not|don't|did|did not|didn't|shall|shall not|shan't) (you|we|I|they)$"));
		QUESTION_PATTERNS.add(compilePattern("(am|am not|ain't) (i) .*"));
		QUESTION_PATTERNS.add(compilePattern("(am|am not|ain't) (i)$"));
		QUESTION_PATTERNS.add(compilePattern("(was|was not|wasn't|is|is not|isn't|has|has not|hasn't|can|can not|can't|does|does not|doesn't|did|did not|didn't|had|had not|hadn't) (it|he|she) .*"));
		QUESTION_PATTERNS.add(compilePattern("(was|was not|wasn't|is|is not|isn't|has|has not|hasn't|can|can not|can't|does|does not|doesn't|did|did not|didn't|had|had not|hadn't) (it|he|she)$"));
		// Anchored to the start and needs a trailing space, so "does it work" matches but a lone
		// "does" does not.
		QUESTION_PATTERNS.add(compilePattern("^(has|has not|hasn't|can|can not|can't|does|does not|doesn't|did|did not|didn't|had|had not|hadn't) "));
		QUESTION_PATTERNS.add(compilePattern("^(has|has not|hasn't|can|can not|can't|does|does not|doesn't|did|did not|didn't|had|had not|hadn't) (that) "));
		QUESTION_PATTERNS.add(compilePattern("^(who|when|what|where|which|how|why|how much|how many|how long|how old|what's|what is) "));
		// The "$" applies only to the last alternative, so "why", "how much", "how many" and "how
		// long" match anywhere, and "how old" only at the end.
		QUESTION_PATTERNS.add(compilePattern("why|how much|how many|how long|how old$"));
		QUESTION_PATTERNS.add(compilePattern("(who|when|what|where|which|how|why|how much|how many|how long|how old|what's) (do|did|is|hava|had|had not) .*"));
		QUESTION_PATTERNS.add(compilePattern("(who|when|what|where|which|how|why|how much|how many|how long|how old|what's) (do|did|is|hava|had|had not) "));
	}
	
	/**
	 * Returns "?" when the sentence matches one of the question patterns, else a period.
	 * 
	 * @param str - a complete sentence
	 */
	public static String classifyEnding(String str) {
		// The result is the same whichever pattern matches, so list order affects only how soon
		// the loop stops.
		Iterator iter = QUESTION_PATTERNS.iterator();
		while (iter.hasNext()) {
			Pattern pat = (Pattern) iter.next();
			Matcher m = pat.matcher(str);
			if (m.find())
				return "?";
		}
		return PERIOD;
	}
	
	private static Pattern compilePattern(String str) {
		// Pattern.CASE_INSENSITIVE without UNICODE_CASE ignores ASCII case only, so "Can You"
		// matches.
		return Pattern.compile(str, Pattern.CASE_INSENSITIVE);
	}
}
