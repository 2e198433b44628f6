/*
 * Keeps the base full-width punctuation but replaces the question regex, so the inherited
 * getEndPunct returns "？" when the text ends with one of the four listed particles or starts with
 * the listed word.
 */
package cn.gardario.asr.utils;

public class ParticlePunctuationProcessor extends PunctuationProcessor {

	public ParticlePunctuationProcessor() {
		initPatterns();
		return;
	}

	@Override
	protected void initPatterns() {
		questionRegex = "((咩|嗎|乜野|乜)$|^(点解))";
		return;
	}

	@Override
	public PunctuationProcessor createInstance() {
		return new ParticlePunctuationProcessor();
	}

	@Override
	public Object clone() {
		return createInstance();
	}

}
