/*
 * Routes grammar requests to RecognizerTalk: custom data, tag selection and model resets are
 * delegated, and the listener is stored on the talk.
 */
package cn.gardario.vui.recognizer;

import cn.gardario.vui.grammar.IGrammarListener;
import cn.gardario.vui.grammar.IGrammarOperate;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The grammar operator: custom commands, the active grammar tags and model resets.
 */
class GrammarOperator implements IGrammarOperate {
	final RecognizerTalk talk;

	GrammarOperator(RecognizerTalk talk) {
		this.talk = talk;
	}

	@Override
	public void setCustomUserData(boolean isCustomUserData, HashMap map) {
		talk.setCustomUserData(isCustomUserData, map);
	}

	@Override
	public void setGrammarListener(Object object) {
		// The object is cast without a type check, so anything other than an IGrammarListener
		// throws ClassCastException.
		talk.mGrammarListener = (IGrammarListener) object;
	}

	@Override
	public void setModel(ArrayList model) {
		talk.setRecognizerTags(model);
	}

	@Override
	public ArrayList getAllTags() {
		// Without a grammar struct a new empty list is returned, so this path never yields null.
		return talk.mGrammarStruct == null ? new ArrayList() : talk.mGrammarStruct.getTagNames();
	}

	@Override
	public void resetModel(String choice, String string) {
		talk.resetGrammarModel(choice, string);
	}
}
