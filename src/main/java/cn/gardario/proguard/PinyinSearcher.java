/*
 * Searches a PinyinTrie for keys near a query by walking it depth-first and keeping one
 * dynamic-programming row per trie level. search seeds the row for the empty key, and visit
 * extends it by one key character at each child. visit reports a node's words when the row's last
 * cell is within maxDistance, and descends only while some cell is. Results go into one shared
 * list that each search clears first.
 */
package cn.gardario.proguard;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Finds the words of a PinyinTrie whose key is within the max distance of a query, by weighted
 * edit distance with the costs of an EditCostModel (a cost c counts as distance -c; equal
 * characters count 0). Branches whose best distance already exceeds the bound are cut.
 */
class PinyinSearcher {
	private PinyinTrie trie;
	private final EditCostModel costs;
	private double maxDistance;
	/**
	 * This list is reused across searches, so a list held from getMatches changes on the next
	 * search; its order follows the trie's HashMap iteration, not the distance.
	 */
	private final List<PinyinMatch> matches = new ArrayList<PinyinMatch>();

	PinyinSearcher(PinyinTrie trie, PinyinDictionary dictionary, EditCostModel costs, double maxDistance) {
		this.trie = trie;
		this.costs = costs;
		this.maxDistance = maxDistance;
	}

	public void setMaxDistance(double maxDistance) {
		this.maxDistance = maxDistance;
	}

	public void setTrie(PinyinTrie trie) {
		this.trie = trie;
	}

	/**
	 * Replaces the matches with those of this query.
	 */
	public PinyinSearcher search(String query) {
		matches.clear();
		// row[j] holds the distance between the key spelled so far and the first j query
		// characters; at the root the key is empty, so row[0] is 0.
		double[] row = new double[query.length() + 1];
		for (int j = 1; j <= query.length(); j++) {
			// Each cell adds the cost of inserting one more query character; with every insertCost
			// at -1, query "ab" gives the row [0, 1, 2].
			row[j] = row[j - 1] - costs.insertCost(query.charAt(j - 1));
		}
		visit(trie, query, row);
		return this;
	}

	public List<PinyinMatch> getMatches() {
		return matches;
	}

	private void visit(PinyinTrie node, String query, double[] row) {
		// The last cell compares the whole key that ends at this node with the whole query.
		double distance = row[query.length()];
		if (distance <= maxDistance) {
			for (String word : node.words) {
				matches.add(new PinyinMatch(word, distance));
			}
		}
		for (Map.Entry<Character, PinyinTrie> child : node.children.entrySet()) {
			char c = child.getKey();
			double[] next = new double[row.length];
			// Worked case with all costs -1: from [0, 1, 2], child 'a' gives next = [1, 0, 1]. The
			// 'a' matches at j=1 for 0, and j=2 inserts 'b' for 1, so key "a" is at distance 1
			// from "ab".
			next[0] = row[0] - costs.deleteCost(c);
			double best = next[0];
			for (int j = 1; j < row.length; j++) {
				char q = query.charAt(j - 1);
				double substitute = row[j - 1] - (c == q ? 0 : costs.substituteCost(c, q));
				double delete = row[j] - costs.deleteCost(c);
				double insert = next[j - 1] - costs.insertCost(q);
				next[j] = Math.min(substitute, Math.min(delete, insert));
				best = Math.min(best, next[j]);
			}
			// A branch is cut only when every cell of the new row exceeds maxDistance.
			if (best <= maxDistance) {
				visit(child.getValue(), query, next);
			}
		}
	}
}
