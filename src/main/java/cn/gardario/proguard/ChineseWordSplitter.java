/*
 * Extracts runs of two or more CJK ideographs from a query in two passes. The first treats
 * whitespace as a separator and the second removes it, so both the separate pieces and the joined
 * run are returned.
 */
package cn.gardario.proguard;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChineseWordSplitter
{
	private final String chineseRegex = "([一-龥]{2,})";// runs of two or more ideographs in U+4E00..U+9FA5
	
	private List extractChineseWords(String str)
	{
		Pattern chinesePattern = Pattern.compile(chineseRegex);
		Matcher m = chinesePattern.matcher(str);
		List<String> chineseWords = new ArrayList<String>();
		while (m.find()) {
			chineseWords.add(m.group());
		}
		return chineseWords;
	}

	public List splitChineseWords(String query) {
		List words = null;
		if (query == null) {
			words = new ArrayList();
			return words;
		}
		
		words = new ArrayList();
		
		String A;
		if (query.contains(" "))
		{
			// Each whitespace becomes a comma, breaking runs apart: "北京 大学" gives "北京" and "大学"
			// here, then the joined pass below adds "北京大学".
			A = query.replaceAll("(\\s)", ",");
			List wordsA = extractChineseWords(A);
			words.addAll(wordsA);
		}
		
		String B = query.replaceAll("\\s", "");
		List wordsB = extractChineseWords(B);
		
		words.addAll(wordsB);
		return words;
	}
}
