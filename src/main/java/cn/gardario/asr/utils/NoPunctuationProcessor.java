/*
 * Returns text unchanged from both processText and processFinal; it keeps no state, so reset does
 * nothing, and createInstance and clone each return a new instance.
 */
package cn.gardario.asr.utils;

public class NoPunctuationProcessor extends PunctuationProcessor {
	@Override
	public String processText(String str) {
		return str;
	}

	@Override
	public PunctuationProcessor createInstance() {
		return createNew();
	}

	@Override
	public void reset() {
		return;
	}

	@Override
	public Object clone() {
		return createNew();
	}

	public NoPunctuationProcessor createNew() {
		return new NoPunctuationProcessor();
	}

	@Override
	public String processFinal(String text) {
		return text;
	}
}
