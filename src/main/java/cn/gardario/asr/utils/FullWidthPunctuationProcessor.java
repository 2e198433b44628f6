/*
 * Sets full-width punctuation and the Mandarin question regex; the values equal the base class
 * defaults, so it behaves like PunctuationProcessor while creating instances of its own type.
 */
package cn.gardario.asr.utils;

public class FullWidthPunctuationProcessor extends PunctuationProcessor {

	public FullWidthPunctuationProcessor() {
		initPatterns();
		return;
	}

	@Override
	protected void initPatterns() {
		comma = "，";
		doubleComma = "，，";
		questionMark = "？";
		period = "。";
		questionRegex = "([吗呢]$)|(^(请问)|(为(什么|啥))|(怎么))";
		return;
	}

	@Override
	public PunctuationProcessor createInstance() {
		return new FullWidthPunctuationProcessor();
	}

	@Override
	public Object clone() {
		return createInstance();
	}

}
