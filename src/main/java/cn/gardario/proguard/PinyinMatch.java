/*
 * Result record of PinyinSearcher: a found word together with its weighted distance from the
 * query.
 */
package cn.gardario.proguard;

/**
 * A word found by a PinyinSearcher and its distance from the query. Two matches are equal when
 * their words are.
 */
class PinyinMatch {
	private final String word;
	private final double distance;

	PinyinMatch(String word, double distance) {
		this.word = word;
		this.distance = distance;
	}

	public String getWord() {
		return word;
	}

	public double getDistance() {
		return distance;
	}

	/**
	 * Distance is ignored, so the same word found at two distances counts as equal and collapses
	 * to one entry in a hash set; hashCode follows the word to agree.
	 */
	@Override
	public boolean equals(Object o) {
		return o instanceof PinyinMatch && word.equals(((PinyinMatch) o).word);
	}

	@Override
	public int hashCode() {
		return word.hashCode();
	}
}
