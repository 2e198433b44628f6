/*
 * Orders MatchResult2 objects by descending score, so the best match sorts first. Equal scores
 * compare as 0, so Collections.sort, which is stable, keeps their earlier order.
 */
package cn.gardario.proguard;

import java.util.Comparator;

class MatchScoreComparator implements Comparator
{

	final PinyinMatcher matcher;

	MatchScoreComparator(PinyinMatcher matcher)
	{
		super();
		this.matcher = matcher;
	}

	public int compareScore(MatchResult2 mr1, MatchResult2 mr2)
	{
		if (mr1.score > mr2.score)
			return -1;
		return mr1.score < mr2.score ? 1 : 0;
	}

	@Override
	public int compare(Object obj1, Object obj2)
	{
		return compareScore((MatchResult2) obj1, (MatchResult2) obj2);
	}
}
