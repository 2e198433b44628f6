/*
 * Grammar operations on raw ArrayList and HashMap types: custom user data behind a flag, a
 * listener typed as Object, setting the model, listing tags and resetting.
 */
package cn.gardario.vui.grammar;

import java.util.ArrayList;
import java.util.HashMap;

public interface IGrammarOperate {
	void setCustomUserData(boolean isCustomUserData, HashMap map);

	void setGrammarListener(Object object);

	void setModel(ArrayList model);

	ArrayList getAllTags();

	void resetModel(String choice, String string);
}
