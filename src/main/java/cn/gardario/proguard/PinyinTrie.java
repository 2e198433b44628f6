/*
 * Stores words under their encoded pinyin, one map level per character, so words whose pinyin
 * shares a prefix share nodes; PinyinSearcher reads children and words directly.
 */
package cn.gardario.proguard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Trie over encoded pinyin: each node holds the words whose pinyin ends there.
 */
class PinyinTrie {
	final Map<Character, PinyinTrie> children = new HashMap<Character, PinyinTrie>();
	final List<String> words = new ArrayList<String>();

	public void add(PinyinEntry entry) {
		// Missing nodes are created on the way down; an empty pinyin files the word at the root
		// itself.
		PinyinTrie node = this;
		for (int i = 0; i < entry.pinyin.length(); i++) {
			char c = entry.pinyin.charAt(i);
			PinyinTrie child = node.children.get(c);
			if (child == null) {
				child = new PinyinTrie();
				node.children.put(c, child);
			}
			node = child;
		}
		// A word already at this node is skipped, so adding the same entry twice keeps one copy;
		// the same word under another pinyin is still stored there too.
		if (!node.words.contains(entry.word)) {
			node.words.add(entry.word);
		}
	}

	public void clear() {
		children.clear();
		words.clear();
	}
}
