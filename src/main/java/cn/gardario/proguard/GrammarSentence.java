/*
 * Collects values for a rule's tags and expands them into sentences. putValue records each value
 * and its display text, and isComplete checks that every non-MESSAGE key has a value.
 * buildSentences formats the template once per row of value combinations.
 */
package cn.gardario.proguard;

import cn.gardario.common.DataTool;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;

public class GrammarSentence {
	public String template;
	public String message;
	public ArrayList keys;
	private ConcurrentHashMap keyToValues;
	private ConcurrentHashMap valueToText;

	public GrammarSentence() {
		this.template = "";
		this.message = "";
		this.keys = new ArrayList();
		this.keyToValues = new ConcurrentHashMap();
		this.valueToText = new ConcurrentHashMap();
	}

	public void putValue(String key, String value, String text) {
		if (this.keyToValues.containsKey(key)) {
			((ArrayList) this.keyToValues.get(key)).add(value);
		} else {
			ArrayList values = new ArrayList();
			values.add(value);
			this.keyToValues.put(key, values);
		}
		// Display text is keyed by value alone, so a value used under two keys keeps the text put
		// last.
		this.valueToText.put(value, text);
	}

	public boolean isComplete() {
		for (String key : (ArrayList<String>) this.keys) {
			if (!"MESSAGE".equals(key)
					&& !this.keyToValues.containsKey(key)) {
				return false;
			}
		}

		return true;
	}

	public ArrayList buildSentences() {
		ArrayList keyList = new ArrayList();

		// A MESSAGE key contributes the literal MESSAGE marker, and a key without values
		// contributes one empty string, so every key has at least one entry.
		for (int i = 0; i < this.keys.size(); ++i) {
			ArrayList values = new ArrayList();
			if ("MESSAGE".equals(this.keys.get(i))) {
				values.add("MESSAGE");
			} else {
				values = (ArrayList) this.keyToValues.get(this.keys.get(i));
				if ((values == null) || (values.size() <= 0)) {
					values = new ArrayList();
					values.add("");
				}
			}

			keyList.add(values);
		}

		ArrayList combinations = DataTool.Dikaerji(keyList);
		ArrayList result = new ArrayList();
		// A row that is a String becomes a one-entry list, and any other non-list row becomes an
		// empty list.
		for (Object row : combinations) {
			ArrayList rowList = null;
			if (row instanceof ArrayList) {
				rowList = (ArrayList) row;
			} else if (row instanceof String) {
				rowList = new ArrayList();
				rowList.add((String) row);
			} else {
				rowList = new ArrayList();
			}

			for (int k = 0; k < rowList.size(); ++k) {
				// The entry becomes the message with each key's placeholder replaced by the row
				// value at that key's position, mapped to its display text when known.
				// quoteReplacement keeps $ and backslashes in values literal.
				if ("MESSAGE".equals(rowList.get(k))) {
					String message = this.message;
					for (int i = 0; i < this.keys.size(); i++) {
						String value = (String) rowList.get(i);
						if (this.valueToText.containsKey(value)) {
							value = (String) this.valueToText.get(value);
						}
						message = message.replaceAll(
								DataTool.formatString("<{0}>", this.keys.get(i)),
								Matcher.quoteReplacement(value));
					}
					message = TextUtil.stripTags(message);

					rowList.set(k, message);
				} else if (this.valueToText.containsKey(rowList.get(k))) {
					rowList.set(k, this.valueToText.get(rowList.get(k)));
				}
			}
			String sentence = DataTool.formatString(template, rowList);
			result.add(sentence);
		}

		return result;
	}
}
