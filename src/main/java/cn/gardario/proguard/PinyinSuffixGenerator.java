/*
 * For each word of two or more characters, collects what remains after each prefix NameMap
 * reports, keeping only remainders of at least two characters.
 */
package cn.gardario.proguard;

import cn.gardario.vui.util.NameMap;

import java.util.ArrayList;
import java.util.List;

public class PinyinSuffixGenerator {
	public List getPinyinSuffixes(String word) {
		List suffixList; 
	    if (word.length() < 2) { 
	    	suffixList = new ArrayList();
	    } else {
	    	List pinyinPrefixes = NameMap.getInstance().findPrefixes(word);
	        suffixList = new ArrayList();
	        // keep what remains after each known prefix, if at least two chars long
	        for (String prefix : (List<String>) pinyinPrefixes) {
	        	// Example: for a four-character word, a one-character prefix leaves a
	        	// three-character suffix, which is kept. A three-character prefix leaves one
	        	// character, which is dropped.
	        	String suffix = word.substring(prefix.length());
	            if (suffix.length() >= 2)
	            {
	            	suffixList.add(suffix);
	            }
	        }
	    }
	    return suffixList;
	}

	public List getAllPinyinSuffixes(List words) {
		List suffixList = new ArrayList();
		for (String word : (List<String>) words) {
			suffixList.addAll(getPinyinSuffixes(word));
		}

		return suffixList;
	}
}
