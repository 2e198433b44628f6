/*
 * Checks how PinyinMatcher ranks stored names against a query by their pinyin spellings. Names are
 * added with spellings from PinyinConverter.getNameSpell, and match returns MatchResult2 entries
 * best first. ranked() prints each entry as name=score with two decimals, so exact matches show
 * 1.00, near ones 0.90, and names too far away do not appear.
 */
package cn.gardario.proguard;

import static org.junit.Assert.*;

import cn.gardario.common.PinyinConverter;

import java.util.List;

import org.junit.Test;

public class PinyinMatcherTest {

	/**
	 * Takes a raw List and casts each entry; trim drops the trailing space, and an empty list
	 * gives "".
	 */
	private static String ranked(List results) {
		StringBuilder sb = new StringBuilder();
		for (Object r : results) {
			MatchResult2 match = (MatchResult2) r;
			sb.append(match.name).append(String.format("=%.2f ", match.score));
		}
		return sb.toString().trim();
	}

	@Test
	public void ranksExactThenFuzzyAndDropsFarNames() {
		PinyinMatcher matcher = new PinyinMatcher();
		for (String name : new String[] { "张三", "张山", "李四", "王小明", "刘德华" }) {
			matcher.addWord(name, PinyinConverter.getNameSpell(name));
		}
		// s/sh is a fuzzy pair; a stored name longer than the query loses little
		assertEquals("张三=1.00 张山=0.90", ranked(matcher.match("张三")));
		// With -1 both names still come back; with 1 only the best one does.
		assertEquals("张山=1.00 张三=0.90", ranked(matcher.match("张山", -1)));
		assertEquals("张三=1.00", ranked(matcher.match("张三", 1)));
		assertEquals("王小明=0.90", ranked(matcher.match("小明")));
		assertEquals("刘德华=0.90", ranked(matcher.match("牛德华")));
		assertEquals("", ranked(matcher.match("Tom")));
	}
}
