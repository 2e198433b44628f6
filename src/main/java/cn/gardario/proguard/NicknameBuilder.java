/*
 * Gathers candidate keywords from each entry of at most 100 characters: the tokenizer's output,
 * the entry's Chinese runs and the pinyin suffixes of those runs. All of them go into one set, so
 * duplicates across entries collapse, and the returned list follows the set's iteration order, not
 * input order.
 */
package cn.gardario.proguard;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class NicknameBuilder {
	private final int MAX_STRING_LEN;
	
	public NicknameBuilder() {
		MAX_STRING_LEN = 100;
	}
	
	public ArrayList extractKeywords(String[] entries) {
		HashSet<String> nicknames = new HashSet();
		
		for(String entry : entries) {
			if(entry.length() > MAX_STRING_LEN) {
				continue;
			}
		
			QueryTokenizer qt = new QueryTokenizer();
			ChineseWordSplitter cws = new ChineseWordSplitter();
			PinyinSuffixGenerator psg = new PinyinSuffixGenerator();
			
			List tokens = qt.tokenize(entry);
			CollectionUtil.addAllUnique(tokens, nicknames);
			List cnWords = cws.splitChineseWords(entry);
			CollectionUtil.addAllUnique(cnWords, nicknames);
			
			List pinyinSuffixes = psg.getAllPinyinSuffixes(cnWords);
			CollectionUtil.addAllUnique(pinyinSuffixes, nicknames);
		}
		
		return CollectionUtil.toList(nicknames);
	}
}
