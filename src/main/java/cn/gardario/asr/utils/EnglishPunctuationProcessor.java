/*
 * English variant of the streaming punctuation processor. processText is called once for each
 * recognised segment, and processFinal is called once at the end. Both share accumulated, the text
 * emitted so far, and lastOutput, a comma held back from the previous segment. Segments are
 * trimmed and joined by single spaces, and spaces before commas are removed. QuestionDetector
 * chooses the final mark from the whole accumulated sentence. The inherited reset clears both
 * fields before a new utterance.
 */
package cn.gardario.asr.utils;

import java.util.regex.Pattern;

public class EnglishPunctuationProcessor extends PunctuationProcessor {

	/**
	 * Matches a space before a comma so it can be removed when segments are joined.
	 */
	protected Pattern spaceCommaPattern = Pattern.compile(" ,");

	public EnglishPunctuationProcessor() {
		initPatterns();
		return;
	}

	@Override
	public String processText(String str) {
		String output;
		if (str == null) {
			output = "";
		} else if ("".equals(str)) {
			output = "";
		} else {
			str = formatText(str.trim());
			if (!"".equals(accumulated) && "".equals(lastOutput)) {
				/* text already accumulated and no comma pending, so keep the leading comma of current text. */
			} else {
				/* nothing accumulated yet, or a comma is pending, so drop the leading comma of current text. */
				str = prefixPattern.matcher(str).replaceAll("");
			}
			// A trailing comma is removed here and deferred in lastOutput; with input "hello,"
			// then "world", the first call emits "hello", and the second builds ",world", prefixes
			// a space and collapses it to ",world".
			if (endsWithPunct(str)) {
				str = suffixPattern.matcher(str).replaceAll("");
				lastOutput = comma;
			} else {
				if (autoPunctuate) {
					str = lastOutput + str;
				} else {
					str = " " + str;
				}
				lastOutput = "";
			}
			str = str.trim();
			// Separates this segment from earlier output with one space, unless either is empty.
			if (!"".equals(accumulated) && !"".equals(str)) {
				str = " " + str;
			}
			if (autoPunctuate) {
				str = spaceCommaPattern.matcher(str).replaceAll(",");
			} else {
				str = spaceCommaPattern.matcher(str).replaceAll(" ");
			}
			accumulated += str;// for prefixPattern of subsequent sentence
			output = str;
		}
		return output;
	}

	@Override
	protected void initPatterns() {
		// The base fields compile their prefix and suffix patterns from the full-width comma
		// before this constructor body runs, so both are rebuilt here for ",".
		comma = ",";
		doubleComma = ",,";
		questionMark = "?";
		period = ".";
		prefixRegex = "^" + comma;
		suffixRegex = comma + "$";
		prefixPattern = Pattern.compile(prefixRegex);
		suffixPattern = Pattern.compile(suffixRegex);
		return;
	}

	@Override
	public PunctuationProcessor createInstance() {
		return new EnglishPunctuationProcessor();
	}

	@Override
	public Object clone() {
		return createInstance();
	}

	@Override
	public String processFinal(String text) {
		if (text == null) {
			text = "";
		}
		text = formatText(text.trim());
		// Trailing commas are removed because the sentence ending is added instead.
		text = Pattern.compile("(" + suffixRegex + ")").matcher(text).replaceAll("");
		// Skipped only when both the final text and the accumulated text are empty, so the result
		// is "".
		if (!("".equals(text) && "".equals(this.accumulated))) {
			if ("".equals(accumulated) || !"".equals(lastOutput)) {
				/* nothing accumulated yet, or a comma is pending, so drop the leading comma of current text. */
				text = prefixPattern.matcher(text).replaceAll("");
			}
			text = text.trim();
			if (!"".equals(accumulated)) {
				if (autoPunctuate && !"".equals(text)) {
					text = lastOutput + text;
				}
				lastOutput = "";
			}
			if (!"".equals(accumulated) && !"".equals(text)) {
				text = " " + text;
			}
			this.accumulated += text;
			if (autoPunctuate) {
				// The end mark is judged on all accumulated text, so "can you" followed by a final
				// "help" ends with "?".
				text = spaceCommaPattern.matcher(text).replaceAll(",") + getEndPunct(accumulated);
			} else {
				text = spaceCommaPattern.matcher(text).replaceAll(" ");
			}
		}
		return text;
	}

	@Override
	protected String getEndPunct(String sent) {
		return QuestionDetector.classifyEnding(sent);
	}
}
