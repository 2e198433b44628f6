package cn.gardario.asr.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Adds commas and end marks to streamed partial results; accumulated and lastOutput carry state
 * between calls until reset.
 */
public class PunctuationProcessor {
	protected final Pattern spacePattern = Pattern.compile("([^a-z]) ");
	protected String comma = "，", doubleComma = "，，", questionMark = "？", period = "。", questionRegex = "([吗呢]$)|(^(请问)|(为(什么|啥))|(怎么))", prefixRegex = "^" + comma, suffixRegex = comma + "$", lastOutput = "",
			accumulated = "";
	protected boolean autoPunctuate = true;
	protected Pattern unusedPattern = null, prefixPattern = Pattern.compile(prefixRegex), suffixPattern = Pattern.compile(suffixRegex);

	public String processText(String str) {
		String output;
		if (str == null) {
			output = "";
		} else if ("".equals(str)) {
			output = "";
		} else {
			str = formatText(str);
			// A leading comma is kept only mid-sentence with no comma pending, so two commas never
			// appear side by side.
			if (!"".equals(accumulated) && "".equals(lastOutput)) {
				/* text already accumulated and no comma pending, so keep the leading comma of current text. */
			} else {
				/* nothing accumulated yet, or a comma is pending, so drop the leading comma of current text. */
				str = prefixPattern.matcher(str).replaceAll("");
			}
			accumulated += str;// for prefixPattern of subsequent sentence
			// A trailing comma is held back in lastOutput and emitted before the next non-empty
			// chunk, so the final text never ends in a comma.
			if (endsWithPunct(str)) {
				str = suffixPattern.matcher(str).replaceAll("");
				lastOutput = comma;
			} else {
				// With auto punctuation off, a pending comma is dropped.
				if (autoPunctuate) {
					str = lastOutput + str;
				}
				lastOutput = "";
			}
			output = str;
		}
		return output;
	}

	protected void initPatterns() {
		return;
	};

	public void setAutoPunctuate(boolean isOpen) {
		autoPunctuate = isOpen;
		return;
	}

	public PunctuationProcessor createInstance() {
		return new PunctuationProcessor();
	}

	public String formatText(String text) {
		String str;
		if (text == null || "".equals(text)) {
			str = "";
		} else {
			// "<s>" and "<unk>" are removed; runs of "</s>" and "<SIL>" become a comma or nothing,
			// and doubled commas collapse.
			Pattern tagPattern = Pattern.compile("<s>|<unk>"), tagPattern1 = Pattern.compile("(</s>)+|<SIL>");
			Pattern doubleCommaPattern = Pattern.compile(doubleComma);
			text = tagPattern.matcher(text).replaceAll("");
			if (autoPunctuate) {
				text = tagPattern1.matcher(text).replaceAll(comma);
				text = doubleCommaPattern.matcher(text).replaceAll(comma);
			} else {
				text = tagPattern1.matcher(text).replaceAll("");
				text = doubleCommaPattern.matcher(text).replaceAll("");
			}
			str = spacePattern.matcher(text).replaceAll("$1");// drop the space after a non-lowercase character
			// previous text already ends with a comma, so drop the trailing comma of this text.
			if (endsWithPunct(accumulated)) {
				str = suffixPattern.matcher(str).replaceAll("");
			}
		}
		return str;
	}

	public boolean isAutoPunctuate(boolean isOpen) {
		return autoPunctuate;
	}

	/**
	 * Must be called between utterances, or the comma and question state leaks into the next one.
	 */
	public void reset() {
		this.accumulated = lastOutput = "";
		return;
	}

	public boolean startsWithPunct(String str) {
		return "".equals(str) ? false : prefixPattern.matcher(str).find();
	}

	@Override
	public Object clone() {
		return createInstance();
	}

	public boolean endsWithPunct(String str) {
		return str == null || "".equals(str) ? false : suffixPattern.matcher(str).find();
	}

	/**
	 * Closes the utterance: the end mark is picked from the whole accumulated text, so "为什么" early
	 * on still yields "？".
	 */
	public String processFinal(String text) {
		if (text == null) {
			text = "";
		}
		text = formatText(text);
		text = Pattern.compile("(" + suffixRegex + ")").matcher(text).replaceAll("");
		// With no text and nothing accumulated it returns "" and adds no end mark.
		if (!("".equals(text) && "".equals(this.accumulated))) {
			this.accumulated += text;
			if (!"".equals(accumulated) && "".equals(lastOutput)) {
				// text already accumulated and no comma pending, so keep the leading comma of current text.
			} else {
				// nothing accumulated yet, or a comma is pending, so drop the leading comma of current text.
				text = prefixPattern.matcher(text).replaceAll("");
			}
			if (!"".equals(accumulated)) {
				if (autoPunctuate && !"".equals(text)) {
					text = lastOutput + text;
				}
				lastOutput = "";
			}
			if (autoPunctuate) {
				text += getEndPunct(accumulated);
			}
		}
		return text;
	}

	protected String getEndPunct(String sent) {
		// The pattern is compiled per call so subclasses that replace questionRegex in
		// initPatterns take effect.
		Matcher match = Pattern.compile(questionRegex).matcher(sent);
		return match.find() ? questionMark : period;
	}

}
