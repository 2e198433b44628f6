/*
 * Fuzzy-matches the Chinese characters of a query against a vocabulary by pinyin edit distance.
 * addWord encodes each word's pinyin, files it in one of ten tries bucketed by its countChars
 * length, and records that length in wordScores. matchPinyin encodes the query and searches every
 * bucket through collectMatches, allowing more distance for longer words. It turns the distances
 * into scores, sorts them and returns the top distinct names above an adaptive cutoff.
 */
package cn.gardario.proguard;

import cn.gardario.common.PinyinConverter;
import cn.gardario.common.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PinyinMatcher
{

	public double scale = 2.5;
	/**
	 * These are computed once at construction from the initial scale: 0.75/2.5 = 0.3, step 0.4,
	 * upperBound 0.7. Assigning scale later does not change them.
	 */
	private final double lowerBound = 0.75 / scale;
	private final double step = 1 / scale;
	public final double upperBound = 1 - lowerBound;
	private final PinyinTrie trie = new PinyinTrie();
	private final PinyinDictionary dictionary = PinyinDictionaries.defaultDictionary;
	private final PinyinEditCosts weights = new PinyinEditCosts(-0.25, -1, -0.125,-0.5);
	/**
	 * Index n holds words whose countChars length is n; index 9 collects every length of 9 or
	 * more.
	 */
	private PinyinTrie[] nodes = new PinyinTrie[10];
	/**
	 * Maps each added word to its countChars length, which matchPinyin reads back to adjust
	 * distances.
	 */
	private final HashMap wordScores = new HashMap();

	private static void log(String message)
	{
	}

	
	private PinyinTrie getNode(int num, boolean create)
	{
		if (num < 0 || num >= 9)
			num = 9;
		PinyinTrie node = this.nodes[num];
		if (node == null && create)
		{
			node = new PinyinTrie();
			this.nodes[num] = node;
		}
		return node;
	}

	private boolean addNode(PinyinSearcher searcher, int wordCount, int nodeCount)
	{
		boolean modified = false;
		PinyinTrie node = this.nodes[nodeCount];
		if (node != null)
		{
			// words longer than the query get a larger allowed distance
			double nodeDistance = nodeCount <= wordCount ? this.scale : this.scale
					- (nodeCount - wordCount) * -1 * (1 / 4.0);
			// Example with scale 2.5: a query of length 2 searched in bucket 4 gets 2.5 + 2 × 0.25
			// = 3.0, while buckets at or below the query length keep 2.5.
			searcher.setMaxDistance(nodeDistance);
			searcher.setTrie(node);
			modified = true;
		}
		return modified;
	}

	@SuppressWarnings("unchecked")
	private Set<PinyinMatch> collectMatches(PinyinSearcher searcher, String originPinyin)
	{
		Set<PinyinMatch> resultSet = new LinkedHashSet<PinyinMatch>();
		int pinyinLength = originPinyin.length();
		
		// The searcher is pointed at each non-empty bucket in turn, and the LinkedHashSet drops
		// repeated matches and keeps first-found order. The length passed in is that of the
		// encoded string, not countChars.
		for (int i = 0; i <= 9; i++)
		{
			if (addNode(searcher, pinyinLength, i))
				resultSet.addAll(searcher.search(originPinyin).getMatches());
		}
		return resultSet;
	}

	private boolean containsName(List<MatchResult2>  results, String name)
	{
		for (MatchResult2 _name : results)
		{
			if (_name.name.equalsIgnoreCase(name))
			{
				return true;
			}
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	public List match(String name)
	{
		return this.matchPinyin(name, true, 5);
	}

	@SuppressWarnings("unchecked")
	public List match(String name, int return_number)
	{
		return this.matchPinyin(name, true, return_number);
	}

	public List matchPinyin(String name,boolean queryChanged , int return_number)
	{
		List pinyinMatchResults = new ArrayList();
		// Only characters in U+4E00 to U+9FA5 are kept; a query with none returns an empty list
		// without searching.
		String chineseName = name.replaceAll("[^\u4E00-\u9FA5]", "");
		if (chineseName == null|| chineseName.equals("")) {
			return pinyinMatchResults;
		}
		String[] pinyinList = PinyinConverter.getNameSpell1(chineseName);

		List<String> pinyinlistFin = new ArrayList<String>();
		// Only the first spelling returned by the converter is searched.
		pinyinlistFin.add(pinyinList[0]);
		
		for (String p : pinyinlistFin) {
			System.out.println("....:"+p);
		}
		
		
		List matchResults = new ArrayList();
		log("query's pinyin list: " + pinyinlistFin + " of " + chineseName);
		PinyinSearcher searcher = new PinyinSearcher(this.trie, dictionary, this.weights, this.scale);

		for (String pinyin : pinyinlistFin)
		{			
			// Tone digits 0 to 4 are stripped before encoding, the same way addWord encodes its
			// entries.
			pinyin = PinyinEncoder.encode(pinyin.replaceAll("[0-4]", ""));
			log("before chunking pinyin: " + pinyin);
			
			@SuppressWarnings("unchecked")
			Set<PinyinMatch> searchResult = collectMatches(searcher, pinyin);
			
			log("after chunking");
			int pinyinLength = countChars(pinyin);
			for (PinyinMatch result : searchResult)
			{
				String resultName = result.getWord();
				double distance = result.getDistance();
				log((new StringBuilder()).append(resultName).append(" @ ").append(distance).toString());
				// Each matched word must have been stored by addWord, because the Integer is
				// unboxed directly.
				int realLength = (Integer) this.wordScores.get(resultName);
				if (pinyinLength < realLength) {
					// Words longer than the query lose 0.875 per extra character: a query of 2, a
					// word of 3 and a distance of 1.5 give 0.625.
					distance += (realLength - pinyinLength) * -0.875;
					log((new StringBuilder()).append("after sub-string adjust: ").append(distance).toString());
				}
				if (distance < this.scale)
				{
					// Continuing the example, 1 − 0.625/2.5 = 0.75; any kept distance below scale
					// gives a score above 0.
					double score = 1 - (distance * 1) / this.scale;
					pinyinMatchResults.add(new MatchResult2(resultName, score));
				}
			}
		}

		Collections.sort(pinyinMatchResults, new MatchScoreComparator(this));
		// The limit starts at 0.7. With queryChanged, a best score of 0.5 lowers it by step 0.4 to
		// 0.3, so a non-empty list always yields at least its top result.
		double fScoreLimit = 1 - lowerBound;

		// lower the limit step by step until the best score passes it
		if(queryChanged && pinyinMatchResults.size() > 0)
		{
			for (double score = ((MatchResult2) pinyinMatchResults.get(0)).score; score < fScoreLimit; fScoreLimit -= this.step);
		}

		for (Iterator i = pinyinMatchResults.iterator(); i.hasNext();)
		{
			MatchResult2 _candidateName = (MatchResult2) i.next();
			// Names already taken are skipped case-insensitively, so only the highest-scoring
			// entry for each name is kept.
			if(containsName(matchResults, _candidateName.name)){
				continue;
			}
			if (_candidateName.score >= fScoreLimit)
			{
				matchResults.add(_candidateName);
			} else
			{
				break;
			}
		// The count is checked after adding, and -1 means no limit.
		if (matchResults.size() >= return_number && return_number != -1)
				break;
		}
		return matchResults;
	}

	public void release()
	{
		LogUtil.d("PinyinMatcher", "release");
		if (trie != null) {
			trie.clear();
		}
		// After release nodes is null, so neither matching nor addWord may be called again.
		nodes = null;
		if (wordScores != null) {
			wordScores.clear();
		}
	}

	public void addWord(String word, String pinyin)
	{
		word = word.replaceAll("[^\u4E00-\u9FA5]", "");
		pinyin = PinyinEncoder.encode(pinyin.replaceAll("[0-4]", ""));

		int wordLength = countChars(pinyin);
		this.wordScores.put(word, wordLength);

		PinyinEntry wordPair = new PinyinEntry(pinyin, word);
		PinyinTrie node = getNode(wordLength, true);
		node.add(wordPair);
	}

	public int countChars(String pinyin)
	{
		int realLen = 0;
		for (int i = 0; i < pinyin.length(); i++)
		{
			if (PinyinEncoder.isPinyinCode(pinyin.charAt(i)))
				realLen++;
		}
		return realLen;
	}
}
