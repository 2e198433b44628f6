package cn.gardario.proguard;

/**
 * The code table that a PinyinSearcher's keys and queries are written in; the only one is
 * PinyinEncoder's, given as PinyinDictionaries.defaultDictionary.
 */
public class PinyinDictionary {
}
