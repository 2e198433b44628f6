/*
 * Holds the one shared default PinyinDictionary, created when this class loads.
 */
package cn.gardario.proguard;

/**
 * The pinyin dictionaries a PinyinSearcher can be given.
 */
public class PinyinDictionaries {
	public static final PinyinDictionary defaultDictionary = new PinyinDictionary();
}
