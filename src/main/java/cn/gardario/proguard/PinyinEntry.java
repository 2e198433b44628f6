/*
 * Pairs a word with the encoded pinyin key that PinyinTrie.add files it under, one trie level per
 * character.
 */
package cn.gardario.proguard;

/**
 * A word stored in a PinyinTrie under its encoded pinyin.
 */
class PinyinEntry {
	final String pinyin;
	final String word;

	PinyinEntry(String pinyin, String word) {
		this.pinyin = pinyin;
		this.word = word;
	}
}
